// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.upstream.BandwidthMeter (library not served here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
