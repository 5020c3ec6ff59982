/*
 * Asks the server to send a registration code to a phone by POSTing a one-field JSON body, and
 * reports back to the Handler with what 141 when the call returns or 142 when it throws.
 */
package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import org.json.JSONObject;

public class SendRegisterCodeTask implements Runnable {
    public final String phone;
    public final Handler handler;
    public SendRegisterCodeTask(String _phone, Handler _handler) {
        phone = _phone;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            JSONObject params = new JSONObject();
            params.put("phone", phone);
            // The JSON object is turned into text first because postJson takes the body as a
            // string.
            msg.obj = HttpUtil.postJson("http://203.0.113.10:8080/ArteryAPI/cms/user/account/send_register_phone_code", params.toString());
            msg.what = 141;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 142;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
