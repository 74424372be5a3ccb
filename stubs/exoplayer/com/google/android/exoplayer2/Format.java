/*
 * Stand-in for ExoPlayer 2 (early 2.x API, as com.bratetix.sdk.media.ExoMediaPlayer calls it).
 * That ExoPlayer (a fork: setPlaybackSpeed, util.Logger) is not served by Maven Central; only the
 * members the SDK calls are here.
 */
package com.google.android.exoplayer2;

/** The format of a media track. */
public final class Format {
    public final String codecs;
    public final int width;
    public final int height;

    public Format(String codecs, int width, int height) {
        this.codecs = codecs;
        this.width = width;
        this.height = height;
    }
}
