package app.artery.request;

import android.os.Handler;
import android.os.Message;

import app.http.HttpUtil;
import app.model.EstimateRecord;
import log.LogBuilder;

import org.json.JSONObject;

public class AddRiskTask implements Runnable {
    public final String number;
    public final EstimateRecord record;
    public final Handler handler;
    public AddRiskTask(String _number, EstimateRecord _record, Handler _handler) {
        number = _number;
        record = _record;
        handler = _handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            JSONObject riskParams = new JSONObject();
            riskParams.put("number", number);
            riskParams.put("sex", record.sex);
            riskParams.put("age", record.age);
            riskParams.put("region", record.region);
            riskParams.put("area", record.area);
            riskParams.put("waist", record.waist);
            riskParams.put("chole", record.chole);
            riskParams.put("max_chole", record.maxChole);
            riskParams.put("g_chole", record.gChole);
            riskParams.put("max_g_chole", record.maxGChole);
            riskParams.put("pressure", record.pressure);
            riskParams.put("diastolic", record.diastolic);
            riskParams.put("is_med", record.isMed);
            riskParams.put("is_diabetes", record.isDiabetes);
            riskParams.put("is_smoke", record.isSmoke);
            riskParams.put("is_ascvd", record.isAscvd);
            riskParams.put("js_result", record.jsResult);
            riskParams.put("ideal_res", record.idealRes);
            riskParams.put("zsfx_res", record.zsfxRes);
            riskParams.put("zsfx_peril", record.zsfxPeril);
            riskParams.put("zsfx_ideal_result", record.zsfxIdealResult);
            riskParams.put("zsfx_res_content", record.zsfxResContent);
            riskParams.put("creat_date_time", record.createTime);
            riskParams.put("peril", record.peril);
            riskParams.put("content", record.content);
            riskParams.put("wc", record.wc);
            riskParams.put("sd", record.sd);

            msg.obj = HttpUtil.postJson("http://203.0.113.10:8080/ArteryAPI/cms/risk/add_risk", riskParams.toString());
            msg.what = 115;
        } catch (Exception e) {
            LogUtil.logError(e, LogBuilder.of("----------Exception-------"), "-----UserDataTran----");
            msg.what = 116;
        }

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
