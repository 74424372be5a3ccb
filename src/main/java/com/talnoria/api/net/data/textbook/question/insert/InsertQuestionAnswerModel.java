/*
 * Carries only the result, result_code and extra_msg strings, with no data payload. It parcels
 * them in the fixed order result, result_code, extra_msg.
 */
package com.talnoria.api.net.data.textbook.question.insert;

import android.os.Parcel;
import android.os.Parcelable;

public class InsertQuestionAnswerModel implements Parcelable {
    public String result;      //결과
    public String result_code;     //결과 코드
    public String extra_msg;   //추가 메시지

    public String getExtra_msg() {
        return extra_msg;
    }

    public String getResult() {
        return result;
    }

    public String getResult_code() {return result_code;}

    @Override
    public String toString() {
        // Prints extra_msg first. It is for debugging only and does not depend on the parcel
        // order.
        return "InsertQuestionAnswerModel{" +
                "extra_msg='" + extra_msg + '\'' +
                ", result='" + result + '\'' +
                ", result_code='" + result_code + '\'' +
                '}';
    }

    public InsertQuestionAnswerModel() {
    }

    protected InsertQuestionAnswerModel(Parcel in) {
        // Reads in the same order as writeToParcel. Swapping two lines on one side swaps the
        // values, for example leaving result with result_code's text.
        result = in.readString();
        result_code = in.readString();
        extra_msg = in.readString();
    }

    public static final Creator<InsertQuestionAnswerModel> CREATOR = new Creator<InsertQuestionAnswerModel>() {
        @Override
        public InsertQuestionAnswerModel createFromParcel(Parcel in) {
            return new InsertQuestionAnswerModel(in);
        }

        @Override
        public InsertQuestionAnswerModel[] newArray(int size) {
            return new InsertQuestionAnswerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written and restored as null, so an unset field survives the round
        // trip.
        dest.writeString(result);
        dest.writeString(result_code);
        dest.writeString(extra_msg);
    }
}
