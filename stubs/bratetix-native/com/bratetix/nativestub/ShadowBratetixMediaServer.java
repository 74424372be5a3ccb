/*
 * Stand-in for the SDK's local media server (libBratetixMediaServer, libmicrohttpd), given to
 * BratetixMediaServer's native methods as a Robolectric shadow. It listens on 127.0.0.1 at the
 * port it is given and serves item i of the loaded playlist at /i?type=1, fetched from the item's
 * media_url (through the storage's network settings), and downloaded content i of the storage
 * manager at /i?type=2 from its file (404 while not downloaded). Play state and times it is told are
 * not needed by anything it serves, so those calls do nothing.
 */
package com.bratetix.nativestub;

import com.bratetix.sdk.media.BratetixMediaServer;
import com.bratetix.sdk.media.os.Parcel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(BratetixMediaServer.class)
public class ShadowBratetixMediaServer {
	private static final String MEDIA_INFO_SCHEME = "media_info_d://";
	private static final int ERROR_MALFORMED = -1007;
	private static final int ERROR_UNSUPPORTED = -1010;

	private HttpServer mServer;
	private ShadowBratetixStorage.NativeStorage mStorage;
	private final List<String> mPlayList = new ArrayList<String>();
	private String mLastError;
	private int mPlayAt;

	@Implementation
	protected long native_serverStart(Object serverRef, boolean chunked, int port) {
		try {
			mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			mLastError = String.valueOf(e);
			return 0;
		}
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		mServer.start();
		return System.identityHashCode(this) | 1L;
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body = null;
		int status = 404;
		String query = exchange.getRequestURI().getQuery();
		try {
			int index = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
			if ("type=1".equals(query) && index >= 0 && index < mPlayList.size()) {
				body = ShadowBratetixStorage.httpGet(mPlayList.get(index), mStorage);
				status = 200;
			} else if ("type=2".equals(query) && mStorage != null) {
				ShadowBratetixStorage.NativeContent content = ShadowBratetixStorage.content(mStorage, index);
				if (content != null && content.completed(mStorage)) {
					body = Files.readAllBytes(content.file(mStorage).toPath());
					status = 200;
				}
			}
		} catch (NumberFormatException e) {
			status = 400;
		} catch (IOException e) {
			mLastError = String.valueOf(e);
			status = 502;
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	@Implementation
	protected void native_serverStop(long instance) {
		if (mServer != null)
			mServer.stop(0);
		mServer = null;
	}

	@Implementation
	protected void native_setStorageManager(long instance, long storageInstance) {
		mStorage = ShadowBratetixStorage.find(storageInstance);
	}

	/** The playlist of a media info ("media_info_d://" + JSON) or of a token URL; the item count or an error. */
	@Implementation
	protected int native_loadPlayList(long instance, String filename) {
		try {
			String json = filename.startsWith(MEDIA_INFO_SCHEME) ? filename.substring(MEDIA_INFO_SCHEME.length())
					: new String(ShadowBratetixStorage.httpGet(filename, mStorage), "UTF-8");
			setPlayList(json);
			return mPlayList.size();
		} catch (IOException e) {
			mLastError = String.valueOf(e);
			return -1004;
		} catch (JSONException e) {
			mLastError = String.valueOf(e);
			return ERROR_MALFORMED;
		}
	}

	@Implementation
	protected void native_setMediaInfo(long instance, String mediaInfo) {
		try {
			setPlayList(mediaInfo);
		} catch (JSONException e) {
			mLastError = String.valueOf(e);
		}
	}

	private void setPlayList(String json) throws JSONException {
		JSONObject result = new JSONObject(json).getJSONObject("result");
		JSONArray items = result.getJSONArray("items");
		mPlayList.clear();
		for (int i = 0; i < items.length(); i++)
			mPlayList.add(items.getJSONObject(i).getJSONObject("file").getString("media_url"));
		mPlayAt = items.getJSONObject(0).getJSONObject("attr").optInt("play_at");
	}

	@Implementation
	protected int native_invoke(long instance, Parcel request, Parcel reply) {
		return ERROR_UNSUPPORTED;
	}

	@Implementation
	protected String native_getErrorString(long instance) {
		return mLastError;
	}

	@Implementation
	protected int native_getPlayAt(long instance) {
		return mPlayAt;
	}

	@Implementation
	protected String native_getVersion() {
		return "stand-in";
	}
}
