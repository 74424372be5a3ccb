package com.bratetix.sdk.media.os;

/**
 * Objects that can be written to and rebuilt from a {@link Parcel}. Same shape as
 * android.os.Parcelable, but for the SDK's own parcel that crosses the native calls.
 */
public interface Parcelable {
	public int describeContents();

	public void writeToParcel(Parcel dest, int flags);

	public interface Creator<T> {
		public T createFromParcel(Parcel source);

		public T[] newArray(int size);
	}
}
