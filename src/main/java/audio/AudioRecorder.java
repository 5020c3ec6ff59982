/*
 * Holds the state of one voice recording. release stops the recorder only when prepared is true,
 * then frees it and clears both fields, so a second release, or one before setup, does nothing.
 */
package audio;

import android.media.MediaRecorder;

/**
 * Holds the MediaRecorder of a voice note; AudioRecorderButton sets it up and starts it.
 */
public class AudioRecorder {

    /** Marker for the object told when recording is prepared (AudioRecorderButton). */
    public interface Listener {
    }

    public String dirPath;
    public String currentFilePath;
    public MediaRecorder mediaRecorder;
    public boolean prepared;
    public Listener listener;

    public AudioRecorder(String dirPath) {
        this.dirPath = dirPath;
    }

    public void release() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            if (prepared) {
                mediaRecorder.stop();
            }
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
        }
        // This runs even when stop threw, so the recorder is freed once on every path.
        mediaRecorder.release();
        mediaRecorder = null;
        prepared = false;
    }
}
