package com.fenvetra.hindidpstatus.api;

import g.m;

import okhttp3.a.a_2;
import okhttp3.x;

public class MovieApi {

    private static m retrofit = null;

    private static x buildClient() {
        return new x.a_2()
                .a(new a_2().a(a_2.a_3.BODY))
                .a();
    }

    public static m getClient() {
        if (retrofit==null) {
            retrofit = new m.a_2()
                    .a(buildClient())
                    .a(g.a.a.a_2.a())
                    .a("http://status-server.example/hindi/")
                    .a();
        }
        return retrofit;
    }

}
