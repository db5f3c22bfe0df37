/*
 * Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, obfuscated build): recording settings.
 * Only the output format the app picks is used here.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {

    /**
     * Output format asked for. The platform has no MP3 encoder, so MP3 is recorded as 16-bit PCM in
     * a WAV file (.wav), which MediaPlayer plays and measures the same way.
     */
    public enum RecordFormat {
        MP3
    }

    private RecordConfig() {
    }
}
