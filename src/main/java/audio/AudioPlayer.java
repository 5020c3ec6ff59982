/*
 * Keeps one static MediaPlayer for all callers. play creates it on first use and resets it on
 * later calls, then sets the source and starts, so starting a new note stops the one before.
 */
package audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice note at a time through a shared MediaPlayer.
 */
public class AudioPlayer {
    public static MediaPlayer mediaPlayer;
    /** Set when onPause paused the playback. */
    public static boolean paused;

    public static void play(String path, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // On error the player is reset to idle so the next play can set a new source;
            // returning false also makes MediaPlayer call the completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setDataSource(path);
            // prepare blocks the calling thread until the source is ready; an IOException is only
            // printed, and nothing plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
