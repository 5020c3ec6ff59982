/*
 * Lists every stored estimate record, with no account filter, using the same layout and adapter as
 * the estimate list screen. The adapter takes the unread-message count from the "account"
 * preferences as its header count. Unlike EstimateListActivity, it gets no item listener, and this
 * class gives a click listener only to the back icon.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import app.adapter.EstimateAdapter;

import app.selsarix.HeartDatabase;

import app.model.EstimateRecord;

import java.util.ArrayList;

/**
 * 已绑定的list
 *
 */
public class HasboundListActivity extends BaseActivity implements View.OnClickListener {
    public ArrayList<EstimateRecord> reports = null;
    public ImageView backView;
    public RecyclerView listView;
    public EstimateAdapter reportAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate_data_list);
        // Loaded once in onCreate, so records added while the screen stays open appear only after
        // it is created again.
        reports = HeartDatabase.queryAllEstimates();

        backView = (ImageView) this.findViewById(R.id.back_iv);
        listView = (RecyclerView) this.findViewById(R.id.data_list);
        reportAdapter = new EstimateAdapter(this);
        int unreadMsgCount = getSharedPreferences("account", Context.MODE_PRIVATE).getInt("unread_msg", 0);
        reportAdapter.items = reports;
        reportAdapter.headerCount = unreadMsgCount;
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Tells RecyclerView that changes to the adapter's contents do not change the list view's
        // own size.
        listView.setHasFixedSize(true);
        listView.setAdapter(reportAdapter);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_report_iv:
                startActivity(new Intent(this, UploadReportActivity.class));
                break;
            case R.id.back_iv:
                this.finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reports == null || reports.size() == 0) {
            // Shown on each resume for as long as the list is null or empty.
            Toast.makeText(this, "没有记录!", Toast.LENGTH_SHORT).show();
        }
    }
}
