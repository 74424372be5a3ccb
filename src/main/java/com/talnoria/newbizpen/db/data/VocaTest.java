/*
 * Parcelable test item that joins a vocabulary entry (id, index number, word, detail) with
 * progress strings (known, user and two number strings). Both constructors set every field through
 * initialize. writeToParcel writes two ints then six strings, and readFromParcel reads them back
 * in the same order, so any field added must be placed in both methods at the same position.
 */
package com.talnoria.newbizpen.db.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VocaTest implements Parcelable {
	private int		_id				= 0;
	private int		_idex_no			= 0;
	private String	_word    			= null;
	private String	_word_detl			= null;
	/**
	 * These four progress values are strings like those in VocaProgress and are stored without
	 * parsing.
	 */
	private String 	_known				= null;
	private String 	_user				= null;
	private String 	_tb_no			= null;
	private String 	_vc_no			= null;
	
	/*	Constructor	*/
	public VocaTest(int ID, int ISD, String Word, String WorldDetl, String known, String user, String tb_no, String vc_no) {
		initialize(ID, ISD, Word, WorldDetl, known, user, tb_no, vc_no);
	}	
	
	// example constructor that takes a Parcel and gives you an object populated with it's values
	public VocaTest(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Shared by both constructors, so a direct build and a Parcel rebuild set all eight fields the
	 * same way.
	 */
	private void initialize(int ID, int ISD, String Word, String WorldDetl, String known, String user, String tb_no, String vc_no ) {
		this._id				= ID;
		this._idex_no			= ISD;
		this._word				= Word;
		this._word_detl			= WorldDetl;
		this._known				= known;
		this._user				= user;
		this._tb_no				= tb_no;
		this._vc_no				= vc_no;
	}
	
	public int getID() {
		return ( this._id );
	}
	
	/**
	 * Returns the index number field; writeToParcel sends it as the second int.
	 */
	public int getDay() {
		return ( this._idex_no );
	}
	public String getWord() { return (this._word); }
	
	/**
	 * Returns the word detail string passed as the fourth constructor argument.
	 */
	public String getMeaning() { return (this._word_detl);}

	public String getknown() {
		return (this._known);
	}	

	public String getuser() {
		return (this._user);
	}	

	public String gettbno() {
		return (this._tb_no);
	}	

	public String getvcno() {
		return (this._vc_no);
	}
	
	/**
	 * Write order is id, index number, word, detail, known, user, then the two number strings;
	 * readFromParcel must match it exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getID());
		dest.writeInt(getDay());
		dest.writeString(getWord());
		dest.writeString(getMeaning());
		dest.writeString(getknown());
		dest.writeString(getuser());
		dest.writeString(gettbno());
		dest.writeString(getvcno());
	}
	
	private void readFromParcel(Parcel in) {
		// Arguments are evaluated left to right, so each read fills the parameter at the same
		// position it was written from.
		initialize(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString() );		
	}
	
    @Override
    public int describeContents() {
          return 0;
    }
    
    /**
     * Android uses this field to rebuild VocaTest objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
         public VocaTest createFromParcel(Parcel in) {
            return new VocaTest(in);
        }
       
        public VocaTest[] newArray(int size) {
            return new VocaTest[size];
        }
    };
}
