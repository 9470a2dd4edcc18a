/*
 * Checks the server for a newer app version, either at once or after a delay, and shows an update
 * dialog on the main thread when one applies. checkUpdate starts the request through ConfigManager
 * and collects every subscription in one CompositeSubscription. A successful reply flows into
 * showUpdateDialog, which asks isShowUpdate whether to show it. The time the user last answered
 * the dialog is kept in shared storage under app_version_show_time and limits how often an
 * optional update is offered again. Each instance holds the Activity it was built with, which
 * inflates the dialog and opens the download target.
 */
package com.elrolor.ysdinghuo.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.appinfo.AppInfoBean;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.ysdhlibrary.common.ConfigManager;
import com.elrolor.ysdinghuo.R;
import com.elrolor.ysdinghuo.YSApplication;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AppVersionManager {
    /**
     * Performs the version request, the newer-version test and both ways of opening the download.
     */
    private ConfigManager configManager;
    private Activity context;

    /**
     * Builds a new instance on each call; nothing is cached between calls.
     */
    public static AppVersionManager get(Activity context){
        return new AppVersionManager(context);
    }

    public AppVersionManager(Activity context){
        configManager = new ConfigManager(context);
        this.context = context;
    }

    /**
     * 返回的订阅交给界面，界面销毁时取消，之后不再检查、不再弹窗。
     */
    public Subscription checkUpdate(long timerInterval){
        // Holds the timer and the request started inside it, so unsubscribing the returned object
        // cancels whichever is pending. In RxJava 1 a subscription added after that is
        // unsubscribed at once.
        final CompositeSubscription subscriptions = new CompositeSubscription();
        // A positive delay such as 3000 waits 3000 ms on the io scheduler and then switches to the
        // main thread before requesting, so the dialog is built on the UI thread. Zero or a
        // negative value requests immediately.
        if (timerInterval > 0){
            subscriptions.add(Observable.timer(timerInterval, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            subscriptions.add(configManager.checkAppVersion(new YRequestCallback<AppInfoBean>() {
                                @Override
                                public void onSuccess(AppInfoBean appInfoBean) {
                                    showUpdateDialog(appInfoBean);
                                }

                                // Failures and exceptions are dropped, so no dialog appears and
                                // nothing is retried.
                                @Override
                                public void onFailed(int code, String message) {

                                }

                                @Override
                                public void onException(Throwable t) {

                                }
                            }));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    }));
        }else {
            subscriptions.add(configManager.checkAppVersion(new YRequestCallback<AppInfoBean>() {
                @Override
                public void onSuccess(AppInfoBean appInfoBean) {
                    showUpdateDialog(appInfoBean);
                }

                @Override
                public void onFailed(int code, String message) {

                }

                @Override
                public void onException(Throwable t) {

                }
            }));
        }
        // Cleared when the check is scheduled, before any delayed request has run.
        YSApplication.isFirstIn = false;
        return subscriptions;
    }

    /**
     * 更新提示弹窗
     */
    private void showUpdateDialog(final AppInfoBean appInfoBean){
        if (appInfoBean == null)return;
        // This is the time of the last button or close tap, in milliseconds since the epoch, and
        // isShowUpdate compares it with now.
        long lastShowTime = ShareDataManager.getInstance().getParaLong("app_version_show_time");
        if (!isShowUpdate(appInfoBean, lastShowTime))return;

        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_app_update, null);

        final Button butLeft = view.findViewById(R.id.but_left);
        final Button butRight = view.findViewById(R.id.but_right);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        final TextView tvContent = view.findViewById(R.id.tv_content);
        final LinearLayout llBottom = view.findViewById(R.id.ll_bottom);
        final Button butOne = view.findViewById(R.id.but_one);

        // A required update hides the two-button row and shows only the single button.
        if (appInfoBean.isNeed_update_()){
            llBottom.setVisibility(View.GONE);
            butOne.setVisibility(View.VISIBLE);
        }else {
            llBottom.setVisibility(View.VISIBLE);
            butOne.setVisibility(View.GONE);
        }

        final YunBaseDialog dialog = BaseDialogManager.getInstance().getBuilder(context)
                .haveTitle(false)
                .setView(view)
                .create();

        // Falls back to a text built from the version number when the server sends no message.
        if (TextUtil.isNotEmpty(appInfoBean.getUpdateMessage())) {
            tvContent.setText(appInfoBean.getUpdateMessage());
        }else {
            tvContent.setText("已更新到v"+appInfoBean.getVersion());
        }
        butLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every answer saves the current time, which restarts the waiting period checked
                // in isShowUpdate.
                ShareDataManager.getInstance().save(context, "app_version_show_time", System.currentTimeMillis());
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDataManager.getInstance().save(context, "app_version_show_time", System.currentTimeMillis());
                dialog.dismiss();
            }
        });
        butRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDataManager.getInstance().save(context, "app_version_show_time", System.currentTimeMillis());
                // On the formal URL, or when there is no download link, this opens an app detail
                // page for a fixed package name. Otherwise the link goes to openLinkBySystem, so a
                // non-formal build with a link opens that link.
                if (UrlConstants.URL.equals(UrlConstants.URLFormal) || TextUtil.isEmpty(appInfoBean.getDownLoadUrl())){
                    configManager.launchAppDetail("com.elrolor.pisenmore1", context, appInfoBean.getDownLoadUrl());
                }else {
                    configManager.openLinkBySystem(appInfoBean.getDownLoadUrl(), context);
                }
                dialog.dismiss();
            }
        });

        butOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, this one saves the time and opens the download but
                // does not dismiss the dialog.
                ShareDataManager.getInstance().save(context, "app_version_show_time", System.currentTimeMillis());
                if (UrlConstants.URL.equals(UrlConstants.URLFormal) || TextUtil.isEmpty(appInfoBean.getDownLoadUrl())){
                    configManager.launchAppDetail("com.elrolor.pisenmore1", context, appInfoBean.getDownLoadUrl());
                }else {
                    configManager.openLinkBySystem(appInfoBean.getDownLoadUrl(), context);
                }
            }
        });

        // Shown only after the text and every listener are in place.
        dialog.showCanceledOnTouchOutside(false);
    }

    /**
     * 判断是否展示
     */
    private boolean isShowUpdate(AppInfoBean appInfoBean, long spShowTime){
        // The order of the checks matters. With no newer version the dialog never shows, a
        // required update always shows, and only after that does the waiting period apply.
        long currentTime = System.currentTimeMillis();
        if (!configManager.haveNew(appInfoBean.getVersion())){
            return false;
        }
        if (appInfoBean.isNeed_update_())return true;
        // On the formal URL the limit is 1000*60*60*24*7L = 604,800,000 ms, which is seven days;
        // elsewhere it is 1000*60*5 = 300,000 ms, five minutes. After a dismissal three days ago
        // on the formal URL, 259,200,000 < 604,800,000, so nothing shows. A stored time of 0 gives
        // an elapsed value far past both limits.
        if (UrlConstants.URL.equals(UrlConstants.URLFormal) && (currentTime - spShowTime) < 1000*60*60*24*7L)return false;
        if (!UrlConstants.URL.equals(UrlConstants.URLFormal) && currentTime - spShowTime < 1000*60*5)return false;
        return true;
    }
}
