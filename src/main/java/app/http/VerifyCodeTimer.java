/*
 * Counts down on a TextView: each tick disables it and shows the seconds left, and onFinish
 * enables it again and restores the label for getting a code.
 */
package app.http;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

// 获取验证码按钮的倒计时: 计时中按钮不可用并显示剩余秒数
public class VerifyCodeTimer extends CountDownTimer {
    private final TextView view;

    public VerifyCodeTimer(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // The division drops the remainder: with 59999 ms left the text shows 59, not 60.
        view.setText(view.getContext().getString(R.string.verify_code_wait_txt, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        view.setText(R.string.verify_code_get_txt);
    }
}
