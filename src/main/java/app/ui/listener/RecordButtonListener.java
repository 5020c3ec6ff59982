/*
 * Keeps a reference to the recording screen as an AudioRecorderButton.AudioFinishListener and
 * declares no methods of its own.
 */
package app.ui.listener;

import com.quasafen.heartffrapp.ui.RecordMainActivity;
import com.quasafen.heartffrapp.view.AudioRecorderButton;

public class RecordButtonListener implements AudioRecorderButton.AudioFinishListener {
    public final RecordMainActivity activity;

    public RecordButtonListener(RecordMainActivity activity) {
        this.activity = activity;

    }
}
