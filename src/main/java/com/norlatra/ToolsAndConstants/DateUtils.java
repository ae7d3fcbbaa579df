/*
 * Turns timestamps into display strings and computes day, week and month boundaries for filters
 * and snooze labels. The formatting methods accept either epoch seconds or milliseconds and scale
 * small values by 1000. They then place the time into a bucket, using boundaries built from the
 * current moment in the LocaleUtils default locale. The boundary helpers start from a Calendar for
 * now and move it to a day's first or last second with setDayBegging or setDayEnd, and the week
 * and month ranges are built from these. The snooze helpers use the app-wide context and the
 * device's 24-hour setting to choose between relative text for past times and absolute text for
 * future times.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.text.format.DateFormat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.LocaleUtils;
import com.norlatra.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * String form of a count of one; getReadableSnooze compares both its hour count and its day
     * count against it to pick the singular resource.
     */
    private static final String ONE_HOUR_DIFF = "1";

    /**
     * 86,400,000 ms; getTimeForPrefetch is the only method that reads it.
     */
    private static long oneDayInMillis = 1000 * 60 * 60 * 24;
    /**
     * 3,600,000 ms, the base unit that oneWeek and twentyfourHour are built from.
     */
    private static long oneHour = 1000 * 60 * 60;
    /**
     * 604,800,000 ms; getReadableSnooze gives relative text only for past snoozes up to this age.
     */
    public static long oneWeek = oneHour * 24 * 7;
    /**
     * Equal to oneDayInMillis; getReadableSnooze uses it as the upper bound of the hours bucket.
     */
    private static long twentyfourHour = oneHour * 24;

    /**
     * Returns a short label for a message list row: the time for today, the yesterday string, the
     * short month and day within this year, or month, day and year for older mail. The boundaries
     * are computed fresh from now on each call.
     */
    public static String getHumanReadableDateMsgList(Context context, long date) {
        // Values under 1e11 are treated as epoch seconds: 1,700,000,000 becomes 1,700,000,000,000
        // ms, while a value already in milliseconds passes unchanged.
        if (date < 100000000000L) {
            date *= 1000;
        }

        String strDate = "";
        Locale enLocale = LocaleUtils.getDefaultLocale();

        //Get current date and reset time
        Calendar currentDate = Calendar.getInstance(enLocale);
        // Milliseconds are cleared on the next line because setDayBegging only zeroes hours,
        // minutes and seconds, so today ends up exactly at midnight.
        DateUtils.setDayBegging(currentDate);
        currentDate.set(Calendar.MILLISECOND, 0);

        Long today = currentDate.getTimeInMillis();
        // Rolling back one day gives the start of yesterday; the next roll undoes it before the
        // calendar moves to day 1 of the year.
        currentDate.roll(Calendar.DAY_OF_YEAR, false);
        Long yesterday = currentDate.getTimeInMillis();

        currentDate.roll(Calendar.DAY_OF_YEAR, true);
        currentDate.set(Calendar.DAY_OF_YEAR, 1);
        //Start of the first day of the current year
        Long year = currentDate.getTimeInMillis();

        Calendar mailDate = Calendar.getInstance(enLocale);
        Date dateObj = new Date();
        dateObj.setTime(date);
        mailDate.setTime(dateObj);
        Long mailTime = mailDate.getTimeInMillis();

        // The checks run from the newest bucket to the oldest, so each later branch only sees
        // times before the previous boundary.
        if (mailTime >= today) {
            if (DateFormat.is24HourFormat(context)) { // 24hrs
                // %2d pads single-digit hours with a leading space, so 9:05 becomes " 9:05".
                strDate = String.format("%2d:%02d", mailDate.get(Calendar.HOUR_OF_DAY),
                        mailDate.get(Calendar.MINUTE));
            } else { // 12 hrs
                // HOUR is 0 for both midnight and noon and is shown as 12, so 00:15 reads "12:15"
                // followed by the AM name.
                int hour = mailDate.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                strDate = String.format("%2d:%02d %s", hour,
                        mailDate.get(Calendar.MINUTE),
                        mailDate.getDisplayName(Calendar.AM_PM, Calendar.LONG, enLocale));
            }
        } else if (mailTime >= yesterday) {
            strDate = context.getString(R.string.quickview_filter_yesterday);
        } else if (mailTime >= year) {
            strDate = String.format("%s %d", mailDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, enLocale), mailDate.get(Calendar.DAY_OF_MONTH));
        } else {
            strDate = String.format("%s %d, %d", mailDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, enLocale), mailDate.get(Calendar.DAY_OF_MONTH), mailDate.get(Calendar.YEAR));
        }
        return strDate;
    }

    /**
     * Uses the same bucketing as getHumanReadableDateMsgList but has no yesterday bucket. The
     * 24-hour check reads the application context instead of a passed one.
     */
    public static String getHumanReadableSnoozeMsgList(long date) {
        if (date < 100000000000L) {
            date *= 1000;
        }
        String strDate = "";
        Locale enLocale = LocaleUtils.getDefaultLocale();

        //Get current date and reset time
        Calendar currentDate = Calendar.getInstance(enLocale);
        DateUtils.setDayBegging(currentDate);
        currentDate.set(Calendar.MILLISECOND, 0);

        Long today = currentDate.getTimeInMillis();
        // The two rolls cancel out, leaving the calendar at today's midnight before it jumps to
        // the first day of the year.
        currentDate.roll(Calendar.DAY_OF_YEAR, false);
        currentDate.roll(Calendar.DAY_OF_YEAR, true);
        currentDate.set(Calendar.DAY_OF_YEAR, 1);
        //Start of the first day of the current year
        Long year = currentDate.getTimeInMillis();

        Calendar mailDate = Calendar.getInstance(enLocale);
        Date dateObj = new Date();
        dateObj.setTime(date);
        mailDate.setTime(dateObj);
        Long mailTime = mailDate.getTimeInMillis();

        // A future snooze time is also at or after today, so it gets the time-only form whatever
        // day it falls on.
        if (mailTime >= today) {
            if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext())) { // 24hrs
                strDate = String.format("%2d:%02d", mailDate.get(Calendar.HOUR_OF_DAY),
                        mailDate.get(Calendar.MINUTE));
            } else { // 12 hrs
                int hour = mailDate.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                strDate = String.format("%2d:%02d %s", hour,
                        mailDate.get(Calendar.MINUTE),
                        mailDate.getDisplayName(Calendar.AM_PM, Calendar.LONG, enLocale));
            }
        } else if (mailTime >= year) {
            strDate = String.format("%s %d", mailDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, enLocale), mailDate.get(Calendar.DAY_OF_MONTH));
        } else {
            strDate = String.format("%s %d, %d", mailDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, enLocale), mailDate.get(Calendar.DAY_OF_MONTH), mailDate.get(Calendar.YEAR));
        }
        return strDate;
    }

    /**
     * Builds a full date-and-time string for a message preview. In 24-hour mode the layout depends
     * on the app language through getAppropriateFormat; otherwise the day comes before the month
     * and an AM/PM suffix is added.
     */
    public static String getHumanReadableDateMsgPreview(Context context, long date) {
        if (date < 100000000000L) {
            date *= 1000;
        }
        String strDate = "";
        Locale enLocale = LocaleUtils.getDefaultLocale();
        Calendar cal = Calendar.getInstance(enLocale);

        cal.setTimeInMillis(date);

        if (DateFormat.is24HourFormat(context)) { // 24hrs
            strDate = getAppropriateFormat(context, cal, enLocale);
        } else { // 12 hrs
            int hour = cal.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            // The layout is weekday, day, month, year, then h:mm and the short AM/PM name; for a
            // locale whose country is MX the month name comes from Locale.ENGLISH.
            strDate = String.format("%s, %d %s, %d, %d:%02d %s",
                    cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, enLocale),
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.getDisplayName(Calendar.MONTH, Calendar.LONG, enLocale.getCountry().equals("MX") ? Locale.ENGLISH : enLocale),
                    cal.get(Calendar.YEAR),
                    hour,
                    cal.get(Calendar.MINUTE),
                    cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, enLocale));
        }
        return strDate;
    }

    /**
     * Chooses the 24-hour layout: any app language other than ENGLISH puts the day before the
     * month ("weekday, d Month, yyyy, H:mm"), while English puts the month first ("weekday, Month
     * d, yyyy, H:mm"). Only the non-English branch applies the MX-to-English month rule.
     */
    private static String getAppropriateFormat(Context context, Calendar cal, Locale enLocale) {
        String result;

        if (M2WUserSettingsWrapper.getAppLanguage(context) != UserAppSettings.AppLanguage.ENGLISH) {
            result = String.format("%s, %d %s, %d, %d:%02d",
                    cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, enLocale),
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.getDisplayName(Calendar.MONTH, Calendar.LONG, enLocale.getCountry().equals("MX") ? Locale.ENGLISH : enLocale),
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE));
            return result;
        }

        result = String.format("%s, %s %d, %d, %d:%02d",
                cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, enLocale),
                cal.getDisplayName(Calendar.MONTH, Calendar.LONG, enLocale),
                cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.YEAR),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE));

        return result;
    }

    /**
     * Like the preview format, but with short weekday and month names and month-first order in
     * both 12-hour and 24-hour modes.
     */
    public static String getHumanReadableDateHiderPreview(Context context, long date) {
        if (date < 100000000000L) {
            date *= 1000;
        }
        String strDate = "";
        Locale enLocale = LocaleUtils.getDefaultLocale();
        Calendar cal = Calendar.getInstance(enLocale);

        cal.setTimeInMillis(date);

        if (DateFormat.is24HourFormat(context)) { // 24hrs
            strDate = String.format("%s, %s %d, %d, %d:%02d",
                    cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, enLocale),
                    cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, enLocale),
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE));
        } else { // 12 hrs
            int hour = cal.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            strDate = String.format("%s, %s %d, %d, %d:%02d %s",
                    cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, enLocale),
                    cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, enLocale),
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.YEAR),
                    hour,
                    cal.get(Calendar.MINUTE),
                    cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, enLocale));
        }
        return strDate;
    }

    /**
     * Gives the date only, as short weekday, short month, day and year, with no time part, so the
     * clock setting is not consulted.
     */
    public static String getHumanReadableDateSearch(long date) {
        if (date < 100000000000L) {
            date *= 1000;
        }
        String strDate = "";
        Locale enLocale = LocaleUtils.getDefaultLocale();
        Calendar cal = Calendar.getInstance(enLocale);

        cal.setTimeInMillis(date);
        strDate = String.format("%s, %s %d, %d",
                cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, enLocale),
                cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, enLocale),
                cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.YEAR));

        return strDate;
    }

    /**
     * True for any time from midnight today onward, so future timestamps also count as today; the
     * argument must already be in milliseconds.
     */
    public static boolean isDateToday(long date) {
        //Get current date and reset time
        Calendar currentDate = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        DateUtils.setDayBegging(currentDate);
        currentDate.set(Calendar.MILLISECOND, 0);

        Long today = currentDate.getTimeInMillis();
        return today <= date;
    }

    public static boolean isDateYesterday(long date) {

        //Get current date and reset time
        Calendar currentDate = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        DateUtils.setDayBegging(currentDate);
        currentDate.set(Calendar.MILLISECOND, 0);

        Long today = currentDate.getTimeInMillis();
        // Yesterday is taken as the 24 hours before midnight, using a fixed day length rather than
        // calendar arithmetic.
        long yesterday24sago = today - TimeUnit.DAYS.toMillis(1);

        // The range is half-open: midnight today itself belongs to today, not yesterday.
        return (date >= yesterday24sago) && (date < today);
    }

    /**
     * Compares only DAY_OF_YEAR of the given time and of now, both in the device's default zone.
     */
    public static boolean isTodaySnooze(long date) {
        final Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(date);

        final Calendar today = new GregorianCalendar();
        today.setTimeInMillis(System.currentTimeMillis());

        return cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Builds snooze text from a time in milliseconds. A past snoozedUntil gives how long ago in
     * hours or days; otherwise the text is the until string plus the time, with the today label
     * for a time that falls today.
     */
    public static String getReadableSnooze(long snoozedUntil) {
        long currentTime = System.currentTimeMillis();
        StringBuilder snoozeTxt = new StringBuilder();

        if (currentTime > snoozedUntil) {
            final long diff = currentTime - snoozedUntil;
            // Anything under an hour past is shown as "< " plus the one-hour-ago string rather
            // than as a count of minutes.
            if (diff < oneHour) {
                snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt));
                snoozeTxt.append(" < ");
                snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_hour_ago));
            } else if ((diff > oneHour) && (diff < twentyfourHour)) {
                snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt));
                snoozeTxt.append(" ");

                // Integer division truncates, so 3.5 hours past gives "3" and the plural string,
                // while one to two hours gives the singular string.
                final String hours = String.valueOf(diff / oneHour);
                if (ONE_HOUR_DIFF.equals(hours)) {
                    snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_hour_ago));
                } else {
                    snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_n_hour_ago, hours));
                }
            } else if (diff <= oneWeek) {
                snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt));
                snoozeTxt.append(" ");

                // Counts whole days, truncated, so 50 hours past gives "2" and the plural string
                // with that count.
                final String days = String.valueOf(diff / (oneHour * 24));
                if (ONE_HOUR_DIFF.equals(days)) {
                    snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_day_ago));
                } else {
                    snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_n_days_ago, days));
                }
            }

            // When more than a week has passed no branch appends anything and the result is empty.
            return snoozeTxt.toString();
        } else {
            // For present or future times, the format pattern depends on the device's 24-hour
            // setting and on whether the snooze falls today.
            final boolean isToday = isTodaySnooze(snoozedUntil);

            snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_until_txt));
            snoozeTxt.append(" ");
            SimpleDateFormat format = null;
            final Date date = new Date(snoozedUntil);

            if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext())) {
                if (isToday) {
                    format = new SimpleDateFormat("HH:mm ");
                } else {
                    format = new SimpleDateFormat("EEE, MMM d, HH:mm ");
                }
            } else {
                if (isToday) {
                    format = new SimpleDateFormat("h:mm aaa");
                } else {
                    format = new SimpleDateFormat("EEE, MMM d, hh:mm aaa");
                }
            }

            // A snooze later today yields the until string, the today string, a comma, and then
            // the time alone.
            if (isToday) {
                snoozeTxt.append(Mail2WorldApplication.getAppContext().getString(R.string.quickview_filter_today));
                snoozeTxt.append(", ");
            }
            snoozeTxt.append(format.format(date));

            return snoozeTxt.toString();
        }
    }

    /**
     * True when the given time's day of year is one more than today's; like isTodaySnooze it reads
     * DAY_OF_YEAR only.
     */
    public static boolean isTomorrowSnooze(long date) {
        final Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(date);

        final Calendar today = new GregorianCalendar();
        today.setTimeInMillis(System.currentTimeMillis());

        return (today.get(Calendar.DAY_OF_YEAR) + 1) == cal.get(Calendar.DAY_OF_YEAR);
    }

    public static long getTimeForPrefetch() {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Returns epoch seconds, not milliseconds, for three days before now.
        return (cal.getTimeInMillis() - (oneDayInMillis * 3)) / 1000;
    }

    /**
     * Returns midnight today with seconds zeroed; milliseconds keep their current value because
     * setDayBegging leaves them alone.
     */
    public static long getStartOfTodayTime() {

        //Get current date and reset time
        Calendar currentDate = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        DateUtils.setDayBegging(currentDate);

        return currentDate.getTimeInMillis();
    }

    /**
     * Returns 23:59:59 today, with milliseconds kept from now.
     */
    public static long getEndOfTodayTime() {

        //Get current date and reset time
        Calendar currentDate = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        DateUtils.setDayEnd(currentDate);

        return currentDate.getTimeInMillis();
    }

    public static long getEndOfYesterdayTime() {

        //Get current date and reset time
        Calendar currentDate = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        // Steps back one day before the end of the day is applied.
        currentDate.roll(Calendar.DAY_OF_YEAR, false);
        DateUtils.setDayEnd(currentDate);

        return currentDate.getTimeInMillis();
    }

    public static long getStartOfYesterdayTime() {

        //Get current date and reset time
        Calendar currentDate = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        currentDate.roll(Calendar.DAY_OF_YEAR, false);
        DateUtils.setDayBegging(currentDate);

        return currentDate.getTimeInMillis();
    }

    /**
     * Returns 23:59:59 of the last day of the previous week, where weeks begin on the locale's
     * first day of the week. daysToSubtract is how far today is past that first day, and one more
     * day reaches the previous week's end.
     */
    public static long getEndOfLastWeekTime() {
        long lastWeek;

        //Get current date and reset time
        Calendar today = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        DateUtils.setDayEnd(today);

        int startOfWeek = today.getFirstDayOfWeek();
        int current = today.get(Calendar.DAY_OF_WEEK);

        int daysToSubtract;

        // Wraps around when today's number is below the week start: with Monday (2) as the start
        // and Sunday (1) today, 1 + 7 - 2 = 6, and subtracting 7 days lands on last Sunday.
        if (current < startOfWeek) {
            daysToSubtract = current + 7 - startOfWeek;
        } else if (current <= startOfWeek) {
            daysToSubtract = 0;
        } else {
            // With a Sunday (1) start on a Wednesday (4) this gives 3, and the extra day reaches
            // the previous Saturday.
            daysToSubtract = current - startOfWeek;
        }

        lastWeek = today.getTimeInMillis() - TimeUnit.DAYS.toMillis(daysToSubtract + 1);

        return lastWeek;
    }

    public static String getHumanReadableEndOfLastWeek(Context context) {
        return android.text.format.DateUtils.formatDateTime(context, DateUtils.getEndOfLastWeekTime(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE |
                        android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Going six days back from the end of last week, then to 00:00:00, spans the seven-day week.
     * It uses Calendar.getInstance() with the default locale rather than LocaleUtils.
     */
    public static long getStartOfLastWeekTime() {
        long endOfLastWeek = DateUtils.getEndOfLastWeekTime();

        long startOfLastWeek = endOfLastWeek - TimeUnit.DAYS.toMillis(6);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfLastWeek);
        DateUtils.setDayBegging(c);

        return c.getTimeInMillis();
    }

    public static String getHumanReadableStartOfLastWeek(Context context) {
        return android.text.format.DateUtils.formatDateTime(context, DateUtils.getStartOfLastWeekTime(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE |
                        android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
    }

    public static long getEndOfLastMonthTime() {
        //Get current date and reset time
        Calendar today = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        // add on MONTH also moves YEAR when needed, so in January this gives December of the
        // previous year. If the current day does not exist in the target month, Calendar clamps it
        // to that month's last day.
        today.add(Calendar.MONTH, -1);
        // getActualMaximum uses the month and year now held in the calendar, so February gives 28
        // or 29.
        int lastDayOfMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        today.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
        DateUtils.setDayEnd(today);
        return today.getTimeInMillis();
    }

    /**
     * Returns the first day of the previous month at 00:00:00; setting the day to 1 after add
     * makes any clamping irrelevant. It logs the resulting day, month and year under the TIME tag.
     */
    public static long getStartOfLastMonthTime() {
        Log.i("TIME", "getStartOfLastMonthTime()");

        //Get current date and reset time
        Calendar today = Calendar.getInstance(LocaleUtils.getDefaultLocale());

        today.add(Calendar.MONTH, -1);
        today.set(Calendar.DAY_OF_MONTH, 1);
        DateUtils.setDayBegging(today);

        Log.i("TIME", today.get(Calendar.DAY_OF_MONTH) + " " +
                today.getDisplayName(Calendar.MONTH, Calendar.SHORT, LocaleUtils.getDefaultLocale()) + ", " +
                today.get(Calendar.YEAR));

        return today.getTimeInMillis();
    }

    /**
     * Formats a moment one month back with FORMAT_NO_MONTH_DAY, so the label names the month
     * without a day number.
     */
    public static String getHumanReadableLastMonth(Context context) {
        Log.i("TIME", "getHumanReadableLastMonth()");
        Calendar today = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        today.add(Calendar.MONTH, -1);

        return android.text.format.DateUtils.formatDateTime(context, today.getTimeInMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE |
                        android.text.format.DateUtils.FORMAT_NO_MONTH_DAY);
    }

    /**
     * Takes epochDate in milliseconds, unlike getDateWithoutTime and getDateWithTime, and formats
     * it with the year and an abbreviated month.
     */
    public static String getHumanReadableQuickViewAnytimeFilter(Context context, long epochDate) {
        Calendar lastMonthCal = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        lastMonthCal.setTimeInMillis(epochDate);

        return android.text.format.DateUtils.formatDateTime(context, epochDate,
                android.text.format.DateUtils.FORMAT_SHOW_DATE |
                        android.text.format.DateUtils.FORMAT_SHOW_YEAR |
                        android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * epochDate is in seconds and is scaled to milliseconds; the platform formatter gives a
     * numeric date with the year.
     */
    public static String getDateWithoutTime(Context context, long epochDate) {
        Calendar lastMonthCal = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        lastMonthCal.setTimeInMillis(epochDate * 1000);

        return android.text.format.DateUtils.formatDateTime(context, lastMonthCal.getTimeInMillis(),
                android.text.format.DateUtils.FORMAT_NUMERIC_DATE |
                        android.text.format.DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Takes the same seconds input as getDateWithoutTime and shows the numeric date plus the time
     * of day.
     */
    public static String getDateWithTime(Context context, long epochDate) {
        Calendar lastMonthCal = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        lastMonthCal.setTimeInMillis(epochDate * 1000);

        return android.text.format.DateUtils.formatDateTime(context, lastMonthCal.getTimeInMillis(),
                android.text.format.DateUtils.FORMAT_NUMERIC_DATE |
                        android.text.format.DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Moves the calendar to 00:00:00 of its current day. Milliseconds are left untouched, so
     * callers that need an exact midnight clear them as well.
     */
    private static void setDayBegging(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    /**
     * Moves the calendar to 23:59:59 of its current day, again leaving milliseconds as they were.
     */
    private static void setDayEnd(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
    }
}
