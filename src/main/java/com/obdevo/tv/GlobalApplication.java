/*
 * Sets up the process at app start. It publishes the application context in a static field, starts
 * analytics and other SDKs, sets jcifs SMB system properties and configures the shared image
 * loader. runOnMainThread lets any thread run work on the main thread, and a low-memory signal
 * empties the image memory cache.
 */
package com.obdevo.tv;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.ae;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.xiaobai.protocol.ProtocolManager;
import com.obdevo.tv.util.SdkInitializer;

public class GlobalApplication extends Application {

    public static Context appContext;
    /**
     * A no-argument Handler binds to the looper of the thread that initialises this class, so
     * runOnMainThread relies on that thread being the main one.
     */
    private static Handler mainHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        initServices();
        initImageLoader();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void initServices() {
        // Assigned first because the calls below receive it, and other classes such as
        // CategoryType and the database helpers read it statically.
        appContext = getApplicationContext();
        ae.a(appContext);
        MobclickAgent.setDebugMode(false);
        SdkInitializer.init(appContext);
        ProtocolManager.getInstance().setEnabled(true);
        configureSmb();
    }

    private void initImageLoader() {
        // The memory cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes; the disk cache holds
        // up to 100 MB or 200 files, named by MD5 hash.
        ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .memoryCacheSizePercentage(50)
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileCount(200)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(loaderConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the memory cache is dropped; cached files on disk stay.
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void configureSmb() {
        // Set as JVM system properties, from which the jcifs SMB client takes its settings: DFS
        // off, names resolved by DNS only, and fixed timeout, retry and buffer sizes.
        System.setProperty("jcifs.smb.client.dfs.disabled", "true");
        System.setProperty("jcifs.resolveOrder", "DNS");
        System.setProperty("jcifs.netbios.activityTimeout", "600");
        System.setProperty("jcifs.netbios.retryCount", "2");
        System.setProperty("jcifs.smb.client.attrExpirationPeriod", "30000");
        System.setProperty("jcifs.smb.client.rcv_buf_size", "524288");
        System.setProperty("jcifs.smb.client.snd_buf_size", "65536");
        System.setProperty("jcifs.smb.client.transaction_buf_size", "16644");
    }
}
