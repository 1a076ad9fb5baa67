// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
// (library not served here): nothing is read.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent,
            TransferListener<? super DataSource> listener) {
    }
}
