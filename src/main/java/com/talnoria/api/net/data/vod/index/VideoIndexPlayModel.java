/*
 * Wraps the reply to a video play request: three status strings and a VideoIndexPlayModelData,
 * which in turn holds the player data with the URLs. Each layer writes its own strings first and
 * then its nested object, and reads them back in the same order, so the whole chain survives one
 * Parcel round trip.
 */
package com.talnoria.api.net.data.vod.index;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 동영상 index :: 동영상 play Model
 */
public class VideoIndexPlayModel implements Parcelable {
    public String result;//전송 결과
    public String result_code;//결과 코드
    public String extra_msg;//서버 제공메시지
    public VideoIndexPlayModelData data;

    public VideoIndexPlayModel() {
    }

    protected VideoIndexPlayModel(Parcel in) {
        result = in.readString();
        result_code = in.readString();
        extra_msg = in.readString();
        // The nested object comes back from the class name stored by writeParcelable; null stays
        // null.
        data = in.readParcelable(VideoIndexPlayModelData.class.getClassLoader());
    }

    public static final Creator<VideoIndexPlayModel> CREATOR = new Creator<VideoIndexPlayModel>() {
        @Override
        public VideoIndexPlayModel createFromParcel(Parcel in) {
            return new VideoIndexPlayModel(in);
        }

        @Override
        public VideoIndexPlayModel[] newArray(int size) {
            return new VideoIndexPlayModel[size];
        }
    };

    /**
     * The play URLs sit two levels down, at getData().getResult(), and either step can be null.
     */
    public VideoIndexPlayModelData getData() {
        return data;
    }

    public String getExtra_msg() {
        return extra_msg;
    }

    public String getResult() {
        return result;
    }

    public String getResult_code() {
        return result_code;
    }

    @Override
    public String toString() {
        return "VideoIndexPlayModel{" +
                "data=" + data +
                ", result='" + result + '\'' +
                ", result_code=" + result_code +
                ", extra_msg='" + extra_msg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(result_code);
        dest.writeString(extra_msg);
        // Has to stay after the three strings to match the constructor; the same flags are passed
        // down to the nested write.
        dest.writeParcelable(data, flags);
    }
}
