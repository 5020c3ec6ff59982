/*
 * Runs a background Android service that keeps one MQTT connection open for the signed-in account
 * and turns incoming JSON messages into database changes, screens and events. onStartCommand
 * creates the handler, records the running instance and calls initMqtt. initMqtt builds the client
 * id, client, options and last-will message, then calls reconnect to start an asynchronous
 * connect. On success the listener subscribes to "mqtt" plus the account number; on failure or a
 * lost connection, a retry is posted after a delay. Each arriving message goes to doAction, which
 * branches on its msgType, and is then answered on ARRIVED_TOPIC.
 */
package com.quasafen.heartffrapp.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.artery.request.UpdateRebindTask;
import app.http.HttpUtil;
import event.RefreshEvent;
import app.selsarix.HeartDatabase;
import app.http.PrefUtils;
import app.http.ToastHelper;
import app.model.BoundUser;
import app.mqtt.FingerprintBuilder;
import app.mqtt.ReconnectRunnable;

import com.quasafen.heartffrapp.MyApplication;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ShowBindRequestInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

/**
 * The class is its own Handler.Callback, so messages sent to the handler created in onStartCommand
 * end up in handleMessage on the thread that started the service.
 */
public class MyMqttService extends Service implements Handler.Callback {
    private static final String PUBLISH_TOPIC="mqtt";
    public static String ARRIVED_TOPIC="message_arrived";
    public static String accountNumber;
    /**
     * All connection state is static, so every instance of the service shares one client, one
     * topic and one account number. initMqtt and the connect listener both recompute this topic
     * once the account number has been read.
     */
    public static String publishTopic= PUBLISH_TOPIC+ accountNumber;
    public static String clientId;

    public static boolean initialized=false;

    /**
     * Stays null until initMqtt finds an account number, and is set back to null in onDestroy.
     * Every use either checks for null or runs only after a successful init.
     */
    public static MqttAsyncClient mqttClient;
    /**
     * Used by doAction to publish acknowledgements, so it must be set before any message can
     * arrive; onStartCommand sets it before calling initMqtt.
     */
    public static MyMqttService runningService=null;
    public Handler handler;

    /**
     * Publishes at QoS 2 (exactly once) and not retained, with the content encoded in the platform
     * default charset. When no client exists yet, the call silently does nothing, and a publish
     * failure is only printed.
     */
    public void publish(String topicName,String content){
        try {
            boolean retained=false;
            if(mqttClient!=null)
                mqttClient.publish(topicName, content.getBytes(),2,retained);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    public MqttConnectOptions connectOptions;
    public final String tag="MyMqttService";

    public String userName = "admin";
    public String password = "YOUR_MQTT_PASSWORD";

    public IMqttActionListener connectListener= new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // Runs on every successful connect, including each one made by reconnect. This is why
            // the subscription is redone here: with a clean session set, the broker keeps no
            // subscriptions across connections.
            Log.d(tag, "连接成功 ");
            try {
                // This logs the topic as it was before the refresh below, not the one that will be
                // subscribed to.
                Log.i(tag,"PUBLISH_TOPIC："+ publishTopic);
                accountNumber =
                        PrefUtils.getString(getApplicationContext(), "account", "number");
                // Without a stored account number there is no topic to listen on, so the client
                // stays connected but unsubscribed.
                if(accountNumber ==null || accountNumber.isEmpty())
                    return;
                Log.e(tag,"MyMqttService,init:"+accountNumber);
                Log.e(tag,"MyMqttService,mqtt_id.isEmpty:"+accountNumber.isEmpty());
                publishTopic=PUBLISH_TOPIC+ accountNumber;

                if (mqttClient != null) {
                    // QoS 2 matches the level used for publishing. For example, account number
                    // 12345 subscribes to "mqtt12345".
                    mqttClient.subscribe(publishTopic,2);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken asyntoken, Throwable exception) {
            exception.printStackTrace();
            Log.e(tag, "连接失败 ");
            // Uses the instance handler, so onStartCommand must create the handler before initMqtt
            // can fail. This retry is cancelled by removeCallbacksAndMessages in onDestroy.
            handler.postDelayed(new ReconnectRunnable(MyMqttService.this), 10 * 1000);
        }
    };

    /**
     * Does nothing when there is no client or it is already connected, so repeated calls from
     * timers and from connectionLost cannot start overlapping connects.
     */
    public final void reconnect() {
        if(mqttClient!=null && !mqttClient.isConnected()){
            boolean doConnect = true;
            ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission") NetworkInfo info = manager.getActiveNetworkInfo();
            // The connect is attempted only when the system reports an active, available network.
            // Otherwise a retry is scheduled 3 seconds later on the main looper.
            if (info != null && info.isAvailable()) {
                String name = info.getTypeName();
                Log.i(tag, "当前网络名称：" + name);
                doConnect = true;
            } else {

                Log.i(tag, "没有可用网络");

                doConnect = false;

                // Retries here use new main-looper Handler instances, not the service's own
                // handler, so onDestroy's removeCallbacksAndMessages does not cancel them.
                Handler autoReconnect =new Handler(Looper.getMainLooper());
                autoReconnect.postDelayed(new ReconnectRunnable(this),3000);
            }
            if (doConnect) {
                try {
                    //Start a new async connect attempt
                    Log.i(tag, "doClientConnection");
                    // The connect is asynchronous: the result arrives later in connectListener,
                    // and this call returns at once.
                    mqttClient.connect(connectOptions, null, connectListener);
                } catch (MqttException ex) {
                    ex.printStackTrace();

                    Handler autoReconnect = new Handler(Looper.getMainLooper());
                    // An exception thrown synchronously by connect is retried by calling reconnect
                    // again after 10 seconds. The retry becomes a no-op if the client has
                    // connected or been cleared by then.
                    autoReconnect.postDelayed(new Runnable() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void run() {
                            reconnect();
                        }
                    }, 10 * 1000);
                }
            }
        }
    }

    public MyMqttService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public MqttCallback messageListener= new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            Log.i(tag, "连接断开 ");
            // The loss is retried at once. If the network is down, reconnect falls back to its own
            // 3-second polling.
            reconnect();
        }
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            try {
                // Only JSONException is caught, so a malformed payload still lets the arrival
                // acknowledgement below be published.
                doAction(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean retained=false;
            try {
                // Every arriving message is acknowledged on the fixed ARRIVED_TOPIC with QoS 2,
                // whether or not doAction recognised it.
                mqttClient.publish(ARRIVED_TOPIC, "message arrived".getBytes(),2,retained);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };

    public final void doAction(MqttMessage message) throws JSONException {
        // This substring test skips parsing of payloads that cannot carry a type. A payload that
        // contains the text but is not valid JSON still throws JSONException from the constructor
        // below.
        if(!message.toString().contains("msgType")){
            Log.e(tag,"doAction,忽略");
            return;
        }
        JSONObject dataJson = new JSONObject(message.toString());
        String msgType=null;
        if (!dataJson.isNull("msgType")) {
            msgType = dataJson.getString("msgType");
        }
        Log.e(tag,"doAction:"+msgType);


        // A JSON null or a missing msgType leaves msgType null, and the empty branch ignores the
        // message, as it does any type not listed.
        if(msgType==null ){
        }else if(msgType.equals("requestBindUser")){
            // 收到对方的绑定请求，把收到的消息存入数据库，并打开绑定请求页面
            final String bindNumber = dataJson.getString("bind_number");
            // Each getString and getInt throws JSONException if its key is missing. That aborts
            // the branch before the database insert, so no partial row is written.
            final String bindName = dataJson.getString("bind_name");
            final String location = dataJson.getString("location");
            final String bindNotes = dataJson.getString("bind_notes");
            final int bind_pic = dataJson.getInt("bind_pic");

            Log.i("heartffrapp_db", "insertBindMsgNode");
            ContentValues values = new ContentValues();
            values.put("bind_name", bindName);
            values.put("bind_notes", bindNotes);
            values.put("bind_number", bindNumber);
            values.put("bind_pic", bind_pic);
            values.put("bind_city", location);

            // The returned row id is narrowed to int and passed to the activity as "id".
            final int id = (int) HeartDatabase.database.insert("t_bind_msg", null, values);
            Log.e(tag, "startShowBindRequestInfoActivity");
            Intent intent = new Intent(getApplicationContext(), ShowBindRequestInfoActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("bind_number", bindNumber);
            intent.putExtra("bind_name", bindName);
            intent.putExtra("bind_notes", bindNotes);
            intent.putExtra("pic_id", bind_pic);
            intent.putExtra("location", location);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
            // context, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent); // 启动Activity
        }else if(msgType.equals("requestBindUserAck")){
            final String bindNumber = dataJson.getString("bind_number");
            final String userNumber = dataJson.getString("user_number");
            final String userName = dataJson.getString("user_nameA");
            final String bindNotes = dataJson.getString("user_notesA");
            final String location = dataJson.getString("location");
            final int state = dataJson.getInt("state");
            final int result = dataJson.getInt("result");
            final boolean user_info_flag = dataJson.getBoolean("user_info_flag");
            final boolean estimate_flag = dataJson.getBoolean("risk_date_flag");
            final boolean heart_monitor_flag = dataJson.getBoolean("monitor_date_flag");

            // The result is picked from two fields. result 0 with state 1 stores the bound user
            // and reports success. result 0 with any other state keeps this refusal text. Any
            // nonzero result shows a toast and reports a plain failure.
            String resultStr = "绑定失败，对方已拒绝!";
            if (result == 0){
                if (state == 1) {
                    BoundUser bindUser = new BoundUser(bindNumber, userName, bindNotes, 0, 0, null, null,
                            user_info_flag, estimate_flag, heart_monitor_flag, true);

                    HeartDatabase.insertBindUser(bindUser);
                    resultStr = "绑定成功!";
                }
            } else{
                ToastHelper.show(getApplicationContext(), R.string.set_bind_state_error_info);
                resultStr = "绑定失败";
            }
            // The event is posted in every case, so subscribers refresh their bound-user list
            // whether binding succeeded or not.
            RefreshEvent event = new RefreshEvent("refresh_band_user",resultStr);
            EventBus.getDefault().post(event);

        }else if(msgType.equals("modifyUserPermission")){
            // 对方请求修改权限

            final String selfNumber = dataJson.getString("selfNumber");
            // The incoming bindNumber names the peer. It is sent back in the ack below so the peer
            // can find its own record.
            final String oppositeNumber = dataJson.getString("bindNumber");
            final boolean user_info_flag = dataJson.getBoolean("user_info_flag");
            final boolean estimate_flag = dataJson.getBoolean("estimate_flag");
            final boolean heart_monitor_flag = dataJson.getBoolean("heart_monitor_flag");
            BoundUser bindUser = HeartDatabase.queryBindUserByNumber(selfNumber); // 找到本地对应的绑定信息
            // An id of -1 means no local binding was found for selfNumber, so nothing is updated
            // and no ack is sent.
            if(bindUser.id != -1) {
                // The B flags are changed here, while the ack handler changes the non-B flags.
                // This keeps the two directions of a binding's permissions in separate fields.
                bindUser.userInfoFlagB = user_info_flag;
                bindUser.riskFlagB = estimate_flag;
                bindUser.monitorFlagB = heart_monitor_flag;
                HeartDatabase.updateBindUser(bindUser);

                // 修改成功，通知对方
                JSONObject ackJson = new JSONObject();
                ackJson.put("msgType", "modifyUserPermissionAck");
                ackJson.put("bindNumber", oppositeNumber);
                ackJson.put("user_info_flag", user_info_flag);
                ackJson.put("estimate_flag", estimate_flag);
                ackJson.put("heart_monitor_flag", heart_monitor_flag);
                // The ack goes to the topic built from selfNumber; for example, selfNumber 555
                // publishes to "mqtt555".
                runningService.publish(PUBLISH_TOPIC + selfNumber, ackJson.toString());
            }
        }else if (msgType.equals("deleteBindUser")){
            // 解绑 --> 对方删除本地绑定关系
            final String selfNumber = dataJson.getString("bindNumber");
            final String oppositeNumber = dataJson.getString("number");
            // Records are removed by the peer's number, in a fixed order. If one delete throws,
            // the later ones do not run.
            HeartDatabase.deleteBindUserByNumber(oppositeNumber);
            HeartDatabase.deleteReportsByNumber(oppositeNumber);
            HeartDatabase.deleteReportPicsByNumber(oppositeNumber);
            HeartDatabase.deleteRecordsByNumber(oppositeNumber);
            HeartDatabase.deleteCtaByNumber(oppositeNumber);
            HeartDatabase.deleteEstimatesByNumber(oppositeNumber);

        } else if(msgType.equals("modifyUserPermissionAck")){
            // 收到对方修改后的权限信息，更新数据库，并向服务器提交更新
            final String oppositeNumber = dataJson.getString("bindNumber");
            final boolean user_info_flag = dataJson.getBoolean("user_info_flag");
            final boolean estimate_flag = dataJson.getBoolean("estimate_flag");
            final boolean heart_monitor_flag = dataJson.getBoolean("heart_monitor_flag");
            BoundUser doctorBindUser = HeartDatabase.queryBindUserByNumber(oppositeNumber); // 找到本地对应的绑定信息
            if(doctorBindUser.id != -1) {
                doctorBindUser.userInfoFlag = user_info_flag;
                doctorBindUser.riskFlag = estimate_flag;
                doctorBindUser.monitorFlag = heart_monitor_flag;
                HeartDatabase.updateBindUser(doctorBindUser);

                // The account number is read from preferences again here instead of the static
                // field, and is sent to the server task together with the new flags.
                String doctorNumber = PrefUtils.getString(getApplicationContext(),"account", "number");
                Handler handler = MyApplication.instance.messageHandler;
                // The server update runs on its own thread so that no network work runs on the
                // handler or MQTT thread. Its result is delivered to the application's
                // messageHandler.
                new Thread(new UpdateRebindTask(doctorNumber, oppositeNumber, doctorBindUser.name, user_info_flag, estimate_flag, heart_monitor_flag, handler)).start();

            }
        }else if ( msgType.equals("userUnregeditMsg")){
            // 解绑 --> 对方删除本地绑定关系
            final String selfNumber = dataJson.getString("bindNumber");
            // Same cleanup as deleteBindUser. bindNumber must still be present, because getString
            // throws before any delete runs.
            final String oppositeNumber = dataJson.getString("number");
            HeartDatabase.deleteBindUserByNumber(oppositeNumber);
            HeartDatabase.deleteReportsByNumber(oppositeNumber);
            HeartDatabase.deleteReportPicsByNumber(oppositeNumber);
            HeartDatabase.deleteRecordsByNumber(oppositeNumber);
            HeartDatabase.deleteCtaByNumber(oppositeNumber);
            HeartDatabase.deleteEstimatesByNumber(oppositeNumber);
        }
    }

    @SuppressLint("LongLogTag")
    public final void initMqtt() throws MqttException{
        accountNumber =
                getSharedPreferences("account",MODE_PRIVATE).getString("number","");
        if(accountNumber ==null || accountNumber.isEmpty())
            return;
        Log.e(tag,"MyMqttService,init:"+accountNumber);
        Log.e(tag,"MyMqttService,mqtt_id.isEmpty:"+accountNumber.isEmpty());
        publishTopic=PUBLISH_TOPIC+ accountNumber;

        // client id: "mqtt" + account number + digits derived from the device build fields
        StringBuilder mqttId = new StringBuilder();
        mqttId.append("35");
        FingerprintBuilder.appendLengthMod(Build.BOARD, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.BRAND, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.CPU_ABI, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.DEVICE, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.DISPLAY, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.HOST, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.ID, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.MANUFACTURER, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.MODEL, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.PRODUCT, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.TAGS, 10, mqttId);
        FingerprintBuilder.appendLengthMod(Build.TYPE, 10, mqttId);
        // The final digit comes from Build.USER's length mod 10, followed by a literal "1". For
        // example, a user string of length 7 appends "71".
        clientId =PUBLISH_TOPIC+ accountNumber +(mqttId.append(Build.USER.length() % 10).toString()+"1");

        // The broker address passes through HttpUtil.url before use. MemoryPersistence keeps
        // in-flight QoS state in memory only, so it is lost when the process dies.
        mqttClient = new MqttAsyncClient(HttpUtil.url("tcp://203.0.113.10:1883"), clientId, new MemoryPersistence());
        // The callback is set before the first connect, so no message or connection loss can
        // arrive unhandled.
        mqttClient.setCallback(messageListener);

        // mqtt连接选项类
        connectOptions = new MqttConnectOptions();
        //是否清理session
        connectOptions.setCleanSession(true);
        // The connect timeout is 10 seconds. A 60-second keep-alive lets the broker detect a dead
        // link and publish the will message.
        connectOptions.setConnectionTimeout(10);
        connectOptions.setKeepAliveInterval(60);
        connectOptions.setUserName(userName);
        connectOptions.setPassword(password.toCharArray().clone());

        String mqtt_init_info="";
        // The will payload is a one-field JSON object, for example
        // {"terminal_uid":"mqtt12345..."}. The broker sends it to the account topic if the client
        // disconnects abnormally.
        mqtt_init_info=mqtt_init_info+"{"+"\"terminal_uid\":\""+clientId+"\"}";
        boolean isException=false;
        // mqtt_init_info is never empty at this point, so the will is always set.
        if(!mqtt_init_info.equals("") || !publishTopic.equals("")){
            try {
                connectOptions.setWill(publishTopic, mqtt_init_info.getBytes(), 2, false);
            } catch (Exception e) {
                isException = true;
                Log.i(tag, "Exception Occured", e);
                // A failure to set the will goes through the same path as a failed connect, so a
                // retry is posted and reconnect below is skipped.
                connectListener.onFailure(null, e);
            }
        }

        if(!isException){
            reconnect();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(tag,"onStartCommand");
        // Both conditions are checked, so a start after onDestroy, or after an init that created
        // no client, runs the setup again. Otherwise a repeated start is ignored.
        if(false==initialized || null==mqttClient) {


            // Looper.myLooper() is the main looper here, because onStartCommand runs on the main
            // thread.
            handler=new Handler(Looper.myLooper(), this);
            MyMqttService.runningService=this;
            try {
                initMqtt();
            }catch(Exception e){
                Log.e(tag,"init error:"+e);
            }
            // Set even when initMqtt threw or returned early. The null-client check above still
            // allows a later retry.
            initialized=true;
        }
        // The superclass decides the restart behaviour after the process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(tag,"onDestroy");
        if(mqttClient!=null){
            try {
                // The client is cleared only if disconnect succeeds. If disconnect throws, the
                // stale client stays in the static field.
                mqttClient.disconnect();
                mqttClient=null;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        initialized=false;

        if(null!=handler)
            handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }



    @Override
    public boolean handleMessage(Message msg) {
        Log.e(tag,"msg:"+msg.what);
        switch(msg.what){
            // Message 0 reposts itself every 3 seconds and logs the connection state until
            // onDestroy clears the handler.
            case 0:
                Log.e(tag,"mqttAndroidClient,isConnected:"+mqttClient.isConnected());
                handler.sendEmptyMessageDelayed(0, 3000);
                break;
            case 3:
                System.out.println(msg.obj.toString());
                Log.e(tag,"收到消息:"+msg.obj.toString());
                break;
            // Lets a posted MqttMessage be processed on the handler's thread, through the same
            // path as messages arriving directly.
            case 113:
                try {
                    doAction((MqttMessage)msg.obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Returning false tells the Handler the message was not fully consumed, so its own
        // handleMessage is called as well.
        return false;
    }

}
