package com.quaviren.freeforgame.steamkeysads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServiceRefreshTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceRefresh.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notifiesAfterTheIntervalUnlessStoppedBefore() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Duration almost = Duration.ofMillis(ServiceRefresh.INTERVAL - 1000);

        Robolectric.buildService(ServiceRefresh.class).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ServiceRefresh.INTERVAL));
        assertEquals(0, shadowOf(notifications).size());

        ServiceController<ServiceRefresh> service = Robolectric.buildService(ServiceRefresh.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(almost);
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(almost);
        assertEquals(0, shadowOf(notifications).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, shadowOf(notifications).size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
