package com.bratetix.sdk.media.os;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Container of flat data that the Java side and the native player/storage exchange through invoke
 * calls and events. Works like android.os.Parcel: one cursor for reading and writing, every item
 * aligned to 4 bytes, little-endian, and setDataPosition(0) followed by writes overwrites what was
 * there. Byte arrays and strings are a length (-1 for null) followed by the bytes (UTF-8 for
 * strings).
 */
public final class Parcel {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int POOL_SIZE = 6;
	private static final Parcel[] sPool = new Parcel[POOL_SIZE];

	private byte[] mData = new byte[64];
	private int mSize;
	private int mPos;

	private Parcel() {
	}

	/** Takes a parcel from the pool, or a new one when the pool is empty. */
	public static Parcel obtain() {
		synchronized (sPool) {
			for (int i = 0; i < POOL_SIZE; i++) {
				if (sPool[i] != null) {
					Parcel p = sPool[i];
					sPool[i] = null;
					return p;
				}
			}
		}
		return new Parcel();
	}

	/** Empties the parcel and returns it to the pool. It must not be used afterwards. */
	public void recycle() {
		mSize = 0;
		mPos = 0;
		synchronized (sPool) {
			for (int i = 0; i < POOL_SIZE; i++) {
				if (sPool[i] == this)
					return;
			}
			for (int i = 0; i < POOL_SIZE; i++) {
				if (sPool[i] == null) {
					sPool[i] = this;
					return;
				}
			}
		}
	}

	public int dataAvail() {
		return mPos > mSize ? 0 : mSize - mPos;
	}

	public void setDataPosition(int pos) {
		mPos = pos;
	}

	private void ensure(int bytes) {
		int end = mPos + bytes;
		if (end > mData.length)
			mData = Arrays.copyOf(mData, Math.max(end, mData.length * 2));
		if (end > mSize)
			mSize = end;
	}

	private static int pad(int len) {
		return (len + 3) & ~3;
	}

	public void writeInt(int val) {
		ensure(4);
		mData[mPos++] = (byte) val;
		mData[mPos++] = (byte) (val >> 8);
		mData[mPos++] = (byte) (val >> 16);
		mData[mPos++] = (byte) (val >> 24);
	}

	public void writeLong(long val) {
		writeInt((int) val);
		writeInt((int) (val >>> 32));
	}

	public void writeFloat(float val) {
		writeInt(Float.floatToIntBits(val));
	}

	private void writeByteArray(byte[] b) {
		if (b == null) {
			writeInt(-1);
			return;
		}
		writeInt(b.length);
		int len = pad(b.length);
		ensure(len);
		System.arraycopy(b, 0, mData, mPos, b.length);
		Arrays.fill(mData, mPos + b.length, mPos + len, (byte) 0);
		mPos += len;
	}

	public void writeString(String val) {
		writeByteArray(val == null ? null : val.getBytes(UTF8));
	}

	/** Reads 0 past the end of the data, as android.os.Parcel does. */
	public int readInt() {
		if (mPos + 4 > mSize) {
			mPos = mSize;
			return 0;
		}
		int v = (mData[mPos] & 0xff) | (mData[mPos + 1] & 0xff) << 8 | (mData[mPos + 2] & 0xff) << 16 | (mData[mPos + 3] & 0xff) << 24;
		mPos += 4;
		return v;
	}

	public long readLong() {
		long low = readInt() & 0xffffffffL;
		long high = readInt();
		return high << 32 | low;
	}

	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}

	/** Null when the data holds a null array or ends before the announced length. */
	public byte[] createByteArray() {
		int len = readInt();
		if (len < 0 || mPos + len > mSize)
			return null;
		byte[] b = Arrays.copyOfRange(mData, mPos, mPos + len);
		mPos += pad(len);
		return b;
	}

	public String readString() {
		byte[] b = createByteArray();
		return b == null ? null : new String(b, UTF8);
	}

	public <T> T[] createTypedArray(Parcelable.Creator<T> c) {
		int n = readInt();
		if (n < 0)
			return null;
		T[] array = c.newArray(n);
		for (int i = 0; i < n; i++) {
			if (readInt() != 0)
				array[i] = c.createFromParcel(this);
		}
		return array;
	}

	public <T> ArrayList<T> createTypedArrayList(Parcelable.Creator<T> c) {
		int n = readInt();
		if (n < 0)
			return null;
		ArrayList<T> list = new ArrayList<T>(n);
		for (int i = 0; i < n; i++) {
			list.add(readInt() != 0 ? c.createFromParcel(this) : null);
		}
		return list;
	}
}
