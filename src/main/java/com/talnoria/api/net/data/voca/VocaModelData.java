/*
 * Groups the four lists from a vocabulary reply: the vocabulary sets plus teacher, subject and
 * type filter lists, whose element types come from the textbook package. Each list is written with
 * writeTypedList and read back with its element type's CREATOR, in one fixed order. VocaModel
 * nests an instance of this class as its data field.
 */
package com.talnoria.api.net.data.voca;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.api.net.data.textbook.SubjectFilterData;
import com.talnoria.api.net.data.textbook.TeacherFilterData;
import com.talnoria.api.net.data.textbook.TypeFilterData;

import java.util.ArrayList;

public class VocaModelData implements Parcelable {

    public ArrayList<VocaListData> textbook_voca_list; //목록
    public ArrayList<TeacherFilterData> tcer_filter_list;
    public ArrayList<SubjectFilterData> sbjt_filter_list;
    public ArrayList<TypeFilterData> type_filter_list;

    public VocaModelData() {
    }

    /**
     * The order must match writeToParcel: vocabulary sets, teacher filters, subject filters, type
     * filters. Each createTypedArrayList returns null for a list that was null when written.
     */
    protected VocaModelData(Parcel in) {
        textbook_voca_list = in.createTypedArrayList(VocaListData.CREATOR);
        tcer_filter_list = in.createTypedArrayList(TeacherFilterData.CREATOR);
        sbjt_filter_list = in.createTypedArrayList(SubjectFilterData.CREATOR);
        type_filter_list = in.createTypedArrayList(TypeFilterData.CREATOR);
    }

    public static final Creator<VocaModelData> CREATOR = new Creator<VocaModelData>() {
        @Override
        public VocaModelData createFromParcel(Parcel in) {
            return new VocaModelData(in);
        }

        @Override
        public VocaModelData[] newArray(int size) {
            return new VocaModelData[size];
        }
    };

    /**
     * Returns the list object itself, so changes the caller makes to it show up in this object
     * too.
     */
    public ArrayList<VocaListData> get_voca_list() {
        return textbook_voca_list;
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
        return "VocaModelData{" +
                "textbook_voca_list=" + textbook_voca_list +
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
        // A null list is written as a marker only, so any of the four lists may be null after a
        // round trip while the others are filled.
        dest.writeTypedList(textbook_voca_list);
        dest.writeTypedList(tcer_filter_list);
        dest.writeTypedList(sbjt_filter_list);
        dest.writeTypedList(type_filter_list);
    }
}
