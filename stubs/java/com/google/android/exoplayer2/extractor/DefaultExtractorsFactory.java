// Stand-in for ExoPlayer 2.5's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory (library not served here).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
