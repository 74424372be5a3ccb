/*
 * Callback set for data, device, book-selection and error events.
 * ConfidenceEvent.setOnConfidenceEventListener registers it.
 */
package kr.co.talrivo.confidencelibrary;

public interface ConfidenceListener {
    void onDataReceiveEvent(ConfidenceDataReceiveEvent data);
    void onDeviceEvent(ConfidenceDeviceEvent device);
    void onSelectBookEvent(ConfidenceSelectBookEvent book);
    void onErrorEvent(ConfidenceErrorEvent Error);
}
