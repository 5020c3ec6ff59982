/*
 * Shows a vertical RecyclerView backed by a TimelineAdapter whose items list starts empty. It sets
 * the adapter's headerCount from the unread count in the "account" preferences and closes on the
 * back icon.
 */
package com.quasafen.heartffrapp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.util.ArrayList;

import app.adapter.TimelineAdapter;
import app.model.TimelineMsg;

/**
 * 消息中心: the timeline of messages, the first "unread_msg" of them drawn as unread. No table holds
 * messages yet, so the list starts empty.
 */
public class MsgListActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public RecyclerView dataListView;
    public TimelineAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);

        backButton = findViewById(R.id.back_iv);
        dataListView = findViewById(R.id.data_list);

        adapter = new TimelineAdapter(this);
        // Reads the private "account" preferences file directly; the count is taken once here and
        // is not refreshed while the screen stays open.
        SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
        adapter.items = new ArrayList<TimelineMsg>();
        // A missing unread_msg key gives 0, so no entry is drawn as unread.
        adapter.headerCount = sp.getInt("unread_msg", 0);
        dataListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        dataListView.setAdapter(adapter);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}
