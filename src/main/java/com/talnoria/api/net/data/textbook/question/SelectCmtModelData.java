/*
 * Holds one entry of the question comment list as ten unparsed strings and moves them through a
 * Parcel in a fixed order. QuestionViewModelData rebuilds its select_cmnt list through CREATOR,
 * one element after another. The write and read sequences here must therefore stay aligned, or
 * every later element in that list is misread.
 */
package com.talnoria.api.net.data.textbook.question;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 질문
 * select_cmnt
 */
public class SelectCmtModelData implements Parcelable {
	/**
	 * No field is checked or converted; reg_dt and update_dt stay as the server's text, and any
	 * field may be null.
	 */
	public String txbk_no;
	public String txbk_idex_no;
	public String qust_no;
	public String qust_real_no;
	public String refc_page;
	public String qust_cmnt_cnts;
	public String reg_id;
	public String reg_dt;
	public String update_id;
	public String update_dt;

	public SelectCmtModelData() {
	}

	public String getQust_cmnt_cnts() {
		return qust_cmnt_cnts;
	}

	public String getQust_no() {
		return qust_no;
	}

	public String getQust_real_no() {
		return qust_real_no;
	}

	public String getRefc_page() {
		return refc_page;
	}

	public String getReg_dt() {
		return reg_dt;
	}

	public String getReg_id() {
		return reg_id;
	}

	public String getTxbk_idex_no() {
		return txbk_idex_no;
	}

	public String getTxbk_no() {
		return txbk_no;
	}

	public String getUpdate_dt() {
		return update_dt;
	}

	public String getUpdate_id() {
		return update_id;
	}

	@Override
	public String toString() {
		// Prints qust_cmnt_cnts first; this order only affects log output and has no link to the
		// parcel order below.
		return "SelectCmtModelData{" +
				"qust_cmnt_cnts='" + qust_cmnt_cnts + '\'' +
				", txbk_no='" + txbk_no + '\'' +
				", txbk_idex_no='" + txbk_idex_no + '\'' +
				", qust_no='" + qust_no + '\'' +
				", qust_real_no='" + qust_real_no + '\'' +
				", refc_page='" + refc_page + '\'' +
				", reg_id='" + reg_id + '\'' +
				", reg_dt='" + reg_dt + '\'' +
				", update_id='" + update_id + '\'' +
				", update_dt='" + update_dt + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ten writes, one per field, in declaration order. If the constructor dropped the read for
		// refc_page, qust_cmnt_cnts would receive refc_page's value, each later field would shift
		// by one, and update_dt would stay null.
		dest.writeString(this.txbk_no);
		dest.writeString(this.txbk_idex_no);
		dest.writeString(this.qust_no);
		dest.writeString(this.qust_real_no);
		dest.writeString(this.refc_page);
		dest.writeString(this.qust_cmnt_cnts);
		dest.writeString(this.reg_id);
		dest.writeString(this.reg_dt);
		dest.writeString(this.update_id);
		dest.writeString(this.update_dt);
	}

	protected SelectCmtModelData(Parcel in) {
		this.txbk_no = in.readString();
		this.txbk_idex_no = in.readString();
		this.qust_no = in.readString();
		this.qust_real_no = in.readString();
		this.refc_page = in.readString();
		this.qust_cmnt_cnts = in.readString();
		this.reg_id = in.readString();
		this.reg_dt = in.readString();
		this.update_id = in.readString();
		this.update_dt = in.readString();
	}

	/**
	 * createFromParcel builds one element from the parcel's current position, which is how
	 * createTypedArrayList reads the list element by element; newArray only allocates an empty
	 * array of the requested size.
	 */
	public static final Parcelable.Creator<SelectCmtModelData> CREATOR =
			new Parcelable.Creator<SelectCmtModelData>() {
				@Override
				public SelectCmtModelData createFromParcel(Parcel source) {
					return new SelectCmtModelData(source);
				}

				@Override
				public SelectCmtModelData[] newArray(int size) {
					return new SelectCmtModelData[size];
				}
			};
}
