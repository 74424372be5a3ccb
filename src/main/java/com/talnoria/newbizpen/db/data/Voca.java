/*
 * Parcelable vocabulary entry with an id, an index number, a word and a detail string. Both
 * constructors route through initialize, and the getters used by writeToParcel fix a
 * two-ints-then-two-strings order that readFromParcel mirrors.
 */
package com.talnoria.newbizpen.db.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Voca implements Parcelable {
	private int		_id				= 0;
	private int		_idex_no			= 0;
	private String	_word    			= null;
	private String	_word_detl			= null;

    /**
     * The second argument is stored as the index number and the fourth as the word detail.
     */
    public Voca(int ID, int ISD, String Word, String WorldDetl) {
		initialize(ID, ISD, Word, WorldDetl);
	}

	// example constructor that takes a Parcel and gives you an object populated with it's values
	public Voca(Parcel in) {
		readFromParcel(in);
	}

	private void initialize(int ID, int ISD, String Word, String WorldDetl) {
		this._id				= ID;
		this._idex_no			= ISD;
		this._word				= Word;
		this._word_detl			= WorldDetl;
	}

	public int getID() {
		return ( this._id );
	}

	/**
	 * Returns the index number field, not a separate day value; writeToParcel uses it as the
	 * second int.
	 */
	public int getDay() {
		return ( this._idex_no );
	}

	public String getWord() { return (this._word); }

	/**
	 * Returns the word detail string passed as the fourth constructor argument.
	 */
	public String getMeaning() { return (this._word_detl);}

	/**
	 * Writes id, index number, word, detail; readFromParcel reads in that order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getID());
		dest.writeInt(getDay());
		dest.writeString(getWord());
		dest.writeString(getMeaning());
	}

	private void readFromParcel(Parcel in) {
		// Left-to-right evaluation keeps the reads aligned with the fields written above.
		initialize(in.readInt(), in.readInt(), in.readString(), in.readString());
	}

    @Override
    public int describeContents() {
          return 0;
    }
    /**
     * Android uses this field to rebuild Voca objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
         public Voca createFromParcel(Parcel in) {
            return new Voca(in);
        }

        public Voca[] newArray(int size) {
            return new Voca[size];
        }
    };
}
