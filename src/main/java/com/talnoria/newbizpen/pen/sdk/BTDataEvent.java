/*
 * Wraps one pen data event from the SDK so that TUSdkInstance can post it on the EventBus.
 * Subscribers read the original SDK event through the public field or through getEvent().
 */
package com.talnoria.newbizpen.pen.sdk;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;

/**
 * 펜터치 이벤트 관련 클래스
 */
public class BTDataEvent {

    public ConfidenceDataReceiveEvent event;

    public BTDataEvent(ConfidenceDataReceiveEvent event) {
        this.event = event;
    }

    public ConfidenceDataReceiveEvent getEvent() {
        return event;
    }

    @Override
    public String toString() {
        return "BTDataEvent{" +
                "event=" + event +
                '}';
    }
}
