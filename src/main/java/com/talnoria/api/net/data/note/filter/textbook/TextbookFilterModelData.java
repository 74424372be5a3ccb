/*
 * Carries wrong_search_list, a list of TextbookFilterData, through a Parcel. Each element's own
 * writeToParcel writes it, and that class's CREATOR reads it back.
 */
package com.talnoria.api.net.data.note.filter.textbook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TextbookFilterModelData implements Parcelable {
    public ArrayList<TextbookFilterData> wrong_search_list;

    public TextbookFilterModelData() {
    }

    public ArrayList<TextbookFilterData> getWrong_search_list() {
        return wrong_search_list;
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
        // writeTypedList writes the element count and then each element without its class name. A
        // null list is written as a count of -1.
        dest.writeTypedList(this.wrong_search_list);
    }

    protected TextbookFilterModelData(Parcel in) {
        // Reads the count and rebuilds that many elements with the given CREATOR. A count of -1
        // gives null, and a count of 0 gives an empty ArrayList.
        this.wrong_search_list = in.createTypedArrayList(TextbookFilterData.CREATOR);
    }

    public static final Parcelable.Creator<TextbookFilterModelData> CREATOR = new Parcelable.Creator<TextbookFilterModelData>() {
        @Override
        public TextbookFilterModelData createFromParcel(Parcel source) {
            return new TextbookFilterModelData(source);
        }

        @Override
        public TextbookFilterModelData[] newArray(int size) {
            return new TextbookFilterModelData[size];
        }
    };
}
