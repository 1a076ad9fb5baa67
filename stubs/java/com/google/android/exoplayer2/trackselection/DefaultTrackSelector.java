// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.trackselection.DefaultTrackSelector
// (library not served here): no tracks are selected.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
