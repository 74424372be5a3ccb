/*
 * Holds a member record as sixteen nullable strings and carries it through a Parcel inside
 * LoginModelData. writeToParcel and the Parcel constructor handle the fields in the same fixed
 * sequence, from no through agree, because a Parcel has no field names and values are matched
 * purely by position. Only getAgree_yn changes a value on the way out; every other getter returns
 * the field as received, possibly null.
 */
package com.talnoria.api.net.data.login.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModelMemberData implements Parcelable {
    public String no ;
    public String id ;
    public String name ;
    public String email ;
    public String hand1 ;
    public String hand2 ;
    public String hand3 ;
    public String addr1 ;
    public String addr2 ;
    public String level_num ;
    public String joinday ;
    public String state ;
    public String date_consign ;
    public String token ;
    public String use_yn ;
    /**
     * The getter for this field is named getAgree_yn and toString labels it agree_yn, so the field
     * and its outside names differ.
     */
    public String agree ;

    public String getNo() {
        return no;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getHand1() {
        return hand1;
    }

    public String getHand2() {
        return hand2;
    }

    public String getHand3() {
        return hand3;
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public String getLevel_num() {
        return level_num;
    }

    public String getJoinday() {
        return joinday;
    }

    public String getState() {
        return state;
    }

    public String getDate_consign() {
        return date_consign;
    }

    public String getToken() {
        return token;
    }

    public String getUse_yn() {
        return use_yn;
    }

    /**
     * Turns a null agree into an empty string so callers can compare it without a null check; for
     * example, a member whose agree was never set reads back with agree null, and this returns "".
     */
    public String getAgree_yn() {
        return agree == null ? "" : agree;
    }

    @Override
    public String toString() {
        return "LoginModelMemberData{" +
                "no='" + no + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", hand1='" + hand1 + '\'' +
                ", hand2='" + hand2 + '\'' +
                ", hand3='" + hand3 + '\'' +
                ", addr1='" + addr1 + '\'' +
                ", addr2='" + addr2 + '\'' +
                ", level_num='" + level_num + '\'' +
                ", joinday='" + joinday + '\'' +
                ", state='" + state + '\'' +
                ", date_consign='" + date_consign + '\'' +
                ", token='" + token + '\'' +
                ", use_yn='" + use_yn + '\'' +
                ", agree_yn='" + agree + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // These are sixteen writeString calls, one per field. Inserting a field here without a
        // matching readString at the same position in the constructor shifts every later field by
        // one; for example, token would then receive use_yn's value.
        parcel.writeString(no);
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(hand1);
        parcel.writeString(hand2);
        parcel.writeString(hand3);

        parcel.writeString(addr1);
        parcel.writeString(addr2);
        parcel.writeString(level_num);
        parcel.writeString(joinday);
        parcel.writeString(state);
        parcel.writeString(date_consign);
        parcel.writeString(token);
        parcel.writeString(use_yn);
        parcel.writeString(agree);
    }

    public static final Parcelable.Creator<LoginModelMemberData> CREATOR = new Parcelable.Creator<LoginModelMemberData>() {
        @Override
        public LoginModelMemberData createFromParcel(Parcel parcel) {
            return new LoginModelMemberData(parcel);
        }

        @Override
        public LoginModelMemberData[] newArray(int size) {
            return new LoginModelMemberData[size];
        }
    };

    public LoginModelMemberData() {
    }

    protected LoginModelMemberData(Parcel parcel) {
            no = parcel.readString();
            id = parcel.readString();
            name = parcel.readString();
            email = parcel.readString();
            hand1 = parcel.readString();
            hand2 = parcel.readString();
            hand3 = parcel.readString();
            addr1 = parcel.readString();
            addr2 = parcel.readString();
            level_num = parcel.readString();
            joinday = parcel.readString();
            state = parcel.readString();
            date_consign = parcel.readString();
            token = parcel.readString();
            use_yn = parcel.readString();
            // agree is read last, matching its place as the final write, so a new field added
            // after it in both methods leaves every existing position unchanged.
            agree = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
