/*
 * Describes one entry of the wrong list: eleven public string fields, exposed through getters and
 * copied to and from a Parcel one by one. WrongListModelData parcels a list of these with
 * writeTypedList and rebuilds it with this class's CREATOR, so each entry's write and read must
 * stay in step.
 */
package com.talnoria.api.net.data.note;

import android.os.Parcel;
import android.os.Parcelable;

public class WrongListData implements Parcelable
{
	/**
	 * Every field is a String, so nothing here parses or checks values; a caller that needs a
	 * number must convert it itself.
	 */
	public String anwr_cnt, txbk_no, txbk_idex_no, sbjt_nm, txbk_nm, smal_sctn_nm;
	public String qust_no, qust_all_yn, qust_real_no, qust_real_str, max_reg_dt;
	
	public String getAnwr_cnt()
	{
		return anwr_cnt;
	}
	
	public String getMax_reg_dt()
	{
		return max_reg_dt;
	}
	
	public String getQust_all_yn()
	{
		return qust_all_yn;
	}
	
	public String getQust_no()
	{
		return qust_no;
	}
	
	public String getQust_real_no()
	{
		return qust_real_no;
	}
	
	public String getQust_real_str()
	{
		return qust_real_str;
	}
	
	public String getSbjt_nm()
	{
		return sbjt_nm;
	}
	
	public String getSmal_sctn_nm()
	{
		return smal_sctn_nm;
	}
	
	public String getTxbk_idex_no()
	{
		return txbk_idex_no;
	}
	
	public String getTxbk_nm()
	{
		return txbk_nm;
	}
	
	public String getTxbk_no()
	{
		return txbk_no;
	}
	
	public WrongListData()
	{
	}
	
	@Override
	public String toString()
	{
		return "WrongListData{" +
					   "anwr_cnt='" + anwr_cnt + '\'' +
					   ", txbk_no='" + txbk_no + '\'' +
					   ", txbk_idex_no='" + txbk_idex_no + '\'' +
					   ", sbjt_nm='" + sbjt_nm + '\'' +
					   ", txbk_nm='" + txbk_nm + '\'' +
					   ", smal_sctn_nm='" + smal_sctn_nm + '\'' +
					   ", qust_no='" + qust_no + '\'' +
					   ", qust_all_yn='" + qust_all_yn + '\'' +
					   ", qust_real_no='" + qust_real_no + '\'' +
					   ", qust_real_str='" + qust_real_str + '\'' +
					   ", max_reg_dt='" + max_reg_dt + '\'' +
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
		// anwr_cnt is written last even though it is declared first, and the constructor also
		// reads it last. A mismatch would not throw but would shift values into the wrong fields:
		// moving anwr_cnt to the top on this side only would put its value into txbk_no on read.
		dest.writeString(this.txbk_no);
		dest.writeString(this.txbk_idex_no);
		dest.writeString(this.sbjt_nm);
		dest.writeString(this.txbk_nm);
		dest.writeString(this.smal_sctn_nm);
		dest.writeString(this.qust_no);
		dest.writeString(this.qust_all_yn);
		dest.writeString(this.qust_real_no);
		dest.writeString(this.qust_real_str);
		dest.writeString(this.max_reg_dt);
		dest.writeString(this.anwr_cnt);
	}
	
	protected WrongListData(Parcel in)
	{
		// Reads the eleven strings in exactly the write order above; any field written as null is
		// read back as null.
		this.txbk_no = in.readString();
		this.txbk_idex_no = in.readString();
		this.sbjt_nm = in.readString();
		this.txbk_nm = in.readString();
		this.smal_sctn_nm = in.readString();
		this.qust_no = in.readString();
		this.qust_all_yn = in.readString();
		this.qust_real_no = in.readString();
		this.qust_real_str = in.readString();
		this.max_reg_dt = in.readString();
		this.anwr_cnt = in.readString();
	}
	
	/**
	 * WrongListModelData passes this to createTypedArrayList to rebuild each list element.
	 */
	public static final Parcelable.Creator<WrongListData> CREATOR = new Parcelable.Creator<WrongListData>()
	{
		@Override
		public WrongListData createFromParcel(Parcel source)
		{
			return new WrongListData(source);
		}
		
		@Override
		public WrongListData[] newArray(int size)
		{
			return new WrongListData[size];
		}
	};
}
