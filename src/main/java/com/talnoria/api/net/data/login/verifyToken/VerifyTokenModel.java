/*
 * Holds a result string, a result code, an extra message and a nested VerifyTokenModelData, and
 * passes the whole tree through an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the four values in the same order, with the nested object last, because a Parcel is read
 * back by position and not by name.
 */
package com.talnoria.api.net.data.login.verifyToken;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyTokenModel implements Parcelable
{
	public String result;
	public String result_code;
	public String extra_msg;
	public VerifyTokenModelData data;
	
	
	public String getResult()
	{
		return result;
	}
	public String getResult_code()
	{
		return result_code;
	}
	public String getExtra_msg()
	{
		return extra_msg;
	}
	public VerifyTokenModelData getData()
	{
		return data;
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
		// writeParcelable stores the nested object's class name before its contents. When data is
		// null it writes a null marker instead, so a missing data block comes back as null.
		dest.writeParcelable(this.data, flags);
	}
	public VerifyTokenModel() {}
	protected VerifyTokenModel(Parcel in)
	{
		this.result = in.readString();
		this.result_code = in.readString();
		this.extra_msg = in.readString();
		// The class loader lets Android resolve the class name written by writeParcelable. The
		// read order here mirrors writeToParcel exactly.
		this.data = in.readParcelable(VerifyTokenModelData.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<VerifyTokenModel> CREATOR = new Parcelable.Creator<VerifyTokenModel>()
	{
		@Override
		public VerifyTokenModel createFromParcel(Parcel source)
		{
			return new VerifyTokenModel(source);
		}
		@Override
		public VerifyTokenModel[] newArray(int size)
		{
			return new VerifyTokenModel[size];
		}
	};
	@Override
	public String toString()
	{
		return "VerifyTokenModel{" +
					   "result='" + result + '\'' +
					   ", result_code='" + result_code + '\'' +
					   ", extra_msg='" + extra_msg + '\'' +
					   ", data=" + data +
					   '}';
	}
}
