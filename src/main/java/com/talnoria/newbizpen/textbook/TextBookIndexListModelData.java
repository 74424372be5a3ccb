/*
 * Wraps one index entry with a flag that says whether the row is a large-section title or a
 * chapter item. The activity builds a section row and the first item under it from the same entry.
 * The class is parcelable: the flag is written as one byte and the entry as a nested parcelable,
 * and the Parcel constructor reads them back in that same order.
 */
package com.talnoria.newbizpen.textbook;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.api.net.data.textbook.index.TextBookIndexListData;

public class TextBookIndexListModelData implements Parcelable{
    private boolean isHeader;
    private TextBookIndexListData textBookIndexListData;

    public TextBookIndexListModelData(boolean isHeader, TextBookIndexListData textBookIndexListData) {
        this.isHeader = isHeader;
        this.textBookIndexListData = textBookIndexListData;
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public TextBookIndexListData getTextBookIndexListData() {
        return textBookIndexListData;
    }

    @Override
    public String toString() {
        return "TextBookIndexListModelData{" +
                "isHeader=" + isHeader +
                ", textBookIndexListData=" + textBookIndexListData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer here, so the flag is stored as 1 or 0; the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.isHeader ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.textBookIndexListData, flags);
    }

    protected TextBookIndexListModelData(Parcel in) {
        this.isHeader = in.readByte() != 0;
        // Uses the entry class's own class loader so that the nested parcelable can be recreated
        // when unparcelled.
        this.textBookIndexListData = in.readParcelable(TextBookIndexListData.class.getClassLoader());
    }

    public static final Creator<TextBookIndexListModelData> CREATOR = new Creator<TextBookIndexListModelData>() {
        @Override
        public TextBookIndexListModelData createFromParcel(Parcel source) {
            return new TextBookIndexListModelData(source);
        }

        @Override
        public TextBookIndexListModelData[] newArray(int size) {
            return new TextBookIndexListModelData[size];
        }
    };
}
