/*
 * Caps the text in contentEt at maxContentLength characters. onTextChanged saves the latest text
 * and warns at the cap. afterTextChanged then updates the counter and, at or past the cap, deletes
 * text before the cursor and restores the cursor.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.http.ToastHelper;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class ContentLimitWatcher implements TextWatcher {
    public final ViewReportActivity activity;

    public int selectionStart;
    public int selectionEnd;
    public CharSequence lastText;

    public ContentLimitWatcher(ViewReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // afterTextChanged, which runs after this method, checks lastText against the cap.
        lastText = s;
        int valid_length = s.length();
        // activity.maxContentLength serves as the character limit here.
        if(valid_length >= activity.maxContentLength) {
            ToastHelper.show(activity, R.string.upload_report_content_max_info);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

        int valid_length = s.length();
        // The counter always shows "/100", whatever maxContentLength is.
        activity.publishNumTv.setText(valid_length + "/100");
        selectionStart = activity.contentEt.getSelectionStart();
        selectionEnd = activity.contentEt.getSelectionEnd();
        if(lastText.length() >= activity.maxContentLength) {
            // Deletes from one character before the selection start up to the selection end; for
            // example, with the cursor at 100 and no selection, it removes the character at index
            // 99.
            s.delete(selectionStart - 1, selectionEnd);
            // The end position is saved so the cursor can be set back after setText replaces the
            // content.
            int tempSelection = selectionEnd;
            activity.contentEt.setText(s);
            activity.contentEt.setSelection(tempSelection);
            ToastHelper.show(activity, R.string.upload_report_content_max_info);
        }
    }
}
