/*
 * Robolectric tests of MainActivity, the screen that hosts the web app in an X5 web view and
 * answers its requests. Each test calls start() and then acts as the page by passing a
 * "jscmd:<command>:&<json>" URL to the web view's client through page(). The test reads the app's
 * answer back as the last loaded "javascript:<callback>(...)" URL. Results from the scanner, the
 * WeChat SDK entry activities and the image picker come back through receiveResult or through
 * onResp on activities the test builds itself. AppTest resets MyApplication's static state before
 * each test, so a test can set those fields before start() and have the activity see them.
 */
package com.brarefen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.TextView;

import com.brarefen.app.Config;
import com.brarefen.app.MyApplication;
import com.brarefen.app.R;
import com.brarefen.app.wxapi.WXEntryActivity;
import com.brarefen.app.wxapi.WXPayEntryActivity;
import com.brarefen.view.InfodetailActivity;
import com.brarefen.view.MainActivity;
import com.brarefen.view.MapActivity;
import com.brarefen.view.RouteNaviActivity;
import com.brarefen.web_view.X5WebView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    /**
     * Kept so that tests can run later lifecycle steps, such as the pause and resume that reopen
     * the last screen.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    X5WebView web;

    /**
     * setup() runs create, start and resume. The loop then throws away every intent started during
     * startup, so a later getNextStartedActivity() sees only what the test itself triggered.
     */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        web = main.findViewById(R.id.x5_webview);
        // Each call pops one started intent and returns null once the queue is empty; the
        // permission request made at startup is what gets removed here.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start
        }
    }

    /**
     * Grants through the application shadow, so later permission checks pass; it does not call
     * onRequestPermissionsResult, which the tests call themselves.
     */
    void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void startLoadsTheWebAppBehindTheSplash() {
        start();
        // 18 is the request code of the permission request MainActivity makes while starting.
        assertEquals(18, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("田园游", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertEquals(Config.URL, lastLoaded(web));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_img).getVisibility());

        // Refresh reloads the inner system WebView, which the shadow counts.
        main.findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowOf(inner(web)).getReloadInvocations());

        // The log is cleared so that only lines from the two finish callbacks are counted. Two
        // onPageFinished calls produce one update check, and the first finish clears
        // MyApplication.First and shows the web view.
        ShadowLog.clear();
        shadowOf(inner(web)).getWebViewClient().onPageFinished(inner(web), Config.URL);
        shadowOf(inner(web)).getWebViewClient().onPageFinished(inner(web), Config.URL);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(MyApplication.First);
        assertEquals(1, ShadowLog.getLogsForTag("LogTag").stream().filter(l -> l.msg.equals("检查更新")).count());
    }

    @Test
    public void testModeTitleAndAddress() {
        // The stored "mode" of 2 in the "appVersion" preferences is written before start, so the
        // activity picks the test title and Config.TESTURL.
        RuntimeEnvironment.getApplication().getSharedPreferences("appVersion", 0).edit().putInt("mode", 2).commit();
        start();
        assertEquals("田园游（测试）", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertEquals(Config.TESTURL, lastLoaded(web));
    }

    @Test
    public void getAppVersionAnswersTheVersionName() {
        start();
        // The JSON's "method" names the page function. The answer is loaded as
        // javascript:method('value'), here with the version name 1.0.
        page(web, "jscmd:getAppVersion:&{\"method\":\"cb\"}");
        assertEquals("javascript:cb('1.0')", lastLoaded(web));
    }

    @Test
    public void getAppEditionAnswersTheStoredModeOrOne() {
        start();
        page(web, "jscmd:getAppEdition:&{\"method\":\"edition\"}");
        assertEquals("javascript:edition('1')", lastLoaded(web));
        // The edition is read from the preferences on each request, so a mode stored after start
        // changes the next answer from '1' to '2'.
        main.getSharedPreferences("appVersion", 0).edit().putInt("mode", 2).commit();
        page(web, "jscmd:getAppEdition:&{\"method\":\"edition\"}");
        assertEquals("javascript:edition('2')", lastLoaded(web));
    }

    @Test
    public void switchAppVersionStoresTheModeAndAsksForARestart() {
        start();
        // The new mode is stored, a dialog asks for a restart, and the page's callback still
        // receives the mode.
        page(web, "jscmd:switchAppVersion:&{\"method\":\"switched\",\"mode\":2}");
        assertEquals(2, main.getSharedPreferences("appVersion", 0).getInt("mode", -1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("切换成功，重新打开APP完成环境切换。", shadowOf(dialog).getMessage().toString());
        assertEquals("javascript:switched('2')", lastLoaded(web));
    }

    @Test
    public void callbackNameMustBeAJavaScriptName() {
        start();
        // A callback that is not a dotted JavaScript name is refused, so nothing is loaded and the
        // last URL stays Config.URL. A dotted name such as app.cb_1 is accepted.
        page(web, "jscmd:getAppVersion:&{\"method\":\"alert(1);x\"}");
        assertEquals(Config.URL, lastLoaded(web));
        page(web, "jscmd:getAppVersion:&{\"method\":\"app.cb_1\"}");
        assertEquals("javascript:app.cb_1('1.0')", lastLoaded(web));
    }

    @Test
    public void appOpenMapOpensTheAreaAndAsksBeforeEndingAnotherTrip() {
        start();
        // With no trip in progress the token is stored and MapActivity starts at once.
        page(web, "jscmd:appOpenMap:&{\"token\":\"area-1\"}");
        assertEquals("area-1", MyApplication.token);
        assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // This sets up a trip for area-1: isNav is true, navToken is area-1, and a plain activity
        // stands in activityList. A request for area-2 opens no map; it asks first, and the
        // positive button finishes the listed activities, clears navToken and isNav, and then
        // opens the map for area-2.
        Activity trip = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.activityList.add(trip);
        MyApplication.navToken = "area-1";
        MyApplication.isNav = true;
        page(web, "jscmd:appOpenMap:&{\"token\":\"area-2\"}");
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(trip.isFinishing());
        assertEquals("area-2", MyApplication.token);
        assertNull(MyApplication.navToken);
        assertFalse(MyApplication.isNav);
        assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appScanReturnsTheEscapedCodeToThePage() {
        start();
        page(web, "jscmd:appScan:&{\"method\":\"scanned\"}");
        // The scan first asks for the camera. The test grants it and answers with request code
        // 456; only after that is CaptureActivity started for a result.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(456, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ((EditText) scanner.findViewById(CaptureActivity.CODE_ID)).setText("a'b\\c%");
        scanner.findViewById(CaptureActivity.CONFIRM_ID).performClick();
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("javascript:scanned('a\\'b\\\\c\\u0025')", lastLoaded(web));

        String before = lastLoaded(web);
        // Backing out of the scanner returns no code, so nothing new is loaded into the page.
        CaptureActivity cancelled = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        cancelled.onBackPressed();
        shadowOf(main).receiveResult(scan, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        assertEquals(before, lastLoaded(web));
    }

    @Test
    public void appLoginByWXGivesThePageTheUserInfo() throws Exception {
        start();
        page(web, "jscmd:appLoginByWX:&{\"method\":\"login\"}");
        // The test device has no WeChat client, so the login request ends in a toast. The SDK's
        // responses are then delivered by building WXEntryActivity directly.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        // A user-cancel response starts no network call, so no loading dialog appears.
        cancelled.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(cancelled);
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // WeChat's server refuses the code: the loading dialog goes
        SendAuth.Resp refused = new SendAuth.Resp();
        // This code is refused by the login server. The loading dialog is shown and then dismissed
        // when the answer arrives, and waitFor keeps the main looper running until that happens.
        refused.code = "";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(refused);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        // A good code finishes the entry activity at once. The server's user info, including an
        // openid and a nickname, reaches the page as a "javascript:(" script.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        waitFor(() -> lastLoaded(web).contains("田园游客"));
        assertTrue(lastLoaded(web).startsWith("javascript:("));
        assertTrue(lastLoaded(web).contains("\"openid\""));
    }

    @Test
    public void appWxShareRunsThePageCallbackOnTheShareResult() throws Exception {
        start();
        // The first share's image is reachable on the server; the second asks for a path the
        // server lacks, which ends in the failure toast.
        page(web, "jscmd:appWxShare:&{\"method\":\"shared\",\"link\":\"" + Config.HOST + "/pages/a.html\",\"title\":\"t\",\"desc\":\"d\","
                + "\"imgurl\":\"" + Config.HOST + "/icons/a.png\",\"type\":0}");
        page(web, "jscmd:appWxShare:&{\"method\":\"shared\",\"link\":\"x\",\"title\":\"t\",\"desc\":\"d\",\"imgurl\":\"" + Config.HOST + "/none\",\"type\":0}");
        waitFor(() -> "分享失败！".equals(ShadowToast.getTextOfLatestToast()));

        // A share response with errCode 0 runs the stored "shared" callback with no argument.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        waitFor(() -> "javascript:shared()".equals(lastLoaded(web)));
    }

    @Test
    public void apppayAnswersThePageOrTellsItFailed() throws Exception {
        start();
        // pay_type 1 goes through WeChat. Since no client is installed, it ends in a toast.
        page(web, "jscmd:apppay:&{\"method\":\"paid\",\"pay_type\":1,\"pay_info\":\"{}\"}");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        ComponentName payEntry = new ComponentName(main, WXPayEntryActivity.class);
        // WeChat starts this pay entry activity from outside the app, so the manifest must export
        // it.
        assertTrue(main.getPackageManager().getActivityInfo(payEntry, 0).exported);
        PayResp resp = new PayResp();
        // A default PayResp still reaches the page as paid() with no argument.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        waitFor(() -> "javascript:paid()".equals(lastLoaded(web)));

        page(web, "jscmd:apppay:&{\"method\":\"paid\",\"pay_type\":2,\"pay_info\":\"order\"}");
        assertEquals("您还未安装支付宝", ShadowToast.getTextOfLatestToast());
        // something answers alipays:// but the Alipay app is absent: the SDK's web cashier asks Alipay's
        // gateway, reached here only through a proxy on the stand-in server that refuses it
        ComponentName wallet = new ComponentName("com.example.wallet", "com.example.wallet.Pay");
        IntentFilter alipays = new IntentFilter(Intent.ACTION_VIEW);
        alipays.addCategory(Intent.CATEGORY_DEFAULT);
        alipays.addDataScheme("alipays");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(wallet);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(wallet, alipays);
        // These JVM properties send HTTPS connections through the server on Config's port. They
        // are cleared in finally, so later tests connect directly.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(URI.create(Config.HOST).getPort()));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        try {
            page(web, "jscmd:apppay:&{\"method\":\"paid\",\"pay_type\":2,\"pay_info\":\"order\"}");
            waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void updateAppVersionChecksForAnUpgrade() {
        start();
        ShadowLog.clear();
        // The bare command carries no ":&" JSON part and only triggers the upgrade check that is
        // logged.
        page(web, "jscmd:updateAppVersion");
        assertTrue(ShadowLog.getLogsForTag("LogTag").stream().anyMatch(l -> l.msg.equals("检查更新")));
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() throws Exception {
        start();
        AtomicReference<Uri> got = new AtomicReference<>();
        ValueCallback<Uri> callback = got::set;
        // openFileChooser is looked up by name with its three-argument signature, since it is not
        // in the public WebChromeClient API. setAccessible lets the call go through whatever class
        // the client is.
        Object chrome = shadowOf(inner(web)).getWebChromeClient();
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        open.setAccessible(true);
        open.invoke(chrome, callback, "image/*", "");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picked image's URI is passed to the callback as it is.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, got.get());

        open.invoke(chrome, callback, "image/*", "");
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled pick delivers null, which clears the reference set by the first round.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(got.get());
    }

    @Test
    public void backGoesBackInTheWebElseAsksToPressAgain() {
        start();
        // When the web view can go back, onKeyDown consumes the key and calls goBack once.
        shadowOf(inner(web)).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(inner(web)).getGoBackInvocations());
        // With no web history, the first back press only shows the "press again" toast and does
        // not finish the activity.
        shadowOf(inner(web)).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void resumeAfterHomeReopensTheScreenTheUserWasOn() throws Exception {
        start();
        // singleTask comes from the manifest and keeps a single MainActivity instance for the
        // resume to reuse.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        MyApplication.token = "area-1";
        // The map records "map" in MyApplication.activity. The home broadcast sets
        // MyApplication.click, and resuming main then reopens the recorded screen and clears
        // click.
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        assertEquals("map", MyApplication.activity);
        home();
        assertTrue(MyApplication.click);
        map.pause().stop().destroy();
        controller.pause().resume();
        assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyApplication.click);

        // The same Home-then-resume round from the detail screen reopens InfodetailActivity.
        ActivityController<InfodetailActivity> info = Robolectric.buildActivity(InfodetailActivity.class).setup();
        home();
        info.pause().stop();
        controller.pause().resume();
        assertEquals(InfodetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navBallDragsWithinTheScreenAndOpensTheDriveNavigation() {
        // isNav is set before start so the navigation ball is visible from the beginning.
        MyApplication.isNav = true;
        start();
        View ball = main.findViewById(R.id.nav_img);
        assertEquals(View.VISIBLE, ball.getVisibility());
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The drag moves from x 100 to 5000, far past the screen. The ball is clamped so its right
        // edge equals the screen width and its left edge stays at 0 or more.
        touch(ball, MotionEvent.ACTION_DOWN, 100, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 5000, 300);
        touch(ball, MotionEvent.ACTION_UP, 5000, 300);
        assertEquals(width, ball.getRight());
        assertTrue(ball.getLeft() >= 0);

        // A down and up with no move between them counts as a tap. It sets MyApplication.from to
        // "main" and opens RouteNaviActivity.
        touch(ball, MotionEvent.ACTION_DOWN, 1000, 300);
        touch(ball, MotionEvent.ACTION_UP, 1000, 300);
        idle();
        assertEquals("main", MyApplication.from);
        assertEquals(RouteNaviActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * MotionEvent.obtain sets the raw coordinates equal to x and y, so a handler reading getRawX
     * or getRawY sees exactly the values passed in.
     */
    static void touch(View view, int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
    }
}
