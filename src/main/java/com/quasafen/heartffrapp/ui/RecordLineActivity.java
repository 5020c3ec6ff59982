/*
 * Records microphone audio to an AMR-NB file while a RecordViewLine draws a line, and keeps the
 * view's render thread in step with the activity lifecycle. onCreate builds an AmrRecorder whose
 * output file sits in the external cache. start configures the recorder's MediaRecorder directly
 * and then calls updateStatus; stop and onDestroy end both drawing and recording. onResume and
 * onPause flip the render thread's paused flag while holding the static
 * RenderingSurfaceView.renderLock, the lock shared with that thread.
 */
package com.quasafen.heartffrapp.ui;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.view.RecordViewLine;

import java.io.File;
import java.io.IOException;

import app.ui2.RenderingSurfaceView;

public class RecordLineActivity extends AppCompatActivity {

    public RecordViewLine recordView;

    //amr录音
    public AmrRecorder recorder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_line);
        recordView = (RecordViewLine) findViewById(R.id.recordView);
        // The file name is the current time in milliseconds, so each creation of the activity
        // records into a new file.
        recorder = new AmrRecorder(new File(getExternalCacheDir().getPath() + "/" + System.currentTimeMillis() + ".amr"));
        recorder.recordListener = new AmrRecorder.RecordListener() {
        };
    }

    public void start(View view){
        recordView.renderThread.drawing = true;
        // An existing MediaRecorder held by the recorder is reused; one is created only when none
        // is held.
        if (recorder.mediaRecorder == null) {
            recorder.mediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start. Calls out of order throw IllegalStateException, which the first
            // catch below logs.
            recorder.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.mediaRecorder.setOutputFile(recorder.outputFile.getAbsolutePath());
            // 600000 ms caps a recording at ten minutes.
            recorder.mediaRecorder.setMaxDuration(600000);
            recorder.mediaRecorder.prepare();
            recorder.mediaRecorder.start();
            // startTime is taken only after start() returns, so it marks when capture actually
            // began.
            recorder.startTime = System.currentTimeMillis();
            recorder.updateStatus();
            Log.i("ACTION_START", "startTime" + recorder.startTime);
        } catch (IllegalStateException e) {
            // A failed setup is only logged, so no recording runs and startTime is left unchanged.
            Log.i("RecordManager", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        } catch (IOException e) {
            Log.i("RecordManager", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }


    public void stop(View view){
        recordView.stopDraw();
        recorder.stopRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both drawing and recording are stopped here so that neither outlives the activity.
        recordView.stopDraw();
        recorder.stopRecord();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 唤醒绘制线程
        Object lock = RenderingSurfaceView.renderLock;
        // notifyAll must be called while holding the lock's monitor, or it throws
        // IllegalMonitorStateException. Clearing paused inside the same block orders the flag
        // change before the wake-up.
        synchronized (lock) {
            RenderingSurfaceView.RenderThread renderThread = recordView.renderThread;
            // The render thread can still be null if the view has not created it yet; in that case
            // there is nothing to wake.
            if (renderThread != null) {
                renderThread.paused = false;
                lock.notifyAll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停绘制线程
        synchronized (RenderingSurfaceView.renderLock) {
            // Only the flag is set here and nothing is notified; the same lock orders this change
            // with the one in onResume.
            RenderingSurfaceView.RenderThread renderThread = recordView.renderThread;
            if (renderThread != null) {
                renderThread.paused = true;
            }
        }
    }

}
