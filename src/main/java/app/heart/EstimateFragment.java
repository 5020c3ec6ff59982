/*
 * Collects heart-risk inputs from spinners and text fields, posts them as a form, and turns the
 * server's reply into a stored local record and a result screen. onCreateView binds the views,
 * prefills them from the last stored estimate for the account, and attaches a range listener to
 * each field. A commit copies the view state into the public string fields.
 * EstimateResponseHandler reads those fields when the reply arrives, builds currentRecord and
 * hands it, with this fragment's handler, to a background task. handleMessage then checks the
 * result, stores the record and opens EstimateResultActivity.
 */
package app.heart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.EstimateResultActivity;
import com.quasafen.heartffrapp.view.CheckboxListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.dialog.ConfirmDialog;
import app.selsarix.HeartDatabase;
import app.http.HttpUtil;
import app.http.PrefUtils;
import app.http.ToastHelper;
import app.model.EstimateRecord;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心脏评估界面。
 */
public class EstimateFragment extends Fragment implements View.OnClickListener,
        Handler.Callback {

    public View rootView;
    /**
     * Every spinner is read as a two-way choice: position 0 means "1" and any other position means
     * "0". The same rule is used when prefilling and when submitting.
     */
    public Spinner sexSpinner, areaSpinner, citySpinner, hypotensorSpinner, diabetesSpinner,
            smokeSpinner, heartSpinner, coronarySpinner;
    public CheckboxListView statusList;
    /**
     * heartOptions is filled from the coronary_heart_arr resource. selectedStatusList holds the
     * comma-split status entries of the prefilled record.
     */
    public ArrayList<String> heartOptions, selectedStatusList;
    public EditText ageEdit, waistEdit, cholesterol1Edit, cholesterol2Edit, cholesterol3Edit,
            cholesterol4Edit, pressureEdit, diastolicEdit;
    /**
     * Arrow icons that switch each cholesterol pair between its two input fields; onClick handles
     * the switch.
     */
    public ImageView  cholesterol1ToggleUp, cholesterol1ToggleDown, cholesterol2ToggleUp,
            cholesterol2ToggleDown;

    public Button commitButton;
    /**
     * Created at the end of onCreateView on the calling thread's looper. EstimateResponseHandler
     * passes it to AddRiskTask.
     */
    public Handler handler;
    /**
     * One dialog reference shared with the listeners. Whoever shows a new dialog closes the one
     * still showing first.
     */
    public ConfirmDialog dialog;
    /**
     * True when the first field of a cholesterol pair is active. The commit uses this to decide
     * which EditText it reads.
     */
    public Boolean chole1Selected = false, chole2Selected = false;
    /**
     * onClick overwrites these values on every commit, even one stopped by an empty field.
     * EstimateResponseHandler reads them later, so they hold the last committed input, not what
     * the screen shows now. statusText is set only from the prefilled record here, and it reaches
     * the new record without being posted.
     */
    public String cholesterol1Mode = "2", maxCholesterol1 = "",
                   cholesterol2Mode = "2", sex = "1", age = "40",
                   region = "1", area = "0", waist = "120", maxCholesterol2 = "90",pressure = "130",
                   diastolic = "90",isMed = "0", isDiabetes = "0", isSmoke = "1", isAscvd = "1",
            coronaryFlag = "0",statusText;

    /**
     * EstimateResponseHandler replaces this with the record built from the reply. handleMessage
     * then sets its serviceId and stores it.
     */
    public EstimateRecord currentRecord = null;

    /**
     * All stored estimates for the account number. Only the last entry is used for prefill.
     */
    public ArrayList<EstimateRecord> records = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_estimat, container, false);
        heartOptions = new ArrayList<>();
        String[] optionArr = this.getResources().getStringArray(R.array.coronary_heart_arr);
        for(int i=0; i<optionArr.length; i++) heartOptions.add(optionArr[i]);

        commitButton = (Button) rootView.findViewById(R.id.commit_btn);
        ageEdit = (EditText)rootView.findViewById(R.id.age_et);
        waistEdit = (EditText)rootView.findViewById(R.id.waistline_et);
        cholesterol1Edit = (EditText)rootView.findViewById(R.id.cholestenone1_et);
        cholesterol2Edit = (EditText)rootView.findViewById(R.id.cholestenone2_et);
        cholesterol3Edit = (EditText)rootView.findViewById(R.id.cholestenone3_et);
        cholesterol4Edit = (EditText)rootView.findViewById(R.id.cholestenone4_et);
        pressureEdit = (EditText)rootView.findViewById(R.id.pressure_et);
        diastolicEdit = (EditText)rootView.findViewById(R.id.diastolic_et);

        sexSpinner = (Spinner)rootView.findViewById(R.id.sex_spinner);
        areaSpinner = (Spinner)rootView.findViewById(R.id.area_spinner);
        citySpinner = (Spinner)rootView.findViewById(R.id.city_spinner);
        hypotensorSpinner = (Spinner)rootView.findViewById(R.id.hypotensor_spinner);
        diabetesSpinner = (Spinner)rootView.findViewById(R.id.diabetes_spinner);
        smokeSpinner = (Spinner)rootView.findViewById(R.id.smoke_spinner);
        heartSpinner = (Spinner)rootView.findViewById(R.id.heart_spinner);
        coronarySpinner = (Spinner)rootView.findViewById(R.id.coronary_spinner);
        statusList = (CheckboxListView)rootView.findViewById(R.id.now_status_list);
        cholesterol1ToggleDown = (ImageView)rootView.findViewById(R.id.iv_dl);
        cholesterol1ToggleUp = (ImageView)rootView.findViewById(R.id.iv_l);
        cholesterol2ToggleDown = (ImageView)rootView.findViewById(R.id.iv_dll);
        cholesterol2ToggleUp = (ImageView)rootView.findViewById(R.id.iv_ll);

        // The checkbox list shows the coronary options. The four arrow icons route to onClick.
        statusList.setData(heartOptions);
        cholesterol1ToggleUp.setOnClickListener(this);
        cholesterol2ToggleUp.setOnClickListener(this);
        cholesterol1ToggleDown.setOnClickListener(this);
        cholesterol2ToggleDown.setOnClickListener(this);
        // Defaults before prefill: position 1 submits as "0". heartSpinner ends at position 0,
        // because the second call overrides the first.
        hypotensorSpinner.setSelection(1);
        diabetesSpinner.setSelection(1);
        smokeSpinner.setSelection(1);
        heartSpinner.setSelection(1);
        heartSpinner.setSelection(0);

        // size() is called directly on the result, so the query must return a list. An empty list
        // skips prefill.
        records = HeartDatabase.queryEstimatesByNumber(PrefUtils.getString(getContext(), "account", "number"));
        if(records.size() > 0){
            // Takes the last entry in the returned list as the record to prefill from.
            currentRecord = records.get(records.size() - 1);
            if(currentRecord != null){
                ageEdit.setText(currentRecord.age);
                waistEdit.setText(currentRecord.waist);
                // The saved cholesterol values always go into cholesterol2Edit and
                // cholesterol4Edit, whatever mode the record saved.
                cholesterol2Edit.setText(currentRecord.maxChole);
                cholesterol4Edit.setText(currentRecord.maxGChole);
                pressureEdit.setText(currentRecord.pressure);
                diastolicEdit.setText(currentRecord.diastolic);
                // This reverses the commit mapping: a stored "1" selects position 0, and anything
                // else selects position 1. For example, sex "0" selects position 1, which submits
                // as "0" again.
                if(currentRecord.sex.equals("1"))
                    sexSpinner.setSelection(0);
                else sexSpinner.setSelection(1);
                if(currentRecord.region.equals("1"))
                    areaSpinner.setSelection(0);
                else areaSpinner.setSelection(1);
                if(currentRecord.area.equals("1"))
                    citySpinner.setSelection(0);
                else citySpinner.setSelection(1);

                if(currentRecord.isMed.equals("1"))
                    hypotensorSpinner.setSelection(0);
                else hypotensorSpinner.setSelection(1);
                if(currentRecord.isDiabetes.equals("1"))
                    diabetesSpinner.setSelection(0);
                else diabetesSpinner.setSelection(1);

                if(currentRecord.isSmoke.equals("1"))
                    smokeSpinner.setSelection(0);
                else smokeSpinner.setSelection(1);
                if(currentRecord.isAscvd.equals("1"))
                    heartSpinner.setSelection(0);
                else heartSpinner.setSelection(1);

                if(currentRecord.isCoronary.equals("1"))
                    coronarySpinner.setSelection(0);
                else coronarySpinner.setSelection(1);

                // The status is stored comma-separated. For example, "a,b" becomes two entries
                // that are appended to selectedStatusList and then checked in the list.
                statusText = currentRecord.coronaryStatus;
                if( statusText != null && !statusText.isEmpty()){
                    String[] split = statusText.split(",");
                    if(selectedStatusList == null){
                        selectedStatusList = new ArrayList<>();
                    }
                    for(int i=0; i<split.length; i++){
                        selectedStatusList.add(split[i]);
                    }
                }
                if(selectedStatusList != null){
                    statusList.setSelectText(selectedStatusList);
                }
            }
        }

        // 设置焦点监听器
        ageEdit.setOnFocusChangeListener(new AgeFocusListener(this));
        // Each text field gets its own listener, which checks the value on focus loss through
        // isInRange and reports errors through showErrorDialog.
        waistEdit.setOnFocusChangeListener(new WaistFocusListener(this));
        cholesterol1Edit.setOnFocusChangeListener(new TotalCholesterolRangeListener(this));
        cholesterol2Edit.setOnFocusChangeListener(new TotalCholesterolLowRangeListener(this));
        cholesterol3Edit.setOnFocusChangeListener(new HdlRangeListener(this));
        cholesterol4Edit.setOnFocusChangeListener(new HdlLowRangeListener(this));
        pressureEdit.setOnFocusChangeListener(new SystolicFocusListener(this));
        diastolicEdit.setOnFocusChangeListener(new DiastolicFocusListener(this));
        statusList.setSelectItemListener(new EstimateSelectListener(this));
        commitButton.setOnClickListener(this);
        // Created last on the current looper, so messages sent to it run on the thread that built
        // the view.
        handler = new Handler(Looper.myLooper(), this);

        Log.e("heartffrapp_log", "EstimateFragment:"+System.currentTimeMillis());
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 点击上下箭头显示和隐藏胆固醇选择，将当前值的类型保存到变量中
            case R.id.iv_dl:
                // Mode "1" with chole1Selected true makes the commit read cholesterol1Edit and
                // post chole=1. iv_l switches back to mode "2" and cholesterol2Edit. The second
                // pair works the same way with chole2Selected and cholesterol3Edit or
                // cholesterol4Edit.
                cholesterol1ToggleDown.setImageResource(R.drawable.up);
                cholesterol1ToggleUp.setImageResource(R.drawable.down_1);
                cholesterol1Edit.setVisibility(View.VISIBLE);
                cholesterol2Edit.setVisibility(View.INVISIBLE);
                cholesterol1Mode = "1";
                chole1Selected = true;
                break;
            case R.id.iv_l:
                cholesterol1ToggleDown.setImageResource(R.drawable.up_1);
                cholesterol2Edit.setVisibility(View.VISIBLE);
                cholesterol1Edit.setVisibility(View.INVISIBLE);
                cholesterol1Mode = "2";
                chole1Selected = false;
                break;
            case R.id.iv_dll:
                cholesterol2ToggleDown.setImageResource(R.drawable.up);
                cholesterol2ToggleUp.setImageResource(R.drawable.down_1);
                cholesterol3Edit.setVisibility(View.VISIBLE);
                cholesterol4Edit.setVisibility(View.INVISIBLE);
                cholesterol2Mode = "1";
                chole2Selected = true;
                break;
            case R.id.iv_ll:
                cholesterol2ToggleUp.setImageResource(R.drawable.down);
                cholesterol2ToggleDown.setImageResource(R.drawable.up_1);
                cholesterol4Edit.setVisibility(View.VISIBLE);
                cholesterol3Edit.setVisibility(View.INVISIBLE);
                cholesterol2Mode = "2";
                chole2Selected = false;
                break;

            // 处理提交事件
            case R.id.commit_btn:
                // For example, a sex spinner on its second entry posts sex=0.
                sex = sexSpinner.getSelectedItemPosition() == 0 ? "1" : "0";
                region = areaSpinner.getSelectedItemPosition() == 0 ? "1" : "0";
                area =  citySpinner.getSelectedItemPosition() == 0 ? "1" : "0";
                isMed = hypotensorSpinner.getSelectedItemPosition() == 0 ? "1" : "0";
                isDiabetes = diabetesSpinner.getSelectedItemPosition() == 0 ? "1" : "0";
                isSmoke = smokeSpinner.getSelectedItemPosition() == 0 ? "1" : "0";
                isAscvd = heartSpinner.getSelectedItemPosition() == 0 ? "1" : "0";
                coronaryFlag = coronarySpinner.getSelectedItemPosition()==0 ? "1" : "0";

                // These assignments happen before the empty check. A commit that is aborted for an
                // empty field still overwrites the stored values.
                age = InputUtils.textOf(ageEdit);
                waist = InputUtils.textOf(waistEdit);
                pressure = InputUtils.textOf(pressureEdit);
                diastolic = InputUtils.textOf(diastolicEdit);
                // Reads whichever field of each pair the arrow toggles made active.
                maxCholesterol1 = InputUtils.textOf(chole1Selected ?
                        cholesterol1Edit : cholesterol2Edit);
                maxCholesterol2 = InputUtils.textOf(chole2Selected ?
                        cholesterol3Edit : cholesterol4Edit);

                // 未输入各项指标不提交
                if("".equals(age) || "".equals(waist) || "".equals(pressure)
                        || "".equals(diastolic) || "".equals(maxCholesterol1)
                        || "".equals(maxCholesterol2)) return;

                // Past the check, every value is non-empty. The toast only announces the submit;
                // the result comes later through EstimateResponseHandler.
                Toast.makeText(getContext(), R.string.estimate_doing_submit, Toast.LENGTH_SHORT).show();
                // 添加参数
                RequestParams params = new RequestParams();
                params.put("uid", "");
                params.put("sex", sex);
                params.put("age", age);
                params.put("region", region);
                params.put("area", area);
                params.put("waist", waist);
                // chole and g_chole carry the mode of each pair. max_chole and max_g_chole carry
                // the value read from that pair's active field.
                params.put("chole", cholesterol1Mode);
                params.put("max_chole", maxCholesterol1);
                // coronaryFlag and statusText are not posted. They only reach the local record
                // that is built on reply.
                params.put("g_chole", cholesterol2Mode);
                params.put("max_g_chole", maxCholesterol2);
                params.put("pressure", pressure);
                params.put("diastolic", diastolic);
                params.put("is_med", isMed);
                params.put("is_diabetes", isDiabetes);
                params.put("is_smoke", isSmoke);
                params.put("is_ascvd", isAscvd);

                // 发送请求到服务器
                AsyncHttpClient client = new AsyncHttpClient();
                // The timeout is in milliseconds, so this allows 50 seconds.
                client.setTimeout(50000);
                // The address is passed through HttpUtil.url. The reply goes to
                // EstimateResponseHandler, which keeps a reference to this fragment.
                client.post(HttpUtil.url("http://api.heartestimate.example/mobile/web/appraise"), params, new EstimateResponseHandler(this));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("heartffrapp_log", "EstimateFragment，onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleMessage(Message message) {
        // A reply that arrives after the fragment has left its activity finds no context to use.
        if(getContext() == null){
            return false;
        }
        // Code 115 carries the reply text in message.obj. Code 116 only shows the send_para_error
        // toast. Other codes are ignored.
        switch (message.what){
            case 115:
                String resultData = message.obj.toString();
                try {
                    Log.i("heartffrapp_log", "resultData:"+resultData);
                    // The reply must be JSON with an integer code. A parse failure is logged and
                    // the message is dropped.
                    JSONObject resultObject = new JSONObject(resultData);
                    int httpCode = resultObject.getInt("code");
                    if(httpCode != 200) {
                        ToastHelper.show(getContext(), R.string.send_para_error);
                        return false;
                    }
                    // A null or absent message object ends processing silently. Missing inner
                    // values default to code 0 and id -1. For example,
                    // {"code":200,"message":{"code":0,"message":17}} stores the record with
                    // serviceId 17.
                    if(!resultObject.isNull("message")){
                        JSONObject messageGroup = resultObject.getJSONObject("message");
                        int code = messageGroup.isNull("code") ? 0 : messageGroup.getInt("code");
                        int id = messageGroup.isNull("message") ? -1 : messageGroup.getInt("message");
                        if(code == 0){
                            // currentRecord is the record that EstimateResponseHandler built for
                            // this submit.
                            currentRecord.serviceId = id;
                            // 保存评估数据到本地
                            long rowId = HeartDatabase.insertEstimate(currentRecord);
                            ToastHelper.show(getContext(), R.string.estimate_submit_ok);
                            Log.i("heartffrapp_log", "startEstimateResultActivity");
                            Intent intent = new Intent(getContext(), EstimateResultActivity.class);
                            // The local row id, narrowed to int, is what EstimateResultActivity
                            // receives. ResultOptionClickListener passes a record id under the
                            // same "id" key.
                            intent.putExtra("id", (int)rowId);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 116:
                ToastHelper.show(getContext(), R.string.send_para_error);
                break;
        }
        // Returns false in every case, even after the message was handled.
        return false;
    }

    /**
     * Shows errorText in a confirm dialog, replacing any dialog already showing. On confirm, focus
     * moves to the first empty field, checked in a fixed order from age to diastolic. The focus
     * listeners clear the bad field right after calling this. So a bad age, being first in the
     * order, always gets focus, while a bad waist gets focus only if age is filled.
     */
    public void showErrorDialog(String errorText){
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText focusEdit = null;
                // Values are trimmed, so a field holding only spaces counts as empty.
                if("".equals(ageEdit.getText().toString().trim())){
                    focusEdit = ageEdit;
                } else if("".equals(waistEdit.getText().toString().trim())){
                    focusEdit = waistEdit;
                } else if("".equals(cholesterol1Edit.getText().toString().trim())){
                    focusEdit = cholesterol1Edit;
                } else if("".equals(cholesterol2Edit.getText().toString().trim())){
                    focusEdit = cholesterol2Edit;
                } else if("".equals(cholesterol3Edit.getText().toString().trim())){
                    focusEdit = cholesterol3Edit;
                } else if("".equals(cholesterol4Edit.getText().toString().trim())){
                    focusEdit = cholesterol4Edit;
                } else if("".equals(pressureEdit.getText().toString().trim())){
                    focusEdit = pressureEdit;
                } else if("".equals(diastolicEdit.getText().toString().trim())){
                    focusEdit = diastolicEdit;
                }
                if(focusEdit!=null){
                    focusEdit.requestFocus();
                }
                // Reads the field at click time, when it holds this dialog, because the assignment
                // below runs before show.
                dialog.dismiss();
            }
        });
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = builder.createWithText(errorText);
        dialog.show();
    }

    /**
     * Parses all three strings as floats and checks min <= value <= max, with both bounds
     * inclusive. For example, ("20","85","85") is true and ("50","130","130.5") is false. Each
     * string must parse, since Float.parseFloat throws NumberFormatException otherwise.
     */
    public boolean isInRange(String min,String max,String value){
        Float maxV = Float.parseFloat(max);
        Float minV = Float.parseFloat(min);
        Float valueV = Float.parseFloat(value);
        if(valueV < minV || valueV > maxV)
            return false;
        return true;
    }

}
