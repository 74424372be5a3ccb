/*
 * Holds lists of WrongListData in one static, process-wide map keyed by string, so one part of the
 * app can store a list under a key and another can read it later.
 */
package com.talnoria.newbizpen.dataholder;

import com.talnoria.api.net.data.note.WrongListData;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataHolder {
	private static Map<String, ArrayList<WrongListData>> mDataHolder = new ConcurrentHashMap<String, ArrayList<WrongListData>>();

	public static void putDataHolder(String aKey, ArrayList<WrongListData> aData) {
		mDataHolder.put(aKey, aData);
	}

	/**
	 * Returns the stored list as Object, or null if the key is absent, and leaves the entry in
	 * place; only removeDataHolder deletes it.
	 */
	public static Object popDataHolder(String aKey) {

		return  mDataHolder.get(aKey);
	}

	public static void removeDataHolder(String aKey) {
		mDataHolder.remove(aKey);
	}
}
