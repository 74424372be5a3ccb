/*
 * Represents one index row of a lecture: name, number, remark, start and end time strings, plus an
 * int itemType. It is rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor handle the five strings and then the int, in matching order. The two-argument
 * constructor builds a row that carries only a name and a type.
 */
package com.talnoria.api.net.data.vod.list;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectIndexListData implements Parcelable {

    public static final Creator<SelectIndexListData> CREATOR = new Creator<SelectIndexListData>() {
        @Override
        public SelectIndexListData createFromParcel(Parcel source) {
            return new SelectIndexListData(source);
        }

        @Override
        public SelectIndexListData[] newArray(int size) {
            return new SelectIndexListData[size];
        }
    };
    public String vdeo_idex_detl_nm;
    public String vdeo_idex_detl_no;
    public String idex_remk;
    public String st_time;
    public String ed_time;
    /**
     * Instances made with the no-argument constructor keep 2 unless the field is assigned later;
     * the Parcel constructor and the two-argument constructor overwrite it.
     */
    public int itemType = 2;

    public SelectIndexListData() {
    }


    protected SelectIndexListData(Parcel in) {
        this.vdeo_idex_detl_nm = in.readString();
        this.vdeo_idex_detl_no = in.readString();
        this.idex_remk = in.readString();
        this.st_time = in.readString();
        this.ed_time = in.readString();
        this.itemType = in.readInt();
    }

    /**
     * Only the name and itemType are set here, so number, remark and both times stay null; a
     * parcel round trip then writes and reads those nulls.
     */
    public SelectIndexListData(String str, int itemType) {
        this.vdeo_idex_detl_nm = str;
        this.itemType =itemType;
    }

    public String getEd_time() {
        return ed_time;
    }

    public String getIdex_remk() {
        return idex_remk;
    }

    public String getSt_time() {
        return st_time;
    }

    public String getVdeo_idex_detl_nm() {
        return vdeo_idex_detl_nm;
    }

    public int getItemType() {
        return itemType;
    }

    public String getVdeo_idex_detl_no() {
        return vdeo_idex_detl_no;
    }

    @Override
    public String toString() {
        return "SelectIndexListData{" +
                "ed_time='" + ed_time + '\'' +
                ", vdeo_idex_detl_nm='" + vdeo_idex_detl_nm + '\'' +
                ", vdeo_idex_detl_no='" + vdeo_idex_detl_no + '\'' +
                ", idex_remk='" + idex_remk + '\'' +
                ", st_time='" + st_time + '\'' +
                ", st_time='" + st_time + '\'' +
                ", itemType=" + itemType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vdeo_idex_detl_nm);
        dest.writeString(this.vdeo_idex_detl_no);
        dest.writeString(this.idex_remk);
        dest.writeString(this.st_time);
        dest.writeString(this.ed_time);
        // itemType is written last as an int, after the five strings, and the Parcel constructor
        // reads it last with readInt to match.
        dest.writeInt(this.itemType);
    }
}
