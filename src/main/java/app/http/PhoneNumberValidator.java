/*
 * Accepts a string only if it is non-empty and all digits; isPhoneNumber and isValid return the
 * same result.
 */
package app.http;

import android.text.TextUtils;

// 手机号码校验
public class PhoneNumberValidator {

    // 只含数字(调用处另外检查长度)
    public static boolean isNumber(String number) {
        return number != null && !number.isEmpty() && TextUtils.isDigitsOnly(number);
    }

    public static boolean isPhoneNumber(String number) {
        return isNumber(number);
    }

    public static boolean isValid(String number) {
        return isNumber(number);
    }
}
