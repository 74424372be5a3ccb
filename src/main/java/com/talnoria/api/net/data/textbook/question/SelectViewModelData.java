/*
 * Holds a record of eight public string fields, each with a getter and all printed by toString,
 * and carries it between Android components through a Parcel. writeToParcel and the Parcel
 * constructor share one field sequence that differs from the declaration order: qust_no,
 * qust_view_no, qust_view_txt, anwr_yn, then the four reg and update fields. Android rebuilds
 * instances only through CREATOR, which calls that constructor.
 */
package com.talnoria.api.net.data.textbook.question;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectViewModelData implements Parcelable {

    /**
     * Fields are public and have no setters, so callers assign them directly. Any of them may be
     * null, which writeString and readString carry through unchanged.
     */
    public String anwr_yn;
    public String qust_no;
    public String qust_view_no;
    public String qust_view_txt;
    public String reg_id;
    public String reg_dt;
    public String update_id;
    public String update_dt;

    public String getAnwr_yn() {
        return anwr_yn;
    }

    public String getQust_no() {
        return qust_no;
    }

    public String getQust_view_no() {
        return qust_view_no;
    }

    public String getQust_view_txt() {
        return qust_view_txt;
    }

    public String getReg_id() {
        return reg_id;
    }

    public String getReg_dt() {
        return reg_dt;
    }

    public String getUpdate_id() {
        return update_id;
    }

    public String getUpdate_dt() {
        return update_dt;
    }

    @Override
    public String toString() {
        return "SelectViewModelData{" +
                "anwr_yn='" + anwr_yn + '\'' +
                ", qust_no='" + qust_no + '\'' +
                ", qust_view_no='" + qust_view_no + '\'' +
                ", qust_view_txt='" + qust_view_txt + '\'' +
                ", reg_id='" + reg_id + '\'' +
                ", reg_dt='" + reg_dt + '\'' +
                ", update_id='" + update_id + '\'' +
                ", update_dt='" + update_dt + '\'' +
                '}';
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings are written in a fixed sequence that the Parcel constructor reads back by position
     * alone. A new field must be inserted at the same place in both methods, or every later field
     * shifts into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qust_no);
        dest.writeString(this.qust_view_no);
        dest.writeString(this.qust_view_txt);
        dest.writeString(this.anwr_yn);
        dest.writeString(this.reg_id);
        dest.writeString(this.reg_dt);
        dest.writeString(this.update_id);
        dest.writeString(this.update_dt);
    }

    /**
     * Leaves all eight fields null.
     */
    public SelectViewModelData() {
    }

    /**
     * Reads in writeToParcel's order, so the third string read becomes qust_view_txt and the
     * fourth becomes anwr_yn, even though anwr_yn is declared first.
     */
    protected SelectViewModelData(Parcel in) {
        this.qust_no = in.readString();
        this.qust_view_no = in.readString();
        this.qust_view_txt = in.readString();
        this.anwr_yn = in.readString();
        this.reg_id = in.readString();
        this.reg_dt = in.readString();
        this.update_id = in.readString();
        this.update_dt = in.readString();
    }

    /**
     * Android finds this public static field by its name when unparceling, so the name CREATOR
     * must stay.
     */
    public static final Parcelable.Creator<SelectViewModelData> CREATOR = new Parcelable.Creator<SelectViewModelData>() {
        @Override
        public SelectViewModelData createFromParcel(Parcel source) {
            return new SelectViewModelData(source);
        }

        @Override
        public SelectViewModelData[] newArray(int size) {
            return new SelectViewModelData[size];
        }
    };
}
