/*
 * Holds one question body entry of the select_qustion list as sixteen unparsed strings, including
 * ids, type codes, the question text and contents, and registration and update stamps. Writing and
 * reading share one order, which here matches declaration order. QuestionViewModelData reads this
 * list first, so a mismatch in this class also corrupts every list that follows it.
 */
package com.talnoria.api.net.data.textbook.question;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 질문
 * select_qustion
 */
public class SelectQustionModelData implements Parcelable {

	public String qust_no;
	public String qust_cnts_no;
	/**
	 * qust_type_cd, view_type_cd and exam_cd are raw strings with no set of allowed values
	 * enforced, so an unknown code is carried through unchanged.
	 */
	public String qust_type_cd;
	public String view_type_cd;
	public String exam_cd;
	public String exam_qust_no;
	/**
	 * qust_txt and qust_cnts are kept exactly as received; no trimming, decoding or length check
	 * happens here.
	 */
	public String qust_txt;
	public String qust_cnts;
	public String reg_id;
	public String reg_dt;
	public String update_id;
	public String update_dt;
	public String use_yn;
	/**
	 * view_type_no, qust_real_no and qust_real_str are also the last three values written and
	 * read, so appending a field after qust_real_str keeps the existing positions intact.
	 */
	public String view_type_no;
	public String qust_real_no;
	public String qust_real_str;

	public SelectQustionModelData() {}

	public String getExam_cd() {
		return exam_cd;
	}

	public String getExam_qust_no() {
		return exam_qust_no;
	}

	public String getQust_cnts() {
		return qust_cnts;
	}

	public String getQust_cnts_no() {
		return qust_cnts_no;
	}

	public String getQust_no() {
		return qust_no;
	}

	public String getQust_real_no() {
		return qust_real_no;
	}

	public String getQust_real_str() {
		return qust_real_str;
	}

	public String getQust_txt() {
		return qust_txt;
	}

	public String getQust_type_cd() {
		return qust_type_cd;
	}

	public String getReg_dt() {
		return reg_dt;
	}

	public String getReg_id() {
		return reg_id;
	}

	public String getUpdate_dt() {
		return update_dt;
	}

	public String getUpdate_id() {
		return update_id;
	}

	public String getUse_yn() {
		return use_yn;
	}

	public String getView_type_cd() {
		return view_type_cd;
	}

	public String getView_type_no() {
		return view_type_no;
	}

	@Override
	public String toString() {
		// Prints exam_cd first; the toString order is independent of the parcel order.
		return "SelectQustionModelData{" +
				"exam_cd='" + exam_cd + '\'' +
				", qust_no='" + qust_no + '\'' +
				", qust_cnts_no='" + qust_cnts_no + '\'' +
				", qust_type_cd='" + qust_type_cd + '\'' +
				", view_type_cd='" + view_type_cd + '\'' +
				", exam_qust_no='" + exam_qust_no + '\'' +
				", qust_txt='" + qust_txt + '\'' +
				", qust_cnts='" + qust_cnts + '\'' +
				", reg_id='" + reg_id + '\'' +
				", reg_dt='" + reg_dt + '\'' +
				", update_id='" + update_id + '\'' +
				", update_dt='" + update_dt + '\'' +
				", use_yn='" + use_yn + '\'' +
				", view_type_no='" + view_type_no + '\'' +
				", qust_real_no='" + qust_real_no + '\'' +
				", qust_real_str='" + qust_real_str + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// If the constructor dropped the read for view_type_no, qust_real_no would receive
		// view_type_no's value, qust_real_str would receive qust_real_no's, and view_type_no would
		// stay null.
		dest.writeString(this.qust_no);
		dest.writeString(this.qust_cnts_no);
		dest.writeString(this.qust_type_cd);
		dest.writeString(this.view_type_cd);
		dest.writeString(this.exam_cd);
		dest.writeString(this.exam_qust_no);
		dest.writeString(this.qust_txt);
		dest.writeString(this.qust_cnts);
		dest.writeString(this.reg_id);
		dest.writeString(this.reg_dt);
		dest.writeString(this.update_id);
		dest.writeString(this.update_dt);
		dest.writeString(this.use_yn);
		dest.writeString(this.view_type_no);
		dest.writeString(this.qust_real_no);
		dest.writeString(this.qust_real_str);
	}

	protected SelectQustionModelData(Parcel in) {
		this.qust_no = in.readString();
		this.qust_cnts_no = in.readString();
		this.qust_type_cd = in.readString();
		this.view_type_cd = in.readString();
		this.exam_cd = in.readString();
		this.exam_qust_no = in.readString();
		this.qust_txt = in.readString();
		this.qust_cnts = in.readString();
		this.reg_id = in.readString();
		this.reg_dt = in.readString();
		this.update_id = in.readString();
		this.update_dt = in.readString();
		this.use_yn = in.readString();
		this.view_type_no = in.readString();
		this.qust_real_no = in.readString();
		this.qust_real_str = in.readString();
	}

	/**
	 * createFromParcel consumes exactly sixteen strings per element. An extra or missing read here
	 * would also misplace the start of select_view, which QuestionViewModelData reads next.
	 */
	public static final Parcelable.Creator<SelectQustionModelData> CREATOR =
			new Parcelable.Creator<SelectQustionModelData>() {
				@Override
				public SelectQustionModelData createFromParcel(Parcel source) {
					return new SelectQustionModelData(source);
				}

				@Override
				public SelectQustionModelData[] newArray(int size) {
					return new SelectQustionModelData[size];
				}
			};
}
