/*
 * Holds one question's identifiers, its answer keys, its choice list and the user's chosen choice,
 * and derives whether that choice is correct. setSelectIndex checks the choice only against the
 * answer keys present at the moment it is called. So answers must be added through setAnwr before
 * a selection is made. The object is Parcelable, writing and reading its fields in one fixed
 * order.
 */
package com.talnoria.newbizpen.textbook.question.all.test;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionListData implements Parcelable {
    /**
     * Answer keys: a selection counts as correct when its index, written as a decimal string,
     * equals any entry.
     */
    public ArrayList<String> anwr;
    public String txbk_no;
    public String txbk_idex_no;
    public String qust_no;
    public String qust_real_no;
    public String qust_real_str;
    public String total_cnt;
    public String view_type_no;
    public ArrayList<String> qust_view_no;
    /**
     * -1 means no choice has been made yet.
     */
    public int selectIndex;
    public boolean correct;

    /**
     * Both lists start empty, no choice is selected, and correct is false.
     */
    public QuestionListData(String txbk_no, String txbk_idex_no, String qust_no, String qust_real_no, String qust_real_str, String total_cnt, String view_type_no) {
        this.txbk_no = txbk_no;
        this.txbk_idex_no = txbk_idex_no;
        this.qust_no = qust_no;
        this.qust_real_no = qust_real_no;
        this.qust_real_str = qust_real_str;
        this.total_cnt = total_cnt;
        this.view_type_no = view_type_no;

        this.anwr = new ArrayList<String>();
        this.qust_view_no = new ArrayList<String>();

        this.selectIndex = -1;
        this.correct = false;
    }

    public ArrayList<String> getAnwr() {
        return anwr;
    }

    public String getQust_no() {
        return qust_no;
    }

    public String getQust_real_no() {
        return qust_real_no;
    }

    public String getQust_real_str() {
        return qust_real_str;
    }

    public String getTotal_cnt() {
        return total_cnt;
    }

    public String getTxbk_idex_no() {
        return txbk_idex_no;
    }

    public String getTxbk_no() {
        return txbk_no;
    }

    public String getView_type_no() {
        return view_type_no;
    }

    /**
     * Appends a key instead of replacing the list, so several correct choices and duplicates are
     * all kept.
     */
    public void setAnwr(String anwr) {
        this.anwr.add(anwr);
    }

    public ArrayList<String> getQust_view_no() {
        return qust_view_no;
    }

    /**
     * Also appends, like setAnwr.
     */
    public void setQust_view_no(String qust_view_no) {
        this.qust_view_no.add(qust_view_no);
    }

    /**
     * correct is reset first so that a match from an earlier choice does not remain. Example: with
     * anwr ["2"], setSelectIndex(2) compares "2" with "2" and sets true, while setSelectIndex(1)
     * leaves it false.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;

        this.correct = false;

        String s = String.valueOf(this.selectIndex);
        for (int i = 0; i < anwr.size(); i++) {
            if (anwr.get(i).equals(s)) {
                this.correct = true;
            }
        }
    }

    /**
     * Overrides the derived flag until the next setSelectIndex recomputes it.
     */
    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean getCorrect() {
        return this.correct;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public String toString() {
        return "QuestionListData{" +
                "anwr=" + anwr +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_idex_no='" + txbk_idex_no + '\'' +
                ", qust_no='" + qust_no + '\'' +
                ", qust_real_no='" + qust_real_no + '\'' +
                ", qust_real_str='" + qust_real_str + '\'' +
                ", total_cnt='" + total_cnt + '\'' +
                ", view_type_no='" + view_type_no + '\'' +
                ", qust_view_no=" + qust_view_no +
                ", selectIndex=" + selectIndex +
                ", correct=" + correct +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor field for field; the boolean is written as
     * a single byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.txbk_no);
        dest.writeString(this.txbk_idex_no);
        dest.writeString(this.qust_no);
        dest.writeString(this.qust_real_no);
        dest.writeString(this.qust_real_str);
        dest.writeString(this.total_cnt);
        dest.writeString(this.view_type_no);
        dest.writeStringList(this.anwr);
        dest.writeStringList(this.qust_view_no);
        dest.writeInt(this.selectIndex);
        dest.writeByte(this.correct ? (byte) 1 : (byte) 0);
    }

    protected QuestionListData(Parcel in) {
        this.txbk_no = in.readString();
        this.txbk_idex_no = in.readString();
        this.qust_no = in.readString();
        this.qust_real_no = in.readString();
        this.qust_real_str = in.readString();
        this.total_cnt = in.readString();
        this.view_type_no = in.readString();
        // Builds new lists from the parcel's string lists.
        this.anwr = in.createStringArrayList();
        this.qust_view_no = in.createStringArrayList();
        this.selectIndex = in.readInt();
        this.correct = in.readByte() != 0;
    }

    /**
     * Parcelable requires this field to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<QuestionListData> CREATOR = new Parcelable.Creator<QuestionListData>() {
        @Override
        public QuestionListData createFromParcel(Parcel source) {
            return new QuestionListData(source);
        }

        @Override
        public QuestionListData[] newArray(int size) {
            return new QuestionListData[size];
        }
    };
}
