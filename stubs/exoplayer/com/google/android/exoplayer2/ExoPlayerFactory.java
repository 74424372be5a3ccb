/*
 * Stand-in for ExoPlayer 2 (early 2.x API, as com.bratetix.sdk.media.ExoMediaPlayer calls it).
 * That ExoPlayer (a fork: setPlaybackSpeed, util.Logger) is not served by Maven Central; only the
 * members the SDK calls are here.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl,
                                                    DrmSessionManager drmSessionManager, int extensionRendererMode) {
        return new SimpleExoPlayer(context, trackSelector, loadControl);
    }
}
