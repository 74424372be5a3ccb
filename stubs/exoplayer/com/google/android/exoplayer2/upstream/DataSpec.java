/*
 * Stand-in for ExoPlayer 2 (early 2.x API, as com.bratetix.sdk.media.ExoMediaPlayer calls it).
 * ExoPlayer is not served by a Maven registry; only the members the SDK calls are here.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** The region of a media to load. */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
