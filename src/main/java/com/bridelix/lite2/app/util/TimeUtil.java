/*
 * Formats call-log values: a millisecond timestamp as date and minute, and a duration in seconds
 * in Chinese hour, minute and second units; a null input gives an empty string.
 */
package com.bridelix.lite2.app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通话记录的时间格式
 */
public class TimeUtil {

    /**
     * 通话时间（毫秒）格式化为 yyyy-MM-dd HH:mm
     */
    public static String date(Context context, Long millis) {
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 通话时长（秒）格式化，如 1小时2分3秒、1分23秒、45秒
     */
    public static String getDuration(Context context, Long seconds) {
        if (seconds == null) {
            return "";
        }
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        // Lower units are kept even when zero once a higher unit shows, so 3605 gives 1小时0分5秒 and
        // 60 gives 1分0秒.
        if (hour > 0) {
            return hour + "小时" + minute + "分" + second + "秒";
        } else if (minute > 0) {
            return minute + "分" + second + "秒";
        } else {
            return second + "秒";
        }
    }
}
