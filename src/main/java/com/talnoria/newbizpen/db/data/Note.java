/*
 * Parcelable note entry holding an id, a day number, a word and its meaning. Both constructors
 * call initialize; writeToParcel writes two ints then two strings, and readFromParcel reads them
 * back in that order, so a Note can cross Android component boundaries intact.
 */
package com.talnoria.newbizpen.db.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Note implements Parcelable {
	private int		_id				= 0;
	private int		_day				= 0;
	private String	_word    			= null;
	private String	_meaning			= null;
	
	/**
	 * Positional arguments, ID before Day; swapping the two ints compiles but stores them in the
	 * wrong fields.
	 */
	public Note( int ID, int Day, String Word, String Meaning) {
		initialize(ID, Day, Word, Meaning);
	}
	 
	// example constructor that takes a Parcel and gives you an object populated with it's values
	public Note(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Shared by both constructors so a direct build and a Parcel rebuild set the same fields.
	 */
	private void initialize( int ID, int Day, String Word, String Meaning) {
		this._id				= ID;
		this._day				= Day;
		this._word				= Word;
		this._meaning			= Meaning;
	}
	
	public int getID() {
		return ( this._id );
	}
	
	public int getDay() {
		return ( this._day );
	}
	public String getWord() { return (this._word); }
	public String getMeaning() { return (this._meaning);}
	
	/**
	 * Writes id, day, word, meaning; readFromParcel depends on this exact order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getID());
		dest.writeInt(getDay());
		dest.writeString(getWord());
		dest.writeString(getMeaning());
	}
	
	private void readFromParcel(Parcel in) {
		// Arguments are evaluated left to right, so the reads line up with the writes in
		// writeToParcel.
		initialize(in.readInt(), in.readInt(), in.readString(), in.readString());
	}
	
    @Override
    public int describeContents() {
          return 0;
    }
    /**
     * Android looks up this static field to rebuild Note objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
         public Note createFromParcel(Parcel in) {
            return new Note(in);
        }
       
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
