/*
 * Callbacks for scan start and scan completion, where count is the number of devices found.
 */
package com.talnoria.newbizpen.pen.sdk;

public interface BTScanListener {

    void onScanDeviceStart();

    void onScanDeviceComplete(int count);
}
