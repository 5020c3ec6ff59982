package app.ui.listener;

import android.os.Message;

import app.artery.request.OssImageTransfer;

import com.quasafen.heartffrapp.ui.UploadReportActivity;

public class UploadCallback implements OssImageTransfer.UploadListener {
    public final UploadReportActivity activity;

    public UploadCallback(UploadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(b1.f_2 request, b1.g_2 result) {
        Message message = activity.handler.obtainMessage(1001);
        message.arg1 = 0;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(b1.f_2 request,
            u0.b_2 clientException,
            u0.d_2 serviceException) {
        activity.dismissLoading();
        Message message = activity.handler.obtainMessage(1001);
        message.arg1 = 1;
        activity.handler.sendMessage(message);
    }
}
