/*
 * Scan progress notice posted by TUSdkInstance. A scanStart event always carries a count of 0, and
 * scanComplete carries the number of pen devices the SDK listed.
 */
package com.talnoria.newbizpen.pen.sdk;

/**
 * 펜 SDK 디바이스 스캔 이벤트
 */
public class BTDeviceScanEvent {

    final public ScanEventType type;

    final public int count;

    public BTDeviceScanEvent(ScanEventType type, int count) {
        this.type = type;
        this.count = count;
    }

    public enum ScanEventType {
        scanStart,
        scanComplete
    }
}
