/*
 * Middle layer of the play reply: its own status, resultCode and resultMsg strings plus the player
 * details in result. These status values are separate from the outer model's result and
 * result_code, so the two sets of status values can differ. The protected constructor and
 * writeToParcel keep the three strings first and the nested object last.
 */
package com.talnoria.api.net.data.vod.index;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoIndexPlayModelData implements Parcelable {
    /**
     * Declared first but parcelled last, after the three strings.
     */
    public VideoIndexPlayModelPlayerData result;//play url
    public String status;//status
    public String resultCode;// resultCode
    public String resultMsg;// resultMsg

    public VideoIndexPlayModelData() {
    }

    /**
     * Reads the three strings before the nested object because writeToParcel writes them in that
     * order; swapping either side breaks every later read.
     */
    protected VideoIndexPlayModelData(Parcel in) {
        status = in.readString();
        resultCode = in.readString();
        resultMsg = in.readString();
        result = in.readParcelable(VideoIndexPlayModelPlayerData.class.getClassLoader());
    }

    public static final Creator<VideoIndexPlayModelData> CREATOR = new Creator<VideoIndexPlayModelData>() {
        @Override
        public VideoIndexPlayModelData createFromParcel(Parcel in) {
            return new VideoIndexPlayModelData(in);
        }

        @Override
        public VideoIndexPlayModelData[] newArray(int size) {
            return new VideoIndexPlayModelData[size];
        }
    };

    public VideoIndexPlayModelPlayerData getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "VideoIndexPlayModelData{" +
                "result=" + result +
                ", status='" + status + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores result's class name and then its fields; a null result writes only a
     * null marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(resultCode);
        dest.writeString(resultMsg);
        dest.writeParcelable(result, flags);
    }
}
