/*
 * Management home screen. initData parses the user passed as the "data" extra, applies that user's
 * colours, loads UrlConstants.BASE_WEBAPP_URL and, while YSApplication.isFirstIn is set, starts an
 * update check whose subscription is handed to addSubscription.
 */
package com.elrolor.ysdinghuo.home;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.userinfo.bean.UserInfoBean;
import com.elrolor.ysdhlibrary.webapp.YSDHWebView;
import com.elrolor.ysdinghuo.BaseActivity;
import com.elrolor.ysdinghuo.R;
import com.elrolor.ysdinghuo.YSApplication;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 管理端首页，"data" 为登录用户
 */
@ContentView(R.layout.layout_activity_web)
public class HomePageActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    YSDHWebView webView;

    @Override
    public String getName() {
        return "首页";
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
        // Gson returns null for a missing or empty extra, in which case setColors1 is skipped.
        UserInfoBean user = new Gson().fromJson(getIntent().getStringExtra("data"), UserInfoBean.class);
        if (user != null) setColors1(user);
        webView.loadUrl(UrlConstants.BASE_WEBAPP_URL);
        if (YSApplication.isFirstIn) addSubscription(AppVersionManager.get(this).checkUpdate(2000));
    }

    @Override
    public void bindEvents() {
    }
}
