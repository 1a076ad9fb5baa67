// Stand-in for PRDownloader's com.downloader.PRDownloaderConfig (library not served here): the
// default configuration, the only one the app builds.
package com.downloader;

public class PRDownloaderConfig {

    private PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
