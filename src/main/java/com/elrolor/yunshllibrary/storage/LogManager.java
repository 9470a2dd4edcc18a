package com.elrolor.yunshllibrary.storage;

import android.content.Context;

import java.io.File;

/**
 * 日志目录，放在 StorageManager 的目录下（未初始化时放在应用文件目录下）。
 */
public class LogManager {
    public static File logPath;

    public static void init(Context context) {
        logPath = new File(StorageManager.filePath != null ? StorageManager.filePath : context.getFilesDir(), "log");
        logPath.mkdirs();
    }
}
