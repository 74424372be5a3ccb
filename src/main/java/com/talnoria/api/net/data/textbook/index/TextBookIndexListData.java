/*
 * Holds one row of the textbook index list as six strings and moves it through a Parcel. No field
 * is parsed or checked, so any numeric or date meaning is left to callers. Lists of these rows
 * travel inside TextBookIndexModelData, and the write and read sequences must match field for
 * field.
 */
package com.talnoria.api.net.data.textbook.index;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBookIndexListData implements Parcelable {

	/**
	 * Kept as text and never converted here, so comparing or adding it as a number is the caller's
	 * job.
	 */
	public String clear_cnt;
	public String txbk_no;
	public String txbk_idex_no;
	public String larg_sctn_nm;
	public String smal_sctn_nm;
	public String max_reg_dt;

	public TextBookIndexListData() {}

	public String getClear_cnt() {
		return clear_cnt;
	}

	public String getLarg_sctn_nm() {
		return larg_sctn_nm;
	}

	public String getSmal_sctn_nm() {
		return smal_sctn_nm;
	}

	public String getTxbk_idex_no() {
		return txbk_idex_no;
	}

	public String getTxbk_no() {
		return txbk_no;
	}

	public String getMax_reg_dt() {
		return max_reg_dt;
	}

	@Override public String toString() {
		return "TextBookIndexListData{" +
				"clear_cnt='" + clear_cnt + '\'' +
				", txbk_no='" + txbk_no + '\'' +
				", txbk_idex_no='" + txbk_idex_no + '\'' +
				", larg_sctn_nm='" + larg_sctn_nm + '\'' +
				", smal_sctn_nm='" + smal_sctn_nm + '\'' +
				", max_reg_dt='" + max_reg_dt + '\'' +
				'}';
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * The parcel order is txbk_no, txbk_idex_no, larg_sctn_nm, smal_sctn_nm, clear_cnt,
	 * max_reg_dt, which differs from the declaration order; a new field must go at the same
	 * position here and in the constructor.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.txbk_no);
		dest.writeString(this.txbk_idex_no);
		dest.writeString(this.larg_sctn_nm);
		dest.writeString(this.smal_sctn_nm);
		dest.writeString(this.clear_cnt);
		dest.writeString(this.max_reg_dt);
	}

	/**
	 * Reads back in exactly the order writeToParcel used. A mismatch raises no error; it silently
	 * shifts values into the wrong fields, for example putting txbk_idex_no's value into txbk_no.
	 */
	protected TextBookIndexListData(Parcel in) {
		this.txbk_no = in.readString();
		this.txbk_idex_no = in.readString();
		this.larg_sctn_nm = in.readString();
		this.smal_sctn_nm = in.readString();
		this.clear_cnt = in.readString();
		this.max_reg_dt = in.readString();
	}

	public static final Creator<TextBookIndexListData> CREATOR =
			new Creator<TextBookIndexListData>() {
				@Override public TextBookIndexListData createFromParcel(Parcel source) {
					return new TextBookIndexListData(source);
				}

				@Override public TextBookIndexListData[] newArray(int size) {
					return new TextBookIndexListData[size];
				}
			};
}
