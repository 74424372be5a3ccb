/*
 * Holds question_wrong_list of WrongListData entries and parcels it as a typed list, writing one
 * element at a time through each entry's own writeToParcel.
 */
package com.talnoria.api.net.data.note;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WrongListModelData implements Parcelable
{

	public ArrayList<WrongListData> question_wrong_list;
	
	public ArrayList<WrongListData> getQuestion_wrong_list()
	{
		return question_wrong_list;
	}
	
	public WrongListModelData()
	{
	}
	
	@Override
	public String toString()
	{
		return "WrongListModelData{" +
					   "question_wrong_list=" + question_wrong_list +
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
		// writeTypedList writes the element count, then each element. A null list is written as
		// count -1, so createTypedArrayList below returns null rather than an empty list, while an
		// empty list comes back empty.
		dest.writeTypedList(this.question_wrong_list);
	}
	
	protected WrongListModelData(Parcel in)
	{
		// Reads the count, then calls WrongListData.CREATOR once per element.
		this.question_wrong_list = in.createTypedArrayList(WrongListData.CREATOR);
	}
	
	public static final Parcelable.Creator<WrongListModelData> CREATOR = new Parcelable.Creator<WrongListModelData>()
	{
		@Override
		public WrongListModelData createFromParcel(Parcel source)
		{
			return new WrongListModelData(source);
		}
		
		@Override
		public WrongListModelData[] newArray(int size)
		{
			return new WrongListModelData[size];
		}
	};
}
