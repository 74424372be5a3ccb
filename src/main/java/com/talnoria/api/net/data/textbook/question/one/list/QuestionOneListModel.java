/*
 * Wraps the result, result_code and extra_msg strings together with a nested
 * QuestionOneListModelData, and makes the whole tree Parcelable. The three strings are written
 * first and the nested object last, and the Parcel constructor reads them back in that same
 * sequence.
 */
package com.talnoria.api.net.data.textbook.question.one.list;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionOneListModel implements Parcelable {
    public QuestionOneListModelData data;
    public String result;      //결과
    public String result_code;     //결과 코드
    public String extra_msg;   //추가 메시지

    public QuestionOneListModelData getData() {
        return data;
    }

    public String getExtra_msg() {
        return extra_msg;
    }

    public String getResult() {
        return result;
    }

    public String getResult_code() {return result_code;}

    @Override
    public String toString() {
        return "QuestionOneListModel{" +
                "data=" + data +
                ", result='" + result + '\'' +
                ", result_code='" + result_code + '\'' +
                ", extra_msg='" + extra_msg + '\'' +
                '}';
    }

    public QuestionOneListModel() {
    }

    protected QuestionOneListModel(Parcel in) {
        result = in.readString();
        result_code = in.readString();
        extra_msg = in.readString();
        // Reads the nested object last, matching writeToParcel. Using QuestionOneListModelData's
        // own class loader lets readParcelable find its CREATOR, and a data field written as null
        // comes back as null.
        data = in.readParcelable(QuestionOneListModelData.class.getClassLoader());
    }

    public static final Creator<QuestionOneListModel> CREATOR = new Creator<QuestionOneListModel>() {
        @Override
        public QuestionOneListModel createFromParcel(Parcel in) {
            return new QuestionOneListModel(in);
        }

        @Override
        public QuestionOneListModel[] newArray(int size) {
            return new QuestionOneListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(result_code);
        dest.writeString(extra_msg);
        // writeParcelable records the class name before the contents, which is what readParcelable
        // uses to locate CREATOR. The flags are forwarded unchanged.
        dest.writeParcelable(data, flags);
    }
}
