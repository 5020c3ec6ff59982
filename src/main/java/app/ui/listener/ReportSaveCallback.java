/*
 * Passes the outcome of an OSS image upload to the activity's handler as message 1002, with arg1
 * set to 0 for success and 1 for failure, which tells it apart from ReportSubmitCallback's message
 * 1001.
 */
package app.ui.listener;

import android.os.Message;

import app.artery.request.OssImageTransfer;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class ReportSaveCallback implements OssImageTransfer.UploadListener {
    public final ViewReportActivity activity;

    public ReportSaveCallback(ViewReportActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        Message msg = activity.handler.obtainMessage(1002);
        msg.arg1 = 0;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        // On failure the loading indicator is dismissed here, before the message is sent; on
        // success it is left to the handler.
        activity.dismissLoading();
        Message msg = activity.handler.obtainMessage(1002);
        msg.arg1 = 1;
        activity.handler.sendMessage(msg);
    }
}
