/*
 * Callbacks for pen connect, disconnect, battery level and low battery, one for each
 * StateChangeType value.
 */
package com.talnoria.newbizpen.pen.sdk;

public interface BTStateChangeListener {

    void onConnectedDevice(String address);

    void onDisconnectedDevice();

    void onDeviceBattery(int battLevel);

    void onDeviceLowBattery();
}
