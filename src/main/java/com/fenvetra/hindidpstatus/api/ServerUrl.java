package com.fenvetra.hindidpstatus.api;

import android.net.Uri;

/**
 * The one place that reads the server setting: the JVM system property "hindidpstatus.server"
 * (e.g. "http://127.0.0.1:8080"). When it is set, every server URL keeps its path and query and
 * takes its scheme and host from it; unset, URLs stay as written.
 */
public class ServerUrl {
    public static final String PROPERTY = "hindidpstatus.server";

    public static String of(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        Uri written = Uri.parse(url);
        Uri base = Uri.parse(server);
        return written.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority())
                .build().toString();
    }
}
