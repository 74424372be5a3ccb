/*
 * Holds the list of QuestionAllTestListData rows and parcels it as a typed list. Each element is
 * written by its own writeToParcel and rebuilt through QuestionAllTestListData.CREATOR.
 */
package com.talnoria.api.net.data.textbook.question.all.test;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionAllTestListModelData implements Parcelable{
    public ArrayList<QuestionAllTestListData> all_question_answer_list;   //문제 정보

    public ArrayList<QuestionAllTestListData> getAll_question_answer_list() {
        return all_question_answer_list;
    }

    @Override
    public String toString() {
        return "QuestionAllTestListModelData{" +
                "all_question_answer_list=" + all_question_answer_list +
                '}';
    }

    public QuestionAllTestListModelData() {
    }

    protected QuestionAllTestListModelData(Parcel in) {
        // createTypedArrayList reads the count written by writeTypedList and builds a new
        // ArrayList. A list written as null comes back as null, and an empty list comes back
        // empty.
        all_question_answer_list = in.createTypedArrayList(QuestionAllTestListData.CREATOR);
    }

    public static final Creator<QuestionAllTestListModelData> CREATOR = new Creator<QuestionAllTestListModelData>() {
        @Override
        public QuestionAllTestListModelData createFromParcel(Parcel in) {
            return new QuestionAllTestListModelData(in);
        }

        @Override
        public QuestionAllTestListModelData[] newArray(int size) {
            return new QuestionAllTestListModelData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes no class names, so the reader must already know the element type.
        // That is why the constructor passes QuestionAllTestListData.CREATOR.
        dest.writeTypedList(all_question_answer_list);
    }
}
