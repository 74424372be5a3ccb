/*
 * A pair of strings, sbjt_cd and sbjt_nm, with getters, setters and Parcel support.
 * TextBookModelData keeps a list of these as sbjt_filter_list.
 */
package com.talnoria.api.net.data.textbook;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectFilterData implements Parcelable {
    public String sbjt_cd;
    public String sbjt_nm;

    public SubjectFilterData() {
    }

    /**
     * Assigns both fields without any check, so either may be null. A null survives parcelling as
     * null.
     */
    public SubjectFilterData(String sbjt_cd, String sbjt_nm) {
        this.sbjt_cd = sbjt_cd;
        this.sbjt_nm = sbjt_nm;
    }

    public String getSbjt_cd() {
        return sbjt_cd;
    }

    public String getSbjt_nm() {
        return sbjt_nm;
    }

    public void setSbjt_cd(String sbjt_cd) {
        this.sbjt_cd = sbjt_cd;
    }

    public void setSbjt_nm(String sbjt_nm) {
        this.sbjt_nm = sbjt_nm;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example sbjt_nm='null'.
        return "SubjectFilterData{" +
                "sbjt_cd='" + sbjt_cd + '\'' +
                ", sbjt_nm='" + sbjt_nm + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, sbjt_cd then sbjt_nm, must match the reads in the Parcel constructor
        // below.
        dest.writeString(this.sbjt_cd);
        dest.writeString(this.sbjt_nm);
    }

    protected SubjectFilterData(Parcel in) {
        this.sbjt_cd = in.readString();
        this.sbjt_nm = in.readString();
    }

    /**
     * TextBookModelData's createTypedArrayList calls this to rebuild each element of
     * sbjt_filter_list.
     */
    public static final Creator<SubjectFilterData> CREATOR = new Creator<SubjectFilterData>() {
        @Override
        public SubjectFilterData createFromParcel(Parcel source) {
            return new SubjectFilterData(source);
        }

        @Override
        public SubjectFilterData[] newArray(int size) {
            return new SubjectFilterData[size];
        }
    };
}
