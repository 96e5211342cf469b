package com.brarefen;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarefen.app.Config;
import com.brarefen.app.MyApplication;
import com.brarefen.util.WindowUtils;
import com.brarefen.view.RouteNaviActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in server on Config's host, waiting for the main looper, and the page's side of
 * the X5 web view (it falls back to the system WebView, whose client forwards to the app's).
 */
public abstract class AppTest {

    /**
     * Runs once per class. The port comes from Config.HOST so that the app's own requests reach
     * StandInServer.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.ensure(URI.create(Config.HOST).getPort());
    }

    /** A fresh start of the app's process: its shared state as the first start has it. */
    @Before
    public void freshProcess() {
        // All tests share one JVM, so the app's static fields keep the previous test's values;
        // each one is reset before every test. Tests that need mode 2 set it themselves
        // afterwards.
        MyApplication.mode = 1;
        MyApplication.First = true;
        MyApplication.from = MyApplication.action = MyApplication.token = MyApplication.navToken = null;
        MyApplication.activity = MyApplication.name = MyApplication.url = MyApplication.end_lat = MyApplication.end_lon = null;
        MyApplication.click = MyApplication.naving = MyApplication.isNav = false;
        MyApplication.activityList.clear();
        MyApplication.info = null;
        MyApplication.gardenList.clear();
        MyApplication.infoList.clear();
        MyApplication.addressInfoList.clear();
        MyApplication.typeList.clear();
        MyApplication.latLngList.clear();
        MyApplication.oldMarker = null;
        MyApplication.endLocation = MyApplication.me_location = null;
        RouteNaviActivity.routeActivity = null;
        WindowUtils.isShown = false;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The looper is idled before each check so callbacks posted from network threads get to
        // run. The condition is checked before the deadline, so one met on the last pass still
        // passes. The limit is ten seconds, polled every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The user presses Home: the system closes its dialogs with the reason "homekey". */
    public static void home() {
        // The app's dialog-closing receiver looks for this reason; other reasons would not mark
        // the user as having left.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
    }

    /** Taps a dialog's button (its listener runs from the main looper). */
    public static void tap(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * The cast holds only while X5 uses the system WebView as its view.
     */
    public static WebView inner(com.tencent.smtt.sdk.WebView x5) {
        return (WebView) x5.getView();
    }

    /** The page asks the app for something: the web view's client sees the URL. */
    public static void page(com.tencent.smtt.sdk.WebView x5, String url) {
        // The client is called directly, as if the page had navigated. Whether it claimed the URL
        // is not checked.
        WebViewClient client = shadowOf(inner(x5)).getWebViewClient();
        client.shouldOverrideUrlLoading(inner(x5), url);
    }

    /**
     * Answers to the page are loadUrl calls with javascript: URLs, so the last of them shows up
     * here.
     */
    public static String lastLoaded(com.tencent.smtt.sdk.WebView x5) {
        return shadowOf(inner(x5)).getLastLoadedUrl();
    }
}
