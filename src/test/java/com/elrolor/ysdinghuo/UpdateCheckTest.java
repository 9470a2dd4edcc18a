/*
 * Tests AppVersionManager's update prompt and the SDK's handling of a 401 answer against an
 * HttpServer on a loopback port. Each test sets the static release body and status that the
 * server's handler returns, and pointAtServer points UrlConstants at that server. check triggers
 * one update check, and newDialog polls until the count of shown dialogs grows, so a new prompt
 * can be told apart from earlier ones.
 */
package com.elrolor.ysdinghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.ysdhlibrary.YSSDK;
import com.elrolor.ysdinghuo.auth.LoginWebActivity;
import com.elrolor.ysdinghuo.home.AppVersionManager;
import com.elrolor.ysdinghuo.home.HomePageActivity;
import com.elrolor.ysdinghuo.webapp.WebNoTitleActivity;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static HttpServer server;
    /**
     * Both fields are volatile because the server's handler thread reads what the test thread
     * writes. release must be set before any request reaches the handler.
     */
    private static volatile int status = HttpURLConnection.HTTP_OK;
    private static volatile String release;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which pointAtServer reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/version", exchange -> {
            byte[] body = release.getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters. An empty body gives 0, which
            // HttpServer treats as a chunked response that close ends.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() throws Exception {
        YSSDK.init(app);
        UrlConstants.replace("http://127.0.0.1:" + server.getAddress().getPort());
        // Cleared so that a newly built screen does not schedule its own check. The first test
        // sets it to true to get that delayed check.
        YSApplication.isFirstIn = false;
    }

    /**
     * Returns the latest dialog once more than shown dialogs have appeared, or null at the
     * deadline. With millis 0 the loop never runs and null comes back at once.
     */
    private static Dialog newDialog(int shown, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getShownDialogs().size() > shown) return ShadowDialog.getLatestDialog();
        }
        return null;
    }

    private Dialog check(Activity activity, String json, long millis) throws InterruptedException {
        release = json;
        // Counted before the check so that a dialog already on screen is not taken for its answer.
        int shown = ShadowDialog.getShownDialogs().size();
        AppVersionManager.get(activity).checkUpdate(0);
        return newDialog(shown, millis);
    }

    @Test
    public void updateDialogShowsForANewerVersionOnly() throws Exception {
        release = "{\"version\":\"1.0.100\",\"downLoadUrl\":\"http://127.0.0.1:1/app.apk\"}";
        Intent intent = new Intent(app, WebNoTitleActivity.class).putExtra("url", "http://127.0.0.1:1/shop");
        // a screen closed before the delayed check fires gets no dialog
        YSApplication.isFirstIn = true;
        Robolectric.buildActivity(WebNoTitleActivity.class, intent).setup().destroy();
        assertNull(newDialog(0, 3000));
        YSApplication.isFirstIn = true;
        WebNoTitleActivity activity = Robolectric.buildActivity(WebNoTitleActivity.class, intent).setup().get();
        assertFalse(YSApplication.isFirstIn);
        Dialog dialog = newDialog(0, 8000);
        assertEquals("已更新到v1.0.100", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.but_one).getVisibility());
        dialog.findViewById(R.id.but_right).performClick();
        // Agreeing opens the download URL as intent data, dismisses the dialog and records a show
        // time.
        assertEquals("http://127.0.0.1:1/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(ShareDataManager.getInstance().getParaLong("app_version_show_time") > 0);

        // within five minutes of a dismissal only a forced update prompts again
        assertNull(check(activity, release, 1500));
        Dialog forced = check(activity, "{\"version\":\"1.0.100\",\"need_update_\":true,\"updateMessage\":\"必须更新\"}", 5000);
        assertEquals("必须更新", ((TextView) forced.findViewById(R.id.tv_content)).getText().toString());
        // A forced prompt hides the two-button row. Its single button opens the store link and
        // leaves the dialog showing.
        assertEquals(View.GONE, forced.findViewById(R.id.ll_bottom).getVisibility());
        forced.findViewById(R.id.but_one).performClick();
        assertEquals("market://details?id=com.elrolor.pisenmore1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(forced.isShowing());

        ShareDataManager.getInstance().save(app, "app_version_show_time", 0L);
        // With the show time reset to 0, 1.0.22 does not count as newer than the installed
        // version, while 1.0.23 does.
        assertNull(check(activity, "{\"version\":\"1.0.22\"}", 1500));
        assertNotNull(check(activity, "{\"version\":\"1.0.23\"}", 5000));
    }

    @Test
    public void unauthorisedAnswerSendsTheFrontScreenToLogin() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        WebNoTitleActivity front = Robolectric.buildActivity(WebNoTitleActivity.class).setup().get();
        Intent next;
        status = HttpURLConnection.HTTP_UNAUTHORIZED;
        try {
            // With millis 0 the call returns at once without waiting for a dialog. The 401 answer
            // is then awaited through nextStarted, and the finally block restores 200 for the
            // other tests.
            check(front, "", 0);
            next = StartActivityTest.nextStarted(front, 5000);
        } finally {
            status = HttpURLConnection.HTTP_OK;
        }
        assertEquals(LoginWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(front.isFinishing());
        // The earlier home screen finishes as well, not only the front one.
        assertTrue(home.isFinishing());

        // a closed screen no longer answers an expired session
        HomePageActivity closed = Robolectric.buildActivity(HomePageActivity.class).setup().destroy().get();
        // Calls the SDK's code handler directly, with no request, after the screen has been
        // destroyed.
        YSSDK.processCode(HttpURLConnection.HTTP_UNAUTHORIZED);
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}
