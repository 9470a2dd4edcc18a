/*
 * Walks the app's start-up chain screen by screen under Robolectric with native graphics. start
 * seeds preferences from system properties, then builds each activity from the intent the previous
 * one started and waits with StartActivityTest.nextStarted for the next intent. It passes the
 * window and any showing dialog to show, which prints visible texts through print and renders the
 * view into a PNG.
 */
package com.elrolor.ysdinghuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrolor.yunshllibrary.storage.ShareDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start (not a test: Surefire's defaults don't pick this name up). It launches the manifest's
 * launcher activity as a tap on the icon would, follows the screens it opens, prints what each
 * shows and saves it as target/start-N-Name.png (a dialog on top as target/start-N-dialog.png).
 * -Dbase.url=... and -Duser.info='{"type_":3}' store what an earlier run would have, so the app
 * starts as a returning user against that API server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String baseUrl = System.getProperty("base.url");
        String user = System.getProperty("user.info");
        if (baseUrl != null || user != null) {
            // Marks the first-run flow as done, storing the same false value StartActivityTest
            // finds after agreeing. commit writes synchronously, so the value is in place before
            // the first screen is built.
            app.getSharedPreferences("myWelcome", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
            if (baseUrl != null) ShareDataManager.getInstance().save(app, "ysdh_base_url", baseUrl);
            if (user != null) ShareDataManager.getInstance().save(app, "user_info", user);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops after four screens, or when a screen starts nothing within the wait, or when it
        // starts an intent with no component, such as one resolved only by action or data.
        for (int n = 1; intent != null && intent.getComponent() != null && n <= 4; n++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // The wait comes before the capture, so each picture shows the screen after it has
            // started the next one.
            intent = StartActivityTest.nextStarted(activity, 5000);
            System.out.println("== " + screen.getSimpleName());
            show(activity.getWindow().getDecorView(), "target/start-" + n + "-" + screen.getSimpleName() + ".png");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                show(dialog.getWindow().getDecorView(), "target/start-" + n + "-dialog.png");
            }
        }
    }

    private static void show(View root, String png) throws Exception {
        print(root);
        // Width and height are raised to at least 1 because createBitmap rejects zero sizes, which
        // is what a view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof WebView) {
            // WebView is a ViewGroup, so this check must come before the ViewGroup branch. It
            // prints the last URL loaded through the shadow, not the page content.
            System.out.println("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
