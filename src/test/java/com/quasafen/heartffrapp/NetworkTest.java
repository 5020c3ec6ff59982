package com.quasafen.heartffrapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.artery.request.ArteryRequests;
import app.artery.request.CheckRegisterTask;
import app.artery.request.OssImageTransfer;
import app.http.HttpUtil;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StandIns;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m)));

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.reset();
    }

    private Message reply() throws InterruptedException {
        for (int i = 0; i < 50 && replies.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies.get(0);
    }

    @Test
    public void settingPointsTheFixedHostAtTheStandIn() {
        assertEquals("http://127.0.0.1:8080/ArteryAPI/cms/x", HttpUtil.url("http://203.0.113.10:8080/ArteryAPI/cms/x"));
    }

    @Test
    public void taskPostsItsErrorCodeWhenTheServerIsUnreachable() throws Exception {
        System.setProperty("heartffrapp.host", "127.0.0.2"); // loopback, but nothing listens there
        try {
            new CheckRegisterTask("13800000001", handler).run();
        } finally {
            System.setProperty("heartffrapp.host", "127.0.0.1");
        }
        assertEquals(146, reply().what);
    }

    @Test
    public void uploadedPictureDownloadsToTheLocalPath() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File picture = new File(dir, "up.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        CountDownLatch uploaded = new CountDownLatch(1);
        OssImageTransfer transfer = new OssImageTransfer(RuntimeEnvironment.getApplication(), "app-report-image", "", "",
                "oss-cn-shanghai.aliyuncs.com", "assets/20240101/1_0_1.jpg", picture.getPath());
        transfer.uploadListener = new OssImageTransfer.UploadListener() {
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                uploaded.countDown();
            }

            public void onFailure(PutObjectRequest request, ClientException c, ServiceException s) {
            }
        };
        transfer.uploadImage();
        assertEquals(true, uploaded.await(5, TimeUnit.SECONDS));

        File local = new File(dir, "icon/down.png");
        ArteryRequests.downloadReportImage(RuntimeEnvironment.getApplication(), handler, "assets/20240101/1_0_1.jpg", local.getPath());
        Message m = reply();
        assertEquals(139, m.what);
        assertEquals(Uri.fromFile(local), m.obj);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(local.toPath()));
    }
}
