/*
 * Gates Android logging behind one static level shared by every caller. i writes at level 1 or
 * above, d at 2 or above, and e only at 3, so a level of 0 or below silences all three.
 */
package com.nornezo.paysdk.utils;

import android.util.Log;

/**
 * log日志帮助类<br>
 * 当前是1，则只输出info日志，若为2，则也输出debug日志信息，若为3，则也同样输出error日志信息。
 */
public class LogUtil {

    private static int logLevel = LogUtil.LEVEL_1;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    private LogUtil() {
        logLevel = LEVEL_1;
    }

    /**
     * 设置日志等级
     * @param level 日志等级
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void i(String tag, String msg) {
        if (logLevel > 0) {
            // Appending an empty string turns a null message into the text "null" before it
            // reaches Log.
            Log.i(tag, msg + "");
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel > 1) {
            Log.d(tag, msg + "");
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel > 2) {
            Log.e(tag, msg + "");
        }
    }
}
