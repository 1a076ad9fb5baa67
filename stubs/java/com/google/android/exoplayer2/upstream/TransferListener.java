// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.upstream.TransferListener (library
// not served here): generic over the source it listens to, as the app's casts need.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
