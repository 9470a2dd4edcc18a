/*
 * Shows short toasts through the application Context held by YSContext, so YSSDK.init must have
 * run before showToast is called.
 */
package com.elrolor.hdbaselibrary.common.toast;

import android.widget.Toast;

import com.elrolor.hdbaselibrary.YSContext;

public class ToastManager {
    private static final ToastManager instance = new ToastManager();

    public static ToastManager getInstance() {
        return instance;
    }

    public void showToast(String message) {
        Toast.makeText(YSContext.getLibrary().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
