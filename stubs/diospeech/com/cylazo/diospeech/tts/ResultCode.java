package com.cylazo.diospeech.tts;

/**
 * Stand-in for the DioSpeech error type: thrown by the prompter calls with the failing step.
 */
public class ResultCode extends RuntimeException {

    public ResultCode(String message) {
        super(message);
    }
}
