/*
 * Holds a status-only reply of result, result_code and extra_msg with no payload, and makes it
 * Parcelable. It has LoginModel's three status fields but not its data field, and keeps its own
 * CREATOR for rebuilding from a Parcel.
 */
package com.talnoria.api.net.data.login.login;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAgreeModel implements Parcelable {

    public String result ;
    public String result_code ;
    public String extra_msg ;

    public UserAgreeModel() {
    }

    public String getResult() {
        return result;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getExtra_msg() {
        return extra_msg;
    }


    @Override
    public String toString() {
        return "UserAgreeModel{" +
                "result='" + result + '\'' +
                ", result_code='" + result_code + '\'' +
                ", extra_msg='" + extra_msg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three strings in declaration order, and the Parcel constructor reads them in
        // that same order. A null string is written and read back as null.
        dest.writeString(this.result);
        dest.writeString(this.result_code);
        dest.writeString(this.extra_msg);
    }

    protected UserAgreeModel(Parcel in) {
        this.result = in.readString();
        this.result_code = in.readString();
        this.extra_msg = in.readString();
    }

    public static final Parcelable.Creator<UserAgreeModel> CREATOR = new Parcelable.Creator<UserAgreeModel>() {
        @Override
        public UserAgreeModel createFromParcel(Parcel source) {
            return new UserAgreeModel(source);
        }

        @Override
        public UserAgreeModel[] newArray(int size) {
            return new UserAgreeModel[size];
        }
    };
}
