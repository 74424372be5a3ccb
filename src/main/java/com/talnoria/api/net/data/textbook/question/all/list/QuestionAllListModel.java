/*
 * Wraps a response made of result, result_code and extra_msg strings plus a nested
 * QuestionAllListModelData that holds the list. Parcelling writes the three strings and then the
 * nested object with writeParcelable, which records the object's class name so readParcelable can
 * find the matching CREATOR.
 */
package com.talnoria.api.net.data.textbook.question.all.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.api.net.data.textbook.index.TextBookIndexModelData;

public class QuestionAllListModel implements Parcelable {

    /**
     * The nested payload is null after the no-argument constructor, and after reading a parcel
     * that held null, so callers of getData must handle null.
     */
    public QuestionAllListModelData data;
    public QuestionAllListModelData getData() {
        return data;
    }

    public String result;
    public String getResult() {
        return result;
    }

    public String result_code;
    public String getResult_code() {
        return result_code;
    }

    public String extra_msg;
    public String getExtra_msg() {
        return extra_msg;
    }

    @Override
    public String toString() {
        return "TextBookIndexModel{" +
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

    /**
     * data is written last with writeParcelable, so the constructor must read the three strings
     * first. A null data is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.result_code);
        dest.writeString(this.extra_msg);
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Leaves data and all three strings null.
     */
    public QuestionAllListModel() {
    }

    protected QuestionAllListModel(Parcel in) {
        this.result = in.readString();
        this.result_code = in.readString();
        this.extra_msg = in.readString();
        this.data = in.readParcelable(TextBookIndexModelData.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuestionAllListModel> CREATOR = new Parcelable.Creator<QuestionAllListModel>() {
        @Override
        public QuestionAllListModel createFromParcel(Parcel source) {
            return new QuestionAllListModel(source);
        }

        @Override
        public QuestionAllListModel[] newArray(int size) {
            return new QuestionAllListModel[size];
        }
    };
}
