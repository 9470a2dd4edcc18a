/*
 * Static entry point of the library: init stores the application Context, getService looks up
 * registered service instances, and one foreground ShouldProcessListener receives the 401 codes
 * passed to processCode.
 */
package com.elrolor.ysdhlibrary;

import android.content.Context;

import com.elrolor.hdbaselibrary.YSContext;
import com.elrolor.hdbaselibrary.common.callback.ShouldProcessListener;
import com.elrolor.ysdhlibrary.oauth.OAuthService;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class YSSDK {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static ShouldProcessListener shouldProcessListener;
    /** 微信 SDK 不在本工程中：这里只记下它的 AppId。 */
    private static String weChatAppId;

    static {
        // Only OAuthService is registered, so getService finds nothing for any other class.
        services.put(OAuthService.class, new OAuthService());
    }

    public static void init(Context context) {
        YSContext.getLibrary().init(context);
    }

    public static void initWeChat(String appId) {
        weChatAppId = appId;
    }

    public static <T> T getService(Class<T> clazz) {
        // Class.cast lets null through, so an unregistered class yields null rather than an
        // exception.
        return clazz.cast(services.get(clazz));
    }

    /** 前台界面在 onResume 时注册，只保留最后一个。 */
    public static void addShouldProcessListener(ShouldProcessListener listener) {
        shouldProcessListener = listener;
    }

    /** 界面销毁时注销；已被后来的界面替换时不动。 */
    public static void removeShouldProcessListener(ShouldProcessListener listener) {
        if (shouldProcessListener == listener) shouldProcessListener = null;
    }

    /** 接口返回码，在主线程调用：401 表示登录失效，交给前台界面。 */
    public static void processCode(int code) {
        // Other codes, and a 401 with no listener registered, are ignored.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED && shouldProcessListener != null) {
            shouldProcessListener.unlogin(code);
        }
    }
}
