/*
 * Appends a and then b to the given builder and returns all of its content, including any text
 * that was already there.
 */
package app.support;

public class TextJoiner {
    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
