/*
 * Makes a stretch of text clickable: a tap opens a dialog that shows the privacy text read from
 * assets, with agree and disagree buttons whose clicks go to the activity itself. The span is
 * drawn in the privacy color with no underline.
 */
package app.ui.listener;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.WelcomeActivity;

public class PrivacyPolicySpan extends ClickableSpan {
    public final WelcomeActivity activity;

    public PrivacyPolicySpan(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The asset is read again on each tap, on the thread that delivers the click.
        String text = activity.readAssetText("privacy.txt");
        LayoutInflater factory2 = LayoutInflater.from(activity);
        final View textEntryView2 = factory2.inflate(R.layout.privacy_dialog2, null);
        TextView tv_title = (TextView) textEntryView2.findViewById(R.id.tv_title);
        // The buttons are stored on the activity and use it as their click listener, so the
        // activity's onClick has to tell them apart; each new dialog replaces these fields.
        activity.disagreeButton = (Button) textEntryView2.findViewById(R.id.disagree_btn);
        activity.agreeButton = (Button) textEntryView2.findViewById(R.id.agree_btn);
        activity.disagreeButton.setOnClickListener(activity);
        activity.agreeButton.setOnClickListener(activity);
        tv_title.setText(R.string.privacy_policy);
        ((TextView) textEntryView2.findViewById(R.id.tv_content)).setText(text);
        AlertDialog.Builder ad2 = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        ad2.setView(textEntryView2);
        // show() returns the dialog, which is kept in agreeDialog so the activity can close it;
        // the size is then applied to the window of the dialog already shown.
        activity.agreeDialog = ad2.show();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = activity.agreeDialog.getWindow().getAttributes();
        // Four fifths of the screen width and half its height; on a 1080 by 1920 display that
        // gives 864 by 960 pixels.
        lp.width = dm.widthPixels * 4 / 5;
        lp.height = dm.heightPixels * 1 / 2;
        activity.agreeDialog.getWindow().setAttributes(lp);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        activity.agreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Called after super, so the privacy color and the missing underline replace the default
        // link styling.
        ds.setColor(activity.getResources().getColor(R.color.privacy_color));
        ds.setUnderlineText(false);
    }
}
