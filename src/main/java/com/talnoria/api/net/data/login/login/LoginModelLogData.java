/*
 * Wraps a single log_no string as a Parcelable, the element type of LoginModelData's log_no list,
 * which rebuilds each element through the CREATOR here.
 */
package com.talnoria.api.net.data.login.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModelLogData implements Parcelable {
    public String log_no ;

    public String getLog_no() {
        return log_no;
    }

    @Override
    public String toString() {
        return "LoginModelLogData{" +
                "log_no='" + log_no + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only one string is written, so the Parcel constructor must read exactly one; reading
        // more would consume the next list element's data.
        parcel.writeString(log_no);
    }

    public static final Parcelable.Creator<LoginModelLogData> CREATOR = new Parcelable.Creator<LoginModelLogData>() {
        @Override
        public LoginModelLogData createFromParcel(Parcel parcel) {
            return new LoginModelLogData(parcel);
        }

        @Override
        public LoginModelLogData[] newArray(int size) {
            return new LoginModelLogData[size];
        }
    };

    public LoginModelLogData() {
    }

    protected LoginModelLogData(Parcel parcel) {
        log_no = parcel.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
