/*
 * Checks whether a number is registered by sending it as the number query parameter of an HTTP
 * GET, and passes the server's response (what 145) or a failure marker (what 146, obj null) to the
 * Handler.
 */
package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import java.util.HashMap;

public class CheckRegisterTask implements Runnable {
    public final String number;
    public final Handler handler;
    public CheckRegisterTask(String _number, Handler _handler) {
        number = _number;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("number", number);
            msg.obj = HttpUtil.get("http://203.0.113.10:8080/ArteryAPI/cms/user/account/check_register", params);
            msg.what = 145;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 146;
        }

        // A null handler is allowed; the result is then discarded.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
