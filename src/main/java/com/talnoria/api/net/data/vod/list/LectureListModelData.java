/*
 * Groups two typed lists, lecture entries and textbook index entries, and parcels them as nested
 * Parcelables. The stream carries text_book_index_nm first and select_lectrue second, the reverse
 * of the declaration order. The Parcel constructor reads them in that same order.
 */
package com.talnoria.api.net.data.vod.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LectureListModelData implements Parcelable {
    public static final Creator<LectureListModelData> CREATOR = new Creator<LectureListModelData>() {
        @Override
        public LectureListModelData createFromParcel(Parcel source) {
            return new LectureListModelData(source);
        }

        @Override
        public LectureListModelData[] newArray(int size) {
            return new LectureListModelData[size];
        }
    };
    public ArrayList<SelectLectrueListData> select_lectrue;
    public ArrayList<TextBookIndexListData> text_book_index_nm;

    public LectureListModelData() {
    }

    public ArrayList<SelectLectrueListData> getSelect_lectrue() {
        return select_lectrue;
    }

    public ArrayList<TextBookIndexListData> getText_book_index_nm() {
        return text_book_index_nm;
    }

    @Override
    public String toString() {
        return "LectureListModelData{" +
                "select_lectrue=" + select_lectrue +
                ", text_book_index_nm=" + text_book_index_nm +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor: swapping only one side would
        // rebuild each list from the other list's bytes.
        dest.writeTypedList(this.text_book_index_nm);
        dest.writeTypedList(this.select_lectrue);
    }

    protected LectureListModelData(Parcel in) {
        // createTypedArrayList gives back null when writeTypedList was handed a null list, so a
        // missing list stays null after a round trip rather than becoming empty.
        this.text_book_index_nm = in.createTypedArrayList(TextBookIndexListData.CREATOR);
        this.select_lectrue = in.createTypedArrayList(SelectLectrueListData.CREATOR);
    }
}
