/*
 * Implements a hold-to-record voice button. A long click starts a MediaRecorder that writes an
 * AMR_NB file with a random UUID name. On success it sends MSG_AUDIO_PREPARED, and the handler
 * then builds and shows the recorder dialog and starts a thread that adds 0.1 to recordSeconds
 * every 100 ms and posts volume updates. onTouchEvent switches between recording and
 * want-to-cancel as the finger leaves or re-enters the button's area. On release it deletes short
 * or cancelled recordings, or, if a finish listener is set, posts a RefreshEvent with the length
 * and path. The recording, longPressed and recordSeconds fields are shared by the touch handler,
 * the long-click listener, the handler and the timer thread, and each long-press release resets
 * them.
 */
package com.quasafen.heartffrapp.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.heartffrapp.MyApplication;
import com.quasafen.heartffrapp.R;

import audio.AudioRecorder;

import dialog.DialogManager;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import app.ui.listener.RecordButtonListener;

@SuppressLint("AppCompatCustomView")
public class AudioRecorderButton extends Button implements AudioRecorder.Listener {

    /**
     * Vertical slack in pixels, compared with the view-relative y from getY in wantToCancel; the
     * horizontal test has no slack.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    /**
     * Visual states applied by changeState; ACTION_UP picks its branch from currentState.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;


    /**
     * Message codes handled by the handler below; MSG_VOLUME_CHANGED is sent from the timer
     * thread, the others from the UI thread.
     */
    private static final int MSG_AUDIO_PREPARED = 0X110;
    private static final int MSG_VOLUME_CHANGED = 0X111;
    private static final int MSG_DIALOG_DIMISS = 0X112;
    /**
     * changeState only redraws when a new value differs from this one.
     */
    public int currentState = STATE_NORMAL;
    /**
     * Set only by the long-click listener, so ACTION_UP can tell a plain tap, which skips all
     * recording cleanup, from a recording release.
     */
    public boolean longPressed;
    /**
     * Grows by 0.1 per timer tick from the timer thread and is read on the UI thread at release;
     * zeroed after every release.
     */
    public float recordSeconds;
    public AudioRecorder audioRecorder;
    //是否正在录音
    public boolean recording = false;

    /**
     * Holds the dialog, its icon, voice and label views and the context; the dialog fields stay
     * unset until MSG_AUDIO_PREPARED fills them.
     */
    public DialogManager recorderDialog;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recorderDialog = new DialogManager(getContext());
        // Every recording goes into this directory, which the long-click listener creates when
        // missing.
        final String fileName = MyApplication.instance.appDataPath + "/recorder_audios";

        audioRecorder = new AudioRecorder(fileName);
        //音频准备结束后 通过listener发送至更新dialog的handler来显示
        audioRecorder.listener = this;

        setOnLongClickListener(new OnLongClickListener() {
            // 长按事件，录音开始
            @Override
            public boolean onLongClick(View v) {
                // 改变标志位
                longPressed = true;
                // 启动录音
                try {
                    // Cleared before a new MediaRecorder is built, so a volume message never asks
                    // a recorder that has not started for its amplitude.
                    audioRecorder.prepared = false;
                    File dir = new File(audioRecorder.dirPath);
                    // mkdir creates only the last path segment, so the app data directory itself
                    // must already exist.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // A fresh UUID per recording means an earlier file is never overwritten.
                    String audioFileName = UUID.randomUUID().toString() + ".amr";
                    File file = new File(dir, audioFileName);
                    // The path is stored before prepare(), so if prepare() or start() throws, the
                    // too-short branch still finds the path and deletes the file.
                    audioRecorder.currentFilePath = file.getAbsolutePath();
                    audioRecorder.mediaRecorder = new MediaRecorder();
                    audioRecorder.mediaRecorder.setOutputFile(file.getAbsolutePath());
                    // MediaRecorder needs the audio source before the output format and the
                    // encoder after it; a call out of order throws IllegalStateException, which
                    // the catch takes.
                    audioRecorder.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    audioRecorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    audioRecorder.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    audioRecorder.mediaRecorder.prepare();
                    audioRecorder.mediaRecorder.start();
                    // Set only after start() returns, which is what lets the volume handler query
                    // getMaxAmplitude.
                    audioRecorder.prepared = true;
                    // The dialog and the timer thread start only through this message. If
                    // prepare() or start() throws, recordSeconds stays 0 and ACTION_UP takes the
                    // too-short path.
                    if (audioRecorder.listener != null) {
                        ((AudioRecorderButton) audioRecorder.listener).handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
                    }
                } catch (IOException | RuntimeException e) {
                    // The failure is only printed; longPressed is already true, so the release
                    // still runs the cleanup below.
                    e.printStackTrace();
                }
                return false;
            }
        });
    }


    /**
     * Has no methods; the finish branch casts the stored instance to RecordButtonListener to reach
     * its activity.
     */
    public interface AudioFinishListener {

    }

    /**
     * When null, a completed recording is released but no event is posted and no activity is
     * finished.
     */
    public AudioFinishListener audioFinishListener;

    public void setAudioFinishRecorderListener(AudioFinishListener audioFinishListener) {
        this.audioFinishListener = audioFinishListener;
    }


    /**
     * Every path except a plain tap on ACTION_UP reaches the super call at the end, which lets the
     * framework detect the long press that starts recording.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Coordinates are relative to this view, so wantToCancel can compare them with 0 and the
        // view's width and height.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            // The state and text switch on touch-down, before the long press has started any
            // recording.
            case MotionEvent.ACTION_DOWN:
                //设置确认按钮背景图
                recording = true;
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only toggle between recording and want-to-cancel while recording is set;
                // after release they change nothing.
                if (recording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // 手势被父视图拦截：按上划取消处理，再走下面松开的路径
                changeState(STATE_WANT_TO_CANCEL);
            case MotionEvent.ACTION_UP:
                //如果未触发onLongClick
                if (!longPressed) {
                    // A tap released before the long press fired started no recorder, so only the
                    // flags and the state are reset.
                    recording = false;
                    longPressed = false;
                    // 改变状态
                    changeState(STATE_NORMAL);
                    recordSeconds = 0;
                    return super.onTouchEvent(event);
                }
                // Under about 0.6 s, that is fewer than roughly six 100 ms timer ticks, the
                // recording is thrown away whatever the current state.
                if (!recording || recordSeconds < 0.6f) {
                    //录音时间过短
                    Dialog dialog = recorderDialog.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        recorderDialog.icon.setVisibility(View.VISIBLE);
                        recorderDialog.voice.setVisibility(View.GONE);
                        recorderDialog.label.setVisibility(View.VISIBLE);
                        recorderDialog.icon.setImageResource(R.drawable.voice_to_short);
                        recorderDialog.label.setText("录音时间过短");
                    }
                    //取消录音
                    audioRecorder.release();
                    // The too-short notice stays up for 1300 ms, after which MSG_DIALOG_DIMISS
                    // closes the dialog.
                    if (audioRecorder.currentFilePath != null) {
                        new File(audioRecorder.currentFilePath).delete();
                        audioRecorder.currentFilePath = null;
                    }
                    //延迟执行handleMessage
                    handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
                } else if (currentState == STATE_RECORDING) {//录音结束 传递音频数据
                    // A full recording that ends inside the button's area is released before its
                    // path is handed on.
                    recorderDialog.dismissDialog();
                    audioRecorder.release();
                    if (audioFinishListener != null) {
                        // Copied before the reset below zeroes recordSeconds; the file path is
                        // left set for the event's receiver.
                        float seconds = recordSeconds;
                        String filePath = audioRecorder.currentFilePath;
                        EventBus.getDefault().post(new RefreshEvent("refresh_record", seconds, filePath));
                        ((RecordButtonListener) audioFinishListener).activity.finish();
                    }
                } else if (currentState == STATE_RECORDING) {
                    recorderDialog.dismissDialog();
                } else if (currentState == STATE_WANT_TO_CANCEL) {//取消录音
                    //关闭对话框
                    recorderDialog.dismissDialog();
                    // Releasing in the cancel state discards the file and clears its path, so no
                    // later step can pick it up.
                    audioRecorder.release();
                    if (audioRecorder.currentFilePath != null) {
                        new File(audioRecorder.currentFilePath).delete();
                        audioRecorder.currentFilePath = null;
                    }

                }
                // Clearing recording ends the timer thread's loop after its current sleep, which
                // stops the volume messages.
                recording = false;
                longPressed = false;
                // 改变状态
                changeState(STATE_NORMAL);
                recordSeconds = 0;
                break;
        }
        // Passing the event on keeps the framework's press handling, including the long-press
        // timer armed on ACTION_DOWN.
        return super.onTouchEvent(event);
    }


    /**
     * Changes only the button's look and the dialog's contents; it never starts or stops the
     * recorder.
     */
    public final void changeState(int state) {
        if (currentState != state) {
            currentState = state;
            switch (state) {
                case STATE_NORMAL://默认状态
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    setText(R.string.str_recorder_normal);
                    break;
                case STATE_RECORDING://文字发生改变
                    setBackgroundResource(R.drawable.btn_recording);
                    setText(R.string.str_recorder_recording);
                    // The dialog exists and shows only after MSG_AUDIO_PREPARED, hence the null
                    // and showing checks before touching its views.
                    if (recording) {
                        Dialog dialog = recorderDialog.dialog;
                        if (dialog != null && dialog.isShowing()) {
                            recorderDialog.icon.setVisibility(View.VISIBLE);
                            recorderDialog.voice.setVisibility(View.VISIBLE);
                            recorderDialog.label.setVisibility(View.VISIBLE);
                            recorderDialog.icon.setImageResource(R.drawable.recorder);
                            recorderDialog.label.setText("手指上划，取消发送");
                        }
                    }
                    break;
                // Unlike the recording case, this one updates the dialog without checking
                // recording, since it is reached from a move or a gesture cancel.
                case STATE_WANT_TO_CANCEL: {
                    setBackgroundResource(R.drawable.btn_recording);
                    setText(R.string.str_recorder_want_cancel);
                    Dialog dialog = recorderDialog.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        recorderDialog.icon.setVisibility(View.VISIBLE);
                        recorderDialog.voice.setVisibility(View.GONE);
                        recorderDialog.label.setVisibility(View.VISIBLE);
                        recorderDialog.icon.setImageResource(R.drawable.cancel);
                        recorderDialog.label.setText("松开手指，取消发送");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Made with the no-argument constructor, it runs messages on the looper of the thread that
     * builds the view, so the timer thread's sends are handled there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                //准备完毕
                case MSG_AUDIO_PREPARED: {
                    // A new Dialog is built for each recording, and its three views are looked up
                    // once here for changeState and the volume update to use.
                    Context dialogContext = recorderDialog.context;
                    recorderDialog.dialog = new Dialog(dialogContext, R.style.Theme_AudioDialog);
                    View view = LayoutInflater.from(dialogContext).inflate(R.layout.dialog_recorder, null);
                    recorderDialog.dialog.setContentView(view);
                    recorderDialog.icon = (ImageView) view.findViewById(R.id.id_recorder_dialog_icon);
                    recorderDialog.voice = (ImageView) view.findViewById(R.id.id_recorder_dialog_voice);
                    recorderDialog.label = (TextView) view.findViewById(R.id.id_recorder_dialog_label);
                    recorderDialog.dialog.show();
                    // Set again here because this flag drives both the timer loop and ACTION_UP's
                    // too-short test.
                    recording = true;
                    // Each successful long press starts one new timer thread, which lasts until
                    // recording is cleared.
                    new Thread(timerRunnable).start();
                    break;
                }
                //更新音量 更新视图
                case MSG_VOLUME_CHANGED: {
                    // Level 1 is kept if the recorder is not prepared or the amplitude call fails.
                    int level = 1;
                    if (audioRecorder.prepared) {
                        try {
                            // getMaxAmplitude gives 0 to 32767, so the level runs from 1 to 7;
                            // e.g. 16384 gives 1 + 114688 / 32768 = 1 + 3 = 4.
                            level = 1 + audioRecorder.mediaRecorder.getMaxAmplitude() * 7 / 32768;
                        } catch (Exception e) {
                            // 获取失败时保持最低音量等级
                        }
                    }
                    // The level selects a drawable named "v" plus the level (for example v4),
                    // looked up by name at run time.
                    Dialog dialog = recorderDialog.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        Context dialogContext = recorderDialog.context;
                        int resId = dialogContext.getResources()
                                .getIdentifier("v" + level, "drawable", dialogContext.getPackageName());
                        recorderDialog.voice.setImageResource(resId);
                    }
                    break;
                }
                // Sent 1300 ms after a too-short release so the warning stays visible.
                case MSG_DIALOG_DIMISS:
                    recorderDialog.dismissDialog();
                    break;
            }
        }
    };

    /**
     * 计时并定时刷新音量的线程
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Sleeps first, so the first tick and volume update come 100 ms after the thread
            // starts.
            while (recording) {
                try {
                    Thread.sleep(100);
                    recordSeconds += 0.1;
                    handler.sendEmptyMessage(MSG_VOLUME_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * With width 200 and height 100, a touch at (210, 50) or (100, -60) means cancel, while (100,
     * -40) stays in recording.
     */
    public boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        //判断触摸点是否在Button上下50范围内
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

}
