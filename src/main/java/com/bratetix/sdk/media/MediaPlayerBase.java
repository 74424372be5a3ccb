/*
 * Abstract base for a media player, holding a shared numeric vocabulary and the contract that
 * subclasses implement. Public constants carry error and info codes, while protected ones name
 * event message types, keys, invoke request ids, intent actions and display states. Listener
 * interfaces deliver events back with the player as an argument and are registered through
 * protected setters. TrackInfo round-trips a track type and language through a Parcel, and
 * RENDER_MODE maps ints to render modes. The server class reuses MEDIA_ERROR_UNSUPPORTED as its
 * invoke default.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.os.Parcelable;

import java.io.IOException;

public abstract class MediaPlayerBase {
	/**
	 * Error codes mix positive values with negative ones for unsupported, timed-out, I/O and
	 * malformed; MEDIA_ERROR_UNSUPPORTED is also what the server's invoke returns before start().
	 */
	public static final int MEDIA_ERROR_SERVER_DIED 				= 100;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_UNKNOWN 					= 1;
    public static final int MEDIA_ERROR_UNSUPPORTED 				= -1010;
    public static final int MEDIA_ERROR_TIMED_OUT 					= -110;
    public static final int MEDIA_ERROR_IO 							= -1004;
	public static final int MEDIA_ERROR_MALFORMED 					= -1007;

	public static final int MEDIA_INFO_UNKNOWN 						= 1;
    public static final int MEDIA_INFO_STARTED_AS_NEXT 				= 2;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START 		= 3;
    public static final int MEDIA_INFO_FRAME_RATE 					= 7;

    /**
     * The 700 range covers buffering, lag and frame drop. These are declared out of numeric order,
     * as are the 800 values below, so check every existing value when adding one to keep it
     * distinct.
     */
    public static final int MEDIA_INFO_BUFFERING_START 				= 701;
    public static final int MEDIA_INFO_BUFFERING_END 				= 702;
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING 			= 700;
	public static final int MEDIA_INFO_FRAME_DROP 					= 704;

	public static final int MEDIA_INFO_METADATA_UPDATE 				= 802;
	public static final int MEDIA_INFO_BAD_INTERLEAVING 			= 800;
	public static final int MEDIA_INFO_NOT_SEEKABLE 				= 801;
    /**
     * Bookmark codes fill 4 to 6 in the low info range, between VIDEO_RENDERING_START (3) and
     * FRAME_RATE (7).
     */
    public static final int MEDIA_INFO_BOOKMARK_INFO_DETECTED       = 4;
    public static final int MEDIA_INFO_BOOKMARK_INFO_UPDATED        = 5;
    public static final int MEDIA_INFO_BOOKMARK_INFO_DELETED        = 6;
	public static final int MEDIA_INFO_TIMED_TEXT_ERROR 			= 900;

	/**
	 * External display kinds, with HDMI as 1 and Wi-Fi as 2.
	 */
	public static final int EXTERNAL_HDMI_DISPLAY					= 1;
	public static final int EXTERNAL_WIFI_DISPLAY 					= 2;

	// message types
    protected static final int MEDIA_NOP               				= 0;
	/**
	 * Message types share numbers with the public codes: MEDIA_ERROR (100) equals
	 * MEDIA_ERROR_SERVER_DIED and MEDIA_INFO (200) equals
	 * MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, so a value only has meaning together with
	 * the field it arrives in.
	 */
	protected static final int MEDIA_PREPARED          				= 1;
	protected static final int MEDIA_PLAYBACK_COMPLETE 				= 2;
	protected static final int MEDIA_BUFFERING_UPDATE  				= 3;
	protected static final int MEDIA_SEEK_COMPLETE     				= 4;
	protected static final int MEDIA_SET_VIDEO_SIZE    				= 5;
	protected static final int MEDIA_STARTED           				= 7;
	protected static final int MEDIA_PAUSED            				= 8;
	protected static final int MEDIA_STOPPED           				= 9;
	protected static final int MEDIA_SKIPPED					 	= 10;
	protected static final int MEDIA_TIMED_TEXT        				= 99;
	protected static final int MEDIA_ERROR             				= 100;
    protected static final int MEDIA_INFO              				= 200;
	protected static final int MEDIA_CALLBACK                       = 300;

    /**
     * Keys run from 1 to 17 without gaps, one number per key up to LAST_PUBLIC_KEY.
     */
    protected static final int KEY_DISPLAY_FLAGS            		= 1;
	protected static final int KEY_STYLE_FLAGS              		= 2;
	protected static final int KEY_BACKGROUND_COLOR_RGBA    		= 3;
	protected static final int KEY_HIGHLIGHT_COLOR_RGBA     		= 4;
	protected static final int KEY_SCROLL_DELAY             		= 5;
	protected static final int KEY_WRAP_TEXT                		= 6;
	protected static final int KEY_START_TIME               		= 7;
	protected static final int KEY_STRUCT_BLINKING_TEXT_LIST 		= 8;
	protected static final int KEY_STRUCT_FONT_LIST          		= 9;
	protected static final int KEY_STRUCT_HIGHLIGHT_LIST     		= 10;
	protected static final int KEY_STRUCT_HYPER_TEXT_LIST    		= 11;
	protected static final int KEY_STRUCT_KARAOKE_LIST       		= 12;
	protected static final int KEY_STRUCT_STYLE_LIST         		= 13;
	protected static final int KEY_STRUCT_TEXT_POS           		= 14;
	protected static final int KEY_STRUCT_JUSTIFICATION      		= 15;
	protected static final int KEY_STRUCT_TEXT_ENCODING      		= 16;
	protected static final int KEY_STRUCT_TEXT               		= 17;

	/**
	 * Equals the highest key above (KEY_STRUCT_TEXT). A new public key after 17 must raise it,
	 * while KEY_GLOBAL_SETTING and KEY_LOCAL_SETTING sit above it at 101 and 102.
	 */
	protected static final int LAST_PUBLIC_KEY               		= 17;

	protected static final int KEY_GLOBAL_SETTING                   = 101;
    protected static final int KEY_LOCAL_SETTING                    = 102;

    /**
     * Request ids, each a distinct int; the numbers continue at 16 through 26 after 14, with 15
     * unassigned.
     */
    protected static final int INVOKE_ID_GET_TRACK_INFO             = 1;
    protected static final int INVOKE_ID_ADD_EXTERNAL_SOURCE        = 2;
    protected static final int INVOKE_ID_ADD_EXTERNAL_SOURCE_FD     = 3;
    protected static final int INVOKE_ID_SELECT_TRACK               = 4;
    protected static final int INVOKE_ID_DESELECT_TRACK             = 5;

    protected static final int INVOKE_ID_SET_VIDEO_SCALE_MODE       = 6;
    protected static final int INVOKE_ID_SET_PLAYING_RATE           = 7;

    protected static final int INVOKE_ID_SET_STORAGE_PATH           = 8;
    protected static final int INVOKE_ID_SET_DEVICE_GUID            = 9;
    protected static final int INVOKE_ID_GET_CONTENT_INFO           = 10;
    protected static final int INVOKE_ID_CHECK_BOOKMARK_INFO        = 11;
    protected static final int INVOKE_ID_GET_BOOKMARK_INFO          = 12;
    protected static final int INVOKE_ID_UPDATE_BOOKMARK_INFO       = 13;
    protected static final int INVOKE_ID_DELETE_BOOKMARK_INFO       = 14;

    protected static final int INVOKE_ID_GET_VIDEO_CODEC_NAME       = 16;
    protected static final int INVOKE_ID_SET_MUTE                   = 17;
    protected static final int INVOKE_ID_SET_PREPERENCE             = 18;
    protected static final int INVOKE_ID_SET_VERSION                = 19;

    protected static final int INVOKE_ID_SAVE_SNAPSHOT              = 20;

    protected static final int INVOKE_ID_SKIP                       = 21;

    protected static final int INVOKE_ID_REPORT                     = 22;
    protected static final int INVOKE_ID_SET_VIDEO_RENDER           = 23;
    protected static final int INVOKE_ID_SET_RENDER_MODE   	        = 24;
	protected static final int INVOKE_ID_SET_LMS_OFF_DOWNLOAD_CONTENT    = 25;
    protected static final int INVOKE_ID_SET_NOTIFY_LAST_REPORT      = 26;

    /**
     * Intent action and extra names, compared as exact strings, so their text must match the
     * broadcasts character for character.
     */
    protected static final String ACTION_HDMI_PLUGGED               = "android.intent.action.HDMI_PLUGGED";
    protected static final String ACTION_HDMI_STATTE                = "state";

    /**
     * Vendor-specific HDMI action and extra, kept alongside the platform ones above.
     */
    protected static final String ACTION_SONY_HDMI_EVENT            = "com.sonyericsson.intent.action.HDMI_EVENT";
    protected static final String ACTION_SONY_HDMI_STATE            = "com.sonyericsson.intent.extra.HDMI_STATE";

    protected static final String ACTION_WIFI_DISPLAY_STATUS_CHANGED = "android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED";
    protected static final String EXTRA_WIFI_DISPLAY_STATUS         = "android.hardware.display.extra.WIFI_DISPLAY_STATUS";

    /**
     * Connection states ordered 0 to 2, from not connected to connected.
     */
    protected static final int DISPLAY_STATE_NOT_CONNECTED          = 0;
    protected static final int DISPLAY_STATE_CONNECTING             = 1;
    protected static final int DISPLAY_STATE_CONNECTED              = 2;

	protected interface OnPreparedListener
	{
		void onPrepared(MediaPlayerBase mp);
	}

	protected interface OnCompletionListener
	{
		void onCompletion(MediaPlayerBase mp);
	}

	protected interface OnErrorListener
	{
		boolean onError(MediaPlayerBase mp, int what, int extra);
	}

	/**
	 * Besides onInfo with its what/extra pair, this interface has dedicated callbacks for frame
	 * drop and for the start and end of buffering.
	 */
	protected interface OnInfoListener
	{
		boolean onInfo(MediaPlayerBase mp, int what, int extra);
		void onFrameDrop(MediaPlayerBase player);
		void onBufferingStart(MediaPlayerBase player);
		void onBufferingEnd(MediaPlayerBase player);
	}

	protected interface OnBufferingUpdateListener
	{
		void onBufferingUpdate(MediaPlayerBase mp, int percent);
	}

	protected interface OnSeekCompleteListener
	{
		void onSeekComplete(MediaPlayerBase mp);
	}

	protected interface OnVideoSizeChangedListener
	{
		void onVideoSizeChanged(MediaPlayerBase mp, int width, int height);
	}

	protected interface OnTimedTextDetectListener
	{
		void onTimedTextDetect(MediaPlayerBase player, int track);
	}

	/**
	 * Text arrives as a String, and images arrive as raw bytes with their width and height passed
	 * separately.
	 */
	protected interface OnTimedTextListener {
		void onTimedText(MediaPlayerBase player, String str);
		void onTimedImage(MediaPlayerBase player, byte[] imageData, int width, int height);
	}

	protected interface OnExternalDisplayDetectListener
	{
		/**
		 * Takes no player argument, only the display kind and whether it connected or
		 * disconnected.
		 */
		void onExternalDisplayDetect(int type, boolean connect);
	}

	private static final String TAG = MediaPlayerBase.class.getSimpleName();
	private CaptureDetectLister mCaptureDetectLister;

	/**
	 * Linear scan over the RENDER_MODE values, matching getValue(). For example, 2 yields
	 * RENDER_2_MULTIPLE, while an int with no match such as 9 or -1 yields RENDER_MODEL, so the
	 * method never returns null.
	 */
	public static RENDER_MODE getRenderModeByInt(int mode) {
		RENDER_MODE result = RENDER_MODE.RENDER_MODEL;
		for (RENDER_MODE m : RENDER_MODE.values()) {
			if (m.getValue() == mode) {
				result = m;
				break;
			}
		}
		return result;
	}

	/**
	 * Parcelable track description whose wire form is the track type int followed by the language
	 * string.
	 */
	public static class TrackInfo implements Parcelable
    {
		/**
		 * Track types 0 to 3, returned as stored by getTrackType.
		 */
		public static final int MEDIA_TRACK_TYPE_UNKNOWN  = 0;
        public static final int MEDIA_TRACK_TYPE_VIDEO    = 1;
        public static final int MEDIA_TRACK_TYPE_AUDIO    = 2;
        public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

        /**
         * Final and package-private, so values are set only by the two constructors.
         */
        final int mTrackType;
        final String mLanguage;

        public int getTrackType() {
            return mTrackType;
        }

        public String getLanguage() {
            return mLanguage;
        }

        @Override
		public int describeContents() {
			return 0;
		}

        /**
         * Language stays null for tracks built from a type alone, and writeToParcel then writes a
         * null string.
         */
        TrackInfo(int type) {
        	mTrackType = type;
        	mLanguage = null;
        }

        /**
         * Must read in the same order writeToParcel writes, int then string, or each field would
         * read the other's data.
         */
        TrackInfo(Parcel in) {
        	mTrackType = in.readInt();
        	mLanguage = in.readString();
        }

        @Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mTrackType);
			dest.writeString(mLanguage);
		}

        /**
         * Package-private factory that rebuilds TrackInfo objects and arrays from a Parcel through
         * the Parcel constructor.
         */
        static final Parcelable.Creator<TrackInfo> CREATOR
        	= new Parcelable.Creator<TrackInfo>() {
				public TrackInfo createFromParcel(Parcel in) {
		            return new TrackInfo(in);
		        }

				public TrackInfo[] newArray(int size) {
					return new TrackInfo[size];
				}
        };
    }

	/**
	 * Render modes carry the ints 0 to 3 in declaration order, which getRenderModeByInt maps back
	 * to modes.
	 */
	public enum RENDER_MODE {
		RENDER_MODEL(0), RENDER_2_POWER(1), RENDER_2_MULTIPLE(2), RENDER_16_MULTIPLE(
				3);

		private int mMode;

		private RENDER_MODE(int mode) {
			mMode = mode;
		}

		public int getValue() {
			return mMode;
		}
	};

	public abstract int getPlayerType();
	public abstract void pause() throws IllegalStateException;
	public abstract void stop() throws IllegalStateException;
	public abstract void setMute(boolean flag);
	/**
	 * skip takes no argument and returns nothing, while pause and stop may throw
	 * IllegalStateException.
	 */
	public abstract void skip();

	public abstract void setSurface(Surface surface);
	public abstract void releaseWhenFinishing();

	/**
	 * initialize is protected, so the render mode is chosen by subclasses rather than by outside
	 * callers.
	 */
	protected abstract void initialize(RENDER_MODE renderMode);
	public abstract void start() throws IllegalStateException;
	public abstract void setDataSourceByUrl(String path)
        throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    public abstract void setDataSourceByKey(String key)
    	throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
	public abstract void addTimedTextSource(String path)
    	throws IOException, IllegalArgumentException, IllegalStateException, RuntimeException;
	public abstract void addTimedTextSource(Context context, Uri uri)
      	throws IOException, IllegalArgumentException, IllegalStateException;
	public abstract void setDisplay(SurfaceHolder sh);

	public abstract boolean setPlayingRate(float rate) throws IllegalStateException;
	/**
	 * prepareAsync, start and pause declare IllegalStateException, so implementations may reject
	 * them depending on the player's current state.
	 */
	public abstract void prepareAsync() throws IllegalStateException;
	public abstract void setLooping(boolean looping);
	public abstract boolean isPlaying();
	public abstract void seekTo(int msec) throws IllegalStateException;
	public abstract void seekToExact(int msec) throws IllegalStateException;
	public abstract void setVolumeLevel(int volume);
	public abstract void setScreenOnWhilePlaying(boolean screenOn);
	
	/**
	 * This getErrorString takes an error code, unlike the server's version, which takes no
	 * argument.
	 */
	public abstract String getErrorString(int error);
	public abstract String getVersion();
	public abstract int getPlayAt();
	public abstract String getPlayerName();
	public abstract String getVideoCodecName();

	public abstract boolean getBratetixContent(BratetixContent content) throws IllegalStateException;
	public abstract TrackInfo[] getTrackInfo() throws IllegalStateException;
	public abstract void selectTrack(int index) throws IllegalStateException;
    public abstract void deselectTrack(int index) throws IllegalStateException;
	public abstract void deleteBratetixBookmark(int index) throws IllegalStateException;

	/**
	 * Position, duration and cached duration are ints; seekTo and seekToExact take milliseconds,
	 * as their msec parameter states.
	 */
	public abstract int getCurrentPosition();
	public abstract int getDuration();
	public abstract int getVideoWidth();
	public abstract int getVideoHeight();
	public abstract int getCachedDuration();

	public abstract void destroyDisplay();
	public abstract void release();
	public abstract boolean isLooping();
	public abstract void setVideoRending(boolean rending_flag);
	/**
	 * The storage setter is protected, while the LMS, bookmark and capture listener setters below
	 * are public.
	 */
	protected abstract void setBratetixStorage(BratetixStorage storage);
	public abstract boolean setNetworkTimeout(int timeout);
	public abstract boolean setBufferingRatio(int buffering_ratio);
	public abstract void updateBratetixBookmark(int index) throws IllegalStateException;
	public abstract void setLmsOffDownloadContent(boolean enabled);
	/**
	 * These setters are protected, like the listener interfaces themselves, so only subclasses and
	 * this package register these callbacks; each setter takes a single listener.
	 */
	protected abstract void setOnPreparedListener(OnPreparedListener listener);
	protected abstract void setOnCompletionListener(OnCompletionListener listener);
	protected abstract void setOnErrorListener(OnErrorListener listener);
	protected abstract void setOnInfoListener(OnInfoListener listener);
	protected abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
	protected abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);
	protected abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
	protected abstract void setOnTimedTextDetectListener(OnTimedTextDetectListener listener);
	protected abstract void setOnTimedTextListener(OnTimedTextListener listener);
	protected abstract void setOnExternalDisplayDetectListener(OnExternalDisplayDetectListener listener);
	public abstract void setBratetixPlayerLMSListener(BratetixPlayerLMSListener mBratetixPlayerLMSListener);
	public abstract void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener);
	public abstract void setCaptureDetectLister(CaptureDetectLister captureDetectLister);
	public abstract void setNotifyLastReport(boolean lastReport);
	public abstract boolean supportPlaybackrateControl();
}
