package com.veldaza.player.bratetix.movie;

import wei.mark.standout.StandOutWindow;

/**
 * The floating movie window that Player.playStreamingInWindow / playDownloadInWindow open and send
 * their play data to. It is switched off (PlayerDefines.USE_MOVIE_WINDOW is false), so those calls
 * fall back to MovieActivity and the window has no content of its own.
 */
public class MovieWindow extends StandOutWindow {
}
