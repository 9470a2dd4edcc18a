/*
 * init creates the "log" subdirectory of StorageManager.filePath, with any missing parents, and
 * keeps it in logPath.
 */
package com.elrolor.yunshllibrary.storage;

import android.content.Context;

import java.io.File;

/**
 * 日志目录，放在 StorageManager 的目录下（StartActivity 先调用 StorageManager.initFilePath）。
 */
public class LogManager {
    public static File logPath;

    public static void init(Context context) {
        logPath = new File(StorageManager.filePath, "log");
        logPath.mkdirs();
    }
}
