/*
 * Holds one textbook index entry, made of a textbook name and an index name, and parcels the two
 * strings in a fixed order. The Parcel constructor reads them back in that same order, and CREATOR
 * exposes that constructor to the platform.
 */
package com.talnoria.api.net.data.vod.list;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBookIndexListData implements Parcelable{

	public static final Creator<TextBookIndexListData> CREATOR = new Creator<TextBookIndexListData>() {
		@Override
		public TextBookIndexListData createFromParcel(Parcel source) {
			return new TextBookIndexListData(source);
		}

		@Override
		public TextBookIndexListData[] newArray(int size) {
			return new TextBookIndexListData[size];
		}
	};
	public String txbk_nm;
	public String txbk_idex_nm;

	public TextBookIndexListData() {
	}

	public String getTxbk_idex_nm() {
		return txbk_idex_nm;
	}

	public String getTxbk_nm() {
		return txbk_nm;
	}

	@Override
	public String toString() {
		return "TextBookIndexListData{" +
				"txbk_idex_nm='" + txbk_idex_nm + '\'' +
				", txbk_nm='" + txbk_nm + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as txbk_nm then txbk_idex_nm; the Parcel constructor must read in this order or
		// the two values swap.
		dest.writeString(this.txbk_nm);
		dest.writeString(this.txbk_idex_nm);
	}

	protected TextBookIndexListData(Parcel in) {
		this.txbk_nm = in.readString();
		this.txbk_idex_nm = in.readString();
	}
}
