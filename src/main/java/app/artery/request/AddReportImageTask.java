package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;
import model.PicRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddReportImageTask implements Runnable {
    public final List<PicRecord> images;
    public final int reportId;
    public final Handler handler;
    public AddReportImageTask(List<PicRecord> _images, int _reportId, Handler _handler) {
        images = _images;
        reportId = _reportId;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            JSONArray reportImageParams = new JSONArray();
            for (PicRecord r : images) {
                JSONObject reportImageParam = new JSONObject();
                reportImageParam.put("report_id", reportId);
                reportImageParam.put("type", r.picType);
                reportImageParam.put("path", r.picOosPath);
                reportImageParams.put(reportImageParam);
            }

            msg.obj = HttpUtil.postJson("http://203.0.113.10:8080/ArteryAPI/cms/report/add_report_image", reportImageParams.toString());
            msg.what = 123;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 124;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
