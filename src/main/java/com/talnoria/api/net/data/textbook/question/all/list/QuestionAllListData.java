/*
 * Holds one entry of QuestionAllListModelData's question_all_list: txbk_no, txbk_idex_no,
 * qust_chlg_no, anwr_dt and anwr_rate, all kept as strings. The parcel sequence starts with
 * txbk_no and puts anwr_dt fourth, though anwr_dt is declared first. Both writeToParcel and the
 * Parcel constructor follow that sequence.
 */
package com.talnoria.api.net.data.textbook.question.all.list;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionAllListData implements Parcelable {

    public String anwr_dt;
    public String getAnwr_dt() {
        return anwr_dt;
    }

    public String txbk_no;
    public String getTxbk_no() {
        return txbk_no;
    }

    public String txbk_idex_no;
    public String getTxbk_idex_no() {
        return txbk_idex_no;
    }

    public String qust_chlg_no;
    public String getQust_chlg_no() {
        return qust_chlg_no;
    }

    /**
     * anwr_rate stays text here; nothing in this class parses it or checks it as a number.
     */
    public String anwr_rate;
    public String getAnwr_rate() {
        return anwr_rate;
    }

    @Override
    public String toString() {
        return "QuestionAllListData{" +
                "anwr_dt='" + anwr_dt + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_idex_no='" + txbk_idex_no + '\'' +
                ", qust_chlg_no='" + qust_chlg_no + '\'' +
                ", anwr_rate='" + anwr_rate + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings in a fixed order, which the Parcel constructor below reads back in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.txbk_no);
        dest.writeString(this.txbk_idex_no);
        dest.writeString(this.qust_chlg_no);
        dest.writeString(this.anwr_dt);
        dest.writeString(this.anwr_rate);
    }

    /**
     * Leaves all five fields null.
     */
    public QuestionAllListData() {
    }

    protected QuestionAllListData(Parcel in) {
        this.txbk_no = in.readString();
        this.txbk_idex_no = in.readString();
        this.qust_chlg_no = in.readString();
        this.anwr_dt = in.readString();
        this.anwr_rate = in.readString();
    }

    /**
     * This is the creator that QuestionAllListModelData passes to createTypedArrayList to rebuild
     * each list entry.
     */
    public static final Parcelable.Creator<QuestionAllListData> CREATOR = new Parcelable.Creator<QuestionAllListData>() {
        @Override
        public QuestionAllListData createFromParcel(Parcel source) {
            return new QuestionAllListData(source);
        }

        @Override
        public QuestionAllListData[] newArray(int size) {
            return new QuestionAllListData[size];
        }
    };
}
