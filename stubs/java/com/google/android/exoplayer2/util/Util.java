// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.util.Util (library not served here).
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** The user agent the data source would send; the stand-in data source sends nothing. */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName;
    }
}
