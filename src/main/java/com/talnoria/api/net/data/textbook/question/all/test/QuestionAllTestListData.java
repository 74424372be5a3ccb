/*
 * Holds one row of a question-and-answer listing as nine text fields and carries it between
 * Android components through a Parcel. The protected Parcel constructor is reached only through
 * CREATOR. It reads the fields back in the same order that writeToParcel writes them, so the two
 * methods must always change together. QuestionAllTestListModelData keeps a list of these rows and
 * parcels them as a typed list, which calls writeToParcel and CREATOR once for each element.
 */
package com.talnoria.api.net.data.textbook.question.all.test;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionAllTestListData implements Parcelable {
    public String txbk_no;     //교재번호
    public String txbk_idex_no;    //목차번호
    public String qust_no;     //문제풀이 번호(출력 번호)
    public String qust_real_no;    //전체 문제 번호(실제 문제 번호)
    public String qust_real_str;   //문제 내용
    public String qust_view_no;    //결과 출력 번호
    public String anwr_yn;         //정답 여부
    /**
     * Counts and flags are kept as String rather than numbers. A null or non-numeric value
     * therefore passes through the getters and the parcel unchanged, and any arithmetic needs a
     * conversion by the caller.
     */
    public String total_cnt;       //전체 카운트
    public String view_type_no;    //파일 형식

    public String getAnwr_yn() {
        return anwr_yn;
    }

    public String getQust_no() {
        return qust_no;
    }

    public String getQust_view_no() {
        return qust_view_no;
    }

    public String getTotal_cnt() {return total_cnt;}

    public String getTxbk_idex_no() {
        return txbk_idex_no;
    }

    public String getTxbk_no() {
        return txbk_no;
    }

    public String getQust_real_no() {
        return qust_real_no;
    }

    public String getQust_real_str() {
        return qust_real_str;
    }

    public String getView_type_no() {return view_type_no;}

    @Override
    public String toString() {
        // Lists anwr_yn first, unlike the parcel order. It only builds a debug string, so its
        // order has no effect on parcelling, and a null field prints as the word null.
        return "QuestionAllTestListData{" +
                "anwr_yn='" + anwr_yn + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_idex_no='" + txbk_idex_no + '\'' +
                ", qust_no='" + qust_no + '\'' +
                ", qust_real_no='" + qust_real_no + '\'' +
                ", qust_real_str='" + qust_real_str + '\'' +
                ", qust_view_no='" + qust_view_no + '\'' +
                ", total_cnt='" + total_cnt + '\'' +
                ", view_type_no='" + view_type_no + '\'' +
                '}';
    }

    /**
     * Leaves every field null until the public fields are assigned directly.
     */
    public QuestionAllTestListData() {
    }

    protected QuestionAllTestListData(Parcel in) {
        // Each readString takes the value written at the same position in writeToParcel. If only
        // the anwr_yn write were dropped, anwr_yn would receive total_cnt's text and total_cnt
        // would receive view_type_no's.
        txbk_no = in.readString();
        txbk_idex_no = in.readString();
        qust_no = in.readString();
        qust_real_no = in.readString();
        qust_real_str = in.readString();
        qust_view_no = in.readString();
        anwr_yn = in.readString();
        total_cnt = in.readString();
        view_type_no = in.readString();
    }

    public static final Creator<QuestionAllTestListData> CREATOR = new Creator<QuestionAllTestListData>() {
        @Override
        public QuestionAllTestListData createFromParcel(Parcel in) {
            return new QuestionAllTestListData(in);
        }

        @Override
        public QuestionAllTestListData[] newArray(int size) {
            return new QuestionAllTestListData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are allowed, since Parcel.writeString records null and readString returns it
        // as null.
        dest.writeString(txbk_no);
        dest.writeString(txbk_idex_no);
        dest.writeString(qust_no);
        dest.writeString(qust_real_no);
        dest.writeString(qust_real_str);
        dest.writeString(qust_view_no);
        dest.writeString(anwr_yn);
        dest.writeString(total_cnt);
        dest.writeString(view_type_no);
    }
}
