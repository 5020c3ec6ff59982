/*
 * Sets up process-wide state when the app starts: it keeps a static reference to itself, opens the
 * shared SQLite database into HeartDatabase, builds the Retrofit ApiClient into ServiceHolder,
 * creates a data directory, and loads the saved account number and risk levels from preferences.
 * It also owns a main-thread Handler that receives numbered messages. Each case parses a JSON
 * reply and writes account fields to preferences or bound users into HeartDatabase. The user-info
 * case then starts a BindInfoTask on a new thread. getInstance returns null until onCreate assigns
 * instance.
 */
package com.quasafen.heartffrapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import app.artery.request.BindInfoTask;
import app.artery.request.ServiceHolder;
import app.selsarix.HeartDatabase;
import selsarix.DatabaseHelper;
import app.http.AvatarResources;
import app.http.HttpUtil;
import app.http.PrefUtils;
import app.http.ToastHelper;

import app.model.BoundUser;


import java.io.File;

import api.ApiClient;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;


public class MyApplication extends Application {

	public String pendingToken = null;
	/**
	 * Static, so any code in the process can reach the application and its public fields without a
	 * Context.
	 */
	public static MyApplication instance;
	/**
	 * Stays empty until onCreate fills it with the created directory path.
	 */
	public String appDataPath = "";
	public static MyApplication getInstance(){
		return instance;

	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public String pendingName = "";
	//当前帐户登陆时的编号
	public String userNumber = "";
	public String pendingAvatar = null;
	public String pendingPhone = null;

	/**
	 * These start at 0 and are overwritten at the end of onCreate from the preference keys
	 * userHeart, userGaoya (hypertension) and userDiya (hypotension).
	 */
	public int heartLevel = 0;		//心律失常的等级
	public int hypertensionLevel = 0;//高血压
	public int hypotensionLevel = 0;//低血压

	//获取应用数据保存的路径
	public String getAppDataPath(){
		return appDataPath;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {

		super.onCreate();
		// This must come first, because later in onCreate getInstance() is called to reach
		// preferences; moving it below those reads would cause a NullPointerException.
		instance = this;

		// 设置不做检测的 VM 策略，允许共享 file:// URI
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		// This changes only the builder, which is not built again, so the installed VM policy
		// stays without checks.
		builder.detectFileUriExposure();

		// This value is read from preferences again in case 109 before BindInfoTask starts.
		userNumber = PrefUtils.getString(getApplicationContext(),
				"account", "number");

		// The handler is created on the thread running onCreate, so it handles messages there; any
		// exception escaping a case is caught by the outer try and only printed.
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch(msg.what){
						// Expects a reply shaped like {"code":200,"message":{...}}. A non-200 code
						// or bad JSON shows the error toast and returns early, so BindInfoTask
						// never starts. A null message or null id skips the saving but still
						// starts the task.
						case 109: {
							String data = msg.obj.toString();
							Log.i("heartffrapp_log", "data:" + data);

							int code = 0;
							int userLever = 0;
							int userId = 0;
							int defaultAvatar = 0;
							String nickName = "";
							String username = "";

							boolean admin = false;
							try {
								JSONObject json = new JSONObject(data);
								code = json.getInt("code");
								if (code == 200) {
									if (!json.isNull("message")) {
										JSONObject message = json
												.getJSONObject("message");

										if (!message.isNull("id")) {
											// Every get here throws JSONException when its key is
											// missing; the catch below then shows the toast and
											// returns, and none of the four puts run.
											admin = message.getBoolean("admin");
											userLever = message
													.getInt("user_lever");
											userId = message.getInt("id");

											defaultAvatar = message.getInt("default_avatar");
											nickName = message.getString("nickname");
											username = message.getString("username");

											//现将当前用户保存下来
											PrefUtils.putInt(
													getApplicationContext(), "account", "id", userId);
											PrefUtils.putString(
													getApplicationContext(), "account", "name", nickName);
											PrefUtils.putInt(
													getApplicationContext(), "account", "user_lever", userLever);
											PrefUtils.putInt(
													getApplicationContext(), "account", "def_pic", defaultAvatar);
										}
									}
								} else {
									//请求失败时提示错误信息
									ToastHelper.show(getApplicationContext(), R.string.get_user_info_error_info);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastHelper.show(getApplicationContext(), R.string.get_user_info_error_info);
								return;
							}

							// The number comes from preferences, not from this reply, which never
							// writes the "number" key.
							userNumber = PrefUtils.getString(
									getApplicationContext(), "account", "number");
							Log.i("heartffrapp_log", "GET_USER_INFO,user_number:");
							// The network work runs off the main thread, and the task is given
							// this handler.
							new Thread(new BindInfoTask(userNumber, messageHandler)).start();

							break;
						}

						// Shows the same error toast as a failed 109 reply; the text in msg.obj is
						// read but not shown.
						case 110:
							String info = msg.obj.toString();

							ToastHelper.show(getApplicationContext(), R.string.get_user_info_error_info);
							break;

						// Expects {"code":200,"message":{"code":0,"message":[...]}}; each array
						// element is stored as a BoundUser with 1 as its fourth argument.
						case 163:

							try{
								String result = msg.obj.toString();

								int code = 0;
								JSONObject message = null;
								JSONArray data = null;

								try {
									JSONObject json = new JSONObject(result);
									// This return leaves handleMessage entirely, not just the
									// switch case.
									if (json.getInt("code") != 200) {
										return;
									}
									if (!json.isNull("message")) {
										message = json.getJSONObject("message");
										if(!message.isNull("code")) {
											code = message.getInt("code");
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								Log.i("----------http---------", "message:" + message);
								Log.i("----------http---------", "errorData:" + code);

								// An absent inner code keeps its default of 0 and so counts as
								// success.
								if(code == 0) {
									data = message.getJSONArray("message");

									for(int i = 0; data != null && i < data.length(); i ++) {
										JSONObject temp = data.getJSONObject(i);
										String boundUserNumber = temp.getString("number");
										String boundUserName = temp.getString("username");
										String nickname = temp.getString("nickname");
										String bindNickname = temp.getString("bind_nickname");

										int defaultAvatar = temp.getInt("default_avatar");
										boolean isUserInfo = temp.getBoolean("is_user_info");
										boolean isRiskData = temp.getBoolean("is_risk_date");
										boolean isHealthMonitorData = temp.getBoolean("is_health_monitor_date");
										// If one element throws, control jumps to the catch below,
										// so the elements before it stay inserted and the rest are
										// skipped.
										HeartDatabase.insertBindUser(
												new BoundUser(boundUserNumber, nickname, bindNickname,
														1, defaultAvatar, null, null,
														isUserInfo, isRiskData, isHealthMonitorData));
									}
								}

								Log.i("heartffrapp_log", "GET_BOUND_USER_LIST,data:"+result);
							} catch(Exception e){
								e.printStackTrace();
							}
							break;

						// The parsing matches case 163; the only differences are the 0 passed as
						// the fourth BoundUser argument and the log text.
						case 161:

							try {
								String result = msg.obj.toString();

								int code = 0;
								JSONObject message = null;
								JSONArray data = null;

								try {
									JSONObject json = new JSONObject(result);
									if (json.getInt("code") != 200) {
										return;
									}
									if (!json.isNull("message")) {
										message = json.getJSONObject("message");
										if(!message.isNull("code")) {
											code = message.getInt("code");
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								Log.i("----------http---------", "message:" + message);
								Log.i("----------http---------", "errorData:" + code);

								if(code == 0) {
									data = message.getJSONArray("message");

									for(int i = 0; data != null && i < data.length(); i ++) {
										JSONObject temp = data.getJSONObject(i);
										String boundUserNumber = temp.getString("number");
										String boundUserName = temp.getString("username");
										String nickname = temp.getString("nickname");
										String bindNickname = temp.getString("bind_nickname");

										int defaultAvatar = temp.getInt("default_avatar");
										boolean isUserInfo = temp.getBoolean("is_user_info");
										boolean isRiskData = temp.getBoolean("is_risk_date");
										boolean isHealthMonitorData = temp.getBoolean("is_health_monitor_date");
										HeartDatabase.insertBindUser(
												new BoundUser(boundUserNumber, nickname, bindNickname,
														0, defaultAvatar, null, null,
														isUserInfo, isRiskData, isHealthMonitorData));
									}
								}

								Log.i("heartffrapp_log", "GET_BIND_USER_LIST,data:"+result);
							} catch(Exception e){
								e.printStackTrace();
							}
							break;
						default:
							break;
					}
				} catch(Exception e){
					e.printStackTrace();
				}

			}
		};

		//初始化数据库的操作
		Log.i("heartffrapp_db", "open DB");
		// Writable access is tried first; on SQLiteException the read-only handle is stored
		// instead, so later writes through HeartDatabase.database may fail.
		DatabaseHelper operHelper = new DatabaseHelper(this.getApplicationContext());
		try {
			//创建数据库或打开数据库
			HeartDatabase.database = operHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			HeartDatabase.database = operHelper.getReadableDatabase();
		}

		String baseUrl = "http://203.0.113.10:8080/ArteryAPI/";
		// 此处配置retrofit
		ServiceHolder.client = new Retrofit.Builder()
				.baseUrl(HttpUtil.url(baseUrl))
				.addConverterFactory(GsonConverterFactory.create(new Gson()))
				.client(new OkHttpClient.Builder().build())
				.build()
				.create(ApiClient.class);

		//程序的俩级数据储存地址
		String fileRootPath = "";
		// Uses the cache directory when there is no external storage, otherwise the app-specific
		// external files directory; adding "" turns the File into its path string.
		if(!AvatarResources.hasExternalStorage())
			fileRootPath = getCacheDir() +"";
		else
			fileRootPath = getExternalFilesDir(null)+"";
		String appDataPath = fileRootPath + File.separator + "artery";
		File dirFile = new File(appDataPath);
		//如果目录不存在，就创建新目录
		if(!dirFile.exists()){
			// mkdir creates only the final artery directory, not any missing parents.
			dirFile.mkdir();
		}
		//将当前的数据保存在本地。
		PrefUtils.putString(getApplicationContext(), "account", "app_data_path", appDataPath);
		// The local variable of the same name shadows the field, so this. is needed to store the
		// path.
		this.appDataPath = appDataPath;

		// instance is already this here, so these reads and the assignments below go through the
		// same object.
		int heartLevel = PrefUtils.getInt(MyApplication.getInstance()
				.getApplicationContext(), "account", "userHeart");

		int hypotensionLevel = PrefUtils.getInt(
				MyApplication.getInstance().getApplicationContext(), "account", "userDiya");

		int hypertensionLevel = PrefUtils.getInt(
				MyApplication.getInstance().getApplicationContext(), "account", "userGaoya");

		instance.heartLevel = heartLevel;
		instance.hypotensionLevel = hypotensionLevel;
		instance.hypertensionLevel = hypertensionLevel;
	}

	public Handler messageHandler;
}
