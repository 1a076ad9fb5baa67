/*
 * Builds, on demand, two Retrofit clients for the status server that share one 10 MB OkHttp disk
 * cache under the app cache directory. getRetrofit's client lets requests fall back to cached
 * responses up to 7 days stale when offline, and it rewrites the Cache-Control header of network
 * responses before they are stored. getCachedRetrofit's client always accepts such stale cache
 * entries. Both paths check connectivity through ConnectivityManager. clean cancels in-flight
 * calls, drops both Retrofit instances and empties the cache, so the next getter call builds fresh
 * clients.
 */
package com.fenvetra.hindidpstatus.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class RetrofitManager {

    public static final String BASE_URL = ServerUrl.of("http://status-server.example/hindi/");

    public static final String TAG = "RetrofitManager";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_PRAGMA = "Pragma";
    private Retrofit mRetrofit;
    private Retrofit mCachedRetrofit;
    private OkHttpClient mOkHttpClient;
    private OkHttpClient mCachedOkHttpClient;
    /**
     * Shared by both clients; created by the first provideCache call and set back to null by
     * clean.
     */
    private Cache mCache;
    private Context mContext;

    public RetrofitManager(Context context) {
        mContext = context;
    }

    public Retrofit getRetrofit() {
        // The application interceptor runs before OkHttp's cache lookup, so offline requests are
        // rewritten in time. The network interceptor sees only responses that came from the
        // network, and its rewritten headers are what the cache stores.
        if (mRetrofit == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(provideOfflineCacheInterceptor())
                    .addNetworkInterceptor(provideCacheInterceptor())
                    .cache(provideCache()).build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .client(mOkHttpClient).build();
        }

        return mRetrofit;
    }

    public Retrofit getCachedRetrofit() {
        // No network interceptor here, so responses fetched by this client are cached with the
        // server's own headers.
        if (mCachedRetrofit == null) {
            mCachedOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(provideForcedOfflineCacheInterceptor())
                    .cache(provideCache()).build();
            mCachedRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .client(mCachedOkHttpClient).build();
        }

        return mCachedRetrofit;
    }

    private Cache provideCache() {
        if (mCache == null) {
            try {
                // 10 * 1024 * 1024 is 10,485,760 bytes. If construction throws, mCache stays null
                // and both builders get cache(null), which builds a client without a disk cache.
                mCache = new Cache(new File(mContext.getCacheDir(), "http-cache"),
                        10 * 1024 * 1024); // 10 MB
            } catch (Exception e) {
            }
        }

        return mCache;
    }

    private Interceptor provideCacheInterceptor() {
        return  chain -> {
                Response response = chain.proceed(chain.request());
                // re-write the response Cache-Control header depending on connectivity
                CacheControl cacheControl ;
                        if(isConnected())
                            cacheControl = new CacheControl.Builder()
                        .maxAge(0, TimeUnit.SECONDS)
                        .build();
                        else
                            cacheControl = new CacheControl.Builder()
                        .maxStale(7, TimeUnit.DAYS)
                        .build();

                return response.newBuilder()
                        .removeHeader(HEADER_PRAGMA)
                        .removeHeader(HEADER_CACHE_CONTROL)
                        .header(HEADER_CACHE_CONTROL, cacheControl.toString())
                        .build();
            };

    }

    /**
     * When offline, lets requests accept cached responses up to 7 days stale.
     */
    private Interceptor provideOfflineCacheInterceptor() {
        return chain -> {
                Request request = chain.request();

                // Online requests pass through unchanged, so normal cache validation applies.
                if (!isConnected()) {
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(7, TimeUnit.DAYS)
                            .build();

                    request = request.newBuilder()
                            .removeHeader(HEADER_PRAGMA)
                            .removeHeader(HEADER_CACHE_CONTROL)
                            .cacheControl(cacheControl)
                            .build();
                }

                return chain.proceed(request);
            };
    }


    /**
     * Always lets requests accept cached responses up to 7 days stale, regardless of connectivity.
     */
    private Interceptor provideForcedOfflineCacheInterceptor() {
        return chain -> {
                Request request = chain.request();

                // With a max-stale of 7 days, a cached response up to 7 days past expiry is served
                // without contacting the server; with no usable entry the request goes to the
                // network.
                final CacheControl cacheControl = new CacheControl.Builder()
                        .maxStale(7, TimeUnit.DAYS)
                        .build();

                request = request.newBuilder()
                        .removeHeader(HEADER_PRAGMA)
                        .removeHeader(HEADER_CACHE_CONTROL)
                        .cacheControl(cacheControl)
                        .build();

                return chain.proceed(request);
            };
    }

    /**
     * 清除OkHttpClient
     */
    public void clean() {
        if (mOkHttpClient != null) {
            // Cancels queued and running calls on each client that has been built.
            mOkHttpClient.dispatcher().cancelAll();
        }

        if (mCachedOkHttpClient != null) {
            mCachedOkHttpClient.dispatcher().cancelAll();
        }

        // Nulling the Retrofit fields makes the next getter build new clients.
        mRetrofit = null;
        mCachedRetrofit = null;

        if (mCache != null) {
            try {
                // Deletes every cached entry; an IOException here is ignored and the reference is
                // dropped anyway.
                mCache.evictAll();
            } catch (IOException e) {
            }
        }

        // The next provideCache call creates a new Cache on the same http-cache directory.
        mCache = null;
    }


    /**
     * Reports true when the active network is connected or connecting. No active network gives
     * false, and so does any exception, such as a SecurityException without network-state
     * permission, which is logged under TAG.
     */
    private boolean isConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            return false;
        }
    }
}
