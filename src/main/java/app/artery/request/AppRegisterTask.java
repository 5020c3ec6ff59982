package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import org.json.JSONObject;

public class AppRegisterTask implements Runnable {
    public final String password;
    public final String phone;
    public final String code;
    public final String name;
    public final Handler handler;
    public AppRegisterTask(String _password, String _phone, String _code, String _name, Handler _handler) {
        password = _password;
        phone = _phone;
        code = _code;
        name = _name;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            JSONObject params = new JSONObject();
            params.put("phone", phone);
            params.put("password", password);
            params.put("code", code);
            params.put("nickname", name);
            msg.obj = HttpUtil.postJson("http://203.0.113.10:8080/ArteryAPI/cms/user/account/register", params.toString());
            msg.what = 102;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 103;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
