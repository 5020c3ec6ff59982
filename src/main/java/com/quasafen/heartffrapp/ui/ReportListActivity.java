/*
 * Lists reports in a vertical RecyclerView fed by ReportAdapter. The adapter starts with null
 * items and a header count equal to the "unread_msg" value in the "account" preferences, or 0 if
 * unset. The add icon opens UploadReportActivity and the back icon closes the screen. Each time
 * the screen resumes it shows a "no records" toast.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import app.adapter.ReportAdapter;

public class ReportListActivity extends BaseActivity implements View.OnClickListener{

    public ImageView backIv;

    public ImageView addReportIv;

    public RecyclerView msgList;

    public ReportAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        backIv = (ImageView) findViewById(R.id.back_iv);
        addReportIv = (ImageView) findViewById(R.id.add_report_iv);
        msgList = (RecyclerView) findViewById(R.id.msg_list);
        adapter = new ReportAdapter(this);
        // 获取未读消息数
        SharedPreferences preferences = getSharedPreferences("account",Context.MODE_PRIVATE);
        // Defaults to 0 when the key has never been written, so in that case headerCount is 0.
        int unReadMessages = preferences.getInt("unread_msg", 0);
        adapter.items = null;
        adapter.headerCount = unReadMessages;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReportListActivity.this,LinearLayoutManager.VERTICAL,false);
        msgList.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the items need not trigger a relayout of the list itself.
        msgList.setHasFixedSize(true);
        msgList.setAdapter(adapter);
        backIv.setOnClickListener(this);
        addReportIv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display and after returning from UploadReportActivity, so
        // the toast appears each time, whatever the adapter holds.
        Toast toast=Toast.makeText(ReportListActivity.this, "没有记录!",Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_report_iv:
                startActivity(new Intent(ReportListActivity.this,UploadReportActivity.class));
                break;
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
