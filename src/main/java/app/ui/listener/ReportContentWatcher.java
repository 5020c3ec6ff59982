/*
 * Watches the report text field. It shows the current length against 100, and once the text
 * reaches maxContentLength it removes the character before the cursor, sets the text again and
 * shows a warning toast.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.http.ToastHelper;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UploadReportActivity;

public class ReportContentWatcher implements TextWatcher {

    public final UploadReportActivity activity;
    public CharSequence previousText;
    public int selectionStart;
    public int selectionEnd;

    public ReportContentWatcher(UploadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Keeps the latest text for afterTextChanged, which compares its length with the limit.
        previousText = charSequence;
        if (charSequence.length() >= activity.maxContentLength) {
            ToastHelper.showToast(activity, R.string.upload_report_content_max_info);
        }
    }

    @Override
    public void afterTextChanged(Editable edit) {
        final int len = edit.length();
        // The shown total is a fixed 100, independent of maxContentLength.
        activity.publishNumTv.setText(len + "/100");
        // 监听记录问题反馈字符数量
        selectionStart = activity.contentEt.getSelectionStart();
        selectionEnd = activity.contentEt.getSelectionEnd();
        if (previousText.length() >= activity.maxContentLength) {
            // Deletes from one before the selection start up to its end, which for a plain cursor
            // is the character just typed; with the cursor at 100, index 99 is removed.
            edit.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionEnd;
            // The text is set back on the field and the end position saved before the delete is
            // applied as the cursor.
            activity.contentEt.setText(edit);
            activity.contentEt.setSelection(tempSelection);
            ToastHelper.showToast(activity, R.string.upload_report_content_max_info);
        }
    }
}
