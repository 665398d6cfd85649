package com.obdevo.pushsdk.tv.task;

import static com.obdevo.tv.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    static class Task extends BackgroundTask<String, Integer, String> {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            publishProgress(50);
            return params[0] + "!";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            calls.add("progress " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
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
        task.cancel();
        task.executeOnExecutor(BackgroundTask.defaultExecutor, "done");
        await(() -> task.calls.size() == 1);
        assertEquals("[cancelled]", task.calls.toString());
    }
}
