package com.cyroza.ecloud.schedule.activity;

import java.util.Calendar;

/**
 * Weekday suffix of the schedule list's date labels ("3月5日 星期二").
 */
public class WeekDayUtil {

    /**
     * weekDay is a Calendar.DAY_OF_WEEK value, 1 (Sunday) to 7 (Saturday); any other value gives
     * an empty string.
     */
    public static String getWeekDay(int weekDay) {
        switch (weekDay) {
            case Calendar.SUNDAY:
                return " 星期日";
            case Calendar.MONDAY:
                return " 星期一";
            case Calendar.TUESDAY:
                return " 星期二";
            case Calendar.WEDNESDAY:
                return " 星期三";
            case Calendar.THURSDAY:
                return " 星期四";
            case Calendar.FRIDAY:
                return " 星期五";
            case Calendar.SATURDAY:
                return " 星期六";
            default:
                return "";
        }
    }
}
