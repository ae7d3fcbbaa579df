/*
 * Builds the quoted copy of an earlier message that goes under a reply or forward, in one of two
 * forms: plain text, or HTML with mailto links. Both forms read the same Message fields: sender
 * name and address, the comma-separated To and Cc strings, the received date and the body. The
 * isForward flag chooses between a "forwarded message" header and a "wrote:" attribution line. The
 * word order of that attribution depends on the app language stored in user settings. The HTML
 * form also rewrites the quoted-text toggle markup inside the stored body, so the older quote
 * shows expanded or collapsed. Each call builds a fresh StringBuilder, and a null message yields
 * an empty string.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.os.Build;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import org.apache.commons.lang3.StringEscapeUtils;

public class HTMLUtils {

    /**
     * Angle brackets and quote markers are written as the entities &lt; and &gt;, not as raw
     * characters. The body goes through escapeHtml4 before each newline becomes "\n&gt;", so every
     * body line starts with an escaped marker. Example: body "Hi\nBye" becomes "Hi\n&gt;Bye", and
     * the first line gets its &gt; from the text appended just before it.
     */
    public static String textConvertToOriginalMsg(Message message, Context context, boolean isForward) {
        if (message != null) {
            StringBuilder res = new StringBuilder();
            // Three newlines put blank lines ahead of the quoted block.
            res.append("\n\n\n");
            if (isForward) {
                res.append("&lt;-----" + context.getString(R.string.forwarded_message) + "-----&gt;\n");
                res.append(context.getString(R.string.from) + ": ");
                res.append(message.getFromName());
                res.append(" ");
                res.append(message.getFromEmail());
                res.append("\n");
                // An empty To string splits into one empty element, and the check below then drops
                // the To line entirely. Elements keep any space after a comma, so "a@x, b@y" gives
                // "a@x" and " b@y".
                String[] to = message.getToEmail().split(",");
                if ((to.length > 0) && (!to[0].isEmpty())) {
                    res.append(context.getString(R.string.to) + ":");
                    // A separator goes before every address but the first, giving "To: a@x; b@y".
                    for (int i = 0; i < to.length; i++) {
                        if (i != 0) {
                            res.append(";");
                        }
                        res.append(" ");
                        res.append(to[i]);
                    }
                    // The trailing &gt; makes the next header line (Cc or Date) start with a quote
                    // marker.
                    res.append("\n&gt;");
                }

                String[] ccEmail = message.getCC().split(",");
                if (ccEmail.length > 0 && (!ccEmail[0].isEmpty())) {
                    res.append(context.getString(R.string.cc) + ":");
                    for (int j = 0; j < ccEmail.length; j++) {
                        if (j != 0) {
                            res.append(";");
                        }
                        res.append(" ");
                        res.append(ccEmail[j]);
                    }
                    res.append("\n&gt;");
                }

                // The forward header uses the message-preview date format, while the reply
                // attribution below uses the header-preview format.
                res.append(context.getString(R.string.date) + ": " + DateUtils.getHumanReadableDateMsgPreview(context, message.getDateReceived()));
                res.append("\n\n&gt;");
                res.append(StringEscapeUtils.escapeHtml4(message.getBodyText()).replace("\n", "\n&gt;"));
            } else {
                // The language is read through the application context, not the context passed in.
                // Japanese gets no on_date word, Turkish gets it after the date and comma, and
                // every other language gets it before the date.
                if (M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != UserAppSettings.AppLanguage.JAPANESE
                        && M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != UserAppSettings.AppLanguage.TURKISH) {
                    res.append(context.getString(R.string.on_date) + " ");
                }
                res.append(DateUtils.getHumanReadableDateHiderPreview(context, message.getDateReceived()));
                res.append(",  ");
                if (M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) == UserAppSettings.AppLanguage.TURKISH) {
                    res.append(context.getString(R.string.on_date) + " ");
                }

                res.append(message.getFromName());

                res.append(" &lt;");
                res.append(message.getFromEmail());
                // Ends with a quoted empty line, so the To line that follows starts right after
                // "\n&gt;\n".
                res.append("&gt; " + context.getString(R.string.wrote) + ":\n\n&gt;\n");

                String[] to = message.getToEmail().split(",");
                if ((to.length > 0) && (!to[0].isEmpty())) {
                    // Reply recipient lines carry their own leading &gt; because the attribution
                    // text ends in a bare newline.
                    res.append("&gt;" + context.getString(R.string.to) + ":");
                    for (int i = 0; i < to.length; i++) {
                        if (i != 0) {
                            res.append("; ");
                        }
                        res.append(to[i]);
                    }
                    res.append("\n&gt;");
                }

                String[] ccEmail = message.getCC().split(",");
                if ((ccEmail.length > 0) && (!ccEmail[0].isEmpty())) {
                    res.append("&gt;" + context.getString(R.string.cc) + ":");
                    for (int j = 0; j < ccEmail.length; j++) {
                        if (j != 0) {
                            res.append("; ");
                        }
                        res.append(ccEmail[j]);
                    }
                    res.append("\n&gt;");
                }

                // Adds a quoted empty line between the header block and the body, even when both
                // To and Cc are empty.
                res.append("\n&gt;");

                res.append(StringEscapeUtils.escapeHtml4(message.getBodyText()).replace("\n", "\n&gt;"));
            }
            return res.toString();
        }

        // A null message gives an empty string, not null, so callers can append the result
        // directly.
        return "";
    }

    /**
     * isDarkTheme only changes the output on API levels below 26, where the wrapper divs are
     * written.
     */
    public static String convertToOriginalMsg(Message message, Context context, boolean isForward, boolean isDarkTheme) {
        if (message != null) {
            StringBuilder res = new StringBuilder();

            if (isForward) {

                // This unbraced if governs the whole nested if/else, so from API 26 up neither
                // wrapper div is written. Below 26, an outer div draws a left border and an inner
                // div gives the header block a background, in light or dark colours.
                if (Build.VERSION.SDK_INT < 26)
                    if (!isDarkTheme) {
                        res.append("<div style=\"border-left: 2px #CCCCCC solid; padding-left:8px;\">");
                        res.append("<div style=\"background-color:#F9F9F9; color:#454545;padding:5px; margin-bottom:15px; line-height:23px\">");
                    } else {
                        res.append("<div style=\"border-left: 2px #000000 solid; padding-left:8px;\">");
                        res.append("<div style=\"background-color:#1c1c1e; color:#454545;padding:5px; margin-bottom:15px; line-height:23px\">");
                    }
                res.append("&lt;-----" + context.getString(R.string.forwarded_message) + "-----&gt;<br>");
                res.append(context.getString(R.string.from) + ": ");
                // Sender name and addresses are HTML-escaped here. Each address serves as both the
                // mailto target and the link text.
                res.append(StringEscapeUtils.escapeHtml4(message.getFromName()));
                res.append(" <a href=\"mailto:");
                res.append(StringEscapeUtils.escapeHtml4(message.getFromEmail()));
                res.append("\">");
                res.append(StringEscapeUtils.escapeHtml4(message.getFromEmail()));
                res.append("</a><br>");
                String[] to = message.getToEmail().split(",");
                if ((to.length > 0) && (!to[0].isEmpty())) {
                    res.append(context.getString(R.string.to) + ":");
                    for (int i = 0; i < to.length; i++) {
                        if (i != 0) {
                            res.append("; ");
                        }
                        // The "; " separator plus the link's own leading space puts two spaces
                        // between consecutive recipient links.
                        res.append(" <a href=\"mailto:");
                        res.append(StringEscapeUtils.escapeHtml4(to[i]));
                        res.append("\">");
                        res.append(StringEscapeUtils.escapeHtml4(to[i]));
                        res.append("</a>");
                    }
                    res.append("<br>");
                }

                String[] ccEmail = message.getCC().split(",");
                if ((ccEmail.length > 0) && (!ccEmail[0].isEmpty())) {
                    res.append(context.getString(R.string.cc) + ":");
                    for (int i = 0; i < ccEmail.length; i++) {
                        if (i != 0) {
                            res.append("; ");
                        }
                        res.append(" <a href=\"mailto:");
                        res.append(StringEscapeUtils.escapeHtml4(ccEmail[i]));
                        res.append("\">");
                        res.append(StringEscapeUtils.escapeHtml4(ccEmail[i]));
                        res.append("</a>");
                    }
                    res.append("<br>");
                }

                // No <br> follows the date, so the body HTML is appended right after it.
                res.append(context.getString(R.string.date) + ": " + DateUtils.getHumanReadableDateMsgPreview(context, message.getDateReceived()));

                String bodyHTML = message.getBodyHTML();
                // Only the exact toggle markup, with "class = " spacing and the English label, is
                // matched. String.replace rewrites every occurrence to the ▾ form with the
                // localized hide label.
                String allHTML = bodyHTML.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▸ Show quoted text</div>",
                        "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▾ " + context.getString(R.string.hide_quoted_text) + "</div>");
                // Both spacings of the hidden container's class attribute are switched to m2wshow,
                // so the older quote appears expanded in a forward.
                allHTML = allHTML.replace("<div id=\"m2w_original_1\" class=\"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");
                allHTML = allHTML.replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");

                res.append(allHTML);

                // Forwards close a single div after the body.
                res.append("</div>");

            } else {

                if (Build.VERSION.SDK_INT < 26)
                    if (!isDarkTheme) {
                        res.append("<div style=\"border-left: 2px #CCCCCC solid; padding-left:8px;\">");
                        res.append("<div style=\"background-color:#F9F9F9; color:#454545;padding:5px; margin-bottom:15px; line-height:23px\">");
                    } else {
                        res.append("<div style=\"border-left: 2px #000000 solid; padding-left:8px;\">");
                        res.append("<div style=\"background-color:#1c1c1e; color:#454545;padding:5px; margin-bottom:15px; line-height:23px\">");
                    }

                // The same language-dependent placement of on_date as in the plain-text reply.
                if (M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != UserAppSettings.AppLanguage.JAPANESE
                        && M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != UserAppSettings.AppLanguage.TURKISH) {
                    res.append(context.getString(R.string.on_date) + " ");
                }
                res.append(DateUtils.getHumanReadableDateHiderPreview(context, message.getDateReceived()));
                res.append(",  ");
                if (M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) == UserAppSettings.AppLanguage.TURKISH) {
                    res.append(context.getString(R.string.on_date) + " ");
                }


                res.append(StringEscapeUtils.escapeHtml4(message.getFromName()));

                res.append(" &lt;");
                res.append("<a href=\"mailto:");
                res.append(StringEscapeUtils.escapeHtml4(message.getFromEmail()));
                res.append("\">");
                res.append(StringEscapeUtils.escapeHtml4(message.getFromEmail()));
                // Finishes the attribution "Name &lt;link&gt; wrote:" and adds two line breaks.
                res.append("</a> &gt; " + context.getString(R.string.wrote) + ":<br /><br />");

                String[] to = message.getToEmail().split(",");
                if ((to.length > 0) && (!to[0].isEmpty())) {
                    res.append(context.getString(R.string.to) + ":");
                    for (int i = 0; i < to.length; i++) {
                        if (i != 0) {
                            res.append("; ");
                        }
                        res.append(" <a href=\"mailto:");
                        res.append(StringEscapeUtils.escapeHtml4(to[i]));
                        res.append("\">");
                        res.append(StringEscapeUtils.escapeHtml4(to[i]));
                        res.append("</a>");
                    }
                    res.append("<br>");
                }

                String[] ccEmail = message.getCC().split(",");
                if ((ccEmail.length > 0) && (!ccEmail[0].isEmpty())) {
                    res.append(context.getString(R.string.cc) + ":");
                    for (int i = 0; i < ccEmail.length; i++) {
                        if (i != 0) {
                            res.append("; ");
                        }
                        res.append(" <a href=\"mailto:");
                        res.append(StringEscapeUtils.escapeHtml4(ccEmail[i]));
                        res.append("\">");
                        res.append(StringEscapeUtils.escapeHtml4(ccEmail[i]));
                        res.append("</a>");
                    }
                    res.append("<br>");
                }

                // Closes the header block before the body, so the body sits only inside the
                // bordered outer div, which is closed at the end.
                res.append("</div>");

                String bodyHTML = message.getBodyHTML();
                String allHTML = bodyHTML;
                // When the user setting is on, only the toggle label changes, to the localized
                // show text. The container keeps m2whide, so the older quote stays collapsed.
                // Otherwise it is expanded as in a forward.
                if (M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(context)) {
                    allHTML = bodyHTML.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▸ Show quoted text</div>",
                            "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▾ " + context.getString(R.string.show_quoted_text) + "</div>");
                } else {
                    allHTML = bodyHTML.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▸ Show quoted text</div>",
                            "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▾ " + context.getString(R.string.hide_quoted_text) + "</div>");
                    allHTML = allHTML.replace("<div id=\"m2w_original_1\" class=\"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");
                    allHTML = allHTML.replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");
                }

                res.append(allHTML);

                res.append("</div>");

            }
            return res.toString();
        }

        // A null message gives an empty string here as well.
        return "";
    }


}
