/*
 * Holds the top-level lecture-list response: three status strings plus a nested
 * LectureListModelData tree, all of which can travel through an Android Parcel. writeToParcel and
 * the protected Parcel constructor must handle the fields in the same order (result, result_code,
 * extra_msg, data), and CREATOR is what the platform calls to rebuild an instance from that
 * stream.
 */
package com.talnoria.api.net.data.vod.list;

import android.os.Parcel;
import android.os.Parcelable;

public class LectureListModel implements Parcelable{

    public static final Creator<LectureListModel> CREATOR = new Creator<LectureListModel>(){

        @Override
        public LectureListModel createFromParcel(Parcel source){
            return new LectureListModel(source);
        }

        @Override
        public LectureListModel[] newArray(int size){
            return new LectureListModel[size];
        }
    };
    public String result;
    public String result_code;
    public String extra_msg;
    public LectureListModelData data;

    public LectureListModel(){
    }

    public LectureListModelData getData(){
        return data;
    }

    public String getExtra_msg(){
        return extra_msg;
    }

    public String getResult(){
        return result;
    }

    public String getResult_code(){
        return result_code;
    }

    @Override
    public String toString(){
        return "LectureListModel{" +
                "data=" + data +
                ", result='" + result + '\'' +
                ", result_code='" + result_code + '\'' +
                ", extra_msg='" + extra_msg + '\'' +
                '}';
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(this.result);
        dest.writeString(this.result_code);
        dest.writeString(this.extra_msg);
        // writeParcelable records the nested object's class name before its contents, so a null
        // data is written as null and comes back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected LectureListModel(Parcel in){
        this.result = in.readString();
        this.result_code = in.readString();
        this.extra_msg = in.readString();
        // The nested class's loader is passed so the platform can find
        // LectureListModelData.CREATOR when it rebuilds the nested object.
        this.data = in.readParcelable(LectureListModelData.class.getClassLoader());
    }
}
