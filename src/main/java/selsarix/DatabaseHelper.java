/*
 * Creates the app's SQLite file with seven tables on first open. SQLiteOpenHelper calls onCreate
 * when the file is new and onUpgrade when DB_VERSION is higher than the stored version. The
 * upgrade path keeps no data: it drops every table listed in TABLES and then recreates them all.
 */
package selsarix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 本地数据库: 报告、图片、录音、估测、绑定用户、绑定消息、CTA
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "heartffrapp.db";
    /**
     * Raising this number triggers onUpgrade on installed copies, which wipes all local rows.
     */
    private static final int DB_VERSION = 1;
    /**
     * Must name every table that onCreate makes; a table left out here would survive an upgrade,
     * and its CREATE TABLE would then fail because the table already exists.
     */
    private static final String[] TABLES = {"t_report", "t_report_pic", "t_record", "t_estimate", "t_bind", "t_bind_msg", "t_cta"};

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table keys its rows by an autoincrement _id; pic_type_list is a single TEXT
        // column, so a list has to be stored flattened into one string.
        db.execSQL("CREATE TABLE t_report (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, service_id INTEGER, department TEXT, hospital_name TEXT, report_date TEXT, submit_date TEXT, description TEXT, progress TEXT, result TEXT, order_no TEXT, pic_type_list TEXT)");
        db.execSQL("CREATE TABLE t_report_pic (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id INTEGER, number TEXT, pic_type TEXT, pic_pos INTEGER, pic_oos_path TEXT, pic_uri TEXT, pic_thumbnail_uri TEXT)");
        db.execSQL("CREATE TABLE t_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id INTEGER, number TEXT, record_second REAL, record_path TEXT, record_oos_path TEXT)");
        db.execSQL("CREATE TABLE t_estimate (_id INTEGER PRIMARY KEY AUTOINCREMENT, service_id INTEGER, number TEXT, sex TEXT, age TEXT, region TEXT, area TEXT, waist TEXT, chole TEXT, max_chole TEXT, g_chole TEXT, max_g_chole TEXT, pressure TEXT, diastolic TEXT, is_med TEXT, is_diabetes TEXT, is_smoke TEXT, is_ascvd TEXT, js_result TEXT, ideal_res TEXT, zsfx_res TEXT, zsfx_peril TEXT, zsfx_ideal_result TEXT, zsfx_res_content TEXT, creattime INTEGER, peril TEXT, content TEXT, wc TEXT, sd TEXT, is_coronary TEXT, coronary_status TEXT)");
        db.execSQL("CREATE TABLE t_bind (_id INTEGER PRIMARY KEY AUTOINCREMENT, bind_name TEXT, bind_notes TEXT, bind_number TEXT, bind_def_pic INTEGER, bind_pic TEXT, bind_state INTEGER, bind_city TEXT, user_info_flag INTEGER, risk_flag INTEGER, monitor_flag INTEGER, user_info_flagb INTEGER, risk_flagb INTEGER, monitor_flagb INTEGER)");
        db.execSQL("CREATE TABLE t_bind_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, bind_name TEXT, bind_notes TEXT, bind_number TEXT, bind_pic INTEGER, bind_city TEXT)");
        db.execSQL("CREATE TABLE t_cta (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, cta_no TEXT, cta_name TEXT, cta_sex TEXT, cta_age INTEGER, cta_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
