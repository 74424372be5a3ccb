/*
 * Groups eighteen string fields that describe one entry of my_text_book_list in TextBookModelData,
 * with getters and Parcel support. Every value, sizes and counts included, is a String that may be
 * null. writeToParcel and the Parcel constructor form a matched run of eighteen writeString and
 * readString calls. That run, not the order in which the fields are declared, sets the layout in
 * the Parcel.
 */
package com.talnoria.api.net.data.textbook;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBookListData implements Parcelable {
    /**
     * Declared first but parcelled thirteenth, after atch_file_size; see writeToParcel.
     */
    public String atch_db_path;
    public String txbk_no;
    public String txbk_nm;
    public String tcer_cd;
    public String tcer_nm;
    public String sbjt_cd;
    public String sbjt_nm;
    public String type_cd;
    public String type_nm;
    public String atch_file_path;
    public String atch_save_nm;
    public String atch_serv_nm;
    /**
     * Stored as text like every other field here, so any arithmetic on it needs parsing first and
     * a null check.
     */
    public String atch_file_size;
    public String atch_db_save_nm;
    public String atch_db_serv_nm;
    public String atch_db_size;
    /**
     * total_idex_cnt and clear_cnt are strings too. Compared as text, "10" sorts before "9", so
     * numeric comparison needs parsing first.
     */
    public String total_idex_cnt;
    public String clear_cnt;

    public TextBookListData() {
    }

    public String getTxbk_no() {
        return txbk_no;
    }

    public String getAtch_db_path() {
        return atch_db_path;
    }

    public String getAtch_db_save_nm() {
        return atch_db_save_nm;
    }

    public String getAtch_db_serv_nm() {
        return atch_db_serv_nm;
    }

    public String getAtch_db_size() {
        return atch_db_size;
    }

    public String getAtch_file_path() {
        return atch_file_path;
    }

    public String getAtch_file_size() {
        return atch_file_size;
    }

    public String getAtch_save_nm() {
        return atch_save_nm;
    }

    public String getAtch_serv_nm() {
        return atch_serv_nm;
    }

    public String getSbjt_cd() {
        return sbjt_cd;
    }

    public String getSbjt_nm() {
        return sbjt_nm;
    }

    public String getTcer_cd() {
        return tcer_cd;
    }

    public String getTcer_nm() {
        return tcer_nm;
    }

    public String getTxbk_nm() {
        return txbk_nm;
    }

    public String getType_cd() {
        return type_cd;
    }

    public String getType_nm() {
        return type_nm;
    }

    public String getClear_cnt() {
        return clear_cnt;
    }

    public String getTotal_idex_cnt() {
        return total_idex_cnt;
    }

    @Override
    public String toString() {
        return "TextBookListData{" +
                "atch_db_path='" + atch_db_path + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_nm='" + txbk_nm + '\'' +
                ", tcer_cd='" + tcer_cd + '\'' +
                ", tcer_nm='" + tcer_nm + '\'' +
                ", sbjt_cd='" + sbjt_cd + '\'' +
                ", sbjt_nm='" + sbjt_nm + '\'' +
                ", type_cd='" + type_cd + '\'' +
                ", type_nm='" + type_nm + '\'' +
                ", atch_file_path='" + atch_file_path + '\'' +
                ", atch_save_nm='" + atch_save_nm + '\'' +
                ", atch_serv_nm='" + atch_serv_nm + '\'' +
                ", atch_file_size='" + atch_file_size + '\'' +
                ", atch_db_save_nm='" + atch_db_save_nm + '\'' +
                ", atch_db_serv_nm='" + atch_db_serv_nm + '\'' +
                ", atch_db_size='" + atch_db_size + '\'' +
                ", total_idex_cnt='" + total_idex_cnt + '\'' +
                ", clear_cnt='" + clear_cnt + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString appends one length-prefixed value with no name, so position is the only
        // key. Reading back depends on the constructor issuing the same eighteen reads in this
        // exact order. A new field needs a write here and a read at the matching position below.
        dest.writeString(this.txbk_no);
        dest.writeString(this.txbk_nm);
        dest.writeString(this.tcer_cd);
        dest.writeString(this.tcer_nm);
        dest.writeString(this.sbjt_cd);
        dest.writeString(this.sbjt_nm);
        dest.writeString(this.type_cd);
        dest.writeString(this.type_nm);
        dest.writeString(this.atch_file_path);
        dest.writeString(this.atch_save_nm);
        dest.writeString(this.atch_serv_nm);
        dest.writeString(this.atch_file_size);
        // atch_db_path goes here, between atch_file_size and atch_db_save_nm, not where it is
        // declared. The read at the same position below must stay in step.
        dest.writeString(this.atch_db_path);
        dest.writeString(this.atch_db_save_nm);
        dest.writeString(this.atch_db_serv_nm);
        dest.writeString(this.atch_db_size);
        dest.writeString(this.total_idex_cnt);
        dest.writeString(this.clear_cnt);
    }

    protected TextBookListData(Parcel in) {
        // Mirrors writeToParcel one for one. If one read were skipped or moved, every later field
        // would receive a neighbour's value; swapping the first two, for example, puts txbk_nm's
        // value into txbk_no.
        this.txbk_no = in.readString();
        this.txbk_nm = in.readString();
        this.tcer_cd = in.readString();
        this.tcer_nm = in.readString();
        this.sbjt_cd = in.readString();
        this.sbjt_nm = in.readString();
        this.type_cd = in.readString();
        this.type_nm = in.readString();
        this.atch_file_path = in.readString();
        this.atch_save_nm = in.readString();
        this.atch_serv_nm = in.readString();
        this.atch_file_size = in.readString();
        this.atch_db_path = in.readString();
        this.atch_db_save_nm = in.readString();
        this.atch_db_serv_nm = in.readString();
        this.atch_db_size = in.readString();
        this.total_idex_cnt = in.readString();
        this.clear_cnt = in.readString();
    }

    /**
     * createTypedArrayList in TextBookModelData calls this to rebuild each element of
     * my_text_book_list.
     */
    public static final Creator<TextBookListData> CREATOR = new Creator<TextBookListData>() {
        @Override
        public TextBookListData createFromParcel(Parcel source) {
            return new TextBookListData(source);
        }

        @Override
        public TextBookListData[] newArray(int size) {
            return new TextBookListData[size];
        }
    };
}
