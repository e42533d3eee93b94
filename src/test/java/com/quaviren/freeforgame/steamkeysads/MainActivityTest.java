package com.quaviren.freeforgame.steamkeysads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void asksForNotificationsAndStartsTheShopAndBothGuides() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        main.findViewById(R.id.shopButton).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.activateButton).performClick();
        Intent activate = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals(1, activate.getIntExtra("info", 0));

        main.findViewById(R.id.cashbackButton).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("info", 0));
    }
}
