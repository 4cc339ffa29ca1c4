package com.telrelix.huisend.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Server time in Unix seconds to "yyyy-MM-dd HH:mm".
     */
    public static String stampToDate(String stamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(stamp) * 1000));
    }

    /**
     * Seconds left to countdown text, e.g. 125 to "2分05秒".
     */
    public static String changeTime(int seconds) {
        return String.format("%d分%02d秒", seconds / 60, seconds % 60);
    }
}
