/*
 * Pairs a display string with its CollationKey so that strings sort and compare by locale
 * collation; ordering, equality and hash all come from the key, while toString gives back the
 * text.
 */
package com.cylazo.mireza.engine;

import java.text.CollationKey;

class StringKey implements Comparable<StringKey> {
	private String mString;
	private CollationKey mKey;

	public StringKey(String string, CollationKey key) {
		mString = string;
		mKey = key;
	}

	public int compareTo(StringKey another) {
		return mKey.compareTo(another.mKey);
	}

	public String toString() {
		return mString;
	}

	public boolean equals(Object another) {
		return (another instanceof StringKey) ? (compareTo((StringKey) another) == 0)
				: false;
	}

	public int hashCode() {
		return mKey.hashCode();
	}
}
