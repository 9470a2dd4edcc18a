/*
 * Thin wrappers passing tag and message straight to android.util.Log at warn and error level.
 */
package com.elrolor.yunshllibrary.utils;

import android.util.Log;

public class LogUtils {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
