/*
 * A bottom-anchored snooze dialog that shows a grid of preset wake-up times. initViewsTL records
 * the current moment in calendar, builds the formatter, and has getSnoozedItems create one item
 * for each SnoozeType that needToShow allows at the current hour and weekday. For a timed preset,
 * initItem calls generateDelayTime twice, once for the shown text and once for the delay in
 * milliseconds. generateDelayTime and needToShow both replace the shared tempCalendar, and
 * generateDelayTime also points dateFormat at it, so calendar and dateFormat must exist before any
 * item is built. The items and the listener go to SnoozeAdapter, and instances come from
 * DialogBuilder.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norlatra.Adapters.SnoozeAdapter;
import com.norlatra.CustomViews.AutofitRecyclerView;
import com.norlatra.CustomViews.ColumnQty;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SnoozeDialogItem;
import com.norlatra.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SnoozeDialog extends Dialog {
    /**
     * Passed to SnoozeAdapter as given; the dialog itself calls none of its methods.
     */
    private Listener listener;
    private boolean showUnsnooze = false;
    /**
     * The moment at which the dialog built its items; the hour and weekday checks and the before()
     * tests compare against it.
     */
    private Calendar calendar;
    /**
     * Scratch calendar that every generateDelayTime and needToShow call replaces, so its value
     * reflects only the latest of those calls.
     */
    private Calendar tempCalendar;
    /**
     * The pattern EEE K:mm aaa turns 18:00 into a text such as Mon 6:00 PM; K counts hours from 0
     * to 11.
     */
    private SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = this.getWindow();
        // The window fill comes from hint_color, and MATCH_PARENT width, WRAP_CONTENT height and
        // BOTTOM gravity pin the dialog to the lower edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.hint_color)));

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        setCancelable(true);
        setContentView(R.layout.dialog_bottom_snooze);
        // Runs after setContentView so that findViewById can find the recycler view.
        initViewsTL();
    }

    private void initViewsTL() {
        // calendar and dateFormat are set first because needToShow and generateDelayTime, which
        // getSnoozedItems calls below, read them.
        calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        dateFormat = new SimpleDateFormat("EEE K:mm aaa", Locale.getDefault());
        dateFormat.setCalendar(calendar);
        SnoozeAdapter adapter = new SnoozeAdapter(getSnoozedItems(), listener);
        AutofitRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The grid's column count comes from ColumnQty, measured against the item layout.
        ColumnQty columnQty = new ColumnQty(Mail2WorldApplication.getAppContext(), R.layout.item_dialog_buttom);
        columnQty.calculateNoOfColumns();
        recyclerView.setLayoutManager(new GridLayoutManager(Mail2WorldApplication.getAppContext(), columnQty.calculateNoOfColumns()));
        recyclerView.setAdapter(adapter);
    }

    private List<SnoozeDialogItem> getSnoozedItems() {
        List<SnoozeDialogItem> snoozeDialogItems = new ArrayList<>();
        // Items follow the enum's declaration order and skip any type that needToShow rejects.
        for (SnoozeType type : SnoozeType.values()) {
            if (needToShow(type)) {
                snoozeDialogItems.add(initItem(type));
            }
        }
        return snoozeDialogItems;
    }

    private SnoozeDialogItem initItem(SnoozeType type) {
        SnoozeDialogItem snoozeDialogItem = new SnoozeDialogItem();
        switch (type) {
            // UNSNOOZE carries no time string and no delay.
            case UNSNOOZE:
                snoozeDialogItem.setImageResource(R.drawable.unsnooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.unsnooze));
                break;
            case THIS_EVENING:
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.THIS_EVENING).getTime()));
                snoozeDialogItem.setImageResource(R.drawable.ic_this_evening_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_this_evening_txt));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.THIS_EVENING).getTimeInMillis());
                break;
            case NEXT_MORNING:
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.NEXT_MORNING).getTime()));
                snoozeDialogItem.setImageResource(R.drawable.ic_next_morning_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_tomorrow_morning_txt));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.NEXT_MORNING).getTimeInMillis());
                break;
            case LATER_THIS_WEEK:
                snoozeDialogItem.setImageResource(R.drawable.ic_later_this_week_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_later_this_week_txt));
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.LATER_THIS_WEEK).getTime()));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.LATER_THIS_WEEK).getTimeInMillis());
                break;
            case THIS_WEEKEND:
                snoozeDialogItem.setImageResource(R.drawable.ic_weekend_snooze);
                // Weekday numbers follow Calendar, where 1 is Sunday and 7 is Saturday. The label
                // says this weekend on days from lastDayWeekendSec up to, but not including,
                // firstDayWeekendSec, and next weekend otherwise. Example with a Monday week
                // start: Wednesday (4) falls within 1 to 5, giving this weekend, while Friday (6)
                // gives next weekend. With a Sunday start the range is 2 to 6.
                int firstDayWeekendSec = 6;
                int lastDayWeekendSec = 1;
                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                int firstDayOfWeek = calendar.getFirstDayOfWeek();
                if (firstDayOfWeek == 1) {
                    firstDayWeekendSec = 7;
                    lastDayWeekendSec = 2;
                }
                if (currentDay < firstDayWeekendSec && currentDay >= lastDayWeekendSec) {
                    snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_this_weekend_txt));
                } else {
                    snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_next_weekend_txt));
                }
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.THIS_WEEKEND).getTime()));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.THIS_WEEKEND).getTimeInMillis());
                break;
            case NEXT_WEEK:
                snoozeDialogItem.setImageResource(R.drawable.ic_next_week_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_next_week_txt));
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.NEXT_WEEK).getTime()));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.NEXT_WEEK).getTimeInMillis());
                break;
            // CUSTOM gets fixed texts and no delay time.
            case CUSTOM:
                snoozeDialogItem.setImageResource(R.drawable.ic_peek_date_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_peek_date_and_txt));
                snoozeDialogItem.setTimeString(getContext().getString(R.string.snooze_time_txt));
                break;
        }
        return snoozeDialogItem;
    }

    /**
     * Builds the target from the current clock with the minutes zeroed and leaves dateFormat
     * pointing at the new tempCalendar. Types without a case here (UNSNOOZE and CUSTOM) return the
     * current time at the top of the hour, and initItem never asks for them.
     */
    private Calendar generateDelayTime(SnoozeType type) {
        tempCalendar = new GregorianCalendar();
        tempCalendar.setTimeInMillis(System.currentTimeMillis());
        tempCalendar.set(Calendar.MINUTE, 0);
        int firstDayWeekendSec;
        int lastDayWeekendSec;
        switch (type) {
            case THIS_EVENING:
                // 18:00 today; needToShow offers this only before 17:00, so the time lies later
                // the same day.
                tempCalendar.set(Calendar.HOUR_OF_DAY, 18);
                dateFormat.setCalendar(tempCalendar);
                break;
            case NEXT_MORNING:
                tempCalendar.set(Calendar.HOUR_OF_DAY, 8);
                // Adding one to the day of year relies on lenient GregorianCalendar fields: on the
                // last day of a year the value overflows and rolls into January 1 of the next
                // year.
                tempCalendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                dateFormat.setCalendar(tempCalendar);
                break;
            case LATER_THIS_WEEK:
                tempCalendar.set(Calendar.HOUR_OF_DAY, 8);
                // The default 4 is Wednesday; 5 is used when the week starts on Sunday.
                firstDayWeekendSec = 4;
                int firstDayOfWeekLta = calendar.getFirstDayOfWeek();
                if (firstDayOfWeekLta == 1) {
                    firstDayWeekendSec = 5;
                }
                // Setting DAY_OF_WEEK moves within the current week; a result in the past moves
                // one week ahead. For example, with a Sunday week start, 5 is Thursday.
                tempCalendar.set(Calendar.DAY_OF_WEEK, firstDayWeekendSec);
                if (tempCalendar.before(calendar))
                    tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);

                dateFormat.setCalendar(tempCalendar);
                break;
            case THIS_WEEKEND:
                // Friday (6), or Saturday (7) when the week starts on Sunday, is the first day on
                // which this week's Saturday is skipped. Example with a Monday start: on Wednesday
                // the Saturday three days ahead is kept, while on Friday a week is added, giving
                // the Saturday eight days ahead.
                firstDayWeekendSec = 6;
                int firstDayOfWeek = calendar.getFirstDayOfWeek();
                if (firstDayOfWeek == 1) {
                    firstDayWeekendSec = 7;
                }
                tempCalendar.set(Calendar.HOUR_OF_DAY, 8);
                // The target is always Saturday at 8:00. On days at or after firstDayWeekendSec,
                // or when it would lie in the past, it moves one week ahead.
                tempCalendar.set(Calendar.DAY_OF_WEEK, 7);
                if (calendar.get(Calendar.DAY_OF_WEEK) >= firstDayWeekendSec || tempCalendar.before(calendar)) {
                    tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                }
                dateFormat.setCalendar(tempCalendar);
                break;
            case NEXT_WEEK:
                int firstDayWeekend = 7;
                lastDayWeekendSec = 1;

                // Rebuilds tempCalendar as today at 8:00 and then moves it to Monday (2) of the
                // current week.
                Calendar smallCalendar = new GregorianCalendar();
                smallCalendar.setTimeInMillis(System.currentTimeMillis());
                smallCalendar.set(Calendar.MINUTE, 0);
                tempCalendar = Calendar.getInstance();
                tempCalendar.set(smallCalendar.get(Calendar.YEAR), smallCalendar.get(Calendar.MONTH),
                        smallCalendar.get(Calendar.DAY_OF_MONTH), 8, 0);
                tempCalendar.set(Calendar.DAY_OF_WEEK, 2);
                int currentDayNw = calendar.get(Calendar.DAY_OF_WEEK);
                int firstDayOfWeekNw = calendar.getFirstDayOfWeek();
                if (firstDayOfWeekNw == 1) {
                    firstDayWeekend = 7;
                    lastDayWeekendSec = 2;
                }
                // With a week start other than Sunday, lastDayWeekendSec stays 1, so every day
                // adds a week and the target is the following week's Monday. With a Sunday start
                // only Monday through Saturday add a week; on Sunday the Monday of the current
                // week is the next day and is kept.
                if (currentDayNw <= firstDayWeekend && currentDayNw >= lastDayWeekendSec) {
                    tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                }
                dateFormat.setCalendar(tempCalendar);
                break;
        }
        return tempCalendar;
    }

    /**
     * Reads AM_PM (0 means AM) from whichever tempCalendar the last generateDelayTime or
     * needToShow call left behind.
     */
    private boolean isAmTime() {
        int isAM = tempCalendar.get(Calendar.AM_PM);
        return isAM == 0;
    }

    /**
     * Decides visibility from the hour and weekday in calendar; it also resets tempCalendar, so
     * that value cannot be relied on across calls.
     */
    private boolean needToShow(SnoozeType type) {
        boolean needToShow = false;
        tempCalendar = new GregorianCalendar();
        tempCalendar.setTimeInMillis(System.currentTimeMillis());
        tempCalendar.set(Calendar.MINUTE, 0);
        switch (type) {
            case UNSNOOZE:
                if (showUnsnooze)
                    needToShow = true;
                break;
            case THIS_EVENING:
                boolean needToShowEvening = true;
                // Shown from 8:00 until 16:59 and hidden at 17:00 or later, or before 8:00.
                if ((calendar.get(Calendar.HOUR_OF_DAY) < 8) || (calendar.get(Calendar.HOUR_OF_DAY) >= 17)) {
                    needToShowEvening = false;
                }
                if (needToShowEvening)
                    needToShow = true;
                break;
            case NEXT_MORNING:
                boolean needToShowTommorow = true;
                // Shown when the current hour is 8 or later; HOUR_OF_DAY runs from 0 to 23.
                if ((calendar.get(Calendar.HOUR_OF_DAY) < 8) || (calendar.get(Calendar.HOUR_OF_DAY) >= 24)) {
                    needToShowTommorow = false;
                }
                if (needToShowTommorow)
                    needToShow = true;
                break;
            case LATER_THIS_WEEK:
                boolean needToShowWeek = true;
                // Shown only on days from lastDayWeekend up to, but not including,
                // firstDayWeekend: Sunday and Monday (1 and 2) by default, or Monday and Tuesday
                // (2 and 3) with a Sunday week start.
                int firstDayWeekend = 3;
                int lastDayWeekend = 1;
                int currentDayLtw = calendar.get(Calendar.DAY_OF_WEEK);
                int firstDayOfWeekLtw = calendar.getFirstDayOfWeek();
                if (firstDayOfWeekLtw == 1) {
                    firstDayWeekend = 4;
                    lastDayWeekend = 2;
                }
                if (currentDayLtw >= firstDayWeekend || currentDayLtw < lastDayWeekend) {
                    needToShowWeek = false;
                }
                if (needToShowWeek)
                    needToShow = true;
                break;
            case THIS_WEEKEND:
            case NEXT_WEEK:
            case CUSTOM:
                needToShow = true;
                break;
        }
        return needToShow;
    }

    public enum SnoozeType {
        UNSNOOZE, THIS_EVENING, NEXT_MORNING, LATER_THIS_WEEK,
        THIS_WEEKEND, NEXT_WEEK, CUSTOM
    }

    /**
     * Private, so instances come from DialogBuilder.build; the bottom-sheet theme style is fixed
     * here.
     */
    private SnoozeDialog(Context context, Listener listener, boolean showUnsnooze) {
        super(context, R.style.AppTheme_BottomSheetDialogTheme);
        this.listener = listener;
        this.showUnsnooze = showUnsnooze;
    }

    /**
     * Implemented by the caller and passed unchanged to SnoozeAdapter.
     */
    public interface Listener {
        void onSnoozeClick();

        void onSnoozeClick(long delay);

        void onUnSnoozeClick();
    }

    public static class DialogBuilder {
        public DialogBuilder() {
        }

        public SnoozeDialog build(Context context, Listener listener, boolean showUnsnooze) {

            return new SnoozeDialog(context, listener, showUnsnooze);
        }
    }
}
