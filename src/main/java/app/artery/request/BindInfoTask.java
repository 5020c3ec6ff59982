/*
 * Fetches the bind information for one user number with an HTTP GET and hands the outcome to a
 * Handler as a Message, so run() can execute on a worker thread while the Handler delivers the
 * result on its own Looper thread.
 */
package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import java.util.HashMap;

public class BindInfoTask implements Runnable {
    public final String userNumber;
    public final Handler handler;
    public BindInfoTask(String _userNumber, Handler _handler) {
        userNumber = _userNumber;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserNumber", userNumber);
            msg.obj = HttpUtil.get("http://203.0.113.10:8080/ArteryAPI/cms/bind/getbindinfo", params);
            msg.what = 161;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            // Reached when building the query or the GET throws; msg.obj stays null here, so a
            // receiver must check what before reading obj.
            msg.what = 162;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
