/*
 * Holds the base addresses for the API, the manager web app, the buyer web app and the login page,
 * plus many fixed address constants that callers read directly. A static block seeds the live
 * fields from one EnvURL constant. Values stored under the "ysdh_base_*" keys in ShareDataManager
 * then take precedence. replace and replaceWeb change the live fields at runtime and save them
 * under those same keys, so the static block loads them on the next class load. All live fields
 * are public mutable statics shared by every caller.
 */
package com.elrolor.hdbaselibrary.common;

import com.elrolor.hdbaselibrary.YSContext;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class UrlConstants {
    public static String URLTest = "http://api.test-beta.example";
    public static String URLLHW = "http://192.168.0.208:8990";
    public static String URLPinShenFormal = "https://api-uat.shop-alpha.example";

    public static String URLFormal = "https://api.shop-alpha.example";
    public static String URLKOZAFormal = "https://api.client-epsilon.example";
    public static String URLdshifuFormal = "https://api.client-zeta.example";

    public static final String WebTestBuy1 = "http://mtest.vendor-iota.example/shop";
    public static final String WebTestBuy2 = "http://m.dev-delta.example/shop";
    public static final String WebTestMgr1 = "http://mtest.vendor-iota.example/mgr";
    public static final String WebTestMgr2 = "http://m.dev-delta.example/mgr";
    public static final String WebTestMgr3 = "http://203.0.113.10:8996/home";

    public static final String WebLHWMgr = "http://192.168.0.208:8996/mgr";
    public static final String WebLHWBuy = "http://192.168.0.208:8991/shop";

    public static String WebJBMgr = "http://192.168.1.236:8991/mgr";
    public static final String WebJBBuy = "http://192.168.1.236:8991/shop";

    public static final String WebLJMgr = "http://192.168.1.73:8991/mgr";
    public static final String WebLJBuy = "http://192.168.1.73:8991/shop";

    public static final String WebWHMgr = "http://192.168.1.112:8991/mgr";
    public static final String WebWHBuy = "http://192.168.0.38:8991/shop";

    public static final String WebTestMgr = "http://mgr.dev-delta.example/";
    public static final String WebFormalMgr = "https://mgr.vendor-theta.example/";

    public static final String WebTestBuy = "http://m.dev-delta.example/shop";
    public static final String WebFormalBuy = "https://m.vendor-theta.example/shop";

    public static final String WebdshifuFormalMgr = "https://mgr.client-zeta.example/";
    public static final String WebdshifuFormalBuy = "https://m.client-zeta.example/shop";
    public static final String WebKOZAFormalMgr = "https://account.client-epsilon.example/";
    public static final String WebKOZAFormalBuy = "https://account.client-epsilon.example/shop";

    public static final String WebdqidingyunFormalMgr = "https://portal.client-eta.example/";
    public static final String WebdqidingyunFormalBuy = "https://mportal.client-eta.example/shop";


    public static final String WebholaplazaFormalMgr = "https://mgr.client-kappa.example/";
    public static final String WebholaplazaFormalBuy = "https://m.client-kappa.example/shop";

    public static final String WebuniluminFormalMgr = "http://mmall.client-gamma.example/";
    public static final String WebuniluminFormalBuy = "http://mmall.client-gamma.example/shop";

    public static String WebURLBuyer;
    public static String WebURLManage;
    public static String WebURLLogin;
    public static String URL;
    public static String BASE_WEBAPP_URL;

    public static String URWH = "http://192.168.0.38:8990";
    public static String URL_TYPE;
    public static boolean isDev = false;
    public static boolean isManagerH5 = true;

    /**
     * Chooses which four addresses the static block copies. Since it is PROD, the defaults are the
     * PROD manager, buyer, login and API addresses. Changing this one constant switches all four
     * defaults together.
     */
    private static EnvURL env = EnvURL.PROD;

    public static String URLDev = "http://192.168.1.124:8990";
    public static String URLqidingyun = "https://api.client-eta.example";



    static {
        WebURLManage = env.mgr;
        WebURLBuyer = env.buy;
        WebURLLogin = env.login;
        URL = env.api;
        // This first assignment is only a default; it is set again after the stored overrides are
        // applied.
        BASE_WEBAPP_URL = WebURLManage;
        // Set to "test" whatever env is; only replaceType changes it afterwards.
        URL_TYPE = "test";
        // isDev is true whenever the buyer address is not https. With PROD the buyer address
        // starts with "https", so isDev is false. It is computed before the overrides, so a stored
        // http buyer address does not change it.
        isDev = !WebURLBuyer.startsWith("https");

        // Stored overrides take precedence over the selected environment
        String dbUrl = ShareDataManager.getInstance().getPara("ysdh_base_url");
        String dbWebUrlMgr = ShareDataManager.getInstance().getPara("ysdh_base_web_url_mgr");
        String dbWebUrlBuy = ShareDataManager.getInstance().getPara("ysdh_base_web_url_buy");

        // A stored value that TextUtil.isNotEmpty rejects leaves the environment default in place.
        // Each of the three keys is checked on its own.
        if (TextUtil.isNotEmpty(dbUrl))
            URL = dbUrl;
        if (TextUtil.isNotEmpty(dbWebUrlMgr))
            WebURLManage = dbWebUrlMgr;
        if (TextUtil.isNotEmpty(dbWebUrlBuy))
            WebURLBuyer = dbWebUrlBuy;
        // Reassigned here so BASE_WEBAPP_URL follows an overridden manager address rather than the
        // env default copied earlier.
        BASE_WEBAPP_URL = WebURLManage;
    }

    /**
     * Changes the API base for the running process and saves it under the key the static block
     * reads, so the value also holds after a restart. It needs YSContext.getLibrary() to supply a
     * context for the save. isDev is not recomputed.
     */
    public static void replace(String url) throws IllegalAccessException {
        URL = url;
        ShareDataManager.getInstance().save(YSContext.getLibrary().getContext(), "ysdh_base_url", URL);
    }

    /**
     * Sets both web bases and keeps BASE_WEBAPP_URL equal to the manager address, matching the
     * static block. Each address is saved under its own key, and isDev is left as it was.
     */
    public static void replaceWeb(String buyUrl, String mgrUrl) throws IllegalAccessException {
        WebURLBuyer = buyUrl;
        WebURLManage = mgrUrl;
        BASE_WEBAPP_URL = mgrUrl;
        ShareDataManager.getInstance().save(YSContext.getLibrary().getContext(), "ysdh_base_web_url_mgr", WebURLManage);
        ShareDataManager.getInstance().save(YSContext.getLibrary().getContext(), "ysdh_base_web_url_buy", WebURLBuyer);
    }

    /**
     * Only the in-memory tag changes and nothing is saved, so the next class load sets URL_TYPE
     * back to "test".
     */
    public static void replaceType(String tag) throws IllegalAccessException {
        URL_TYPE = tag;
    }

    public static String AIO_APP_CHECK_URL = "https://mallmgr.client-gamma.example";
    public static String AIO_URL = "https://mallmgr.client-gamma.example";
    public static String AIO_URL_Dev = "http://api.dev-delta.example";
    public static String AIO_URL_Formal = "https://api.shop-alpha.example";
    public static String AIO_URL_Test = "http://192.168.0.99:8990";

    public static String URLZMFormal = "https://mallmgr.client-gamma.example";

    /**
     * Each constant bundles four addresses in constructor order: manager, buyer, login, API. GLZ
     * and KELVIN pass an empty API address, so selecting either leaves URL empty unless a stored
     * "ysdh_base_url" exists.
     */
    enum EnvURL {
        PROD("https://mgr.shop-alpha.example/", "https://m.shop-alpha.example/home","https://store1.shop-alpha.example/login?companyId=1", "https://api.shop-alpha.example"),
        UAT("https://mgr.shop-alpha.example/", "https://m-uat.shop-alpha.example/home","https://uat1.shop-alpha.example/login?companyId=1", "https://api-uat.shop-alpha.example"),
        TEST("http://mgr.test-beta.example/", "http://m.test-beta.example/home?companyId=1","http://store1.test-beta.example/login?companyId=1", "https://api.test-beta.example"),
        // 内网测试
        GLZ("http://192.168.22.92:7002/mgr/", "http://192.168.22.92:7005/home", "http://192.168.22.92:7001/login?companyId=1","") ,
        KELVIN("http://192.168.98.110:7002/mgr/", "http://192.168.98.110:7005/home?companyId=1", "http://192.168.98.110:7001/login?companyId=1","") ;

        public String mgr;
        public String buy;
        public String login;
        public String api;

        /**
         * The fields are public and not final, so assigning to them alters the shared enum
         * constant for every later reader.
         */
        EnvURL(String mgr, String buy, String login,  String api) {
            this.mgr = mgr;
            this.buy = buy;
            this.login = login;
            this.api = api;
        }
    }

}
