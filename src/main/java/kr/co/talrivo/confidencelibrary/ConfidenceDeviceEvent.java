/*
 * Reports a device status code together with one extra value: a battery level, an address or a
 * DeviceInfo. Which one depends on the protected constructor used, and the other two keep their
 * defaults (0 or null).
 */
package kr.co.talrivo.confidencelibrary;

public class ConfidenceDeviceEvent {

    public int status;
    public String Address;
    public int battLevel;
    public DeviceInfo deviceInfo;

    protected ConfidenceDeviceEvent(int status, int battLevel){
        this.status = status;
        this.battLevel = battLevel;
    }

    protected ConfidenceDeviceEvent(int status, String Address){
        this.status = status;
        this.Address = Address;
    }

    protected ConfidenceDeviceEvent(int status, DeviceInfo deviceInfo) { this.status = status; this.deviceInfo = deviceInfo; }
}
