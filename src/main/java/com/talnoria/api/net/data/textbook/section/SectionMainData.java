/*
 * Holds one textbook section entry as six String fields and lets Android pass it between
 * components as a Parcel. writeToParcel writes the fields in a fixed order, and the protected
 * constructor, reached through CREATOR, reads them back in that same order. SectionMainModel
 * carries a list of these entries and rebuilds each one through this class's CREATOR.
 */
package com.talnoria.api.net.data.textbook.section;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionMainData implements Parcelable {
    public String atch_file_path;//위한 본문 pdf 파일 경로(Server)
    public String txbk_no;//교재 번호
    public String txbk_idex_no;//교재 색인 번호
    public String clear_cnt;//해당 교재에 대해 진행한 통과 회수
    public String atch_file_serv_nm;//해당 위한 본문 pdf 파일 서버 명(파일명)
    public String atch_file_size;//해당 위한 본문 pdf 파일 용량 정보(byte)

    public SectionMainData() {
    }

    /**
     * Reads follow the write order in writeToParcel, not the order the fields are declared in:
     * atch_file_path is declared first but comes fourth here. Moving one read without its matching
     * write shifts every later value into the wrong field.
     */
    protected SectionMainData(Parcel in) {
        txbk_no = in.readString();
        txbk_idex_no = in.readString();
        clear_cnt = in.readString();
        atch_file_path = in.readString();
        atch_file_serv_nm = in.readString();
        atch_file_size = in.readString();
    }

    /**
     * Rebuilds single entries and also each element when SectionMainModel calls
     * createTypedArrayList; newArray only allocates an array whose slots are all null.
     */
    public static final Creator<SectionMainData> CREATOR = new Creator<SectionMainData>() {
        @Override
        public SectionMainData createFromParcel(Parcel in) {
            return new SectionMainData(in);
        }

        @Override
        public SectionMainData[] newArray(int size) {
            return new SectionMainData[size];
        }
    };

    public String getAtch_file_path() {
        return atch_file_path;
    }

    public String getAtch_file_serv_nm() {
        return atch_file_serv_nm;
    }

    public String getAtch_file_size() {
        return atch_file_size;
    }

    public String getClear_cnt() {
        return clear_cnt;
    }

    public String getTxbk_idex_no() {
        return txbk_idex_no;
    }

    public String getTxbk_no() {
        return txbk_no;
    }

    @Override
    public String toString() {
        return "SectionMainData{" +
                "atch_file_path='" + atch_file_path + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                ", txbk_idex_no='" + txbk_idex_no + '\'' +
                ", clear_cnt='" + clear_cnt + '\'' +
                ", atch_file_serv_nm='" + atch_file_serv_nm + '\'' +
                ", atch_file_size='" + atch_file_size + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field survives the round trip, because writeString records null and readString
     * returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txbk_no);
        dest.writeString(txbk_idex_no);
        dest.writeString(clear_cnt);
        dest.writeString(atch_file_path);
        dest.writeString(atch_file_serv_nm);
        dest.writeString(atch_file_size);
    }
}
