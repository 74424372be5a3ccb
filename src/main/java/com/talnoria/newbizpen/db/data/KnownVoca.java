/*
 * Parcelable record of one day's vocabulary progress: a day number, a known count, a total count
 * and a detail string. Both constructors route through initialize, and writeToParcel and
 * readFromParcel must handle the fields in the same order, so that a KnownVoca survives being
 * passed between Android components.
 */
package com.talnoria.newbizpen.db.data;

import android.os.Parcel;
import android.os.Parcelable;

public class KnownVoca implements Parcelable {
	private int		_day				= 0;
	private int		_KnownCount			= 0;
	/**
	 * No constructor or parcel method assigns this field, so it stays 0 and is not carried through
	 * a Parcel.
	 */
	private int		_UnKnownCount		= 0;
	private int		_TotalCount 		= 0;
	private	String _idex_detl;

	/**
	 * Argument order is Day, Known, Total, detail; passing Known and Total the other way round
	 * compiles without complaint.
	 */
	public KnownVoca(int Day, int Known, int Total, String idex_detl) {
		initialize(Day, Known, Total, idex_detl);
	}

	// example constructor that takes a Parcel and gives you an object populated with it's values
	public KnownVoca(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Shared by both constructors, so an object built directly and one rebuilt from a Parcel are
	 * set up the same way.
	 */
	private void initialize(int Day, int Known, int Total, String Detl) {
		this._day				= Day;
		this._KnownCount 		= Known;
		this._TotalCount		= Total;
		this._idex_detl				= Detl;
	}

	public int getDay() {
		return ( this._day );
	}
	public String getIndex_detl() { return (this._idex_detl); }
	public int getKnownCount() {
		return ( this._KnownCount );
	}
	public int getTotalCount() {
		return ( this._TotalCount );
	}

	/**
	 * Writes day, known, total, then detail; readFromParcel must read in that same order or values
	 * land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getDay());
		dest.writeInt(getKnownCount());
		dest.writeInt(getTotalCount());
		dest.writeString(getIndex_detl());
	}

	private void readFromParcel(Parcel in) {
		// Java evaluates arguments left to right, so the three readInt calls fill Day, Known and
		// Total in the order they were written.
		initialize(in.readInt(), in.readInt(), in.readInt(), in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Android looks up this static field to rebuild objects from a Parcel and to allocate typed
	 * arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public KnownVoca createFromParcel(Parcel in) {
			return new KnownVoca(in);
		}

		public KnownVoca[] newArray(int size) {
			return new KnownVoca[size];
		}
	};
}
