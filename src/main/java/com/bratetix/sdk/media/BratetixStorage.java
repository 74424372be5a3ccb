/*
 * Wraps a native storage engine that caches and downloads media content, and hands it out as a
 * reference-counted singleton. A caller takes the instance with getInstance, calls initialize to
 * get the native handle, then calls setDevice or setDeviceASync; on success these fill an
 * in-memory list of downloaded content and mark the storage ready. Most operations forward to
 * native methods keyed by that handle, and content details come back through Parcel request/reply
 * exchanges in invoke. Native events arrive in postEventFromNative and are posted to a Handler,
 * which updates list entries before calling the download or DRM listeners. DRM refreshes run on a
 * single-thread executor, and mDownloadContentList is also the lock that guards the shared list
 * across these threads.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.os.Parcelable;
import com.bratetix.sdk.media.util.Log;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 콘텐츠 캐시/다운로드를 처리하기 위한 클래스 <br>
 * 스토리지, 저장소 설정 등을 수행
 *
 */
public class BratetixStorage {
	private static final String TAG = "StorageManagerJ";

	/**
	 * Request codes written as the first int of a Parcel passed to invoke; the layout of the reply
	 * depends on the code, as getBratetixContent and refreshDownloadContentList read it.
	 */
	private static final int INVOKE_ID_GET_CONTENT_INFO = 1;
	private static final int INVOKE_ID_GET_CONTENT_LIST_INFO = 2;
	private static final int INVOKE_ID_SET_PREPERENCE = 3;

	// SMCC_** native smcc event
	private static final int SMCC_ERROR = 0;
	/**
	 * postEventFromNative wraps codes 1 and 2 with a Long size, code 0 and any unknown code with a
	 * Long error, and codes 4 to 6 with the native object parameter, which the handler expects to
	 * be a Parcel.
	 */
	private static final int SMCC_PROGRESS = 1;
	private static final int SMCC_COMPLETE = 2;
	private static final int SMCC_CACHE_THUMBNAIL = 3;
	private static final int SMCC_DRM_CALLBACK_KIND = 4;
	private static final int SMCC_DRM_CALLBACK_INFO = 5;
	private static final int SMCC_DRM_CALLBACK_REFRESH = 6;

	// INVOKE_ID_SET_PREPERENCE 로 변경할 설정 항목
	private static final int INVOKE_KEY_PREPERENCE_NETWORK_TIMEOUT = 1;
	private static final int INVOKE_KEY_PREPERENCE_SET_CACHE_SIZE = 2;
	/**
	 * Returned by load when native_load gives an index of 0 or more but the content read back has
	 * a null or empty media content key.
	 */
	public static final int ERROR_INVALID_KEY = -1;

	/** 캐시와 다운로드 전체에서 사용된 스토리지 공간을 요청 */
	public static final int TYPE_ALL = 2;
	/** 다운로드에서 사용된 스토리지 공간을 요청 */
	public static final int TYPE_DOWNLOAD = 1;
	/** 캐시에서 사용된 스토리지 공간을 요청 */
	public static final int TYPE_CACHE = 0;

	/** Class instance */
	private static BratetixStorage mStorageManager = null;

	/**
	 * Passed to native_initialize and kept for the whole lifetime of this instance.
	 */
	private Context mContext = null;
	/**
	 * Receives progress, complete and error callbacks from the handler; those events are dropped
	 * while it is null.
	 */
	private OnBratetixStorageListener mOnBratetixStorageListener = null;
	/**
	 * Set by setDeviceASync and called from the worker thread it starts, not from the handler's
	 * thread.
	 */
	private OnBratetixStorageDeviceListener mDeviceSettingListener = null;
	/**
	 * Receives DRM kind and info events from the handler; those events are ignored while it is
	 * null.
	 */
	private BratetixPlayerDRMListener mBratetixPlayerDRMListener = null;
	/**
	 * Replaced by each updateDownloadDRMInfo call; it receives refresh progress from the handler
	 * and is the same object the DRMUpdater uses for start and complete.
	 */
	private BratetixPlayerDRMUpdateListener mBratetixPlayerDRMUpdateListener = null;
	/**
	 * Native handle from native_initialize; 0 means not initialized, and most methods then skip
	 * their native call or return an error code.
	 */
	private long mInstance = 0;
	/**
	 * Changed only under the class lock taken by getInstance and releaseInstance; finish resets it
	 * to 0.
	 */
	private int mRefCount = 0;
	/**
	 * Set to true only after native_setDevice returns 0 and the download list has been refreshed.
	 */
	private boolean mReady;
	private Thread mDeviceSetterThread;
	/**
	 * Inputs that setDeviceASync captures for mDeviceSetter to read on its own thread; a second
	 * call before that thread reads them replaces them.
	 */
	private String mStorageRootPath;
	private String mDeviceSha1;
	private String mDeviceMd5;
	private boolean mIsTablet;
	/**
	 * Body of the thread started by setDeviceASync; it mirrors setDevice but reports through the
	 * device listener instead of returning the code.
	 */
	private Runnable mDeviceSetter = new Runnable() {

		@Override
		public void run() {
			// Reported to onDeviceSettingError when mInstance is 0, because the native call is
			// then skipped.
			int result = -1000;

			if (mDeviceSettingListener != null)
				mDeviceSettingListener.onDeviceSettingStart();

			if (mInstance != 0) {
				// The WeakReference is the object that native code later hands back to
				// postEventFromNative as obj_thiz.
				result = native_setDevice(new WeakReference<BratetixStorage>(BratetixStorage.this), mInstance, mStorageRootPath, mDeviceSha1, mDeviceMd5, mIsTablet);
				if (result == 0) {
					// The list is filled before mReady is set, so a caller that sees isReady true
					// finds the downloaded entries already present.
					refreshDownloadContentList();
					mReady = true;
				}
			}

			// Any nonzero result, including -1000 for a missing handle, goes to
			// onDeviceSettingError; onDeviceSettingStart has already been called either way.
			if (mDeviceSettingListener != null) {
				if (result == 0)
					mDeviceSettingListener.onDeviceSettingEnd();
				else
					mDeviceSettingListener.onDeviceSettingError(result);
			}
		}
	};
	/**
	 * Built with the no-argument Handler constructor during field initialization, so it is bound
	 * to the Looper of the thread that constructs the instance; download and DRM callbacks run on
	 * that thread. Constructing on a thread without a Looper fails.
	 */
	private BratetixStorageHandler mHandler = new BratetixStorageHandler();
	/**
	 * Loaded and merged entries shared by every thread here; the code synchronizes on this list
	 * object itself before reading or changing it.
	 */
	private ArrayList<BratetixContent> mDownloadContentList;
	/**
	 * A single worker thread, so DRMUpdater tasks run one at a time in the order they were
	 * submitted.
	 */
	private ExecutorService mExecutor;

	/**
	 * Returned by invoke and load when mInstance is 0, and also by unload, download and remove
	 * when the key is not in the list.
	 */
	private static final int ERROR_NOT_INITIALIZED = -8613;

	/**
	 * Builds BratetixContent objects from a Parcel through the BratetixContent(Parcel)
	 * constructor; refreshDownloadContentList reads with BratetixContent.CREATOR instead.
	 */
	private static final Parcelable.Creator<BratetixContent> CREATOR = new Parcelable.Creator<BratetixContent>() {
		@Override
		public BratetixContent createFromParcel(Parcel in) {
			return new BratetixContent(in);
		}

		@Override
		public BratetixContent[] newArray(int size) {
			return new BratetixContent[size];
		}
	};

	/**
	 * Runs once per singleton instance, so the native libraries are loaded before any native
	 * method of this class is called; a load failure propagates out of getInstance as an error.
	 */
	private BratetixStorage(Context context) {
		mContext = context;
		mDownloadContentList = new ArrayList<BratetixContent>();
		mExecutor = Executors.newFixedThreadPool(1);

		System.loadLibrary("stlport_shared");
		System.loadLibrary("json");
		System.loadLibrary("sqlite3");
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("curl");
		System.loadLibrary("StorageMgr");
		System.loadLibrary("BratetixPlayer_CacheManager");
	}

	// 단일 인스턴스를 반환하고 참조 수를 늘린다.
	public static synchronized BratetixStorage getInstance(Context context) {
		// A static synchronized method locks BratetixStorage.class, the same lock releaseInstance
		// takes, so creation and counting never interleave. Every call adds one reference,
		// including the first, so two getInstance calls need two releaseInstance calls before
		// finish runs. The context is used only when the instance is created; later calls ignore
		// it.
		if (mStorageManager == null) {
			mStorageManager = new BratetixStorage(context);
		}

		mStorageManager.incRef();
		return mStorageManager;
	}

	/** 참조 수를 줄이고 0이 되면 finish() 를 호출한다. */
	public void releaseInstance() {
		// When the count reaches 0, finish tears down the native instance and clears the
		// singleton, so the next getInstance builds a fresh object. An extra release drives the
		// count negative and does not call finish.
		synchronized (BratetixStorage.class) {
			decRef();
			if (this.mRefCount == 0) {
				this.finish();
			}
		}
	}

	/**
	 * Get native object instance
	 * @return Native object instance
	 */
	public long getNativeInstance() {
		return mInstance;
	}

	/** 스토리지 매니저 버전 정보를 반환한다. */
	public String getVersion() {
		// Passes the handle even when it is 0; checkVersion needs no handle at all.
		return native_getVersion(mInstance);
	}

	public String checkVersion() {
		return native_checkVersion();
	}

	/** 스토리지 매니저를 초기화한다. access key, security key, bookmark key를 인자로 받는다. */
	public void initialize(String accessKey, String securityKey, String bookmarkKey) {
		Log.d(TAG, "initialize");

		// Only the first successful call takes effect, and while a handle is held later keys are
		// ignored. A result of -1 leaves mInstance at 0, so a later call can try again.
		if (mInstance == 0) {
			long result = native_initialize(mContext, accessKey, securityKey, bookmarkKey);
			if (result != -1) {
				mInstance = result;
			}
		}
	}

	/** 스토리지 매니저를 종료한다. */
	public void finish() {
		Log.d(TAG, "finish");
		// Called directly, finish also detaches the singleton and zeroes the count even if other
		// holders still have references. shutdown lets queued DRMUpdater tasks finish but rejects
		// new ones, so a fresh executor is created for any later use of this object. Errors are
		// only printed.
		try {
			if (mInstance != 0)
				native_finalize(mInstance);

			mInstance = 0;
			mStorageManager = null;
			mDownloadContentList.clear();
			mRefCount = 0;
			mExecutor.shutdown();
			mExecutor = Executors.newFixedThreadPool(1);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 스토리지 설정이 완료되어 콘텐츠를 로딩할 수 있는 상태인지 확인한다.
	 * @return  스토리지 설정이 완료되면 true, 아니면 false 반환
	 */
	public boolean isReady() {
		return mReady;
	}

	/**
	 * Blocking form of setDeviceASync. It returns the result of native_setDevice, 0 for success,
	 * or -1000 without a native call when initialize has not produced a handle. On success the
	 * download list is merged from native data and isReady becomes true.
	 */
	public int setDevice(String rootPath, String macAddress, String channelName, boolean isTablet) {
		Log.d(TAG, "setDevice");

		int result = -1000;
		if (mInstance != 0) {
			result = native_setDevice(new WeakReference<BratetixStorage>(this), mInstance, rootPath, macAddress, channelName, isTablet);
			if (result == 0) {
				refreshDownloadContentList();
				mReady = true;
			}
		}

		return result;
	}

	/**
	 * 콘텐츠를 사용하기 위해 미리 등록해야 할 스토리지 정보를 비동기적(non-blocking)으로 쓰레드를 이용해서 등록한다.
	 * @param rootPath  	컨텐츠 저장 경로
	 * @param macAddress	장치 식별 정보(SHA1)
	 * @param channelName   장치 식별 정보(MD5)
	 * @param isTablet   	Tablet 에디션 사용
	 * @param listener   	setDevice의 작업 내용을 확인하기 위한 리스너
	 */
	public void setDeviceASync(String rootPath, String macAddress, String channelName, boolean isTablet, OnBratetixStorageDeviceListener listener) {
		Log.d(TAG, "setDeviceASync");

		mStorageRootPath = rootPath;
		mDeviceSha1 = macAddress;
		mDeviceMd5 = channelName;
		mIsTablet = isTablet;
		mDeviceSettingListener = listener;

		// A new thread is started on every call, and the listener callbacks run on it, not on the
		// caller's thread.
		mDeviceSetterThread = new Thread(mDeviceSetter);
		mDeviceSetterThread.start();
	}

	public ArrayList<BratetixContent> getDownloadContentList() {
		// Returns a new list holding the same content objects, so callers may add or remove
		// entries without locking, while changes to the objects themselves are shared with the
		// stored entries.
		ArrayList<BratetixContent> contentList = new ArrayList<BratetixContent>();

		synchronized (mDownloadContentList) {
			contentList.addAll(mDownloadContentList);
		}

		return contentList;
	}

	/**
	 * 다운로드된 콘텐츠를 갱신한다.
	 * @param mckKey    콘텐츠 식별자 Mck
	 * @return  다운로드 목록에 콘텐츠가 있으면 true, 없으면 false
	 */
	public boolean getBratetixContent(BratetixContent content, String mckKey) throws IllegalStateException {
		// Reads fresh native data for the stored entry's index into content, then copies content
		// back into the stored entry, so both end with the same fields. An unknown key leaves
		// content untouched. If the native read fails, content keeps its old values and those are
		// still copied into the stored entry.
		BratetixContent downloadedContent = findBratetixContent(mckKey);

		if (downloadedContent == null) {
			return false;
		}

		getBratetixContent(downloadedContent.getUriIndex(), content);
		copyBratetixContent(content, downloadedContent);

		return true;
	}

	/**
	 * 다운로드된 콘텐츠 목록 중 DRM 상태가 정상적이지 않는 콘텐츠를 서버와 통신을 통해 상태를 변경한다.
	 * @param listener      콘텐츠 DRM 동기화를 위한 리스너
	 * @param refreshAll    모든 다운로드 콘텐츠를 동기화 여부
	 */
	public void updateDownloadDRMInfo(BratetixPlayerDRMUpdateListener listener, boolean refreshAll) {
		// Stored so that SMCC_DRM_CALLBACK_REFRESH events reach this listener. It must not be
		// null, since onDRMUpdateComplete is called on it directly when no entry is selected.
		mBratetixPlayerDRMUpdateListener = listener;
		boolean expired;

		synchronized (mDownloadContentList) {
			ArrayList<BratetixContent> expiredList = new ArrayList<BratetixContent>();

			for (BratetixContent content : mDownloadContentList) {
				expired = false;
				// Expiration dates are compared in seconds. A limit counts only when its total or
				// date is above 0: for example, a total count of 3 with 0 left, or a date already
				// passed, marks the entry expired, while a date of 0 never does.
				long now = System.currentTimeMillis() / 1000;

				// 만료된 콘텐츠
				if (content.getTotalExpirationCount() > 0 && content.getExpirationCount() <= 0) {
					expired = true;
				}
				if (content.getExpirationDate() > 0 && now > content.getExpirationDate()) {
					expired = true;
				}
				if (content.getTotalExpirationPlaytime() > 0 && content.getExpirationPlaytime() <= 0) {
					expired = true;
				}

				// 콘텐츠 무조건 업데이트가 아닌 경우 만료되었을 경우에만 업데이트 수행하도록 함
				if (refreshAll)
					expiredList.add(content);
				else if (content.isContentExpirated() || expired)
					expiredList.add(content);
			}

			// With no entries, completion is reported at once on the calling thread while the list
			// lock is held; otherwise the work is queued, and start and complete arrive from the
			// executor thread.
			if (expiredList.size() > 0) {
				DRMUpdater updater = new DRMUpdater(listener, expiredList);
				mExecutor.execute(updater);
			} else {
				listener.onDRMUpdateComplete();
			}
		}
	}

	/**
	 * 다운로드된 콘텐츠 목록중 DRM 상태가 정상적이지 않는 콘텐츠를 서버와 통신을 통해 상태를 변경한다.
	 * @param listener      콘텐츠 DRM 동기화를 위한 리스너
	 * @param contentMckArr 콘텐츠 식별자 Mck 배열
	 */
	public void updateDownloadDRMInfo(BratetixPlayerDRMUpdateListener listener, ArrayList<String> contentMckArr) {
		mBratetixPlayerDRMUpdateListener = listener;

		synchronized (mDownloadContentList) {
			ArrayList<BratetixContent> updateList = new ArrayList<BratetixContent>();

			for (BratetixContent content : mDownloadContentList) {
				// Matching uses equals on the media content key. Keys that are not in the list are
				// skipped, and a key repeated in contentMckArr does not add an entry twice,
				// because the stored list drives the loop.
				if (contentMckArr.contains(content.getMediaContentKey())) {
					updateList.add(content);
				}
			}

			if (updateList.size() > 0) {
				DRMUpdater updater = new DRMUpdater(listener, updateList);
				mExecutor.execute(updater);
			} else {
				listener.onDRMUpdateComplete();
			}
		}
	}

	/**
	 * Field-by-field copy from src to dst. The downloading flag is not copied. Keep this in step
	 * with getBratetixContent and load when fields are added.
	 */
	private void copyBratetixContent(BratetixContent src, BratetixContent dst) {
		// The service provider message is not copied either; the DRM info path sets it on the copy
		// afterwards.
		dst.setCompany(src.getCompany());
		dst.setCourse(src.getCourse());
		dst.setSubCourse(src.getSubCourse());
		dst.setTeacher(src.getTeachar());
		dst.setMediaContentKey(src.getMediaContentKey());
		dst.setMediaContentKeyMD5(src.getMediaContentKeyMD5());
		dst.setScreenShotPath(src.getScreenShotPath());
		dst.setThumbnailPath(src.getThumbnailPath());
		dst.setSynopsis(src.getSynopsis());
		dst.setDetailInfoUrl(src.getDetailInfoUrl());
		dst.setUriIndex(src.getUriIndex());
		dst.setPlaytime(src.getPlaytime());

		dst.setStartAt(src.getStartAt());
		dst.setDuration(src.getDuration());
		dst.setReceivedSize(src.getReceivedSize());
		dst.setReceivingSize(src.getReceivingSize());
		dst.setFileSize(src.getFileSize());
		dst.setDownloadPercent(src.getDownloadPercent());
		dst.setDownloadCompleted(src.isCompleted());

		dst.setExpirationDate(src.getExpirationDate());
		dst.setTotalExpirationCount(src.getTotalExpirationCount());
		dst.setExpirationCount(src.getExpirationCount());
		dst.setTotalExpirationPlaytime(src.getTotalExpirationPlaytime());
		dst.setExpirationPlaytime(src.getExpirationPlaytime());
		dst.setExpirationRefreshPopup(src.getExpirationRefreshPopup());
		dst.setContentExpired(src.isContentExpirated());

		dst.setVideoWidth(src.getVideoWidth());
		dst.setVideoHeight(src.getVideoHeight());
		dst.setBitrate(src.getBitrate());
		dst.setIntro(src.isIntro());
		dst.setLive(src.isLive());
		dst.setHasWaterMark(src.getHasWaterMark());
	}

	private void getBratetixContent(int uriIndex, BratetixContent content) {
		// The request is the content-info code and the uri index. The reply starts with a prepared
		// flag, then ten byte arrays in the order read below, then the numeric fields. Reading
		// must follow this exact order, because Parcel values carry no names.
		Parcel p1 = Parcel.obtain();
		Parcel p2 = Parcel.obtain();

		try {
			p1.writeInt(INVOKE_ID_GET_CONTENT_INFO);
			p1.writeInt(uriIndex);
			// invoke throws when mInstance is 0 or the native call returns nonzero, and the catch
			// below then leaves content unchanged.
			invoke(this, p1, p2);

			// When the flag is not 1, none of content's fields are changed.
			boolean prepared = p2.readInt() == 1 ? true : false;

			if (prepared) {
				// The String(byte[]) constructor decodes these bytes with the platform default
				// charset.
				String company = new String(p2.createByteArray());
				String course = new String(p2.createByteArray());
				String subCourse = new String(p2.createByteArray());
				String teacher = new String(p2.createByteArray());

				String thumbnailPath = new String(p2.createByteArray());        // 컨텐츠 썸네일 이미지
				String screenshotPath = new String(p2.createByteArray());
				String md5 = new String(p2.createByteArray());
				String mcKey = new String(p2.createByteArray());
				String synopsis = new String(p2.createByteArray());
				String detailInfoUrl = new String(p2.createByteArray());// 컨텐츠 세부 정보

				int uriindex = p2.readInt();
				int playtime = p2.readInt();
				int startAt = p2.readInt();
				int duration = p2.readInt();
				long receivedSize = p2.readLong();
				long fileSize = p2.readLong();
				int percent = p2.readInt();
				boolean complete = p2.readInt() == 1 ? true : false;

				int expirationDate = p2.readInt();
				int totalExpirationCount = p2.readInt();
				int expirationCount = p2.readInt();
				int totalExpirationPlayTime = p2.readInt();
				int expirationPlayTime = p2.readInt();
				boolean expirationRefreshPopup = p2.readInt() == 1 ? true : false;
				boolean contentExpired = p2.readInt() == 1 ? true : false;
				int videoWidth = p2.readInt();
				int videoHeight = p2.readInt();
				int bitrate = p2.readInt();
				boolean intro = p2.readInt() == 1;
				boolean isLive = p2.readInt() == 1;
				boolean bWaterMark = p2.readInt() == 1;

				content.setCompany(company);
				content.setCourse(course);
				content.setSubCourse(subCourse);
				content.setTeacher(teacher);
				content.setMediaContentKey(mcKey);
				content.setMediaContentKeyMD5(md5);
				content.setScreenShotPath(screenshotPath);
				content.setThumbnailPath(thumbnailPath);
				content.setSynopsis(synopsis);
				content.setDetailInfoUrl(detailInfoUrl);
				content.setUriIndex(uriindex);
				content.setPlaytime(playtime);

				content.setStartAt(startAt);
				content.setDuration(duration);
				content.setReceivedSize(receivedSize);
				// The receiving size is seeded from the received size, so the two match until a
				// progress event updates the receiving size.
				content.setReceivingSize(receivedSize);
				content.setFileSize(fileSize);
				content.setDownloadPercent(percent);
				content.setDownloadCompleted(complete);

				content.setExpirationDate(expirationDate);
				content.setTotalExpirationCount(totalExpirationCount);
				content.setExpirationCount(expirationCount);
				content.setTotalExpirationPlaytime(totalExpirationPlayTime);
				content.setExpirationPlaytime(expirationPlayTime);
				content.setExpirationRefreshPopup(expirationRefreshPopup);
				content.setContentExpired(contentExpired);
				content.setVideoWidth(videoWidth);
				content.setVideoHeight(videoHeight);
				content.setBitrate(bitrate);
				content.setIntro(intro);
				content.setLive(isLive);
				content.setHasWaterMark(bWaterMark);
			}
		} catch (Exception e) {
			// Failures are only printed, so callers cannot tell a failed read from a successful
			// one.
			e.printStackTrace();
		} finally {
			p1.recycle();
			p2.recycle();
		}
	}

	@SuppressWarnings("unused")
	private void dump(BratetixContent content) {
		Log.d(TAG, "company:" + content.getCompany());
		Log.d(TAG, "course:" + content.getCourse());
		Log.d(TAG, "subcourse:" + content.getSubCourse());
		Log.d(TAG, "teacher:" + content.getTeachar());
		Log.d(TAG, "thumbnailpath:" + content.getThumbnailPath());
		Log.d(TAG, "screenshotpath:" + content.getScreenShotPath());
		Log.d(TAG, "uriIndex:" + content.getUriIndex());
		Log.d(TAG, "mediaContentKey:" + content.getMediaContentKey());
		Log.d(TAG, "mediaContentKeyMD5:" + content.getMediaContentKeyMD5());
		Log.d(TAG, "synopsis:" + content.getSynopsis());
		Log.d(TAG, "detailInfoUrl:" + content.getDetailInfoUrl());
		Log.d(TAG, "playtime:" + content.getPlaytime());
		Log.d(TAG, "lReceiveSize:" + content.getReceivedSize());
		Log.d(TAG, "lFileSize:" + content.getFileSize());
		Log.d(TAG, "percent:" + content.getDownloadPercent());
		Log.d(TAG, "complete:" + content.isCompleted());

		Log.d(TAG, "expirationDate:" + content.getExpirationDate());
		Log.d(TAG, "totalExpirationCount:" + content.getTotalExpirationCount());
		Log.d(TAG, "expirationCount:" + content.getExpirationCount());
		Log.d(TAG, "totalExpirationPlaytime:" + content.getTotalExpirationPlaytime());
		Log.d(TAG, "expirationPlaytime:" + content.getExpirationPlaytime());
		Log.d(TAG, "bExpirationRefreshPopup:" + content.getExpirationRefreshPopup());

		Log.d(TAG, "bContentExpired:" + content.isContentExpirated());
		Log.d(TAG, "videoWidth:" + content.getVideoWidth());
		Log.d(TAG, "videoHeight:" + content.getVideoHeight());

		Log.d(TAG, "bIntro:" + content.isIntro());
		Log.d(TAG, "bLive:" + content.isLive());
		Log.d(TAG, "bWatermark:" + content.getHasWaterMark());
	}

	/**
	 * A linear search that returns the first entry with an equal key. Callers that already hold
	 * the list lock can call it, because Java monitors are reentrant.
	 */
	private BratetixContent findBratetixContent(String mckKey) {
		synchronized (mDownloadContentList) {
			for (BratetixContent content : mDownloadContentList) {
				if (content.getMediaContentKey().equals(mckKey))
					return content;
			}
		}
		return null;
	}

	private void refreshDownloadContentList() {
		// Fetches the whole native list and appends only the entries whose key is not already
		// stored; existing entries are not updated from the reply.
		Parcel p1 = Parcel.obtain();
		Parcel p2 = Parcel.obtain();

		try {
			p1.writeInt(INVOKE_ID_GET_CONTENT_LIST_INFO);
			invoke(this, p1, p2);

			// Built with BratetixContent.CREATOR, not with the CREATOR field of this class.
			ArrayList<BratetixContent> list = p2.createTypedArrayList(BratetixContent.CREATOR);
			for (BratetixContent content : list) {
				// The lock is taken once per entry, so other threads can use the list between
				// additions.
				synchronized (mDownloadContentList) {
					BratetixContent thiz = findBratetixContent(content.getMediaContentKey());
					if (thiz == null) {
						mDownloadContentList.add(content);
						Log.d(TAG, "-------- refreshDownloadContentList --------");
						Log.d(TAG, content.toString());
						Log.d(TAG, "++++++++ refreshDownloadContentList ++++++++");
					}
				}
			}

			list.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			p1.recycle();
			p2.recycle();
		}
	}

	/**
	 * Rewinds the request so native code reads it from the start, and rewinds the reply so callers
	 * read what native code wrote from the beginning. A nonzero return becomes a RuntimeException,
	 * which each caller in this class catches.
	 */
	private static void invoke(BratetixStorage storageJ, Parcel request, Parcel reply) {
		request.setDataPosition(0);
		int ret = storageJ.invoke(request, reply);
		reply.setDataPosition(0);

		if (ret != 0) {
			throw new RuntimeException("failure code: " + ret);
		}
	}

	/**
	 * Not synchronized itself; it is called only under the class lock held by getInstance.
	 */
	private void incRef() {
		mRefCount++;
	}

	/**
	 * Not synchronized itself; it is called only under the class lock held by releaseInstance.
	 */
	private void decRef() {
		mRefCount--;
	}

	/**
	 * Returns the native result, or ERROR_NOT_INITIALIZED without touching either parcel when
	 * mInstance is 0.
	 */
	public int invoke(Parcel req, Parcel reply) {
		if (mInstance != 0)
			return native_invoke(mInstance, req, reply);

		return ERROR_NOT_INITIALIZED;
	}

	/**
	 * 설정한 TYPE(TYPE_ALL, TYPE_CACHE, TYPE_DOWNLOAD)에 해당하는 스토리지 공간을 반환한다.
	 * @param type  검색 항목 설정
	 * @return  - 사용된 스토리지 공간
	 *          - 0  초기화되지 않은 경우
	 */
	public long getUsedSize(int type) {
		// type is expected to be TYPE_CACHE, TYPE_DOWNLOAD or TYPE_ALL and is passed to native
		// code without a check.
		if (mInstance != 0)
			return native_getUsedSize(mInstance, type);

		return 0;
	}

	/** 캐시 파일 정리를 수행한다. */
	public void clearCache() {
		if (mInstance != 0)
			native_clearCache(mInstance);
	}

	@SuppressWarnings("unused")
	protected String getMediaInfoJson(Uri uri) {

		// Passes the handle even when it is 0, with the URI in string form.
		return native_getMediaInfoJson(mInstance, uri.toString());
	}

	/**
	 * 콘텐츠를 로딩하고 얻어진 콘텐츠 정보는 내부적으로 다운로드된 콘텐츠 목록에 포함시킨다.
	 * load 함수는 다른 수행 중 블록되기 때문에 별도의 스레드로 해당 함수를 구현해야 한다.
	 * @param contentUrl    다운로드된 콘텐츠의 경로
	 * @param content   다운로드된 콘텐츠 정보 저장소
	 * @return  0 성공,  0보다 작은 값 실패
	 */
	public int load(String contentUrl, BratetixContent content) {
		// A negative index from native_load is returned unchanged, and ERROR_INVALID_KEY is
		// returned only for a missing key.
		int uriIndex = ERROR_INVALID_KEY;

		if (mInstance != 0) {
			uriIndex = native_load(mInstance, contentUrl);

			if (uriIndex >= 0) {
				// The caller's content is filled directly, while the stored list gets a separate
				// entry that is updated field by field. Later download events therefore change the
				// stored entry, not the caller's object.
				getBratetixContent(uriIndex, content);
				if (content.getMediaContentKey() == null || content.getMediaContentKey().isEmpty()) {
					return ERROR_INVALID_KEY;
				}

				/* BratetixStorage 목록에서 같은 콘텐츠를 찾는다. */
				synchronized (mDownloadContentList) {
					BratetixContent thiz = findBratetixContent(content.getMediaContentKey());
					/* 목록에 없는 경우 BratetixStorage 리스트에 객체를 추가한다. */
					if (thiz == null) {
						thiz = new BratetixContent();
						mDownloadContentList.add(thiz);
					}

					/* 원본 리스트에 담았던 구성정보를 추가한다. */
					thiz.setCompany(content.getCompany());
					thiz.setCourse(content.getCourse());
					thiz.setSubCourse(content.getSubCourse());
					thiz.setTeacher(content.getTeachar());
					thiz.setMediaContentKey(content.getMediaContentKey());
					thiz.setMediaContentKeyMD5(content.getMediaContentKeyMD5());
					thiz.setScreenShotPath(content.getScreenShotPath());
					thiz.setThumbnailPath(content.getThumbnailPath());
					thiz.setSynopsis(content.getSynopsis());
					thiz.setDetailInfoUrl(content.getDetailInfoUrl());
					thiz.setUriIndex(content.getUriIndex());
					thiz.setPlaytime(content.getPlaytime());

					thiz.setStartAt(content.getStartAt());
					thiz.setDuration(content.getDuration());
					thiz.setReceivedSize(content.getReceivedSize());
					thiz.setReceivingSize(content.getReceivingSize());
					thiz.setFileSize(content.getFileSize());
					thiz.setDownloadPercent(content.getDownloadPercent());
					thiz.setDownloadCompleted(content.isCompleted());

					thiz.setExpirationDate(content.getExpirationDate());
					thiz.setTotalExpirationCount(content.getTotalExpirationCount());
					thiz.setExpirationCount(content.getExpirationCount());
					thiz.setTotalExpirationPlaytime(content.getTotalExpirationPlaytime());
					thiz.setExpirationPlaytime(content.getExpirationPlaytime());
					thiz.setExpirationRefreshPopup(content.getExpirationRefreshPopup());
					thiz.setContentExpired(content.isContentExpirated());

					thiz.setVideoWidth(content.getVideoWidth());
					thiz.setVideoHeight(content.getVideoHeight());
					thiz.setBitrate(content.getBitrate());
					thiz.setIntro(content.isIntro());
					thiz.setLive(content.isLive());
					thiz.setHasWaterMark(content.getHasWaterMark());
				}

				// Example: native_load returns 3, content is read for index 3 with key A, and no
				// entry A exists, so a new entry is appended and 0 is returned.
				return 0;
			}

			return uriIndex;
		}

		return ERROR_NOT_INITIALIZED;
	}

	/**
	 * 다운로드된 콘텐츠 경로를 입력 받아 존재 여부를 확인한다.
	 * @param contentUrl    콘텐츠 경로
	 * @return  boolean. <false : 다운로드 되지 않은 콘텐츠, true : 다운로드된 콘텐츠>
	 */
	public boolean isDownloadedContent(String contentUrl) {
		int uriIndex = -1;

		if (mInstance != 0) {
			// Returns true for any index of 0 or more; the URL is passed as the native key
			// argument.
			uriIndex = native_getDownloadedContentIndex(mInstance, contentUrl);

			if (uriIndex >= 0) {
				return true;
			}
		} else {
			Log.e(TAG, "BratetixStorage Not Initialized");
		}

		return false;
	}

	public BratetixContent getDownloadBratetixContent(String mcKey) {
		int uriIndex = -1;

		if (mInstance != 0) {
			// The native index for the key selects the stored entry by uri index, and a copy of it
			// is returned, so callers cannot change the stored entry through it. The result is
			// null when the handle is 0 or when no entry has that index.
			uriIndex = native_getDownloadedContentIndex(mInstance, mcKey);

			synchronized (mDownloadContentList) {
				for (BratetixContent content : mDownloadContentList) {
					if (content.getUriIndex() == uriIndex) {
						BratetixContent thiz = new BratetixContent();
						copyBratetixContent(content, thiz);
						return thiz;
					}
				}
			}
		}

		return null;
	}

	/** 진행 중인 load 함수를 중지시킨다. */
	public void cancelLoad() {
		if (mInstance != 0) {
			native_cancelLoading(mInstance);
		}
	}

	/**
	 * content 다운로드를 중지/해제한다. 해제 시 다운로드를 삭제하지는 않기 때문에 필요하다면 이후
	 * remove API를 통해 다운로드를 삭제해야 한다.
	 * @param mcKey 콘텐츠 식별자 Mck
	 * @return >=0 성공, <0 실패
	 */
	public int unload(String mcKey) {
		// unload returns ERROR_NOT_INITIALIZED both when the handle is 0 and when the key is not
		// in the list.
		int uriIndex = -1;
		BratetixContent content = findBratetixContent(mcKey);

		if (content != null) {
			synchronized (mDownloadContentList) {
				uriIndex = content.getUriIndex();
				// Clearing the flag first makes later SMCC_PROGRESS events for this index skip
				// onProgress, because the handler checks isDownloading.
				content.setDownloading(false);
				getBratetixContent(uriIndex, content);
				Log.d(TAG, content.toString());
			}
		}

		if (mInstance != 0 && uriIndex >= 0) {
			return native_unload(mInstance, uriIndex);
		}

		return ERROR_NOT_INITIALIZED;
	}

	/**
	 * content 다운로드를 요청한다. 다운로드 수행은 반동기적으로 진행된다.
	 * 다운로드 상태 값은 onComplete, onError, onProgress 이벤트를 통해 전달된다.
	 * @param   mcKey   콘텐츠 식별자 Mck
	 * @return  >=0 성공, <0 실패
	 */
	public int download(String mcKey) {
		// Seeded with ERROR_NOT_INITIALIZED so that an unknown key fails the index check below.
		int uriIndex = ERROR_NOT_INITIALIZED;
		BratetixContent content = findBratetixContent(mcKey);

		if (content != null) {
			uriIndex = content.getUriIndex();
			// Set before the native call so that the first SMCC_PROGRESS event for this index
			// passes the handler's isDownloading check.
			content.setDownloading(true);
		}

		Log.d(TAG, "download >>> " + mcKey + " " + uriIndex);

		if (mInstance != 0 && uriIndex >= 0) {
			return native_download(mInstance, uriIndex);
		}

		return ERROR_NOT_INITIALIZED;
	}

	/**
	 * 최근에 발생한 문자열 형태의 오류에 대한 정보를 반환한다.
	 * @return  문자열 오류
	 */
	public String getLastError() {
		if (mInstance != 0)
			return native_getLastError(mInstance);

		return null;
	}

	/**
	 * 다운로드된 콘텐츠를 삭제한다.
	 * @param mcKey 콘텐츠 식별자 Mck
	 * @return >=0 성공, <0 실패
	 */
	public int remove(String mcKey) {
		BratetixContent content = findBratetixContent(mcKey);

		if (mInstance != 0 && content != null) {
			// The entry leaves the list only when the native removal returns 0 or more; on failure
			// it stays and the negative code is returned.
			int remove = native_remove(mInstance, content.getUriIndex());

			if (remove >= 0) {
				synchronized (mDownloadContentList) {
					mDownloadContentList.remove(content);
				}
			}

			return remove;
		}

		return ERROR_NOT_INITIALIZED;
	}

	/**
	 * 네트워크 설정 중 타임아웃 및 반복 횟수 변경이 필요할 경우 사용한다.
	 * @param timeout   타임아웃 시간
	 * @param retry 최대 재시도 횟수
	 */
	@SuppressWarnings("unused")
	public void setNetworkTimeout(int timeout, int retry) {
		Log.d(TAG, String.format("setNetworkTimeout timeout %d retry %d", timeout, retry));

		if (mInstance != 0) {
			Parcel p1 = Parcel.obtain();
			Parcel p2 = Parcel.obtain();

			try {
				// The request layout is the preference code, the timeout key, the timeout and the
				// retry count. The reply is not read, and failures are only printed.
				p1.writeInt(INVOKE_ID_SET_PREPERENCE);
				p1.writeInt(INVOKE_KEY_PREPERENCE_NETWORK_TIMEOUT);
				p1.writeInt(timeout);
				p1.writeInt(retry);
				invoke(this, p1, p2);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				p1.recycle();
				p2.recycle();
			}
		}
	}

	/**
	 * 캐시 크기를 변경한다.
	 * @param sizeMB    캐시 크기
	 */
	@SuppressWarnings("unused")
	public void setCacheSize(int sizeMB) {
		Log.d(TAG, String.format("setCacheSize %dMB", sizeMB));

		if (mInstance != 0) {
			Parcel p1 = Parcel.obtain();
			Parcel p2 = Parcel.obtain();

			try {
				// The request layout is the preference code, the cache-size key and the size in
				// MB.
				p1.writeInt(INVOKE_ID_SET_PREPERENCE);
				p1.writeInt(INVOKE_KEY_PREPERENCE_SET_CACHE_SIZE);
				p1.writeInt(sizeMB);
				invoke(this, p1, p2);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				p1.recycle();
				p2.recycle();
			}
		}
	}

	/**
	 * Called from native code with the WeakReference passed to native_setDevice, so a pending
	 * event does not keep the storage alive, and the event is dropped once the object is
	 * collected. Each event becomes a Message whose what is the event code, whose arg1 is the
	 * value passed as percent, and whose obj is a boxed Long or the native object. The Message is
	 * then handed to mHandler's thread.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void postEventFromNative(Object obj_thiz, int event, int percent, long errorOrRecievedSize, Object objParam) {
		Log.d(TAG, String.format("postEventFromNative %d %d %d ", event, percent, errorOrRecievedSize));

		BratetixStorage mng = ((WeakReference<BratetixStorage>) obj_thiz).get();
		if (null == mng) {
			Log.e(TAG, "StorageManager null");
			return;
		}

		if (mng.mHandler != null) {
			Message m = null;
			switch (event) {
				case SMCC_PROGRESS:
				case SMCC_COMPLETE:
					// Boxing to Long lets the size travel as Message.obj, and the handler casts it
					// back.
					Long size = errorOrRecievedSize;
					m = mng.mHandler.obtainMessage(event, percent, 0, size);
					break;
				case SMCC_ERROR:
				default:
					Long error = errorOrRecievedSize;
					m = mng.mHandler.obtainMessage(event, percent, 0, error);
					break;
				case SMCC_DRM_CALLBACK_KIND:
				case SMCC_DRM_CALLBACK_INFO:
				case SMCC_DRM_CALLBACK_REFRESH:
					m = mng.mHandler.obtainMessage(event, percent, 0, objParam);
					break;
			}
			mng.mHandler.sendMessage(m);
		} else {
			Log.e(TAG, "Handler is NULL");
		}
	}

	/**
	 * Returns the native handle, or -1 on failure, as initialize treats it.
	 */
	native private long native_initialize(Object application_context, String accesskey, String securityKey, String bm);

	native private void native_cancelLoading(long instance);

	native private int native_download(long instance, int uriIndex);

	native private String native_getLastError(long instance);

	native private int native_remove(long instance, int uriIndex);

	/**
	 * storagemanagerj receives the WeakReference that postEventFromNative later gets back as
	 * obj_thiz.
	 */
	native private int native_setDevice(Object storagemanagerj, long instance, String path, String deviceSha1String, String device_md5, boolean isTablet);

	native private void native_finalize(long instance);

	native private int native_getDownloadedContentIndex(long instance, String mediaContentKey);

	native private int native_load(long instance, String contentUrl);

	native private int native_loadByIndex(long instance, int uriIndex);

	native private void native_loadLibrary(long instance, String libName);

	native private int native_unload(long instance, int uriIndex);

	native private long native_getUsedSize(long instance, int type);

	native private int native_refreshDrm(long instance, int contentKeyList);

	/**
	 * Takes a Parcel holding an entry count followed by one media content key string per entry, as
	 * DRMUpdater writes it.
	 */
	native private int native_refreshDrm(long instance, Parcel parameters);

	native private String native_checkVersion();

	native private String native_getVersion(long instance);

	native private void native_clearCache(long instance);

	native private String native_getMediaInfoJson(long instance, String uri);

	/**
	 * Backs invoke; the request and reply follow the layouts that the INVOKE_ID callers write and
	 * read.
	 */
	native private int native_invoke(long instance, Parcel request, Parcel reply);

	/**
	 * 콘텐츠 전송을 인식할 수 있는 최소한의 DRM환경을 정의한다.<br>
	 * 콘텐츠 전송에 대해서 개발사가 자체적으로 DRM 컨트롤이 필요한 경우 사용한다.
	 * @param listener  콘텐츠 전송에 있어서 각종 설정값을 컨트롤 하기 위한 리스너
	 */
	public void setBratetixPlayerDRMListener(BratetixPlayerDRMListener listener) {
		// Used only for SMCC_DRM_CALLBACK_KIND and SMCC_DRM_CALLBACK_INFO events; a null listener
		// makes the handler ignore them.
		mBratetixPlayerDRMListener = listener;
	}

	/**
	 * Called from the thread started by setDeviceASync: onDeviceSettingStart first, then
	 * onDeviceSettingEnd or onDeviceSettingError.
	 */
	public interface OnBratetixStorageDeviceListener {
		/** 스토리지 설정 시작시 호출 */
		public void onDeviceSettingStart();

		/** 정상적으로 스토리지 설정이 완료된 경우 호출 */
		public void onDeviceSettingEnd();

		/** 스토리지 설정 오류 발생시 오류 번호와 함께 호출 */
		public void onDeviceSettingError(int error);
	}

	/**
	 * Called on mHandler's thread with the stored list entry itself, so changes a listener makes
	 * to that object are seen in the list.
	 */
	public interface OnBratetixStorageListener {
		/** 콘텐츠 다운로드 진행 시 호출, 다운로드 중인 콘텐츠 정보를 인자로 제공한다. */
		public void onProgress(BratetixContent content);

		/** 콘텐츠 다운로드 완료시 호출, 다운로드가 완료된 콘텐츠 정보를 제공한다. */
		public void onComplete(BratetixContent content);

		/** 콘텐츠 다운로드 진행 중 오류 발생 시 호출, 다운로드 중인 콘텐츠 정보와 오류 번호 값을 인자로 제공한다. */
		public void onError(BratetixContent content, int error);
	}

	/**
	 * Runs on the Looper of the thread that created the storage, and turns each native event into
	 * listener calls after updating the matching stored entry.
	 */
	private class BratetixStorageHandler extends Handler implements Serializable {
		@Override
		public void handleMessage(Message msg) {
			// This name is used only in log messages for entries that cannot be found.
			String callback = "UnKnown";

			switch (msg.what) {
				case SMCC_COMPLETE:
					callback = "DownloadComplete";
					break;
				case SMCC_DRM_CALLBACK_INFO:
					callback = "CallbackInfo";
					break;
				case SMCC_DRM_CALLBACK_KIND:
					callback = "CallbackKind";
					break;
				case SMCC_DRM_CALLBACK_REFRESH:
					callback = "CallbackRefresh";
					break;
				case SMCC_ERROR:
					callback = "DownloadError";
					break;
				case SMCC_PROGRESS:
					callback = "DownloadProgress";
					break;
			}

			switch (msg.what) {
				case SMCC_COMPLETE:
				case SMCC_ERROR:
				case SMCC_PROGRESS: {
					// Download events find their entry by comparing arg1, the value posted as
					// percent, with each entry's uri index.
					if (mOnBratetixStorageListener != null) {
						long size;
						BratetixContent thiz = null;

						synchronized (mDownloadContentList) {
							for (BratetixContent content : mDownloadContentList) {
								if (content.getUriIndex() == msg.arg1) {
									thiz = content;
									break;
								}
							}
						}

						if (thiz == null) {
							Log.e(TAG, String.format("[%s] Can not find content from the list.\nIt may be the content is deleted.", callback));
							// This break leaves the outer switch, so the event is dropped but
							// super.handleMessage still runs.
							break;
						}

						switch (msg.what) {
							case SMCC_PROGRESS:
								// Progress for an entry that is not marked as downloading, such as
								// after unload, is dropped; obj carries the size sent by native
								// code.
								if (thiz.isDownloading() && msg.obj != null) {
									thiz.setReceivingSize((Long) msg.obj);
									mOnBratetixStorageListener.onProgress(thiz);
								}
								break;
							case SMCC_COMPLETE:
								// The flag is cleared before the refresh, so the entry passed to
								// onComplete is no longer downloading; if the native read fails,
								// the entry keeps its previous fields.
								thiz.setDownloading(false);

								synchronized (mDownloadContentList) {
									getBratetixContent(thiz.getUriIndex(), thiz);
								}

								/* Bratetix content 가져오기 실패한 경우에 대한 처리 필요 */

								mOnBratetixStorageListener.onComplete(thiz);
								break;
							case SMCC_ERROR:
								synchronized (mDownloadContentList) {
									getBratetixContent(thiz.getUriIndex(), thiz);
								}

								// Native data is read first so that setDownloadError applies on
								// top of it. The Long error is narrowed to int, so for example -5L
								// reaches onError as -5.
								thiz.setDownloadError();
								thiz.setDownloading(false);

								size = (Long) msg.obj;
								mOnBratetixStorageListener.onError(thiz, (int)size);
								break;
						}
					}
					break;
				}
				case SMCC_DRM_CALLBACK_KIND:
				case SMCC_DRM_CALLBACK_INFO: {
					if (mBratetixPlayerDRMListener != null && msg.obj != null && msg.obj instanceof Parcel) {
						Parcel parcel = (Parcel) msg.obj;
						// Rewinds the Parcel so that reading starts at its first value.
						parcel.setDataPosition(0);

						if (msg.what == SMCC_DRM_CALLBACK_KIND) {
							int uriIndex;
							String mcKey, cid, serviceProviderMessage;
							// The KIND layout is uri index, media content key, cid, drm kind and
							// message; values that are not passed on are still read to move past
							// them.
							uriIndex = parcel.readInt();
							mcKey = new String(parcel.createByteArray());
							cid = new String(parcel.createByteArray());
							new String(parcel.createByteArray());// drm kind
							serviceProviderMessage = new String(parcel.createByteArray());
							mBratetixPlayerDRMListener.onDRM(cid, serviceProviderMessage);
						} else if (msg.what == SMCC_DRM_CALLBACK_INFO) {
							BratetixContent content = null;
							int uriIndex, callbackKind;
							String serviceProviderMessage;
							// The INFO layout is uri index, callback kind and message.
							uriIndex = parcel.readInt();
							callbackKind = parcel.readInt();
							serviceProviderMessage = new String(parcel.createByteArray());

							synchronized (mDownloadContentList) {
								for (BratetixContent contentEntry : mDownloadContentList) {
									Log.d(TAG, String.format("DRM Callback Parcel index %d index %d mck %s", uriIndex, contentEntry.getUriIndex(), contentEntry.getMediaContentKey()));
									if (contentEntry.getUriIndex() == uriIndex) {
										// Kind 0 removes the entry, so the listener gets a
										// detached copy. Removing and then breaking at once ends
										// the iteration before the list iterator could see the
										// change.
										if (callbackKind == 0) {
											/* 콘텐츠를 삭제하는 경우 콘텐츠 정보를 복사된 객체에 삽입 */
											content = new BratetixContent();
											copyBratetixContent(contentEntry, content);

											/* 복사가 끝난 후 콘텐츠를 삭제 */
											mDownloadContentList.remove(contentEntry);
										} else {
											content = contentEntry;
										}
										break;
									}

									// Only a match sets content and breaks, so after the loop
									// content is null when no entry has that index.
									content = null;
								}
							}

							if (content == null) {
								Log.e(TAG, String.format("[%s] Can not find content from the list.\nIt may be the content is deleted.", callback));
								break;
							}

							// Set on the copy or on the stored entry, whichever one the listener
							// receives.
							content.setServiceProviderMessage(serviceProviderMessage);

							mBratetixPlayerDRMListener.onDRMInfo(content, callbackKind);
						}
					}
					break;
				}
				case SMCC_DRM_CALLBACK_REFRESH:
					if (mBratetixPlayerDRMUpdateListener != null && msg.obj != null && msg.obj instanceof Parcel) {
						Parcel parcel = (Parcel) msg.obj;
						parcel.setDataPosition(0);

						// Same layout as the KIND event; only cid and message go to
						// onDRMUpdateProcess.
						parcel.readInt();// uriIndex index;
						new String(parcel.createByteArray());// mck key
						String cid = new String(parcel.createByteArray());// cid
						new String(parcel.createByteArray());// drm kind
						String serviceProviderMessage = new String(parcel.createByteArray());// message
						mBratetixPlayerDRMUpdateListener.onDRMUpdateProcess(cid, serviceProviderMessage);
					}
					break;
			}

			super.handleMessage(msg);
		}
	}

	/** 다운로드 진행, 완료, 오류 이벤트를 받을 리스너 등록 */
	public void setOnBratetixStorageListener(OnBratetixStorageListener listener) {
		// Stored for the handler; a replacement applies from the next event onward.
		mOnBratetixStorageListener = listener;
	}

	private class DRMUpdater implements Runnable {
		/**
		 * This task's own copy of the selected entries, so the caller's list can change after
		 * submission; it still holds the same entry objects as the stored list.
		 */
		ArrayList<BratetixContent> mExpiredContentList = new ArrayList<BratetixContent>();
		int mExpiredCount;
		BratetixPlayerDRMUpdateListener mListener;

		DRMUpdater(BratetixPlayerDRMUpdateListener listener, ArrayList<BratetixContent> expiredList) {
			mListener = listener;
			mExpiredContentList.addAll(expiredList);
			mExpiredCount = mExpiredContentList.size();
		}

		@Override
		public void run() {
			// Called on the executor thread before the native refresh.
			mListener.onDRMUpdateStart();

			Parcel parameters = Parcel.obtain();

			try {
				// The Parcel layout is the entry count, then one media content key per entry in
				// list order; it is rewound before the native call reads it.
				parameters.writeInt(mExpiredContentList.size());

				for (BratetixContent content : mExpiredContentList) {
					parameters.writeString(content.getMediaContentKey());
				}

				parameters.setDataPosition(0);
				// The native result is not checked. Each entry is then re-read from native data
				// under the list lock through getBratetixContent(content, key), which updates the
				// stored entry in place.
				native_refreshDrm(mInstance, parameters);

				synchronized (mDownloadContentList) {
					for (BratetixContent content : mExpiredContentList) {
						getBratetixContent(content, content.getMediaContentKey());
					}
				}
				// Reached only when nothing above threw; an exception is printed instead, and
				// onDRMUpdateComplete is not called.
				mListener.onDRMUpdateComplete();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				parameters.recycle();
			}

			// The list is released after one run, so each DRMUpdater object can be run only once.
			mExpiredContentList.clear();
			mExpiredContentList = null;
			mExpiredCount = 0;
		}
	}
}
