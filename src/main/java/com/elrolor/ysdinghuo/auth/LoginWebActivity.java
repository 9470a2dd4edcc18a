/*
 * Web screen that loads UrlConstants.WebURLLogin into the injected YSDHWebView from initData; the
 * other BaseActivity hooks are left empty, and isBar returns false as on the other web screens.
 */
package com.elrolor.ysdinghuo.auth;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.ysdhlibrary.webapp.YSDHWebView;
import com.elrolor.ysdinghuo.BaseActivity;
import com.elrolor.ysdinghuo.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页登录
 */
@ContentView(R.layout.layout_activity_web)
public class LoginWebActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    YSDHWebView webView;

    @Override
    public String getName() {
        return "登录";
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
        webView.loadUrl(UrlConstants.WebURLLogin);
    }

    @Override
    public void bindEvents() {
    }
}
