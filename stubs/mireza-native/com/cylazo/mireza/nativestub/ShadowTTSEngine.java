package com.cylazo.mireza.nativestub;

import com.cylazo.mireza.tts.TTSEngine;

import org.robolectric.annotation.Implements;

/**
 * TTSEngine loads the native DioSpeech library itself. A shadowed class is instrumented, which
 * makes that System.loadLibrary a no-op under Robolectric; the speech work is done by the
 * com.cylazo.diospeech stand-ins (stubs/diospeech), so nothing is shadowed beyond that.
 */
@Implements(TTSEngine.class)
public class ShadowTTSEngine {
}
