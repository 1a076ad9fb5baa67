// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (library not
// served here): no local caching proxy runs, so each URL is played from where it is.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
