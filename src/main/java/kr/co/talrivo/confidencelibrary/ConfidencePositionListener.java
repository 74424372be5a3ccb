/*
 * Single callback for position events. ConfidenceEvent.setOnConfidenceWritingEventListener
 * registers it.
 */
package kr.co.talrivo.confidencelibrary;

public interface ConfidencePositionListener {
    void onWritingPositionEvent(ConfidencePositionEvent myPosition);
}
