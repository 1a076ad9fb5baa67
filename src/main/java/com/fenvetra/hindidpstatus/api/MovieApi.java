/*
 * Keeps one lazily built, shared Retrofit instance for the status server, using Gson conversion
 * and an OkHttp client that logs full request and response bodies. getClient builds it on the
 * first call and returns that same instance on later calls.
 */
package com.fenvetra.hindidpstatus.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

public class MovieApi {

    private static Retrofit retrofit = null;

    private static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
    }

    public static Retrofit getClient() {
        if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .client(buildClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("http://status-server.example/hindi/")
                    .build();
        }
        return retrofit;
    }

}
