package app.artery.request;

import android.content.Context;
import android.util.Log;

import app.http.HttpUtil;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/** Uploads one local file (picture or voice note) to the object storage under objectKey. */
public class OssImageTransfer {
    public final Context context;
    public final String bucketName;
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String endpoint;
    public final String objectKey;
    public final String localFilePath;
    public UploadListener uploadListener;

    public OssImageTransfer(Context context, String bucketName, String accessKeyId, String accessKeySecret,
                            String endpoint, String objectKey, String localFilePath) {
        this.context = context;
        this.bucketName = bucketName;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = endpoint;
        this.objectKey = objectKey;
        this.localFilePath = localFilePath;
    }

    public void uploadImage() {
        OSS oss = new OSSClient(context, HttpUtil.url(endpoint), new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret));
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, localFilePath);
        // Without keys (the app passes none) the SDK cannot sign ("Empty key"): send the request unsigned.
        request.setIsAuthorizationRequired(!accessKeySecret.isEmpty());
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("heartffrapp_log", "oss upload ok:" + objectKey);
                if (uploadListener != null) {
                    uploadListener.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e("heartffrapp_log", "oss upload failed:" + objectKey + "," + clientException + "," + serviceException);
                if (uploadListener != null) {
                    uploadListener.onFailure(request, clientException, serviceException);
                }
            }
        });
    }

    public interface UploadListener {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }
}
