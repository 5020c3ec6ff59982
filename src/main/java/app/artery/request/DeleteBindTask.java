package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import java.util.HashMap;

public class DeleteBindTask implements Runnable {
    public final String userNumber;
    public final String bindNumber;
    public final Handler handler;
    public DeleteBindTask(String _userNumber, String _bindNumber, Handler _handler) {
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
            msg.obj = HttpUtil.delete("http://203.0.113.10:8080/ArteryAPI/cms/bind/delete_bind", params);
            msg.what = 161;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 162;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
