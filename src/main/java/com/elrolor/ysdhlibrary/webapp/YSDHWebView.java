/*
 * Configures a WebView for a web app and connects it to native code in both directions. Every
 * constructor runs init. init turns on JavaScript and DOM storage and tags the user agent with the
 * Android release and app version. It also installs a chrome client that passes page titles to an
 * ITitleChange, passes file-chooser requests to an onListener, and keeps the pending upload
 * callback for the host to read back and complete. Native results reach the page through methods
 * that call same-named global JavaScript functions: evaluateJavascript is used above KitKat and a
 * javascript: URL otherwise, with string arguments run through escapeJs. Page code reaches native
 * code through the object registered by addJsMethod.
 */
package com.elrolor.ysdhlibrary.webapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.ysdhlibrary.YSLibrary;
import com.elrolor.ysdhlibrary.provider.goods.bean.GoodsBean;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

public class YSDHWebView extends WebView {

    private final static String TAG = "YSDHWebView";

    public final static int REQUEST_CODE_SCAN = 1001;

    public final static int FILECHOOSER_RESULTCODE = 17;
    public final static int REQUEST_SELECT_FILE = 18;

    /**
     * Receives each title the chrome client reports; while null, titles are dropped.
     */
    private ITitleChange mTitleChange;

    /**
     * Pending single-Uri callback from the openFileChooser overloads, kept so the host can fetch
     * it with getUploadMessage and deliver the chosen file.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser; since that method returns true, the
     * WebView expects this callback to be invoked with the chosen files or null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    private String mCameraPhotoPath;

    private String baseUrl;
    private String currentUrl;
    private ElroLorPopupWinow popupWinow;

    /**
     * Notified whenever the page asks for a file; when null, the request is only stored.
     */
    private onListener showDialog;

    public void setShowDialog(onListener showDialog) {
        this.showDialog = showDialog;
    }

    public void setOnTitleChange(ITitleChange titleChange) {
        this.mTitleChange = titleChange;
    }

    public YSDHWebView(Context context) {
        super(context);
        init();
    }

    public YSDHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YSDHWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Page scripts see jsMethod as window.ysDingHuo. By WebView rules it appears only after the
     * next page load, and from API 17 only methods annotated with JavascriptInterface are
     * callable.
     */
    public void addJsMethod(JSMethod jsMethod) {
        addJavascriptInterface(jsMethod,"ysDingHuo");
    }

    private void init() {
        // 使用硬件加速渲染
        setLayerType(View.LAYER_TYPE_HARDWARE, null);


        WebSettings webSettings = getSettings();

        //激活JavaScript
        webSettings.setJavaScriptEnabled(true);
        //DOM Storage 设置
        webSettings.setDomStorageEnabled(true);
        //数据库 设置
        webSettings.setDatabaseEnabled(false);
        //使用默认缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Fallback user-agent version, used when the package lookup below throws
        // NameNotFoundException; otherwise the installed app's versionName replaces it.
        String versionName = "1.0.22";
        try {
            versionName = YSLibrary.getLibrary().getContext().getPackageManager().
                    getPackageInfo(YSLibrary.getLibrary().getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setTextZoom(100);//字体设置
        // Appends an app marker that pages can match on; e.g. Android 10 with version 1.0.22 gives
        // '<stock agent>/ElroLorApp/android10/1.0.22'.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/ElroLorApp/android" + Build.VERSION.RELEASE + "/" + versionName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP subresources on HTTPS pages; the mixed-content setting exists only from
            // Lollipop, hence the guard.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is on only when the app's FLAG_DEBUGGABLE
            // application flag is set.
            this.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            // None of the openFileChooser overloads carries @Override. Each notifies the listener
            // with two nulls and keeps the single-Uri callback in mUploadMessage.
            protected void openFileChooser(ValueCallback valueCallback, String acceptType) {
                if (showDialog != null)
                    showDialog.showDialog(null,null);
                mUploadMessage = valueCallback;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient
                    .FileChooserParams fileChooserParams) {
                // The listener receives the callback and chooser params directly; the callback is
                // also stored so getFilePathCallback can return it later.
                if (showDialog != null)
                    showDialog.showDialog(filePathCallback,fileChooserParams);
                mFilePathCallback = filePathCallback;
                // Returning true tells the WebView that filePathCallback will be invoked by this
                // code; passing null to it cancels the request.
                return true;
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (showDialog != null)
                    showDialog.showDialog(null,null);
                mUploadMessage = uploadMsg;
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (showDialog != null)
                    showDialog.showDialog(null,null);
                mUploadMessage = uploadMsg;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is forwarded only once a listener has been set.
                if (mTitleChange != null) {
                    mTitleChange.onTitleChange(title);
                }
            }
        });


    }

    /**
     * Like the other constructors, runs init after super so every inflation path gets the same
     * settings.
     */
    public YSDHWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public String getCurrentUrl() {
        return currentUrl;
    }


    public ValueCallback<Uri[]> getFilePathCallback() {
        return mFilePathCallback;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setFilePathCallBack(ValueCallback<Uri[]> filePathCallback) {
        this.mFilePathCallback = filePathCallback;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.mUploadMessage = uploadMessage;
    }


    public void refreshWebView() {
        // Uses a javascript: URL on every API level, calling the page's global refreshWebView.
        this.loadUrl("javascript:refreshWebView()");
    }

    public void addGoodsToView(GoodsBean goodsBean) {
        // A null bean is dropped without touching the page.
        if(goodsBean == null) {
            return ;
        }
        // The JSON goes into the call unquoted, so the page function receives an object literal
        // rather than a string.
        String goodsjson = new Gson().toJson(goodsBean);
        // Strictly greater than KITKAT, so API 19 itself takes the loadUrl path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript("appAddGoods(" + goodsjson + ")", null);
        } else {
            this.loadUrl("javascript:appAddGoods("+goodsjson+")");
        }
    }

    // 转义后可安全放入单引号包裹的JS字符串中
    private static String escapeJs(String value) {
        // Backslashes are doubled first so those added by later replacements are not doubled
        // again; e.g. a'b\c becomes a\'b\\c. Line breaks and U+2028/U+2029 would end a JS string
        // literal. % becomes \x25 so a javascript: URL given to loadUrl holds no percent sequence
        // to decode. A null value becomes the text null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                .replace("%", "\\x25");
    }

    public void scanCallBack(String barcode){
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
            // Passes the barcode as a single-quoted string to the page's global scanCallBack; the
            // three methods below follow the same pattern with their own function names.
            this.evaluateJavascript("scanCallBack('"+escapeJs(barcode)+"')", null);
        } else {
            this.loadUrl("javascript:scanCallBack('"+escapeJs(barcode)+"')");
        }
    }

    public void scanProductListMerge(String barcode){
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
            this.evaluateJavascript("scanProductListMerge('"+escapeJs(barcode)+"')", null);
        } else {
            this.loadUrl("javascript:scanProductListMerge('"+escapeJs(barcode)+"')");
        }
    }

    public void getPositionAppCallback(String barcode){
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
            this.evaluateJavascript("getPositionAppCallback('"+escapeJs(barcode)+"')", null);
        } else {
            this.loadUrl("javascript:getPositionAppCallback('"+escapeJs(barcode)+"')");
        }
    }

    public void printImgAppCallback(String barcode){
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
            this.evaluateJavascript("printImgAppCallback('"+escapeJs(barcode)+"')", null);
        } else {
            this.loadUrl("javascript:printImgAppCallback('"+escapeJs(barcode)+"')");
        }
    }

    public boolean webviewGoBack() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            final String[] results = {""};
            this.evaluateJavascript("webviewGoBack()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    results[0] = value;
                    ToastManager.getInstance().showToast("返回值" + value);
                }
            });
            if (results[0].equals("true")) {
                return true;
            }else {
                return false;
            }
        } else {
            // Below KitKat the page's return value cannot be read, so this branch always reports
            // false.
            this.loadUrl("javascript:webviewGoBack()");
            return false;
        }
    }

    public void getTheme() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Calls window.getTheme and discards any return value; nothing comes back through this
            // method.
            this.evaluateJavascript("window.getTheme()",null);
        } else {
            this.loadUrl("javascript:window.getTheme()");
        }
    }

    /**
     * Receives each page title reported by onReceivedTitle.
     */
    public interface ITitleChange {
        void onTitleChange(String tile);
    }

    /**
     * Receives file-chooser requests. The legacy openFileChooser path passes both arguments as
     * null, so implementations need null handling.
     */
    public interface onListener {
        void showDialog(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

}
