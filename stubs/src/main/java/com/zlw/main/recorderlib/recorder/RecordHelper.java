/*
 * Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, obfuscated build): holds the recorder's
 * states.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    /**
     * IDLE before the first recording and after an error, RECORDING while the microphone is being
     * written to a file, STOP once a recording has ended and its file was delivered.
     */
    public enum RecordState {
        IDLE,
        RECORDING,
        STOP
    }

    private RecordHelper() {
    }
}
