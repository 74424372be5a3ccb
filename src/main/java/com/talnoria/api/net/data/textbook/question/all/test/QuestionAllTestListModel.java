/*
 * Bundles the result, result_code and extra_msg strings with a nested
 * QuestionAllTestListModelData, and makes the whole tree Parcelable. writeToParcel writes the
 * three strings and then the nested object, and the Parcel constructor reads them in that same
 * order. The nested data must therefore stay last on both sides.
 */
package com.talnoria.api.net.data.textbook.question.all.test;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionAllTestListModel implements Parcelable {
    public QuestionAllTestListModelData data;
    public String result;      //결과
    public String result_code;     //결과 코드
    public String extra_msg;   //추가 메시지

    public QuestionAllTestListModelData getData() {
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
        return "QuestionAllTestListModel{" +
                "data=" + data +
                ", result='" + result + '\'' +
                ", result_code='" + result_code + '\'' +
                ", extra_msg='" + extra_msg + '\'' +
                '}';
    }

    public QuestionAllTestListModel() {
    }

    protected QuestionAllTestListModel(Parcel in) {
        result = in.readString();
        result_code = in.readString();
        extra_msg = in.readString();
        // readParcelable needs a class loader that can find QuestionAllTestListModelData, and
        // passing that class's own loader lets it be rebuilt through its CREATOR. If data was null
        // when written, this returns null.
        data = in.readParcelable(QuestionAllTestListModelData.class.getClassLoader());
    }

    public static final Creator<QuestionAllTestListModel> CREATOR = new Creator<QuestionAllTestListModel>() {
        @Override
        public QuestionAllTestListModel createFromParcel(Parcel in) {
            return new QuestionAllTestListModel(in);
        }

        @Override
        public QuestionAllTestListModel[] newArray(int size) {
            return new QuestionAllTestListModel[size];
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
        // writeParcelable stores the class name ahead of the contents so that readParcelable can
        // locate CREATOR. The flags are passed on unchanged.
        dest.writeParcelable(data, flags);
    }
}
