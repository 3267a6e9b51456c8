/*
 * Supplies fixed color ints and weekday labels for the calendar grid. ScheduleListActivity calls
 * getNextDay to get the Calendar weekday constant for each header column. The color methods pick a
 * header, cell, text or border color from today and month flags. Every member is static, so the
 * class keeps no per-instance state and its methods can be called in any order.
 */
package com.cyroza.ecloud.schedule.activity;

import android.graphics.Color;

import java.util.Calendar;

public class CalendarTheme {

    public static final int COLOR_BLUE = 0xFF0085C7;
    public static final int COLOR_GRAY = 0xFFCCCCCC;
    public static final int COLOR_GREEN = 0xFF002200;
    public static final int COLOR_WHITE_GRAY = 0xFFEDEDED;
    public static final int COLOR_GRAY_BLUE = 0xFF88BB88;
    public static final int COLOR_GRAY_DARK = 0xFF707070;
    public static final int COLOR_GRAY_MID = 0xFFAAAAAA;
    public static final int COLOR_GRAY_LIGHT = 0xFFDDDDDD;
    public static final int COLOR_TEAL = 0xFF001122;
    public static final int COLOR_LIGHT_BLUE = 0xFFBBDDFF;
    public static final int COLOR_SLATE = 0xFF225599;
    public static final int COLOR_DARK_RED = 0xFF221100;
    public static final int COLOR_YELLOW = 0xFFFFDDBB;
    public static final int COLOR_ORANGE = 0xFFAA5500;

    /**
     * Indexed directly by Calendar.SUNDAY through Calendar.SATURDAY (1 to 7). Slots 0, 8 and 9
     * stay null, so getWeekdayName returns null for them and throws ArrayIndexOutOfBoundsException
     * for any index outside 0 to 9.
     */
    private static final String[] WEEKDAY_NAMES = createWeekdayNames();

    private static String[] createWeekdayNames() {
        String[] names = new String[10];
        names[Calendar.SUNDAY] = "周天";
        names[Calendar.MONDAY] = "周一";
        names[Calendar.TUESDAY] = "周二";
        names[Calendar.WEDNESDAY] = "周三";
        names[Calendar.THURSDAY] = "周四";
        names[Calendar.FRIDAY] = "周五";
        names[Calendar.SATURDAY] = "周六";
        return names;
    }

    public static String getWeekdayName(int day) {
        return WEEKDAY_NAMES[day];
    }

    public static int getHeaderColor(boolean inCurrentMonth) {
        return COLOR_BLUE;
    }

    public static int getCellColor(boolean inCurrentMonth, int day) {
        return COLOR_GRAY;
    }

    /**
     * Only isToday decides the result: today gets Color.RED and every other day gets COLOR_GREEN.
     */
    public static int getTextColor(boolean isToday, boolean inCurrentMonth,
            int day) {

        if (isToday) {
            return Color.RED;
        } else {
            return COLOR_GREEN;
        }
    }

    public static int getBorderColor(boolean inCurrentMonth, boolean isToday) {

        if (isToday) {
            return COLOR_GRAY_BLUE;
        } else {
            return COLOR_WHITE_GRAY;
        }

    }

    /**
     * Maps a zero-based column index to a Calendar weekday constant. With a Monday start, column 0
     * gives 2 (MONDAY) and column 6 gives 8, which wraps to SUNDAY. With a Sunday start, column 0
     * gives 1 (SUNDAY) and column 6 gives 7. Any other firstDayOfWeek returns -1.
     */
    public static int getNextDay(int day, int firstDayOfWeek) {
        int nextDay = -1;
        if (firstDayOfWeek == Calendar.MONDAY) {
            nextDay = day + Calendar.MONDAY;
            if (nextDay > Calendar.SATURDAY)
                nextDay = Calendar.SUNDAY;
        }
        if (firstDayOfWeek == Calendar.SUNDAY) {
            nextDay = day + Calendar.SUNDAY;
        }
        return nextDay;
    }

}
