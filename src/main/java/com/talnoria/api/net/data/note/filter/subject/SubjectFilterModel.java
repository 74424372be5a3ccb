/*
 * Wraps the status strings and a SubjectFilterModelData payload holding a list of
 * SubjectFilterData entries, and moves the whole tree through a Parcel. writeToParcel writes
 * result, result_code and extra_msg, then the payload as a nested Parcelable, and the Parcel
 * constructor reads the same four values back in that order. The payload's own writeToParcel and
 * CREATOR handle the list, so this class never touches the entries directly.
 */
package com.talnoria.api.net.data.note.filter.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectFilterModel implements Parcelable {

    public SubjectFilterModelData data;
    public String result;
    public String result_code;
    public String extra_msg;

    public SubjectFilterModelData getData() {
        return data;
    }

    public String getExtra_msg() {
        return extra_msg;
    }

    public String getResult() {
        return result;
    }

    public String getResult_code() {
        return result_code;
    }

    public SubjectFilterModel() {
    }

    @Override
    public String toString() {
        return "SubjectFilterModel{" +
                "data=" + data +
                ", result='" + result + '\'' +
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
        dest.writeString(this.result);
        dest.writeString(this.result_code);
        dest.writeString(this.extra_msg);
        // A null data is written as a null marker and comes back as null from getData.
        dest.writeParcelable(this.data, flags);
    }

    protected SubjectFilterModel(Parcel in) {
        this.result = in.readString();
        this.result_code = in.readString();
        this.extra_msg = in.readString();
        // The class loader resolves the payload class name stored by writeParcelable; the read
        // order matches the write order above.
        this.data = in.readParcelable(SubjectFilterModelData.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SubjectFilterModel> CREATOR = new Parcelable.Creator<SubjectFilterModel>() {
        @Override
        public SubjectFilterModel createFromParcel(Parcel source) {
            return new SubjectFilterModel(source);
        }

        @Override
        public SubjectFilterModel[] newArray(int size) {
            return new SubjectFilterModel[size];
        }
    };
}
