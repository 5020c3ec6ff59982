/*
 * Adds one piece to a text fingerprint. Example: a field of length 13 with mod 10 appends "3"; a
 * mod of 0 throws ArithmeticException.
 */
package app.mqtt;

public class FingerprintBuilder {
    // appends the length of a build field modulo mod (a missing field counts as empty)
    public static void appendLengthMod(String s, int mod, StringBuilder sb) {
        sb.append((s == null ? 0 : s.length()) % mod);
    }
}
