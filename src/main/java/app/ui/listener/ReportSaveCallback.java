package app.ui.listener;

import android.os.Message;

import app.artery.request.OssImageTransfer;

import b1.f_2;
import b1.g_2;
import u0.b_2;
import u0.d_2;

import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class ReportSaveCallback implements OssImageTransfer.UploadListener {
    public final ViewReportActivity activity;

    public ReportSaveCallback(ViewReportActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onSuccess(f_2 request, g_2 result) {
        // Success and failure share code 1002, and the handler tells them apart by arg1: 0 for
        // success, 1 for failure.
        Message msg = activity.handler.obtainMessage(1002);
        msg.arg1 = 0;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(f_2 request, b_2 clientExcepion, d_2 serviceException) {
        // On failure, loading is dismissed here. On success, that is left to the handler.
        activity.dismissLoading();
        Message msg = activity.handler.obtainMessage(1002);
        msg.arg1 = 1;
        activity.handler.sendMessage(msg);
    }
}
