// Stand-in for desugar's runtime class com.google.devtools.build.android.desugar.runtime.ThrowableExtension
// (injected at dex time, published nowhere).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
