/*
 * Stand-in for the native player of the video SDK (libBratetixPlayer_*, ffmpeg), given to
 * BratetixMediaPlayer's native methods as a Robolectric shadow. It decodes nothing: it plays the
 * items of the media info it is given ("media_info_d://" + JSON), or a downloaded content of the
 * storage by its index, on a clock. Preparing fetches the media file into the storage's streaming
 * cache (a downloaded content is read from its file); then it keeps state, position, duration and rate,
 * answers the invoke commands (content info, bookmarks, tracks, settings) and posts the events
 * the Java side reads (prepared, size, seek, completion, error, bookmark info, LMS reports).
 */
package com.bratetix.nativestub;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bratetix.sdk.media.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.TreeSet;

@Implements(className = "com.bratetix.sdk.media.BratetixMediaPlayer")
public class ShadowBratetixMediaPlayer {
	private static final String MEDIA_INFO_SCHEME = "media_info_d://";
	/** A progress (LMS) report is sent this often while playing, and on pause, completion and stop. */
	static final long LMS_INTERVAL_MS = 30000;
	private static final int ERROR_IO = -1004;
	private static final int ERROR_MALFORMED = -1007;
	private static final int ERROR_UNSUPPORTED = -1010;
	private static final int ERROR_TIMED_OUT = -110;
	private static long sNextContext = 1;

	@RealObject
	private Object mPlayer;
	private Object mPlayerRef;
	private final Handler mClock = new Handler(Looper.getMainLooper());

	private JSONArray mItems;
	/** The storage's content index of a downloaded content, -1 when streaming. */
	private int mDownloadIndex = -1;
	private int mItem;
	private NativeItem mCurrent;
	private ShadowBratetixStorage.NativeStorage mStorage;
	private boolean mPrepared;
	private boolean mPlaying;
	private boolean mLooping;
	private float mRate = 1f;
	private int mPositionBase;
	private long mClockBase;
	private long mWatchedMs;
	private boolean mNotifyLastReport = true;
	private boolean mLmsOff;
	private boolean mMute;
	private String mDeviceSha1;
	private final TreeSet<Integer> mBookmarks = new TreeSet<Integer>();

	/** What the player knows of the item it plays. */
	static class NativeItem {
		JSONObject info;
		JSONObject attr;
		String mediaUrl;
		String mck;
		int durationMs;
		int width;
		int height;
		boolean intro;
		/** The downloaded file, null when streamed. */
		File file;
	}

	@Implementation
	protected void native_init(Object videoWindow, Object videoWindowRef) {
	}

	@Implementation
	protected void native_setup(Object playerRef) {
		mPlayerRef = playerRef;
		synchronized (ShadowBratetixMediaPlayer.class) {
			ReflectionHelpers.setField(mPlayer, "mNativeContext", sNextContext++);
		}
	}

	@Implementation
	protected void native_finalize(long nativeContext) {
		ReflectionHelpers.setField(mPlayer, "mNativeContext", 0L);
	}

	/** The facade hands over the whole media info. */
	@Implementation
	protected void _setDataSource(long nativeContext, String path) throws IOException {
		if (!path.startsWith(MEDIA_INFO_SCHEME))
			throw new IOException("unsupported data source " + path);
		try {
			mItems = new JSONObject(path.substring(MEDIA_INFO_SCHEME.length())).getJSONObject("result").getJSONArray("items");
			mDownloadIndex = -1;
			mItem = 0;
			mCurrent = item(0);
		} catch (JSONException e) {
			throw new IOException("malformed media info: " + e.getMessage());
		}
	}

	/** A downloaded content by its index; the storage manager, set next, holds it. */
	@Implementation
	protected void _setDataSource(long nativeContext, int uriIndex) throws IOException {
		if (uriIndex < 0)
			throw new IOException("no downloaded content " + uriIndex);
		mDownloadIndex = uriIndex;
		mItems = null;
		mCurrent = null;
	}

	@Implementation
	protected void _setStorageManager(long nativeContext, long storageInstance) {
		mStorage = ShadowBratetixStorage.find(storageInstance);
	}

	private NativeItem item(int index) throws JSONException {
		JSONObject info = mItems.getJSONObject(index);
		JSONObject file = info.getJSONObject("file");
		NativeItem item = new NativeItem();
		item.info = info;
		item.mediaUrl = file.getString("media_url");
		item.attr = info.getJSONObject("attr");
		item.intro = item.attr.optBoolean("is_intro");
		item.mck = item.attr.optString("mck", item.mediaUrl);
		return item;
	}

	/**
	 * Fetches the current item into the storage's streaming cache (or only over the network when
	 * no storage is set), or takes the downloaded content's file, on its own thread and reads its
	 * MP4 header, then posts the video size, prepared and bookmark events. A file that is no MP4 is
	 * reported as malformed (-1007), a content that is not downloaded as -1004.
	 */
	@Implementation
	protected void _prepareAsync(long nativeContext) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int error = mDownloadIndex >= 0 ? downloaded() : 0;
				final NativeItem item = mCurrent;
				if (error == 0)
					error = fetch(item);
				if (error != 0) {
					postEvent(100, 1, error, null);
					return;
				}
				loadBookmarks();
				synchronized (ShadowBratetixMediaPlayer.this) {
					mPrepared = true;
					mPositionBase = 0;
				}
				postEvent(5, item.width, item.height, null);
				postEvent(1, 0, 0, null);
				postEvent(200, 4, 0, null);
			}
		}, "BratetixPlayer-prepare").start();
	}

	/** The downloaded content as the item to play: its media info item and its complete file. */
	private int downloaded() {
		ShadowBratetixStorage.NativeContent content = mStorage == null ? null : ShadowBratetixStorage.content(mStorage, mDownloadIndex);
		if (content == null || !content.completed(mStorage))
			return ERROR_IO;
		try {
			mItems = new JSONArray().put(content.item());
			mItem = 0;
			mCurrent = item(0);
			mCurrent.file = content.file(mStorage);
			return 0;
		} catch (JSONException e) {
			return ERROR_MALFORMED;
		}
	}

	/** Reads a downloaded item from its file; else from the cache when it is there, else from its URL into the cache. */
	private int fetch(NativeItem item) {
		try {
			File cache = item.file != null || mStorage == null || mStorage.root == null ? null
					: new File(mStorage.cacheDir(), hash("SHA-1", item.mediaUrl) + ".cache");
			boolean cached = cache != null && cache.isFile();
			byte[] media = item.file != null ? Files.readAllBytes(item.file.toPath())
					: cached ? Files.readAllBytes(cache.toPath()) : ShadowBratetixStorage.httpGet(item.mediaUrl, mStorage);
			Mp4Probe probe = Mp4Probe.probe(media);
			if (probe == null)
				return ERROR_MALFORMED;
			item.durationMs = probe.durationMs;
			item.width = probe.width;
			item.height = probe.height;
			if (cache != null && !cached) {
				FileOutputStream out = new FileOutputStream(cache);
				out.write(media);
				out.close();
			}
			return 0;
		} catch (java.net.SocketTimeoutException e) {
			return ERROR_TIMED_OUT;
		} catch (IOException e) {
			return ERROR_IO;
		}
	}

	static String hash(String algorithm, String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			return String.format("%0" + digest.getDigestLength() * 2 + "x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void postEvent(int what, int arg1, int arg2, Object obj) {
		ReflectionHelpers.callStaticMethod(mPlayer.getClass(), "postEventFromNative",
				ClassParameter.from(Object.class, mPlayerRef), ClassParameter.from(int.class, what),
				ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2), ClassParameter.from(Object.class, obj));
	}

	private synchronized int position() {
		if (!mPlaying)
			return mPositionBase;
		long played = (long) ((SystemClock.uptimeMillis() - mClockBase) * mRate);
		return (int) Math.min(mCurrent.durationMs, mPositionBase + played);
	}

	/** Restarts the clock at the current position and schedules completion and the next report. */
	private synchronized void rebase() {
		long now = SystemClock.uptimeMillis();
		mPositionBase = position();
		if (mPlaying)
			mWatchedMs += now - mClockBase;
		mClockBase = now;
		mClock.removeCallbacksAndMessages(null);
		if (mPlaying) {
			mClock.postDelayed(mCompletion, (long) ((mCurrent.durationMs - mPositionBase) / mRate));
			mClock.postDelayed(mLmsTick, LMS_INTERVAL_MS);
		}
	}

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			rebase();
			if (mLooping) {
				seek(0);
				return;
			}
			mPlaying = false;
			rebase();
			if (mCurrent.intro && mItem + 1 < mItems.length()) {
				nextItem();
				return;
			}
			report("complete");
			postEvent(2, 0, 0, null);
		}
	};

	private final Runnable mLmsTick = new Runnable() {
		@Override
		public void run() {
			report("progress");
			mClock.postDelayed(this, LMS_INTERVAL_MS);
		}
	};

	/** After the intro the main item is fetched and started in its place. */
	private void nextItem() {
		try {
			mCurrent = item(++mItem);
		} catch (JSONException e) {
			postEvent(100, 1, ERROR_MALFORMED, null);
			return;
		}
		final NativeItem item = mCurrent;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int error = fetch(item);
				if (error != 0) {
					postEvent(100, 1, error, null);
					return;
				}
				mClock.post(new Runnable() {
					@Override
					public void run() {
						mPositionBase = 0;
						mPlaying = true;
						rebase();
						postEvent(5, item.width, item.height, null);
					}
				});
			}
		}, "BratetixPlayer-next").start();
	}

	/** The LMS report: content key, event, position, duration and watched time in seconds. */
	private void report(String event) {
		if (mLmsOff || mCurrent == null || mCurrent.intro)
			return;
		int position = position();
		long watched = mWatchedMs + (mPlaying ? SystemClock.uptimeMillis() - mClockBase : 0);
		JSONObject json = new JSONObject();
		try {
			json.put("mck", mCurrent.mck);
			json.put("event", event);
			json.put("position", position / 1000);
			json.put("duration", mCurrent.durationMs / 1000);
			json.put("watched", watched / 1000);
			json.put("percent", mCurrent.durationMs == 0 ? 0 : (int) (100L * position / mCurrent.durationMs));
			json.put("device", mDeviceSha1);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Parcel p = Parcel.obtain();
		p.writeString(json.toString());
		p.writeString(mCurrent.mck);
		postEvent(300, 0, 0, p);
	}

	@Implementation
	protected void _start(long nativeContext) {
		if (!mPrepared || mPlaying)
			return;
		if (position() >= mCurrent.durationMs)
			mPositionBase = 0;
		rebase();
		mPlaying = true;
		rebase();
	}

	@Implementation
	protected void _pause(long nativeContext) {
		if (!mPlaying)
			return;
		rebase();
		mPlaying = false;
		rebase();
		report("pause");
	}

	@Implementation
	protected void _stop(long nativeContext) {
		boolean wasPrepared = mPrepared;
		rebase();
		mPlaying = false;
		rebase();
		mPrepared = false;
		if (wasPrepared)
			report("stop");
	}

	@Implementation
	protected void _release(long nativeContext) {
		if (mPrepared) {
			rebase();
			mPlaying = false;
			rebase();
			if (mNotifyLastReport)
				report("stop");
		}
		mPrepared = false;
		mClock.removeCallbacksAndMessages(null);
	}

	@Implementation
	protected void _seekTo(long nativeContext, int msec) {
		seek(msec);
	}

	@Implementation
	protected void _seekToExact(long nativeContext, int msec) {
		seek(msec);
	}

	private void seek(int msec) {
		if (!mPrepared)
			return;
		rebase();
		mPositionBase = Math.max(0, Math.min(msec, mCurrent.durationMs));
		rebase();
		postEvent(4, 0, 0, null);
	}

	@Implementation
	protected boolean _isPlaying(long nativeContext) {
		return mPlaying;
	}

	@Implementation
	protected int _getCurrentPosition(long nativeContext) {
		return mPrepared ? position() : 0;
	}

	@Implementation
	protected int _getDuration(long nativeContext) {
		return mPrepared ? mCurrent.durationMs : 0;
	}

	/** Preparing puts the whole item into the cache. */
	@Implementation
	protected int _getCachedDuration(long nativeContext) {
		return mPrepared ? mCurrent.durationMs : 0;
	}

	/** Where playback resumes: the content's saved play position in seconds, as the media info gives it. */
	@Implementation
	protected int _getPlayAt(long nativeContext) {
		return mCurrent == null ? 0 : mCurrent.attr.optInt("play_at");
	}

	@Implementation
	protected int _getVideoWidth(long nativeContext) {
		return mPrepared ? mCurrent.width : 0;
	}

	@Implementation
	protected int _getVideoHeight(long nativeContext) {
		return mPrepared ? mCurrent.height : 0;
	}

	@Implementation
	protected boolean _isLooping(long nativeContext) {
		return mLooping;
	}

	@Implementation
	protected void _setLooping(long nativeContext, boolean looping) {
		mLooping = looping;
	}

	@Implementation
	protected String _getErrorString(long nativeContext, int error) {
		return "player error " + error;
	}

	@Implementation
	protected String _getVersion(long nativeContext) {
		return "stand-in";
	}

	@Implementation
	protected int native_invoke(long nativeContext, Parcel request, Parcel reply) {
		switch (request.readInt()) {
			case 1: // tracks: one video and one audio track
				reply.writeInt(2);
				reply.writeInt(1);
				reply.writeInt(1);
				reply.writeString("und");
				reply.writeInt(1);
				reply.writeInt(2);
				reply.writeString("und");
				return 0;
			case 7: { // playback rate
				float rate = request.readFloat();
				if (rate <= 0 || rate > 10)
					return ERROR_UNSUPPORTED;
				rebase();
				mRate = rate;
				rebase();
				return 0;
			}
			case 9: // device ids: md5, sha1
				request.readString();
				mDeviceSha1 = request.readString();
				return 0;
			case 10:
				return contentInfo(reply);
			case 12: // bookmarks
				reply.writeInt(1);
				reply.writeString(bookmarksJson());
				return 0;
			case 13: { // add or update a bookmark at a second
				int sec = request.readInt();
				mBookmarks.add(sec);
				saveBookmarks();
				postEvent(200, 5, sec, null);
				return 0;
			}
			case 14: { // delete the bookmark at a second
				int sec = request.readInt();
				if (!mBookmarks.remove(sec))
					return ERROR_UNSUPPORTED;
				saveBookmarks();
				postEvent(200, 6, sec, null);
				return 0;
			}
			case 16: // codec name
				reply.writeInt(1);
				reply.writeString("stand-in");
				return 0;
			case 17:
				mMute = request.readInt() == 1;
				return 0;
			case 21: // skip the intro
				if (mCurrent == null || !mCurrent.intro || mItem + 1 >= mItems.length())
					return ERROR_UNSUPPORTED;
				mPlaying = false;
				rebase();
				nextItem();
				return 0;
			case 25:
				mLmsOff = request.readInt() == 1;
				return 0;
			case 26:
				mNotifyLastReport = request.readInt() == 1;
				return 0;
			case 2: case 4: case 5: case 8: case 18: case 19: case 20: case 22: case 24:
				return 0; // subtitles, paths, preferences, versions, reports: accepted
			default:
				return ERROR_UNSUPPORTED;
		}
	}

	/** The viewer's bookmarks of the item, one second per line, in the storage folder when there is one. */
	private File bookmarkFile() {
		return mStorage == null || mStorage.root == null ? null : new File(new File(mStorage.root, "bookmarks"), hash("MD5", mCurrent.mck));
	}

	private void loadBookmarks() {
		mBookmarks.clear();
		File file = bookmarkFile();
		try {
			if (file != null && file.isFile()) {
				for (String line : Files.readAllLines(file.toPath(), Charset.forName("UTF-8")))
					mBookmarks.add(Integer.parseInt(line.trim()));
			}
		} catch (IOException e) {
			mBookmarks.clear();
		}
	}

	private void saveBookmarks() {
		File file = bookmarkFile();
		if (file == null)
			return;
		StringBuilder text = new StringBuilder();
		for (Integer sec : mBookmarks)
			text.append(sec).append('\n');
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			// kept in memory for this play
		}
	}

	/** The bookmarks of the item: the provider's index from the media info, then the viewer's. */
	private String bookmarksJson() {
		JSONArray array = new JSONArray();
		try {
			JSONArray index = mCurrent == null ? null : mCurrent.attr.optJSONArray("index");
			for (int i = 0; index != null && i < index.length(); i++) {
				JSONObject mark = index.getJSONObject(i);
				array.put(new JSONObject().put("time", mark.getInt("time")).put("title", mark.optString("title")).put("kind", 1));
			}
			for (Integer sec : mBookmarks)
				array.put(new JSONObject().put("time", sec).put("title", "").put("kind", 0));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return array.toString();
	}

	/** Content info in the order BratetixMediaPlayer.getBratetixContent_l reads it. */
	private int contentInfo(Parcel reply) {
		if (mCurrent == null) {
			reply.writeInt(0);
			return 0;
		}
		JSONObject attr = mCurrent.attr;
		reply.writeInt(1);
		for (String key : new String[] { "company", "course", "sub_course", "teacher", "thumbnail", "screenshot" })
			reply.writeString(attr.optString(key));
		reply.writeString(hash("MD5", mCurrent.mck));
		reply.writeString(mCurrent.mck);
		reply.writeString(attr.optString("title"));
		reply.writeInt(attr.optInt("play_at"));
		reply.writeInt(mCurrent.durationMs / 1000);
		reply.writeInt(mCurrent.file != null ? 100 : 0); // download percent
		reply.writeInt(0); // vm check
		reply.writeString(mCurrent.mediaUrl);
		reply.writeInt(attr.optInt("play_section_start"));
		reply.writeInt(attr.optInt("play_section_end"));
		reply.writeInt(attr.optBoolean("disable_play_rate") ? 1 : 0);
		reply.writeInt(attr.optInt("seekable_end"));
		reply.writeInt(attr.optBoolean("force_nscreen") ? 1 : 0);
		reply.writeInt(mMute || attr.optBoolean("mute") ? 1 : 0);
		reply.writeInt(attr.optBoolean("disable_tv_out") ? 1 : 0);
		reply.writeInt(mCurrent.intro ? 1 : 0);
		reply.writeInt(attr.optBoolean("seekable", true) ? 1 : 0);
		reply.writeInt(attr.optInt("skip_sec"));
		reply.writeInt(attr.optBoolean("is_live") ? 1 : 0);
		JSONObject xhttp = mCurrent.info.optJSONObject("xhttp");
		reply.writeInt(xhttp != null && !xhttp.isNull("wm") ? 1 : 0);
		JSONObject skin = mCurrent.info.optJSONObject("skin");
		reply.writeString(skin == null ? "" : skin.toString());
		reply.writeInt(0); // subtitles
		return 0;
	}
}
