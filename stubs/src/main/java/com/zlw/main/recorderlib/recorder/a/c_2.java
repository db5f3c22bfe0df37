/*
 * Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, obfuscated build): the result listener.
 * The recorder calls it on the main looper with the finished recording.
 */
package com.zlw.main.recorderlib.recorder.a;

import java.io.File;

public interface c_2 {

    /** The recording is finished and saved in file. */
    void a(File file);
}
