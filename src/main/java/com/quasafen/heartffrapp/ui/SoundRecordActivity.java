package com.quasafen.heartffrapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.view.SoundRecordView;

import java.util.Random;

/**
 * 音频录制
 */
public class SoundRecordActivity extends AppCompatActivity {

    public static final int BASE_DECIBEL = 0;

    public SoundRecordView soundRecordView;
    /**
     * Each message sets a random level and queues the next one 5 ms later, so a single message
     * starts a self-repeating loop. Every button press starts one more loop; onDestroy ends them.
     */
    public Handler decibelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = getApplicationContext();
            int min = BASE_DECIBEL;
            // 40 dp converted to pixels and rounded. For example, density 2.0 gives 80.5, which
            // becomes 80.
            int max = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
            Random random = new Random();
            // nextInt(max) already gives 0 to max-1. With min 0, the modulo by max+1 changes
            // nothing, so decibel stays in [0, max).
            int decibel = random.nextInt(max) % (max - min + 1) + min;

            soundRecordView.setDecibel(decibel);

            decibelHandler.sendEmptyMessageDelayed(0, 5);// 每个5毫秒采样一次
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_record);

        soundRecordView = findViewById(R.id.srv);

        ((Button) findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decibelHandler.sendEmptyMessageDelayed(0, 50);
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        decibelHandler.removeCallbacksAndMessages(null);
    }

}
