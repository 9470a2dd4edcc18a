/*
 * Web screen opened through start() with a "url" extra. It loads that address, may start the
 * first-launch update check, and bridges the page's file input: the web view's chooser request
 * opens a system picker, and onActivityResult hands the picked Uri, or null, back through the
 * callback the web view stores.
 */
package com.elrolor.ysdinghuo.webapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elrolor.ysdhlibrary.webapp.YSDHWebView;
import com.elrolor.ysdinghuo.BaseActivity;
import com.elrolor.ysdinghuo.R;
import com.elrolor.ysdinghuo.YSApplication;
import com.elrolor.ysdinghuo.home.AppVersionManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 无标题栏的网页，"url" 为要打开的地址
 */
@ContentView(R.layout.layout_activity_web)
public class WebNoTitleActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    YSDHWebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebNoTitleActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return "网页";
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
        if (YSApplication.isFirstIn) addSubscription(AppVersionManager.get(this).checkUpdate(2000));
    }

    @Override
    public void bindEvents() {
        webView.setShowDialog((valueCallback, fileChooserParams) -> {
            // Any openable content may be picked; fileChooserParams is ignored.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "选择文件"), YSDHWebView.REQUEST_SELECT_FILE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == YSDHWebView.REQUEST_SELECT_FILE && webView.getFilePathCallback() != null) {
            // A cancelled pick or an empty result still delivers null, which ends the page's
            // pending file request; on success exactly one Uri is sent.
            webView.getFilePathCallback().onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            // Cleared after use so a later result with the same request code is not sent to a
            // spent callback.
            webView.setFilePathCallBack(null);
        }
    }
}
