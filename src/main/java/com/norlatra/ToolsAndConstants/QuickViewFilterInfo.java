/*
 * Describes one quick-view filter for a message list: its type, a start and end value, readable
 * start and end labels, and a display skeleton. setupFilter fills these from the type, setting
 * time bounds in seconds for the date filters and building a skeleton that usually ends its label
 * with %d, which getPreparedInfo(long) replaces with a count. getFilterIdOnServer maps the same
 * type to the numeric id sent to the server. For FILTER_ANYTIME the caller must store start and
 * end as Long seconds before calling setupFilter, because that branch reads them.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.R;

import java.util.List;

public class QuickViewFilterInfo {

    /**
     * Server-side filter ids; every date filter shares SERVER_FILTER_ID_TIME and relies on the
     * start and end values to tell the ranges apart.
     */
    public static final int SERVER_FILTER_ID_UNREAD = 1;
    public static final int SERVER_FILTER_ID_STARRED = 2;
    public static final int SERVER_FILTER_ID_WITH_ATTACHMENTS = 3;
    public static final int SERVER_FILTER_ID_TIME = 6;
    public static final int SERVER_FILTER_ID_MYSELF_INCLUDED = 7;
    public static final int SERVER_FILTER_ID_TO_ME = 8;

    //With 13 is possible filter by from
    public static final int SERVER_FILTER_ID_FILTER_BY_FROM_EMAIL = 13;

    //With 14 is possible filter by to
    public static final int SERVER_FILTER_ID_FILTER_BY_TO_EMAIL = 14;

    /**
     * Typed as Object but filled by setupFilter with Long values: -1L as the start for filters
     * without a time range, or a millisecond time divided by 1000 for date filters.
     */
    private Object m_strFilterStartValue, m_strFilterEndValue;
    private String m_strFilterHumanReadableStartValue, m_strFilterHumanReadableEndValue;

    /**
     * Display text for the filter; setupFilter rebuilds it, and getPreparedInfo(long) uses it as a
     * String.format pattern.
     */
    private String m_strSkeleton;

    private MenuItem.MenuItemType m_menuItemType;

    //***********************************************************************
    // Multi view

    private List<String> m_AllAccStarValue;

    /**
     * Defaults to FILTER_ALL with no bounds and empty texts, so getPreparedInfo returns an empty
     * string until setupFilter changes the skeleton.
     */
    public QuickViewFilterInfo(){
        m_strFilterStartValue = null;
        m_strFilterEndValue = null;

        m_strFilterHumanReadableStartValue = "";
        m_strFilterHumanReadableEndValue = "";

        m_strSkeleton = "";

        m_menuItemType = MenuItem.MenuItemType.FILTER_ALL;
    }

    /**
     * Only sets the type; setupFilter still has to be called to fill in the bounds and the
     * skeleton.
     */
    public QuickViewFilterInfo(MenuItem.MenuItemType menuItemType){
        this();
        setFilterType(menuItemType);
    }

    public Object getFilterStartValue() {
        return m_strFilterStartValue;
    }

    /**
     * Holds a list supplied by callers for the multi-account view; the constructors never set it,
     * so it is null until setAllAccStarValue is called.
     */
    public List<String> getAllAccStarValue() {
        return m_AllAccStarValue;
    }

    public void setAllAccStarValue(List<String> allAccStarvalue) {
        this.m_AllAccStarValue = allAccStarvalue;
    }

    public String getFilterHumanReadableStartValue() {
        return m_strFilterHumanReadableStartValue;
    }

    public void setFilterHumanReadableStartValue(String strFilterHumanReadableStartValue) {
        this.m_strFilterHumanReadableStartValue = strFilterHumanReadableStartValue;
    }

    public String getFilterHumanReadableEndValue() {
        return m_strFilterHumanReadableEndValue;
    }

    public void setFilterHumanReadableEndValue(String strFilterHumanReadableEndValue) {
        this.m_strFilterHumanReadableEndValue = strFilterHumanReadableEndValue;
    }

    public String getPreparedInfo() {
        return m_strSkeleton;
    }

    /**
     * Formats the skeleton with a count, e.g. a starred skeleton ending in %d with value 12 ends
     * in 12; a skeleton without %d, such as the custom range text, comes back unchanged because
     * String.format ignores extra arguments.
     */
    public String getPreparedInfo(long value){
        return String.format(m_strSkeleton, value);
    }

    public void setPreparedInfo(String strSkeleton) {
        this.m_strSkeleton = strSkeleton;
    }

    public void setFilterStartValue(Object strFilterStartValue) {
        this.m_strFilterStartValue = strFilterStartValue;
    }

    public Object getFilterEndValue() {
        return m_strFilterEndValue;
    }

    public void setFilterEndValue(Object strFilterEndValue) {
        this.m_strFilterEndValue = strFilterEndValue;
    }

    public MenuItem.MenuItemType getFilterType() {
        return m_menuItemType;
    }

    public void setFilterType(MenuItem.MenuItemType menuItemType) {
        this.m_menuItemType = menuItemType;
    }

    /**
     * Call after the type is set and, for FILTER_ANYTIME, after the start and end values; the
     * Context supplies the localized labels.
     */
    public void setupFilter(Context ctx){
        StringBuilder sb = new StringBuilder();

        // Every type except FILTER_ANYTIME first gets -1L as start; date types then overwrite it
        // and the others keep it, while FILTER_ANYTIME keeps the caller's bounds because its
        // branch reads them.
        if (getFilterType() != MenuItem.MenuItemType.FILTER_ANYTIME) {
            setFilterStartValue(-1L);
        }

        switch (getFilterType()) {
            // FILTER_ALL has no label, so both forms of getPreparedInfo return an empty string.
            case FILTER_ALL:
                setPreparedInfo("");
                m_strSkeleton = "";
                break;
            case FILTER_TO_ME:
                sb.append(ctx.getString(R.string.quickview_filter_to_me)).append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_MYSELF_INCLUDED:
                sb.append(ctx.getString(R.string.quickview_filter_myself_included)).append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_UNREAD:
                m_strSkeleton = BuildConstants.getUnreadSceleton(ctx);
                break;
            case FILTER_STARRED:
                sb.append(ctx.getString(R.string.quickview_filter_starred)).append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_WITH_ATTACHMENTS:
                sb.append(ctx.getString(R.string.quickview_filter_with_attachments)).append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_SNOOZE:
                sb.append(ctx.getString(R.string.snoozed_txt)).append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_TODAY:
                // Dividing by 1000 gives seconds, e.g. 86,400,000 becomes 86,400; the
                // FILTER_ANYTIME branch multiplies by 1000 again before checking which day a bound
                // falls on.
                setFilterStartValue(DateUtils.getStartOfTodayTime() / 1000);
                setFilterEndValue(DateUtils.getEndOfTodayTime() / 1000);
                sb.append(ctx.getString(R.string.quickview_filter_today)).append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_YESTERDAY:
                setFilterStartValue(DateUtils.getStartOfYesterdayTime() / 1000);
                setFilterEndValue(DateUtils.getEndOfYesterdayTime() / 1000);
                sb.append(ctx.getString(R.string.quickview_filter_yesterday)).append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_LAST_WEEK:
                setFilterStartValue(DateUtils.getStartOfLastWeekTime() / 1000);
                setFilterEndValue(DateUtils.getEndOfLastWeekTime() / 1000);

                setFilterHumanReadableStartValue(DateUtils.getHumanReadableStartOfLastWeek(ctx));
                setFilterHumanReadableEndValue(DateUtils.getHumanReadableEndOfLastWeek(ctx));
                // The skeleton keeps %d for the count and then appends the readable range: label,
                // count, a dash, the start, the to_date word and the end.
                sb.append(ctx.getString(R.string.quickview_filter_last_week)).append(" %d - ");
                sb.append(getFilterHumanReadableStartValue()).append(" " + ctx.getString(R.string.to_date) + " ").append(getFilterHumanReadableEndValue());
                m_strSkeleton = sb.toString();
                break;
            case FILTER_LAST_MONTH:
                setFilterStartValue(DateUtils.getStartOfLastMonthTime() / 1000);
                setFilterEndValue(DateUtils.getEndOfLastMonthTime() / 1000);
                // A month range is shown by one readable month name in the skeleton, so the
                // separate start and end labels are cleared.
                setFilterHumanReadableStartValue("");
                setFilterHumanReadableEndValue("");
                sb.append(ctx.getString(R.string.quickview_filter_last_month)).append(" %d - ");
                sb.append(DateUtils.getHumanReadableLastMonth(ctx));
                m_strSkeleton = sb.toString();
                break;
            case FILTER_ANYTIME:
                // The casts need Long values; a start that falls today gives the Today label and
                // keeps the caller's bounds unchanged.
                if (DateUtils.isDateToday((long) getFilterStartValue() * 1000)) {
                    setFilterHumanReadableStartValue("");
                    setFilterHumanReadableEndValue("");
                    sb.append(ctx.getString(R.string.quickview_filter_today)).append(" %d");
                    m_strSkeleton = sb.toString();
                } else if (DateUtils.isDateYesterday((long)getFilterStartValue()*1000)
                        && DateUtils.isDateYesterday((long)getFilterEndValue()*1000)){
                    // When both bounds fall yesterday the range is widened to all of yesterday, so
                    // it matches what FILTER_YESTERDAY would set.
                    setFilterHumanReadableStartValue("");
                    setFilterHumanReadableEndValue("");
                    setFilterStartValue(DateUtils.getStartOfYesterdayTime() / 1000);
                    setFilterEndValue(DateUtils.getEndOfYesterdayTime() / 1000);
                    sb.append(ctx.getString(R.string.quickview_filter_yesterday)).append(" %d");
                    m_strSkeleton = sb.toString();
                }else{
                    // Any other range shows only its readable start and end with no %d, so no
                    // count appears in the formatted text.
                    setFilterHumanReadableStartValue(DateUtils.getHumanReadableQuickViewAnytimeFilter(ctx, (long)getFilterStartValue()*1000));
                    setFilterHumanReadableEndValue(DateUtils.getHumanReadableQuickViewAnytimeFilter(ctx, (long)getFilterEndValue()*1000));
                    sb.append(getFilterHumanReadableStartValue()).append(" " + ctx.getString(R.string.to_date)+ " ").append(getFilterHumanReadableEndValue());
                    m_strSkeleton = sb.toString();
                }
                break;
        }
    }

    /**
     * Types without a case here, such as FILTER_ALL and FILTER_SNOOZE, fall through to -1; the
     * from and to email ids 13 and 14 are never returned by this mapping.
     */
    public int getFilterIdOnServer(){
        switch (getFilterType()) {
            case FILTER_UNREAD:
                return SERVER_FILTER_ID_UNREAD;
            case FILTER_STARRED:
                return SERVER_FILTER_ID_STARRED;
            case FILTER_WITH_ATTACHMENTS:
                return SERVER_FILTER_ID_WITH_ATTACHMENTS;
            case FILTER_TO_ME:
                return SERVER_FILTER_ID_TO_ME;
            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
            case FILTER_ANYTIME:
                return SERVER_FILTER_ID_TIME;
            case FILTER_MYSELF_INCLUDED:
                return SERVER_FILTER_ID_MYSELF_INCLUDED;
        }

        return -1;
    }
}
