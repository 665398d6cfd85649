package com.obdevo.tv.business.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// PLACEHOLDER: to be written in full.
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
