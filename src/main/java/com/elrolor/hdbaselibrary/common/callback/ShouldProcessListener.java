/*
 * Implemented by screens and registered through YSSDK.addShouldProcessListener.
 */
package com.elrolor.hdbaselibrary.common.callback;

/**
 * 接口返回需要界面处理的状态：登录失效、网络变化。
 */
public interface ShouldProcessListener {
    void unlogin(int code);

    void networkAvailable();

    void networkLost();
}
