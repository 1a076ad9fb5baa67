// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.trackselection.TrackSelection (library not served here).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
