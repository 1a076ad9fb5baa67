// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.source.MediaSource (library not served here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
