/*
 * Holds two strings, txbk_nm and txbk_no, and moves them through an Android Parcel.
 * TextbookFilterModelData keeps a list of these and rebuilds each element with CREATOR.
 */
package com.talnoria.api.net.data.note.filter.textbook;

import android.os.Parcel;
import android.os.Parcelable;

public class TextbookFilterData implements Parcelable {
    public String txbk_nm;
    public String txbk_no;

    public TextbookFilterData() {
    }

    public TextbookFilterData(String txbk_nm, String txbk_no) {
        this.txbk_nm = txbk_nm;
        this.txbk_no = txbk_no;
    }

    public String getTxbk_nm() {
        return txbk_nm;
    }

    public String getTxbk_no() {
        return txbk_no;
    }

    @Override
    public String toString() {
        return "TextbookFilterData{" +
                "txbk_nm='" + txbk_nm + '\'' +
                ", txbk_no='" + txbk_no + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this order (txbk_no, then txbk_nm) is the format. The
        // Parcel constructor reads in the same order; if the two orders differed, the values would
        // swap.
        dest.writeString(this.txbk_no);
        dest.writeString(this.txbk_nm);
    }

    protected TextbookFilterData(Parcel in) {
        this.txbk_no = in.readString();
        this.txbk_nm = in.readString();
    }

    /**
     * Parcelable requires this field, and createTypedArrayList in TextbookFilterModelData calls it
     * once per list element.
     */
    public static final Creator<TextbookFilterData> CREATOR = new Creator<TextbookFilterData>() {
        @Override
        public TextbookFilterData createFromParcel(Parcel source) {
            return new TextbookFilterData(source);
        }

        @Override
        public TextbookFilterData[] newArray(int size) {
            return new TextbookFilterData[size];
        }
    };
}
