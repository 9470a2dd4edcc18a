/*
 * Registry of open activities held in one list: addACT and removeACT keep it current, and delACT
 * finishes every activity of one exact class.
 */
package com.elrolor.yunshllibrary.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的界面，界面创建时加入、销毁时移除。
 */
public class MActivityManager {
    private static final MActivityManager instance = new MActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static MActivityManager getInstance() {
        return instance;
    }

    public void addACT(Activity activity) {
        activities.add(activity);
    }

    public void removeACT(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭该类的所有界面
     */
    public void delACT(Class<? extends Activity> clazz) {
        // Iterates a copy, so removing from the list inside the loop cannot throw
        // ConcurrentModificationException; the getClass() equality skips subclasses.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == clazz) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
