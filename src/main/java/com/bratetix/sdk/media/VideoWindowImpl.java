package com.bratetix.sdk.media;

/**
 * The window the native player may render into on its own. Handed to native_init only; the
 * players render to the surface they are given, so it carries no state.
 */
public class VideoWindowImpl {
}
