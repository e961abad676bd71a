package cn.com.dorlevex.app.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Format checks used by the input forms.
 */
public class Validator {

    // Mainland China mobile numbers: 11 digits starting with 13-19.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobileNumber(String mobile) {
        // Null or empty fails before the pattern runs.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
