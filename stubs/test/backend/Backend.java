/*
 * Stand-in for the app's servers, which can't be had here: app.shop-backend.example (HTTPS: the
 * shop and its landing link), keys-service.example (the cashback landing link) and
 * keys-server.example (the keys for tasks). It listens on 127.0.0.1:80 and 127.0.0.1:443, where
 * stubs/hosts points those names; its certificate is stubs/backend.p12. The shop's catalogue is
 * stubs/catalogue.tsv (name, genre, price in rubles or empty for none, purchases), the keys pool stubs/keys.txt.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    /** Tasks for one key. */
    public static final int PRIZ = 2;

    final List<String> catalogue;
    final Deque<String> pool;
    final Map<String, Integer> works = new HashMap<>();
    final HttpServer http;
    final HttpsServer https;

    public Backend() throws Exception {
        catalogue = Files.readAllLines(Paths.get("stubs/catalogue.tsv"), UTF_8);
        pool = new ArrayDeque<>(Files.readAllLines(Paths.get("stubs/keys.txt"), UTF_8));

        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/backend.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        String site = (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host");
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/getshop":
                    body = shop(query.get("q"), site).getBytes(UTF_8);
                    break;
                case "/landing":
                    body = ("{\"uri\":\"" + site + "/offer\"}").getBytes(UTF_8);
                    break;
                case "/gets":
                    body = keys(query).getBytes(UTF_8);
                    break;
                case "/logo.png":
                    type = "image/png";
                    body = Files.readAllBytes(Paths.get("stubs/logo.png"));
                    break;
                default:
                    code = 404;
                    body = "{}".getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            body = "{}".getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The catalogue's items whose name or genre contains q, ignoring case. */
    String shop(String q, String site) {
        String needle = q.toLowerCase(Locale.ROOT);
        StringBuilder nodes = new StringBuilder();
        for (int i = 0; i < catalogue.size(); i++) {
            String[] item = catalogue.get(i).split("\t");
            if (!item[0].toLowerCase(Locale.ROOT).contains(needle) && !item[1].toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            nodes.append(nodes.length() == 0 ? "" : ",")
                    .append("{\"name\":").append(quote(item[0]))
                    .append(",\"image\":\"").append(site).append("/logo.png\"")
                    .append(",\"url\":\"").append(site).append("/buy?item=").append(i).append('"')
                    .append(",\"price_rur\":").append(item[2].isEmpty() ? "null" : String.valueOf(Integer.parseInt(item[2])))
                    .append(",\"numsold\":").append(Integer.parseInt(item[3])).append('}');
        }
        return "{\"nodes\":[" + nodes + "]}";
    }

    /** One device's tasks: checks KeyActivity's signature, credits a task, hands out a key. */
    String keys(Map<String, String> q) {
        String mail = q.get("mail");
        String signed = (Integer.parseInt(q.get("rnd1")) + 3012) + "s1m" + mail + "t5u" + (Integer.parseInt(q.get("rnd2")) + 1382)
                + "v9n" + (Integer.parseInt(q.get("rnd3")) + 1109) + "mqz" + (Integer.parseInt(q.get("rnd4")) + 2195);
        int work = works.getOrDefault(mail, 0);
        int status;
        String msg;
        String key = "";
        if (!md5(signed).equals(q.get("code"))) {
            status = 403;
            msg = "Ошибка проверки, задание не засчитано";
        } else if (!"1".equals(q.get("addmoney"))) {
            status = 200;
            msg = "Выполнено заданий: " + work + " из " + PRIZ;
        } else if (pool.isEmpty()) {
            status = 404;
            msg = "Стим ключи закончились, задание не засчитано";
        } else if (++work < PRIZ) {
            status = 201;
            msg = "Задание засчитано! Выполнено заданий: " + work + " из " + PRIZ;
        } else {
            key = pool.poll();
            work = 0;
            status = 500;
            msg = "Поздравляем! Все задания выполнены, вы получили стим ключ";
        }
        works.put(mail, work);
        return "{\"keys\":" + pool.size() + ",\"priz\":" + PRIZ + ",\"work\":" + work + ",\"status\":" + status
                + ",\"msg\":" + quote(msg) + ",\"key\":" + quote(key) + "}";
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
