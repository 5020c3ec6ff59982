/*
 * Four static factories, each returning a new StringBuilder that starts with the given text; they
 * differ only in name.
 */
package log;

// 拼接日志等文本的StringBuilder
public class LogBuilder {
    public static StringBuilder of(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder begin(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder create(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder start(String s) {
        return new StringBuilder(s);
    }
}
