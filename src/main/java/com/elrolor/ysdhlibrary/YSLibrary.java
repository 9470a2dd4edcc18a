/*
 * Shared accessor that forwards getContext to YSContext, so it returns null until YSSDK.init has
 * run.
 */
package com.elrolor.ysdhlibrary;

import android.content.Context;

import com.elrolor.hdbaselibrary.YSContext;

public class YSLibrary {
    private static final YSLibrary library = new YSLibrary();

    public static YSLibrary getLibrary() {
        return library;
    }

    public Context getContext() {
        return YSContext.getLibrary().getContext();
    }
}
