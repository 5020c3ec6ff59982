/*
 * Holds an output file and a MediaRecorder assigned from outside. It logs the recorder's peak
 * amplitude on request and ends a recording by stopping and releasing the recorder. Both methods
 * do nothing while mediaRecorder is null.
 */
package com.quasafen.heartffrapp.ui;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * The AMR recording of RecordLineActivity: it sets up and starts mediaRecorder itself.
 */
public class AmrRecorder {

    public interface RecordListener {
    }

    public RecordListener recordListener;
    public MediaRecorder mediaRecorder;
    public File outputFile;
    public long startTime;

    public AmrRecorder(File outputFile) {
        this.outputFile = outputFile;
    }

    public void updateStatus() {
        if (mediaRecorder != null) {
            Log.i("RecordManager", "maxAmplitude:" + mediaRecorder.getMaxAmplitude());
        }
    }

    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
        }
        // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for
        // example when it is stopped right after start. release() still runs and the field is
        // nulled, so a second call returns early.
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
