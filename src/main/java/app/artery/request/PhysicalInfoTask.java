/*
 * Posts a form request for a list of physical info records, identified by access token, phone and
 * mac, to a separate service outside the report API, and delivers the reply or an error code to
 * the Handler.
 */
package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import java.util.HashMap;

public class PhysicalInfoTask implements Runnable {
    public final String accessToken;
    public final String phone;
    public final String mac;
    public final Handler handler;
    public PhysicalInfoTask(String _accessToken, String _phone, String _mac, Handler _handler) {
        accessToken = _accessToken;
        phone = _phone;
        mac = _mac;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            HashMap<String, String> params = new HashMap<>();
            // type, dataType and clientId are fixed for every call; only accessToken, phone and
            // mac come from the constructor.
            params.put("type", "1");
            params.put("dataType", "1");
            params.put("clientId", "YOUR_CLIENT_ID");
            params.put("accessToken", accessToken);
            params.put("phone", phone);
            params.put("mac", mac);
            msg.obj = HttpUtil.post("http://api.example/st_dyna/tripartite/data/getPhysicalInfoList.do", params);
            msg.what = 6004;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 6005;
        }
        // sendMessage is called with no null check, so a Handler must be passed.
        handler.sendMessage(msg);
    }
}
