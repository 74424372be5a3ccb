/*
 * Holds one row of a per-question listing as seven text fields, including anwr_cnt and total_cnt,
 * and carries it through a Parcel. The protected constructor, reached through CREATOR, reads the
 * fields in exactly the order writeToParcel writes them. QuestionOneListModelData keeps a list of
 * these rows and parcels them element by element with this class's CREATOR.
 */
package com.talnoria.api.net.data.textbook.question.one.list;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionOneListData implements Parcelable {
    public String txbk_no;     //교재번호
    public String txbk_idex_no;    //목차번호
    public String qust_no;     //문제풀이 번호(출력 번호)
    public String qust_real_no;    //전체 문제 번호(실제 문제 번호)
    public String qust_real_str;   //문제 내용
    /**
     * Both counts are text, not numbers, so null or non-numeric values pass through untouched and
     * callers must convert them before doing any arithmetic.
     */
    public String anwr_cnt;    //정답 개수
    public String total_cnt;    //전체 개수

    public String getAnwr_cnt() {
        return anwr_cnt;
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

    public String getTotal_cnt() {return total_cnt;}

    public String getTxbk_idex_no() {
        return txbk_idex_no;
    }

    public String getTxbk_no() {
        return txbk_no;
    }

    @Override
    public String toString() {
        // Puts anwr_cnt first, unlike the parcel order. It is a debug string only, and null fields
        // print as null.
        return "QuestionOneListData{" +
                "anwr_cnt='" + anwr_cnt + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_idex_no='" + txbk_idex_no + '\'' +
                ", qust_no='" + qust_no + '\'' +
                ", qust_real_no='" + qust_real_no + '\'' +
                ", qust_real_str='" + qust_real_str + '\'' +
                ", total_cnt='" + total_cnt + '\'' +
                '}';
    }

    /**
     * Leaves every field null until the public fields are assigned directly.
     */
    public QuestionOneListData() {
    }

    protected QuestionOneListData(Parcel in) {
        // The order must mirror writeToParcel. If anwr_cnt's write alone were removed, anwr_cnt
        // would receive total_cnt's text and total_cnt would read past this object's data.
        txbk_no = in.readString();
        txbk_idex_no = in.readString();
        qust_no = in.readString();
        qust_real_no = in.readString();
        qust_real_str = in.readString();
        anwr_cnt = in.readString();
        total_cnt = in.readString();
    }

    public static final Creator<QuestionOneListData> CREATOR = new Creator<QuestionOneListData>() {
        @Override
        public QuestionOneListData createFromParcel(Parcel in) {
            return new QuestionOneListData(in);
        }

        @Override
        public QuestionOneListData[] newArray(int size) {
            return new QuestionOneListData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are parcelled, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and the matching readString restores it as null.
        dest.writeString(txbk_no);
        dest.writeString(txbk_idex_no);
        dest.writeString(qust_no);
        dest.writeString(qust_real_no);
        dest.writeString(qust_real_str);
        dest.writeString(anwr_cnt);
        dest.writeString(total_cnt);
    }
}
