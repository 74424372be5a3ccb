/*
 * Wraps the status strings and a WrongListModelData payload that holds the list of WrongListData
 * entries. It parcels the tree top-down: three strings first, then the payload as a nested
 * Parcelable whose own writeToParcel writes the list.
 */
package com.talnoria.api.net.data.note;

import android.os.Parcel;
import android.os.Parcelable;

public class WrongListModel implements Parcelable
{
	public WrongListModelData data;
	public String result_code;
	public String result;
	public String extra_msg;
	
	public WrongListModel()
	{
	}
	
	public WrongListModelData getData()
	{
		return data;
	}
	
	public String getExtra_msg()
	{
		return extra_msg;
	}
	
	public String getResult()
	{
		return result;
	}
	
	public String getResult_code()
	{
		return result_code;
	}
	
	@Override
	public String toString()
	{
		return "WrongListModel{" +
					   "data=" + data +
					   ", result='" + result + '\'' +
					   ", result_code='" + result_code + '\'' +
					   ", extra_msg='" + extra_msg + '\'' +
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
		dest.writeString(this.result);
		dest.writeString(this.result_code);
		dest.writeString(this.extra_msg);
		// A null data is written as a null marker and read back as null, so callers of getData
		// must handle null.
		dest.writeParcelable(this.data, flags);
	}
	protected WrongListModel(Parcel in)
	{
		this.result = in.readString();
		this.result_code = in.readString();
		this.extra_msg = in.readString();
		// Reads in the write order; the class loader resolves the payload class name that
		// writeParcelable stored.
		this.data = in.readParcelable(WrongListModelData.class.getClassLoader());
	}
	public static final Parcelable.Creator<WrongListModel> CREATOR = new Parcelable.Creator<WrongListModel>()
	{
		@Override
		public WrongListModel createFromParcel(Parcel source)
		{
			return new WrongListModel(source);
		}
		@Override
		public WrongListModel[] newArray(int size)
		{
			return new WrongListModel[size];
		}
	};
}
