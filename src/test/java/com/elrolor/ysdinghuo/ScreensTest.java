/*
 * Robolectric tests for the app's screens: the welcome pager, launch routing by stored user, the
 * login and web screens, the home screen's colours, and BaseActivity behaviour through a minimal
 * subclass. setUp gives the library a Context and clears YSApplication.isFirstIn so no screen
 * starts an update check; users are injected through ShareDataManager, and started intents are
 * read from the activity shadows.
 */
package com.elrolor.ysdinghuo;

import static com.elrolor.ysdinghuo.StartActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.ysdhlibrary.YSSDK;
import com.elrolor.ysdhlibrary.webapp.YSDHWebView;
import com.elrolor.ysdinghuo.auth.LoginWebActivity;
import com.elrolor.ysdinghuo.home.HomePageActivity;
import com.elrolor.ysdinghuo.home.SplashActivity;
import com.elrolor.ysdinghuo.webapp.WebNoTitleActivity;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        YSSDK.init(app);
        YSApplication.isFirstIn = false;
    }

    static void storeUser(Context app, String json) {
        // Writes under the same "user_info" key that OAuthService.getUserInfo reads.
        ShareDataManager.getInstance().save(app, "user_info", json);
    }

    static String loaded(Activity activity) {
        // Last URL passed to loadUrl on the screen's web_view.
        return shadowOf((YSDHWebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void welcomePagesMoveTheDotAndStartOnTheLastPage() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View start = activity.findViewById(R.id.tv_start);
        RecyclerView dots = activity.findViewById(R.id.recycle_view);
        // Four welcome pages; the start button stays GONE until the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(3);
        // Runs posted main-thread work so the dot list and the start button reflect the new page
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        assertTrue(dots.getChildAt(3).findViewById(R.id.iv_dot).isSelected());
        assertFalse(dots.getChildAt(0).findViewById(R.id.iv_dot).isSelected());
        // Leaving the last page hides the start button again, without idling.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(3);
        start.performClick();
        assertEquals(LoginWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private Intent returningLaunch(String user) throws Exception {
        // Sets the stored isFirstIn flag to false and stores the given user before each launch, so
        // StartActivity takes its returning path.
        app.getSharedPreferences("myWelcome", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        storeUser(app, user);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // nextStarted, from StartActivityTest, yields the next intent StartActivity starts; the
        // activity must be finishing afterwards.
        Intent next = nextStarted(activity, 3000);
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void returningLaunchRoutesByTheStoredUser() throws Exception {
        // Routing traced: no stored user goes to login; type_ 3, a buyer, opens WebNoTitleActivity
        // on WebURLBuyer; type_ 2 with isManagerH5 true opens WebURLManage + "home".
        assertEquals(LoginWebActivity.class.getName(), returningLaunch("").getComponent().getClassName());
        Intent buyer = returningLaunch("{\"type_\":3}");
        assertEquals(WebNoTitleActivity.class.getName(), buyer.getComponent().getClassName());
        assertEquals(UrlConstants.WebURLBuyer, buyer.getStringExtra("url"));
        assertEquals(UrlConstants.WebURLManage + "home", returningLaunch("{\"type_\":2}").getStringExtra("url"));
        // isManagerH5 is static, so it is restored in finally to keep later tests on the default
        // true.
        UrlConstants.isManagerH5 = false;
        try {
            Intent home = returningLaunch("{\"type_\":2,\"company_id_\":7}");
            assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
            // The stored JSON is passed through unchanged as the "data" extra that
            // HomePageActivity parses.
            assertEquals("{\"type_\":2,\"company_id_\":7}", home.getStringExtra("data"));
        } finally {
            UrlConstants.isManagerH5 = true;
        }
    }

    @Test
    public void loginScreenShowsTheLoginPage() {
        assertEquals(UrlConstants.WebURLLogin, loaded(Robolectric.buildActivity(LoginWebActivity.class).setup().get()));
    }

    @Test
    public void webScreenShowsItsUrlAndHandsTheChosenFileToThePage() {
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        // Goes through start() so the test uses the same "url" extra the screen reads.
        WebNoTitleActivity.start(caller, "http://127.0.0.1:1/shop");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WebNoTitleActivity activity = Robolectric.buildActivity(WebNoTitleActivity.class, intent).setup().get();
        YSDHWebView webView = activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:1/shop", loaded(activity));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("/ElroLorApp/android" + Build.VERSION.RELEASE + "/1.0.22"));

        Uri[][] received = new Uri[1][];
        Uri file = Uri.parse("content://files/1");
        // Runs the file chooser twice: OK must deliver the picked Uri, CANCELED must deliver null,
        // and each round must leave no stored callback.
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> received[0] = uris, null);
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(activity).receiveResult(chooser, resultCode, new Intent().setData(file));
            // received[0] still holds the first round's array, so the second round passes only if
            // the screen really calls back with null.
            assertEquals(resultCode == Activity.RESULT_OK ? file : null, received[0] == null ? null : received[0][0]);
            assertNull(webView.getFilePathCallback());
        }
    }

    @Test
    public void homeShowsTheManageAppAndColoursTheStatusBarFromTheUser() {
        // A user with colour #ff0000 and titleColor 2: the test expects a red status bar with the
        // light-status-bar flag set.
        Intent intent = new Intent(app, HomePageActivity.class).putExtra("data", "{\"type_\":2,\"color\":\"#ff0000\",\"titleColor\":2}");
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        assertEquals(UrlConstants.BASE_WEBAPP_URL, loaded(activity));
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    /**
     * Smallest BaseActivity subclass; refreshed records whether refreshData was called.
     */
    public static class Screen extends BaseActivity {
        boolean refreshed;
        public String getName() { return "test"; }
        public boolean isBar() { return false; }
        public void initViews() { }
        public void initData() { }
        public void bindEvents() { }
        @Override public void refreshData() { refreshed = true; }
    }

    @Test
    public void screenBasics() {
        storeUser(app, "{\"type_\":2}");
        // Status bar colour follows the stored user: type_ 2 gives #20ade5, type_ 3, a buyer,
        // gives white.
        assertEquals(Color.parseColor("#20ade5"), Robolectric.buildActivity(Screen.class).setup().get().getWindow().getStatusBarColor());
        storeUser(app, "{\"type_\":3}");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(Color.WHITE, screen.getWindow().getStatusBarColor());

        // Only a RESULT_OK login result triggers refreshData.
        screen.onActivityResult(BaseActivity.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertFalse(screen.refreshed);
        screen.onActivityResult(BaseActivity.REQUEST_LOGIN, Activity.RESULT_OK, null);
        assertTrue(screen.refreshed);

        EditText input = new EditText(screen);
        screen.setContentView(input, new ViewGroup.LayoutParams(200, 100));
        // Idling lets layout run, so the 200 by 100 EditText has bounds before the touch checks.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).setCurrentFocus(input);
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        // A touch at (50, 50) lands inside the focused EditText and keeps the keyboard; one at
        // (300, 400) lands outside and hides it.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
