/*
 * Formats the current time, or a given epoch millisecond value, with SimpleDateFormat in the
 * default time zone and Locale.CHINA. It also turns a 1-based calendar date into epoch seconds at
 * local midnight. The get* methods are aliases of today(), timeStamp() and dateFolder().
 */
package date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// 日期文本: 报告日期 yyyy-MM-dd, 文件名时间戳 yyyyMMddHHmmss, 存储目录 yyyyMMdd
public class DateUtils {

    private static String format(String pattern, long millis) {
        // A new formatter is made per call, so callers on different threads share no
        // SimpleDateFormat state.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    // 本地时间某日零点的秒数(月份从1开始)
    public static long toSeconds(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 0, 0, 0);
        // clear() also zeroes the milliseconds, so dividing by 1000 is exact and month 1 maps to
        // Calendar's 0.
        return calendar.getTimeInMillis() / 1000;
    }

    public static String format(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String today() {
        return format(System.currentTimeMillis());
    }

    public static String getDateTime() {
        return today();
    }

    public static String timeStamp() {
        return format("yyyyMMddHHmmss", System.currentTimeMillis());
    }

    public static String getTimestamp() {
        return timeStamp();
    }

    public static String dateFolder() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }

    public static String getDateFolder() {
        return dateFolder();
    }
}
