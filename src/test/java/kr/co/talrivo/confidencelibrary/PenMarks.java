package kr.co.talrivo.confidencelibrary;

/** What the pen library reports when the pen taps a choice of a question (type 11), for tests. */
public final class PenMarks {
    private PenMarks() {
    }

    /** example and correct are 1-based, as the textbook DB's Example_No and Correct_No. */
    public static ConfidenceDataReceiveEvent choice(String txbk_no, String txbk_idex_no, String qust_no, int example, int correct) {
        TUConfidenceLib.SearchDataInfo info = new TUConfidenceLib.SearchDataInfo();
        info.TextBookCode = txbk_no;
        info.ContentCode = txbk_idex_no;
        info.Question_NoCode = qust_no;
        info.ExampleNo = example;
        info.Correct_No = correct;
        return new ConfidenceDataReceiveEvent(11, info);
    }
}
