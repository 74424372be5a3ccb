/*
 * Connection and battery notice posted by TUSdkInstance. Each constructor fills only the fields it
 * takes, so address stays null and battLevel stays 0 unless given. connectedDevice events carry an
 * address, deviceBattery events carry a level, and the other two types carry only the type.
 */
package com.talnoria.newbizpen.pen.sdk;

public class BTStateChangeEvent {

    public StateChangeType type;

    public String address;

    public int battLevel;

    public BTStateChangeEvent(StateChangeType type) {
        this.type = type;
    }

    public BTStateChangeEvent(StateChangeType type, String address) {
        this.type = type;
        this.address = address;
    }

    public BTStateChangeEvent(StateChangeType type, int battLevel) {
        this.type = type;
        this.battLevel = battLevel;
    }

    public enum StateChangeType {
        connectedDevice,
        disconnectedDevice,
        deviceLowBattery,
        deviceBattery,
    }
}
