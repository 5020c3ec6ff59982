/*
 * Lists the stored estimate records for the account number saved in preferences, and deletes one
 * when a server reply arrives through the activity's Handler. The list is read from HeartDatabase
 * at creation and given to EstimateAdapter, along with an unread-message count used as its header
 * count. EstimateItemListener receives this activity for item events. A DELETE_RECORD_FLAG message
 * carrying the reply JSON removes the record at selectedPosition from the t_estimate table and
 * reloads the list, while DELETE_FAIL_FLAG only reports failure.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import app.adapter.EstimateAdapter;
import app.adapter.LogUtils;

import app.dialog.ConfirmDialog;

import app.selsarix.HeartDatabase;

import app.http.PrefUtils;
import app.http.ToastHelper;

import app.ui.listener.EstimateItemListener;

import app.model.EstimateRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EstimateListActivity extends BaseActivity implements
        View.OnClickListener,
        Handler.Callback {
    public ArrayList<EstimateRecord> estimates = null;
    public ImageView backView;
    public RecyclerView listView;
    public EstimateAdapter estimateAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate_data_list);
        String number = PrefUtils.getString(getApplicationContext(), "account", "number");
        estimates = HeartDatabase.queryEstimatesByNumber(number);

        backView = (ImageView) this.findViewById(R.id.back_iv);
        listView = (RecyclerView) this.findViewById(R.id.data_list);
        estimateAdapter = new EstimateAdapter(this);
        // Read from the "account" preferences file with 0 as the default, so the adapter's
        // headerCount is 0 when no count was saved.
        int unreadMsgCount = getSharedPreferences("account", Context.MODE_PRIVATE).getInt("unread_msg", 0);
        estimateAdapter.items = estimates;
        estimateAdapter.headerCount = unreadMsgCount;
        estimateAdapter.listener = new EstimateItemListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setHasFixedSize(true);
        listView.setAdapter(estimateAdapter);
        backView.setOnClickListener(this);
        // The handler is bound to the looper of the thread running onCreate, the main thread, so
        // handleMessage runs where views and the adapter may be touched.
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a delete reply that arrives late is not handled after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv: {
                finish();
                break;
            }
        }
    }

    public ConfirmDialog deleteDialog;
    private static final int DELETE_FAIL_FLAG = 132;
    private static final int DELETE_RECORD_FLAG = 131;
    public Handler handler;
    /**
     * Index into estimates of the record being deleted; it must hold a valid position before a
     * DELETE_RECORD_FLAG message arrives, because the handler reads
     * estimates.get(selectedPosition).
     */
    public int selectedPosition = -1;

    @Override
    public boolean handleMessage(Message msg) {
        // Stays 0 unless the reply's "message" object carries a "code" or the reply can't be read.
        // Only 0 counts as success.
        int errorData = 0;
        switch (msg.what) {
            case DELETE_RECORD_FLAG: {
                JSONObject message = null;
                String json = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A top-level code other than 200 shows the failure toast, and the break
                    // leaves the switch at once, so nothing is deleted. For example, {"code":200}
                    // with no "message" leaves errorData at 0 and the record is deleted, while
                    // {"code":200,"message":{"code":5}} sets errorData to 5 and only shows the
                    // failure toast.
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        ToastHelper.show(this, R.string.delete_estimate_report_fail);
                        break;
                    }
                    if (!jsonObject.isNull("message")){
                        message = jsonObject.getJSONObject("message");
                        if (!message.isNull("code")) {
                            errorData = message.getInt("code");
                        }
                    }
                } catch (JSONException e) {
                    // A reply that can't be read counts as a failure.
                    e.printStackTrace();
                    errorData = -1;
                }

                Log.i("----------http---------", "message:" + message);
                Log.i("----------http---------", "errorData:" + errorData);

                if (errorData == 0) {
                    // The row is removed locally only after the reply counted as success; its id
                    // is cast to int for both the log and the where argument.
                    long id = estimates.get(selectedPosition).id;
                    LogUtils.log("deleteEstimateReportById,id:", (int) id, "heartffrapp_db");
                    HeartDatabase.database.delete("t_estimate", "_id=?",
                            new String[]{Integer.toString((int) id)});
                    // The list is refilled for the account number, and the unread count is reset to 0.
                    estimates = HeartDatabase.queryEstimatesByNumber(PrefUtils.getString(this, "account", "number"));
                    ToastHelper.show(this, R.string.delete_estimate_report_ok);
                    this.estimateAdapter.items = estimates;
                    this.estimateAdapter.headerCount = 0;
                    this.estimateAdapter.notifyDataSetChanged();
                } else {
                    ToastHelper.show(this, R.string.delete_estimate_report_fail);
                }
                break;
            }
            // DELETE_FAIL_FLAG only shows the failure toast.
            case DELETE_FAIL_FLAG:{
                ToastHelper.show(this,R.string.delete_estimate_report_fail);
                break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (estimates == null || estimates.size() == 0) {
            // Shown on every resume, not only the first, for as long as the list is null or empty.
            Toast.makeText(this, "没有记录!", Toast.LENGTH_SHORT).show();
        }
    }
}
