/*
 * Holds one subject filter entry, a code and a name, and parcels the two strings with the code
 * first, then the name.
 */
package com.talnoria.api.net.data.note.filter.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectFilterData implements Parcelable
{
	public String sbjt_cd;
	public String sbjt_nm;
	
	public String getSbjt_cd()
	{
		return sbjt_cd;
	}
	
	public String getSbjt_nm()
	{
		return sbjt_nm;
	}
	
	public SubjectFilterData()
	{
	}
	
	/**
	 * The parameter order is name then code, the reverse of the field and parcel order. For
	 * example, new SubjectFilterData("x", "y") sets sbjt_nm to x and sbjt_cd to y.
	 */
	public SubjectFilterData(String sbjt_nm, String sbjt_cd)
	{
		this.sbjt_nm = sbjt_nm;
		this.sbjt_cd = sbjt_cd;
	}
	
	@Override
	public String toString()
	{
		return "SubjectFilterData{" +
					   "sbjt_cd='" + sbjt_cd + '\'' +
					   ", sbjt_nm='" + sbjt_nm + '\'' +
					   '}';
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.sbjt_cd);
		dest.writeString(this.sbjt_nm);
	}
	
	protected SubjectFilterData(Parcel in)
	{
		// Reads the code before the name to match writeToParcel; swapping only one side would
		// exchange the two values without error.
		this.sbjt_cd = in.readString();
		this.sbjt_nm = in.readString();
	}
	
	/**
	 * SubjectFilterModelData uses this to rebuild each wrong_search_list element.
	 */
	public static final Parcelable.Creator<SubjectFilterData> CREATOR = new Parcelable.Creator<SubjectFilterData>()
	{
		@Override
		public SubjectFilterData createFromParcel(Parcel source)
		{
			return new SubjectFilterData(source);
		}
		
		@Override
		public SubjectFilterData[] newArray(int size)
		{
			return new SubjectFilterData[size];
		}
	};
}
