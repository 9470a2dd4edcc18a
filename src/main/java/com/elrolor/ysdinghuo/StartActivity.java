/*
 * Startup screen that shows a background image and, on the first launch, makes the user tick a box
 * and press the positive button of a privacy dialog before going on; later launches go straight
 * on. initViews reads the "isFirstIn" flag from the "myWelcome" preferences and either builds that
 * dialog or calls start directly. start initializes the SDK, storage and logging, writes the flag
 * as false, then starts a timer. After 3 seconds that timer opens SplashActivity on a first
 * launch; otherwise, after 1 second, it picks a screen from the stored user info or goes to login.
 * The subscription field holds the pending timer so that onDestroy can cancel it.
 */
package com.elrolor.ysdinghuo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.userinfo.bean.UserInfoBean;
import com.elrolor.ysdhlibrary.YSSDK;
import com.elrolor.ysdhlibrary.oauth.OAuthService;
import com.elrolor.ysdinghuo.auth.LoginWebActivity;
import com.elrolor.ysdinghuo.home.HomePageActivity;
import com.elrolor.ysdinghuo.home.SplashActivity;
import com.elrolor.ysdinghuo.webapp.WebNoTitleActivity;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.storage.StorageManager;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 启动页：首次启动时弹出隐私协议，之后按登录状态跳转。
 */
@ContentView(R.layout.layout_activity_start)
public class StartActivity extends AppCompatActivity {

    ImageView iv_bg;
    ImageView iv_logo;
    /**
     * Read by both callbacks of the 1-second timer: while true, the route depends on the stored
     * user info, and when false both callbacks go straight to login.
     */
    private boolean autoLoginSuccess = true;
    /**
     * Loaded in initViews and still holding that launch's value inside start, even though start
     * has by then written false to the preferences; that value chooses between the 3-second splash
     * path and the 1-second routing path.
     */
    private boolean isFirstIn = false;
    /**
     * Holds the pending timer from start so that onDestroy can unsubscribe it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_start);
        bindEvents();
        initViews();
        initData();
    }

    public void initViews() {
        // Set to true on every launch, whatever the saved first-launch preference says.
        YSApplication.isFirstIn = true;
        iv_bg = findViewById(R.id.iv_bg);
        iv_logo = findViewById(R.id.iv_logo);
        iv_bg.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.startup_page_bg));
        findViewById(R.id.iv_bg).setVisibility(View.VISIBLE);

        // These three values are overwritten on every launch, before any consent is asked, so
        // device values saved in an earlier session are replaced here.
        ShareDataManager.getInstance().save(this, "device", "");
        ShareDataManager.getInstance().save(this, "deviceId", "");
        ShareDataManager.getInstance().save(this, "scan_list11", "com.elrolor.pisenmore1");

        // A missing key defaults to true, so a fresh install or cleared data counts as the first
        // launch.
        SharedPreferences setting = getSharedPreferences("myWelcome", MODE_PRIVATE);
        isFirstIn = setting.getBoolean("isFirstIn", true);
        //首次启动弹隐私协议
        if (isFirstIn){
            // Inflated with no parent because it becomes the message body of the dialog built
            // below; it holds both the consent checkbox and the agreement text.
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_customer_price_analyze1, null);
            CheckBox checkbox = view.findViewById(R.id.checkbox_remember);
            TextView tvContent = view.findViewById(R.id.tv_content);

            SpannableStringBuilder ssb = new SpannableStringBuilder("请您仔细阅读并确认示例商城《服务协议》和《隐私政策》，我们将严格按照协议，为您提供更好的服务，如您同意，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。");
            // The indices mark the first bracketed title: counting from 0, 《 sits at 13 and 》 at
            // 18, so the end-exclusive range 13 to 19 covers exactly 《服务协议》; editing the sentence
            // before it shifts these offsets.
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //协议文本点击事件触发后的处理
                    Uri uri = Uri.parse("https://img.mall.example/user_Agreement.html");
                    // Hands the agreement page to whatever app handles ACTION_VIEW for that URL,
                    // such as a browser, while the dialog stays open underneath.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    //设置事件文本的背景、点击时背景的颜色
                    ds.setUnderlineText(false);
                    // With the underline turned off, only the colour span above marks the link,
                    // and the white background keeps the tapped text from showing a different
                    // fill.
                    ds.bgColor = ContextCompat.getColor(StartActivity.this, R.color.white);
                }
            }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Spannable.SPAN_EXCLUSIVE_EXCLUSIVE这个表示范围（两端都不能加）、Spanned.SPAN_EXCLUSIVE_INCLUSIVE表示（前不能加、后能加）

            // The same counting gives 《 at 20 and 》 at 25, so 20 to 26 covers 《隐私政策》 for both this
            // colour span and the click span below.
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //协议文本点击事件触发后的处理
                    Uri uri = Uri.parse("https://img.mall.example/user_Privacy_Policy_only.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    //设置事件文本的背景、点击时背景的颜色
                    ds.setUnderlineText(false);
                    ds.bgColor = ContextCompat.getColor(StartActivity.this, R.color.white);
                }
            }, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Spannable.SPAN_EXCLUSIVE_EXCLUSIVE这个表示范围（两端都不能加）、Spanned.SPAN_EXCLUSIVE_INCLUSIVE表示（前不能加、后能加）


            // The builder carries both colour spans and both click spans into the TextView.
            tvContent.setText(ssb);
            tvContent.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            //Java中给TextView加点击事件后实现颜色部分内容的点击
            tvContent.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件

            // Together with showCanceledOnTouchOutside(false), setting the dialog as not
            // cancelable means the back key and outside taps cannot close it, so only its two
            // buttons can.
            BaseDialogManager.getInstance().getBuilder(this).setCancleable(false).haveTitle(true)
                    .setMessageView(view)
                    .setTitle("温馨提示")
                    .setTitleColor(ContextCompat.getColor(this, R.color.normal_name_value_name))
                    .setTitleBgColor(ContextCompat.getColor(this,R.color.white))
                    .setRightButtonText("同意")
                    .setLeftButtonText("不同意")
                    .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_RIGHT_BLUE)
                    .setOnClickListener((dialog, which) -> {
                        // Only BUTTON_POSITIVE together with a checked box counts as consent. Any
                        // other button value closes the activity without writing the first-launch
                        // flag, so the dialog shows again on the next launch.
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            // An unticked box only shows a toast and leaves the dialog open, so
                            // the user can tick it and press again.
                            if(checkbox.isChecked()){
                                //进行主界面的跳转
                                dialog.dismiss();
                                // The preferences are passed on so that start writes the
                                // first-launch flag only after consent.
                                start(setting);
                            }
                            else {
                                Toast.makeText(StartActivity.this, "您未同意隐私协议", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            dialog.dismiss();
                            // Closing here leaves the flag unwritten, so the next launch asks
                            // again.
                            finish();
                        }

                    }).create().showCanceledOnTouchOutside(false);

        }else {

            // On later launches no dialog is shown, and start runs at once with the stored flag
            // already false.
            start(setting);
            return;
        }
    }
    public void bindEvents() {
    }
    public void initData() {
    }

    /**
     * Builds a one-element set: "test" when UrlConstants.isDev is true, "prod" otherwise.
     */
    public void setProdOrTest(){
        Set<String> tags = new HashSet<>();
        if (UrlConstants.isDev) {
            tags.add("test");
        } else {
            tags.add("prod");
        }
    }

    //同意相关隐私协议后进行的跳转处理
    private void start(SharedPreferences setting){

        // On a first launch none of this initialization runs until the user has agreed, because
        // start is only reached through the positive button.
        YSSDK.init(this);
        StorageManager.initFilePath(this,"YSDHProvider");
        LogManager.init(this);
        //微信登录的时候需要用到
        YSSDK.initWeChat(getString(R.string.wx_id));
        setProdOrTest();
        SharedPreferences.Editor editor = setting.edit();
        //将登录标志位设置为false，下次登录时不在显示首次登录界面
        editor.putBoolean("isFirstIn", false);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the flag counts as written before the timer fires.
        editor.apply();
        // Tests the field captured at launch, not the preference that was just set to false.
        if (isFirstIn) {

            // Both the normal and the error callback open SplashActivity and finish, so a timer
            // error still leaves the start screen after consent.
            subscription = Observable.timer(3000, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    startActivity(new Intent(StartActivity.this, SplashActivity.class));
                    finish();

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    startActivity(new Intent(StartActivity.this, SplashActivity.class));
                    finish();
                }
            });

        } else {
            // Both callbacks below share the same routing, so a timer error sends the user to the
            // same screen as a normal expiry; only the normal path also logs the user info as
            // JSON.
            subscription = Observable.timer(1000, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {

                    LogUtils.w("StartActivity", "3秒自动跳转" + autoLoginSuccess);
                    if (autoLoginSuccess) {
                        // A null result means no stored login, which falls through to goLogin
                        // below.
                        UserInfoBean userInfoBean = YSSDK.getService(OAuthService.class).getUserInfo();
                        LogUtils.e("StartActivity", "userInfoBean" + new Gson().toJson(userInfoBean));
                        if (userInfoBean != null) {
                            // Runs before any screen is opened, for every non-null user regardless
                            // of type.
                            setPushTag(userInfoBean);
                            //不是采购商，进入管理端首页
                            if (userInfoBean.getType_() != 3) {

                                if (UrlConstants.isManagerH5) {
                                    // The static base URL is assigned before the web screen
                                    // starts, so later screens read the value chosen here.
                                    UrlConstants.BASE_WEBAPP_URL = UrlConstants.WebURLManage+"home";
                                    WebNoTitleActivity.start(StartActivity.this, UrlConstants.BASE_WEBAPP_URL);
                                    finish();

                                }else {
                                    UrlConstants.BASE_WEBAPP_URL = UrlConstants.WebURLManage;
                                    Intent intent = new Intent(StartActivity.this, HomePageActivity.class);
                                    // Passes the stored "user_info" value on to the home page as
                                    // the "data" extra.
                                    intent.putExtra("data", ShareDataManager.getInstance().getPara("user_info"));
                                    StartActivity.this.startActivity(intent);
                                    finish();


                                }
                            } else {
                                LogUtils.e("StartActivity","BASE_WEBAPP_URL "+UrlConstants.WebURLBuyer);
                                // The buyer URL becomes the shared base before WebNoTitleActivity
                                // opens it.
                                UrlConstants.BASE_WEBAPP_URL = UrlConstants.WebURLBuyer;
                                WebNoTitleActivity.start(StartActivity.this, UrlConstants.BASE_WEBAPP_URL);
                                finish();

                            }

                        } else {
                            goLogin();
                        }

                    } else {
                        goLogin();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                    LogUtils.w("StartActivity", "3秒自动跳转" + autoLoginSuccess);
                    if (autoLoginSuccess) {
                        UserInfoBean userInfoBean = YSSDK.getService(OAuthService.class).getUserInfo();
                        if (userInfoBean != null) {
                            setPushTag(userInfoBean);
                            //不是采购商，进入管理端首页
                            if (userInfoBean.getType_() != 3) {

                                if (UrlConstants.isManagerH5) {
                                    UrlConstants.BASE_WEBAPP_URL = UrlConstants.WebURLManage+"home";
                                    WebNoTitleActivity.start(StartActivity.this, UrlConstants.BASE_WEBAPP_URL);
                                    finish();

                                }else {
                                    UrlConstants.BASE_WEBAPP_URL = UrlConstants.WebURLManage;
                                    Intent intent = new Intent(StartActivity.this, HomePageActivity.class);
                                    intent.putExtra("data", ShareDataManager.getInstance().getPara("user_info"));
                                    StartActivity.this.startActivity(intent);
                                    finish();


                                }
                            } else {
                                UrlConstants.BASE_WEBAPP_URL = UrlConstants.WebURLBuyer;
                                WebNoTitleActivity.start(StartActivity.this, UrlConstants.BASE_WEBAPP_URL);
                                finish();
                            }

                        } else {
                            goLogin();
                        }

                    } else {
                        goLogin();
                    }
                }
            });
        }
    }

    /**
     * Used both when the flag is false and when no user info is stored; finishing keeps the start
     * screen out of the back stack.
     */
    private void goLogin() {
        startActivity(new Intent(StartActivity.this, LoginWebActivity.class));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a timer that has not fired yet if the activity is destroyed first, so no callback
        // starts a screen from a finished start screen.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }


    /**
     * 组装推送标签
     */
    public void setPushTag(UserInfoBean infoBean){
        // Builds the environment tag plus the company id as a string, for example isDev false and
        // a company id of 42 give {"prod", "42"}; a null argument builds nothing.
        if (infoBean != null){
            Set<String> tags = new HashSet<>();
            if (UrlConstants.isDev) {
                tags.add("test");
            } else {
                tags.add("prod");
            }
            tags.add(infoBean.getCompany_id_()+"");
        }
    }
}
