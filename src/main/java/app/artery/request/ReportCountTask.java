/*
 * Gets the report count for a phone number by HTTP GET and forwards the response to the Handler,
 * with what 133 on return and 134, obj null, on any exception.
 */
package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import java.util.HashMap;

public class ReportCountTask implements Runnable {
    public final String phoneNumber;
    public final Handler handler;
    public ReportCountTask(String _phoneNumber, Handler _handler) {
        phoneNumber = _phoneNumber;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            HashMap<String, String> params = new HashMap<>();
            // The query key is the all-lowercase phonenumber, not the camel-case field name.
            params.put("phonenumber", phoneNumber);
            msg.obj = HttpUtil.get("http://203.0.113.10:8080/ArteryAPI/cms/report/get_report_count", params);
            msg.what = 133;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 134;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
