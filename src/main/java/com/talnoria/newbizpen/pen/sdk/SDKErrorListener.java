package com.talnoria.newbizpen.pen.sdk;

import kr.co.talrivo.confidencelibrary.ConfidenceErrorEvent;

/**
 * Receives each ConfidenceErrorEvent exactly as the library reported it.
 */
public interface SDKErrorListener {

    /**
     * 펜터치 SDK 에러명령
     *
     * @param errorEvent
     */
    void onErrorEvent(ConfidenceErrorEvent errorEvent);
}
