/*
 * Hands recognised content to ConfidenceListener.onDataReceiveEvent as one flat object of public
 * fields. The fields cover book and page, text, media path and question details. Defaults are 0,
 * false or an empty string. The protected constructor fills every field from a
 * TUConfidenceLib.SearchDataInfo, so outside the package only subclasses can build one.
 */
package kr.co.talrivo.confidencelibrary;

public class ConfidenceDataReceiveEvent {

    public int type = 0;
    public int bookcode = 0;
    public int page = 0;
    public String text = "";
    public String originalText = "";
    public String Question_Code = "";
    public int ExampleNo = 0;
    public String url_path = "";
    public String filename = "";
    public String Question_Group = "";
    public int Question_No = 0;
    public boolean IsCorrect = false;
    public String ShortCorrect = "";
    public int QuestionCount = 0;
    public int QuestionTime = 0;
    public int StartTime = 0;
    public int EndTime = 0;
    public String Language = "";
    public String Question_NoCode = "";
    public String TextBookCode = "";
    public String ContentCode = "";
    public String VODIndex = "";
    public int Correct_No = 0;

    /**
     * Copies all 22 data fields from dataInfo, and takes type from the first argument. Strings are
     * copied by reference, so a null in dataInfo replaces this class's empty-string default.
     */
    protected ConfidenceDataReceiveEvent(int type, TUConfidenceLib.SearchDataInfo dataInfo) {
        this.type = type;
        this.bookcode = dataInfo.bookcode;
        this.page = dataInfo.page;
        this.text = dataInfo.text;
        this.originalText = dataInfo.originalText;
        this.url_path = dataInfo.url_path;
        this.filename = dataInfo.filename;
        this.Question_Group = dataInfo.Question_Group;
        this.Question_No = dataInfo.Question_No;
        this.Question_Code = dataInfo.Question_Code;
        this.IsCorrect = dataInfo.IsCorrect;
        this.ShortCorrect = dataInfo.ShortCorrect;
        this.QuestionCount = dataInfo.QuestionCount;
        this.QuestionTime = dataInfo.QuestionTime;
        this.StartTime = dataInfo.StartTime;
        this.EndTime = dataInfo.EndTime;
        this.ExampleNo = dataInfo.ExampleNo;
        // The source field is spelled in lowercase as language. Here it is Language.
        this.Language = dataInfo.language;
        this.Question_NoCode = dataInfo.Question_NoCode;
        this.TextBookCode = dataInfo.TextBookCode;
        this.ContentCode = dataInfo.ContentCode;
        this.VODIndex = dataInfo.VODIndex;
        this.Correct_No = dataInfo.Correct_No;
    }
}
