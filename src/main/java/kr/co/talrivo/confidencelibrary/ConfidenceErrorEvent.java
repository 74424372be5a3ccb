/*
 * Carries a single integer error type, the payload of ConfidenceListener.onErrorEvent.
 */
package kr.co.talrivo.confidencelibrary;

public class ConfidenceErrorEvent {

    public int errorType;

    protected ConfidenceErrorEvent(int errorType) {
        this.errorType = errorType;
    }
}
