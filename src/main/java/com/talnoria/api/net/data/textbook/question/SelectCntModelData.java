/*
 * Holds one entry of the select_cnts list as sixteen unparsed strings and moves them through a
 * Parcel in declaration order. The fields include a group describing an attached file by path,
 * stored name, server name and size. Fields such as cprt_yn and use_yn also stay as text and are
 * never interpreted here. QuestionViewModelData rebuilds the list through CREATOR, so the write
 * and read sequences must match exactly.
 */
package com.talnoria.api.net.data.textbook.question;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 질문
 * select_cnts
 */
public class SelectCntModelData implements Parcelable {
	public String qust_cnts_no;
	public String srvc_cd;
	public String sbjt_cd;
	public String kywd_txt;
	/**
	 * cprt_yn, like use_yn, is a plain string with no allowed values enforced, so null, empty or
	 * any other text passes through parceling unchanged.
	 */
	public String cprt_yn;
	public String orgn_nm;
	public String cprt_limt;
	/**
	 * The four atch_file_ fields are stored separately. Nothing here joins the path and name into
	 * a location or turns atch_file_size into a number, so callers must do both.
	 */
	public String atch_file_path;
	public String atch_file_save_nm;
	public String atch_file_serv_nm;
	public String atch_file_size;
	public String use_yn;
	public String reg_id;
	public String reg_dt;
	public String update_id;
	public String update_dt;

	public SelectCntModelData() {
	}

	public String getAtch_file_path() {
		return atch_file_path;
	}

	public String getAtch_file_save_nm() {
		return atch_file_save_nm;
	}

	public String getAtch_file_serv_nm() {
		return atch_file_serv_nm;
	}

	public String getAtch_file_size() {
		return atch_file_size;
	}

	public String getCprt_limt() {
		return cprt_limt;
	}

	public String getCprt_yn() {
		return cprt_yn;
	}

	public String getKywd_txt() {
		return kywd_txt;
	}

	public String getOrgn_nm() {
		return orgn_nm;
	}

	public String getQust_cnts_no() {
		return qust_cnts_no;
	}

	public String getReg_dt() {
		return reg_dt;
	}

	public String getReg_id() {
		return reg_id;
	}

	public String getSbjt_cd() {
		return sbjt_cd;
	}

	public String getSrvc_cd() {
		return srvc_cd;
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

	@Override
	public String toString() {
		// Starts with atch_file_path rather than qust_cnts_no; the toString order is independent
		// of the parcel order.
		return "SelectCntModelData{" +
				"atch_file_path='" + atch_file_path + '\'' +
				", qust_cnts_no='" + qust_cnts_no + '\'' +
				", srvc_cd='" + srvc_cd + '\'' +
				", sbjt_cd='" + sbjt_cd + '\'' +
				", kywd_txt='" + kywd_txt + '\'' +
				", cprt_yn='" + cprt_yn + '\'' +
				", orgn_nm='" + orgn_nm + '\'' +
				", cprt_limt='" + cprt_limt + '\'' +
				", atch_file_save_nm='" + atch_file_save_nm + '\'' +
				", atch_file_serv_nm='" + atch_file_serv_nm + '\'' +
				", atch_file_size='" + atch_file_size + '\'' +
				", use_yn='" + use_yn + '\'' +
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
		// Sixteen positional writes in declaration order, from qust_cnts_no to update_dt; the
		// constructor must mirror them one for one.
		dest.writeString(this.qust_cnts_no);
		dest.writeString(this.srvc_cd);
		dest.writeString(this.sbjt_cd);
		dest.writeString(this.kywd_txt);
		dest.writeString(this.cprt_yn);
		dest.writeString(this.orgn_nm);
		dest.writeString(this.cprt_limt);
		dest.writeString(this.atch_file_path);
		dest.writeString(this.atch_file_save_nm);
		dest.writeString(this.atch_file_serv_nm);
		dest.writeString(this.atch_file_size);
		dest.writeString(this.use_yn);
		dest.writeString(this.reg_id);
		dest.writeString(this.reg_dt);
		dest.writeString(this.update_id);
		dest.writeString(this.update_dt);
	}

	/**
	 * Reads the sixteen strings in the order they were written. A new field needs its write and
	 * its read at the same position in both lists, for example appended after update_dt in each.
	 */
	protected SelectCntModelData(Parcel in) {
		this.qust_cnts_no = in.readString();
		this.srvc_cd = in.readString();
		this.sbjt_cd = in.readString();
		this.kywd_txt = in.readString();
		this.cprt_yn = in.readString();
		this.orgn_nm = in.readString();
		this.cprt_limt = in.readString();
		this.atch_file_path = in.readString();
		this.atch_file_save_nm = in.readString();
		this.atch_file_serv_nm = in.readString();
		this.atch_file_size = in.readString();
		this.use_yn = in.readString();
		this.reg_id = in.readString();
		this.reg_dt = in.readString();
		this.update_id = in.readString();
		this.update_dt = in.readString();
	}

	/**
	 * createFromParcel consumes exactly sixteen strings from the current position, so the next
	 * list element starts right after update_dt.
	 */
	public static final Parcelable.Creator<SelectCntModelData> CREATOR =
			new Parcelable.Creator<SelectCntModelData>() {
				@Override
				public SelectCntModelData createFromParcel(Parcel source) {
					return new SelectCntModelData(source);
				}

				@Override
				public SelectCntModelData[] newArray(int size) {
					return new SelectCntModelData[size];
				}
			};
}
