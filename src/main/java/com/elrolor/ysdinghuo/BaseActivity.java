/*
 * Shared base for the app's activities. onCreate registers the activity with MActivityManager,
 * injects views via xUtils, loads the signed-in user and colors the status bar by role, then calls
 * initViews, bindEvents and initData in that order. Subclasses supply those hooks plus getName and
 * isBar. From onResume until onDestroy the activity is registered with YSSDK as a
 * ShouldProcessListener, and unlogin sends the user to the login page. Rx subscriptions added
 * through addSubscription are released in onDestroy, and a touch outside a focused EditText hides
 * the soft keyboard.
 */
package com.elrolor.ysdinghuo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;
import com.elrolor.hdbaselibrary.common.callback.ShouldProcessListener;
import com.elrolor.hdbaselibrary.common.toast.OsInfoUtil;
import com.elrolor.hdbaselibrary.userinfo.bean.UserInfoBean;
import com.elrolor.ysdhlibrary.YSSDK;
import com.elrolor.ysdhlibrary.oauth.OAuthService;
import com.elrolor.ysdinghuo.auth.LoginWebActivity;
import com.elrolor.ysdinghuo.home.HomePageActivity;
import com.elrolor.yunshllibrary.manager.MActivityManager;

import org.xutils.x;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements ShouldProcessListener {
    protected CompositeSubscription mSubscriptions;
    protected UserInfoBean userInfoBean;
    private String colors = "#20ade5";
    /**
     * Request code 0x8AE (2222); a RESULT_OK result for it triggers refreshData.
     */
    public static final int REQUEST_LOGIN = 0x8AE;
    /**
     * In setStatus, 1 asks for light status-bar icons and any other value asks for dark icons.
     */
    private int titleColor = 1;
    public static void setTranslucentStatus(Activity context, boolean on) {
        Window win = context.getWindow();
        // Below KitKat the flag does not exist and the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //被带到前台启动的实例直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        connection();
        MActivityManager.getInstance().addACT(this);

        //初始化控件VIew
        x.view().inject(this);
        //获取用户信息
        userInfoBean = YSSDK.getService(OAuthService.class).getUserInfo();
        //设置状态栏透明
        setTranslucentStatus(this, isBar());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Non-buyers get the brand blue with light icons; buyers, and the case with no
                // user info, get white with dark icons.
                if (userInfoBean!=null&&!userInfoBean.isBuyer()) {
                    StatusBarCompat.setStatusBarColor(this, Color.parseColor("#20ade5"), false);
                } else {
                    StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && (OsInfoUtil.checkIsMeizuRom() || OsInfoUtil.isMIUI())) {
                // On Lollipop to Lollipop MR1 Meizu or MIUI ROMs the same colors apply, but the
                // dark-icon flag is false even on white.
                if (userInfoBean!=null&&!userInfoBean.isBuyer()) {
                    StatusBarCompat.setStatusBarColor(this, Color.parseColor("#20ade5"), false);
                } else {
                    StatusBarCompat.setStatusBarColor(this, Color.WHITE, false);
                }
            } else {
                // All other devices get only the light-status-bar request, with no color set.
                StatusBarCompat.setLightStatusBar(getWindow(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after view injection, so injected fields are already set when subclass hooks use
        // them.
        initViews();
        bindEvents();
        initData();
    }

    public abstract String getName();

    public abstract boolean isBar();//true为透明 false不透明

    public abstract void initViews();

    public abstract void initData();

    public abstract void bindEvents();


    /**
     * Empty by default and called after a successful login result; subclasses override it to
     * reload.
     */
    public void refreshData() {
    }

    public void setPushTag(UserInfoBean userInfoBean) {
    }

    public void setColors1(UserInfoBean userInfoBean) {
        // The color string must parse with Color.parseColor; a bad value is caught in setStatus
        // and the bar keeps its previous color.
        colors=userInfoBean.getColor();
        // A titleColor of 0 keeps the previous mode; e.g. 2 switches this and later setStatus
        // calls to dark icons.
        if (userInfoBean.getTitleColor() != 0) {
            titleColor = userInfoBean.getTitleColor();
        }
        setStatus();
    }

    public void setStatus() {
        try {
            if (titleColor == 1) {
                StatusBarCompat.setStatusBarColor(this, Color.parseColor(colors), false);
            } else {
                StatusBarCompat.setStatusBarColor(this, Color.parseColor(colors), true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MActivityManager.getInstance().removeACT(this);
        YSSDK.removeShouldProcessListener(this);
        unSub();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume and removed only in onDestroy, so a paused activity stays
        // registered.
        YSSDK.addShouldProcessListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void addSubscription(Subscription subs) {
        // Created lazily, so activities that never subscribe allocate nothing.
        if (this.mSubscriptions == null) {
            this.mSubscriptions = new CompositeSubscription();
        }
        this.mSubscriptions.add(subs);
    }

    protected synchronized void unSub() {
        // After unsubscribe the composite stays unsubscribed, and RxJava unsubscribes at once any
        // subscription added to it later.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public void unlogin(int code) {
        // Opens the login page, finishes this activity, then calls delACT for HomePageActivity on
        // the activity manager.
        startActivity(new Intent(BaseActivity.this, LoginWebActivity.class));
        finish();
        MActivityManager.getInstance().delACT(HomePageActivity.class);
    }

    @Override
    public void networkAvailable() {
    }

    @Override
    public void networkLost() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a press is checked, and the event is passed on afterwards, so the
        // touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            //OnTouch 隐藏软键盘
            if (HideKeyboard(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否在输入框之外，是则需要隐藏软键盘
     */
    private boolean HideKeyboard(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            // Bounds are window coordinates compared with the event's x and y. E.g. a field at (0,
            // 200) sized 1080x120 spans y 200..320, so a tap at y 500 returns true. The
            // comparisons are strict, so a tap exactly on an edge counts as outside.
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        // When nothing has focus or the focused view is not an EditText, the keyboard is left
        // alone.
        return false;
    }

    private void connection() {
    }
}
