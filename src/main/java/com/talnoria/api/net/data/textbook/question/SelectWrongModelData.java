/*
 * Holds eight public string fields, each with a getter, and passes them between Android components
 * through a Parcel. Only writeToParcel and the Parcel constructor depend on ordering. Both use
 * user_id, txbk_no, txbk_idex_no, qust_no, anwr_yn, slct_anwr_no, anwr_tm, view_yn, which is not
 * the declaration order.
 */
package com.talnoria.api.net.data.textbook.question;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectWrongModelData implements Parcelable {

    /**
     * Each field sits just above its getter. The getter only returns the public field, so a field
     * that was never set comes back null.
     */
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

    public String qust_no;
    public String getQust_no() {
        return qust_no;
    }

    public String anwr_yn;
    public String getAnwr_yn() {
        return anwr_yn;
    }

    public String slct_anwr_no;
    public String getSlct_anwr_no() {
        return slct_anwr_no;
    }

    public String view_yn;
    public String getView_yn() {
        return view_yn;
    }

    @Override
    public String toString() {
        return "SelectWrongModelData{" +
                "anwr_tm='" + anwr_tm + '\'' +
                ", user_id='" + user_id + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_idex_no='" + txbk_idex_no + '\'' +
                ", qust_no='" + qust_no + '\'' +
                ", anwr_yn='" + anwr_yn + '\'' +
                ", slct_anwr_no='" + slct_anwr_no + '\'' +
                ", view_yn='" + view_yn + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * anwr_tm is declared first but written seventh. Reading depends only on this write order, not
     * on the order of declaration.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.txbk_no);
        dest.writeString(this.txbk_idex_no);
        dest.writeString(this.qust_no);
        dest.writeString(this.anwr_yn);
        dest.writeString(this.slct_anwr_no);
        dest.writeString(this.anwr_tm);
        dest.writeString(this.view_yn);
    }

    /**
     * Leaves all eight fields null.
     */
    public SelectWrongModelData() {
    }

    /**
     * Mirrors writeToParcel step for step. Parcel strings carry no field names, so any other read
     * order would quietly give, for example, slct_anwr_no's value to anwr_yn.
     */
    protected SelectWrongModelData(Parcel in) {
        this.user_id = in.readString();
        this.txbk_no = in.readString();
        this.txbk_idex_no = in.readString();
        this.qust_no = in.readString();
        this.anwr_yn = in.readString();
        this.slct_anwr_no = in.readString();
        this.anwr_tm = in.readString();
        this.view_yn = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SelectWrongModelData> CREATOR = new Parcelable.Creator<SelectWrongModelData>() {
        @Override
        public SelectWrongModelData createFromParcel(Parcel source) {
            return new SelectWrongModelData(source);
        }

        @Override
        public SelectWrongModelData[] newArray(int size) {
            return new SelectWrongModelData[size];
        }
    };
}
