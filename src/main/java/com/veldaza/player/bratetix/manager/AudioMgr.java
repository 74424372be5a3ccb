/*
 * Controls the music stream's volume and audio focus around playback. The constructor records the
 * system music volume once. loadVolume restores the player's last saved level, or that system
 * level if none is saved yet. saveVolume stores the current level in the default shared
 * preferences and then restores the recorded system level, so callers pair loadVolume at start
 * with saveVolume on exit. setVolumeControl steps the volume by one unit and shows the resulting
 * level on the player's label.
 */
package com.veldaza.player.bratetix.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.veldaza.player.bratetix.movie.MoviePlayer;

public class AudioMgr {
	private static final String SAVE_VOLUME_LEVEL = "PREF_SAVE_VOLUME_LEVEL";

    public static final int VOLUME_UP    = 1;
    public static final int VOLUME_DOWN  = 2;

    private Context         mContext;
    private MoviePlayer     mPlayer;
    private AudioManager    mAudioManager;
    /**
     * Captured in the constructor only, so later changes made outside this class are not seen;
     * both loadVolume and saveVolume depend on it.
     */
    private int             mSystemVolumeLevel;

	public AudioMgr(Context context, MoviePlayer player) {
        mContext = context;
        mPlayer  = player;
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        mSystemVolumeLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

    public void loadVolume() {
        int save_volume_level = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(SAVE_VOLUME_LEVEL, mSystemVolumeLevel);
        setStreamVolume(save_volume_level, 0);
    }

    public void saveVolume() {
        int current_volume_level = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        edit.putInt(SAVE_VOLUME_LEVEL, current_volume_level);
        // commit writes synchronously, so the player's level is stored before the system level is
        // put back on the next line.
        edit.commit();

        setStreamVolume(mSystemVolumeLevel, 0);
    }

    public void requestAudioFocus() {
        // Transient gain with a null listener asks other apps to pause briefly, but this class
        // never hears of focus changes.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

	public void abandonAudioFocus() {
		mAudioManager.abandonAudioFocus(null);
	}

    public void setVolumeControl(int direction) {
        try {
            boolean isHeadset = mAudioManager.isWiredHeadsetOn();
            // With a wired headset the flag is 1, AudioManager.FLAG_SHOW_UI, so the system volume
            // panel appears; otherwise flag 0 shows nothing.
            adjustStreamVolume(direction, isHeadset? 1: 0);

            if(mPlayer != null) {
                // The level is read back after adjusting, so the label shows what the system
                // applied, including when the volume was already at its limit.
                mPlayer.setVolumeLabel(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	private void setStreamVolume(int volume, int flag) {
        try {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, flag);
        } catch(Exception e) {
            e.printStackTrace();
        }
	}

    private void adjustStreamVolume(int direction, int flag) {
        try {
            // Any direction other than VOLUME_UP or VOLUME_DOWN leaves the volume unchanged.
            if(direction == VOLUME_UP) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, flag);
            } else if(direction == VOLUME_DOWN) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, flag);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
