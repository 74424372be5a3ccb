/*
 * Stand-in for the native storage manager of the video SDK (libStorageMgr,
 * libBratetixPlayer_CacheManager), given to BratetixStorage's native methods as a Robolectric
 * shadow. It keeps the licence check (a key with a past expiry date, or a key its vendor did not
 * issue, is refused), the device binding, the streaming cache folder under the storage root and
 * the media-info lookup of a token URL over HTTP. It holds no downloaded content.
 */
package com.bratetix.nativestub;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Implements(BratetixStorage.class)
public class ShadowBratetixStorage {
	private static final int INVOKE_ID_GET_CONTENT_LIST_INFO = 2;
	private static final int INVOKE_ID_SET_PREPERENCE = 3;
	private static final int ERROR_UNSUPPORTED = -1010;
	private static final int ERROR_IO = -1004;
	private static final int ERROR_NOT_INITIALIZED = -8613;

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

		File cacheDir() {
			return new File(root, "cache");
		}

		File downloadDir() {
			return new File(root, "download");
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
		storage.deviceSha1 = deviceSha1;
		storage.deviceMd5 = deviceMd5;
		if (!(storage.cacheDir().isDirectory() || storage.cacheDir().mkdirs())
				|| !(storage.downloadDir().isDirectory() || storage.downloadDir().mkdirs())) {
			storage.lastError = "cannot create the storage folders under " + path;
			return ERROR_IO;
		}
		return 0;
	}

	/** The list holds no downloaded content (the stand-in does not download); preferences are kept. */
	@Implementation
	protected int native_invoke(long instance, Parcel request, Parcel reply) {
		NativeStorage storage = find(instance);
		if (storage == null)
			return ERROR_NOT_INITIALIZED;
		switch (request.readInt()) {
			case INVOKE_ID_GET_CONTENT_LIST_INFO:
				reply.writeInt(0);
				return 0;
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

	@Implementation
	protected int native_getDownloadedContentIndex(long instance, String mediaContentKey) {
		return -1;
	}

	/** Downloading content (load, download, unload, remove) is not part of the stand-in: -1010. */
	@Implementation
	protected int native_load(long instance, String contentUrl) {
		return unsupported(instance, "load");
	}

	@Implementation
	protected int native_download(long instance, int uriIndex) {
		return unsupported(instance, "download");
	}

	@Implementation
	protected int native_unload(long instance, int uriIndex) {
		return unsupported(instance, "unload");
	}

	@Implementation
	protected int native_remove(long instance, int uriIndex) {
		return unsupported(instance, "remove");
	}

	private static int unsupported(long instance, String what) {
		NativeStorage storage = find(instance);
		if (storage != null)
			storage.lastError = what + " is not supported";
		return ERROR_UNSUPPORTED;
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

	/** GET with the storage's network timeout and retries. */
	static byte[] httpGet(String url, NativeStorage storage) throws IOException {
		int timeoutMs = (storage == null ? 10 : storage.networkTimeoutSec) * 1000;
		int tries = 1 + (storage == null ? 0 : Math.max(0, storage.networkRetry));
		IOException last = null;
		for (int i = 0; i < tries; i++) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			try {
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
			} finally {
				connection.disconnect();
			}
		}
		throw last;
	}
}
