package com.welnovik.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtil {

    /** The last covered day of a policy: the day before its end date. */
    public static Date getLastDate(Date endDate) {
        // Calendar carries across month and year ends, so 1 March gives the last day of February.
        // It uses the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }
}
