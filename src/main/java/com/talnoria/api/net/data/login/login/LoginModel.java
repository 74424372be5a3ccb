/*
 * Carries a server reply made of three status strings and a nested LoginModelData payload, and
 * lets it cross Android component boundaries as a Parcelable. writeToParcel writes result,
 * result_code, extra_msg and then data, and the Parcel constructor reads them back in that same
 * order. A field added to one must be added at the same position in the other, because a Parcel
 * matches values only by position.
 */
package com.talnoria.api.net.data.login.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModel implements Parcelable {

    public String result ;
    public String result_code ;
    public String extra_msg ;

    public LoginModelData data ;

    public String getResult() {
        return result;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getExtra_msg() {
        return extra_msg;
    }

    public LoginModelData getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(result);
        parcel.writeString(result_code);
        parcel.writeString(extra_msg);
        parcel.writeParcelable(data, i);
    }

    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };

    public LoginModel() {
    }

    protected LoginModel(Parcel parcel) {
        result = parcel.readString();
        result_code = parcel.readString();
        extra_msg = parcel.readString();
        // The class loader lets readParcelable find LoginModelData's CREATOR, and a data that was
        // null when written reads back as null.
        data = parcel.readParcelable(LoginModelData.class.getClassLoader());
    }


    @Override
    public String toString() {
        return "LoginModel{" +
                "result='" + result + '\'' +
                ", result_code='" + result_code + '\'' +
                ", extra_msg='" + extra_msg + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
