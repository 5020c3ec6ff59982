/*
 * Shows a list and a record button whose finish callback is a RecordButtonListener bound to this
 * activity. It also drives the static MediaPlayer held by AudioPlayer across the lifecycle.
 * Playback is paused in onPause and the AudioPlayer.paused flag is set. onResume restarts playback
 * only when that flag is set. onDestroy releases the player and clears the reference.
 */
package com.quasafen.heartffrapp.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.view.AudioRecorderButton;

import java.util.ArrayList;

import audio.AudioPlayer;

import app.ui.listener.RecordButtonListener;

public class RecordMainActivity extends BaseActivity {

    public RecordMainActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_main);
        ListView mListView = (ListView) findViewById(R.id.id_listview);
        AudioRecorderButton mAudioRecorderButton = (AudioRecorderButton) findViewById(R.id.id_recorder_button);
        mAudioRecorderButton
                .setAudioFinishRecorderListener(new RecordButtonListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AudioPlayer.mediaPlayer != null) {
            AudioPlayer.mediaPlayer.release();
            // The reference is cleared after release, so the null checks in onPause and onResume
            // skip a released player.
            AudioPlayer.mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AudioPlayer.mediaPlayer != null
                && AudioPlayer.mediaPlayer.isPlaying()) {
            AudioPlayer.mediaPlayer.pause();
            // The flag records that this activity did the pausing. onResume then restarts only
            // playback it paused, and leaves a player that was never playing alone.
            AudioPlayer.paused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AudioPlayer.mediaPlayer != null && AudioPlayer.paused) {
            AudioPlayer.mediaPlayer.start();
            AudioPlayer.paused = false;
        }
    }

}
