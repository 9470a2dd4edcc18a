/*
 * Application subclass whose onCreate runs x.Ext.init(this) once per process, before any activity
 * is created.
 */
package com.elrolor.ysdinghuo;

import android.app.Application;

import org.xutils.x;

public class YSApplication extends Application {
    /** 本次启动还没检查过更新：StartActivity 置为 true，AppVersionManager.checkUpdate 置回 false。 */
    public static boolean isFirstIn;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
