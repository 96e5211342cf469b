/*
 * Robolectric tests covering the route-navigation screen and its floating ball, the info-detail
 * page, the location service's EventBus post, and the DES3, bridge-URL and animation helpers.
 * Tests that build an activity first set the static MyApplication fields it reads, then assert on
 * MyApplication and WindowUtils statics afterwards. idle, home and lastLoaded are inherited from
 * AppTest.
 */
package com.brarefen;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.brarefen.app.MyApplication;
import com.brarefen.app.R;
import com.brarefen.service.LocationService;
import com.brarefen.util.AnimUtil;
import com.brarefen.util.Des3Util;
import com.brarefen.util.ToastUtil;
import com.brarefen.util.WindowUtils;
import com.brarefen.view.InfodetailActivity;
import com.brarefen.view.MapActivity;
import com.brarefen.view.RouteNaviActivity;
import com.brarefen.web_view.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherPartsTest extends AppTest {

    @Test
    public void driveNavigationRunsWithTheBallAndReturnsToTheMapOnArrival() {
        // The drive route is calculated and the looper idled before the activity is built, so the
        // navigator already holds its result when RouteNaviActivity starts.
        AMapNavi navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        navi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(28.23, 113.08)),
                Collections.singletonList(new NaviLatLng(28.2005, 113.05)), new ArrayList<>(), 10);
        idle();
        MyApplication.from = "map";
        ActivityController<RouteNaviActivity> controller = Robolectric.buildActivity(RouteNaviActivity.class,
                new Intent().putExtra("simulation", "simulation")).setup();
        RouteNaviActivity drive = controller.get();
        assertTrue(MyApplication.isNav);
        assertEquals("route", MyApplication.activity);
        assertTrue(MyApplication.activityList.contains(drive));

        drive.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MapActivity.class.getName(), shadowOf(drive).getNextStartedActivity().getComponent().getClassName());
        // Pausing alone keeps the floating window hidden; it is expected only after home(), which
        // also sets MyApplication.click.
        controller.pause();
        assertFalse(WindowUtils.isShown);
        home();
        assertTrue(MyApplication.click);
        assertTrue(WindowUtils.isShown);
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        // The ball is taken as the last view added to the window manager, so any window added
        // after it would be picked instead.
        View ball = windows.getViews().get(windows.getViews().size() - 1);
        ball.findViewById(R.id.largeLabel).performClick();
        assertEquals(RouteNaviActivity.class.getName(), shadowOf(drive).getNextStartedActivity().getComponent().getClassName());
        controller.resume();
        assertFalse(WindowUtils.isShown);
        controller.pause();
        home();

        // Five seconds of main-looper time run while the activity is paused; by then the test
        // expects navigation stopped, MapActivity started with the boolean extra else, and the
        // activity finishing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(MyApplication.isNav);
        Intent back = shadowOf(drive).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("else", false));
        assertTrue(drive.isFinishing());
        controller.stop().destroy();
        assertFalse(WindowUtils.isShown);
    }

    @Test
    public void infoDetailShowsThePageWithItsTitle() {
        // name and url are static fields set before setup, since the activity is expected to show
        // them once built.
        MyApplication.url = "http://localhost:18080/pages/guanjing.html";
        MyApplication.name = "观景台";
        InfodetailActivity info = Robolectric.buildActivity(InfodetailActivity.class).setup().get();
        assertEquals("观景台", ((TextView) info.findViewById(R.id.info_title)).getText().toString());
        // The web view is expected to have loaded MyApplication.url unchanged.
        assertEquals(MyApplication.url, lastLoaded((X5WebView) info.findViewById(R.id.info_webview)));
        assertEquals("info", MyApplication.activity);
        home();
        assertTrue(MyApplication.click);
        info.findViewById(R.id.info_back).performClick();
        assertTrue(info.isFinishing());
    }

    public static class Fixes {
        final List<LatLng> got = new ArrayList<>();

        @Subscribe
        public void onFix(LatLng fix) {
            got.add(fix);
        }
    }

    @Test
    public void locationServicePostsOneFix() {
        // Fine location is granted before the service starts, so its location request is
        // permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Fixes fixes = new Fixes();
        EventBus.getDefault().register(fixes);
        try {
            Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
            LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            // Two fixes at the same longitude are fed in, idling after each so it is delivered on
            // the main looper before the next.
            for (double lat : new double[]{28.2040, 28.2050}) {
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(lat);
                location.setLongitude(113.0505);
                shadowOf(manager).simulateLocation(location);
                idle();
            }
            // Only the first fix is expected; the second checks that no more than one is posted.
            assertEquals(Collections.singletonList(new LatLng(28.2040, 113.0505)), fixes.got);
        } finally {
            // Unregistered in finally because the default EventBus is process-wide; a failed
            // assertion would otherwise leave this subscriber receiving later posts.
            EventBus.getDefault().unregister(fixes);
        }
    }

    @Test
    public void des3RoundTripAndItsFailures() {
        String secret = Des3Util.encode("{\"pt_id\":\"0\",\"名\":\"田园\"}");
        // decode returns an empty string on failure, as the next two asserts show, so encode's
        // output must not be empty.
        assertNotEquals("", secret);
        assertEquals("{\"pt_id\":\"0\",\"名\":\"田园\"}", Des3Util.decode(secret));
        assertEquals("", Des3Util.decode("not base64 at all!"));
        // A ciphertext cut short by its last eight characters also decodes to an empty string
        // rather than throwing.
        assertEquals("", Des3Util.decode(secret.substring(0, secret.length() - 8)));
        // utf replaces each backslash-u followed by four hex digits with that character, so the
        // two escapes here become two Chinese characters and the plain letters around them stay.
        assertEquals("ab田园c", Des3Util.utf("ab\\u7530\\u56edc"));
        // An escape whose four characters are not hex digits, or that has fewer than four at the
        // end, is left as written.
        assertEquals("x\\uZZZZ", Des3Util.utf("x\\uZZZZ"));
        assertEquals("x\\u12", Des3Util.utf("x\\u12"));
    }

    @Test
    public void toastUtilReadsTheBridgeUrl() {
        assertTrue(ToastUtil.isAppMethod("jscmd:appScan:&{}"));
        assertFalse(ToastUtil.isAppMethod("http://localhost/page"));
        // The method name is the text after jscmd: up to the next colon, or to the end when none
        // follows, as with updateAppVersion.
        assertEquals("appScan", ToastUtil.getMothed("jscmd:appScan:&{\"method\":\"cb\"}"));
        assertEquals("updateAppVersion", ToastUtil.getMothed("jscmd:updateAppVersion"));
        assertTrue(ToastUtil.isEmpty("  "));
        assertFalse(ToastUtil.isEmpty("a"));
    }

    @Test
    public void animUtilLoadsItsAnimations() {
        AnimUtil anim = AnimUtil.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(anim.getBackEnterAnim());
        assertNotNull(anim.getBottomExitAnim());
        assertNotNull(anim.getLeftEnterAnim());
        assertNotNull(anim.getRightExitAnim());
        assertNotNull(anim.getRotateExitAnim());
        assertEquals(300, anim.getmShowAction().getDuration());
    }
}
