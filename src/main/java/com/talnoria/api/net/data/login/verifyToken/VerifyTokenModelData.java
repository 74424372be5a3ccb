/*
 * Carries the single string verify_yn nested inside VerifyTokenModel, and writes it to or reads it
 * from a Parcel as one string; a null value comes back as null.
 */
package com.talnoria.api.net.data.login.verifyToken;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyTokenModelData implements Parcelable
{
	public String verify_yn;
	
	
	public String getVerify_yn()
	{
		return verify_yn;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.verify_yn);
	}
	public VerifyTokenModelData() {}
	protected VerifyTokenModelData(Parcel in)
	{
		// CREATOR calls this when the enclosing VerifyTokenModel reads its data field through
		// readParcelable.
		this.verify_yn = in.readString();
	}
	
	public static final Parcelable.Creator<VerifyTokenModelData> CREATOR = new Parcelable.Creator<VerifyTokenModelData>()
	{
		@Override
		public VerifyTokenModelData createFromParcel(Parcel source)
		{
			return new VerifyTokenModelData(source);
		}
		@Override
		public VerifyTokenModelData[] newArray(int size)
		{
			return new VerifyTokenModelData[size];
		}
	};
	@Override
	public String toString()
	{
		return "VerifyTokenModelData{" +
					   "verify_yn='" + verify_yn + '\'' +
					   '}';
	}
}
