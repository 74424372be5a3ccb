/*
 * Carries the two lists of a textbook index response, the info entries and the index rows, and
 * parcels them as typed lists using each element type's CREATOR.
 */
package com.talnoria.api.net.data.textbook.index;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TextBookIndexModelData implements Parcelable {

	public ArrayList<TextBookIndexInfoListData> txbk_idex_info;
	public ArrayList<TextBookIndexListData> txbk_idex_list;

	public TextBookIndexModelData() {}

	public ArrayList<TextBookIndexInfoListData> getTxbk_idex_info() {
		return txbk_idex_info;
	}

	public ArrayList<TextBookIndexListData> getTxbk_idex_list() {
		return txbk_idex_list;
	}

	@Override public String toString() {
		return "TextBookIndexModelData{" +
				"txbk_idex_info=" + txbk_idex_info +
				", txbk_idex_list=" + txbk_idex_list +
				'}';
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * writeTypedList writes a count and then each element. A null list is written as -1 and reads
	 * back as null, while an empty list is written as 0 and reads back empty, so null and empty
	 * stay distinct.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.txbk_idex_info);
		dest.writeTypedList(this.txbk_idex_list);
	}

	/**
	 * The info list must be read before the index list, as in writeToParcel. With 2 info entries,
	 * the first call reads the count 2 and two elements, which leaves the parcel at the second
	 * list's count.
	 */
	protected TextBookIndexModelData(Parcel in) {
		this.txbk_idex_info = in.createTypedArrayList(TextBookIndexInfoListData.CREATOR);
		this.txbk_idex_list = in.createTypedArrayList(TextBookIndexListData.CREATOR);
	}

	public static final Creator<TextBookIndexModelData> CREATOR =
			new Creator<TextBookIndexModelData>() {
				@Override public TextBookIndexModelData createFromParcel(Parcel source) {
					return new TextBookIndexModelData(source);
				}

				@Override public TextBookIndexModelData[] newArray(int size) {
					return new TextBookIndexModelData[size];
				}
			};
}
