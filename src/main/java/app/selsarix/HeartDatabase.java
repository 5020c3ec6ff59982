/*
 * Maps the app's model objects to and from rows of seven SQLite tables (t_record, t_report,
 * t_report_pic, t_estimate, t_bind, t_bind_msg and t_cta). Every method is static and uses one
 * shared database handle, which must be assigned before any call. Query methods build a projection
 * with _id first, run it, and pass the cursor to a read helper that turns each row into a model
 * object. The single-row helpers return an object marked with -1 when nothing matched. Write
 * methods copy model fields into ContentValues, storing picture type lists with "#####" after each
 * entry, URIs as strings ("" for none) and booleans as 1 or 0; the read helpers reverse each of
 * these encodings.
 */
package app.selsarix;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import app.adapter.LogUtils;

import model.AudioRecord2;
import app.model.BindMsg;
import app.model.BoundUser;
import model.CtaInfo;
import app.model.EstimateRecord;
import model.PicRecord;
import model.Report;

import java.util.ArrayList;

// HeartDatabase 为的数据库操作类
// HeartDatabase 的数据库操作包括：
// 数据的删除,修改,插入以及查询操作
public class HeartDatabase {
    /**
     * Log tag passed to the Log.i and LogUtils.log calls in this class.
     */
    private static final String TAG = "heartffrapp_db";

    // 数据库
    public static SQLiteDatabase database = null;

    // 删除提交报告录音数据(按提交报告记录ID)
    public static long deleteRecordsByReportId(int reportId){
        LogUtils.log("deleteRecordByReportId,report_id:", reportId, TAG);
        // Removes every audio row tied to the report. The int id is turned into a string bind
        // argument. The result is SQLiteDatabase.delete's count of removed rows, so it is 0 when
        // the report had no recordings.
        return database.delete("t_record",
                "report_id=?",
                new String[]{Integer.toString(reportId)});
    }

    // 删除提交报告录音数据(录音记录ID)
    public static long deleteRecordById(int id){
        LogUtils.log("deleteRecordById,id:", id, TAG);
        // Deletes by _id and returns how many rows had that id, which is 0 when none matched.
        return database.delete("t_record",
                "_id=?",
                new String[]{Integer.toString(id)});
    }

    // 删除提交报告录音数据(按手机号码)
    public static long deleteRecordsByNumber(String number){
        Log.i(TAG, "deleteRecordByNumber,number:"+number);
        // The number is bound as an argument rather than concatenated into the clause, so any
        // characters in it are matched literally. A null number cannot be bound, because SQLite
        // bind arguments may not be null.
        return database.delete("t_record",
                "number=?",
                new String[]{number});
    }

    /**
     * Writes every queried column except _id back to the row whose _id equals record.id. The
     * caller should pass a record first read from t_record, with all fields filled in, because a
     * null string field overwrites the stored value with NULL. Returns the number of rows changed,
     * which is 0 when no row has that id.
     */
    public static long updateRecord(AudioRecord2 record){
        Log.i(TAG, "updateRecordNode");
        ContentValues cv = new ContentValues();
        cv.put("number", record.number);
        cv.put("report_id", record.reportId);
        cv.put("record_second", record.recordSecond);
        // A null record_path keeps the row in the results of queryRecordsWithoutPathByNumber.
        // Storing any path, even an empty string, removes it from that list.
        cv.put("record_path", record.recordPath);
        cv.put("record_oos_path", record.recordOosPath);
        return database.update("t_record", cv, "_id= ?", new String[]{Integer.toString(record.id)});
    }

    // 查询提交报告录音数据(按提交报告记录ID)
    public static ArrayList<AudioRecord2> queryRecordsByReportId(int reportId){
        Log.i(TAG, "queryRecordByReportId");

        // The projection lists _id first because readRecords reads it by position 0 and reads the
        // remaining columns by name.
        Cursor cursor = database.query(
                "t_record",
                new String[]{"_id", "report_id", "number", "record_second", "record_path", "record_oos_path"},
                "report_id=?",
                new String[]{Integer.toString(reportId)},
                null,
                null,
                null,
                null
        );
        // readRecords consumes every row, so the list holds all matches before the cursor is
        // closed.
        ArrayList<AudioRecord2> recordList = readRecords(cursor);
        // Closing here releases the cursor. Nothing is read after this point, since the list
        // already holds its own copies of the values.
        cursor.close();
        return recordList;
    }

    // 查询提交报告录音数据(按手机号码)
    public static ArrayList<AudioRecord2> queryRecordsByNumber(String number){
        Log.i(TAG, "queryRecordByNumber");

        // Same projection as queryRecordsByReportId, filtered by number instead of report_id. An
        // unknown number gives an empty list.
        Cursor cursor = database.query(
                "t_record",
                new String[]{"_id", "report_id", "number", "record_second", "record_path", "record_oos_path"},
                "number=?",
                new String[]{number},
                null,
                null,
                null,
                null
        );

        // No order is requested, so the list follows the order SQLite returns the rows in.
        return readRecords(cursor);
    }

    // 查询提交录音数据(按手机号码)其中，录音路径字段为空的需要同步录音
    public static ArrayList<AudioRecord2> queryRecordsWithoutPathByNumber(String number){
        Log.i(TAG, "queryRecordByNumber");

        // IS NULL matches only rows whose path was never set or was written as null. A row holding
        // an empty string is not selected.
        Cursor cursor = database.query(
                "t_record",
                new String[]{"_id", "report_id", "number", "record_second", "record_path", "record_oos_path"},
                "number=? AND record_path IS NULL",
                new String[]{number},
                null,
                null,
                null,
                null
        );

        return readRecords(cursor);
    }

    // 删除报告数据(按手机号码)
    public static long deleteReportsByNumber(String number){
        Log.i(TAG, "deleteReportByNumber,number:"+number);
        // This call issues a delete on t_report only. Rows for the number in t_report_pic and
        // t_record are removed through deleteReportPicsByNumber and deleteRecordsByNumber.
        return database.delete("t_report",
                "number=?",
                new String[]{number});
    }

    // 删除提交报告记录编号删除报告数据
    public static long deleteReportsByServiceId(int serviceId){
        LogUtils.log("deleteReportByServiceId,id:", serviceId, TAG);
        // Matches the service_id column, not _id, and returns the count of rows removed.
        return database.delete("t_report",
                "service_id=?",
                new String[]{Integer.toString(serviceId)});
    }

    // 删除报告数据(记录ID)
    public static long deleteReportById(int id){
        LogUtils.log("deleteReportById,id:", id, TAG);
        // Deletes by the local _id, unlike deleteReportsByServiceId, which uses the service_id
        // column.
        return database.delete("t_report",
                "_id=?",
                new String[]{Integer.toString(id)});
    }

    // 修改报告数据
    public static long updateReport(Report report){
        Log.i(TAG, "updateReportNode,name:"+report.id);
        Log.i(TAG, "updateReportNode,type list:"+report.picTypeList);
        // Every queried column except _id is overwritten from the report, so fields left null on
        // the report become NULL in the row.
        ContentValues cv = new ContentValues();
        cv.put("number", report.number);
        cv.put("service_id", report.serviceId);
        cv.put("department", report.department);
        cv.put("hospital_name", report.hospitalName);
        cv.put("report_date", report.reportDate);
        cv.put("submit_date", report.submitDate);
        cv.put("description", report.description);
        cv.put("progress", report.progress);
        cv.put("result", report.result);
        cv.put("order_no", report.orderNo);

        // Encodes picTypeList as each entry followed by "#####". For example, ["A", "B"] becomes
        // "A#####B#####", and readReport and readReports split that back into the same two
        // entries. A null or empty list is stored as "".
        String reportTypeStr = "";
        if (report.picTypeList != null){
            int i=0;
            for (i=0; i<report.picTypeList.size(); i++){
                reportTypeStr += report.picTypeList.get(i);
                reportTypeStr += "#####";
            }
        }
        // The column always receives a string, never NULL, so an empty value here stands for an
        // empty or null list.
        cv.put("pic_type_list", reportTypeStr);
        Log.i(TAG, "updateReportNode,reportTypeStr:"+reportTypeStr);

        // Returns the number of rows changed whose _id equals report.id; 0 means no row has that
        // _id.
        return database.update("t_report", cv, "_id= ?", new String[]{Integer.toString(report.id)});
    }

    // 将Cursor数据读出到返回结果列表Estimates中(多条估测结果记录)
    @SuppressLint("Range")
    public static ArrayList<EstimateRecord> readEstimates(Cursor cursor){
        // A new EstimateRecord is created for each row, so an empty cursor yields an empty list
        // rather than null.
        ArrayList<EstimateRecord> estimateList = new ArrayList<>();

        // On a fresh cursor, moveToNext starts from the position before the first row, so every
        // row is visited once. A cursor the caller had already advanced would skip the rows it
        // passed.
        while (cursor.moveToNext()){
            EstimateRecord estimate = new EstimateRecord();
            // _id is read by position, which relies on the query putting _id first in its
            // projection. Every other column is looked up by name, so the projection must contain
            // each of these names or getColumnIndex returns -1. The Range lint check for that -1
            // is suppressed on this method.
            estimate.id = cursor.getInt(0);
            // service_id is read as an int. insertEstimate stores estimate.serviceId into the same
            // column, and queryEstimateByServiceId filters on it.
            estimate.serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
            estimate.number = cursor.getString(cursor.getColumnIndex("number"));
            estimate.sex = cursor.getString(cursor.getColumnIndex("sex"));
            estimate.area = cursor.getString(cursor.getColumnIndex("area"));
            estimate.age = cursor.getString(cursor.getColumnIndex("age"));
            estimate.region = cursor.getString(cursor.getColumnIndex("region"));
            estimate.waist = cursor.getString(cursor.getColumnIndex("waist"));
            estimate.chole = cursor.getString(cursor.getColumnIndex("chole"));
            estimate.maxChole = cursor.getString(cursor.getColumnIndex("max_chole"));
            estimate.gChole = cursor.getString(cursor.getColumnIndex("g_chole"));
            estimate.maxGChole = cursor.getString(cursor.getColumnIndex("max_g_chole"));
            estimate.pressure = cursor.getString(cursor.getColumnIndex("pressure"));
            estimate.diastolic = cursor.getString(cursor.getColumnIndex("diastolic"));
            estimate.isMed = cursor.getString(cursor.getColumnIndex("is_med"));
            estimate.isDiabetes = cursor.getString(cursor.getColumnIndex("is_diabetes"));
            estimate.isSmoke = cursor.getString(cursor.getColumnIndex("is_smoke"));
            estimate.isAscvd = cursor.getString(cursor.getColumnIndex("is_ascvd"));
            estimate.jsResult = cursor.getString(cursor.getColumnIndex("js_result"));
            estimate.idealRes = cursor.getString(cursor.getColumnIndex("ideal_res"));
            estimate.content = cursor.getString(cursor.getColumnIndex("content"));
            estimate.zsfxRes = cursor.getString(cursor.getColumnIndex("zsfx_res"));
            estimate.zsfxPeril = cursor.getString(cursor.getColumnIndex("zsfx_peril"));
            estimate.zsfxIdealResult = cursor.getString(cursor.getColumnIndex("zsfx_ideal_result"));
            estimate.zsfxResContent = cursor.getString(cursor.getColumnIndex("zsfx_res_content"));
            // The stored column is named creattime. Its long value goes into createTime, and
            // insertEstimate writes it back under the same column name.
            estimate.createTime = cursor.getLong(cursor.getColumnIndex("creattime"));
            estimate.peril = cursor.getString(cursor.getColumnIndex("peril"));
            estimate.wc = cursor.getString(cursor.getColumnIndex("wc"));
            estimate.sd = cursor.getString(cursor.getColumnIndex("sd"));
            estimate.isCoronary = cursor.getString(cursor.getColumnIndex("is_coronary"));
            estimate.coronaryStatus = cursor.getString(cursor.getColumnIndex("coronary_status"));

            estimateList.add(estimate);
        }
        return estimateList;
    }
    // 将Cursor数据读出到返回结果Estimate中(单条估测结果记录)
    @SuppressLint("Range")
    public static EstimateRecord readEstimate(Cursor cursor){
        EstimateRecord estimate = new EstimateRecord();
        // serviceId starts at -1 and is replaced only when a row exists, so callers can test
        // serviceId == -1 to detect that no estimate matched. The other fields then keep the
        // EstimateRecord defaults.
        estimate.serviceId = -1;
        // Only the first row is read; if several rows share the queried service_id, the rest are
        // ignored.
        if (cursor.moveToNext()){
            estimate.id = cursor.getInt(0);
            estimate.serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
            estimate.number = cursor.getString(cursor.getColumnIndex("number"));
            estimate.sex = cursor.getString(cursor.getColumnIndex("sex"));
            estimate.area = cursor.getString(cursor.getColumnIndex("area"));
            estimate.age = cursor.getString(cursor.getColumnIndex("age"));
            estimate.region = cursor.getString(cursor.getColumnIndex("region"));
            estimate.waist = cursor.getString(cursor.getColumnIndex("waist"));
            estimate.chole = cursor.getString(cursor.getColumnIndex("chole"));
            estimate.maxChole = cursor.getString(cursor.getColumnIndex("max_chole"));
            estimate.gChole = cursor.getString(cursor.getColumnIndex("g_chole"));
            estimate.maxGChole = cursor.getString(cursor.getColumnIndex("max_g_chole"));
            estimate.pressure = cursor.getString(cursor.getColumnIndex("pressure"));
            estimate.diastolic = cursor.getString(cursor.getColumnIndex("diastolic"));
            estimate.isMed = cursor.getString(cursor.getColumnIndex("is_med"));
            estimate.isDiabetes = cursor.getString(cursor.getColumnIndex("is_diabetes"));
            estimate.isSmoke = cursor.getString(cursor.getColumnIndex("is_smoke"));
            estimate.isAscvd = cursor.getString(cursor.getColumnIndex("is_ascvd"));
            estimate.jsResult = cursor.getString(cursor.getColumnIndex("js_result"));
            estimate.idealRes = cursor.getString(cursor.getColumnIndex("ideal_res"));
            estimate.content = cursor.getString(cursor.getColumnIndex("content"));
            estimate.zsfxRes = cursor.getString(cursor.getColumnIndex("zsfx_res"));
            estimate.zsfxPeril = cursor.getString(cursor.getColumnIndex("zsfx_peril"));
            estimate.zsfxIdealResult = cursor.getString(cursor.getColumnIndex("zsfx_ideal_result"));
            estimate.zsfxResContent = cursor.getString(cursor.getColumnIndex("zsfx_res_content"));
            estimate.createTime = cursor.getLong(cursor.getColumnIndex("creattime"));
            estimate.peril = cursor.getString(cursor.getColumnIndex("peril"));
            estimate.wc = cursor.getString(cursor.getColumnIndex("wc"));
            estimate.sd = cursor.getString(cursor.getColumnIndex("sd"));
            estimate.isCoronary = cursor.getString(cursor.getColumnIndex("is_coronary"));
            estimate.coronaryStatus = cursor.getString(cursor.getColumnIndex("coronary_status"));

        }
        return estimate;
    }

    // 将Cursor数据读出到返回结果列表中(多条录音结果记录)
    @SuppressLint("Range")
    public static ArrayList<AudioRecord2> readRecords(Cursor cursor){
        // Follows the same pattern as readEstimates: one AudioRecord2 per row, with _id taken from
        // position 0 and the other columns looked up by name.
        ArrayList<AudioRecord2> recordList = new ArrayList<>();

        while (cursor.moveToNext()){
            AudioRecord2 record = new AudioRecord2();
            // _id comes from position 0, which queryRecordsByReportId, queryRecordsByNumber and
            // queryRecordsWithoutPathByNumber all put first.
            record.id = cursor.getInt(0);
            record.number = cursor.getString(cursor.getColumnIndex("number"));
            record.reportId = cursor.getInt(cursor.getColumnIndex("report_id"));
            // record_second is read with getFloat, so a fractional duration such as 12.5 is kept,
            // and a whole value comes back as, for example, 12.0.
            record.recordSecond = cursor.getFloat(cursor.getColumnIndex("record_second"));
            record.recordPath = cursor.getString(cursor.getColumnIndex("record_path"));
            record.recordOosPath = cursor.getString(cursor.getColumnIndex("record_oos_path"));
            recordList.add(record);
        }
        return recordList;
    }

    // 查找估测结果
    public static EstimateRecord queryEstimateByServiceId(int serviceId){
        // The projection order differs from the order readEstimate reads the fields in. That is
        // fine because only _id is read by position, so _id must stay first.
        Cursor cursor = database.query(
                "t_estimate",
                new String[]{"_id", "service_id", "number", "sex", "age", "region", "area", "waist",
                        "chole", "max_chole", "g_chole", "max_g_chole",
                        "pressure", "diastolic", "is_med", "is_diabetes", "is_smoke", "is_ascvd",
                        "js_result", "ideal_res", "zsfx_res", "zsfx_peril", "zsfx_ideal_result", "zsfx_res_content",
                        "creattime", "peril", "content", "wc", "sd", "is_coronary", "coronary_status"},
                "service_id=?",
                new String[]{Integer.toString(serviceId)},
                null,
                null,
                null,
                null
        );

        // Returns a record with serviceId -1 when no row matches, never null.
        return readEstimate(cursor);
    }

    // 查找所有估测结果
    public static ArrayList<EstimateRecord> queryAllEstimates(){
        // Column order here matters only for _id. Rows are sorted by _id ascending.
        Cursor cursor = database.query(
                "t_estimate",
                new String[]{"_id", "service_id", "number", "sex", "age", "region", "area", "waist",
                        "chole", "max_chole", "g_chole", "max_g_chole",
                        "pressure", "diastolic", "is_med", "is_diabetes", "is_smoke", "is_ascvd",
                        "js_result", "ideal_res", "zsfx_res", "zsfx_peril", "zsfx_ideal_result", "zsfx_res_content",
                        "creattime", "peril", "content", "wc", "sd", "is_coronary", "coronary_status"},
                null,
                null,
                null,
                null,
                "_id ASC"
        );

        return readEstimates(cursor);
    }

    // 查找某个手机号对应的估测列表
    public static ArrayList<EstimateRecord> queryEstimatesByNumber(String number) {
        // The arguments after the selection are groupBy, having and orderBy, so the results for
        // one number come back sorted by _id.
        Cursor cursor = database.query(
                "t_estimate",
                new String[]{"_id", "service_id", "number", "sex", "age", "region", "area", "waist",
                        "chole", "max_chole", "g_chole", "max_g_chole",
                        "pressure", "diastolic", "is_med", "is_diabetes", "is_smoke", "is_ascvd",
                        "js_result", "ideal_res", "zsfx_res", "zsfx_peril", "zsfx_ideal_result", "zsfx_res_content",
                        "creattime", "peril", "content", "wc", "sd", "is_coronary", "coronary_status"},
                "number=?",
                new String[]{number},
                null,
                null,
                "_id ASC"
        );

        return readEstimates(cursor);
    }

    // 删除估测结果
    public static long deleteEstimatesByNumber(String number){
        Log.i(TAG, "deleteEstimateReportByNumber,number:"+number);
        // Only t_estimate is touched. Rows are removed per number, while queryEstimateByServiceId
        // looks single rows up by service_id.
        return database.delete("t_estimate",
                "number=?",
                new String[]{number});
    }

    // 插入估测结果
    public static long insertEstimate(EstimateRecord estimate){
        Log.i(TAG, "insertEstimateNode");

        // No _id is supplied. insert returns the new row's id, or -1 if the insert failed.
        ContentValues cv = new ContentValues();
        cv.put("service_id", estimate.serviceId);
        cv.put("number", estimate.number);
        cv.put("sex", estimate.sex);
        cv.put("age", estimate.age);
        cv.put("region", estimate.region);
        cv.put("area",estimate.area);
        cv.put("waist", estimate.waist);
        cv.put("chole", estimate.chole);
        cv.put("max_chole", estimate.maxChole);
        cv.put("g_chole", estimate.gChole);
        cv.put("max_g_chole", estimate.maxGChole);
        cv.put("pressure", estimate.pressure);
        cv.put("diastolic", estimate.diastolic);
        cv.put("is_med", estimate.isMed);
        cv.put("is_diabetes", estimate.isDiabetes);
        cv.put("is_smoke", estimate.isSmoke);
        cv.put("is_ascvd", estimate.isAscvd);
        cv.put("js_result", estimate.jsResult);
        cv.put("ideal_res", estimate.idealRes);
        cv.put("zsfx_res", estimate.zsfxRes);
        cv.put("zsfx_peril", estimate.zsfxPeril);
        cv.put("zsfx_ideal_result", estimate.zsfxIdealResult);
        cv.put("zsfx_res_content", estimate.zsfxResContent);
        // createTime goes into the column named creattime, the same name that readEstimate and
        // readEstimates read from.
        cv.put("creattime", estimate.createTime);
        cv.put("peril", estimate.peril);
        cv.put("content", estimate.content);
        cv.put("wc", estimate.wc);
        cv.put("sd", estimate.sd);
        cv.put("is_coronary", estimate.isCoronary);
        cv.put("coronary_status", estimate.coronaryStatus);

        return database.insert("t_estimate", null, cv);
    }

    // 插入绑定用户
    public static long insertBindUser(BoundUser bind_user){
        Log.i(TAG, "insertBindUserNode");
        // Fills every t_bind column that readBindUser reads back, except _id.
        ContentValues cv = new ContentValues();
        cv.put("bind_name", bind_user.name);
        cv.put("bind_notes", bind_user.notes);
        cv.put("bind_number", bind_user.number);
        cv.put("bind_def_pic", bind_user.defPic);
        cv.put("bind_city", bind_user.city);
        // A null picUri is stored as "" rather than NULL. readBindUser and queryAllBindUsers turn
        // both null and "" back into a null Uri, so the round trip gives null either way.
        if (bind_user.picUri != null) {
            cv.put("bind_pic", bind_user.picUri.toString());
        }else{
            cv.put("bind_pic", "");
        }
        cv.put("bind_state", bind_user.state);
        // Booleans are stored as 1 or 0. The readers treat exactly 1 as true and any other value
        // as false.
        cv.put("user_info_flag", bind_user.userInfoFlag ? 1 : 0);
        cv.put("risk_flag", bind_user.riskFlag ? 1 : 0);
        cv.put("monitor_flag", bind_user.monitorFlag ? 1 : 0);
        cv.put("user_info_flagb", bind_user.userInfoFlagB ? 1 : 0);
        cv.put("risk_flagb", bind_user.riskFlagB ? 1 : 0);
        cv.put("monitor_flagb", bind_user.monitorFlagB ? 1 : 0);
        // Returns the new row id, or -1 on failure. The BoundUser's own id field is neither
        // written to the row nor updated from this result.
        return database.insert("t_bind", null, cv);
    }

    // 删除CTA数据
    public static long deleteCtaByNumber(String number){
        Log.i(TAG, "deleteCtaInfoByNumber,number:"+number);
        // Matches the number column, whereas findCtaByNumber matches cta_no, so the same string
        // selects different rows in the two methods.
        return database.delete("t_cta",
                "number=?",
                new String[]{number});
    }

    // 删除绑定用户
    public static long deleteBindUserByNumber(String number){
        Log.i(TAG, "deleteBindUserInfoByNumber,number:"+number);
        // t_bind names its phone column bind_number, so the argument is matched against that
        // column rather than number.
        return database.delete("t_bind",
                "bind_number=?",
                new String[]{number});
    }

    // 修改绑定用户(通过绑定用户的记录ID)
    public static long updateBindUser(BoundUser bind_user){
        Log.i(TAG, "updateBindUserNode");
        Log.i(TAG, "updateBindUserNode,city:"+bind_user.city);
        // Only the city and the six flags are written. This method leaves the row's name, notes,
        // number, pictures and state unchanged.
        ContentValues cv = new ContentValues();
        cv.put("bind_city", bind_user.city);
        cv.put("user_info_flag", bind_user.userInfoFlag ? 1 : 0);
        cv.put("risk_flag", bind_user.riskFlag ? 1 : 0);
        cv.put("monitor_flag", bind_user.monitorFlag ? 1 : 0);
        cv.put("user_info_flagb", bind_user.userInfoFlagB ? 1 : 0);
        cv.put("risk_flagb", bind_user.riskFlagB ? 1 : 0);
        cv.put("monitor_flagb", bind_user.monitorFlagB ? 1 : 0);
        // Matches on bind_user.id and returns the number of rows changed.
        return database.update("t_bind", cv, "_id= ?", new String[]{Integer.toString(bind_user.id)});
    }

    // 查询CTA数据(按CTA编号)
    public static CtaInfo findCtaByNumber(String number){
        Log.i(TAG, "queryCtaByNo");

        // The parameter is matched against cta_no, not the number column, and only the first
        // matching row is read below.
        Cursor cursor = database.query(
                "t_cta",
                new String[]{"_id", "number", "cta_no", "cta_name", "cta_sex", "cta_age", "cta_time"},
                "cta_no=?",
                new String[]{number},
                null,
                null,
                null,
                null
        );

        CtaInfo cta = new CtaInfo();

        // id stays -1 unless a row is found, which is how callers can tell that no CTA entry
        // matched. The other fields keep the CtaInfo defaults.
        cta.id=-1;
        if (cursor.moveToNext()) {
            // _id is read by position, which works because the projection above places it first.
            cta.id=cursor.getInt(0);
            cta.number = cursor.getString(cursor.getColumnIndex("number"));
            cta.ctaNo = cursor.getString(cursor.getColumnIndex("cta_no"));
            cta.name = cursor.getString(cursor.getColumnIndex("cta_name"));
            // cta_age is read as an int and cta_time as a long, whereas t_estimate keeps age as a
            // string.
            cta.age = cursor.getInt(cursor.getColumnIndex("cta_age"));
            cta.sex = cursor.getString(cursor.getColumnIndex("cta_sex"));
            cta.time = cursor.getLong(cursor.getColumnIndex("cta_time"));
        }

        return cta;
    }

    // 查询绑定用户(按记录ID)
    public static BoundUser queryBindUserById(int id){
        Log.i(TAG, "queryRecordByReportId");

        // Both single-user lookups share this projection. readBindUser reads _id at position 0, so
        // it has to stay first.
        Cursor cursor = database.query(
                "t_bind",
                new String[]{"_id", "bind_name", "bind_notes", "bind_number", "bind_def_pic", "bind_pic", "bind_state", "bind_city", "user_info_flag", "risk_flag", "monitor_flag", "user_info_flagb", "risk_flagb", "monitor_flagb"},
                "_id=?",
                new String[]{Integer.toString(id)},
                null,
                null,
                null,
                null
        );

        // Returns a BoundUser with id -1 when no row has that _id, never null.
        return readBindUser(cursor);
    }

    // 查询绑定用户(按手机号码)
    public static BoundUser queryBindUserByNumber(String number){
        Log.i(TAG, "queryBindUserByNumber");

        // If several t_bind rows share a bind_number, readBindUser returns only the first row the
        // cursor yields.
        Cursor cursor = database.query(
                "t_bind",
                new String[]{"_id", "bind_name", "bind_notes", "bind_number", "bind_def_pic", "bind_pic", "bind_state", "bind_city", "user_info_flag", "risk_flag", "monitor_flag", "user_info_flagb", "risk_flagb", "monitor_flagb"},
                "bind_number=?",
                new String[]{number},
                null,
                null,
                null,
                null
        );

        return readBindUser(cursor);
    }

    // 查询所有绑定用户
    public static ArrayList<BoundUser> queryAllBindUsers(){
        Log.i(TAG, "queryAllBindList");

        // Rows are sorted by _id ascending. The loop below repeats readBindUser's mapping for each
        // row instead of calling it, so any change to the column mapping must be made in both
        // places.
        Cursor cursor = database.query(
                "t_bind",
                new String[]{"_id", "bind_name", "bind_notes", "bind_number", "bind_def_pic", "bind_pic", "bind_state", "bind_city", "user_info_flag", "risk_flag", "monitor_flag", "user_info_flagb", "risk_flagb", "monitor_flagb"},
                null,
                null,
                null,
                null,
                "_id ASC"
        );

        ArrayList<BoundUser> bind_users = new ArrayList<>();

        while (cursor.moveToNext()){
            BoundUser bind_user = new BoundUser();
            bind_user.id = cursor.getInt(0);
            bind_user.name = cursor.getString(cursor.getColumnIndex("bind_name"));
            bind_user.notes = cursor.getString(cursor.getColumnIndex("bind_notes"));
            bind_user.number = cursor.getString(cursor.getColumnIndex("bind_number"));
            bind_user.defPic = cursor.getInt(cursor.getColumnIndex("bind_def_pic"));
            bind_user.city = cursor.getString(cursor.getColumnIndex("bind_city"));
            // Each flag is true only when the stored value is exactly 1, which matches the 1 or 0
            // written by insertBindUser and updateBindUser.
            if(cursor.getInt(cursor.getColumnIndex("user_info_flag")) == 1) bind_user.userInfoFlag = true;
            else bind_user.userInfoFlag = false;
            if(cursor.getInt(cursor.getColumnIndex("risk_flag")) == 1) bind_user.riskFlag = true;
            else bind_user.riskFlag = false;
            if(cursor.getInt(cursor.getColumnIndex("monitor_flag")) == 1) bind_user.monitorFlag = true;
            else bind_user.monitorFlag = false;
            if(cursor.getInt(cursor.getColumnIndex("user_info_flagb")) == 1) bind_user.userInfoFlagB = true;
            else bind_user.userInfoFlagB = false;
            if(cursor.getInt(cursor.getColumnIndex("risk_flagb")) == 1) bind_user.riskFlagB = true;
            else bind_user.riskFlagB = false;
            if(cursor.getInt(cursor.getColumnIndex("monitor_flagb")) == 1) bind_user.monitorFlagB = true;
            else bind_user.monitorFlagB = false;

            // Both null and "" become a null Uri, and any other text is handed to Uri.parse.
            String strUri = cursor.getString(cursor.getColumnIndex("bind_pic"));
            if (strUri == null || strUri.length() < 1) {
                bind_user.picUri = null;
            } else {
                bind_user.picUri = Uri.parse(strUri);
            }

            // bind_state is read as an int. insertBindUser writes it, but updateBindUser does not
            // change it.
            bind_user.state = cursor.getInt(cursor.getColumnIndex("bind_state"));
            bind_users.add(bind_user);
        }

        return bind_users;
    }
    // 将Cursor数据读出到返回结果中(数据库操作结果)
    @SuppressLint("Range")
    public static BoundUser readBindUser(Cursor cursor){
        BoundUser bind_user = new BoundUser();
        // An id of -1 marks "no row", so callers compare id with -1 rather than testing for null;
        // an object is always returned.
        bind_user.id = -1;
        // Only the first row is read, with _id taken from position 0.
        if (cursor.moveToNext()){
            bind_user.id = cursor.getInt(0);
            bind_user.name = cursor.getString(cursor.getColumnIndex("bind_name"));
            bind_user.notes = cursor.getString(cursor.getColumnIndex("bind_notes"));
            bind_user.number = cursor.getString(cursor.getColumnIndex("bind_number"));
            bind_user.defPic = cursor.getInt(cursor.getColumnIndex("bind_def_pic"));
            bind_user.city = cursor.getString(cursor.getColumnIndex("bind_city"));
            if(cursor.getInt(cursor.getColumnIndex("user_info_flag")) == 1) bind_user.userInfoFlag = true;
            else bind_user.userInfoFlag = false;
            if(cursor.getInt(cursor.getColumnIndex("risk_flag")) == 1) bind_user.riskFlag = true;
            else bind_user.riskFlag = false;
            if(cursor.getInt(cursor.getColumnIndex("monitor_flag")) == 1) bind_user.monitorFlag = true;
            else bind_user.monitorFlag = false;
            if(cursor.getInt(cursor.getColumnIndex("user_info_flagb")) == 1) bind_user.userInfoFlagB = true;
            else bind_user.userInfoFlagB = false;
            if(cursor.getInt(cursor.getColumnIndex("risk_flagb")) == 1) bind_user.riskFlagB = true;
            else bind_user.riskFlagB = false;
            if(cursor.getInt(cursor.getColumnIndex("monitor_flagb")) == 1) bind_user.monitorFlagB = true;
            else bind_user.monitorFlagB = false;

            String strUri = cursor.getString(cursor.getColumnIndex("bind_pic"));
            if (strUri == null || strUri.length() < 1){
                bind_user.picUri = null;
            }else{
                bind_user.picUri = Uri.parse(strUri);
            }

            bind_user.state = cursor.getInt(cursor.getColumnIndex("bind_state"));
        }
        return bind_user;
    }

    // 查询所有短信绑定数据
    public static ArrayList<BindMsg> queryAllBindMsgs(){
        Log.i(TAG, "queryAllBindMsgList");

        // t_bind_msg uses the same column names as t_bind for name, notes, number, picture and
        // city, but this query reads no state or flag columns from it.
        Cursor cursor = database.query(
                "t_bind_msg",
                new String[]{"_id", "bind_name", "bind_notes", "bind_number", "bind_pic", "bind_city"},
                null,
                null,
                null,
                null,
                "_id ASC"
        );

        ArrayList<BindMsg> bind_msgs = new ArrayList<>();

        while (cursor.moveToNext()){
            BindMsg bind_msg = new BindMsg();
            bind_msg.id = cursor.getInt(0);
            bind_msg.name = cursor.getString(cursor.getColumnIndex("bind_name"));
            bind_msg.notes = cursor.getString(cursor.getColumnIndex("bind_notes"));
            bind_msg.number = cursor.getString(cursor.getColumnIndex("bind_number"));
            // Here bind_pic is read as an int into pic, whereas insertBindUser stores t_bind's
            // bind_pic as a URI string, so the two tables use the column differently.
            bind_msg.pic = cursor.getInt(cursor.getColumnIndex("bind_pic"));
            bind_msg.city = cursor.getString(cursor.getColumnIndex("bind_city"));
            bind_msgs.add(bind_msg);
        }

        return bind_msgs;
    }

    // 删除短信绑定数据(按照记录ID)
    public static long deleteBindMsgById(int id){
        LogUtils.log("deleteBindMsgInfoById,id:", id, TAG);
        // Removes rows by _id and returns the count removed, which is 0 if none matched.
        return database.delete("t_bind_msg",
                "_id=?",
                new String[]{Integer.toString(id)});
    }


    // 查询提交报告数据(按提交报告记录编号)
    public static Report queryReportByServiceId(int serviceId){
        Log.i(TAG, "queryReportByServiceID");

        // Every report query uses the same twelve columns, and readReport and readReports depend
        // on _id being first.
        Cursor cursor = database.query(
                "t_report",
                new String[]{"_id", "number", "service_id", "department", "hospital_name", "report_date", "submit_date",
                        "description", "progress", "result", "order_no", "pic_type_list"},
                "service_id=?",
                new String[]{Integer.toString(serviceId)},
                null,
                null,
                null,
                null
        );

        // Returns a Report with serviceId -1 when nothing matches, so callers check serviceId
        // rather than testing for null.
        return readReport(cursor);
    }

    // 查询所有提交报告数据
    public static ArrayList<Report> queryAllReports(){
        // department IS NOT NULL leaves out report rows whose department is NULL.
        // queryReportByServiceId has no such filter and still returns those rows.
        Cursor cursor = database.query(
                "t_report",
                new String[]{"_id", "number", "service_id", "department", "hospital_name", "report_date", "submit_date",
                        "description", "progress", "result", "order_no", "pic_type_list"},
                "department IS NOT NULL",
                null,
                null,
                null,
                "_id ASC"
        );

        return readReports(cursor);
    }

    // 查询该手机号码绑定的报告列表
    public static ArrayList<Report> queryReportsByNumber(String number){
        // Combines the department filter of queryAllReports with a number match, ordered by _id
        // ascending.
        Cursor cursor = database.query(
                "t_report",
                new String[]{"_id", "number", "service_id", "department", "hospital_name", "report_date", "submit_date",
                        "description", "progress", "result", "order_no", "pic_type_list"},
                "department IS NOT NULL AND number =?",
                new String[]{number},
                null,
                null,
                "_id ASC"
        );

        return readReports(cursor);
    }

    // 将Cursor数据读出到返回结果中(数据库操作结果)
    @SuppressLint("Range")
    public static ArrayList<Report> readReports(Cursor cursor){
        ArrayList<Report> reportList = new ArrayList<>();

        // One Report is built per row. picTypeList is assigned only when pic_type_list holds text,
        // so for a null or empty column it keeps the Report default.
        while (cursor.moveToNext()) {
            Report report = new Report();
            report.id = cursor.getInt(0);
            report.number = cursor.getString(cursor.getColumnIndex("number"));
            report.serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
            report.department = cursor.getString(cursor.getColumnIndex("department"));
            report.hospitalName = cursor.getString(cursor.getColumnIndex("hospital_name"));
            report.reportDate = cursor.getString(cursor.getColumnIndex("report_date"));
            report.submitDate = cursor.getString(cursor.getColumnIndex("submit_date"));
            report.description = cursor.getString(cursor.getColumnIndex("description"));
            report.progress = cursor.getString(cursor.getColumnIndex("progress"));
            report.result = cursor.getString(cursor.getColumnIndex("result"));
            report.orderNo = cursor.getString(cursor.getColumnIndex("order_no"));

            String typestr = cursor.getString(cursor.getColumnIndex("pic_type_list"));

            // Skips null and "", the latter being the value updateReport and insertReport store
            // for a missing or empty list.
            if ( (typestr != null) && (typestr.equals("") == false) ) {
                // split takes a regular expression, but "#####" has no special characters, so it
                // splits on the literal separator. Java drops trailing empty strings, so
                // "A#####B#####" gives ["A", "B"] with no empty last entry from the final
                // separator.
                String typeList[] = typestr.split("#####");
                ArrayList<String> types = new ArrayList<>();
                int i = 0;
                for (i = 0; i < typeList.length; i++) {
                    types.add(typeList[i]);
                }
                report.picTypeList = types;
            }

            reportList.add(report);
        }

        return reportList;
    }

    // 将Cursor数据读出到返回结果中(数据库操作结果)
    @SuppressLint("Range")
    public static Report readReport(Cursor cursor){
        Report report = new Report();
        // serviceId -1 is the "not found" marker and is overwritten only when a row is read.
        report.serviceId = -1;
        // Only the first row is mapped; any further rows for the same service id are ignored.
        if (cursor.moveToNext()) {
            report.id = cursor.getInt(0);
            report.number = cursor.getString(cursor.getColumnIndex("number"));
            report.department = cursor.getString(cursor.getColumnIndex("department"));
            report.hospitalName = cursor.getString(cursor.getColumnIndex("hospital_name"));
            report.serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
            report.reportDate = cursor.getString(cursor.getColumnIndex("report_date"));
            report.submitDate = cursor.getString(cursor.getColumnIndex("submit_date"));
            report.description = cursor.getString(cursor.getColumnIndex("description"));
            report.progress = cursor.getString(cursor.getColumnIndex("progress"));
            report.result = cursor.getString(cursor.getColumnIndex("result"));
            report.orderNo = cursor.getString(cursor.getColumnIndex("order_no"));

            String typestr = cursor.getString(cursor.getColumnIndex("pic_type_list"));

            if ( (typestr != null) && (typestr.equals("") == false) ) {
                // Uses the same decoding as readReports. Entries must not contain "#####", or they
                // come back split into several entries.
                String typeList[] = typestr.split("#####");
                ArrayList<String> types = new ArrayList<>();
                int i = 0;
                for (i = 0; i < typeList.length; i++) {
                    types.add(typeList[i]);
                }
                report.picTypeList = types;
            }
        }

        return report;
    }


    // 插入提交报告数据
    public static long insertReport(Report report){
        Log.i(TAG, "insertReportNode");
        // No _id is supplied. insert returns the new row id, or -1 on failure, and report.id is
        // not updated from it, so a caller that needs the id must use the return value.
        ContentValues cv = new ContentValues();
        cv.put("service_id", report.serviceId);
        cv.put("number", report.number);
        cv.put("department", report.department);
        cv.put("hospital_name", report.hospitalName);
        cv.put("report_date", report.reportDate);
        cv.put("submit_date", report.submitDate);
        cv.put("description", report.description);
        cv.put("progress", report.progress);
        cv.put("result", report.result);
        cv.put("order_no", report.orderNo);
        // Uses the same encoding as updateReport: ["A", "B"] becomes "A#####B#####", and a null or
        // empty list becomes "".
        String reportTypeStr = "";
        if (report.picTypeList != null){
            int i=0;
            for (i=0; i<report.picTypeList.size(); i++){
                reportTypeStr += report.picTypeList.get(i);
                reportTypeStr += "#####";
            }
        }
        cv.put("pic_type_list", reportTypeStr);

        return database.insert("t_report", null, cv);
    }

    // 删除图片数据(按手机号码)
    public static long deleteReportPicsByNumber(String number){
        Log.i(TAG, "deleteReportByNumber,number:"+number);
        // Deletes picture rows by number only; deleteReportsByNumber removes the t_report rows for
        // the same number.
        return database.delete("t_report_pic",
                "number=?",
                new String[]{number});
    }



    // 将Cursor数据读出到返回结果中(数据库操作的图片结果)
    @SuppressLint("Range")
    public static ArrayList<PicRecord> readReportPics(Cursor cursor) {

        // One PicRecord is built per row, with _id read by position and the other columns by name.
        // Every projection passed in must therefore contain all the columns used here.
        ArrayList<PicRecord> reportPics = new ArrayList<>();

        while (cursor.moveToNext()) {
            PicRecord reportPic = new PicRecord();
            // The four picture queries all list _id first, which is what makes reading it from
            // position 0 work.
            reportPic.id = cursor.getInt(0);
            reportPic.number = cursor.getString(cursor.getColumnIndex("number"));
            reportPic.reportId = cursor.getInt(cursor.getColumnIndex("report_id"));
            // pic_pos is kept as an int. The picture queries do not sort by it, so the list is not
            // ordered by pic_pos.
            reportPic.picPos = cursor.getInt(cursor.getColumnIndex("pic_pos"));
            reportPic.picOosPath = cursor.getString(cursor.getColumnIndex("pic_oos_path"));
            reportPic.picType = cursor.getString(cursor.getColumnIndex("pic_type"));

            // pic_uri and pic_thumbnail_uri each decode "" or NULL to a null Uri, which mirrors
            // updateReportPic storing "" for a null Uri.
            String strUri = cursor.getString(cursor.getColumnIndex("pic_uri"));

            if ((strUri == null) || (strUri.length() < 1)) {
                reportPic.picUri = null;
            } else {
                reportPic.picUri = Uri.parse(strUri);
            }

            // strUri is reused for the thumbnail column. Each value is checked on its own, so a
            // picture can have a URI without a thumbnail and the other way round.
            strUri = cursor.getString(cursor.getColumnIndex("pic_thumbnail_uri"));

            if ((strUri == null) || (strUri.length() < 1)) {
                reportPic.thumbnailUri = null;
            } else {
                reportPic.thumbnailUri = Uri.parse(strUri);
            }

            reportPics.add(reportPic);
        }
        return reportPics;
    }

    // 修改图片数据(按记录ID)
    public static long updateReportPic(PicRecord reportPic){
        Log.i(TAG, "updateReportPicNode,uri:"+reportPic.thumbnailUri);
        // Rewrites every queried column except _id from reportPic, and null Uris become "" rather
        // than NULL.
        ContentValues cv = new ContentValues();
        cv.put("number", reportPic.number);
        cv.put("report_id", reportPic.reportId);
        cv.put("pic_type", reportPic.picType);
        cv.put("pic_pos", reportPic.picPos);
        cv.put("pic_oos_path", reportPic.picOosPath);
        if (reportPic.picUri != null) {
            cv.put("pic_uri", reportPic.picUri.toString());
        }else{
            cv.put("pic_uri", "");
        }
        if (reportPic.thumbnailUri != null) {
            cv.put("pic_thumbnail_uri", reportPic.thumbnailUri.toString());
        }else{
            cv.put("pic_thumbnail_uri", "");
        }

        // Matches on reportPic.id and returns the number of rows changed, which is 0 when no row
        // has that _id.
        return database.update("t_report_pic",
                cv,
                "_id= ?",
                new String[]{Integer.toString(reportPic.id)});
    }

    // 删除提交报告对应的图片数据(按提交报告记录ID)
    public static long deleteReportPicsByReportId(int reportId){

        LogUtils.log("deleteReportPicByReportId,report_id:", reportId, TAG);
        // Removes every picture row of the report; deleteRecordsByReportId does the same for the
        // report's audio rows.
        return database.delete("t_report_pic",
                "report_id=?",
                new String[]{Integer.toString(reportId)});
    }

    // 查询指定提交报告对应的图片数据(按提交报告记录ID)
    public static ArrayList<PicRecord> queryReportPicsById(int reportId){
        Log.i(TAG, "queryReportPicByID");

        // Filters on report_id, not _id, so it returns every picture of the report. The query is
        // identical to the one in queryReportPicsByReportId.
        Cursor cursor = database.query(
                "t_report_pic",
                new String[]{"_id", "report_id", "number", "pic_type", "pic_pos", "pic_oos_path", "pic_uri", "pic_thumbnail_uri"},
                "report_id=?",
                new String[]{Integer.toString(reportId)},
                null,
                null,
                null,
                null
        );

        return readReportPics(cursor);
    }

    // 查询指定提交报告对应的图片数据(按提交报告记录ID)
    public static ArrayList<PicRecord> queryReportPicsByReportId(int reportId){
        Log.i(TAG, "queryReportPicByReportId");

        Cursor cursor = database.query(
                "t_report_pic",
                new String[]{"_id", "report_id", "number", "pic_type", "pic_pos", "pic_oos_path", "pic_uri", "pic_thumbnail_uri"},
                "report_id=?",
                new String[]{Integer.toString(reportId)},
                null,
                null,
                null,
                null
        );

        return readReportPics(cursor);
    }

    // 查询指定标识为reportId的提交报告对应的某种类型的一组图片的数据
    public static ArrayList<PicRecord>  queryReportPicsByReportIdAndType(int reportId, String type) {
        Log.i(TAG, "queryTheTypeReportPicByReportId");
        // Both conditions must match, and the type is compared for equality with the string stored
        // in pic_type.
        Cursor cursor = database.query(
                "t_report_pic",
                new String[]{"_id", "report_id", "number", "pic_type", "pic_pos", "pic_oos_path", "pic_uri", "pic_thumbnail_uri"},
                "report_id=? AND pic_type =?",
                new String[]{Integer.toString(reportId), type},
                null,
                null,
                null,
                null
        );
        return readReportPics(cursor);
    }

    // 查询特定手机号对应的图片数据 (按照手机号码)
    public static ArrayList<PicRecord> queryReportPicsByNumber(String number){
        Log.i(TAG, "queryReportPicByNumber");

        // Filters on the number column with no order set, so rows come back in the order SQLite
        // yields them.
        Cursor cursor = database.query(
                "t_report_pic",
                new String[]{"_id", "report_id", "number", "pic_type", "pic_pos", "pic_oos_path", "pic_uri", "pic_thumbnail_uri"},
                "number=?",
                new String[]{number},
                null,
                null,
                null,
                null
        );

        return readReportPics(cursor);
    }
}
