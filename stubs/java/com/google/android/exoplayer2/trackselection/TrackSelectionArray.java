// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.trackselection.TrackSelectionArray
// (library not served here): a type of a listener callback only.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
