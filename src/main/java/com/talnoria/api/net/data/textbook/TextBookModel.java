/*
 * Wraps three status strings and a TextBookModelData payload, and moves them through a Parcel in a
 * fixed order. The payload carries the textbook list and the three filter lists, each rebuilt by
 * its own CREATOR.
 */
package com.talnoria.api.net.data.textbook;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBookModel implements Parcelable {
    public TextBookModelData data;
    public String result;
    public String result_code;
    public String extra_msg;

    public TextBookModel() {
    }

    public TextBookModelData getData() {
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
        return "TextBookModel{" +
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
        // Strings go first and data last, and the Parcel constructor reads in this same order. A
        // null string round-trips as null.
        dest.writeString(this.result);
        dest.writeString(this.result_code);
        dest.writeString(this.extra_msg);
        // The class name is written before the object so readParcelable can find its CREATOR. A
        // null data is written as a null name.
        dest.writeParcelable(this.data, flags);
    }

    protected TextBookModel(Parcel in) {
        this.result = in.readString();
        this.result_code = in.readString();
        this.extra_msg = in.readString();
        // Passing TextBookModelData's loader lets the stored class name resolve to an app class. A
        // null name gives back null data.
        this.data = in.readParcelable(TextBookModelData.class.getClassLoader());
    }

    public static final Creator<TextBookModel> CREATOR = new Creator<TextBookModel>() {
        @Override
        public TextBookModel createFromParcel(Parcel source) {
            return new TextBookModel(source);
        }

        @Override
        public TextBookModel[] newArray(int size) {
            return new TextBookModel[size];
        }
    };
}
