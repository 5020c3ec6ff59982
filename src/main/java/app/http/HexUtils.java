/*
 * Uppercase hexadecimal digit table, indexed by a value from 0 to 15.
 */
package app.http;

public class HexUtils {
    public static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
}
