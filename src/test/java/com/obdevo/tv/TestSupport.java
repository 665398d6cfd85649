/*
 * Helpers for Robolectric tests. await polls a condition while running the main looper. Screens is
 * a JUnit rule that starts activities and tears them down after the test, in the order they were
 * started.
 */
package com.obdevo.tv;

import static org.junit.Assert.fail;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Waits for work that runs on background threads and reports back on the main looper.
 */
public class TestSupport {
    public static <T> T await(Supplier<T> result) {
        // Gives up after 15 seconds, checking every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            T value = result.get();
            // Any non-null value other than false ends the wait and is returned, so a supplier can
            // yield a Boolean or an object such as a dialog.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
        // Not reached, because fail throws AssertionError.
        return null;
    }

    /**
     * Starts screens for a test and closes them after it, so that no screen of an earlier test
     * stays subscribed to the event bus.
     */
    public static class Screens extends ExternalResource {
        private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

        public <T extends Activity> T start(Class<T> type) {
            ActivityController<T> controller = Robolectric.buildActivity(type).setup();
            controllers.add(controller);
            return controller.get();
        }

        @Override
        protected void after() {
            for (ActivityController<?> controller : controllers) {
                // Walks each screen back down its lifecycle through pause, stop and destroy after
                // the test.
                controller.pause().stop().destroy();
            }
        }
    }
}
