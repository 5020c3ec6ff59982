/*
 * Receives a chosen date as separate year, month and day values.
 */
package app.listener;

// 日期选择结果(月份从1开始)
public interface DateSetListener {
    void onDateSet(int year, int month, int day);
}
