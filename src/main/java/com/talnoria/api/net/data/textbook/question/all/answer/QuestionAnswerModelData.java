/*
 * Holds one item of QuestionAnswerModel's list: qust_no, slct_anwr_no and anwr_yn, all strings. It
 * is parcelled inside the parent's typed list, so its write and read order (qust_no, slct_anwr_no,
 * anwr_yn) governs every item there.
 */
package com.talnoria.api.net.data.textbook.question.all.answer;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionAnswerModelData implements Parcelable {

    /**
     * This is the only public constructor. Its arguments run qust_no, slct_anwr_no, anwr_yn, which
     * differs from the order the fields are declared.
     */
    public QuestionAnswerModelData(String qust_no, String slct_anwr_no, String anwr_yn) {
        this.qust_no = qust_no;
        this.slct_anwr_no = slct_anwr_no;
        this.anwr_yn = anwr_yn;
    }

    public String anwr_yn;
    public String getAnwr_yn() {
        return anwr_yn;
    }

    public String qust_no;
    public String getQust_no() {
        return qust_no;
    }

    public String slct_anwr_no;
    public String getSlct_anwr_no() {
        return slct_anwr_no;
    }

    @Override
    public String toString() {
        return "QuestionAnswerModelData{" +
                "anwr_yn='" + anwr_yn + '\'' +
                ", qust_no='" + qust_no + '\'' +
                ", slct_anwr_no='" + slct_anwr_no + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly three strings per item.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qust_no);
        dest.writeString(this.slct_anwr_no);
        dest.writeString(this.anwr_yn);
    }

    /**
     * Reads exactly three strings. The parent reads its items back to back, so reading more or
     * fewer here would shift every item that follows.
     */
    protected QuestionAnswerModelData(Parcel in) {
        this.qust_no = in.readString();
        this.slct_anwr_no = in.readString();
        this.anwr_yn = in.readString();
    }

    public static final Parcelable.Creator<QuestionAnswerModelData> CREATOR = new Parcelable.Creator<QuestionAnswerModelData>() {
        @Override
        public QuestionAnswerModelData createFromParcel(Parcel source) {
            return new QuestionAnswerModelData(source);
        }

        @Override
        public QuestionAnswerModelData[] newArray(int size) {
            return new QuestionAnswerModelData[size];
        }
    };
}
