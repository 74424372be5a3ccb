/*
 * A pair of strings, type_cd and type_nm, with getters, setters and Parcel support.
 * TextBookModelData keeps a list of these as type_filter_list.
 */
package com.talnoria.api.net.data.textbook;

import android.os.Parcel;
import android.os.Parcelable;

public class TypeFilterData implements Parcelable {
    public String type_cd;
    public String type_nm;

    public TypeFilterData() {
    }

    /**
     * Assigns both fields without any check, so either may be null. A null survives parcelling as
     * null.
     */
    public TypeFilterData(String type_cd, String type_nm) {
        this.type_cd = type_cd;
        this.type_nm = type_nm;
    }

    public String getType_cd() {
        return type_cd;
    }

    public String getType_nm() {
        return type_nm;
    }

    public void setType_cd(String type_cd) {
        this.type_cd = type_cd;
    }

    public void setType_nm(String type_nm) {
        this.type_nm = type_nm;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example type_cd='null'.
        return "TypeFilterData{" +
                "type_cd='" + type_cd + '\'' +
                ", type_nm='" + type_nm + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type_cd is written before type_nm, and the constructor below must read in that same
        // order.
        dest.writeString(this.type_cd);
        dest.writeString(this.type_nm);
    }

    protected TypeFilterData(Parcel in) {
        this.type_cd = in.readString();
        this.type_nm = in.readString();
    }

    /**
     * TextBookModelData's createTypedArrayList calls this to rebuild each element of
     * type_filter_list.
     */
    public static final Creator<TypeFilterData> CREATOR = new Creator<TypeFilterData>() {
        @Override
        public TypeFilterData createFromParcel(Parcel source) {
            return new TypeFilterData(source);
        }

        @Override
        public TypeFilterData[] newArray(int size) {
            return new TypeFilterData[size];
        }
    };
}
