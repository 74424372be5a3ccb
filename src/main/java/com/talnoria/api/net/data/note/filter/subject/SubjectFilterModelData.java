/*
 * Holds wrong_search_list of SubjectFilterData entries and parcels it as a typed list, handing
 * each element to SubjectFilterData's writeToParcel and CREATOR.
 */
package com.talnoria.api.net.data.note.filter.subject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubjectFilterModelData implements Parcelable {

    public ArrayList<SubjectFilterData> wrong_search_list;

    public ArrayList<SubjectFilterData> getWrong_search_list() {
        return wrong_search_list;
    }

    public SubjectFilterModelData() {
    }

    @Override
    public String toString() {
        return "SubjectFilterModelData{" +
                "wrong_search_list=" + wrong_search_list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count, then each entry. A null list is written as count -1 and read
        // back as null; an empty list is read back as an empty list.
        dest.writeTypedList(this.wrong_search_list);
    }

    protected SubjectFilterModelData(Parcel in) {
        // Reads the count written above and calls SubjectFilterData.CREATOR once per entry, so the
        // CREATOR passed must match the element type that was written.
        this.wrong_search_list = in.createTypedArrayList(SubjectFilterData.CREATOR);
    }

    public static final Parcelable.Creator<SubjectFilterModelData> CREATOR = new Parcelable.Creator<SubjectFilterModelData>() {
        @Override
        public SubjectFilterModelData createFromParcel(Parcel source) {
            return new SubjectFilterModelData(source);
        }

        @Override
        public SubjectFilterModelData[] newArray(int size) {
            return new SubjectFilterModelData[size];
        }
    };
}
