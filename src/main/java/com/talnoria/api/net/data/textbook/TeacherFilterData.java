/*
 * A pair of strings, tcer_cd and tcer_nm, with getters, setters and Parcel support.
 * TextBookModelData keeps a list of these as tcer_filter_list.
 */
package com.talnoria.api.net.data.textbook;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherFilterData implements Parcelable {
    public String tcer_cd;
    public String tcer_nm;

    public TeacherFilterData() {
    }

    /**
     * Assigns both fields without any check, so either may be null, and a null is carried through
     * the Parcel unchanged.
     */
    public TeacherFilterData(String tcer_cd, String tcer_nm) {
        this.tcer_cd = tcer_cd;
        this.tcer_nm = tcer_nm;
    }

    @Override
    public String toString() {
        return "TeacherFilterData{" +
                "tcer_cd='" + tcer_cd + '\'' +
                ", tcer_nm='" + tcer_nm + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    public String getTcer_cd() {
        return tcer_cd;
    }

    public void setTcer_cd(String tcer_cd) {
        this.tcer_cd = tcer_cd;
    }

    public String getTcer_nm() {
        return tcer_nm;
    }

    public void setTcer_nm(String tcer_nm) {
        this.tcer_nm = tcer_nm;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // tcer_cd is written before tcer_nm. The constructor below must read in that order, or the
        // code and the name trade places.
        dest.writeString(this.tcer_cd);
        dest.writeString(this.tcer_nm);
    }

    protected TeacherFilterData(Parcel in) {
        this.tcer_cd = in.readString();
        this.tcer_nm = in.readString();
    }

    /**
     * TextBookModelData's createTypedArrayList calls this to rebuild each element of
     * tcer_filter_list.
     */
    public static final Creator<TeacherFilterData> CREATOR = new Creator<TeacherFilterData>() {
        @Override
        public TeacherFilterData createFromParcel(Parcel source) {
            return new TeacherFilterData(source);
        }

        @Override
        public TeacherFilterData[] newArray(int size) {
            return new TeacherFilterData[size];
        }
    };
}
