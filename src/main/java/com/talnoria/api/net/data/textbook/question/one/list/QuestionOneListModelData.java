/*
 * Holds the list of QuestionOneListData rows and parcels it as a typed list. Each element is
 * written through its own writeToParcel and rebuilt through QuestionOneListData.CREATOR.
 */
package com.talnoria.api.net.data.textbook.question.one.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionOneListModelData implements Parcelable {
    public ArrayList<QuestionOneListData> question_one_list;   //문제 정보

    public ArrayList<QuestionOneListData> getQuestion_one_list() {
        return question_one_list;
    }

    @Override
    public String toString() {
        return "QuestionOneListModelData{" +
                "question_one_list=" + question_one_list +
                '}';
    }


    public QuestionOneListModelData() {
    }

    protected QuestionOneListModelData(Parcel in) {
        // Rebuilds a fresh ArrayList from the count and elements that writeTypedList wrote. A null
        // list comes back as null, and an empty one comes back empty.
        question_one_list = in.createTypedArrayList(QuestionOneListData.CREATOR);
    }

    public static final Creator<QuestionOneListModelData> CREATOR = new Creator<QuestionOneListModelData>() {
        @Override
        public QuestionOneListModelData createFromParcel(Parcel in) {
            return new QuestionOneListModelData(in);
        }

        @Override
        public QuestionOneListModelData[] newArray(int size) {
            return new QuestionOneListModelData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No class names are written for the elements, so the reader relies on the CREATOR passed
        // in the constructor.
        dest.writeTypedList(question_one_list);
    }
}
