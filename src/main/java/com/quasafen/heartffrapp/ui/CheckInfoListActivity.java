/*
 * Lists estimate records from HeartDatabase in a vertical RecyclerView and uses the "unread_msg"
 * count saved in the "account" preferences as the adapter's header count. Each resume shows a
 * short toast, and the back icon closes the screen.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class CheckInfoListActivity extends BaseActivity implements View.OnClickListener {

    public ArrayList<EstimateRecord> checkInfos = null;
    public ImageView backButton;
    public RecyclerView dataListView;
    public EstimateAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_info_list);

        // Records are loaded only in onCreate, so entries added while this screen sits in the back
        // stack appear only after it is created again.
        checkInfos = HeartDatabase.queryAllEstimates();

        backButton = findViewById(R.id.back_iv);
        dataListView = findViewById(R.id.data_list);

        adapter = new EstimateAdapter(this);
        SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
        // Defaults to 0 when the key was never saved; it is read once here and not refreshed on
        // resume.
        int unreadMsg=sp.getInt("unread_msg",0);
        adapter.items = checkInfos;
        adapter.headerCount = unreadMsg;
        dataListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        dataListView.setHasFixedSize(true);
        dataListView.setAdapter(adapter);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown each time the screen returns to the foreground, including right after creation.
        Toast.makeText(this,"未完成!",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv: {
                finish();
            }
            break;
            case R.id.add_report_iv: {
                // Starts UploadReportActivity on top, leaving this list in the back stack.
                Intent in = new Intent(this, UploadReportActivity.class);
                startActivity(in);
            }
            break;
        }
    }
}
