package com.veldaza.player.bratetix.qa;

import com.veldaza.player.bratetix.movie.MovieActivity;

/**
 * Posted on the EventBus by the controller's Q&A button: the host app opens its Q&A page for the
 * content at this position (whole seconds, as a string).
 */
public class QaActivityEvent {
    public final MovieActivity activity;
    public final String positionSec;
    public final String mediaContentKey;

    public QaActivityEvent(MovieActivity activity, String positionSec, String mediaContentKey) {
        this.activity = activity;
        this.positionSec = positionSec;
        this.mediaContentKey = mediaContentKey;
    }
}
