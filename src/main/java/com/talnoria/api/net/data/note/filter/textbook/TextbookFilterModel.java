/*
 * Wraps three status strings and a TextbookFilterModelData payload, all passable through a Parcel.
 * writeToParcel and the Parcel constructor follow the same order, strings first and the nested
 * object last. The nested object's own CREATOR then rebuilds its list of TextbookFilterData.
 */
package com.talnoria.api.net.data.note.filter.textbook;

import android.os.Parcel;
import android.os.Parcelable;

public class TextbookFilterModel implements Parcelable {
    public TextbookFilterModelData data;
    public String result;
    public String result_code;
    public String extra_msg;

    public TextbookFilterModel() {
    }

    public TextbookFilterModelData getData() {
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
        return "SubjectFilterModel{" +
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
        // A null string is written as a null marker and read back as null, so unset status fields
        // survive the round trip unchanged.
        dest.writeString(this.result);
        dest.writeString(this.result_code);
        dest.writeString(this.extra_msg);
        // writeParcelable stores the class name ahead of the object, so a null data is written as
        // a null name and comes back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected TextbookFilterModel(Parcel in) {
        this.result = in.readString();
        this.result_code = in.readString();
        this.extra_msg = in.readString();
        // Passing this class's loader lets the Parcel resolve the stored class name to an app
        // class rather than a framework one.
        this.data = in.readParcelable(TextbookFilterModelData.class.getClassLoader());
    }

    public static final Creator<TextbookFilterModel> CREATOR = new Creator<TextbookFilterModel>() {
        @Override
        public TextbookFilterModel createFromParcel(Parcel source) {
            return new TextbookFilterModel(source);
        }

        @Override
        public TextbookFilterModel[] newArray(int size) {
            return new TextbookFilterModel[size];
        }
    };
}
