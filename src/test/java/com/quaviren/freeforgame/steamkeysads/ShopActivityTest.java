package com.quaviren.freeforgame.steamkeysads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopActivityTest extends BackendTest {

    static ShopActivity shop() throws InterruptedException {
        final ShopActivity shop = fromMain(R.id.shopButton, ShopActivity.class).get();
        await(() -> shop.listView.getVisibility() == View.VISIBLE || shop.messageView.getVisibility() == View.VISIBLE);
        return shop;
    }

    static View row(ShopActivity shop, int position) {
        return shop.listView.getAdapter().getView(position, null, shop.listView);
    }

    static String text(View row, int label) {
        return ((TextView) row.findViewById(label)).getText().toString();
    }

    @Test
    public void listShowsTheCatalogue() throws Exception {
        ShopActivity shop = shop();
        assertEquals(View.INVISIBLE, shop.messageView.getVisibility());
        assertEquals(4, shop.listView.getAdapter().getCount());
        View row = row(shop, 0);
        assertEquals("Portal 2", text(row, R.id.label));
        assertEquals("Цена: 199 руб., \nПокупок: 1520", text(row, R.id.label2));
        // Picasso replaces the launcher icon (48 px) with the stand-in's image (32 px).
        final ImageView logo = (ImageView) row.findViewById(R.id.logo);
        await(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 32);
    }

    @Test
    public void searchShowsOnlyMatchingItems() throws Exception {
        final ShopActivity shop = shop();
        shop.searchView.setQuery("ШУТЕР", true);
        await(() -> shop.listView.getAdapter().getCount() == 1);
        assertEquals("Half-Life 2", text(row(shop, 0), R.id.label));

        shop.searchView.setQuery("нет такой игры", true);
        await(() -> shop.listView.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, shop.listView.getVisibility());
    }

    @Test
    public void clickingARowOpensItsLinkWithTheShopCode() throws Exception {
        ShopActivity shop = shop();
        shop.listView.performItemClick(null, 2, 0);
        assertEquals("https://app.shop-backend.example/buy?item=2&ai=AFFILIATE_ID",
                shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void anItemWithoutAPriceIsLeftOutWhole() throws Exception {
        // Dota 2 comes with "price_rur": null; Terraria after it keeps its own price and link.
        ShopActivity shop = shop();
        assertEquals("Terraria", text(row(shop, 3), R.id.label));
        assertEquals("Цена: 249 руб., \nПокупок: 3105", text(row(shop, 3), R.id.label2));
        shop.listView.performItemClick(null, 3, 0);
        assertEquals("https://app.shop-backend.example/buy?item=4&ai=AFFILIATE_ID",
                shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void landingButtonOpensTheServersLink() throws Exception {
        final ShopActivity shop = shop();
        shop.myButton.performClick();
        await(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals("https://app.shop-backend.example/offer", shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverDownShowsTheConnectionProblem() throws Exception {
        serverDown();
        ShopActivity shop = shop();
        assertEquals(View.INVISIBLE, shop.listView.getVisibility());
        assertEquals("Проблема соединения", shop.messageView.getText().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Не удалось установить соединение с сервером"));
    }
}
