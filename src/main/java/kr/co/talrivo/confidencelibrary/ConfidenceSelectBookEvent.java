/*
 * Describes a selected book by title and page size. bookId is private and has no getter, so
 * receivers see only the public fields.
 */
package kr.co.talrivo.confidencelibrary;

public class ConfidenceSelectBookEvent {

    private int bookId;
    public String booktitle;
    public int pageWidth;
    public int pageHeight;

    protected ConfidenceSelectBookEvent(int bookId, String booktitle, int pageWidth, int pageHeight) {
        this.bookId = bookId;
        this.booktitle = booktitle;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }
}
