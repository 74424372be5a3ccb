/*
 * Wraps one textbook index response: three status strings plus a TextBookIndexModelData payload
 * that holds the two index lists. Parceling writes the strings first and the payload last. The
 * constructor reads in that same order, so the nested object is rebuilt from what remains of the
 * parcel.
 */
package com.talnoria.api.net.data.textbook.index;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBookIndexModel implements Parcelable {

	public TextBookIndexModelData data;
	public String result;
	public String result_code;
	public String extra_msg;

	public TextBookIndexModel() {}

	public TextBookIndexModelData getData() {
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

	@Override public String toString() {
		return "TextBookIndexModel{" +
				"data=" + data +
				", result='" + result + '\'' +
				", result_code='" + result_code + '\'' +
				", extra_msg='" + extra_msg + '\'' +
				'}';
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * writeParcelable stores the payload's class name before its fields, and a null data is
	 * written as a null marker. A response without a payload therefore comes back with data still
	 * null.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.result);
		dest.writeString(this.result_code);
		dest.writeString(this.extra_msg);
		dest.writeParcelable(this.data, flags);
	}

	protected TextBookIndexModel(Parcel in) {
		this.result = in.readString();
		this.result_code = in.readString();
		this.extra_msg = in.readString();
		this.data = in.readParcelable(TextBookIndexModelData.class.getClassLoader());
	}

	public static final Creator<TextBookIndexModel> CREATOR =
			new Creator<TextBookIndexModel>() {
				@Override public TextBookIndexModel createFromParcel(Parcel source) {
					return new TextBookIndexModel(source);
				}

				@Override public TextBookIndexModel[] newArray(int size) {
					return new TextBookIndexModel[size];
				}
			};
}
