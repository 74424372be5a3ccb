/*
 * Parcelable progress record held entirely as strings: total, known, user, and two further number
 * strings. Both constructors go through initialize, and the parcel methods write and read the five
 * strings in one fixed order, so values survive being passed between Android components. No field
 * is parsed or checked here.
 */
package com.talnoria.newbizpen.db.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VocaProgress implements Parcelable {
	/**
	 * Every field is a String, so counts stay text and callers must parse them if they need
	 * numbers.
	 */
	private String _known       = null;
	private String _total       = null;
	private String _user       = null;
	private String _tb_no       = null;
	private String _vc_no       = null;
	
	/*	Constructor	*/
	public VocaProgress(String Tot, String Known, String User, String TbNo, String VcNo) {
		initialize(Tot, Known, User, TbNo, VcNo);
	}	
	
	// example constructor that takes a Parcel and gives you an object populated with it's values
	public VocaProgress(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Shared by both constructors so direct and Parcel-built objects are set identically.
	 */
	private void initialize(String Tot, String Known, String User, String TbNo, String VcNo) {
		this._total			= Tot;
		this._known			= Known;
		this._user			= User;
		this._tb_no	  		= TbNo;
		this._vc_no	  		= VcNo;
	}
	
	public String getTotal() {
		return ( this._total );
	}
	public String getknown() {
		return ( this._known );
	}
	public String getuser() {
		return ( this._user );
	}
	
	public String gettbno() {
		return ( this._tb_no );
	}
	
	public String getvcno() {
		return ( this._vc_no );
	}	

	/**
	 * Writes total, known, user, then the two number strings; this is the order readFromParcel
	 * relies on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTotal());
		dest.writeString(getknown());
		dest.writeString(getuser());
		dest.writeString(gettbno());
		dest.writeString(getvcno());
	}
	
	private void readFromParcel(Parcel in) {
		// The five reads fill Tot, Known, User, TbNo, VcNo left to right, matching writeToParcel,
		// so total and known do not swap.
		initialize(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());			
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this field to rebuild VocaProgress objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public VocaProgress createFromParcel(Parcel in) {
       	 return new VocaProgress(in);
       }

       public VocaProgress[] newArray(int size) {
           return new VocaProgress[size];
       }
   };
}
