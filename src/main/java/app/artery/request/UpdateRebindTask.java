package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import log.LogBuilder;

import org.json.JSONObject;

public class UpdateRebindTask implements Runnable {
    public final String userNumber;
    public final String bindNumber;
    public final String bindNickname;
    public final boolean userInfo;
    public final boolean riskDate;
    public final boolean healthMonitorDate;
    public final Handler handler;
    public UpdateRebindTask(String _userNumber, String _bindNumber, String _bindNickname, boolean _userInfo, boolean _riskDate, boolean _healthMonitorDate, Handler _handler) {
        userNumber = _userNumber;
        bindNumber = _bindNumber;
        bindNickname = _bindNickname;
        userInfo = _userInfo;
        riskDate = _riskDate;
        healthMonitorDate = _healthMonitorDate;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            JSONObject params = new JSONObject();
            params.put("userNumber", userNumber);
            params.put("bindNumber", bindNumber);
            params.put("bind_nickname", bindNickname);
            params.put("is_user_info", userInfo);
            params.put("is_risk_date", riskDate);
            params.put("is_health_monitor_date", healthMonitorDate);
            msg.obj = HttpUtil.putJson("http://203.0.113.10:8080/ArteryAPI/cms/bind/update_rebind", params.toString());
            msg.what = 179;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 180;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
