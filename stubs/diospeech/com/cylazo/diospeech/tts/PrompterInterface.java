package com.cylazo.diospeech.tts;

import java.io.File;

/**
 * Stand-in for a DioSpeech voice prompter. It has no synthesizer and plays nothing: a voice is
 * usable when its voice file exists in the folder the manager was initialised with, and
 * playString/abort report the events a real prompter sends (playString: 3 then 2, abort: 5 then
 * 2).
 */
public class PrompterInterface {

    private static final int EVENT_DONE = 2;
    private static final int EVENT_PLAYING = 3;
    private static final int EVENT_STOPPED = 5;

    private final File mVoiceFolder;
    private PrompterEventAdapter mAdapter = new PrompterEventAdapter();
    private String mVoice = null;

    PrompterInterface(File voiceFolder) {
        mVoiceFolder = voiceFolder;
    }

    public void setVoice(String voice) {
        if (voice == null || !new File(mVoiceFolder, voice).isFile()) {
            throw new ResultCode("no voice " + voice + " in " + mVoiceFolder);
        }
        mVoice = voice;
    }

    public void setEventAdapter(PrompterEventAdapter adapter) {
        mAdapter = adapter == null ? new PrompterEventAdapter() : adapter;
    }

    public void playString(String text) {
        if (mVoice == null) {
            throw new ResultCode("no voice set");
        }
        mAdapter.eventTextEntered(text);
        mAdapter.eventStateChanged(EVENT_PLAYING);
        mAdapter.eventStateChanged(EVENT_DONE);
    }

    public void abort() {
        mAdapter.eventStateChanged(EVENT_STOPPED);
        mAdapter.eventStateChanged(EVENT_DONE);
    }
}
