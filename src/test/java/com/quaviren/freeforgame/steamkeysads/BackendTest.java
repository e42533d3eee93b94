package com.quaviren.freeforgame.steamkeysads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import backend.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs each test with a fresh stubs/ backend, which serverDown() stops. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
    }

    @After
    public void serverDown() {
        if (backend != null) {
            backend.stop();
        }
        backend = null;
    }

    /** Runs the main looper until the HTTP callbacks make done true (the client retries a refused connection for some seconds). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the screen that the last screen asked for, on its intent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Clicks a button of MainActivity, with notifications allowed, and starts the screen it opens. */
    static <T extends Activity> ActivityController<T> fromMain(int button, Class<T> screen) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, screen);
    }
}
