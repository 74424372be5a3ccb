/*
 * Each playback option is an instance field with a default, changed by the chained setters before
 * the object goes into the intent. writeToParcel and the Parcel constructor move all eleven fields
 * in one fixed order: rate, seek range, background play, the two icon ids, the four hiding and
 * seek flags, Q&A, then user id. CREATOR rebuilds instances from that order, so both sides must
 * change together. Booleans travel as the ints 1 and 0.
 */
package com.veldaza.player.bratetix;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of one playback, handed to MovieActivity in the intent (EXTRA_PARCELABLE_PLAY_SETTINGS).
 * The setters return this, so the options chain. The defaults are those MovieActivity uses when
 * no settings come with the intent.
 */
public class PlaySettings implements Parcelable {
    /**
     * These statics are copied into each new instance when its fields are initialized. Changing
     * them affects only settings created afterwards, while a setter changes one instance only.
     */
    public static int BACKGROUND_PLAY_NOTIFICATION_SMALL_ICON = R.drawable.player_noti_small;
    public static int BACKGROUND_PLAY_NOTIFICATION_LARGE_ICON = R.drawable.player_noti_large;

    /**
     * 1.0 is normal speed. PlayHelper replaces it with the rate saved in the user's settings.
     */
    private float mDefaultPlayingRate = 1.0f;
    private int mDefaultSeekingRange = 10;
    private boolean mUseBackgroundPlay = false;
    private int mBackgroundPlayNotificationSmallIcon = BACKGROUND_PLAY_NOTIFICATION_SMALL_ICON;
    private int mBackgroundPlayNotificationLargeIcon = BACKGROUND_PLAY_NOTIFICATION_LARGE_ICON;
    private boolean mUseSystemBarHiding = true;
    private boolean mUseControllerHidingWhenStart = false;
    private boolean mUseBookmarkHiding = false;
    private boolean mUseSeekToExact = false;
    private boolean mUseQa = false;
    /**
     * Empty means no user. PlayHelper passes the logged-in id, or empty when none is saved.
     */
    private String mUserId = "";

    public PlaySettings() {
    }

    protected PlaySettings(Parcel in) {
        mDefaultPlayingRate = in.readFloat();
        mDefaultSeekingRange = in.readInt();
        // Any nonzero int reads as true, matching the 1 that writeToParcel writes for true.
        mUseBackgroundPlay = in.readInt() != 0;
        mBackgroundPlayNotificationSmallIcon = in.readInt();
        mBackgroundPlayNotificationLargeIcon = in.readInt();
        mUseSystemBarHiding = in.readInt() != 0;
        mUseControllerHidingWhenStart = in.readInt() != 0;
        mUseBookmarkHiding = in.readInt() != 0;
        mUseSeekToExact = in.readInt() != 0;
        mUseQa = in.readInt() != 0;
        // The user id is read last. A null set through setUserId is written and read back as null.
        mUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor. Inserting or moving a
        // field on only one side shifts every later value.
        dest.writeFloat(mDefaultPlayingRate);
        dest.writeInt(mDefaultSeekingRange);
        dest.writeInt(mUseBackgroundPlay ? 1 : 0);
        dest.writeInt(mBackgroundPlayNotificationSmallIcon);
        dest.writeInt(mBackgroundPlayNotificationLargeIcon);
        dest.writeInt(mUseSystemBarHiding ? 1 : 0);
        dest.writeInt(mUseControllerHidingWhenStart ? 1 : 0);
        dest.writeInt(mUseBookmarkHiding ? 1 : 0);
        dest.writeInt(mUseSeekToExact ? 1 : 0);
        dest.writeInt(mUseQa ? 1 : 0);
        dest.writeString(mUserId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<PlaySettings> CREATOR = new Creator<PlaySettings>() {
        @Override
        public PlaySettings createFromParcel(Parcel in) {
            // Rebuilds the settings on the receiving side through the Parcel constructor.
            return new PlaySettings(in);
        }

        @Override
        public PlaySettings[] newArray(int size) {
            return new PlaySettings[size];
        }
    };

    public float getDefaultPlayingRate() {
        return mDefaultPlayingRate;
    }

    /**
     * The rate is stored as given, with no range check.
     */
    public PlaySettings setDefaultPlayingRate(float defaultPlayingRate) {
        mDefaultPlayingRate = defaultPlayingRate;
        return this;
    }

    /** Seconds that the backward and forward buttons jump. */
    public int getDefaultSeekingRange() {
        return mDefaultSeekingRange;
    }

    public PlaySettings setDefaultSeekingRange(int defaultSeekingRange) {
        mDefaultSeekingRange = defaultSeekingRange;
        return this;
    }

    public boolean isUseBackgroundPlay() {
        return mUseBackgroundPlay;
    }

    public PlaySettings setUseBackgroundPlay(boolean useBackgroundPlay) {
        mUseBackgroundPlay = useBackgroundPlay;
        return this;
    }

    public int getBackgroundPlayNotificationSmallIcon() {
        return mBackgroundPlayNotificationSmallIcon;
    }

    /**
     * Takes a drawable resource id, which is stored unchecked and travels in the parcel as an int.
     */
    public PlaySettings setBackgroundPlayNotificationSmallIcon(int resId) {
        mBackgroundPlayNotificationSmallIcon = resId;
        return this;
    }

    public int getBackgroundPlayNotificationLargeIcon() {
        return mBackgroundPlayNotificationLargeIcon;
    }

    public PlaySettings setBackgroundPlayNotificationLargeIcon(int resId) {
        mBackgroundPlayNotificationLargeIcon = resId;
        return this;
    }

    public boolean isUseSystemBarHiding() {
        return mUseSystemBarHiding;
    }

    public PlaySettings setUseSystemBarHiding(boolean useSystemBarHiding) {
        mUseSystemBarHiding = useSystemBarHiding;
        return this;
    }

    public boolean isUseControllerHidingWhenStart() {
        return mUseControllerHidingWhenStart;
    }

    public PlaySettings setUseControllerHidingWhenStart(boolean useControllerHidingWhenStart) {
        mUseControllerHidingWhenStart = useControllerHidingWhenStart;
        return this;
    }

    public boolean isUseBookmarkHiding() {
        return mUseBookmarkHiding;
    }

    public PlaySettings setUseBookmarkHiding(boolean useBookmarkHiding) {
        mUseBookmarkHiding = useBookmarkHiding;
        return this;
    }

    public boolean isUseSeekToExact() {
        return mUseSeekToExact;
    }

    public PlaySettings setUseSeekToExact(boolean useSeekToExact) {
        mUseSeekToExact = useSeekToExact;
        return this;
    }

    public boolean isUseQa() {
        return mUseQa;
    }

    /**
     * Like every setter here, returns this so calls chain, as they do in PlayHelper.
     */
    public PlaySettings setUseQa(boolean useQa) {
        mUseQa = useQa;
        return this;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Null is accepted and stored; getUserId then returns null instead of the empty default.
     */
    public PlaySettings setUserId(String userId) {
        mUserId = userId;
        return this;
    }
}
