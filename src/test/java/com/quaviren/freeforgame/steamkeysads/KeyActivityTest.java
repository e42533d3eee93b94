package com.quaviren.freeforgame.steamkeysads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class KeyActivityTest extends BackendTest {

    static final Application app = RuntimeEnvironment.getApplication();

    static ActivityController<KeyActivity> keys() throws InterruptedException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        return fromMain(R.id.keysButton, KeyActivity.class);
    }

    static String labels(KeyActivity key) {
        return key.txtv.getText() + "\n" + key.txtv2.getText() + "\n" + key.txtv3.getText();
    }

    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The task button, "Ок", the ad and its click, then back to the screen. */
    void watchAd(ActivityController<KeyActivity> screen) {
        KeyActivity key = screen.get();
        key.myButton.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Реклама", shadowOf(ad).getTitle().toString());
        click(ad, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(key).getNextStartedActivity().getAction());
        screen.pause().stop();
    }

    @Test
    public void showsTheServersState() throws Exception {
        KeyActivity key = keys().get();
        assertEquals("Доступно стим ключей: 3\nВыполнено заданий: 0 из 2\nПолученный ключ: пусто", labels(key));
    }

    @Test
    public void statusDialogShowsTheThreeLines() throws Exception {
        KeyActivity key = keys().get();
        key.im.performClick();
        assertEquals(labels(key), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void taskButtonNeedsTheServersStateAndWorksOncePerScreen() throws Exception {
        Robolectric.buildActivity(KeyActivity.class).setup().get().myButton.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        KeyActivity key = keys().get();
        key.myButton.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        key.myButton.performClick();
        assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void taskAfterTheAdIsCredited() throws Exception {
        ActivityController<KeyActivity> screen = keys();
        final KeyActivity key = screen.get();
        watchAd(screen);
        screen.restart().resume();
        await(() -> key.txtv2.getText().toString().equals("Выполнено заданий: 1 из 2"));
        assertEquals(key.msg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(ServiceRefresh.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ServiceRefresh.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lastTaskGivesTheKeyAndAsksForAReview() throws Exception {
        for (int task = 1; task <= 2; task++) {
            ActivityController<KeyActivity> screen = keys();
            final KeyActivity key = screen.get();
            watchAd(screen);
            screen.restart().resume();
            await(() -> key.status != -1);
        }
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(shadowOf((AlertDialog) shown.get(shown.size() - 2)).getMessage().toString()
                .startsWith("Ваш стим ключ: AAAAA-BBBBB-CCCCC !"));
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Добрый день", shadowOf(review).getTitle().toString());
        click(review, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.quaviren.freeforgame.steamkeysads",
                shadowOf(app).getNextStartedActivity().getDataString());

        assertEquals("Доступно стим ключей: 2\nВыполнено заданий: 0 из 2\nПолученный ключ: AAAAA-BBBBB-CCCCC",
                labels(keys().get()));
    }

    @Test
    public void serverDownAfterTheAdShowsTheConnectionProblem() throws Exception {
        ActivityController<KeyActivity> screen = keys();
        KeyActivity key = screen.get();
        String before = labels(key);
        watchAd(screen);
        serverDown();
        screen.restart().resume();
        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Не удалось установить соединение с сервером"));
        assertEquals(before, labels(key));
    }
}
