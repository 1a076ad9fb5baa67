// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco: the served Fresco cannot
// initialize in this host (its native loader has no library folder), and the app draws nothing
// through it.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
    }
}
