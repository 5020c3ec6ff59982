package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import java.util.HashMap;

public class DeleteRiskTask implements Runnable {
    public final int riskId;
    public final String number;
    public final Handler handler;
    public DeleteRiskTask(int _id, String _number, Handler _handler) {
        riskId = _id;
        number = _number;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", Integer.toString(riskId));
            params.put("number", number);
            msg.obj = HttpUtil.delete("http://203.0.113.10:8080/ArteryAPI/cms/risk/delete_risk", params);
            msg.what = 131;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 132;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
