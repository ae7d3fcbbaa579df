/*
 * Reads the WebView cookie string for the given URL and takes the email from the part containing
 * "MSPPre", between the first '=' and the first '|'; null when there are no cookies.
 */
package com.norlatra.utils;

import android.webkit.CookieManager;

public class CookieUtils {
    public static String getCookieEmail(String urlEmail)
    {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(urlEmail);
        String email = null;
        if (cookie != null) {
            String[] temp = cookie.split(";");
            for (String cookiePart : temp) {
                if (cookiePart.contains("MSPPre")) {
                    // When several parts match, the last one wins.
                    email = cookiePart.substring(cookiePart.indexOf("=") + 1, cookiePart.indexOf("|"));
                }
            }
        }
        return email;
    }
}
