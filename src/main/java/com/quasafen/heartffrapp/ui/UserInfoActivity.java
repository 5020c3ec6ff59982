/*
 * Shows the account's profile (name, avatar, phone number and a city taken from the device
 * location), sends edits to the server, and stores them locally once the server accepts them.
 * initView reads the stored values into the views and creates the handler that the save button
 * passes to ArteryRequests.modifyUserInfo; handleMessage parses the JSON reply and, on success,
 * writes the same values to the account preferences and closes the screen. Location work starts
 * either in onCreate, if permission is already there, or in onRequestPermissionsResult after the
 * prompt. Both paths reverse-geocode the last known position into city through updateCity and
 * register locationListener, which keeps updating city until onDestroy removes it. defaultPicIndex
 * is shared by initView, the avatar picker result and save.
 */
package com.quasafen.heartffrapp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quasafen.heartffrapp.R;
import de.hdodenhof.circleimageview.CircleImageView;

import app.artery.request.ArteryRequests;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.heart.InputUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.listener.UpdateCityClickListener;

import app.http.StatsReporter;
import app.http.PrefUtils;
import app.http.ToastHelper;
import app.http.AvatarResources;

import log.LogBuilder;
import app.dialog.PlainDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    public ImageView backImageView;
    public ImageView qrImageView;
    public TextView phoneNumberTv;
    public TextView saveTv;
    public TextView cityTv;
    public EditText nameEditText;
    public CircleImageView userNameIcon;
    public TextView choicePicTv;
    public Handler handler;
    /**
     * Latest city from reverse geocoding, shown in cityTv, sent on save and stored under location
     * on success; starts as 北京, the same fallback updateCity uses.
     */
    public String city = "北京";
    public LocationManager gpsManager;
    /**
     * Kept so that a still-showing dialog is replaced in onCreate and can be dismissed in
     * onRequestPermissionsResult.
     */
    public PlainDialog permicsionDialog;
    /**
     * Sent with every save and stored as permanent residence when the save succeeds.
     */
    public String residence = "杭州";//常驻地
    /**
     * Assigned only on the paths that have location permission; when it is non-null,
     * locationListener may be registered, which onDestroy relies on.
     */
    public LocationManager locationManager;
    /**
     * Read from the account/number preference in initView, shown in the phone field and sent with
     * each save.
     */
    public String accountNumber = "";
    /**
     * Index into AvatarResources.avatarResIds: the stored def_pic, or the one picked on the picker
     * screen.
     */
    public int defaultPicIndex = 0;


    /**
     * Only what 111 is handled: msg.obj's text is parsed as JSON, and errorData stays 0 unless an
     * inner message code says otherwise. For example, {"code":200,"message":{"code":0}} and
     * {"code":200} both count as success, {"code":200,"message":{"code":5}} fails, and text that
     * cannot be parsed sets -1 and fails. Returning false lets Handler's own handleMessage run as
     * well.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 111:
                String request = msg.obj.toString();
                int errorData = 0;
                JSONObject message = null;
                try {

                    JSONObject jsonObject = new JSONObject(request);
                    int code = jsonObject.getInt("code");
                    // A non-200 outer code shows the failure toast and returns without touching
                    // preferences.
                    if (code == 200) {
                        if (!jsonObject.isNull("message")) {
                            message = jsonObject.getJSONObject("message");
                            if (!message.isNull("code")) {
                                errorData = message.getInt("code");
                            }
                        }

                    } else {
                        ToastHelper.show(UserInfoActivity.this, R.string.user_setting_save_info_fail);
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is treated like a rejected save.
                    errorData = -1;
                }
                Log.i("----------http---------", "message:" + message);
                Log.i("----------http---------", "errorData:" + errorData);
                // Success overwrites the stored name, avatar index, residence and city with what
                // was sent, so initView shows them next time; finish then closes the screen after
                // the toast.
                if (errorData == 0) {
                    String userName = InputUtils.textOf(nameEditText);

                    PrefUtils.putInt(UserInfoActivity.this, "account", "def_pic", defaultPicIndex);
                    PrefUtils.putString(UserInfoActivity.this, "account", "permanent residence", residence);
                    PrefUtils.putString(UserInfoActivity.this, "account", "location", city);
                    PrefUtils.putString(UserInfoActivity.this, "account", "name", userName);

                    ToastHelper.show(UserInfoActivity.this, R.string.user_setting_save_info_ok);
                    finish();
                } else {
                    ToastHelper.show(UserInfoActivity.this, R.string.user_setting_save_info_fail);
                }

                break;
        }
        return false;
    }

    /**
     * Dispatches by view id; initView gives all four of these views this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                /* 点击返回按钮 */
                finish();
                break;
            case R.id.show_qr_iv:
                /* 点击二维码图标 */
                startActivity(new Intent(UserInfoActivity.this, ShowHardCodeActivity.class));
                break;
            case R.id.choice_pic:
                /* 选择用户头像 */
                startActivityForResult(new Intent(UserInfoActivity.this, ChoiceUserPicActivity.class), 1000);
                break;
            case R.id.save_tv:
                /* 点击保存按钮 */
                PrefUtils.getInt(this.getApplicationContext(), "account", "id");
                int defPic = defaultPicIndex;
                // The stored user_pic value is sent unchanged; only the avatar index reflects a
                // new pick.
                String picName = PrefUtils.getString(this.getApplicationContext(), "account", "user_pic");
                String userName = InputUtils.textOf(nameEditText);

                // The avatar index, name, city and residence come from the current screen state.
                ArteryRequests.modifyUserInfo(handler, defPic, picName, userName, accountNumber, residence, city);

                break;
            default:
                break;
        }

    }


    /**
     * initView must run before the location work, because updateCity writes to cityTv and save
     * needs the handler. If GPS is off the user is sent to the location settings, but the method
     * carries on with the permission check anyway.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        phoneNumberTv = findViewById(R.id.phoneNumber_tv);
        TextView textViewPhoneNumber = findViewById(R.id.textViewPhoneNumber);
        TextView textViewLocation = findViewById(R.id.textViewLocation);

        initView();
        gpsManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请开启GPS服务", Toast.LENGTH_LONG).show();
            // 跳转到系统设置中打开GPS
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
        // The prompt path is taken only when none of the three permissions is granted; otherwise
        // location is read right away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            long lastRequestTime = getSharedPreferences("time", Context.MODE_PRIVATE).getLong("locationPermissionTime", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            // 两天内已请求过权限时只提示，不再弹窗请求
            if (lastRequestTime != 0L && currentTimeMillis - lastRequestTime <= 172800000L) {
                ToastHelper.showText(this, getString(R.string.location_permission_ext_info));
            } else {
                // Dismisses an earlier dialog that is still showing, so only one is on screen.
                if (permicsionDialog != null && permicsionDialog.isShowing()) {
                    permicsionDialog.dismiss();
                }
                String content = getResources().getString(R.string.dialog_permission_location_txt);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                PlainDialog dialog = new PlainDialog(this, R.style.Dialog);
                View dialogView = inflater.inflate(R.layout.permission_info_dialog, null);
                dialog.setContentView(dialogView);
                // Full width, content height, pinned to the top of the screen while the system
                // permission prompt is up.
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.TOP;
                dialog.getWindow().setAttributes(attributes);
                ((TextView) dialogView.findViewById(R.id.dialog_content)).setText(content);
                permicsionDialog = dialog;
                Window window = dialog.getWindow();
                permicsionDialog.setCanceledOnTouchOutside(true);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                permicsionDialog.show();
                // Request code 123 is checked in onRequestPermissionsResult, which dismisses this
                // dialog and starts location work if access was granted.
                ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, 123);
                // Stores the request time under file time and key locationPermissionTime, the
                // names the two-day check above reads.
                PrefUtils.putLong(this, "time", "locationPermissionTime", System.currentTimeMillis());
            }
        } else {
            // This lookup uses default Criteria and only feeds getUserGeoInfo; the shown city
            // comes from the second lookup below, which uses createCriteria.
            final Criteria criteria = new Criteria();
            String provider = gpsManager.getBestProvider(criteria, true);
            // getBestProvider with enabledOnly true returns null when no enabled provider fits,
            // hence the guard before getLastKnownLocation.
            Location location = provider == null ? null : gpsManager.getLastKnownLocation(provider);
            Log.i("heartffrapp_log", "location:" + location);
            if (location != null) {
                Log.d("Lat-Lng", location.getLatitude() + "," + location.getLongitude());
                try {
                    getUserGeoInfo(location.getLatitude(), location.getLongitude());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            StatsReporter.report();
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            String provider_city = locationManager.getBestProvider(createCriteria(), true);
            Location location_city = provider_city == null ? null : locationManager.getLastKnownLocation(provider_city);
            // A null last-known location only logs, leaving city and cityTv as they were until an
            // update arrives.
            updateCity(location_city);
            // Updates arrive at most every 5000 ms and only after the device moves at least 8
            // metres. Each one re-runs updateCity. With location off there is no provider to ask.
            if (provider_city != null) locationManager.requestLocationUpdates(provider_city, 5000, 8, locationListener);
        }
    }

    /**
     * Fills the views from the account preferences and wires the click listeners. The handler is
     * built on the calling thread's looper, so when this runs from onCreate, save replies arrive
     * on the UI thread.
     */
    private void initView() {
        accountNumber = PrefUtils.getString(this.getApplicationContext(), "account", "number");
        phoneNumberTv.setText(accountNumber);

        backImageView = findViewById(R.id.back_iv);
        qrImageView = findViewById(R.id.show_qr_iv);
        saveTv = findViewById(R.id.save_tv);
        cityTv = findViewById(R.id.updateCity_tv);
        nameEditText = findViewById(R.id.name_et);
        userNameIcon = findViewById(R.id.user_name_icon);
        choicePicTv = findViewById(R.id.choice_pic);

        //获取用户上次修改内容
        String userName = PrefUtils.getString(this.getApplicationContext(), "account", "name");
        Log.d("heartffrapp_log", LogBuilder.begin("viewInit,1userName:").append(userName.isEmpty()).toString());
        // The stored name is shown only when it is non-empty; otherwise the field keeps its
        // inflated content.
        if (!userName.isEmpty() && !userName.equals("")) {
            Log.d("heartffrapp_log", "viewInit,2userName:");
            nameEditText.setText(userName);
        }
        Log.d("heartffrapp_log", "viewInit,3userName:");
        //获取用户头像
        String userPic1 = getSharedPreferences("account", Context.MODE_PRIVATE).getString("user_pic", "");
        // A stored -1 is clamped to 0 below so it can index avatarResIds.
        int defaultPic = getSharedPreferences("account", Context.MODE_PRIVATE).getInt("def_pic", 0);
        if (defaultPic == -1) {
            defaultPic = 0;
        }
        defaultPicIndex = defaultPic;
        if (userPic1 == null || userPic1.isEmpty()) {
            userNameIcon.setImageResource(AvatarResources.avatarResIds[defaultPic]);
        }
        qrImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        choicePicTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        cityTv.setOnClickListener(new UpdateCityClickListener(this));
        handler = new Handler(Looper.myLooper(), this);
    }

    /**
     * Unregistering matters because locationListener is an inner object tied to this activity and
     * would otherwise keep calling updateCity after the screen closes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止定位更新
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Registered on both granted paths. Every callback goes through updateCity; a disabled
     * provider passes null, which only logs.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateCity(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            // Without fine or coarse permission, getLastKnownLocation would throw
            // SecurityException, so the event is ignored.
            if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            updateCity(location);
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            updateCity(null);
        }
    };

    /**
     * Reverse-geocodes one position into city and shows it in cityTv. city is reset to 北京 first,
     * so an empty geocoder result, or any exception such as an IOException from the geocoder
     * service, leaves 北京; otherwise city takes the first address's locality. The address lines are
     * joined only for the log, and a null location changes nothing.
     */
    public void updateCity(Location mCurrentLocation) {
        if (mCurrentLocation != null) {
            double lati = mCurrentLocation.getLatitude();
            double longi = mCurrentLocation.getLongitude();
            try {
                city = "北京"; // 默认
                List<Address> result = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(lati, longi, 1);
                StringBuilder mBuilder = new StringBuilder();
                if (result.size() > 0) {
                    Address address = result.get(0);
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        mBuilder.append(address.getAddressLine(i)).append("\n");
                    }
                    mBuilder.append(address.getLocality()).append("\n");
                    Log.i("heartffrapp_log", "getAddressbyGeoPoint,loc info:" + mBuilder.toString());
                    city = address.getLocality();
                }
            } catch (Exception e) {
                e.printStackTrace();
                city = "北京"; // 定位失败或发生异常，则也默认为北京
            }
            cityTv.setText(city);
            Log.i("heartffrapp_log", "city:" + city);
        } else {
            Log.i("heartffrapp_log", "无法获得city");
        }
    }

    /**
     * Requested together under code 123; background location is part of the same request.
     */
    public static String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};


    /**
     * Only a successful result for code 1000 is used. The picked index goes into defaultPicIndex
     * and the icon at once; for example, ID 4 shows avatarResIds[4] and the next save sends 4.
     * Preferences change only after that save succeeds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // A result without a pick (-1) keeps the current avatar.
            int picked = data.getIntExtra("ID", -1);
            if (picked >= 0) {
                defaultPicIndex = picked;
                userNameIcon.setImageResource(AvatarResources.avatarResIds[ defaultPicIndex ]);
            }
        }
    }



    /**
     * The explanation dialog is dismissed for any result. For code 123, either fine or coarse
     * permission is enough, and the rest repeats the granted branch of onCreate, including
     * registering locationListener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (permicsionDialog != null) {
            permicsionDialog.dismiss();
        }

        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "需要位置权限以获取当前城市信息", Toast.LENGTH_SHORT).show();
            } else {
                final Criteria criteria = new Criteria();
                String provider = gpsManager.getBestProvider(criteria, true);
                Location location = provider == null ? null : gpsManager.getLastKnownLocation(provider);
                Log.i("heartffrapp_log", "location:" + location);
                if (location != null) {
                    Log.d("Lat-Lng", location.getLatitude() + "," + location.getLongitude());
                    try {
                        getUserGeoInfo(location.getLatitude(), location.getLongitude());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                StatsReporter.report();
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                String provider_city = locationManager.getBestProvider(createCriteria(), true);
                Location location_city = provider_city == null ? null : locationManager.getLastKnownLocation(provider_city);
                updateCity(location_city);
                if (provider_city != null) locationManager.requestLocationUpdates(provider_city, 5000, 8, locationListener);
            }
        }
    }


    /**
     * Coarse accuracy and low power, with no cost, speed, bearing or altitude required; both city
     * lookups use it, so getBestProvider is not restricted to high-accuracy providers.
     */
    public final Criteria createCriteria() {
        Criteria criteria = new Criteria();

        // Accuracy
        criteria.setAccuracy(android.location.Criteria.ACCURACY_COARSE);//低精度
        criteria.setSpeedRequired(false);// 速度
        criteria.setCostAllowed(false);//花费
        criteria.setBearingRequired(false);//方向，设置是否需要得到设备当前方向的能力。
        criteria.setAltitudeRequired(false);// 海拔信息，设置是否需要得到设备海拔高度的能力
        criteria.setPowerRequirement(android.location.Criteria.POWER_LOW);// 设置对电源的开销

        return criteria;
    }


    /**
     * Asks for at most one address when a geocoder is present on the device; city and the views
     * are left unchanged here. An IOException from the lookup propagates to the callers, which
     * print it.
     */
    public void getUserGeoInfo(double lati, double longi) throws IOException {
        Log.i("heartffrapp_log", "getUserGeoInfo");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());//此处获取的是手机默认语言设置
        if (Geocoder.isPresent()) {
            List<Address> addresses = geocoder.getFromLocation(lati,longi, 1);
            if(addresses.size() > 0){
            }
        }
    }

}
