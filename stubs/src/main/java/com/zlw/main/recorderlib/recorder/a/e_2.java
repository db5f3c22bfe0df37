/*
 * Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, obfuscated build): the state listener.
 * The recorder calls it on the main looper on every state change and on failure.
 */
package com.zlw.main.recorderlib.recorder.a;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface e_2 {

    /** The recorder entered state. */
    void b(RecordHelper.RecordState state);

    /** Recording failed; error says why. The recorder is back in IDLE. */
    void onError(String error);
}
