/*
 * Wraps the server reply for textbook sections: three status strings plus a list of
 * SectionMainData, all passable as a Parcel. writeToParcel writes result, result_code and
 * extra_msg, then the list, and the protected constructor reads them back in that order, using
 * SectionMainData.CREATOR to rebuild each list item.
 */
package com.talnoria.api.net.data.textbook.section;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SectionMainModel implements Parcelable {
    public String result;
    public String result_code;
    public String extra_msg;
    public ArrayList<SectionMainData> data;

    public SectionMainModel() {
    }

    protected SectionMainModel(Parcel in) {
        result = in.readString();
        result_code = in.readString();
        extra_msg = in.readString();
        // A list that was null when written comes back as null, not as an empty list, so getData
        // can return null.
        data = in.createTypedArrayList(SectionMainData.CREATOR);
    }

    public static final Creator<SectionMainModel> CREATOR = new Creator<SectionMainModel>() {
        @Override
        public SectionMainModel createFromParcel(Parcel in) {
            return new SectionMainModel(in);
        }

        @Override
        public SectionMainModel[] newArray(int size) {
            return new SectionMainModel[size];
        }
    };

    public ArrayList<SectionMainData> getData() {
        return data;
    }

    public String getExtra_msg() {
        return extra_msg;
    }

    public String getResult() {
        return result;
    }

    public String getResult_code() {
        return result_code;
    }

    @Override
    public String toString() {
        return "SectionMainModel{" +
                "data=" + data +
                ", result='" + result + '\'' +
                ", result_code='" + result_code + '\'' +
                ", extra_msg='" + extra_msg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(result_code);
        dest.writeString(extra_msg);
        // writeTypedList writes the size and then each element through its own writeToParcel; it
        // has to stay last to match the read order.
        dest.writeTypedList(data);
    }
}
