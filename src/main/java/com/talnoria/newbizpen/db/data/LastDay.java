/*
 * Parcelable pair of a day number and a date string. The constructors share initialize, and the
 * write and read methods keep the int-then-string order so a LastDay can be passed between Android
 * components.
 */
package com.talnoria.newbizpen.db.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LastDay implements Parcelable {
	private int		_day				= 0;
	/**
	 * Starts as an empty string rather than null, but the constructor overwrites it with whatever
	 * the caller passes, including null.
	 */
	private String	_Date				= "";

	public LastDay(int Day, String Date) {
		initialize(Day, Date);
	}

	// example constructor that takes a Parcel and gives you an object populated with it's values
	public LastDay(Parcel in) {
		readFromParcel(in);
	}

	private void initialize(int Day, String Date) {
		this._day				= Day;
		this._Date				= Date;
	}

	public int getDay() {
		return ( this._day );
	}
	public String getDate() { return (this._Date); }
	/**
	 * Field order here, int then String, is the order readFromParcel relies on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getDay());
		dest.writeString(getDate());
	}
	
	private void readFromParcel(Parcel in) {
		// The int is read before the string, matching writeToParcel; swapping the order would
		// misread the Parcel.
		initialize(in.readInt(), in.readString());
	}
	
    @Override
    public int describeContents() {
          return 0;
    }
    /**
     * Android uses this field to rebuild a LastDay from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
         public LastDay createFromParcel(Parcel in) {
            return new LastDay(in);
        }
       
        public LastDay[] newArray(int size) {
            return new LastDay[size];
        }
    };
}
