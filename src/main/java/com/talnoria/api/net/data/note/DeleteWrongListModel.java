/*
 * Holds only the status strings result, result_code and extra_msg, with no data payload, and
 * parcels them as three strings.
 */
package com.talnoria.api.net.data.note;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteWrongListModel implements Parcelable
{
	public String extra_msg;
	public String result;
	public String result_code;
	
	public DeleteWrongListModel()
	{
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
		return "DeleteWrongListModel{" +
					   "extra_msg='" + extra_msg + '\'' +
					   ", result='" + result + '\'' +
					   ", result_code='" + result_code + '\'' +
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
		// The Parcel order is result, result_code, extra_msg, which differs from the field and
		// toString order, and the constructor below reads in this same order. Because all three
		// are strings, reordering only one side would not throw; it would swap the values into the
		// wrong fields.
		dest.writeString(this.result);
		dest.writeString(this.result_code);
		dest.writeString(this.extra_msg);
	}
	
	protected DeleteWrongListModel(Parcel in)
	{
		this.result = in.readString();
		this.result_code = in.readString();
		this.extra_msg = in.readString();
	}
	
	/**
	 * Android finds this public static field by its name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<DeleteWrongListModel> CREATOR = new Parcelable.Creator<DeleteWrongListModel>()
	{
		@Override
		public DeleteWrongListModel createFromParcel(Parcel source)
		{
			return new DeleteWrongListModel(source);
		}
		
		@Override
		public DeleteWrongListModel[] newArray(int size)
		{
			return new DeleteWrongListModel[size];
		}
	};
}
