// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.Timeline (library not served here):
// only the types the app names.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {
    }
}
