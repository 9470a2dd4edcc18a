/*
 * Shared entry point that hands out a new YunBaseDialog.Builder on every call, so builder settings
 * never carry over between dialogs.
 */
package com.elrolor.hdbaselibrary.common.dialog;

import android.content.Context;

public class BaseDialogManager {
    private static final BaseDialogManager instance = new BaseDialogManager();

    public static BaseDialogManager getInstance() {
        return instance;
    }

    public YunBaseDialog.Builder getBuilder(Context context) {
        return new YunBaseDialog.Builder(context);
    }
}
