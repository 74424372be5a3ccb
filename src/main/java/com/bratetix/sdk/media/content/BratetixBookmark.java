package com.bratetix.sdk.media.content;

import com.bratetix.sdk.media.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bookmark of a content: a position in seconds, a title and its kind (KIND_USER for the
 * viewer's own marks, KIND_INDEX for the provider's index). The native player hands the list
 * over as JSON: [{"time":s,"title":"…","kind":n}, …].
 */
public class BratetixBookmark {
	private static final String TAG = "BratetixBookmark";

	public static final int KIND_USER = 0;
	public static final int KIND_INDEX = 1;

	private int mTime;
	private String mTitle;
	private int mKind;

	public BratetixBookmark(int time, String title, int kind) {
		mTime = time;
		mTitle = title;
		mKind = kind;
	}

	/** Position in seconds. */
	public int getTime() {
		return mTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getKind() {
		return mKind;
	}

	/** Never null: malformed JSON gives the entries read so far. */
	public static List<BratetixBookmark> getBookmarkInfo(String json) {
		List<BratetixBookmark> list = new ArrayList<BratetixBookmark>();

		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new BratetixBookmark(item.getInt("time"), item.optString("title", ""), item.optInt("kind", KIND_USER)));
			}
		} catch (JSONException e) {
			Log.e(TAG, "getBookmarkInfo : " + e.getMessage());
		}

		return list;
	}
}
