package com.norlatra.ToolsAndConstants;

import android.text.TextUtils;
import android.util.Patterns;

public class Validators {

    public static boolean isEmailCorrect(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A password must be entered. */
    public static boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password);
    }

    /** A bare domain such as "example.com" (also "@example.com"). */
    public static boolean isDomainCorrect(String domain) {
        if (TextUtils.isEmpty(domain)) return false;
        String d = domain.trim();
        if (d.startsWith("@")) d = d.substring(1);
        return Patterns.DOMAIN_NAME.matcher(d).matches() && d.contains(".");
    }
}
