// Stand-in for PRDownloader's com.downloader.PRDownloader (library not served here): the app only
// initializes it and downloads nothing through it.
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
    }
}
