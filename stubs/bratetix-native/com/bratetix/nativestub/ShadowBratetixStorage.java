/*
 * Stand-in for the native storage manager of the video SDK (libStorageMgr,
 * libBratetixPlayer_CacheManager), given to BratetixStorage's native methods as a Robolectric
 * shadow. It keeps the licence check (a key with a past expiry date, or a key its vendor did not
 * issue, is refused), the device binding, the streaming cache folder under the storage root and
 * the media-info lookup of a token URL over HTTP. Downloads: load keeps a content built from the
 * media info of a token URL (ROOT/contents/INDEX.json, with the device it was loaded on), download
 * fetches its media file into ROOT/download/INDEX.mp4 (resuming a partial file) and posts progress,
 * complete or error events; the content list, the downloaded-content index, unload and remove follow
 * those files. The replacement server sets no DRM limits, so a DRM refresh has nothing to change.
 */
package com.bratetix.nativestub;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Implements(BratetixStorage.class)
public class ShadowBratetixStorage {
	private static final int INVOKE_ID_GET_CONTENT_INFO = 1;
	private static final int INVOKE_ID_GET_CONTENT_LIST_INFO = 2;
	private static final int INVOKE_ID_SET_PREPERENCE = 3;
	private static final int SMCC_ERROR = 0;
	private static final int SMCC_PROGRESS = 1;
	private static final int SMCC_COMPLETE = 2;
	private static final int ERROR_UNSUPPORTED = -1010;
	private static final int ERROR_IO = -1004;
	private static final int ERROR_MALFORMED = -1007;
	private static final int ERROR_TIMED_OUT = -110;
	private static final int ERROR_NO_DEVICE = -1000;
	private static final int ERROR_NOT_INITIALIZED = -8613;
	/** A download that unload or remove stopped: no event. */
	private static final int STOPPED = 1;

	private static final Map<Long, NativeStorage> sInstances = new HashMap<Long, NativeStorage>();
	private static long sNextInstance = 1;

	/** One native storage manager: its device binding, folders and settings. */
	static class NativeStorage {
		File root;
		String deviceSha1;
		String deviceMd5;
		String lastError;
		int networkTimeoutSec = 10;
		int networkRetry = 2;
		/** The weak reference to the Java storage that setDevice gives; events go back through it. */
		Object storageRef;
		volatile HttpURLConnection loading;
		volatile boolean loadCancelled;
		/** Downloads running, by content index, with the flag that stops them. */
		final Map<Integer, AtomicBoolean> downloads = new ConcurrentHashMap<Integer, AtomicBoolean>();

		File cacheDir() {
			return new File(root, "cache");
		}

		File downloadDir() {
			return new File(root, "download");
		}

		File contentDir() {
			return new File(root, "contents");
		}
	}

	/** A loaded content: what load kept of it (its record) and its media file in the download folder. */
	static class NativeContent {
		final int index;
		final JSONObject record;

		NativeContent(int index, JSONObject record) {
			this.index = index;
			this.record = record;
		}

		JSONObject item() {
			return record.optJSONObject("item");
		}

		JSONObject attr() {
			return item().optJSONObject("attr");
		}

		String mediaUrl() {
			return item().optJSONObject("file").optString("media_url");
		}

		/** The media content key: the one the media info gives, else its media URL (as the player). */
		String mck() {
			return attr().optString("mck", mediaUrl());
		}

		File file(NativeStorage storage) {
			return new File(storage.downloadDir(), index + ".mp4");
		}

		long size() {
			return record.optLong("size");
		}

		boolean completed(NativeStorage storage) {
			return size() > 0 && file(storage).length() == size();
		}
	}

	static synchronized NativeStorage find(long instance) {
		return sInstances.get(instance);
	}

	private static synchronized long add(NativeStorage storage) {
		long instance = sNextInstance++;
		sInstances.put(instance, storage);
		return instance;
	}

	/**
	 * Access keys the vendor issued, by package. Its key registry cannot be had, so none is known
	 * here: every key is refused.
	 */
	private static final Map<String, String> ISSUED_KEYS = new HashMap<String, String>();

	/**
	 * The licence check: the expiry date (yyyy/MM/dd) must not have passed and the access key must
	 * be the one issued for the package (bookmark key). -1 refuses.
	 */
	@Implementation
	protected long native_initialize(Object applicationContext, String accessKey, String securityKey, String bookmarkKey) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		format.setLenient(false);
		try {
			Date expiry = format.parse(securityKey);
			if (expiry.getTime() + 24L * 3600 * 1000 <= System.currentTimeMillis())
				return -1;
		} catch (ParseException e) {
			return -1;
		}
		if (accessKey == null || !accessKey.equals(ISSUED_KEYS.get(bookmarkKey)))
			return -1;
		return add(new NativeStorage());
	}

	/**
	 * Tests begin behind the licence check: this gives a storage the native instance that a
	 * granted licence would give it. initialize itself never grants one.
	 */
	public static long beginBehindLicenceCheck(BratetixStorage storage) {
		long instance = add(new NativeStorage());
		ReflectionHelpers.setField(storage, "mInstance", instance);
		return instance;
	}

	@Implementation
	protected void native_finalize(long instance) {
		synchronized (ShadowBratetixStorage.class) {
			sInstances.remove(instance);
		}
	}

	/** Binds the storage to the device and creates its folders; -1004 when they can't be made. */
	@Implementation
	protected int native_setDevice(Object storageRef, long instance, String path, String deviceSha1, String deviceMd5, boolean isTablet) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return ERROR_NOT_INITIALIZED;
		storage.root = new File(path);
		storage.storageRef = storageRef;
		storage.deviceSha1 = deviceSha1;
		storage.deviceMd5 = deviceMd5;
		if (!(storage.cacheDir().isDirectory() || storage.cacheDir().mkdirs())
				|| !(storage.downloadDir().isDirectory() || storage.downloadDir().mkdirs())
				|| !(storage.contentDir().isDirectory() || storage.contentDir().mkdirs())) {
			storage.lastError = "cannot create the storage folders under " + path;
			return ERROR_IO;
		}
		return 0;
	}

	/** Content info by index and the content list, in the orders BratetixStorage reads them; preferences are kept. */
	@Implementation
	protected int native_invoke(long instance, Parcel request, Parcel reply) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return ERROR_NOT_INITIALIZED;
		switch (request.readInt()) {
			case INVOKE_ID_GET_CONTENT_INFO: {
				NativeContent content = content(storage, request.readInt());
				if (content == null) {
					reply.writeInt(0);
					return 0;
				}
				BratetixContent c = describe(storage, content);
				reply.writeInt(1);
				for (String text : new String[] { c.getCompany(), c.getCourse(), c.getSubCourse(), c.getTeachar(), c.getThumbnailPath(),
						c.getScreenShotPath(), c.getMediaContentKeyMD5(), c.getMediaContentKey(), c.getSynopsis(), c.getDetailInfoUrl() })
					reply.writeString(text);
				reply.writeInt(c.getUriIndex());
				reply.writeInt(c.getPlaytime());
				reply.writeInt(c.getStartAt());
				reply.writeInt(c.getDuration());
				reply.writeLong(c.getReceivedSize());
				reply.writeLong(c.getFileSize());
				reply.writeInt(c.getDownloadPercent());
				reply.writeInt(c.isCompleted() ? 1 : 0);
				for (int i = 0; i < 5; i++)
					reply.writeInt(0); // expiry date, play counts, play times: no DRM limits
				reply.writeInt(0); // expiration refresh popup
				reply.writeInt(0); // content expired
				reply.writeInt(c.getVideoWidth());
				reply.writeInt(c.getVideoHeight());
				reply.writeInt(c.getBitrate());
				reply.writeInt(c.isIntro() ? 1 : 0);
				reply.writeInt(c.isLive() ? 1 : 0);
				reply.writeInt(c.getHasWaterMark() ? 1 : 0);
				return 0;
			}
			case INVOKE_ID_GET_CONTENT_LIST_INFO: {
				List<NativeContent> contents = contents(storage);
				reply.writeInt(contents.size());
				for (NativeContent content : contents) {
					reply.writeInt(1);
					describe(storage, content).writeToParcel(reply, 0);
				}
				return 0;
			}
			case INVOKE_ID_SET_PREPERENCE:
				if (request.readInt() == 1) {
					storage.networkTimeoutSec = request.readInt();
					storage.networkRetry = request.readInt();
				}
				return 0;
			default:
				return ERROR_UNSUPPORTED;
		}
	}

	/** A content as the Java side holds it: the media info's attributes, the file's state. */
	private static BratetixContent describe(NativeStorage storage, NativeContent content) {
		JSONObject attr = content.attr();
		BratetixContent c = new BratetixContent();
		c.setCompany(attr.optString("company"));
		c.setCourse(attr.optString("course"));
		c.setSubCourse(attr.optString("sub_course"));
		c.setTeacher(attr.optString("teacher"));
		c.setThumbnailPath(attr.optString("thumbnail"));
		c.setScreenShotPath(attr.optString("screenshot"));
		c.setMediaContentKey(content.mck());
		c.setMediaContentKeyMD5(ShadowBratetixMediaPlayer.hash("MD5", content.mck()));
		c.setSynopsis(attr.optString("title"));
		c.setMediaUrl(content.mediaUrl());
		c.setUriIndex(content.index);
		c.setPlaytime(attr.optInt("play_at"));
		c.setStartAt(attr.optInt("play_section_start"));
		c.setDuration(content.record.optInt("duration"));
		long received = content.file(storage).length();
		c.setReceivedSize(received);
		c.setReceivingSize(received);
		c.setFileSize(content.size());
		c.setDownloadPercent(content.size() > 0 ? (int) (100 * received / content.size()) : 0);
		c.setDownloadCompleted(content.completed(storage));
		c.setVideoWidth(content.record.optInt("width"));
		c.setVideoHeight(content.record.optInt("height"));
		c.setPlaySectionStart(attr.optInt("play_section_start"));
		c.setPlaySectionEnd(attr.optInt("play_section_end"));
		c.setDisablePlayRate(attr.optBoolean("disable_play_rate"));
		c.setSeekableEnd(attr.optInt("seekable_end"));
		c.setForceNScreen(attr.optBoolean("force_nscreen"));
		c.setMute(attr.optBoolean("mute"));
		c.setDisableTvOut(attr.optBoolean("disable_tv_out"));
		c.setSeekable(attr.optBoolean("seekable", true));
		c.setSkipSec(attr.optInt("skip_sec"));
		JSONObject xhttp = content.item().optJSONObject("xhttp");
		c.setHasWaterMark(xhttp != null && !xhttp.isNull("wm"));
		c.setDownloading(storage.downloads.containsKey(content.index));
		return c;
	}

	/** The contents loaded on this storage's device, by index. */
	static List<NativeContent> contents(NativeStorage storage) {
		List<NativeContent> contents = new ArrayList<NativeContent>();
		File[] files = storage.root == null ? null : storage.contentDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (!name.matches("\\d+\\.json"))
				continue;
			try {
				JSONObject record = new JSONObject(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
				if (record.optString("device").equals(storage.deviceSha1))
					contents.add(new NativeContent(Integer.parseInt(name.substring(0, name.length() - 5)), record));
			} catch (IOException e) {
				storage.lastError = String.valueOf(e);
			} catch (JSONException e) {
				storage.lastError = String.valueOf(e);
			}
		}
		Collections.sort(contents, new Comparator<NativeContent>() {
			@Override
			public int compare(NativeContent a, NativeContent b) {
				return a.index - b.index;
			}
		});
		return contents;
	}

	static NativeContent content(NativeStorage storage, int index) {
		for (NativeContent content : contents(storage)) {
			if (content.index == index)
				return content;
		}
		return null;
	}

	private static void save(NativeStorage storage, NativeContent content) throws IOException {
		Files.write(new File(storage.contentDir(), content.index + ".json").toPath(), content.record.toString().getBytes("UTF-8"));
	}

	/** The index of a downloaded content by its media content key or the URL it was loaded from; -1 if none. */
	@Implementation
	protected int native_getDownloadedContentIndex(long instance, String mediaContentKey) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return -1;
		for (NativeContent content : contents(storage)) {
			if (content.completed(storage) && (content.mck().equals(mediaContentKey) || content.record.optString("url").equals(mediaContentKey)))
				return content.index;
		}
		return -1;
	}

	/**
	 * Reads the media info of a token URL and keeps its main (non-intro) item as a content; the
	 * index of the content (a content with the same key keeps its index). A refused token gives
	 * -8000 - its error code, a failed request -8000 - the HTTP status.
	 */
	@Implementation
	protected int native_load(long instance, String contentUrl) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return ERROR_NOT_INITIALIZED;
		if (storage.root == null) {
			storage.lastError = "the storage has no device";
			return ERROR_NO_DEVICE;
		}
		storage.loadCancelled = false;
		JSONObject item = null;
		try {
			JSONObject info = new JSONObject(new String(httpGet(contentUrl, storage, true), "UTF-8"));
			if (info.optBoolean("error")) {
				int code = info.getJSONObject("result").optInt("error_code", 900);
				storage.lastError = "media info refused: " + code;
				return -8000 - Math.abs(code);
			}
			JSONArray items = info.getJSONObject("result").getJSONArray("items");
			for (int i = 0; i < items.length() && item == null; i++) {
				if (!items.getJSONObject(i).getJSONObject("attr").optBoolean("is_intro"))
					item = items.getJSONObject(i);
			}
			if (item == null)
				throw new JSONException("no main item");
			item.getJSONObject("file").getString("media_url");
		} catch (HttpError e) {
			storage.lastError = e.getMessage();
			return -8000 - e.status;
		} catch (IOException e) {
			storage.lastError = storage.loadCancelled ? "load cancelled" : String.valueOf(e);
			return e instanceof SocketTimeoutException ? ERROR_TIMED_OUT : ERROR_IO;
		} catch (JSONException e) {
			storage.lastError = String.valueOf(e);
			return ERROR_MALFORMED;
		}
		synchronized (storage) {
			NativeContent loaded = new NativeContent(-1, new JSONObject());
			try {
				loaded.record.put("item", item);
				NativeContent content = null;
				int next = 0;
				for (NativeContent c : contents(storage)) {
					if (c.mck().equals(loaded.mck()))
						content = c;
					next = Math.max(next, c.index + 1);
				}
				if (content == null)
					content = new NativeContent(next, new JSONObject().put("device", storage.deviceSha1));
				content.record.put("url", contentUrl).put("item", item);
				save(storage, content);
				return content.index;
			} catch (JSONException e) {
				storage.lastError = String.valueOf(e);
				return ERROR_MALFORMED;
			} catch (IOException e) {
				storage.lastError = String.valueOf(e);
				return ERROR_IO;
			}
		}
	}

	@Implementation
	protected void native_cancelLoading(long instance) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return;
		storage.loadCancelled = true;
		HttpURLConnection loading = storage.loading;
		if (loading != null)
			loading.disconnect();
	}

	/** Starts fetching a content's media file on its own thread; its events report how it goes. */
	@Implementation
	protected int native_download(long instance, int uriIndex) {
		final NativeStorage storage = find(instance);
		if (storage == null)
			return ERROR_NOT_INITIALIZED;
		final NativeContent content = content(storage, uriIndex);
		if (content == null) {
			storage.lastError = "no content " + uriIndex;
			return ERROR_IO;
		}
		final AtomicBoolean stop = new AtomicBoolean();
		if (storage.downloads.putIfAbsent(uriIndex, stop) != null)
			return 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result;
				try {
					result = fetchMedia(storage, content, stop);
				} finally {
					storage.downloads.remove(content.index);
				}
				if (result != STOPPED)
					post(storage, result == 0 ? SMCC_COMPLETE : SMCC_ERROR, content.index, result == 0 ? content.size() : result);
			}
		}, "StorageMgr-download").start();
		return 0;
	}

	/**
	 * Fetches the media file into the download folder, after the part already there when the
	 * server answers the range; a progress event after each block. 0, STOPPED or an error: -110
	 * timeout, -1004 a failed request or file (the last error tells which), -1007 no MP4 file.
	 */
	private static int fetchMedia(NativeStorage storage, NativeContent content, AtomicBoolean stop) {
		File file = content.file(storage);
		if (content.completed(storage))
			return 0;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(content.mediaUrl()).openConnection();
			connection.setConnectTimeout(storage.networkTimeoutSec * 1000);
			connection.setReadTimeout(storage.networkTimeoutSec * 1000);
			long received = file.length();
			if (received > 0)
				connection.setRequestProperty("Range", "bytes=" + received + "-");
			int status = connection.getResponseCode();
			if (status == 200)
				received = 0;
			else if (status != 206)
				throw new HttpError(status, content.mediaUrl());
			long length = connection.getContentLengthLong();
			content.record.put("size", length < 0 ? 0 : received + length);
			save(storage, content);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, received > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (stop.get())
						return STOPPED;
					out.write(buffer, 0, n);
					received += n;
					post(storage, SMCC_PROGRESS, content.index, received);
				}
			} finally {
				out.close();
				in.close();
			}
			Mp4Probe probe = Mp4Probe.probe(Files.readAllBytes(file.toPath()));
			if (probe == null) {
				file.delete();
				storage.lastError = "no MP4 file: " + content.mediaUrl();
				return ERROR_MALFORMED;
			}
			content.record.put("size", received).put("duration", probe.durationMs / 1000).put("width", probe.width).put("height", probe.height);
			save(storage, content);
			return 0;
		} catch (SocketTimeoutException e) {
			storage.lastError = String.valueOf(e);
			return ERROR_TIMED_OUT;
		} catch (IOException e) {
			storage.lastError = e instanceof HttpError ? e.getMessage() : String.valueOf(e);
			return ERROR_IO;
		} catch (JSONException e) {
			storage.lastError = String.valueOf(e);
			return ERROR_MALFORMED;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/** An event to the Java storage, as the native side posts it: content index, then size or error. */
	private static void post(NativeStorage storage, int event, int uriIndex, long sizeOrError) {
		ReflectionHelpers.callStaticMethod(BratetixStorage.class, "postEventFromNative",
				ClassParameter.from(Object.class, storage.storageRef), ClassParameter.from(int.class, event),
				ClassParameter.from(int.class, uriIndex), ClassParameter.from(long.class, sizeOrError), ClassParameter.from(Object.class, null));
	}

	/** Stops a running download; what was fetched stays. */
	@Implementation
	protected int native_unload(long instance, int uriIndex) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return ERROR_NOT_INITIALIZED;
		if (content(storage, uriIndex) == null) {
			storage.lastError = "no content " + uriIndex;
			return ERROR_IO;
		}
		AtomicBoolean stop = storage.downloads.get(uriIndex);
		if (stop != null)
			stop.set(true);
		return 0;
	}

	/** Stops a running download and deletes the content's file and record. */
	@Implementation
	protected int native_remove(long instance, int uriIndex) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return ERROR_NOT_INITIALIZED;
		NativeContent content = content(storage, uriIndex);
		if (content == null) {
			storage.lastError = "no content " + uriIndex;
			return ERROR_IO;
		}
		native_unload(instance, uriIndex);
		File file = content.file(storage);
		if ((file.exists() && !file.delete()) || !new File(storage.contentDir(), uriIndex + ".json").delete()) {
			storage.lastError = "cannot delete content " + uriIndex;
			return ERROR_IO;
		}
		return 0;
	}

	/** A DRM refresh of the listed keys (count, then keys): the contents carry no DRM limits, so nothing changes. */
	@Implementation
	protected int native_refreshDrm(long instance, Parcel parameters) {
		return find(instance) == null ? ERROR_NOT_INITIALIZED : 0;
	}

	@Implementation
	protected long native_getUsedSize(long instance, int type) {
		NativeStorage storage = find(instance);
		if (storage == null || storage.root == null)
			return 0;
		long size = 0;
		if (type == BratetixStorage.TYPE_CACHE || type == BratetixStorage.TYPE_ALL)
			size += sizeOf(storage.cacheDir());
		if (type == BratetixStorage.TYPE_DOWNLOAD || type == BratetixStorage.TYPE_ALL)
			size += sizeOf(storage.downloadDir());
		return size;
	}

	private static long sizeOf(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files)
				size += f.isDirectory() ? sizeOf(f) : f.length();
		}
		return size;
	}

	@Implementation
	protected void native_clearCache(long instance) {
		NativeStorage storage = find(instance);
		if (storage == null || storage.root == null)
			return;
		File[] files = storage.cacheDir().listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

	@Implementation
	protected String native_getLastError(long instance) {
		NativeStorage storage = find(instance);
		return storage == null ? null : storage.lastError;
	}

	/**
	 * The media info of a token URL, as its server answers it. Without an initialized storage the
	 * answer is the SDK's error JSON (-8613); a failed request answers a bare negative number.
	 */
	@Implementation
	protected String native_getMediaInfoJson(long instance, String uri) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return "{\"error\":true,\"result\":{\"error_code\":" + ERROR_NOT_INITIALIZED + "}}";
		try {
			return new String(httpGet(uri, storage), "UTF-8");
		} catch (HttpError e) {
			storage.lastError = e.getMessage();
			return String.valueOf(-e.status);
		} catch (IOException e) {
			storage.lastError = String.valueOf(e);
			return "-1";
		}
	}

	static class HttpError extends IOException {
		final int status;

		HttpError(int status, String url) {
			super("HTTP " + status + " " + url);
			this.status = status;
		}
	}

	static byte[] httpGet(String url, NativeStorage storage) throws IOException {
		return httpGet(url, storage, false);
	}

	/** GET with the storage's network timeout and retries; a load's request can be cancelled. */
	private static byte[] httpGet(String url, NativeStorage storage, boolean load) throws IOException {
		int timeoutMs = (storage == null ? 10 : storage.networkTimeoutSec) * 1000;
		int tries = 1 + (storage == null ? 0 : Math.max(0, storage.networkRetry));
		IOException last = null;
		for (int i = 0; i < tries; i++) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			if (load)
				storage.loading = connection;
			try {
				if (load && storage.loadCancelled)
					throw new IOException("load cancelled");
				if (connection.getResponseCode() != 200)
					throw new HttpError(connection.getResponseCode(), url);
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				in.close();
				return out.toByteArray();
			} catch (HttpError e) {
				throw e;
			} catch (IOException e) {
				last = e;
				if (load && storage.loadCancelled)
					break;
			} finally {
				connection.disconnect();
				if (load)
					storage.loading = null;
			}
		}
		throw last;
	}
}
