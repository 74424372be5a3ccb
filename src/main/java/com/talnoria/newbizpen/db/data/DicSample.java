/*
 * Immutable record for one dictionary sample entry: a keyword with its count totals, exam and
 * grade labels, an exam year, a source code, an example sentence with its meaning, and a primary
 * meaning. Values are set once through the constructor and read back through getters; toString
 * dumps every field for logging.
 */
package com.talnoria.newbizpen.db.data;

public class DicSample {

    /**
     * Defaults here are overwritten by the constructor, so they matter only to field-initializer
     * order, not to any reachable state.
     */
    private int         _id                     = 0;
    private  	String      keyword                    = null;
    private  	int         totalcount                 = 0;
    /**
     * The two grade-specific counts are stored as given; nothing here checks that they add up to
     * totalcount.
     */
    private  	int         sevengradecount            = 0;
    private  	int         ninegradecount             = 0;
    private  	String      examtype                   = null;
    private     String      gradetype                  = null;
    private  	int         examyear                   = 0;
    private  	int         source                     = 0;
    private  	String      examplesentence            = null;
    private     String      examplemeaning             = null;
    private     String      primarymeaning             = null;

    /**
     * Arguments are positional, so callers must pass them in this exact order; SchoolYear is
     * stored in examyear and GradeType in gradetype, so a swapped int or String argument compiles
     * but lands in the wrong field.
     */
    public DicSample(int _id, String Keyword, int TotalCnt, int SevenGarde, int NineGrade, String examtype, String GradeType, int SchoolYear, int source, String ExSentence, String ExMeaning, String PrimeMeaning) {
        this._id                = _id;
        this.keyword            = Keyword;
        this.totalcount         = TotalCnt;
        this.sevengradecount    = SevenGarde;
        this.ninegradecount     = NineGrade;
        this.examtype           = examtype;
        this.gradetype          = GradeType;
        this.examyear           = SchoolYear;
        // source is kept as an opaque int code and is never interpreted in this class.
        this.source             = source;
        this.examplesentence    = ExSentence;
        this.examplemeaning     = ExMeaning;
        this.primarymeaning     = PrimeMeaning;
    }

    public int getId() {
        return _id;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public int getSevengradecount() {
        return sevengradecount;
    }

    public int getNinegradecount() {
        return ninegradecount;
    }

    public String getExamtype() {
        return examtype;
    }

    public String getGradetype() {
        return gradetype;
    }

    public int getExamyear() {
        return examyear;
    }

    public int getSource() {
        return source;
    }

    public String getExamplesentence() {
        return examplesentence;
    }

    public String getExamplemeaning() {
        return examplemeaning;
    }

    public String getPrimarymeaning() {
        return primarymeaning;
    }

    /**
     * Each String field is wrapped in single quotes, while ints are printed bare; a null String
     * prints as 'null' inside the quotes, so an empty value and a missing value can be told apart
     * in logs.
     */
    @Override
    public String toString() {
        return "DicSample{" +
                "_id=" + _id +
                ", keyword='" + keyword + '\'' +
                ", totalcount=" + totalcount +
                ", sevengradecount=" + sevengradecount +
                ", ninegradecount=" + ninegradecount +
                ", examtype='" + examtype + '\'' +
                ", gradetype='" + gradetype + '\'' +
                ", examyear=" + examyear +
                ", source=" + source +
                ", examplesentence='" + examplesentence + '\'' +
                ", examplemeaning='" + examplemeaning + '\'' +
                ", primarymeaning='" + primarymeaning + '\'' +
                '}';
    }
}
