/*
 * Downloads the data of the account stored in preferences from the server into the local
 * HeartDatabase: reports with their pictures and voice records, risk estimates and CTA entries.
 * The whole run is one chain of requests driven by messageHandler. onStartCommand resets the
 * counters, reads the account number and starts a ReportCountTask on a new thread. Each server
 * reply then arrives as a Message whose what code picks a case, and that case stores the data and
 * issues at most one next request. The order is report page count, each report page, each missing
 * picture, each missing voice record, estimate page count, each estimate page, CTA info; any
 * failure or the final step posts what 1000, which clears the static isRunning flag and stops the
 * service.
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
import app.model.EstimateRecord;
import model.PicRecord;
import model.Report;

import app.artery.request.ArteryRequests;
import app.artery.request.ReportCountTask;

import app.selsarix.HeartDatabase;

import app.http.AvatarResources;
import app.http.BitmapUtils;
import app.http.PrefUtils;

import paths.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllUserDataService extends Service {
    /**
     * Static, so it is shared by every instance of the service; onStartCommand ignores starts
     * while it is true, and both the case for what 1000 and onDestroy reset it.
     */
    private static boolean isRunning=false;
    /**
     * Report paging: cur_report_page is the next page to request, starting at 1, and the report
     * pass ends once it exceeds total_report_page.
     */
    private int total_report_page=0,cur_report_page=1;
    /**
     * Estimate paging, kept the same way as the report pages: cur_estimate_page counts from 1 up
     * past total_estimate_page.
     */
    private int total_estimate_page=0,cur_estimate_page=1;
    /**
     * Zero-based position in reportPicList of the picture whose download reply is expected next,
     * and the size of that list.
     */
    private int total_pic=0,cur_pic=0;
    /**
     * Read from preferences in onStartCommand, sent with every request and written into the number
     * column of each inserted row.
     */
    private String account_number;
    /**
     * Zero-based position in recordList and its size; set once the last report page has been
     * stored, not by onStartCommand.
     */
    private int total_record=0,cur_record=0;
    /**
     * Records of this account loaded after the last report page; the case receiving a downloaded
     * record path writes it into the entry at cur_record.
     */
    private ArrayList<AudioRecord2> recordList;
    /**
     * Pictures of this account whose picUri is still null, loaded after the last report page and
     * walked through by cur_pic.
     */
    private ArrayList<PicRecord> reportPicList;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * service, and every reply is handled one at a time on that thread; the counter fields
     * therefore need no locking. Each case sends at most one new request, so only one reply is
     * outstanding at a time and cur_pic and cur_record always match the reply being handled.
     */
    public Handler messageHandler=new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("heartffrapp_log","handleMessage,msg.what:"+msg.what);
            switch (msg.what){
                case 167:{
                    Log.i("heartffrapp_log","DOWNLOAD_REPORT_RECORD");
                    // The reply's object is the path of the downloaded file for the record at
                    // cur_record, and that path is saved on the record's row before moving to the
                    // next one.
                    String recordPath=(String)msg.obj;
                    AudioRecord2 record=recordList.get(cur_record);
                    record.setRecordPath(recordPath);
                    HeartDatabase.updateRecord(record);
                    cur_record++;
                    // With records left, the next one is downloaded; after the last one, for
                    // example when cur_record reaches 3 of total_record 3, the chain moves on to
                    // the estimate page count.
                    if(cur_record< total_record){
                        String storageDirectory = MyApplication.getInstance().getAppDataPath() + "/recorder_audios";
                        File downloadFileDir = new File(storageDirectory);
                        // The name joins the record id and the current time in milliseconds, e.g.
                        // id 7 at 5000 ms gives 7_5000.amr, so downloading one record again yields
                        // a different file.
                        String fileName = ""+recordList.get(cur_record).getId()+"_"+System.currentTimeMillis()+".amr";
                        if(!downloadFileDir.exists()){
                            downloadFileDir.mkdirs();
                        }
                        File downloadFile = new File(storageDirectory+ File.separator+fileName);
                        try {
                            // An empty target file is created before the download is requested; if
                            // that fails, the run ends with a failure message and break leaves the
                            // switch without sending any request.
                            downloadFile.createNewFile();
                        } catch (IOException e) {
                            sendFailMsg();
                            break;
                        }
                        ArteryRequests.downloadReportRecord(getApplicationContext(),messageHandler, recordList.get(cur_record).getOssPath(),
                                PathUtils.combine(storageDirectory,File.separator,fileName));
                    }else{
                        // cur_estimate_page goes back to 1 before the estimate count request, so
                        // estimate paging starts at the first page.
                        cur_estimate_page=1;
                        ArteryRequests.getRisksCount(messageHandler,account_number);
                    }
                }
                break;
                case 139:{
                    Log.i("heartffrapp_log","DOWNLOAD_REPORT_IMAGE");
                    // The reply's object is the Uri of the downloaded image for the picture at
                    // cur_pic.
                    Uri pic_uri = (Uri) msg.obj;
                    PicRecord curPicData = reportPicList.get(cur_pic);
                    savePicInfo(curPicData,pic_uri);
                    // cur_pic advances whether or not savePicInfo stored anything, so one picture
                    // that cannot be saved does not stop the chain.
                    cur_pic++;
                    Log.i("heartffrapp_log","DOWNLOAD_REPORT_IMAGE,cur_pic:"+cur_pic);
                    Log.i("heartffrapp_log","DOWNLOAD_REPORT_IMAGE,total_pic:"+total_pic);
                    if (cur_pic < total_pic) {
                        String dirPath;
                        // Pictures go under artery/icon in the app's external files directory, or
                        // in the cache directory when AvatarResources reports no external storage.
                        if(!AvatarResources.hasExternalStorage()){
                            dirPath=getCacheDir()+ File.separator+"artery"+File.separator+"icon";
                        }else{
                            dirPath=getExternalFilesDir(null)+ File.separator+"artery"+File.separator+"icon";
                        }
                        File iconDir = new File(dirPath);
                        String fileName = ""+reportPicList.get(cur_pic).getId()+"_"+System.currentTimeMillis()+".png";
                        if(!iconDir.exists()){
                            iconDir.mkdirs();
                        }
                        File iconFile = new File(PathUtils.combine(dirPath,File.separator,fileName));
                        try {
                            iconFile.createNewFile();
                        } catch (IOException e) {
                            sendFailMsg();
                            break;
                        }
                        ArteryRequests.downloadReportImage(getApplicationContext(),messageHandler, reportPicList.get(cur_pic).getOssPath(),
                                PathUtils.combine(dirPath,File.separator,fileName));
                    } else {
                        // After the last picture, records are downloaded from cur_record, which is
                        // still 0 here; with no records, the chain goes straight to the estimate
                        // page count.
                        if(total_record>0){
                            String storageDirectory = MyApplication.getInstance().getAppDataPath() + "/recorder_audios";
                            File downloadFileDir = new File(storageDirectory);
                            String fileName = ""+recordList.get(cur_record).getId()+"_"+System.currentTimeMillis()+".amr";
                            if(!downloadFileDir.exists()){
                                downloadFileDir.mkdirs();
                            }
                            File downloadFile = new File(storageDirectory+ File.separator+fileName);
                            Log.i("heartffrapp_log","file,path:"+downloadFile.getAbsolutePath());
                            try {
                                downloadFile.createNewFile();
                            } catch (IOException e) {
                                sendFailMsg();
                                break;
                            }
                            ArteryRequests.downloadReportRecord(getApplicationContext(),messageHandler, recordList.get(cur_record).getOssPath(),
                                    storageDirectory+File.separator+fileName);
                        }else{
                            cur_estimate_page=1;
                            ArteryRequests.getRisksCount(messageHandler,account_number);
                        }
                    }
                }
                break;
                case 135:{
                    Log.i("heartffrapp_log","GET_REPORT_DATA");
                    JSONObject jsonObject,msgObject;
                    JSONArray msgArrayObject,imgInfoObject,recordObject;
                    // Reply with one report page: top-level code 200 means success, and the
                    // reports sit in the array message.message.
                    String jsonStr=msg.obj.toString();
                    try {
                        jsonObject = new JSONObject(jsonStr);
                        int code = jsonObject.getInt("code");
                        if(code==200){
                            if(!jsonObject.isNull("message")){
                                msgObject = jsonObject.getJSONObject("message");
                                msgArrayObject = msgObject.getJSONArray("message");
                            }else{
                                msgArrayObject=null;
                            }
                            // A null message gives a null array, so the loop stores nothing, yet
                            // the page still counts as done further down.
                            for(int i=0;msgArrayObject!=null&&i<msgArrayObject.length();i++){
                                JSONObject itemObj=msgArrayObject.getJSONObject(i);
                                int id=itemObj.getInt("id");
                                // 已同步过的报告不再重复插入
                                if(HeartDatabase.queryReportByServiceId(id).getId()!=-1) continue;
                                String hos_name=itemObj.getString("hospital");
                                String dep_name=itemObj.getString("depart_ment");
                                String reportDesc=itemObj.getString("describe");
                                // Two server timestamps are kept: creat_date_time becomes the
                                // report's date and create_time its submit date, both formatted by
                                // DateUtils.
                                String dateTime= DateUtils.format(itemObj.getLong("creat_date_time"));
                                String submitDate= DateUtils.format(itemObj.getLong("create_time"));
                                // Each image and voice entry is inserted straight into its table
                                // with report_id set to the negated server report id, as a
                                // placeholder until the report row exists.
                                imgInfoObject = itemObj.getJSONArray("image_info");
                                ArrayList<String> imgList=new ArrayList<>();
                                for(int j=0;j<imgInfoObject.length();j++){
                                    JSONObject imgObj=imgInfoObject.getJSONObject(j);
                                    int reportId=imgObj.getInt("report_id");
                                    int picId=imgObj.getInt("id");
                                    String oosPath=imgObj.getString("path");
                                    String picType=imgObj.getString("type");
                                    // imgList collects each distinct picture type once, in
                                    // first-seen order; types A, B, A give [A, B], and the list is
                                    // passed to the Report.
                                    addIfAbsent(imgList,picType);
                                    //insert pic information to database first
                                    String insertNumber = account_number;
                                    Log.i("heartffrapp_db","insertReportPicNode");
                                    ContentValues values=new ContentValues();
                                    values.put("number",insertNumber);
                                    values.put("report_id",-reportId);
                                    values.put("pic_type",picType);
                                    values.put("pic_pos",0);
                                    values.put("pic_oos_path",oosPath);
                                    // The local uris are left empty here; savePicInfo fills them
                                    // after the picture is downloaded later in the chain.
                                    values.put("pic_uri","");
                                    values.put("pic_thumbnail_uri","");
                                    HeartDatabase.database.insert("t_report_pic",null,values);
                                }
                                recordObject = itemObj.getJSONArray("voice_info");
                                Log.i("heartffrapp_log","record_list:"+recordObject.toString());
                                for(int j=0;j<recordObject.length();j++){
                                    JSONObject recordInfo=recordObject.getJSONObject(j);
                                    long reportId=recordInfo.getLong("report_id");
                                    String recordPath=recordInfo.getString("path");
                                    String secondInfo=recordInfo.getString("duration");
                                    String insertNumber = account_number;
                                    // A duration that is not numeric throws NumberFormatException,
                                    // which the catch below handles as a failure.
                                    float second = Float.parseFloat(secondInfo);
                                    Log.i("heartffrapp_db","insertRecordNode");
                                    ContentValues values=new ContentValues();
                                    values.put("number",insertNumber);
                                    values.put("report_id",-reportId);
                                    values.put("record_second",second);
                                    // record_path stays null until the record download step stores
                                    // the saved file path.
                                    values.put("record_path",(String) null);
                                    values.put("record_oos_path",recordPath);
                                    HeartDatabase.database.insert("t_record",null,values);
                                }
                                String imgInfo="";
                                for(int v=0;v<imgList.size();v++){
                                    imgInfo+=imgList.get(v)+"#####";
                                }
                                Report reportToInsert=new Report(
                                        account_number,
                                        id,
                                        dep_name,
                                        hos_name,
                                        dateTime,
                                        submitDate,
                                        reportDesc,
                                        null,null,null,imgList);
                                // The local row id differs from the server id, so the pictures and
                                // records inserted above are looked up by the negated server id (no
                                // local row id is negative) and rewritten to point at this row.
                                long insertRowId=HeartDatabase.insertReport(reportToInsert);
                                //update pic information to database again
                                ArrayList<PicRecord> nodeList=HeartDatabase.queryReportPicsByReportId(-id);
                                for(int u=0;u<nodeList.size();u++){
                                    PicRecord pic=nodeList.get(u);
                                    pic.setReportId((int) insertRowId);
                                    HeartDatabase.updateReportPic(pic);
                                }
                                // This local list hides the recordList field of the same name; the
                                // field itself is loaded only after the last page.
                                ArrayList<AudioRecord2> recordList=HeartDatabase.queryRecordsByReportId(-id);
                                for(int u=0;u<recordList.size();u++){
                                    AudioRecord2 record=recordList.get(u);
                                    record.setReportId((int) insertRowId);
                                    HeartDatabase.updateRecord(record);
                                }
                            }
                        }else{
                            sendFailMsg();
                            break;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        sendFailMsg();
                        // The failure message is posted and the run ends here, like a non-200
                        // code.
                        break;
                    }
                    // The page counter moves only after a successful page; with total_report_page
                    // 3, the third reply makes it 4, and that ends paging.
                    cur_report_page++;
                    if (cur_report_page > total_report_page) {
                        // These queries run after every page is stored, so they see the
                        // placeholders just rewritten as well as entries of this account left
                        // without files by earlier runs.
                        reportPicList = filterUnsavedPics(HeartDatabase.queryReportPicsByNumber(account_number));
                        cur_pic=0;
                        total_pic=reportPicList.size();
                        Log.i("heartffrapp_log", "GET_REPORT_DATA,total_pic:"+total_pic);
                        recordList=HeartDatabase.queryRecordsWithoutPathByNumber(account_number);
                        total_record= recordList.size();
                        cur_record=0;
                        // Pictures are fetched before records; if there are neither, the chain
                        // goes directly to the estimate page count, with cur_estimate_page still
                        // at the 1 set by onStartCommand.
                        if(total_pic>0){
                            String dirPath;
                            if(!AvatarResources.hasExternalStorage()){
                                dirPath=getCacheDir()+ File.separator+"artery"+File.separator+"icon";
                            }else{
                                dirPath=getExternalFilesDir(null)+ File.separator+"artery"+File.separator+"icon";
                            }

                            File iconDir = new File(dirPath);
                            String fileName = ""+reportPicList.get(cur_pic).getId()+"_"+System.currentTimeMillis()+".png";
                            if(!iconDir.exists()){
                                iconDir.mkdirs();
                            }
                            File iconFile = new File(dirPath+ File.separator+fileName);
                            Log.i("heartffrapp_log","file,path:"+iconFile.getAbsolutePath());
                            try {
                                iconFile.createNewFile();
                            } catch (IOException e) {
                                sendFailMsg();
                                break;
                            }
                            ArteryRequests.downloadReportImage(getApplicationContext(),messageHandler, reportPicList.get(cur_pic).getOssPath(),
                                    PathUtils.combine(dirPath,File.separator,fileName));
                        }else if(total_record>0){
                            String storageDirectory = MyApplication.getInstance().getAppDataPath() + "/recorder_audios";
                            File downloadFileDir = new File(storageDirectory);
                            String fileName = ""+recordList.get(cur_record).getId()+"_"+System.currentTimeMillis()+".amr";
                            if(!downloadFileDir.exists()){
                                downloadFileDir.mkdirs();
                            }
                            File downloadFile = new File(storageDirectory+ File.separator+fileName);
                            Log.i("heartffrapp_log","file,path:"+downloadFile.getAbsolutePath());
                            try {
                                downloadFile.createNewFile();
                            } catch (IOException e) {
                                sendFailMsg();
                                break;
                            }
                            ArteryRequests.downloadReportRecord(getApplicationContext(),messageHandler, recordList.get(cur_record).getOssPath(),
                                    storageDirectory+File.separator+fileName);
                        }else{
                            ArteryRequests.getRisksCount(messageHandler,account_number);
                        }
                    }else{
                        // The request for the next page carries both the page number to fetch and
                        // the total.
                        ArteryRequests.getReportsInfo(messageHandler,cur_report_page,total_report_page,account_number);
                    }
                }
                break;
                case 133:{
                    // Reply to the report count request, whose message.message holds the number of
                    // report pages.
                    String reportStr=msg.obj.toString();
                    try {
                        JSONObject reportObject=new JSONObject(reportStr);
                        int code = reportObject.getInt("code");
                        if(code==200){
                            if(!reportObject.isNull("message")){
                                JSONObject messageObject=reportObject.getJSONObject("message");
                                // If message is null, total_report_page keeps the 1 set by
                                // onStartCommand, so one page is still requested.
                                total_report_page=messageObject.getInt("message");
                            }
                        }else{
                            sendFailMsg();
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailMsg();
                        break;
                    }
                    Log.i("heartffrapp_log","total_report_page:"+total_report_page);
                    // With zero pages, all report and download work is skipped and the chain goes
                    // to the estimate page count.
                    if(total_report_page>0){
                        ArteryRequests.getReportsInfo(messageHandler,cur_report_page,total_report_page,account_number);
                    }else{
                        ArteryRequests.getRisksCount(messageHandler,account_number);
                    }
                }
                break;
                // Each of these what codes is handled only by ending the run as failed.
                case 120:
                case 134:
                case 136:
                case 138:
                case 140:
                case 168:
                case 174:
                    sendFailMsg();
                    break;
                // Both completion (arg1 0) and failure (arg1 -1) arrive here. Either one clears
                // isRunning, so the next onStartCommand starts a new sync, and stops the service
                // until then. arg1 is not read in this handler.
                case 1000:
                    isRunning=false;
                    stopSelf();
                    break;
                case 173:{
                    // CTA reply: unlike the report replies, its success code is 0 and is read
                    // inside the message object.
                    String estimateStr=msg.obj.toString();
                    JSONObject jsonObject,msgObject;
                    JSONArray jsonArray;
                    try {
                        jsonObject = new JSONObject(estimateStr);
                        msgObject=jsonObject.getJSONObject("message");
                        int code = msgObject.getInt("code");
                        if(code==0){
                            if(!jsonObject.isNull("message")){
                                jsonArray = msgObject.getJSONArray("message");
                            }else{
                                jsonArray=null;
                            }
                            for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
                                JSONObject itemObj=jsonArray.getJSONObject(i);
                                String number=itemObj.getString("report_number");
                                String name=itemObj.getString("name");
                                String sex=itemObj.getString("sex");
                                int age=itemObj.getInt("age");
                                long timeOfCreate=itemObj.getLong("create_time");
                                String curNumber=account_number;
                                // A row goes in only when findCtaByNumber returns id -1 for this
                                // report_number, so entries already stored are not added again;
                                // the number column holds the account and cta_no holds
                                // report_number.
                                if(HeartDatabase.findCtaByNumber(number).getId()==-1){
                                    Log.i("heartffrapp_db","insertCtaNode,data.getNumber():"+curNumber);
                                    ContentValues values=new ContentValues();
                                    values.put("number",curNumber);
                                    values.put("cta_no",number);
                                    values.put("cta_name",name);
                                    values.put("cta_sex",sex);
                                    values.put("cta_age",age);
                                    values.put("cta_time",timeOfCreate);
                                    HeartDatabase.database.insert("t_cta",null,values);
                                }
                            }
                        }else{
                            sendFailMsg();
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailMsg();
                        break;
                    }
                    // CTA info is the last step, so completion is posted here and no further
                    // request is sent.
                    sendCompleteMsg();
                }
                break;
                case 137:{
                    String estimateStr=msg.obj.toString();
                    JSONObject jsonObject,msgObject;
                    try {
                        jsonObject = new JSONObject(estimateStr);
                        // Estimate count reply, read like the report count: code 200 at the top
                        // level and the page count in message.message; a null message leaves the
                        // earlier value.
                        int code = jsonObject.getInt("code");
                        if(code==200){
                            if(!jsonObject.isNull("message")){
                                msgObject=jsonObject.getJSONObject("message");
                                total_estimate_page=msgObject.getInt("message");
                            }
                        }else{
                            sendFailMsg();
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailMsg();
                        break;
                    }
                    Log.i("heartffrapp_log","GET_ESTIMATE_COUNT,total_estimate_page:"+total_estimate_page);
                    // With no estimate pages, the estimate step is skipped and CTA info is
                    // requested.
                    if(total_estimate_page>0){
                        cur_estimate_page=1;
                        ArteryRequests.getRisks(messageHandler,cur_estimate_page,total_estimate_page, account_number);
                    }else{
                        ArteryRequests.getCtaInfo(messageHandler,account_number);
                    }
                }
                break;
                case 119:{
                    String estimateStr=msg.obj.toString();
                    JSONObject jsonObject,msgObject;
                    JSONArray jsonArray;
                    try {
                        jsonObject = new JSONObject(estimateStr);
                        // Estimate page reply: code 0 inside the message object means success.
                        msgObject=jsonObject.getJSONObject("message");
                        int code = msgObject.getInt("code");
                        if(code==0){
                            if(!jsonObject.isNull("message")){
                                jsonArray = msgObject.getJSONArray("message");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject itemObj=jsonArray.getJSONObject(i);
                                    int id=itemObj.getInt("id");
                                    // 已同步过的评估不再重复插入
                                    if(HeartDatabase.queryEstimateByServiceId(id).getId()!=-1) continue;
                                    String number=itemObj.getString("number");
                                    String sex=itemObj.getString("sex");
                                    String age=itemObj.getString("age");
                                    String region=itemObj.getString("region");
                                    String area=itemObj.getString("area");
                                    String waist=itemObj.getString("waist");
                                    String chole=itemObj.getString("chole");
                                    String max_chole=itemObj.getString("max_chole");
                                    String g_chole=itemObj.getString("g_chole");
                                    String max_g_chole=itemObj.getString("max_g_chole");
                                    String pressure=itemObj.getString("pressure");
                                    String diastolic=itemObj.getString("diastolic");
                                    String is_med=itemObj.getString("is_med");
                                    String is_diabetes=itemObj.getString("is_diabetes");
                                    String is_smoke=itemObj.getString("is_smoke");
                                    String is_ascvd=itemObj.getString("is_ascvd");
                                    String js_result=itemObj.getString("js_result");
                                    String ideal_res=itemObj.getString("ideal_res");
                                    String zsfx_res=itemObj.getString("zsfx_res");
                                    String zsfx_peril=itemObj.getString("zsfx_peril");
                                    String zsfx_ideal_result=itemObj.getString("zsfx_ideal_result");
                                    String zsfx_res_content=itemObj.getString("zsfx_res_content");
                                    long createTime=itemObj.getLong("creat_date_time");
                                    String createDate=DateUtils.format(createTime);
                                    String peril=itemObj.getString("peril");
                                    String content=itemObj.getString("content");
                                    String wc=itemObj.getString("wc");
                                    String sd=itemObj.getString("sd");
                                    EstimateRecord record=new EstimateRecord(number,sex,age, region,area,waist,
                                            chole,max_chole,g_chole,max_g_chole,pressure,
                                            diastolic,is_med,is_diabetes,is_smoke,is_ascvd,
                                            js_result,ideal_res,zsfx_res,zsfx_peril, zsfx_ideal_result,
                                            zsfx_res_content,createTime,peril,content,wc,sd,
                                            "0","");
                                    // The local estimate takes the server id, which is the id
                                    // queryEstimateByServiceId checks above on later pages and
                                    // later runs.
                                    record.setId(id);
                                    HeartDatabase.insertEstimate(record);
                                }
                                // Paging works like the reports: page 2 of 2 raises the counter to
                                // 3, which is past the total, so CTA info is requested.
                                cur_estimate_page++;
                                Log.i("heartffrapp_log","GET_ESTIMATE_DATA,cur_estimate_page:"+cur_estimate_page);
                                if (cur_estimate_page > total_estimate_page) {
                                    ArteryRequests.getCtaInfo(messageHandler,account_number);
                                }else{
                                    ArteryRequests.getRisks(messageHandler,cur_estimate_page,total_estimate_page,account_number);
                                }
                            }
                        }else{
                            sendFailMsg();
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailMsg();
                        break;
                    }
                }
                break;
                // Any other what value is ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Posts what 1000 with arg1 0; sendMessage only queues it, so the stop runs after the current
     * handleMessage call returns.
     */
    private void sendCompleteMsg(){
        Log.i("heartffrapp_log","sendComplateMsg");
        Message msg=messageHandler.obtainMessage();
        msg.what=1000;
        msg.arg1=0;
        messageHandler.sendMessage(msg);
    }

    /**
     * Same as sendCompleteMsg but with arg1 -1; each caller breaks out of its case right after, so
     * no further request follows a failure.
     */
    private void sendFailMsg(){
        Log.i("heartffrapp_log","sendFailMsg");
        Message msg=messageHandler.obtainMessage();
        msg.what=1000;
        msg.arg1=-1;
        messageHandler.sendMessage(msg);
    }

    private void addIfAbsent(List<String> list,String data){
        // A linear contains check keeps the list free of duplicates while keeping insertion order.
        if(!list.contains(data)){
            list.add(data);
        }
    }

    // keeps only the pics whose image has not been saved locally yet
    private ArrayList<PicRecord> filterUnsavedPics(ArrayList<PicRecord> v){
        // A new list is built and returned, and the input list is left unchanged.
        ArrayList<PicRecord> filterList=new ArrayList<PicRecord>();
        for(int i=0;i<v.size();i++){
            PicRecord itemPic = v.get(i);
            if(itemPic.picUri==null){
                filterList.add(itemPic);
            }
        }
        return filterList;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Log.i("heartffrapp_log","call onCreate...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("heartffrapp_log","GetAllUserDataService,call onStartCommand...isRunning:"+isRunning);
        // A start while a sync is running only logs; otherwise the counters are reset and the
        // account number is read before the count task, which is given messageHandler, runs on a
        // new thread.
        if(!isRunning){
            isRunning=true;
            cur_report_page=1;
            cur_estimate_page=1;
            // Totals start at 1, so a count reply with a null message still leads to one page
            // request.
            total_report_page =1;
            total_estimate_page=1;
            total_pic=0;
            cur_pic=0;
            account_number=PrefUtils.getString(getApplicationContext(),"account","number");
            ReportCountTask task=new ReportCountTask(account_number,messageHandler);
            new Thread(task).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i("heartffrapp_log","call onStart...");
    }

    @Override
    public void onDestroy() {
        Log.i("heartffrapp_log","call onDestroy...");
        // Pending messages for this handler are dropped, so no queued step runs after the service
        // is destroyed, and isRunning is cleared for the next start.
        this.messageHandler.removeCallbacksAndMessages(null);
        isRunning=false;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Loads a thumbnail of the downloaded image and writes it as a PNG in the icon directory. It
     * then stores the original Uri as picUri and the PNG's file Uri as thumbnailUri, and saves
     * both with updateReportPic.
     */
    private void savePicInfo(PicRecord data, Uri imgUri){
        Log.i("heartffrapp_log", "savePicInfo,uri:"+imgUri);
        try {
            // A null thumbnail, or a copy that cannot be written, leaves the record untouched, so
            // the picture stays unsaved.
            Bitmap picBitmap = BitmapUtils.loadThumbnail(getApplicationContext(),imgUri);
            if(picBitmap==null){
                Log.i("heartffrapp_log", "GetAllUserDataService,picBitmap is null");
                return;
            }
            String dirPath;
            if(!AvatarResources.hasExternalStorage()){
                dirPath=getCacheDir()+ File.separator+"artery"+File.separator+"icon";
            }else{
                dirPath=getExternalFilesDir(null)+ File.separator+"artery"+File.separator+"icon";
            }

            File iconDir = new File(dirPath);
            // The name joins the picture id and the current milliseconds, e.g. id 42 at 5000 ms
            // gives 42_5000.png.
            String fileName = data.id+"_"+System.currentTimeMillis()+".png";
            // mkdirs also creates the "artery" parent when it does not exist yet.
            if(!iconDir.exists()){
                iconDir.mkdirs();
            }
            File iconFile = new File(dirPath+File.separator+fileName);
            iconFile.createNewFile();
            BitmapUtils.saveBitmapAsPng(picBitmap,iconFile.getAbsolutePath());
            Uri saved_uri=Uri.fromFile(iconFile);
            // picUri becomes non-null only here, after the PNG is written, and that takes the
            // picture out of filterUnsavedPics on later runs.
            data.picUri = imgUri;
            data.thumbnailUri = saved_uri;
            HeartDatabase.updateReportPic(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
