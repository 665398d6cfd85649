/*
 * Starts the push SDK by sending one broadcast to MyReceiver from a background task. init stores
 * the application context, start queues a StartTask on BackgroundTask.defaultExecutor, and the
 * task sends an explicit intent that names MyReceiver. init must run before start, because start
 * hands the task the stored context, not its own argument.
 */
package com.obdevo.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.obdevo.pushsdk.tv.receiver.MyReceiver;
import com.obdevo.pushsdk.tv.task.BackgroundTask;

/**
 * Entry of the push SDK. No push server exists, so start only hands the receiver its start
 * intent from a background task.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    private Context context;

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start(Context caller) {
        new StartTask(context).executeOnExecutor(BackgroundTask.defaultExecutor);
    }

    static class StartTask extends BackgroundTask<Void, Void, Void> {
        private final Context context;

        StartTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            context.sendBroadcast(new Intent(context, MyReceiver.class));
            return null;
        }
    }
}
