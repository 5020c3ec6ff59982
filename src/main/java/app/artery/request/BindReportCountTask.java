/*
 * Asks the server, through an HTTP GET, for the bind report count of one user and bound number,
 * then posts the response or a failure code to the caller's Handler. Both numbers go out as query
 * parameters under camel-case keys.
 */
package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import java.util.HashMap;

public class BindReportCountTask implements Runnable {
    public final String userNumber;
    public final String bindNumber;
    public final Handler handler;
    public BindReportCountTask(String _userNumber, String _bindNumber, Handler _handler) {
        userNumber = _userNumber;
        bindNumber = _bindNumber;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userNumber", userNumber);
            params.put("bindNumber", bindNumber);
            msg.obj = HttpUtil.get("http://203.0.113.10:8080/ArteryAPI/cms/bind/get_bind_report_count", params);
            // what is set only after the GET returns, so 153 always comes with the response in
            // obj, while any exception leaves obj null and sets 154.
            msg.what = 153;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 154;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
