// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.trackselection.TrackSelector (library not served here).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
