/*
 * Bundles five header strings with a list of QuestionAnswerModelData items, each holding qust_no,
 * slct_anwr_no and anwr_yn. Callers build it only through the six-argument constructor. The Parcel
 * path writes the five strings and then the list, and reads them back in the same order. Each list
 * item is rebuilt through QuestionAnswerModelData.CREATOR.
 */
package com.talnoria.api.net.data.textbook.question.all.answer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionAnswerModel implements Parcelable {

    /**
     * Stores the list reference as given, with no copy, so later changes the caller makes to that
     * list show up in array_value.
     */
    public QuestionAnswerModel(String user_id, String txbk_no, String txbk_idex_no, String qust_all_yn, String anwr_tm, ArrayList<QuestionAnswerModelData> array_value) {
        this.user_id = user_id;
        this.txbk_no = txbk_no;
        this.txbk_idex_no = txbk_idex_no;
        this.qust_all_yn = qust_all_yn;
        this.anwr_tm = anwr_tm;
        this.array_value = array_value;
    }

    public String anwr_tm;
    public String getAnwr_tm() {
        return anwr_tm;
    }

    public String user_id;
    public String getUser_id() {
        return user_id;
    }

    public String txbk_no;
    public String getTxbk_no() {
        return txbk_no;
    }

    public String txbk_idex_no;
    public String getTxbk_idex_no() {
        return txbk_idex_no;
    }

    public String qust_all_yn;
    public String getQust_all_yn() {
        return qust_all_yn;
    }

    public ArrayList<QuestionAnswerModelData> array_value;
    public ArrayList<QuestionAnswerModelData> getArray_value() {
        return array_value;
    }

    /**
     * array_value is printed through ArrayList.toString, which calls each item's toString, giving
     * for example array_value=[QuestionAnswerModelData{...}]. A null list prints as null.
     */
    @Override
    public String toString() {
        return "QuestionAnswerModel{" +
                "anwr_tm='" + anwr_tm + '\'' +
                ", user_id='" + user_id + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_idex_no='" + txbk_idex_no + '\'' +
                ", qust_all_yn='" + qust_all_yn + '\'' +
                ", array_value=" + array_value +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes a count and then each item's own writeToParcel output. A null list is
     * written as -1 and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.txbk_no);
        dest.writeString(this.txbk_idex_no);
        dest.writeString(this.qust_all_yn);
        dest.writeString(this.anwr_tm);
        dest.writeTypedList(this.array_value);
    }

    protected QuestionAnswerModel(Parcel in) {
        this.user_id = in.readString();
        this.txbk_no = in.readString();
        this.txbk_idex_no = in.readString();
        this.qust_all_yn = in.readString();
        this.anwr_tm = in.readString();
        // The list must be read last because it was written last. createTypedArrayList uses the
        // item CREATOR once per element, following the stored count.
        this.array_value = in.createTypedArrayList(QuestionAnswerModelData.CREATOR);
    }

    public static final Parcelable.Creator<QuestionAnswerModel> CREATOR = new Parcelable.Creator<QuestionAnswerModel>() {
        @Override
        public QuestionAnswerModel createFromParcel(Parcel source) {
            return new QuestionAnswerModel(source);
        }

        @Override
        public QuestionAnswerModel[] newArray(int size) {
            return new QuestionAnswerModel[size];
        }
    };
}
