/*
 * Robolectric tests of the first-launch privacy dialog that StartActivity shows. firstLaunch
 * builds the activity, sets the remember checkbox and clicks one dialog button. Each test then
 * checks the isFirstIn flag in the myWelcome preferences along with a toast, the dialog, or
 * whether the screen finishes or opens SplashActivity. nextStarted is also used by StartApp and
 * UpdateCheckTest.
 */
package com.elrolor.ysdinghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import com.elrolor.ysdinghuo.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Waits until the screen has started the next one and finished, which a timer thread may do a moment apart. */
    static Intent nextStarted(android.app.Activity activity, long millis) throws InterruptedException {
        Intent intent = null;
        // Polls every 50 ms until the deadline, idling the main looper on each pass so posted work
        // runs. The intent is read only while it is still null, because each read takes it off the
        // queue. The loop ends early only once both the intent and finishing have been seen; on
        // timeout it returns whatever it found, possibly null.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && activity.isFinishing()) break;
        }
        return intent;
    }

    /**
     * Assumes the dialog StartActivity shows during setup is the latest one. The final idle lets
     * work posted by the click run before the caller asserts.
     */
    private StartActivity firstLaunch(boolean checked, int button) {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox_remember)).setChecked(checked);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private SharedPreferences welcome(StartActivity activity) {
        return activity.getSharedPreferences("myWelcome", Context.MODE_PRIVATE);
    }

    @Test
    public void agreeingWithTheBoxCheckedStoresTheFlagAndOpensTheWelcomePages() throws Exception {
        StartActivity activity = firstLaunch(true, R.id.but_right);
        assertFalse(welcome(activity).getBoolean("isFirstIn", true));
        assertEquals(SplashActivity.class.getName(), nextStarted(activity, 5000).getComponent().getClassName());
    }

    @Test
    public void agreeingWithoutTheBoxToastsAndStoresNothing() {
        StartActivity activity = firstLaunch(false, R.id.but_right);
        assertEquals("您未同意隐私协议", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Checking contains rather than getBoolean means any stored value, true or false, fails
        // the test.
        assertFalse(welcome(activity).contains("isFirstIn"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void disagreeingClosesTheAppAndStoresNothing() {
        StartActivity activity = firstLaunch(true, R.id.but_left);
        assertTrue(activity.isFinishing());
        assertFalse(welcome(activity).contains("isFirstIn"));
    }
}
