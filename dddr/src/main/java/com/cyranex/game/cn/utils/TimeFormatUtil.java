package com.cyranex.game.cn.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    /**
     * Year, month and day without padding and without a time part, e.g. "2015-3-7". A null date
     * gives "".
     */
    public static String date2String(Date date) {
	if (date == null) {
	    return "";
	}
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(date);
	return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
		+ calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Date and time to the minute, e.g. "2015-03-07 09:05". A null date gives "".
     */
    public static String time2String(Date date) {
	if (date == null) {
	    return "";
	}
	return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
