/*
 * report() has an empty body, so a call to it has no effect and returns at once.
 */
package app.http;

// 统计上报: 没有上报的服务, 不做任何事
public class StatsReporter {
    public static void report() {
    }
}
