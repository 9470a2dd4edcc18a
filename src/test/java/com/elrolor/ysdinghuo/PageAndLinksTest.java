/*
 * Robolectric tests of the web view bridge, the payment deep-link screen and the server address
 * overrides. YSDHWebView calls are checked through ShadowWebView's last evaluated script or last
 * loaded URL, and stored settings through the SharedPreferences contents.
 */
package com.elrolor.ysdinghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.ysdhlibrary.YSSDK;
import com.elrolor.ysdhlibrary.provider.goods.bean.GoodsBean;
import com.elrolor.ysdhlibrary.webapp.YSDHWebView;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PageAndLinksTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void resultsReachThePageAsIntactJsStrings() {
        // YSSDK.init gives the library a Context before the web view is built.
        YSSDK.init(app);
        YSDHWebView webView = new YSDHWebView(app);
        ShadowWebView page = shadowOf(webView);
        String value = "a'b\\c\nd\re%f\u2028";
        String escaped = "'a\\'b\\\\c\\nd\\re\\x25f\\u2028'";
        Map<String, Consumer<String>> calls = Map.of(
                "scanCallBack", webView::scanCallBack,
                "scanProductListMerge", webView::scanProductListMerge,
                "getPositionAppCallback", webView::getPositionAppCallback,
                "printImgAppCallback", webView::printImgAppCallback);
        // Each of the four callbacks must leave name(escaped) as the last evaluated script.
        calls.forEach((name, call) -> {
            call.accept(value);
            assertEquals(name + "(" + escaped + ")", page.getLastEvaluatedJavascript());
        });
    }

    @Test
    public void pageCallsAndListeners() {
        YSSDK.init(app);
        YSDHWebView webView = new YSDHWebView(app);
        ShadowWebView page = shadowOf(webView);
        // The page may not load http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        GoodsBean goods = new GoodsBean();
        goods.setId("g1");
        goods.setName("茶杯");
        webView.addGoodsToView(goods);
        assertEquals("appAddGoods({\"id\":\"g1\",\"name\":\"茶杯\"})", page.getLastEvaluatedJavascript());
        // A null goods is ignored: the last script is still the earlier appAddGoods call.
        webView.addGoodsToView(null);
        assertEquals("appAddGoods({\"id\":\"g1\",\"name\":\"茶杯\"})", page.getLastEvaluatedJavascript());
        webView.getTheme();
        assertEquals("window.getTheme()", page.getLastEvaluatedJavascript());
        // webviewGoBack evaluates a page script and here returns false.
        assertFalse(webView.webviewGoBack());
        assertEquals("webviewGoBack()", page.getLastEvaluatedJavascript());
        webView.refreshWebView();
        // refreshWebView goes through loadUrl with a javascript: URL rather than through
        // evaluateJavascript.
        assertEquals("javascript:refreshWebView()", page.getLastLoadedUrl());

        String[] title = new String[1];
        boolean[] chooser = new boolean[1];
        webView.setOnTitleChange(t -> title[0] = t);
        webView.setShowDialog((callback, params) -> chooser[0] = true);
        // Drives the chrome client directly to check that title changes and file chooser requests
        // reach the registered listeners.
        page.getWebChromeClient().onReceivedTitle(webView, "订单");
        page.getWebChromeClient().onShowFileChooser(webView, uris -> { }, null);
        assertEquals("订单", title[0]);
        assertTrue(chooser[0]);
    }

    @Test
    public void alipayDeepLinkToastsTheResultAndCloses() {
        // The custom-scheme link must resolve through the manifest to the callback activity, which
        // shows errStr as a toast and finishes at once.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ysdhalipay://pay?errCode=9000&errStr=支付成功"));
        assertEquals(AlipayMiniProgramCallbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, link).create().get().isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // An intent with no data still finishes the activity and shows some toast.
        assertTrue(Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, new Intent()).create().get().isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverAddressOverridesApplyNowAndTheAddressesAreStored() throws Exception {
        YSSDK.init(app);
        // replace and replaceWeb change the static addresses immediately and also store them under
        // the ysdh_base_ keys.
        UrlConstants.replace("http://127.0.0.1:1");
        UrlConstants.replaceWeb("http://127.0.0.1:2/shop", "http://127.0.0.1:2/mgr/");
        assertEquals("http://127.0.0.1:1", UrlConstants.URL);
        assertEquals("http://127.0.0.1:2/shop", UrlConstants.WebURLBuyer);
        assertEquals("http://127.0.0.1:2/mgr/", UrlConstants.WebURLManage);
        // BASE_WEBAPP_URL follows the management address, the second argument to replaceWeb.
        assertEquals("http://127.0.0.1:2/mgr/", UrlConstants.BASE_WEBAPP_URL);
        assertEquals("http://127.0.0.1:1", ShareDataManager.getInstance().getPara("ysdh_base_url"));
        assertEquals("http://127.0.0.1:2/mgr/", ShareDataManager.getInstance().getPara("ysdh_base_web_url_mgr"));
        assertEquals("http://127.0.0.1:2/shop", ShareDataManager.getInstance().getPara("ysdh_base_web_url_buy"));

        // Snapshot of every stored preference, used to show that replaceType changes URL_TYPE
        // without writing anything.
        Map<String, ?> stored = app.getSharedPreferences("ysdh_share_data", Context.MODE_PRIVATE).getAll();
        UrlConstants.replaceType("prod");
        assertEquals("prod", UrlConstants.URL_TYPE);
        assertEquals(stored, app.getSharedPreferences("ysdh_share_data", Context.MODE_PRIVATE).getAll());
    }
}
