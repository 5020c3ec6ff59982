package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import org.json.JSONObject;

public class AddReportTask implements Runnable {
    public final String number;
    public final String departmentName;
    public final String hospital;
    public final String describe;
    public final Handler handler;
    public long creatDateTime = System.currentTimeMillis();
    public AddReportTask(String _number, String _departmentName, String _hospital, String _describe, Handler _handler) {
        number = _number;
        departmentName = _departmentName;
        hospital = _hospital;
        describe = _describe;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            JSONObject reportParams = new JSONObject();
            reportParams.put("number", number);
            reportParams.put("depart_ment", departmentName);
            reportParams.put("creat_date_time", creatDateTime);
            reportParams.put("hospital", hospital);
            reportParams.put("describe", describe);

            msg.obj = HttpUtil.postJson("http://203.0.113.10:8080/ArteryAPI/cms/report/add_report", reportParams.toString());
            msg.what = 121;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 122;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
