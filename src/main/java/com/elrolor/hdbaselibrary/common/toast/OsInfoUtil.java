/*
 * Device-maker checks: each method compares Build.MANUFACTURER with one fixed lowercase name,
 * ignoring case.
 */
package com.elrolor.hdbaselibrary.common.toast;

import android.os.Build;

public class OsInfoUtil {
    public static boolean checkIsMeizuRom() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
