/*
 * Represents one lecture group: class name, group number, lecture name and a list of
 * SelectIndexListData rows, all parcelable as one unit. writeToParcel emits the three strings and
 * then the typed list, and the Parcel constructor reads them back in the same sequence. Each row
 * is rebuilt through SelectIndexListData.CREATOR.
 */
package com.talnoria.api.net.data.vod.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SelectLectrueListData implements Parcelable {
    public static final Creator<SelectLectrueListData> CREATOR = new Creator<SelectLectrueListData>() {
        @Override
        public SelectLectrueListData createFromParcel(Parcel source) {
            return new SelectLectrueListData(source);
        }

        @Override
        public SelectLectrueListData[] newArray(int size) {
            return new SelectLectrueListData[size];
        }
    };
    public String clss_nm;
    public String vdeo_idex_grop_no;
    public String lctr_nm;
    public ArrayList<SelectIndexListData> select_index;

    public SelectLectrueListData() {
    }

    public String getClss_nm() {
        return clss_nm;
    }

    public String getLctr_nm() {
        return lctr_nm;
    }

    public ArrayList<SelectIndexListData> getSelect_index() {
        return select_index;
    }

    public String getVdeo_idex_grop_no() {
        return vdeo_idex_grop_no;
    }

    @Override
    public String toString() {
        return "SelectLectrueListData{" +
                "clss_nm='" + clss_nm + '\'' +
                ", vdeo_idex_grop_no='" + vdeo_idex_grop_no + '\'' +
                ", lctr_nm='" + lctr_nm + '\'' +
                ", select_index=" + select_index +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clss_nm);
        dest.writeString(this.vdeo_idex_grop_no);
        dest.writeString(this.lctr_nm);
        // writeTypedList writes the element count and then each row through its own writeToParcel;
        // a null list is recorded so that it reads back as null.
        dest.writeTypedList(this.select_index);
    }

    protected SelectLectrueListData(Parcel in) {
        this.clss_nm = in.readString();
        this.vdeo_idex_grop_no = in.readString();
        this.lctr_nm = in.readString();
        // The rows are rebuilt with SelectIndexListData.CREATOR, so each row's own field order
        // must also stay in step with its writer.
        this.select_index = in.createTypedArrayList(SelectIndexListData.CREATOR);
    }
}
