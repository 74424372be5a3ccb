package com.cylazo.diospeech.tts;

/**
 * Stand-in for the DioSpeech event callback: the prompter hands each text to eventTextEntered
 * before speaking it and reports its state changes (3 playing, 5 stopped, 2 done) to
 * eventStateChanged.
 */
public class PrompterEventAdapter {

    public String eventTextEntered(String input) {
        return input;
    }

    public void eventStateChanged(int event) {
    }
}
