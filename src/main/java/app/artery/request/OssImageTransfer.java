package app.artery.request;

import android.content.Context;
import android.util.Log;

import app.http.HttpUtil;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.nio.file.Files;

/** Uploads one local file (picture or voice note) to the object storage under objectKey. */
public class OssImageTransfer {
    /** The object storage of the backend; objects live under <bucket>/<objectKey>. */
    public static final String STORAGE = "http://203.0.113.10:8080/ArteryAPI/oss/";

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
        final PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, localFilePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.putBytes(STORAGE + bucketName + "/" + objectKey, Files.readAllBytes(new File(localFilePath).toPath()));
                    Log.i("heartffrapp_log", "oss upload ok:" + objectKey);
                    if (uploadListener != null) {
                        uploadListener.onSuccess(request, new PutObjectResult());
                    }
                } catch (Exception e) {
                    Log.e("heartffrapp_log", "oss upload failed:" + objectKey + "," + e);
                    if (uploadListener != null) {
                        uploadListener.onFailure(request, new ClientException(e.toString(), e), null);
                    }
                }
            }
        }).start();
    }

    public interface UploadListener {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }
}
