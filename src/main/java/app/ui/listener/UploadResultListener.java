/*
 * Reports the outcome of an OSS image upload to the upload activity by posting message 1002 to its
 * handler. arg1 is 0 for success and 1 for failure, and the activity handles the message on the
 * handler's thread.
 */
package app.ui.listener;

import android.os.Message;

import app.artery.request.OssImageTransfer;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.quasafen.heartffrapp.ui.UploadReportActivity;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public class UploadResultListener implements OssImageTransfer.UploadListener {
    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        Message msg = activity.handler.obtainMessage(1002);
        msg.arg1 = 0;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException e, ServiceException serviceException) {
        // Only the failure path dismisses the loading indicator here before posting the message.
        activity.dismissLoading();
        Message msg = activity.handler.obtainMessage(1002);
        msg.arg1 = 1;
        activity.handler.sendMessage(msg);

    }

    private final UploadReportActivity activity;
    public UploadResultListener(UploadReportActivity activity) {
        this.activity = activity;
    }
}
