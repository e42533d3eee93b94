package com.quaviren.freeforgame.steamkeysads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InfoActivityTest extends BackendTest {

    /** Clicks a step, then its "Ок", and answers the dialog shown last. */
    static AlertDialog step(InfoActivity guide, int position) {
        guide.listView.performItemClick(null, position, 0);
        AlertDialog step = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(guide.listView.getAdapter().getItem(position), shadowOf(step).getMessage().toString());
        step.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void activationGuideAsksForAReviewUntilOneIsWritten() throws Exception {
        InfoActivity guide = fromMain(R.id.activateButton, InfoActivity.class).get();
        assertEquals(5, guide.listView.getAdapter().getCount());

        AlertDialog review = step(guide, 0);
        assertEquals("Добрый день", shadowOf(review).getTitle().toString());
        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Позже"
        shadowOf(Looper.getMainLooper()).idle();

        review = step(guide, 1);
        assertEquals("Добрый день", shadowOf(review).getTitle().toString());
        review.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Написать"
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(guide).getNextStartedActivity();
        assertEquals("market://details?id=com.quaviren.freeforgame.steamkeysads", market.getDataString());

        guide.listView.performItemClick(null, 2, 0);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        last.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cashbackGuideShowsSevenStepsAndOpensTheLanding() throws Exception {
        InfoActivity guide = fromMain(R.id.cashbackButton, InfoActivity.class).get();
        assertEquals(7, guide.listView.getAdapter().getCount());

        guide.findViewById(R.id.myButton).performClick();
        await(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals("http://keys-service.example/offer", shadowOf(guide).getNextStartedActivity().getDataString());
    }
}
