/*
 * Formats route durations and distances in Chinese units.
 */
package com.brarefen.util;

/**
 * 路线时间、距离的显示文字。
 */
public class Utils {

    public static String getFriendlyTime(int seconds) {
        // Rounds up to whole minutes: 3661 s becomes 62 min, shown as 1小时2分钟. Exactly 3600 s shows
        // only 1小时.
        int minutes = (seconds + 59) / 60;
        if (minutes >= 60) {
            return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
        }
        return minutes + "分钟";
    }

    public static String getFriendlyDistance(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        // 1234 m shows 1.2公里; the default locale sets the decimal mark.
        return String.format("%.1f公里", metres / 1000f);
    }
}
