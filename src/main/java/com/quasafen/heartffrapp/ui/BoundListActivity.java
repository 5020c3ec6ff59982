/*
 * Shows the users bound to this account, read from HeartDatabase, with a dot that marks pending
 * bind requests. The option icon and the settings text act on the user at selectedIndex and offer
 * either permission settings or deletion through a ConfirmDialog with BindNumberConfirmListener.
 * When a 161 result in handleMessage reports success, the row is removed from t_bind, the list is
 * refreshed and a deleteBindUser notice is published over MQTT. The list reloads on resume and
 * whenever an EventBus RefreshEvent with action "refresh_band_user" arrives.
 */
package com.quasafen.heartffrapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.MyMqttService;

import app.adapter.BindAdapter;
import app.adapter.LogUtils;
import app.dialog.ConfirmDialog;
import event.RefreshEvent;
import app.selsarix.HeartDatabase;
import app.http.ToastHelper;
import app.model.BindMsg;
import app.model.BoundUser;
import app.ui.listener.BindNumberConfirmListener;
import app.ui.listener.BoundListItemListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BoundListActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
    public static final int PERMISSION_ITEM_POSITION = 0;

    public ArrayList<BoundUser> boundUsers;
    public ArrayList<BindMsg> requestMsgs = null;
    public ImageView backButton;
    public RecyclerView userListView;
    public ImageView optionButton;
    public TextView settingsView;
    public RelativeLayout demoLayout;
    public RelativeLayout needDoLayout;
    public View newMsgDot;
    public BindAdapter userAdapter;
    public ConfirmDialog deleteDialog ;
    /**
     * Position of the chosen user in boundUsers, -1 when none; the option and settings actions run
     * only while it lies in 0..size-1, and the 161 handler reads it again when the reply arrives,
     * so it must still point at the same user then.
     */
    public int selectedIndex = -1;
    public Handler handler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshViewEvent(RefreshEvent event) {
        if ("refresh_band_user".equals(event.action)) {
            boundUsers = HeartDatabase.queryAllBindUsers();
            userAdapter.items = boundUsers;
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_data_list);
        boundUsers = HeartDatabase.queryAllBindUsers();
        requestMsgs = HeartDatabase.queryAllBindMsgs();

        backButton = findViewById(R.id.back_iv);
        userListView = findViewById(R.id.user_list);
        settingsView = findViewById(R.id.set_tv);
        needDoLayout = findViewById(R.id.need_do_ll);
        demoLayout = findViewById(R.id.demo_ll);
        optionButton = findViewById(R.id.option_iv);
        newMsgDot = findViewById(R.id.msg_new);

        userAdapter = new BindAdapter(this);
        userAdapter.items = boundUsers;
        userListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        userListView.setHasFixedSize(true);
        userListView.setAdapter(userAdapter);

        // The dot shows when at least one bind-request message exists; otherwise INVISIBLE hides
        // it but keeps its layout space.
        if (requestMsgs.size() > 0) {
            newMsgDot.setVisibility(View.VISIBLE);
        }else{
            newMsgDot.setVisibility(View.INVISIBLE);
        }
        BoundListItemListener boundListItemListener = new BoundListItemListener(this);
        userAdapter.listener = boundListItemListener;

        backButton.setOnClickListener(this);
        demoLayout.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        needDoLayout.setOnClickListener(this);

        // Balanced by unregister in onDestroy so EventBus does not keep a reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries repeat on each resume, so the dot and the list reflect requests handled on
        // other screens.
        requestMsgs = HeartDatabase.queryAllBindMsgs();
        if (requestMsgs.size() > 0) {
            newMsgDot.setVisibility(View.VISIBLE);
        } else {
            newMsgDot.setVisibility(View.INVISIBLE);
        }
        boundUsers = HeartDatabase.queryAllBindUsers();
        userAdapter.items = boundUsers;
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv: {
                finish();
            }
            break;
            case R.id.need_do_ll: {
                Intent in = new Intent(this, BindRequestMsgListActivity.class);
                startActivity(in);
            }
            break;
            case R.id.option_iv: {
                if (selectedIndex >= 0 && selectedIndex < boundUsers.size())
                    showOptionMenu(optionButton);
            }
            break;
            case R.id.set_tv:
                if (selectedIndex >= 0 && selectedIndex < boundUsers.size())
                    openPermissionSettings();
                break;
            case R.id.demo_ll: {
                Intent in = new Intent(this, ShowBindUserInfoActivity.class);
                // The demo entry opens the user-info screen with id 0 rather than the id of a
                // bound user.
                in.putExtra("id", 0);
                startActivity(in);
            }
            break;
        }
    }

    /**
     * Passes the chosen user's database id, not its list position; callers must first check that
     * selectedIndex is in range, as onClick does, or get throws.
     */
    public final void openPermissionSettings() {
        Intent intent = new Intent(this ,PermissionSettingActivity.class);
        intent.putExtra("id", boundUsers.get(selectedIndex).id);
        startActivity(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending messages so a late 161 reply is not handled after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("ResourceType")
    public final void showOptionMenu(final View view) {
        Log.i("heartffrapp_log", "showContextMenu");
        // The row order sets the actions handled below: index 0 opens permission settings and
        // index 1 asks to delete.
        final ArrayList<String> namesList = new ArrayList<String>();
        namesList.add("权限设置");
        namesList.add("删除");
        View popup_view = LayoutInflater.from(this).inflate(R.layout.template_option_popup, null);
        ListView pop_listView = popup_view.findViewById(R.id.opton_lv);
        pop_listView.setAdapter(new ArrayAdapter<String>(this, R.layout.my_template_option_item, R.id.template_option_tv, namesList));

        final PopupWindow optionsPopupWindow = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] mLocationView = new int[2];
        view.getLocationInWindow(mLocationView);
        // Both arrays are filled from the same view, so win_y - mLocationView[1] is 0 and the
        // offset is half the anchor's size; a 48×48 icon places the popup 24 px right of and 24 px
        // below its bottom-left corner.
        final int win_y = location[1];
        int mLinearWidth = view.getWidth();
        int mLinearHeight = view.getHeight();

        // Focusable plus outside-touchable lets a tap outside the popup, or the back key, close
        // it.
        optionsPopupWindow.setFocusable(true);
        optionsPopupWindow.setOutsideTouchable(true);

        optionsPopupWindow.update();

        pop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("heartffrapp_log", "Listoption,onItemClick");
                optionsPopupWindow.dismiss();
                if (position == PERMISSION_ITEM_POSITION) {
                    BoundListActivity.this.openPermissionSettings();
                }else if (position==1){
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(BoundListActivity.this, new BindNumberConfirmListener(BoundListActivity.this));
                    // A confirm dialog still on screen is dismissed first, so only one is shown at
                    // a time.
                    if (deleteDialog != null && deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                    deleteDialog = builder.createWithResId(R.string.ask_delete_bind_user_report_info);
                    deleteDialog.show();
                }
            }
        });
        optionsPopupWindow.showAsDropDown(view, mLinearWidth / 2, mLinearHeight / 2 + win_y - mLocationView[1]);
    }


    @Override
    public boolean handleMessage(Message msg) {
        String response;
        JSONObject messageJson = null;
        int errorCode = 0;
        // A result of 161 carries a JSON reply in msg.obj, 162 shows only the delete-failure
        // toast, and other values are ignored.
        switch (msg.what) {
            case 161:{
                response = msg.obj.toString();
                try {
                    JSONObject jObject = new JSONObject(response);
                    int code = jObject.getInt("code");
                    // Any outer code other than 200 returns at once with a failure toast; with
                    // 200, a null or absent "message" means errorCode 0, and an inner "code"
                    // becomes errorCode.
                    if (code == 200) {
                        if (jObject.isNull("message")) {
                            errorCode = 0;
                        } else {
                            messageJson = jObject.getJSONObject("message");
                            if (!messageJson.isNull("code")) {
                                errorCode = messageJson.getInt("code");
                            } else {
                                errorCode = 0;
                            }
                        }
                    } else {
                        ToastHelper.show(this, R.string.delete_bind_user_fail);
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed becomes errorCode -1 and is reported as a
                    // failed deletion.
                    errorCode = -1;
                }
                Log.i("----------http---------", "message:" + messageJson);
                Log.i("----------http---------", "errorData:" + errorCode);

                if (errorCode==0){
                    // On success the row is deleted by its _id and the whole list is read again,
                    // so the adapter items match the table.
                    BoundUser boundUser=boundUsers.get(selectedIndex);
                    String number = boundUser.number;
                    int id = boundUser.id;
                    LogUtils.log("deleteBindUserInfoId,id:", id, "heartffrapp_db");
                    HeartDatabase.database.delete("t_bind", "_id=?", new String[]{Integer.toString(id)});
                    boundUsers=HeartDatabase.queryAllBindUsers();
                    ToastHelper.show(this, R.string.delete_bind_user_ok);
                    userAdapter.items = boundUsers;
                    userAdapter.notifyDataSetChanged();
                    // Notifies the peer on topic "mqtt" plus the deleted user's number, with a
                    // body such as {"msgType":"deleteBindUser","number":A,"bindNumber":B}, where A
                    // is this account's saved number (empty if none) and B is the deleted user's
                    // number.
                    JSONObject deleteUserInfo = new JSONObject();
                    SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
                    String currentNumber = sp.getString("number", "");
                    try {
                        MyMqttService.runningService.publish("mqtt"+number, deleteUserInfo.put("msgType","deleteBindUser")
                                .put("number",currentNumber).put("bindNumber",number).toString());
                    } catch (JSONException e) {
                        // A JSONException from put is rethrown as an unchecked exception.
                        throw new RuntimeException(e);
                    }

                }else {
                    ToastHelper.show(this, R.string.delete_bind_user_fail);
                }
            }break;
            case 162:{
                ToastHelper.show(this, R.string.delete_bind_user_fail);
            }break;
        }
        return false;
    }
}
