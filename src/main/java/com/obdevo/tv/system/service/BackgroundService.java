package com.obdevo.tv.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// PLACEHOLDER: to be written in full.
public class BackgroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
