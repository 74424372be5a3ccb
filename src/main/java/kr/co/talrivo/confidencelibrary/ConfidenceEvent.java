/*
 * Registers caller callbacks by writing them into fields of the LibraryApp instance fetched in the
 * constructor. Each setter also keeps its own copy of the listener.
 */
package kr.co.talrivo.confidencelibrary;

public class ConfidenceEvent {

    private LibraryApp libraryApp;
    private ConfidenceListener confidenceListener;
    private ConfidencePositionListener positionListener;

    public ConfidenceEvent() { libraryApp = LibraryApp.getInstance(); }

    /**
     * Stores the listener locally in every case. It returns false, without registering, when
     * LibraryApp.getInstance() gave null at construction. That instance is read only once, so an
     * instance created later is not picked up by this object.
     */
    public boolean setOnConfidenceEventListener(ConfidenceListener confidenceListener) {

        this.confidenceListener = confidenceListener;
        if(libraryApp != null) {
            libraryApp.listener = confidenceListener;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows the same pattern as setOnConfidenceEventListener, but for the writing-position
     * listener field.
     */
    public boolean setOnConfidenceWritingEventListener(ConfidencePositionListener positionListener) {

        this.positionListener = positionListener;
        if(libraryApp != null) {
            libraryApp.positionListener = positionListener;
            return true;
        } else {
            return false;
        }
    }
}
