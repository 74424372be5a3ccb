/*
 * Holds four lists: textbook entries, plus filter lists of teacher, subject and type pairs, each
 * parcelled as a typed list. Writes and reads go list by list in one order, and each element is
 * handled by its own class's writeToParcel and CREATOR.
 */
package com.talnoria.api.net.data.textbook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TextBookModelData implements Parcelable {
    public ArrayList<TextBookListData> my_text_book_list;
    public ArrayList<TeacherFilterData> tcer_filter_list;
    public ArrayList<SubjectFilterData> sbjt_filter_list;
    public ArrayList<TypeFilterData> type_filter_list;

    public TextBookModelData() {
    }

    /**
     * Returns the field itself, not a copy, so a change made through the result changes this
     * object.
     */
    public ArrayList<TextBookListData> getMy_text_book_list() {
        return my_text_book_list;
    }

    public ArrayList<SubjectFilterData> getSbjt_filter_list() {
        return sbjt_filter_list;
    }

    public ArrayList<TeacherFilterData> getTcer_filter_list() {
        return tcer_filter_list;
    }

    public ArrayList<TypeFilterData> getType_filter_list() {
        return type_filter_list;
    }

    @Override
    public String toString() {
        return "TextBookModelData{" +
                "my_text_book_list=" + my_text_book_list +
                ", tcer_filter_list=" + tcer_filter_list +
                ", sbjt_filter_list=" + sbjt_filter_list +
                ", type_filter_list=" + type_filter_list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is my_text_book_list, tcer_filter_list, sbjt_filter_list, then
        // type_filter_list. Typed lists carry no class names, so reading with a CREATOR out of
        // step would parse one type's values as another.
        dest.writeTypedList(this.my_text_book_list);
        dest.writeTypedList(this.tcer_filter_list);
        dest.writeTypedList(this.sbjt_filter_list);
        // Each list is prefixed by its size, or -1 when null, so a null list comes back null
        // rather than empty.
        dest.writeTypedList(this.type_filter_list);
    }

    protected TextBookModelData(Parcel in) {
        // Each CREATOR must match the list written at the same position in writeToParcel.
        this.my_text_book_list = in.createTypedArrayList(TextBookListData.CREATOR);
        this.tcer_filter_list = in.createTypedArrayList(TeacherFilterData.CREATOR);
        this.sbjt_filter_list = in.createTypedArrayList(SubjectFilterData.CREATOR);
        this.type_filter_list = in.createTypedArrayList(TypeFilterData.CREATOR);
    }

    public static final Creator<TextBookModelData> CREATOR = new Creator<TextBookModelData>() {
        @Override
        public TextBookModelData createFromParcel(Parcel source) {
            return new TextBookModelData(source);
        }

        @Override
        public TextBookModelData[] newArray(int size) {
            return new TextBookModelData[size];
        }
    };
}
