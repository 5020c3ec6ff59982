/*
 * Splash screen that sends a signed-in user straight to MainActivity and otherwise counts down
 * three seconds before opening LoginActivity. A non-empty stored token decides the first case. On
 * first run a privacy dialog with two tappable spans is shown and the countdown runs with what 2,
 * which leaves only after the user agrees. Agreeing stores first_info as false, so later launches
 * count down with what 1, which leaves at zero. Delayed self-sent messages drive the countdown and
 * are cleared in onDestroy.
 */
package com.quasafen.heartffrapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quasafen.heartffrapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import app.ui.listener.PrivacyPolicySpan;
import app.ui.listener.UserProtocolSpan;

import app.http.AvatarResources;

import log.LogBuilder;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Decremented once per tick, so 3 gives three one-second ticks: 3→2 shows 2秒, 2→1 shows 1秒,
     * and 1→0 leaves or stops.
     */
    public int secondsLeft = 3;
    public TextView countdownTv;
    public AlertDialog agreeDialog;
    public AlertDialog firstPrivacyDialog;
    public Button disagreeButton;
    public Button agreeButton;
    public Button firstDisagreeButton;
    /**
     * Set by either agree button; the what-2 countdown checks it when the count reaches zero.
     */
    public boolean agreed = false;



    /**
     * Created while the activity is constructed on the main thread, so ticks run on the UI thread.
     * Each tick reposts the same what after 1000 ms until zero, so a single chain runs.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("heartffrapp_log", LogBuilder.begin("WelcomeActivity,msg.what:").append(msg.what).toString());

            switch (msg.what) {

                case 1:
                    secondsLeft--;
                    if (secondsLeft == 0) {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        countdownTv.setText(String.valueOf(secondsLeft) + "秒");
                        handler.sendEmptyMessageDelayed( 1, 1000 );
                    }
                    break;
                case 2:
                    secondsLeft--;
                    if (secondsLeft == 0) {
                        // Without agreement, the countdown is hidden and ticking stops; the agree
                        // button then navigates by itself, since secondsLeft is already 0.
                        if (agreed) {
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            countdownTv.setVisibility(View.GONE);
                        }

                    } else {
                        countdownTv.setText(String.valueOf(secondsLeft) + "秒");
                        handler.sendEmptyMessageDelayed( 2, 1000 );
                    }
                    break;

            }
        }
    };

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Tapping the countdown skips the remaining wait.
            case R.id.countdown_tv:
                intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.first_disagree_btn:
                firstPrivacyDialog.dismiss();
                finish();
                break;
            case R.id.disagree_btn:
                agreeDialog.dismiss();
                finish();
                break;
            case R.id.first_agree_btn:
                firstPrivacyDialog.dismiss();
                agreed = true;
                Log.i("heartffrapp_log", LogBuilder.begin("onClick,count:").append(secondsLeft).toString());
                // commit writes synchronously, so first_info is false before any navigation and
                // the next launch takes the what-1 path.
                getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("first_info", false).commit();
                // If the countdown already reached zero and was hidden, agreeing navigates now;
                // otherwise the pending tick does it at zero.
                if (secondsLeft == 0) {
                    finish();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                }
                break;
            case R.id.agree_btn:
                agreeDialog.dismiss();
                agreed = true;
                if (secondsLeft == 0) {
                    intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty token skips the splash entirely; the return stops before the layout and
        // timers are set up.
        String token = getSharedPreferences("account", Context.MODE_PRIVATE).getString("token", "");
        if (token != null && !token.isEmpty()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS is added only when isAtLeastLollipop returns
            // false.
            if (!AvatarResources.isAtLeastLollipop()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_wecome);
        countdownTv = findViewById(R.id.countdown_tv);
        countdownTv.setOnClickListener(this);


        boolean first = getSharedPreferences("account", Context.MODE_PRIVATE).getBoolean("first_info", true);
        if (first) {
            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.first_privacy_dialog, null);
            TextView textView = view.findViewById(R.id.tv_content);
            firstDisagreeButton = view.findViewById(R.id.first_disagree_btn);
            Button agreeButton = view.findViewById(R.id.first_agree_btn);
            agreeButton.setOnClickListener(this);
            firstDisagreeButton.setOnClickListener(this);
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String text1 = getString(R.string.show_first_info1);
            builder.append(text1);

            // Each span covers the six characters starting at a 《 in show_first_info1: the first 《
            // gets the privacy-policy span and the last 《 the user-protocol span. The text
            // therefore needs that mark with at least six characters from it to the end.
            int startIndex = text1.indexOf("《");
            int endIndex = startIndex + 6;
            builder.setSpan(new PrivacyPolicySpan(this), startIndex, endIndex, 0);

            startIndex = text1.lastIndexOf("《");
            endIndex = startIndex + 6;
            builder.setSpan(new UserProtocolSpan(this), startIndex, endIndex, 0);

            // LinkMovementMethod is what makes the spans respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            textView.setText(builder, TextView.BufferType.SPANNABLE);

            AlertDialog.Builder builder1 = new AlertDialog.Builder(
                    this,R.style.MyAlertDialogStyle);

            builder1.setView(view);
            firstPrivacyDialog = builder1.show();
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window dialogWindow = firstPrivacyDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();/*获取对话框当前的参值*/
            // Four fifths of the screen width; for example, a 1080 px wide screen gives 864 px.
            lp.width = dm.widthPixels * 4 / 5;
            lp.height = (ViewGroup.LayoutParams.WRAP_CONTENT);

            // Not cancelable, so back and outside taps do not close it; only its two buttons do.
            firstPrivacyDialog.setCancelable(false);

            firstPrivacyDialog.getWindow().setAttributes(lp);
            firstPrivacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            handler.sendEmptyMessageDelayed( 2, 1000 );
        } else {
            handler.sendEmptyMessageDelayed( 1, 1000 );
        }

    }

    /**
     * Reads the whole stream as UTF-8 and ends every line with \n, so "a\r\nb" becomes "a\nb\n"
     * and an empty stream gives "".
     */
    public static String readStream(InputStream in) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String line = "";
        StringBuffer sb = new StringBuffer("");
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**传入资产文件路径，返回一个字符串*/
    public String readAssetText(String fileName){
        // Stays null if the asset cannot be opened, so callers get null rather than an empty
        // string.
        String val = null;
        try {
            InputStream in = getAssets().open( fileName );
            val = readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  val;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks keeps a queued message from starting LoginActivity after this
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();


    }
}
