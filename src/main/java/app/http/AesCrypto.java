/*
 * Turns QR code text into Base64 ciphertext with AES and back again. Both directions build a fresh
 * Cipher through cipher(mode), so no cipher state is shared between calls, and both must use the
 * same transformation and key.
 */
package app.http;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// 二维码内容的加密/解密: AES/ECB/PKCS5Padding, 结果为Base64文本
public class AesCrypto {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "heartffrapp_qr_k".getBytes(StandardCharsets.UTF_8);

    /**
     * A new Cipher is built on every call because Cipher objects keep state between calls and are
     * not thread-safe.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }

    // 加密失败时返回空字符串
    public static String encrypt(String text) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("heartffrapp_log", "encrypt,error:" + e);
            return "";
        }
    }

    // 内容为空时返回null; 不是本应用生成的内容时抛出异常
    public static String decrypt(String text) throws Exception {
        if (text == null) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed text, and doFinal throws
        // BadPaddingException when the bytes were not made with this key; both reach the caller
        // unchanged.
        byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }
}
