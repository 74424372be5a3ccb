/*
 * Wraps one question view response: three status strings plus a QuestionViewModelData payload with
 * the question lists. It uses the same layout as the textbook index wrapper, with the strings
 * first and the nested payload last, and the Parcel constructor must read in that same order.
 */
package com.talnoria.api.net.data.textbook.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.api.net.data.textbook.index.TextBookIndexModelData;

public class QuestionViewModel implements Parcelable {

    public QuestionViewModelData data;
    public String result;
    public String result_code;
    public String extra_msg;

    public QuestionViewModel() {
    }

    public QuestionViewModelData getData() {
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are positional, so result, result_code and extra_msg must keep this
        // order both here and in the Parcel constructor.
        dest.writeString(this.result);
        dest.writeString(this.result_code);
        dest.writeString(this.extra_msg);
        // flags are passed on to the nested writeToParcel. A null data is written as a null marker
        // and comes back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected QuestionViewModel(Parcel in) {
        this.result = in.readString();
        this.result_code = in.readString();
        this.extra_msg = in.readString();
        // readParcelable reads the class name stored by writeParcelable, loads that class through
        // the given class loader, and then uses its CREATOR to rebuild the payload.
        this.data = in.readParcelable(TextBookIndexModelData.class.getClassLoader());
    }

    public static final Creator<QuestionViewModel> CREATOR =
            new Creator<QuestionViewModel>() {
                @Override
                public QuestionViewModel createFromParcel(Parcel source) {
                    return new QuestionViewModel(source);
                }

                @Override
                public QuestionViewModel[] newArray(int size) {
                    return new QuestionViewModel[size];
                }
            };
}
