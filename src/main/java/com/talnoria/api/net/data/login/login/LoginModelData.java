/*
 * Groups a member record and a list of log entries inside a LoginModel, and writes them to a
 * Parcel with the member first and the list second.
 */
package com.talnoria.api.net.data.login.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LoginModelData implements Parcelable  {
    public ArrayList<LoginModelLogData> log_no ;

    public LoginModelMemberData member_data ;

    public LoginModelData() {
    }

    public ArrayList<LoginModelLogData> getLog_no() {
        return log_no;
    }

    public LoginModelMemberData getMember_data() {
        return member_data;
    }
    @Override
    public String toString() {
        return "LoginModelData{" +
                "log_no=" + log_no +
                ", member_data=" + member_data +
                '}';
    }



    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // This write order, member_data before log_no, is the reverse of the field declarations,
        // but it must match the reading constructor below.
        parcel.writeParcelable(member_data, i);
        parcel.writeTypedList(log_no);

    }
    public static final Parcelable.Creator<LoginModelData> CREATOR = new Parcelable.Creator<LoginModelData>() {
        @Override
        public LoginModelData createFromParcel(Parcel parcel) {
            return new LoginModelData(parcel);
        }

        @Override
        public LoginModelData[] newArray(int size) {
            return new LoginModelData[size];
        }
    };

    protected LoginModelData(Parcel parcel) {
        member_data = parcel.readParcelable(LoginModelMemberData.class.getClassLoader());
        // createTypedArrayList rebuilds each element through LoginModelLogData.CREATOR, and a null
        // list written by writeTypedList comes back as null, not as an empty list.
        log_no = parcel.createTypedArrayList(LoginModelLogData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
