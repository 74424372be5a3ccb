/*
 * Wraps the vocabulary reply: three status strings and one VocaModelData that holds the vocabulary
 * sets and filter lists. writeToParcel writes the three strings and then the nested object, and
 * the protected constructor reads them back in the same order through CREATOR.
 */
package com.talnoria.api.net.data.voca;

import android.os.Parcel;
import android.os.Parcelable;

public class VocaModel implements Parcelable {
    public String result;
    public String result_code;
    public String extra_msg;

    public VocaModelData data;

    public VocaModel() {
    }

    protected VocaModel(Parcel in) {
        result = in.readString();
        result_code = in.readString();
        extra_msg = in.readString();
        // The nested object is rebuilt from the class name that writeParcelable stored; if data
        // was null when written, it is null here as well.
        data = in.readParcelable(VocaListData.class.getClassLoader());
    }

    public static final Creator<VocaModel> CREATOR = new Creator<VocaModel>() {
        @Override
        public VocaModel createFromParcel(Parcel in) {
            return new VocaModel(in);
        }

        @Override
        public VocaModel[] newArray(int size) {
            return new VocaModel[size];
        }
    };

    /**
     * Can be null when the written model had no data, so callers need a null check before reaching
     * the lists.
     */
    public VocaModelData getData() {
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
        dest.writeString(result);
        dest.writeString(result_code);
        dest.writeString(extra_msg);
        // writeParcelable stores data's class name and then calls data's own writeToParcel with
        // the same flags; null data writes only a null marker.
        dest.writeParcelable(data, flags);
    }
}
