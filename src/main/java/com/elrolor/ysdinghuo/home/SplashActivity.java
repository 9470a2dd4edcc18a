/*
 * Welcome screen around SplashView: initViews fills its pages, and the callback set in bindEvents
 * opens LoginWebActivity and finishes this screen, so Back does not return to it.
 */
package com.elrolor.ysdinghuo.home;

import android.content.Intent;

import com.elrolor.ysdinghuo.BaseActivity;
import com.elrolor.ysdinghuo.R;
import com.elrolor.ysdinghuo.auth.LoginWebActivity;
import com.elrolor.ysdinghuo.home.view.SplashView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 欢迎页，最后一页的按钮进入登录
 */
@ContentView(R.layout.layout_activity_splash)
public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.splash_view)
    SplashView splashView;

    @Override
    public String getName() {
        return "欢迎页";
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        splashView.initData();
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindEvents() {
        // The callback fires from the start button on the last page, as ScreensTest checks.
        splashView.setScallListener(() -> {
            startActivity(new Intent(this, LoginWebActivity.class));
            finish();
        });
    }
}
