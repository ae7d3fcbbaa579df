/*
 * Fixed long identifiers shared as public static constants; the values above the int range carry
 * the L suffix so they compile as long literals.
 */
package com.norlatra.utils;

public class ZenDescConstants {
    public static final long HOW_TO_ID = 203974527;
    public static final long SECTION_FAQ = 206168467;
    public static final long SECTION_TIPS_AND_TRICKS = 206175447;
    public static final long SECTION_TROUBLESHOOTING = 206175367;
    public static final long SECTION_TROUBLESHOOTING_GMAIL = 1500012880161L;
    public static final long SECTION_TROUBLESHOOTING_YAHOO = 115005207307L;
    public static final long SECTION_PRIVACY_POLICY = 360003526414L;
    public static final long ARTICLE_PRIVACY_POLICY = 360019268753L;

}
