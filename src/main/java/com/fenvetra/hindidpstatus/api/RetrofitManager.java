package com.fenvetra.hindidpstatus.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.b.f_2;

import g.a.a.a_2;
import g.m;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.c_2;
import okhttp3.d_2;
import okhttp3.u;
import okhttp3.x;

public class RetrofitManager {

    public static final String BASE_URL = "http://status-server.example/hindi/";

    public static final String TAG = "RetrofitManager";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_PRAGMA = "Pragma";
    private m mRetrofit;
    private m mCachedRetrofit;
    private x mOkHttpClient;
    private x mCachedOkHttpClient;
    private c_2 mCache;
    private Context mContext;

    public RetrofitManager(Context context) {
        mContext = context;
    }

    public m getRetrofit() {
        if (mRetrofit == null) {
            mOkHttpClient = new x.a_2()
                    .a(provideOfflineCacheInterceptor())
                    .b(provideCacheInterceptor())
                    .a(provideCache()).a();
            mRetrofit = new m.a_2()
                    .a(BASE_URL)
                    .a(a_2.a(new f_2()))
                    .a(mOkHttpClient).a();
        }

        return mRetrofit;
    }

    public m getCachedRetrofit() {
        if (mCachedRetrofit == null) {
            mCachedOkHttpClient = new x.a_2()
                    .a(provideForcedOfflineCacheInterceptor())
                    .a(provideCache()).a();
            mCachedRetrofit = new m.a_2()
                    .a(BASE_URL)
                    .a(a_2.a(new f_2()))
                    .a(mCachedOkHttpClient).a();
        }

        return mCachedRetrofit;
    }

    private c_2 provideCache() {
        if (mCache == null) {
            try {
                mCache = new c_2(new File(mContext.getCacheDir(), "http-cache"),
                        10 * 1024 * 1024); // 10 MB
            } catch (Exception e) {
            }
        }

        return mCache;
    }

    private u provideCacheInterceptor() {
        return  chain -> {
                ac response = chain.a(chain.a());
                // re-write the response Cache-Control header depending on connectivity
                d_2 cacheControl ;
                        if(isConnected())
                            cacheControl = new d_2.a_2()
                        .a(0, TimeUnit.SECONDS)
                        .c();
                        else
                            cacheControl = new d_2.a_2()
                        .b(7, TimeUnit.DAYS)
                        .c();

                return response.i()
                        .b(HEADER_PRAGMA)
                        .b(HEADER_CACHE_CONTROL)
                        .a(HEADER_CACHE_CONTROL, cacheControl.toString())
                        .a();
            };

    }

    /**
     * When offline, lets requests accept cached responses up to 7 days stale.
     */
    private u provideOfflineCacheInterceptor() {
        return chain -> {
                aa request = chain.a();

                if (!isConnected()) {
                    d_2 cacheControl = new d_2.a_2()
                            .b(7, TimeUnit.DAYS)
                            .c();

                    request = request.e()
                            .b(HEADER_PRAGMA)
                            .b(HEADER_CACHE_CONTROL)
                            .a(cacheControl)
                            .a();
                }

                return chain.a(request);
            };
    }


    /**
     * Always lets requests accept cached responses up to 7 days stale, regardless of connectivity.
     */
    private u provideForcedOfflineCacheInterceptor() {
        return chain -> {
                aa request = chain.a();

                final d_2 cacheControl = new d_2.a_2()
                        .b(7, TimeUnit.DAYS)
                        .c();

                request = request.e()
                        .b(HEADER_PRAGMA)
                        .b(HEADER_CACHE_CONTROL)
                        .a(cacheControl)
                        .a();

                return chain.a(request);
            };
    }

    /**
     * 清除OkHttpClient
     */
    public void clean() {
        if (mOkHttpClient != null) {
            mOkHttpClient.t().b();
        }

        if (mCachedOkHttpClient != null) {
            mCachedOkHttpClient.t().b();
        }

        mRetrofit = null;
        mCachedRetrofit = null;

        if (mCache != null) {
            try {
                mCache.a();
            } catch (IOException e) {
            }
        }

        mCache = null;
    }


    private boolean isConnected() {
        try {
            ConnectivityManager e = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = e.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            return false;
        }
    }
}
