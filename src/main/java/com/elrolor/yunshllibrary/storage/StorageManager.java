/*
 * initFilePath points filePath at a named folder inside the app's private files directory and
 * creates it, with parents, if it is absent.
 */
package com.elrolor.yunshllibrary.storage;

import android.content.Context;

import java.io.File;

/**
 * 应用文件目录。
 */
public class StorageManager {
    public static File filePath;

    public static void initFilePath(Context context, String dirName) {
        filePath = new File(context.getFilesDir(), dirName);
        filePath.mkdirs();
    }
}
