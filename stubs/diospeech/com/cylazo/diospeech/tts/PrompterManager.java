package com.cylazo.diospeech.tts;

import java.io.File;

/**
 * Stand-in for the DioSpeech prompter manager: initialize takes the voice folder (it must exist)
 * and createPrompterInstance hands out prompters over it.
 */
public class PrompterManager {

    private static PrompterManager sInstance = null;

    private File mVoiceFolder = null;

    public static synchronized PrompterManager getInstance() {
        if (sInstance == null) {
            sInstance = new PrompterManager();
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        sInstance = null;
    }

    public void initialize(String voiceFolder) {
        File folder = voiceFolder == null ? null : new File(voiceFolder);
        if (folder == null || !folder.isDirectory()) {
            throw new ResultCode("no voice folder " + voiceFolder);
        }
        mVoiceFolder = folder;
    }

    public PrompterInterface createPrompterInstance(String name) {
        if (mVoiceFolder == null) {
            throw new ResultCode("not initialized");
        }
        return new PrompterInterface(mVoiceFolder);
    }

    public void destroyPrompterInstance(PrompterInterface prompter) {
        // A stand-in prompter holds nothing to release.
    }
}
