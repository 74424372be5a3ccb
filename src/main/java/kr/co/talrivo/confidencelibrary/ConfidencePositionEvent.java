/*
 * Reports a position as page, X, Y and pushValue. The constructor leaves PageWidth and PageHeight
 * at 0, so they stay 0 unless assigned afterwards.
 */
package kr.co.talrivo.confidencelibrary;

public class ConfidencePositionEvent {

    public int page;
    public int Position_X;
    public int Position_Y;
    public int pushValue;
    public int PageWidth;
    public int PageHeight;

    protected ConfidencePositionEvent(int page, int position_X, int position_Y, int pushValue) {

        this.page = page;
        this.Position_X = position_X;
        this.Position_Y = position_Y;
        this.pushValue = pushValue;
    }
}
