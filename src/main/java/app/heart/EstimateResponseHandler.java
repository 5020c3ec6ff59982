/*
 * Receives the reply to the estimate POST and combines its first data entry with the fragment's
 * last committed inputs into a new EstimateRecord. That record, with the fragment's handler, goes
 * to AddRiskTask on a background thread. The fragment's handleMessage then handles messages 115
 * and 116. onFailure only shows a network toast.
 */
package app.heart;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.artery.request.AddRiskTask;
import app.http.PrefUtils;
import app.model.EstimateRecord;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateResponseHandler extends AsyncHttpResponseHandler {

    private final EstimateFragment fragment;

    public EstimateResponseHandler(EstimateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A reply that arrives after the fragment has left its activity finds no context to use.
        if (fragment.getContext() == null) {
            return;
        }

        Log.i("heartffrapp_log", "onSuccess:"+statusCode);
        // The first three bytes of the body are skipped before decoding as UTF-8. A body of n
        // bytes becomes the text of bytes 3 to n-1.
        String buffer = new String(responseBody, 3, responseBody.length - 3, StandardCharsets.UTF_8);
        Log.i("heartffrapp_log", "onSuccess,data:"+buffer);
        String jsonCode;
        try {
            JSONObject jsonObject = new JSONObject(buffer);
            // Only the first element of the data array is read. Every getString below throws
            // JSONException if its key is missing. That exception is logged, and currentRecord and
            // the task stay untouched.
            JSONArray dataResult = jsonObject.getJSONArray("data");
            Log.i("heartffrapp_log", "onSuccess,dataResult:"+dataResult);
            JSONObject dataObject = dataResult.getJSONObject(0);
            Log.i("heartffrapp_log", "onSuccess,dataResult:"+dataObject);
            // jsonCode and js_result read the same key; jsonCode is only logged.
            jsonCode = dataObject.getString("js_result");
            String zsfxCode = dataObject.getString("zsfx_res");
            String zsfxIdealCode = dataObject.getString("ideal_res");
            String peril = dataObject.getString("peril");
            String content = dataObject.getString("content");
            long currentTimeMillis = System.currentTimeMillis();

            String wc = dataObject.getString("wc");
            String sd = dataObject.getString("sd");
            String js_result = dataObject.getString("js_result");
            String zsfx_peril = dataObject.getString("zsfx_peril");
            String zsfx_ideal_result = dataObject.getString("zsfx_ideal_result");
            String zsfx_res_content = dataObject.getString("zsfx_res_content");

            String account = PrefUtils.getString(fragment.getContext(), "account", "number");
            // The constructor is positional, so the argument order must match EstimateRecord's.
            // Here zsfxIdealCode comes before zsfxCode. The fragment values are those stored by
            // its last commit.
            fragment.currentRecord = new EstimateRecord(
                    account, fragment.sex, fragment.age, fragment.region, fragment.area, fragment.waist,
                    fragment.cholesterol1Mode, fragment.maxCholesterol1, fragment.cholesterol2Mode, fragment.maxCholesterol2, fragment.pressure, fragment.diastolic, fragment.isMed, fragment.isDiabetes,
                    fragment.isSmoke, fragment.isAscvd, js_result, zsfxIdealCode, zsfxCode, zsfx_peril, zsfx_ideal_result, zsfx_res_content, currentTimeMillis, peril,
                    content, wc, sd, fragment.coronaryFlag, fragment.statusText
            );
            Handler handler = fragment.handler;
            // The record object is shared with the fragment. handleMessage later sets its
            // serviceId and inserts it into the local database.
            new Thread(new AddRiskTask(account, fragment.currentRecord, handler)).start();
            Log.i("heartffrapp_log", "onSuccess,js_result:"+jsonCode);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("heartffrapp_log", "onSuccess,error:"+e);
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Same context check as onSuccess, because the toast needs a live context.
        if (fragment.getContext() == null) {
            return;
        }
        Toast.makeText(fragment.getContext(), "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();
    }
}
