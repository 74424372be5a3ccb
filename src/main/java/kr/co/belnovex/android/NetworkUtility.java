/*
 * Each public call turns its arguments into alternating name/value pairs and hands them, with a
 * Reply matched to the listener type, to post. post builds a form request and runs it with the
 * shared OkHttpClient on the shared cached thread pool, then moves the outcome to the main thread
 * through this instance's handler. There the Reply reshapes the JSON answer for its listener.
 * Overloads that differ only in listener type hit the same endpoint and differ only in that
 * reshaping. Image calls skip JSON and go through loadBitmap instead.
 */
package kr.co.belnovex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kr.co.belnovex.android.dataset.DeviceInfo;
import kr.co.belnovex.android.dataset.PushContent;
import kr.co.belnovex.android.dataset.PushList;
import kr.co.belnovex.android.dataset.TagList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the BelnoVex server (GCMConstants.WEB_*_URL). Each call posts its form on a worker
 * thread and answers its listener on the main thread. The server answers a JSON object with
 * "code" and "msg" and the call's data: "idx", "info", "pushList", "pushContent", "tagList" or
 * "data", with "totalCount" and "totalPage" for lists. Codes 200, 201 and 504 reach onComplete,
 * any other code and a failed connection reach onError ("" when the server was not reached).
 */
public class NetworkUtility {

	/**
	 * Filled by DataReply; count and total carry totalCount and totalPage, or -1 when the answer
	 * lacks them.
	 */
	public interface NetworkDataListener {
		void onComplete(String code, String msg, ArrayList<?> data, Integer count, Integer total);
		void onError(String code, String msg);
		void onCancel();
	}

	/**
	 * Filled by ObjectReply: data is the answer's object under the key the call chose, null when
	 * that key is missing or not an object.
	 */
	public interface NetworkObjectListener {
		void onComplete(String code, String msg, JSONObject data, Integer totalCount, Integer totalPage);
		void onError(String code, String msg);
		void onCancel();
	}

	/**
	 * Filled by the first getPushContent overload with the raw pushContent object, or null when it
	 * is absent.
	 */
	public interface NetworkObjectContentListener {
		void onComplete(String code, String msg, JSONObject data);
		void onError(String code, String msg);
		void onCancel();
	}

	/**
	 * Filled by ArrayReply: data is never null, because a missing or non-array value becomes an
	 * empty JSONArray.
	 */
	public interface NetworkArrayListener {
		void onComplete(String code, String msg, JSONArray data, Integer totalCount, Integer totalPage);
		void onError(String code, String msg);
		void onCancel();
	}

	/**
	 * content is null when the answer has no pushContent object.
	 */
	public interface NetworkContentListener {
		void onComplete(String code, String msg, PushContent content);
		void onError(String code, String msg);
		void onCancel();
	}

	/**
	 * loadBitmap passes code "200" and an empty msg on success, and code "" on every failure.
	 */
	public interface NetworkBitmapListener {
		void onComplete(String code, String msg, Bitmap bitmap);
		void onError(String code, String msg);
		void onCancel();
	}

	/**
	 * idx is the answer's idx as text, an empty string when the field is absent.
	 */
	public interface NetworkDeviceListener {
		void onComplete(String code, String msg, String idx);
		void onError(String code, String msg);
		void onCancel();
	}

	/**
	 * Static, so one client and one pool serve every instance; the cached pool runs concurrent
	 * calls on separate threads, so answers may arrive in any order. Connecting waits up to 15 s
	 * and each read up to 30 s before an IOException.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
	private static final ExecutorService worker = Executors.newCachedThreadPool();

	private Context context;
	/**
	 * Bound to the main looper, so listener callbacks from post and loadBitmap run on the UI
	 * thread whichever worker finished the call.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public NetworkUtility(Context context) {
		this.context = context;
	}

	/**
	 * DeviceReply hands back the answer's idx, the value chgDeviceToken later takes as its idx
	 * parameter.
	 */
	public void setDevice(String appKey, String appSecret, String token, final NetworkDeviceListener listener) {
		post(GCMConstants.WEB_SETDEVICE_URL, new DeviceReply(listener), "appkey", appKey, "appsecret", appSecret, "token", token);
	}

	public void chgDeviceToken(String appKey, String appSecret, String token, String idx, final NetworkDeviceListener listener) {
		post(GCMConstants.WEB_CHGDEVICETOKEN_URL, new DeviceReply(listener), "appkey", appKey, "appsecret", appSecret, "token", token, "idx", idx);
	}

	public void setBePushApp(String appKey, String appSecret, String token, boolean push, NetworkDataListener listener) {
		post(GCMConstants.WEB_SETBEPUSH_URL, new DataReply(listener), "appkey", appKey, "appsecret", appSecret, "token", token, "push", push ? "Y" : "N");
	}

	/**
	 * This overload returns the raw object under DeviceInfo.DEVICEINFO_LIST; the
	 * NetworkDataListener overload below turns the same object into a one-element list holding a
	 * DeviceInfo.
	 */
	public void getDeviceInfo(String appKey, String appSecret, String token, NetworkObjectListener listener) {
		post(GCMConstants.WEB_GETDEVICEINFO_URL, new ObjectReply(listener, DeviceInfo.DEVICEINFO_LIST), "appkey", appKey, "appsecret", appSecret, "token", token);
	}

	public void getDeviceInfo(String appKey, String appSecret, String token, NetworkDataListener listener) {
		post(GCMConstants.WEB_GETDEVICEINFO_URL, new DataReply(listener), "appkey", appKey, "appsecret", appSecret, "token", token);
	}

	/**
	 * This overload gives the raw pushList array; the NetworkDataListener overload converts each
	 * element into a PushList.
	 */
	public void getPushList(String appKey, String appSecret, String token, NetworkArrayListener listener) {
		post(GCMConstants.WEB_GETPUSHLIST_URL, new ArrayReply(listener, PushList.PUSHLIST), "appkey", appKey, "appsecret", appSecret, "token", token);
	}

	public void getPushList(String appKey, String appSecret, String token, NetworkDataListener listener) {
		post(GCMConstants.WEB_GETPUSHLIST_URL, new DataReply(listener), "appkey", appKey, "appsecret", appSecret, "token", token);
	}

	/**
	 * page and pageSize travel as decimal strings; the answer's totalCount and totalPage reach the
	 * listener for further paging.
	 */
	public void getPushListPage(String appKey, String appSecret, String token, int page, int pageSize, NetworkArrayListener listener) {
		post(GCMConstants.WEB_GETPUSHLISTPAGE_URL, new ArrayReply(listener, PushList.PUSHLIST), "appkey", appKey, "appsecret", appSecret, "token", token,
				"page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
	}

	public void getPushListPage(String appKey, String appSecret, String token, int page, int pageSize, NetworkDataListener listener) {
		post(GCMConstants.WEB_GETPUSHLISTPAGE_URL, new DataReply(listener), "appkey", appKey, "appsecret", appSecret, "token", token,
				"page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
	}

	/**
	 * Passes the pushContent object through unchanged; a missing object gives null data rather
	 * than an error.
	 */
	public void getPushContent(String appKey, String appSecret, String token, String msgTag, String mode, final NetworkObjectContentListener listener) {
		post(GCMConstants.WEB_GETPUSHCONTENT_URL, new Reply() {
			@Override
			void onAnswer(String code, String msg, JSONObject answer) {
				listener.onComplete(code, msg, answer.optJSONObject(PushContent.PUSHCONTENT));
			}

			@Override
			void onError(String code, String msg) {
				listener.onError(code, msg);
			}
		}, "appkey", appKey, "appsecret", appSecret, "token", token, "msgTag", msgTag, "mode", mode);
	}

	/**
	 * Converts the object through toPushContent, where every absent field becomes an empty string.
	 */
	public void getPushContent(String appKey, String appSecret, String token, String msgTag, String mode, final NetworkContentListener listener) {
		post(GCMConstants.WEB_GETPUSHCONTENT_URL, new Reply() {
			@Override
			void onAnswer(String code, String msg, JSONObject answer) {
				JSONObject item = answer.optJSONObject(PushContent.PUSHCONTENT);
				listener.onComplete(code, msg, item == null ? null : toPushContent(item));
			}

			@Override
			void onError(String code, String msg) {
				listener.onError(code, msg);
			}
		}, "appkey", appKey, "appsecret", appSecret, "token", token, "msgTag", msgTag, "mode", mode);
	}

	/**
	 * Uses DataReply, so a pushList in the answer arrives as PushList items, an info object as a
	 * DeviceInfo, and anything else as null data.
	 */
	public void checkPush(String appKey, String appSecret, String token, String deviceType, String msgTag, String mode, NetworkDataListener listener) {
		post(GCMConstants.WEB_CHECKPUSH_URL, new DataReply(listener), "appkey", appKey, "appsecret", appSecret, "token", token,
				"device_type", deviceType, "msgTag", msgTag, "mode", mode);
	}

	/**
	 * setTag, removeTag and getTagList all read the answer's TagList.TAGLIST array.
	 */
	public void setTag(String appKey, String appSecret, String token, String tag, NetworkArrayListener listener) {
		post(GCMConstants.WEB_SETTAG_URL, new ArrayReply(listener, TagList.TAGLIST), "appkey", appKey, "appsecret", appSecret, "token", token, "tag", tag);
	}

	public void removeTag(String appKey, String appSecret, String token, String tag, NetworkArrayListener listener) {
		post(GCMConstants.WEB_REMOVETAG_URL, new ArrayReply(listener, TagList.TAGLIST), "appkey", appKey, "appsecret", appSecret, "token", token, "tag", tag);
	}

	public void getTagList(String appKey, String appSecret, String token, String flag, NetworkArrayListener listener) {
		post(GCMConstants.WEB_GETTAGLIST_URL, new ArrayReply(listener, TagList.TAGLIST), "appkey", appKey, "appsecret", appSecret, "token", token, "flag", flag);
	}

	/**
	 * Identity and app calls read the answer's "data" object.
	 */
	public void setIdentity(String appKey, String appSecret, String token, String identity, NetworkObjectListener listener) {
		post(GCMConstants.WEB_SETIDENTITY_URL, new ObjectReply(listener, "data"), "appkey", appKey, "appsecret", appSecret, "token", token, "identity", identity);
	}

	public void removeIdentity(String appKey, String appSecret, String token, NetworkObjectListener listener) {
		post(GCMConstants.WEB_REMOVEIDENTITY_URL, new ObjectReply(listener, "data"), "appkey", appKey, "appsecret", appSecret, "token", token);
	}

	public void getAppInfo(String appKey, String appSecret, NetworkObjectListener listener) {
		post(GCMConstants.WEB_GETAPPINFO_URL, new ObjectReply(listener, "data"), "appkey", appKey, "appsecret", appSecret);
	}

	public void getAppReport(String appKey, String appSecret, NetworkObjectListener listener) {
		post(GCMConstants.WEB_GETAPPREPORT_URL, new ObjectReply(listener, "data"), "appkey", appKey, "appsecret", appSecret);
	}

	/**
	 * Unlike the other calls, this one and setCloseApp send useridx and no appsecret; date goes
	 * out exactly as the caller formatted it.
	 */
	public void setOpenApp(String appKey, String useridx, String token, String deviceType, String date, NetworkDataListener listener) {
		post(GCMConstants.WEB_OPENAPP_URL, new DataReply(listener), "appkey", appKey, "useridx", useridx, "token", token, "device_type", deviceType, "date", date);
	}

	public void setCloseApp(String appKey, String useridx, String token, String deviceType, String date, NetworkDataListener listener) {
		post(GCMConstants.WEB_CLOSEAPP_URL, new DataReply(listener), "appkey", appKey, "useridx", useridx, "token", token, "device_type", deviceType, "date", date);
	}

	/**
	 * The attached image of a push through the server: the answer is the image itself.
	 */
	public void getPushImage(String appKey, String appSecret, String token, String picUrl, NetworkBitmapListener listener) {
		// Built here instead of through post because the answer is image bytes, not JSON; value
		// still turns null arguments into empty fields.
		FormBody form = new FormBody.Builder().add("appkey", value(appKey)).add("appsecret", value(appSecret))
				.add("token", value(token)).add("picUrl", value(picUrl)).build();
		loadBitmap(new Request.Builder().url(GCMConstants.WEB_ATTACHEDIMAGE_URL).post(form).build(), listener);
	}

	/**
	 * The image at the given address, as the push content's imgUrl names it.
	 */
	public void getPushImageURL(String url, NetworkBitmapListener listener) {
		Request request;
		try {
			// OkHttp's builder throws IllegalArgumentException for a malformed or non-http(s)
			// address; that error reaches the listener at once on the calling thread, not through
			// the handler.
			request = new Request.Builder().url(url).build();
		} catch (IllegalArgumentException e) {
			listener.onError("", "잘못된 이미지 주소입니다.");
			return;
		}
		loadBitmap(request, listener);
	}

	private void loadBitmap(final Request request, final NetworkBitmapListener listener) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// Kept as the message when the status is not successful or the bytes do not
				// decode, since neither case throws.
				String error = "이미지를 받지 못했습니다.";
				try {
					// Blocks this worker thread until the response head arrives or a timeout
					// fires.
					Response response = client.newCall(request).execute();
					try {
						if (response.isSuccessful()) {
							byte[] bytes = response.body().bytes();
							// decodeByteArray returns null for bytes it cannot decode, which leads
							// to onError.
							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						}
					} finally {
						// Closing in finally releases the connection even when reading the body
						// throws.
						response.close();
					}
				} catch (IOException e) {
					// String.valueOf turns a null exception message into the text "null" instead
					// of passing null on.
					error = String.valueOf(e.getMessage());
				}
				final Bitmap result = bitmap;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) listener.onComplete("200", "", result);
						else listener.onError("", message);
					}
				});
			}
		});
	}

	/**
	 * params alternate name and value; the i + 1 bound drops an odd trailing name. For example
	 * ("appkey", "k", "token", null) posts appkey=k and an empty token.
	 */
	private void post(String url, final Reply reply, String... params) {
		FormBody.Builder form = new FormBody.Builder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.add(params[i], value(params[i + 1]));
		}
		final Request request = new Request.Builder().url(url).post(form.build()).build();
		GCMConstants.showLog("request ::: " + url);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				String error;
				try {
					Response response = client.newCall(request).execute();
					try {
						// Set before the success check so an unsuccessful status keeps its HTTP
						// code in the message, e.g. a 500 reply gives "(500)"; when the body
						// parses, answer is non-null and this text goes unused.
						error = "서버 응답 오류 (" + response.code() + ")";
						// A successful status whose body is not a JSON object throws
						// JSONException, caught below together with connection failures.
						if (response.isSuccessful()) answer = new JSONObject(response.body().string());
					} finally {
						response.close();
					}
				} catch (IOException | JSONException e) {
					error = "서버에 연결할 수 없습니다. " + e.getMessage();
				}
				final JSONObject result = answer;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null answer means no usable JSON arrived; code "" lets listeners tell
						// this from a server code.
						if (result == null) {
							reply.onError("", message);
							return;
						}
						// optString gives "" for a missing code, which fails the check below and
						// reaches onError with code "".
						String code = result.optString("code");
						String msg = result.optString("msg");
						// 504 counts as completion along with 200 and 201; listeners receive the
						// code to tell them apart.
						if (code.equals("200") || code.equals("201") || code.equals("504")) {
							try {
								// Of the shown replies, only DataReply can throw here, when a
								// pushList element is not an object.
								reply.onAnswer(code, msg, result);
							} catch (JSONException e) {
								reply.onError("", "잘못된 응답입니다.");
							}
						} else {
							reply.onError(code, msg);
						}
					}
				});
			}
		});
	}

	private static String value(String v) {
		return v == null ? "" : v;
	}

	/**
	 * -1 marks a missing key; optInt also reads numeric strings, so {"totalCount":"12"} gives 12,
	 * while a present non-numeric value gives 0.
	 */
	private static Integer count(JSONObject answer, String key) {
		return answer.has(key) ? answer.optInt(key) : -1;
	}

	/**
	 * Every field goes through optString, so a missing field becomes "" and never throws;
	 * toPushList and toDeviceInfo follow the same pattern.
	 */
	private static PushContent toPushContent(JSONObject item) {
		PushContent content = new PushContent();
		content.msgTag = item.optString(PushContent.MSGTAG);
		content.date = item.optString(PushContent.DATE);
		content.title = item.optString(PushContent.TITLE);
		content.content = item.optString(PushContent.CONTENT);
		content.type = item.optString(PushContent.TYPE);
		content.opened = item.optString(PushContent.OPENED);
		content.imgUrl = item.optString(PushContent.IMGURL);
		content.link = item.optString(PushContent.LINK);
		content.mode = item.optString(PushContent.MODE);
		content.lngt_message = item.optString(PushContent.LNGT);
		return content;
	}

	private static PushList toPushList(JSONObject item) {
		PushList push = new PushList();
		push.msgTag = item.optString(PushList.MSGTAG);
		push.date = item.optString(PushList.DATE);
		push.title = item.optString(PushList.TITLE);
		push.content = item.optString(PushList.CONTENT);
		push.type = item.optString(PushList.TYPE);
		push.opened = item.optString(PushList.OPENED);
		push.link = item.optString(PushList.LINK);
		push.mode = item.optString(PushList.MODE);
		push.imgCheck = item.optString(PushList.IMGCHECK);
		push.imgUrl = item.optString(PushList.IMGURL);
		return push;
	}

	private static DeviceInfo toDeviceInfo(JSONObject item) {
		DeviceInfo info = new DeviceInfo();
		info.appkey = item.optString(DeviceInfo.APPKEY);
		info.device_type = item.optString(DeviceInfo.DEVICE_TYPE);
		info.activity = item.optString(DeviceInfo.ACTIVITY);
		info.identity = item.optString(DeviceInfo.IDENTITY);
		return info;
	}

	/**
	 * post calls one of these methods per request, always on the main thread; onAnswer sees only
	 * codes 200, 201 and 504, and a JSONException it throws becomes onError with code "".
	 */
	private abstract static class Reply {
		abstract void onAnswer(String code, String msg, JSONObject answer) throws JSONException;
		abstract void onError(String code, String msg);
	}

	private static class DeviceReply extends Reply {
		private final NetworkDeviceListener listener;

		DeviceReply(NetworkDeviceListener listener) {
			this.listener = listener;
		}

		@Override
		void onAnswer(String code, String msg, JSONObject answer) {
			listener.onComplete(code, msg, answer.optString("idx"));
		}

		@Override
		void onError(String code, String msg) {
			listener.onError(code, msg);
		}
	}

	/**
	 * key varies per call: DeviceInfo.DEVICEINFO_LIST for device info, "data" for identity and app
	 * calls.
	 */
	private static class ObjectReply extends Reply {
		private final NetworkObjectListener listener;
		private final String key;

		ObjectReply(NetworkObjectListener listener, String key) {
			this.listener = listener;
			this.key = key;
		}

		@Override
		void onAnswer(String code, String msg, JSONObject answer) {
			listener.onComplete(code, msg, answer.optJSONObject(key), count(answer, "totalCount"), count(answer, "totalPage"));
		}

		@Override
		void onError(String code, String msg) {
			listener.onError(code, msg);
		}
	}

	private static class ArrayReply extends Reply {
		private final NetworkArrayListener listener;
		private final String key;

		ArrayReply(NetworkArrayListener listener, String key) {
			this.listener = listener;
			this.key = key;
		}

		@Override
		void onAnswer(String code, String msg, JSONObject answer) {
			// optJSONArray returns null both for a missing key and for a value that is not an
			// array.
			JSONArray data = answer.optJSONArray(key);
			listener.onComplete(code, msg, data == null ? new JSONArray() : data, count(answer, "totalCount"), count(answer, "totalPage"));
		}

		@Override
		void onError(String code, String msg) {
			listener.onError(code, msg);
		}
	}

	/**
	 * Lists come as dataset objects: pushList as PushList, info as DeviceInfo; other calls give
	 * null data.
	 */
	private static class DataReply extends Reply {
		private final NetworkDataListener listener;

		DataReply(NetworkDataListener listener) {
			this.listener = listener;
		}

		@Override
		void onAnswer(String code, String msg, JSONObject answer) throws JSONException {
			ArrayList<Object> data = null;
			// pushList takes precedence: an answer carrying both pushList and info yields only
			// PushList items.
			JSONArray list = answer.optJSONArray(PushList.PUSHLIST);
			if (list != null) {
				data = new ArrayList<Object>();
				// getJSONObject throws for a non-object element, which post turns into onError
				// with code "".
				for (int i = 0; i < list.length(); i++) data.add(toPushList(list.getJSONObject(i)));
			} else if (answer.optJSONObject(DeviceInfo.DEVICEINFO_LIST) != null) {
				data = new ArrayList<Object>();
				// Cannot throw, since the optJSONObject check just confirmed this object exists.
				data.add(toDeviceInfo(answer.getJSONObject(DeviceInfo.DEVICEINFO_LIST)));
			}
			// data stays null when neither key is present, for example in an answer holding only
			// code and msg.
			listener.onComplete(code, msg, data, count(answer, "totalCount"), count(answer, "totalPage"));
		}

		@Override
		void onError(String code, String msg) {
			listener.onError(code, msg);
		}
	}
}
