// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
// (library not served here): nothing is transferred, so nothing is measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
}
