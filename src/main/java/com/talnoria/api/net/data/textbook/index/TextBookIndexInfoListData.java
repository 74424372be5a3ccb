/*
 * Holds one textbook index info entry as six unparsed strings and carries it between Android
 * components as a Parcelable. A Parcel stores values by position, not by name, so writeToParcel
 * and the Parcel constructor must list the fields in the same order. TextBookIndexModelData passes
 * CREATOR to createTypedArrayList to rebuild whole lists of these entries.
 */
package com.talnoria.api.net.data.textbook.index;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBookIndexInfoListData implements Parcelable {

	/**
	 * Every field is a String and may be null; writeString and readString carry a null through the
	 * Parcel as null.
	 */
	public String exam_prct;
	public String txbk_no;
	public String txbk_idex_no;
	public String txbk_nm;
	public String stdy_tagt;
	public String exam_txt;

	public TextBookIndexInfoListData() {}

	public String getExam_prct() {
		return exam_prct;
	}

	public String getExam_txt() {
		return exam_txt;
	}

	public String getStdy_tagt() {
		return stdy_tagt;
	}

	public String getTxbk_idex_no() {
		return txbk_idex_no;
	}

	public String getTxbk_nm() {
		return txbk_nm;
	}

	public String getTxbk_no() {
		return txbk_no;
	}

	@Override public String toString() {
		return "TextBookIndexInfoListData{" +
				"exam_prct='" + exam_prct + '\'' +
				", txbk_no='" + txbk_no + '\'' +
				", txbk_idex_no='" + txbk_idex_no + '\'' +
				", txbk_nm='" + txbk_nm + '\'' +
				", stdy_tagt='" + stdy_tagt + '\'' +
				", exam_txt='" + exam_txt + '\'' +
				'}';
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * exam_prct is declared first but written last, so the parcel order is txbk_no, txbk_idex_no,
	 * txbk_nm, stdy_tagt, exam_txt, exam_prct, and the constructor below reads in that order
	 * rather than declaration order.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.txbk_no);
		dest.writeString(this.txbk_idex_no);
		dest.writeString(this.txbk_nm);
		dest.writeString(this.stdy_tagt);
		dest.writeString(this.exam_txt);
		dest.writeString(this.exam_prct);
	}

	protected TextBookIndexInfoListData(Parcel in) {
		this.txbk_no = in.readString();
		this.txbk_idex_no = in.readString();
		this.txbk_nm = in.readString();
		this.stdy_tagt = in.readString();
		this.exam_txt = in.readString();
		this.exam_prct = in.readString();
	}

	public static final Creator<TextBookIndexInfoListData> CREATOR =
			new Creator<TextBookIndexInfoListData>() {
				@Override public TextBookIndexInfoListData createFromParcel(Parcel source) {
					return new TextBookIndexInfoListData(source);
				}

				@Override public TextBookIndexInfoListData[] newArray(int size) {
					return new TextBookIndexInfoListData[size];
				}
			};
}
