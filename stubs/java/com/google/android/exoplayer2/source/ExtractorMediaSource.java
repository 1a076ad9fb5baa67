// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.source.ExtractorMediaSource (library
// not served here): nothing is read or extracted.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
    }
}
