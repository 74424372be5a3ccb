/*
 * Wraps an SDK error event so that TUSdkInstance can post it unchanged on the EventBus.
 */
package com.talnoria.newbizpen.pen.sdk;

import kr.co.talrivo.confidencelibrary.ConfidenceErrorEvent;

/**
 * 펜터치 SDK 에러명령
 */
public class SDKErrorEvent {

    public ConfidenceErrorEvent errorEvent;

    public SDKErrorEvent(ConfidenceErrorEvent errorEvent) {
        this.errorEvent = errorEvent;
    }
}
