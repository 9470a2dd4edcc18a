/*
 * Update helpers. checkAppVersion fetches the latest version info over HTTP off the main thread
 * and reports back on it, first passing the status to YSSDK.processCode so a 401 also reaches the
 * foreground listener. haveNew compares a version string with the installed versionName, and
 * launchAppDetail opens the store page, falling back to a browser link.
 */
package com.elrolor.ysdhlibrary.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.appinfo.AppInfoBean;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.ysdhlibrary.YSSDK;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfigManager {
    private static final String APP_VERSION_PATH = "/app/version";
    private final Context context;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * 向接口服务器查询最新版本：在 io 线程请求，在主线程回调；取消返回的订阅后不再回调。
     */
    public Subscription checkAppVersion(final YRequestCallback<AppInfoBean> callback) {
        // The callable runs on the io scheduler; any exception it throws reaches
        // callback.onException after observeOn moves it to the main thread.
        return Observable.fromCallable(() -> {
            // Example: for package com.elrolor.ysdinghuo the request goes to UrlConstants.URL +
            // "/app/version?appId=com.elrolor.ysdinghuo".
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlConstants.URL + APP_VERSION_PATH
                    + "?appId=" + context.getPackageName()).openConnection();
            try {
                int code = connection.getResponseCode();
                // A non-200 status returns the server's status message as the body, without
                // reading the stream.
                if (code != HttpURLConnection.HTTP_OK) {
                    return new Answer(code, connection.getResponseMessage());
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Copies the response in 4096-byte chunks until read returns -1, then decodes
                    // the whole body as UTF-8.
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
                return new Answer(code, out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // processCode runs before the callback, so a 401 is handled by the foreground
                    // screen as well as reported through onFailed.
                    YSSDK.processCode(answer.code);
                    if (answer.code == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(new Gson().fromJson(answer.body, AppInfoBean.class));
                    } else {
                        callback.onFailed(answer.code, answer.body);
                    }
                }, callback::onException);
    }

    /** 接口的返回码和内容（失败时为状态说明） */
    private static class Answer {
        final int code;
        final String body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * 按数字逐段比较，version 比已安装的 versionName 新时为 true。
     */
    public boolean haveNew(String version) {
        // Worked examples: "1.2" against installed "1.1.9" differs at the second part, 2 > 1, so
        // true; "1.0.3" against "1.0.22" gives 3 - 22 < 0, so false; "1.0" against "1.0.0" pads
        // the missing part with 0 and returns false. Empty input, or a package that cannot be
        // found, also gives false.
        if (TextUtil.isEmpty(version)) return false;
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String[] newParts = version.split("\\.");
        String[] oldParts = installed.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            int diff = part(newParts, i) - part(oldParts, i);
            if (diff != 0) return diff > 0;
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        // Drops every non-digit and puts "0" in front so an empty part still parses: "3-beta"
        // becomes "03" = 3, "rc" becomes "0" = 0; an index past the end counts as 0.
        return i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D", "")) : 0;
    }

    /**
     * 打开应用市场的详情页，没有应用市场时用系统打开 url。
     */
    public void launchAppDetail(String appPackage, Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException e) {
            // When no app handles the market link and url is empty, nothing is opened.
            if (TextUtil.isNotEmpty(url)) openLinkBySystem(url, activity);
        }
    }

    public void openLinkBySystem(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
