/*
 * Wraps the list of QuestionAllListData entries that QuestionAllListModel carries as its data
 * field. A Parcel stores only that list, as a typed list whose items are rebuilt by
 * QuestionAllListData.CREATOR.
 */
package com.talnoria.api.net.data.textbook.question.all.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionAllListModelData implements Parcelable {

    /**
     * Leaves question_all_list null, so callers that iterate getQuestion_all_list must handle
     * null.
     */
    public QuestionAllListModelData () {

    }

    public ArrayList<QuestionAllListData> question_all_list;
    public ArrayList<QuestionAllListData> getQuestion_all_list() {
        return question_all_list;
    }

    @Override
    public String toString() {
        return "QuestionAllListModelData{" +
                "question_all_list=" + question_all_list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null list is written as -1 and read back as null, while an empty list is written with
     * count 0 and comes back as an empty ArrayList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.question_all_list);
    }

    protected QuestionAllListModelData(Parcel in) {
        this.question_all_list = in.createTypedArrayList(QuestionAllListData.CREATOR);
    }

    public static final Parcelable.Creator<QuestionAllListModelData> CREATOR = new Parcelable.Creator<QuestionAllListModelData>() {
        @Override
        public QuestionAllListModelData createFromParcel(Parcel source) {
            return new QuestionAllListModelData(source);
        }

        @Override
        public QuestionAllListModelData[] newArray(int size) {
            return new QuestionAllListModelData[size];
        }
    };
}
