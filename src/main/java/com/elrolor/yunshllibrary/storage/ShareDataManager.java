/*
 * One shared SharedPreferences file named ysdh_share_data: every save call records the application
 * Context, and the getters reuse the last one recorded.
 */
package com.elrolor.yunshllibrary.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储。保存时记下应用的 Context，读取时不再需要传入；拿到 Context 之前读取返回空值。
 */
public class ShareDataManager {
    private static final String NAME = "ysdh_share_data";
    private static final ShareDataManager instance = new ShareDataManager();
    private Context context;

    public static ShareDataManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        // Keeping getApplicationContext avoids holding on to an Activity passed to save.
        this.context = context.getApplicationContext();
        return this.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void save(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is visible to getPara at
        // once.
        preferences(context).edit().putString(key, value).apply();
    }

    public void save(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public String getPara(String key) {
        // Missing keys also give "" and 0, so callers cannot tell an absent value from an empty
        // one.
        return context == null ? "" : preferences(context).getString(key, "");
    }

    public long getParaLong(String key) {
        return context == null ? 0 : preferences(context).getLong(key, 0);
    }
}
