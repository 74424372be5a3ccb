/*
 * Items cross activities as Parcels. writeToParcel writes the three strings in a fixed order, the
 * Parcel constructor reads them back in that order, and CREATOR is what Android uses to rebuild
 * single items and arrays.
 */
package com.veldaza.player.bratetix;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a download play list (Player.playDownloadList): the content key, its title and
 * whether the Q&A button is shown ("Y").
 */
public class PlayDownloadItem implements Parcelable {
    public String mediaContentKey;
    public String title;
    /**
     * Holds "Y" when the Q&A button is shown.
     */
    public String qnaBtnDisp;

    public PlayDownloadItem(String mediaContentKey, String title, String qnaBtnDisp) {
        this.mediaContentKey = mediaContentKey;
        this.title = title;
        this.qnaBtnDisp = qnaBtnDisp;
    }

    /**
     * Reads must follow the write order exactly; a new field has to go at the same place in both
     * methods.
     */
    protected PlayDownloadItem(Parcel in) {
        mediaContentKey = in.readString();
        title = in.readString();
        qnaBtnDisp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaContentKey);
        dest.writeString(title);
        dest.writeString(qnaBtnDisp);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    public static final Creator<PlayDownloadItem> CREATOR = new Creator<PlayDownloadItem>() {
        @Override
        public PlayDownloadItem createFromParcel(Parcel in) {
            return new PlayDownloadItem(in);
        }

        @Override
        public PlayDownloadItem[] newArray(int size) {
            return new PlayDownloadItem[size];
        }
    };
}
