/*
 * Holds the playback details for one video as six Strings: three URL fields, media_token,
 * custom_log and status. The fields are parcelled in the order they are declared, and
 * VideoIndexPlayModelData nests one instance of this class as its result.
 */
package com.talnoria.api.net.data.vod.index;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoIndexPlayModelPlayerData implements Parcelable {
    public String agent_url;//기본 재생 HLS URL
    /**
     * Carries no comment of its own; like the other URLs it is passed through as text, with no
     * check on its form.
     */
    public String independent_url;
    public String url; //Primecast에서 제공하는 RTMP 방식의 영상 재생 URL
    public String media_token; //라이센스 권한을 가진 token (영상의 url 상태에 따라 null이 될 수 있음)
    public String custom_log; // Primecast와는 관련이 없는 key: client에서 재생중인 콘텐츠에 대한 정보를 서비스 서버에 전송할 때 사용
    public String status;//status

    public VideoIndexPlayModelPlayerData() {
    }

    /**
     * Reads in declaration order, matching writeToParcel one to one; a field added at either end
     * has to be added at the same position in both.
     */
    protected VideoIndexPlayModelPlayerData(Parcel in) {
        agent_url = in.readString();
        independent_url = in.readString();
        url = in.readString();
        media_token = in.readString();
        custom_log = in.readString();
        status = in.readString();
    }

    /**
     * Reached through VideoIndexPlayModelData's readParcelable, which finds this class by the name
     * stored when it was written.
     */
    public static final Creator<VideoIndexPlayModelPlayerData> CREATOR = new Creator<VideoIndexPlayModelPlayerData>() {
        @Override
        public VideoIndexPlayModelPlayerData createFromParcel(Parcel in) {
            return new VideoIndexPlayModelPlayerData(in);
        }

        @Override
        public VideoIndexPlayModelPlayerData[] newArray(int size) {
            return new VideoIndexPlayModelPlayerData[size];
        }
    };

    public String getAgent_url() {
        return agent_url;
    }

    public String getCustom_log() {
        return custom_log;
    }

    public String getIndependent_url() {
        return independent_url;
    }

    public String getMedia_token() {
        return media_token;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Prints every field, media_token and custom_log included.
     */
    @Override
    public String toString() {
        return "VideoIndexPlayModelPlayerData{" +
                "agent_url='" + agent_url + '\'' +
                ", independent_url='" + independent_url + '\'' +
                ", url='" + url + '\'' +
                ", media_token='" + media_token + '\'' +
                ", custom_log='" + custom_log + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null values, such as a missing media_token, are written as null markers and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agent_url);
        dest.writeString(independent_url);
        dest.writeString(url);
        dest.writeString(media_token);
        dest.writeString(custom_log);
        dest.writeString(status);
    }
}
