/*
 * Turns upload results into handler message 1001 for the activity, with arg1 set to 0 on success
 * and 1 on failure, so the outcome is handled on the handler's thread and not on the thread that
 * delivered the callback.
 */
package app.ui.listener;

import android.os.Message;

import app.artery.request.OssImageTransfer;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.quasafen.heartffrapp.ui.UploadReportActivity;

public class UploadCallback implements OssImageTransfer.UploadListener {
    public final UploadReportActivity activity;

    public UploadCallback(UploadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        Message message = activity.handler.obtainMessage(1001);
        message.arg1 = 0;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(PutObjectRequest request,
            ClientException clientException,
            ServiceException serviceException) {
        // On failure the loading indicator is dismissed here, directly, before the message is
        // sent; the success path does not call dismissLoading in this class.
        activity.dismissLoading();
        Message message = activity.handler.obtainMessage(1001);
        message.arg1 = 1;
        activity.handler.sendMessage(message);
    }
}
