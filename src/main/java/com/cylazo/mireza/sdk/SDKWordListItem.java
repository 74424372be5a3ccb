/*
 * Holds one search result row (database type, keyword, unique id and preview text) that MireZaSDK
 * builds from the engine's result list, and implements Parcelable so arrays of these rows can pass
 * through Android Parcels; CREATOR rebuilds each row through the private Parcel constructor.
 */
package com.cylazo.mireza.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class SDKWordListItem implements Parcelable {
	public static final Parcelable.Creator<SDKWordListItem> CREATOR =
		new Parcelable.Creator<SDKWordListItem>() {
			public SDKWordListItem[] newArray( int size ) {
				return new SDKWordListItem[size];
			}
			public SDKWordListItem createFromParcel( Parcel source ) {
				return new SDKWordListItem( source );
			}
		};

	private int mDBType = -1;
	private String mKeyword = null;
	private int mUniqueId = -1;
	private String mPreview = null; 
	
	public SDKWordListItem(int dbType, String keyword, int uniqueId, String preview)
	{ 
		this.mDBType = dbType;
		this.mKeyword = keyword;
		this.mUniqueId = uniqueId;
		this.mPreview = preview;
	}
	
	private SDKWordListItem( Parcel in )
	{
		readFromParcel( in );
	}

	@Override
	public int describeContents ()
	{
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest, int flags )
	{
		dest.writeInt( mDBType );
		dest.writeString( mKeyword );
		dest.writeInt( mUniqueId );   	
		dest.writeString( mPreview );   	
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them (int, string, int, string);
	 * changing either order alone would put values into the wrong fields.
	 */
	public void readFromParcel ( Parcel in )
	{
		mDBType = in.readInt();
		mKeyword = in.readString();
		mUniqueId = in.readInt();
		mPreview = in.readString();
	}

	public int getDBType() {
		return mDBType;
	}
	
	public String getKeyword() {
		return mKeyword;
	}
	
	public int getUniqueId() {
		return mUniqueId;
	}

	public String getPreview() {
		return mPreview;
	}
}
