/*
 * Single shared holder of the application Context: init keeps only the application context of what
 * it is given, and getContext returns null until YSSDK.init has run.
 */
package com.elrolor.hdbaselibrary;

import android.content.Context;

/**
 * 应用的 Context，由 YSSDK.init 设置。
 */
public class YSContext {
    private static final YSContext library = new YSContext();
    private Context context;

    public static YSContext getLibrary() {
        return library;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
