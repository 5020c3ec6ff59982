/*
 * Requests account cancellation by POSTing a JSON body holding the phone and the reset code, then
 * reports the response or the error through the Handler.
 */
package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import org.json.JSONObject;

public class CancelAccountTask implements Runnable {
    public final String phone;
    public final String resetCode;
    public final Handler handler;
    public CancelAccountTask(String _phone, String _resetCode, Handler _handler) {
        phone = _phone;
        resetCode = _resetCode;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            JSONObject params = new JSONObject();
            params.put("phone", phone);
            // The body key is snake_case reset_code, unlike the field name; org.json's put removes
            // the key when the value is null.
            params.put("reset_code", resetCode);
            msg.obj = HttpUtil.postJson("http://203.0.113.10:8080/ArteryAPI/cms/user/account/AccountCancellation", params.toString());
            msg.what = 177;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 178;
        }
        // sendMessage is called with no null check, so a Handler must be passed to the
        // constructor.
        handler.sendMessage(msg);
    }
}
