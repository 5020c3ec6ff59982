/*
 * Copies a bound user's server data into the local HeartDatabase through a chain of requests. The
 * steps are: report page count, report pages with their picture and voice rows, picture downloads,
 * audio downloads, estimate page count and pages, current location, CTA records, and a final
 * message 1000. Each reply arrives on the single handler, whose case stores the data and sends at
 * most one next request with the same handler, so one step is in flight at a time. Page counters,
 * download indexes and pending lists are fields that the cases read and advance between messages,
 * and onStartCommand resets most of them before a run. Parse errors, a bad status in some replies
 * and the codes grouped at the top of the switch end the run through sendFailMsg, while the CTA
 * step calls sendCompleteMsg; both lead to case 1000, which clears the static isRunning flag and
 * stops the service.
 */
package com.quasafen.heartffrapp.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quasafen.heartffrapp.MyApplication;

import date.DateUtils;

import model.AudioRecord2;
import app.model.BoundUser;
import app.model.EstimateRecord;
import model.PicRecord;
import model.Report;

import app.artery.request.ArteryRequests;
import app.artery.request.BindReportCountTask;

import app.selsarix.HeartDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.AvatarResources;
import app.http.BitmapUtils;
import app.http.PrefUtils;

import org.greenrobot.eventbus.EventBus;

import event.RefreshEvent;

public class GetBindUserDataService extends Service {
    /**
     * Read from preferences in onStartCommand and sent with every request of the run.
     */
    public String accountNumber;
    /**
     * The bound user's number from the intent extra bind_number; it keys every row written here
     * and selects the pictures and audios gathered for download.
     */
    public String bindNumber;

    /**
     * Static, so every instance shares it: set when a run starts, cleared by case 1000 and
     * onDestroy, and a start that arrives while it is true begins nothing new.
     */
    public static boolean isRunning = false;
    /**
     * 1-based page of reports to request next; case 155 advances it after each page, and the
     * report step ends once it passes totalReportPage.
     */
    public int curReportPage = 1;
    public int totalReportPage = 0;
    /**
     * The same paging for estimate records, driven by cases 149 and 151.
     */
    public int curEstimatePage = 1;
    public int totalEstimatePage = 0;

    /**
     * Size of pendingPics and the index of the picture whose download is in flight; case 139
     * advances picIndex after each file.
     */
    public int totalPicCount = 0;
    public int picIndex = 0;
    /**
     * The same pair for pendingAudios, advanced by case 167.
     */
    public int totalAudioCount = 0;
    public  int audioIndex = 0;

    /**
     * Built once, after the last report page: pictures whose picUri is still null, and all audio
     * records of the bound user.
     */
    public ArrayList<PicRecord> pendingPics;
    public ArrayList<AudioRecord2> pendingAudios;

    //处理子线程发送的消息
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // The Handler was built without a looper, so this runs on the looper of the thread that
        // created the service; replies are handled one at a time there, which lets the cases share
        // the fields without locking.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("heartffrapp_log", "GetBindUserDataService，msg.what:" + msg.what);

            switch (msg.what) {
                // All of these reply codes are treated as failures and end the run through case
                // 1000.
                case 120:
                case 134:
                case 136:
                case 138:
                case 140:
                case 148:
                case 154:
                case 168:
                case 176:
                    //发送失败消息
                    sendFailMsg();
                    break;
                case 153: {
                    //获取报告总页数
                    String resultData = msg.obj.toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resultData);

                        // An outer code other than 200 ends the run. An inner code other than 0
                        // only logs, so totalReportPage keeps its earlier value (1, set in
                        // onStartCommand) and page 1 is still requested.
                        if (jsonObject.getInt("code") != 200) {
                            //发送失败消息
                            sendFailMsg();
                            return;
                        }

                        if (!jsonObject.isNull("message")) {
                            Log.i("heartffrapp_log","resultData:" + jsonObject);

                            //获取总页数
                            JSONObject msgObject = jsonObject.getJSONObject("message");
                            if (msgObject.getInt("code") == 0) {
                                totalReportPage = msgObject.getInt("message");
                            } else {
                                Log.d("heartffrapp_log", "未开启监测权限");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        //发送失败消息
                        sendFailMsg();
                        return;
                    }


                    Log.i("heartffrapp_log", "total_report_page:" + totalReportPage);
                    // A count of zero or less skips the report pages and also both download steps,
                    // since those are gathered only after the last page, and goes straight to the
                    // estimate count.
                    if (totalReportPage <= 0) {
                        //发送请求RISK_COUNT
                        ArteryRequests.getBindRiskCount(handler, accountNumber, bindNumber);
                        break;
                    }

                    //发送请求GET_REPORT_DATA
                    ArteryRequests.getBindReport(handler, accountNumber, bindNumber, curReportPage, totalReportPage);
                    break;
                }
                case 155: {
                    //获取报告数据
                    Log.i("heartffrapp_log", "GET_BIND_USER_REPORT_DATA");
                    String resultData = msg.obj.toString();
                    JSONObject jsonObject = null;
                    JSONArray message = null;
                    try {
                        jsonObject = new JSONObject(resultData);

                        if (jsonObject.getInt("code") != 200) {
                            //发送失败消息
                            sendFailMsg();
                            return;
                        }

                        if (!jsonObject.isNull("message")) {
                            Log.i("heartffrapp_log","resultData:" + jsonObject);

                            JSONObject msgObject = jsonObject.getJSONObject("message");
                            if (msgObject.getInt("code") == 0) {
                                message = msgObject.getJSONArray("message");
                            } else {
                                Log.d("heartffrapp_log", "未开启监测权限");
                                message = null;
                            }
                        }

                        // message stays null when the outer message is null or the inner code is
                        // nonzero; the null test then skips the loop, and the page still counts as
                        // read.
                        for (int i = 0; message != null&&i < message.length(); i++) {
                            jsonObject = message.getJSONObject(i);
                            //报告ID
                            int id = jsonObject.getInt("id");
                            //医院
                            String hospital = jsonObject.getString("hospital");
                            //科室
                            String departMent = jsonObject.getString("depart_ment");
                            //备注
                            String des = jsonObject.getString("describe");
                            //创建日期
                            String creatDate = DateUtils.format(jsonObject.getLong("creat_date_time"));
                            //创建日期
                            String creatTime = DateUtils.format(jsonObject.getLong("create_time"));

                            //先查询是否存在该个（id）报告
                            Report reportNode = HeartDatabase.queryReportByServiceId(id);
                            // A report already stored under this server id is deleted, so the copy
                            // from this page replaces it; the re-query only logs.
                            if (reportNode.getId() != -1) {
                                HeartDatabase.deleteReportsByServiceId(id);
                                Report reportNode2 = HeartDatabase.queryReportByServiceId(id);
                                Log.i("heartffrapp_log", "test:" + reportNode2.getReportId());
                            }
                            //先查询是否存在改报告的图片信息
                            //如果有则删除其在数据库T_REPORT_PIC中的信息
                            HeartDatabase.deleteReportPicsByReportId(reportNode.getReportId());

                            //先查询是否存在改报告的发声信息
                            //如果有则删除其在数据库中的信息
                            HeartDatabase.deleteRecordsByReportId(reportNode.getReportId());

                            //---存入照片信息---
                            //--获取照片信息列表--
                            JSONArray image_info = jsonObject.getJSONArray("image_info");
                            //用于返回图片类型
                            ArrayList<String> pic_type_list = new ArrayList<>();

                            for (int j = 0; j < image_info.length(); j++) {
                                JSONObject imageObject = image_info.getJSONObject(j);
                                // The row takes report_id from the image entry, while the relink
                                // below searches by the report's own id, so the two must match for
                                // the rows to move.
                                int report_id = imageObject.getInt("report_id");
                                int imageId = imageObject.getInt("id");
                                String image_path = imageObject.getString("path");
                                String image_type = imageObject.getString("type");
                                addPicType(pic_type_list, image_type);
                                //插入图片数据
                                Log.i("heartffrapp_db", "insertReportPicNode");
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("number", bindNumber);
                                // Stored under the negated server report_id so the rows can be
                                // found again after insertReport and moved to the local id; a
                                // negative key stays apart from rows keyed by a positive local id.
                                contentValues.put("report_id", -report_id);
                                contentValues.put("pic_type", image_type);
                                contentValues.put("pic_pos", 0);
                                contentValues.put("pic_oos_path", image_path);
                                contentValues.put("pic_uri", "");
                                contentValues.put("pic_thumbnail_uri", "");
                                HeartDatabase.database.insert("t_report_pic", null, contentValues);

                            }


                            //---存入声音信息---
                            //--获取声音信息列表--
                            JSONArray record_list = jsonObject.getJSONArray("voice_info");
                            Log.i("heartffrapp_log", "record_list:" + record_list.toString());
                            for (int k = 0; k < record_list.length(); k++) {
                                JSONObject recordObject = record_list.getJSONObject(k);
                                long report_id = recordObject.getLong("report_id");
                                String record_oos_path = recordObject.getString("path");
                                String duration = recordObject.getString("duration");
                                // duration arrives as a string, e.g. "12.5" becomes 12.5f. A
                                // non-numeric value throws NumberFormatException, which ends the run
                                // as a failure in the handler below.
                                float recordSecond = Float.parseFloat(duration);
                                //插入声音数据
                                Log.i("heartffrapp_db", "insertRecordNode");
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("number", bindNumber);
                                // Negated for the same relinking as the picture rows; record_path
                                // stays null until case 167 stores the downloaded file's path.
                                contentValues.put("report_id", -report_id);
                                contentValues.put("record_second", recordSecond);
                                contentValues.put("record_path", (String) null);
                                contentValues.put("record_oos_path", record_oos_path);
                                HeartDatabase.database.insert("t_record", null, contentValues);
                            }

                            //查询所有的类型，形成用字符串string（类型##前后台约定:拼在一起
                            String picTypeStr = "";
                            for (int k = 0; k < pic_type_list.size(); k++) {
                                picTypeStr += pic_type_list.get(k) + "#####";
                            }

                            //插入报告
                            Report report = new Report(bindNumber, id, departMent, hospital, creatDate
                                    , creatTime, des, null, null, null, pic_type_list);

                            //将报告插入数据库
                            long insertID = HeartDatabase.insertReport(report);

                            //存入图片信息
                            ArrayList<PicRecord> pics = HeartDatabase.queryReportPicsByReportId(-id);
                            // Pic rows were stored above under the negated server report_id. Here
                            // they are found by it and pointed at the local row id returned by
                            // insertReport. For example, server id 42 with insertID 7 moves those
                            // rows from -42 to 7.
                            for (int j = 0; j < pics.size(); j++) {
                                PicRecord pic = pics.get(j);
                                pic.setReportId((int) insertID);
                                HeartDatabase.updateReportPic(pic);
                            }


                            //存入声音信息
                            ArrayList<AudioRecord2> audios = HeartDatabase.queryRecordsByReportId(-id);
                            // Voice rows get the same move from the negated server id to insertID.
                            for (int j = 0; j < audios.size(); j++) {
                                AudioRecord2 audio = audios.get(j);
                                audio.setReportId((int) insertID);
                                HeartDatabase.updateRecord(audio);
                            }

                        }

                    } catch (JSONException | NumberFormatException e) {
                        //发送失败消息
                        sendFailMsg();
                        return;
                    }
                    // A parse error on any report ends the run before the counter moves, while
                    // reports already written on this page stay in the database.
                    ++curReportPage;
                    // Pending pictures come from every stored picture of the bound user, not only
                    // this run's pages, so pictures left unsaved by an earlier run are fetched
                    // again too.
                    if (curReportPage > totalReportPage) {
                        //从本地数据库中读取所有绑定用户的图片资源
                        ArrayList<PicRecord> pic_nodes = HeartDatabase.queryReportPicsByNumber(bindNumber);
                        //筛选出pendingPics
                        pendingPics = filterPendingPics(pic_nodes);

                        //开始挨个依次下载
                        totalPicCount = pendingPics.size();
                        picIndex = 0;

                        Log.i("heartffrapp_log", "GET_REPORT_DATA,total_pic:" + totalPicCount);

                        //读取绑定用户的所有录音
                        pendingAudios = HeartDatabase.queryRecordsByNumber(bindNumber);
                        totalAudioCount = pendingAudios.size();
                        audioIndex = 0;

                        // Pictures download first and hand over to audios from case 139; with
                        // neither, the estimate count is requested directly.
                        if (totalPicCount > 0) {
                            File localPathFile = null;
                            // Pictures go under artery/icon in the external files dir when
                            // AvatarResources reports external storage, else in the cache dir;
                            // case 139 and savePicInfo pick the same folder.
                            if (!AvatarResources.hasExternalStorage()) {
                                localPathFile = getCacheDir();
                            } else {
                                localPathFile = getExternalFilesDir(null);
                            }
                            String localPath = localPathFile + File.separator + "artery" + File.separator + "icon";
                            //下载文件到路径localPath
                            File file = new File(localPath);
                            // The name joins the record id and the current milliseconds, e.g.
                            // record 5 gives 5_<millis>.png.
                            String fileName = "" + pendingPics.get(picIndex).getId() + "_" + System.currentTimeMillis() + ".png";
                            // mkdirs also creates the artery folder when it is missing.
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            //uri_file_path便是存放图片的文件路径
                            File picFile = new File(localPath + File.separator + fileName);
                            Log.i("heartffrapp_log", "file,path:" + picFile.getAbsolutePath());
                            try {
                                // An empty file is made at the target path before the request; an
                                // IOException ends the run, while createNewFile returning false
                                // for an existing file is ignored.
                                picFile.createNewFile();
                            } catch (IOException e) {
                                //发送失败消息
                                sendFailMsg();
                                return;
                            }

                            // Case 139 takes the finished image, reading its Uri from msg.obj.
                            ArteryRequests.downloadReportImage(getApplicationContext(), handler, pendingPics.get(picIndex).getOssPath(), localPath + File.separator + fileName);

                        } else if(totalAudioCount > 0){
                            // Audio files go under recorder_audios in the app data path, named by
                            // record id and time with an .amr suffix.
                            String localPath = MyApplication.getInstance().getAppDataPath() + "/recorder_audios";

                            //下载文件到路径localPath
                            File file = new File(localPath);
                            String fileName = "" + pendingAudios.get(audioIndex).getId() + "_" + System.currentTimeMillis() + ".amr";
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            File audioFile = new File(localPath + File.separator + fileName);
                            Log.i("heartffrapp_log", "file,path:" + audioFile.getAbsolutePath());
                            try {
                                audioFile.createNewFile();
                            } catch (IOException e) {
                                //发送失败消息
                                sendFailMsg();
                                return;
                            }

                            // Case 167 takes the finished audio, reading its path from msg.obj.
                            ArteryRequests.downloadReportRecord(getApplicationContext(), handler, pendingAudios.get(audioIndex).getOssPath(), localPath + File.separator + fileName);

                        } else {
                            //发送请求RISK_COUNT
                            ArteryRequests.getBindRiskCount(handler, accountNumber, bindNumber);
                        }

                    } else {
                        ArteryRequests.getBindReport(handler, accountNumber, bindNumber, curReportPage, totalReportPage);
                    }
                    break;
                }
                case 149: {
                    //获取体检记录总页数
                    String resultData = msg.obj.toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resultData);

                        // Same checks as case 153: a nonzero inner code only logs, and the count
                        // keeps the 1 set in onStartCommand.
                        if (jsonObject.getInt("code") != 200) {
                            //发送失败消息
                            sendFailMsg();
                            return;
                        }

                        if (!jsonObject.isNull("message")) {
                            Log.i("heartffrapp_log","resultData:" + jsonObject);

                            //获取总页数
                            JSONObject msgObject = jsonObject.getJSONObject("message");
                            if (msgObject.getInt("code") == 0) {
                                totalEstimatePage = msgObject.getInt("message");
                            } else {
                                Log.d("heartffrapp_log", "未开启监测权限");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        //发送失败消息
                        sendFailMsg();
                        return;
                    }

                    Log.i("heartffrapp_log", "GET_ESTIMATE_COUNT,total_estimate_page:" + totalEstimatePage);
                    // With no estimate pages the location step follows at once; otherwise paging
                    // restarts at page 1.
                    if (totalEstimatePage <= 0) {
                        //发送请求GET_ESTIMATE_STATUS
                        ArteryRequests.getBindPosition(handler, accountNumber, bindNumber);
                    } else {
                        curEstimatePage = 1;
                        //发送请求GET_ESTIMATE_DATA
                        ArteryRequests.getBindRisk(handler, accountNumber, bindNumber, curEstimatePage, totalEstimatePage);
                    }
                    break;
                }

                case 151: {
                    //获取体检记录数据
                    String resultData = msg.obj.toString();
                    JSONObject jsonObject = null;
                    JSONArray message = null;
                    try {
                        jsonObject = new JSONObject(resultData);
                        // message is read before the isNull test below, so a missing or null
                        // message throws JSONException and ends the run.
                        JSONObject msgObject = jsonObject.getJSONObject("message");
                        // Unlike report pages, a nonzero inner code here is not a failure: the
                        // remaining estimate pages are skipped and the location step runs.
                        if (msgObject.getInt("code") != 0) {
                            //发送请求GET_ESTIMATE_STATUS
                            ArteryRequests.getBindPosition(handler, accountNumber, bindNumber);
                            return;
                        }

                        if (!jsonObject.isNull("message")) {
                            message = msgObject.getJSONArray("message");

                            for (int i = 0; i < message.length(); i++) {
                                jsonObject = message.getJSONObject(i);
                                int id = jsonObject.getInt("id");
                                String number = jsonObject.getString("number");
                                String sex = jsonObject.getString("sex");
                                String age = jsonObject.getString("age");
                                String region = jsonObject.getString("region");
                                String area = jsonObject.getString("area");
                                String waist = jsonObject.getString("waist");
                                String chole = jsonObject.getString("chole");
                                String max_chole = jsonObject.getString("max_chole");
                                String g_chole = jsonObject.getString("g_chole");
                                String max_g_chole = jsonObject.getString("max_g_chole");
                                String pressure = jsonObject.getString("pressure");
                                String diastolic = jsonObject.getString("diastolic");
                                String is_med = jsonObject.getString("is_med");
                                String is_diabetes = jsonObject.getString("is_diabetes");
                                String is_smoke = jsonObject.getString("is_smoke");
                                String is_ascvd = jsonObject.getString("is_ascvd");
                                String js_result = jsonObject.getString("js_result");
                                String ideal_res = jsonObject.getString("ideal_res");
                                String zsfx_res = jsonObject.getString("zsfx_res");
                                String zsfx_peril = jsonObject.getString("zsfx_peril");
                                String zsfx_ideal_result = jsonObject.getString("zsfx_ideal_result");
                                String zsfx_res_content = jsonObject.getString("zsfx_res_content");
                                long creat_date_time = jsonObject.getLong("creat_date_time");
                                String creatTime = DateUtils.format(creat_date_time);
                                String peril = jsonObject.getString("peril");
                                String content = jsonObject.getString("content");
                                String wc = jsonObject.getString("wc");
                                String sd = jsonObject.getString("sd");

                                //先查询是否存在该个（id）体检记录
                                //不存在.则新建一个
                                if (HeartDatabase.queryEstimateByServiceId(id).getId() == -1) {
                                    // Reached only when no estimate is stored under this server
                                    // id; a stored one is kept unchanged, unlike reports, which
                                    // are replaced.
                                    EstimateRecord estimateNode =
                                            new EstimateRecord(number, sex, age, region, area, waist,
                                                    chole, max_chole, g_chole, max_g_chole, pressure, diastolic,
                                                    is_med, is_diabetes, is_smoke, is_ascvd, js_result,
                                                    ideal_res, zsfx_res, zsfx_peril, zsfx_ideal_result, zsfx_res_content, creat_date_time,
                                                    peril, content, wc, sd, "0", "");
                                    estimateNode.setId(id);
                                    //将其插入至数据库中
                                    HeartDatabase.insertEstimate(estimateNode);
                                }

                            }

                            // A parse error leaves before this point, so the counter moves only
                            // after every record of the page is handled.
                            ++curEstimatePage;
                            Log.i("heartffrapp_log", "GET_ESTIMATE_DATA,cur_estimate_page:" + curEstimatePage);
                            if (curEstimatePage > totalEstimatePage) {
                                //发送请求GET_ESTIMATE_STATUS
                                ArteryRequests.getBindPosition(handler, accountNumber, bindNumber);

                            } else {
                                //发送请求GET_ESTIMATE_DATA
                                ArteryRequests.getBindRisk(handler, accountNumber, bindNumber, curEstimatePage, totalEstimatePage);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        //发送失败消息
                        sendFailMsg();
                    }
                    break;
                }
                case 147: {
                    //获取位置数据
                    String resultData = msg.obj.toString();
                    try {
                        JSONObject msgData = new JSONObject(resultData).getJSONObject("message");
                        // A nonzero inner code on the location reply ends the run.
                        if (msgData.getInt("code") != 0) {
                            //发送失败消息
                            sendFailMsg();
                            return;
                        }
                        Log.i("heartffrapp_log","msgData:" + msgData);
                        //当前位置
                        if (!msgData.isNull("message")) {
                            JSONObject locationData = msgData.getJSONObject("message");
                            // A missing or null current_location leaves the stored location
                            // unchanged.
                            if (!locationData.isNull("current_location")) {
                                String current_location = locationData.getString("current_location");
                                Log.i("heartffrapp_db", "current_location:" + current_location);
                                //获取BoundUser
                                BoundUser boundUser = HeartDatabase.queryBindUserByNumber(bindNumber);
                                boundUser.setCurrentLocation(current_location);
                                HeartDatabase.updateBindUser(boundUser);
                            }
                        }

                        // The CTA request is sent whether or not a location was stored.
                        ArteryRequests.getBindCta(handler, accountNumber, bindNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //发送失败消息
                        sendFailMsg();
                    }
                    break;
                }

                case 175: {
                    //---收集检测CTA数据---
                    String resultData = msg.obj.toString();
                    JSONObject jsonObject = null;
                    JSONArray message = null;
                    try {
                        jsonObject = new JSONObject(resultData);
                        JSONObject msgData = jsonObject.getJSONObject("message");
                        if (msgData.getInt("code") != 0) {
                            //发送失败消息
                            sendFailMsg();
                            return;
                        }

                        // Once past the status check the run ends in this case either way:
                        // complete after the rows are stored, or fail on a parse error.
                        if (!jsonObject.isNull("message")) {
                            message = msgData.getJSONArray("message");


                            for (int i = 0; i < message.length(); i++) {
                                jsonObject = message.getJSONObject(i);
                                // report_number is the key used to skip CTA rows already stored; a
                                // stored row is not updated.
                                String report_number = jsonObject.getString("report_number");
                                String name = jsonObject.getString("name");
                                String sex = jsonObject.getString("sex");
                                int age = jsonObject.getInt("age");
                                long create_time = jsonObject.getLong("create_time");

                                // Rows are stored under the bound user's number, not under a
                                // number from the reply.
                                String number = bindNumber;



                                //先查询是否存在该CTA记录
                                //不存在.则新建一个
                                if (HeartDatabase.findCtaByNumber(report_number).getId() == -1) {
                                    Log.i("heartffrapp_db", "insertCtaNode,data.getNumber():" + number);
                                    //---插入数据库---
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("number", number);
                                    contentValues.put("cta_no", report_number);
                                    contentValues.put("cta_name", name);
                                    contentValues.put("cta_sex", sex);
                                    contentValues.put("cta_age", age);
                                    contentValues.put("cta_time", create_time);
                                    HeartDatabase.database.insert("t_cta", null, contentValues);

                                }
                            }


                            //发送完成消息
                            sendCompleteMsg();
                        } else {
                            //发送完成消息
                            sendCompleteMsg();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        //发送失败消息
                        sendFailMsg();
                    }
                    break;
                }
                // default sits among the cases but matches only codes that no case names; the
                // cases after it are still reached by their own codes.
                default:
                    break;
                case 167: {
                    Log.i("heartffrapp_log", "DOWNLOAD_REPORT_RECORD");

                    // msg.obj is taken as the local path of the downloaded audio and stored on the
                    // record at audioIndex.
                    String recordPath = (String) msg.obj;
                    AudioRecord2 audio = pendingAudios.get(audioIndex);
                    audio.setRecordPath(recordPath);

                    //更新数据库
                    HeartDatabase.updateRecord(audio);

                    // The index moves after the save, so the next download, if any, targets the
                    // following record.
                    ++audioIndex;

                    // After the last audio, the estimate step starts with its page reset to 1.
                    if (audioIndex < totalAudioCount) {
                        String localPath = MyApplication.getInstance().getAppDataPath() + "/recorder_audios";
                        //下载文件到路径localPath
                        File file = new File(localPath);
                        String fileName = "" + pendingAudios.get(audioIndex).getId() + "_" + System.currentTimeMillis() + ".amr";
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        File audioFile = new File(localPath + File.separator + fileName);
                        try {
                            audioFile.createNewFile();
                        } catch (IOException e) {
                            //发送失败消息
                            sendFailMsg();
                            return;
                        }

                        ArteryRequests.downloadReportRecord(getApplicationContext(), handler, pendingAudios.get(audioIndex).getOssPath(), localPath + File.separator + fileName);
                    } else {
                        //重置GET_ESTIMATE_PAGE
                        curEstimatePage = 1;

                        //发送请求RISK_COUNT
                        ArteryRequests.getBindRiskCount(handler, accountNumber, bindNumber);
                    }
                    break;
                }
                case 139: {
                    Log.i("heartffrapp_log", "DOWNLOAD_REPORT_IMAGE");
                    // msg.obj is taken as the Uri of the downloaded image.
                    Uri uri = (Uri) msg.obj;
                    PicRecord pic = pendingPics.get(picIndex);
                    // savePicInfo may return without saving, yet the index still advances, so one
                    // unreadable image does not stop the run; that picture keeps a null picUri and
                    // is pending again next run.
                    savePicInfo(pic, uri);
                    ++picIndex;

                    if (picIndex < totalPicCount) {

                        File localPathFile = null;
                        if (!AvatarResources.hasExternalStorage()) {
                            localPathFile = getCacheDir();
                        } else {
                            localPathFile = getExternalFilesDir(null);
                        }
                        String localPath = localPathFile + File.separator + "artery" + File.separator + "icon";
                        //下载文件到路径localPath
                        File file = new File(localPath);
                        String fileName = "" + pendingPics.get(picIndex).getId() + "_" + System.currentTimeMillis() + ".png";
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        //uri_file_path便是存放图片的文件路径
                        File uri_file = new File(localPath + File.separator + fileName);
                        try {
                            uri_file.createNewFile();
                        } catch (IOException e) {
                            //发送失败消息
                            sendFailMsg();
                            return;
                        }

                        ArteryRequests.downloadReportImage(getApplicationContext(), handler, pendingPics.get(picIndex).getOssPath(), localPath + File.separator + fileName);

                    } else {
                        // Audios start from audioIndex, which case 155 set to 0.
                        if (totalAudioCount > 0) {
                            String localPath = MyApplication.getInstance().getAppDataPath() + "/recorder_audios";
                            //下载文件到路径localPath
                            File file = new File(localPath);
                            String fileName = "" + pendingAudios.get(audioIndex).getId() + "_" + System.currentTimeMillis() + ".amr";
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            File audioFile = new File(localPath + File.separator + fileName);
                            Log.i("heartffrapp_log", "file,path:" + audioFile.getAbsolutePath());
                            try {
                                audioFile.createNewFile();
                            } catch (IOException e) {
                                //发送失败消息
                                sendFailMsg();
                                return;
                            }

                            ArteryRequests.downloadReportRecord(getApplicationContext(), handler, pendingAudios.get(audioIndex).getOssPath(), localPath + File.separator + fileName);
                        } else {
                            //重置GET_ESTIMATE_PAGE
                            curEstimatePage = 1;

                            //发送请求RISK_COUNT
                            ArteryRequests.getBindRiskCount(handler, accountNumber, bindNumber);
                        }
                    }
                    break;
                }

                // This is the end of every run, success (arg1 0) or failure (arg1 -1). The refresh
                // event is posted either way, clearing isRunning lets the next start begin a new
                // sync, and the service stops itself until then.
                case 1000: {
                    //通知刷新绑定用户信息
                    EventBus.getDefault().post(new RefreshEvent("refresh_band_user_info"));

                    isRunning = false;
                    stopSelf();
                    break;
                }
            }
        }
    };



    @Override
    public void onCreate() {
        Log.i("heartffrapp_log", "call onCreate...");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i("heartffrapp_log", "call onStart...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("heartffrapp_log", "GetUploadDesignService,call onStartCommand...isRunning:" + isRunning);
        // 进程被杀后系统重启服务时intent为null，没有要同步的绑定号
        if (intent == null) {
            // The id of this start is passed so the stop applies to it.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A start during a run is ignored, so the bind number from a second start is not used.
        if (isRunning) {
            return super.onStartCommand(intent, flags, startId);
        }
        isRunning = true;


        // Page totals start at 1, which is the value they keep when a count reply carries a
        // nonzero inner code.
        curReportPage = 1;
        curEstimatePage = 1;
        totalReportPage = 1;
        totalEstimatePage = 1;

        // The audio count and index are not reset here; case 155 sets them once the reports are
        // read.
        totalPicCount = 0;
        picIndex = 0;

        accountNumber = PrefUtils.getString(getApplicationContext(), "account", "number");
        //绑定号
        bindNumber = intent.getStringExtra("bind_number");


        //获取总页数
        BindReportCountTask bindReportCountTask = new BindReportCountTask(accountNumber, bindNumber, handler);
        // The page count request runs on a new thread and reports back through the handler, which
        // starts the chain in case 153.
        Thread thread = new Thread(bindReportCountTask);
        thread.start();

        // The base implementation calls onStart and returns the default restart mode; with a
        // sticky mode the system can restart the service with a null intent, which the check above
        // handles.
        return super.onStartCommand(intent, flags, startId);
    }

    //----辅助函数---
    public void sendFailMsg() {
        Log.i("heartffrapp_log", "sendFailMsg");
        //发送失败消息
        Message failMsg = handler.obtainMessage();
        failMsg.what = 1000;
        failMsg.arg1 = -1;
        handler.sendMessage(failMsg);
    }

    /**
     * Posts the same message as sendFailMsg but with arg1 0; in this file only case 175 calls it.
     */
    public void sendCompleteMsg() {
        Log.i("heartffrapp_log", "sendComplateMsg");
        //上传完成
        Message completeMsg = handler.obtainMessage();
        completeMsg.what = 1000;
        completeMsg.arg1 = 0;
        handler.sendMessage(completeMsg);
    }

    /**
     * Adds a type only when not yet present, keeping first-seen order: types A, B, A give [A, B].
     */
    public static   void addPicType(List<String> list, String type) {
        if (!list.contains(type)) {
            list.add(type);
        }
    }

    //保存下载的报告图片并更新数据库
    public void savePicInfo(PicRecord pic, Uri uri) {
        Log.i("heartffrapp_log", "savePicInfo,uri:" + uri);
        // 从 uri 获取 Bitmap
        Bitmap picBitmap = null;
        try {
            // Loads a thumbnail of the downloaded image, writes it as a PNG copy in the
            // artery/icon folder, then stores the download Uri as picUri and the copy's Uri as
            // thumbnailUri.
            picBitmap = BitmapUtils.loadThumbnail(getApplicationContext(), uri);
            // A null bitmap returns before the database update, so this record's picUri is left as
            // it was. So does a copy that cannot be written.
            if(picBitmap == null){
                Log.i("heartffrapp_log", "GetAllUserDataService,picBitmap is null");
                return;
            }

            File localPathFile = null;
            if (!AvatarResources.hasExternalStorage()) {
                localPathFile = getCacheDir();
            } else {
                localPathFile = getExternalFilesDir(null);
            }
            String localPath = localPathFile + File.separator + "artery" + File.separator + "icon";
            File file = new File(localPath);
            // Named by picture type and current milliseconds, e.g. type T gives T_<millis>.png.
            String fileName = "" + pic.picType + "_" + System.currentTimeMillis() + ".png";
            if (!file.exists()) {
                file.mkdirs();
            }

            //uri_file_path便是存放图片的文件路径
            File uri_file = new File(localPath + File.separator + fileName);
            uri_file.createNewFile();

            //将BItmap写入文件中
            BitmapUtils.saveBitmapAsPng(picBitmap, uri_file.getAbsolutePath());


            // picUri becomes non-null here, which takes this record out of filterPendingPics on
            // later runs.
            Uri savedUri = Uri.fromFile(uri_file);

            //---存入数据库---
            pic.picUri = uri;
            // Both Uris are set on the record before a single update writes them.
            pic.thumbnailUri = savedUri;


            HeartDatabase.updateReportPic(pic);
        } catch (FileNotFoundException e) {
            // I/O errors are only logged; the record keeps a null picUri and the caller moves on
            // to the next picture.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Binding is not supported: a bind request throws, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Log.i("heartffrapp_log", "call onDestroy...");
        // Queued messages are dropped, a pending 1000 among them, so isRunning is also cleared
        // here to let a later start begin a new run.
        handler.removeCallbacksAndMessages(null);//避免内存泄露
        isRunning = false;
    }

    /**
     * Keeps only pictures whose picUri is null, in their original order; savePicInfo sets picUri
     * after a successful save, and an empty input gives an empty list.
     */
    public  ArrayList<PicRecord> filterPendingPics(ArrayList<PicRecord> allPics) {
        ArrayList<PicRecord> pendingList = new ArrayList<>();
        for(int i=0;i < allPics.size();i++){
            PicRecord pic = allPics.get(i);
            if(pic.picUri == null){
                pendingList.add(pic);
            }
        }

        return pendingList;
    }
}
