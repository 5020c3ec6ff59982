package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;
import model.AudioRecord2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddReportVoiceTask implements Runnable {
    public final List<AudioRecord2> voices;
    public final int reportId;
    public final Handler handler;
    public AddReportVoiceTask(List<AudioRecord2> _voices, int _reportId, Handler _handler) {
        voices = _voices;
        reportId = _reportId;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            JSONArray reportVoiceParams = new JSONArray();
            for (AudioRecord2 a : voices) {
                JSONObject reportVoiceParam = new JSONObject();
                reportVoiceParam.put("report_id", reportId);
                reportVoiceParam.put("duration", a.recordSecond);
                reportVoiceParam.put("path", a.recordOosPath);
                reportVoiceParams.put(reportVoiceParam);
            }

            msg.obj = HttpUtil.postJson("http://203.0.113.10:8080/ArteryAPI/cms/report/add_report_voice", reportVoiceParams.toString());
            msg.what = 165;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 166;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
