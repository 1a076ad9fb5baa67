// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.PlaybackParameters (library not
// served here): a type of a listener callback only.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
