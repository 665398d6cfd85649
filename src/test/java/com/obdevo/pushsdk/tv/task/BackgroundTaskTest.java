/*
 * Robolectric tests of BackgroundTask that use a small Task subclass recording its callbacks in
 * order. They check that progress and the result reach the main thread once and that a second
 * execute throws. They also check that cancelling before or during the run yields only
 * onCancelled, and that an exception from doInBackground surfaces from the executor with no
 * callback. A last test starts TelecontrollerActivity and waits for a broadcast to MyReceiver and
 * for that receiver to be registered.
 */
package com.obdevo.pushsdk.tv.task;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.obdevo.pushsdk.tv.receiver.MyReceiver;
import com.obdevo.tv.TestSupport;
import com.obdevo.tv.view.TelecontrollerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    @Rule
    public TestSupport.Screens screens = new TestSupport.Screens();

    static class Task extends BackgroundTask<String, Integer, String> {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            // An empty first parameter keeps the task spinning until it is cancelled, which lets a
            // test cancel it mid-run. A null parameter throws NullPointerException here.
            while (params[0].isEmpty() && !isCancelled()) {
                Thread.yield();
            }
            publishProgress(50);
            return params[0] + "!";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            calls.add("progress " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Records whether the result arrived on the main looper, so the input "done" ends up
            // as "result done! true".
            calls.add("result " + result + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        protected void onCancelled() {
            calls.add("cancelled");
        }
    }

    @Test
    public void progressAndResultArriveOnTheMainThreadOnce() {
        Task task = new Task();
        task.executeOnExecutor(BackgroundTask.defaultExecutor, "done");
        // Two calls are expected, progress 50 and then the result. await idles the main looper so
        // that the posted callbacks run.
        await(() -> task.calls.size() == 2);
        assertEquals("[progress 50, result done! true]", task.calls.toString());
        try {
            task.executeOnExecutor(BackgroundTask.defaultExecutor, "again");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aCancelledTaskReportsCancelledInsteadOfItsResult() {
        Task task = new Task();
        // Cancelled before execute: the test expects only onCancelled, never progress or a result.
        task.cancel();
        task.executeOnExecutor(BackgroundTask.defaultExecutor, "done");
        await(() -> task.calls.size() == 1);
        assertEquals("[cancelled]", task.calls.toString());

        // Cancelled while it runs: no progress or result after that.
        Task running = new Task();
        running.executeOnExecutor(BackgroundTask.defaultExecutor, "");
        // Waits for the task's started flag, so the cancel lands while doInBackground is looping.
        await(() -> running.started.get());
        running.cancel();
        await(() -> running.calls.size() == 1);
        assertEquals("[cancelled]", running.calls.toString());
    }

    @Test
    public void anErrorInTheBackgroundReachesTheExecutorAndNoResultIsDelivered() {
        Task task = new Task();
        try {
            // Runnable::run runs the work on the calling thread, so the NullPointerException from
            // the null parameter comes out of executeOnExecutor wrapped in a RuntimeException.
            task.executeOnExecutor(Runnable::run, (String) null);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof NullPointerException);
        }
        // Drains anything posted to the main looper before checking that no callback was recorded.
        ShadowLooper.idleMainLooper();
        assertEquals("[]", task.calls.toString());
    }

    @Test
    public void aScreenStartsThePushSdkWhichReachesItsReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        screens.start(TelecontrollerActivity.class);
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                new ComponentName(app, MyReceiver.class).equals(intent.getComponent())));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper -> wrapper.broadcastReceiver instanceof MyReceiver));
    }
}
