/*
 * Lists pending bind-request messages from HeartDatabase in a vertical RecyclerView with no header
 * rows. Item taps are caught by a BindRequestClickListener attached as an item touch listener. The
 * list is read again from the database on every resume, so changes made on other screens appear
 * here.
 */
package com.quasafen.heartffrapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import app.adapter.MessageAdapter;
import app.selsarix.HeartDatabase;
import app.model.BindMsg;
import app.ui.listener.BindRequestClickListener;

import java.util.ArrayList;

public class BindRequestMsgListActivity extends BaseActivity implements View.OnClickListener {

    public ArrayList<BindMsg> requestMsgs;
    public ImageView backButton;
    public RecyclerView msgListView;
    public MessageAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_request_msg_list);

        // onResume runs right after onCreate and queries again, so the first display reads the
        // database twice.
        requestMsgs = HeartDatabase.queryAllBindMsgs();
        backButton = findViewById(R.id.back_iv);
        msgListView = findViewById(R.id.msg_list);

        adapter = new MessageAdapter(this);
        adapter.items = requestMsgs;
        adapter.headerCount = 0;

        msgListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        msgListView.setHasFixedSize(true);
        msgListView.setAdapter(adapter);
        BindRequestClickListener listener = new BindRequestClickListener(this, msgListView);
        msgListView.addOnItemTouchListener(listener);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        requestMsgs = HeartDatabase.queryAllBindMsgs();
        adapter.items = requestMsgs;
        adapter.headerCount = 0;
        // A new list object has been assigned, so the whole data set is refreshed rather than
        // single items.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv: {
                finish();
            }break;
        }
    }
}
