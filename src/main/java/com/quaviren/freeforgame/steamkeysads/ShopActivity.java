/*
 * Loads a game shop listing from a JSON endpoint and shows it as a searchable list. onCreate wires
 * the views and fires a first query, and each search submit calls getshoping with the typed text.
 * A successful reply refills five parallel lists, which stay in step by index, hands them to
 * ShopAdapter and shows the list; a failed one hides the list, shows the message view and opens a
 * modal alert. Tapping a row opens that item's stored URL, which ends with the shop code added as
 * an ai parameter. A separate button fetches a landing URI and opens it the same way, and both
 * kinds of request share one progress dialog field.
 */
package com.quaviren.freeforgame.steamkeysads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends Activity {

    ListView listView;
    TextView messageView;
    /**
     * Holds the most recently shown dialog; each request's callbacks dismiss whatever this field
     * refers to at the moment they run.
     */
    ProgressDialog progressDialog;
    /**
     * Code appended to every item URL, taken from the launching Intent's "id" extra or set to a
     * fixed default when that extra is absent.
     */
    String shopcode;
    Button myButton;
    SearchView searchView;
    ArrayAdapter<String> adapter;
    /**
     * Parallel lists: entry i of each describes the same item, and a tapped row's position indexes
     * vurlList directly, so every accepted item must add exactly one entry to each list.
     */
    ArrayList<String> vnameList, vurlList, vimageList, vpriceList, vnumList;
    /**
     * Kept as a field across requests; a response without "nodes" sets it to null, so the
     * previous request's array is never read again.
     */
    JSONArray pack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_shop);

        listView = findViewById(R.id.listView);
        messageView = findViewById(R.id.message);
        searchView = findViewById(R.id.searchView);

        // getStringExtra returns null when the extra is missing, and the empty catch also leaves
        // shopcode null on any other failure, so in both cases the default below applies.
        shopcode = null;
        Intent intent = getIntent();

        try {
            shopcode = intent.getStringExtra("id");
        } catch (Exception e) {
        }

        if (shopcode == null) {

            shopcode = "AFFILIATE_ID";
        }

        searchView.setFocusable(true);
        // A capacity of 32 only presizes the lists; they grow past it when a reply holds more
        // items.
        vnameList = new ArrayList<>(32);
        vurlList = new ArrayList<>(32);
        vimageList = new ArrayList<>(32);
        vpriceList = new ArrayList<>(32);
        vnumList = new ArrayList<>(32);
        vnameList.clear();
        vurlList.clear();
        vimageList.clear();
        vpriceList.clear();
        vnumList.clear();
        // Both views start hidden, so neither shows until the first reply decides which one to
        // reveal.
        listView.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);
        messageView.setText("Проблема соединения");

        // The first load uses a fixed query before the user types anything, and its results arrive
        // asynchronously after onCreate returns.
        getshoping("Игры");

        // Выбор элемента списка
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position matches an index into vurlList because the adapter is built on
                // vnameList and each accepted item adds one entry to every list.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(vurlList.get(position)));
                startActivityForResult(intent1, 501);

            }
        });

        searchView.setQueryHint("Введите название игры");
        searchView.setIconified(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves the text change to the SearchView's default handling, so no
            // request is sent while typing.
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            // Returning true marks the submit as handled; each submit starts a new request and
            // shows a new progress dialog.
            public boolean onQueryTextSubmit(String query) {
                getshoping(query);
                return true;
            }
        });

        myButton = findViewById(R.id.myButton);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The last two arguments make the dialog determinate and cancelable, so the back
                // key can close it while the request carries on.
                progressDialog = ProgressDialog.show(ShopActivity.this, "Ключи для игр", "Загрузка", false, true);
                AsyncHttpClient client = new AsyncHttpClient();
                client.get("https://app.shop-backend.example/landing", new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {

                    }

                    // A JSON reply is expected to carry a "uri" string, which is opened in
                    // whatever app handles ACTION_VIEW for it.
                    public void onSuccess(int statusCode,Header[] headers, JSONObject response) {

                        try {
                            // A response without "uri" is reported like a failed connection.
                            String puri = response.getString("uri");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(puri));
                            startActivityForResult(intent,405);
                        } catch (final JSONException e) {
                            // Calling onFailure directly reuses its dismiss-and-alert path, so the
                            // dismiss blocks that follow find the dialog already closed.
                            onFailure(statusCode, headers, e, response);
                        }

                        try {
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (final Exception e) {

                        }

                        try {
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (final Exception e) {

                        }

                    }

                    public void onFailure(int statusCode, final Header[] headers, final Throwable e, final JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);

                        try {
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (final Exception e0) {

                        }

                        try {
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (final Exception e1) {

                        }

                        // setCancelable(false) makes the OK button the only way to close the
                        // alert.
                        final AlertDialog adiv = new AlertDialog.Builder(ShopActivity.this).create();
                        adiv.setCancelable(false);
                        adiv.setMessage("Не удалось установить соединение с сервером. Проверьте наличие интернет соединения и повторите попытку!");
                        adiv.setButton("Ок", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        });
                        adiv.show();

                    }

                    public void onRetry(int retryNo) {

                    }

                    // onFinish runs after either outcome, so the dialog is closed here even if
                    // neither handler reached its dismiss.
                    public void onFinish() {
                        try {
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (final Exception e0) {

                        }

                        try {
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (final Exception e1) {

                        }

                    }
                });

            }
        });

    }

    /**
     * Sends game as the q query parameter and, when the reply comes back, replaces the list's
     * contents with the items it holds.
     */
    public void getshoping(String game) {

        // Reassigns the shared field, so a dialog still open from an earlier request is no longer
        // the one the callbacks dismiss.
        progressDialog = ProgressDialog.show(ShopActivity.this, "Магазин игр", "Загрузка", false, true);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("q", game);

        client.get("https://app.shop-backend.example/getshop", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            public void onSuccess(int statusCode,Header[] headers, JSONObject response) {

                // Clearing first means a reply replaces the items instead of adding to them; a
                // reply without "nodes" ends as an empty but visible list.
                vnameList.clear();
                vurlList.clear();
                vimageList.clear();
                vpriceList.clear();
                vnumList.clear();

                try {
                    pack = response.getJSONArray("nodes");
                } catch (final JSONException e) {
                    pack = null;

                }

                if (pack != null) {
                    for (int i = 0; i < pack.length(); i++) {
                        try {
                            // Every field is read before any list grows, so an item lacking one is
                            // left out whole and the lists stay in step.
                            final String image = pack.getJSONObject(i).getString("image");
                            // Example: with shopcode "abc", a url of "…/item?id=7" is stored as
                            // "…/item?id=7&ai=abc".
                            final String url = pack.getJSONObject(i).getString("url") + "&ai=" + shopcode;
                            // The integer read here, say 149, becomes the text "149" through
                            // string concatenation, ready for display.
                            final String price = pack.getJSONObject(i).getInt("price_rur") + "";
                            final String num = pack.getJSONObject(i).getInt("numsold") + "";
                            vnameList.add(pack.getJSONObject(i).getString("name"));
                            vimageList.add(image);
                            vurlList.add(url);
                            vpriceList.add(price);
                            vnumList.add(num);
                        } catch (final JSONException e) {

                        }

                    }
                }

                // A new adapter is built on each reply, reading names, images, prices and sales
                // counts by the same position.
                adapter = new ShopAdapter(ShopActivity.this, vnameList, vimageList, vpriceList, vnumList);
                listView.setAdapter(adapter);
                // Reset to the same connection message before the message view is hidden, so it
                // reads correctly if a later failure shows it again.
                messageView.setText("Проблема соединения");
                listView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.INVISIBLE);

                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e) {

                }

                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e1) {

                }

            }

            // The lists keep their previous contents, but the list view is hidden and the message
            // view takes its place.
            public void onFailure(int statusCode, final Header[] headers, final Throwable e, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);

                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e0) {

                }

                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e1) {

                }

                final AlertDialog adiv = new AlertDialog.Builder(ShopActivity.this).create();
                adiv.setCancelable(false);
                adiv.setMessage("Не удалось установить соединение с сервером. Проверьте наличие интернет соединения и повторите попытку!");
                adiv.setButton("Ок", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                adiv.show();

                messageView.setText("Проблема соединения");
                listView.setVisibility(View.INVISIBLE);
                messageView.setVisibility(View.VISIBLE);

            }

            public void onRetry(int retryNo) {

            }

            // Runs after success or failure; the dismiss here covers a dialog that neither handler
            // closed.
            public void onFinish() {
                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e0) {

                }

                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e1) {

                }

            }
        });

    }

}
