/*
 * Sets up process-wide libraries when the app starts and hands out one shared video-caching proxy.
 * onCreate records the instance for getInstance, then initialises Firebase, Fresco, the downloader
 * with a default config, and mobile ads using the app id from resources. getProxy builds the proxy
 * the first time it is asked for and reuses it afterwards.
 */
package com.fenvetra.hindidpstatus;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;

public class MyApplication extends MultiDexApplication{

    private HttpProxyCacheServer proxy;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        FirebaseApp.initializeApp(this);
        Log.e( "I am here", "Done" );
        Fresco.initialize(this);
        PRDownloader.initialize(this, PRDownloaderConfig.newBuilder().build());
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        // The first call creates the proxy and stores it on the application object; later calls
        // return that same object. The cast requires the context's application to be this class.
        return application.proxy == null ? (application.proxy = application.newProxy()) : application.proxy;

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes in secondary dex files can be loaded by the time
        // the libraries initialise there.
        MultiDex.install(this);
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * This returns null if called before onCreate has stored the instance.
     */
    public static MyApplication getInstance() {
        return instance;
    }
}
