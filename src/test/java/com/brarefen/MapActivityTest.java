/*
 * Robolectric tests of MapActivity against StandInServer's area data. They cover markers, the
 * bottom panel, search, info windows, the audio guide, in-park and drive route planning,
 * simulation, scanning and lifecycle. Before each test the location and camera permissions are
 * granted, media sources get a fixed duration, and MyApplication.token is set to the server's
 * token. open() builds the map and waits until the categories, places and "type" preferences have
 * arrived from network threads. Location fixes go through the LocationManager shadow, map taps are
 * converted to screen pixels through the map's projection, and list rows are read from freshly
 * built adapter views. After each test the navigation singleton is destroyed and every opened
 * controller is closed.
 */
package com.brarefen;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.brarefen.app.MyApplication;
import com.brarefen.app.R;
import com.brarefen.service.LocationService;
import com.brarefen.view.InfodetailActivity;
import com.brarefen.view.MainActivity;
import com.brarefen.view.MapActivity;
import com.brarefen.view.RouteNaviActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTest {
    /**
     * ENTRANCE is the point where an in-park leg meets a drive leg in the tests below. INSIDE lies
     * within the area and OUTSIDE lies outside it.
     */
    static final LatLng ENTRANCE = new LatLng(28.2005, 113.0500);
    static final LatLng INSIDE = new LatLng(28.2040, 113.0505);
    static final LatLng OUTSIDE = new LatLng(28.2300, 113.0800);
    ActivityController<MapActivity> controller;
    final List<ActivityController<MapActivity>> opened = new ArrayList<>();
    MapActivity map;
    MapView mapView;
    AMap aMap;

    @Before
    public void grant() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // The media player shadow needs info for each data source: a 60000 ms duration and a 10 ms
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        MyApplication.token = StandInServer.token();
    }

    @After
    public void endNavigation() {
        // AMapNavi is a per-process singleton; destroying it keeps one test's route calculation
        // from reaching the next test.
        AMapNavi.getInstance(app()).destroy();
        // destroyed maps leave EventBus, so later tests' fixes reach only their own map
        opened.forEach(ActivityController::close);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    void open() throws Exception {
        open(new Intent(app(), MapActivity.class));
    }

    /**
     * Places and categories come from the server on other threads. The wait ends when four
     * categories, a non-empty place list and four "type" preference entries are all present.
     */
    void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        opened.add(controller);
        map = controller.get();
        mapView = map.findViewById(R.id.map);
        aMap = mapView.getMap();
        waitFor(() -> MyApplication.typeList.size() == 4 && !MyApplication.infoList.isEmpty()
                && app().getSharedPreferences("type", 0).getAll().size() == 4);
        // Throws away the permission requests made during creation, so started() sees only what
        // the test triggers.
        while (shadowOf(map).getNextStartedActivity() != null) {
            // permission requests
        }
    }

    void click(int id) {
        map.findViewById(id).performClick();
        idle();
    }

    /**
     * The fix goes through the GPS provider. idle() runs the listener callbacks queued on the main
     * looper.
     */
    void fix(LatLng at) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /**
     * If several markers share a title, the last match wins. The title is the assertion message,
     * so a missing marker is named in the failure.
     */
    Marker marker(String title) {
        Marker found = null;
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (title.equals(m.getTitle())) {
                found = m;
            }
        }
        assertNotNull(title, found);
        return found;
    }

    /**
     * The projection uses the current camera, so the same point maps to different pixels after a
     * zoom. A down and up at the same place reach the map as a click.
     */
    void tapAt(LatLng at) {
        android.graphics.Point p = aMap.getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }

    /** Taps a marker on the map, then a button of its info window. */
    void infoWindow(String title, int button) {
        // Zoom 18 is above every minimum zoom seen in markersShowFromTheirMinzoom, so the marker
        // is visible and can be tapped.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        tapAt(marker(title).getPosition());
        assertTrue(marker(title).isInfoWindowShown());
        mapView.findViewById(button).performClick();
        idle();
    }

    /**
     * The in-park route is the polyline with z-index 1000. null means no in-park route is drawn,
     * and the tests rely on that.
     */
    Polyline parkLine() {
        for (Polyline line : aMap.getPolylines()) {
            if (line.getZIndex() == 1000) {
                return line;
            }
        }
        return null;
    }

    /**
     * A null convertView makes the adapter build a new row for each position, which then shows
     * that position's current text.
     */
    List<String> rows() {
        ListAdapter adapter = ((ListView) map.findViewById(R.id.bottom_listView)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.list_text)).getText().toString());
        }
        return names;
    }

    /**
     * The click goes to the row's text view, whose listener handles the row, and not through
     * ListView item clicks.
     */
    void tapRow(int position) {
        ListView list = map.findViewById(R.id.bottom_listView);
        list.getAdapter().getView(position, null, list).findViewById(R.id.list_text).performClick();
        idle();
    }

    /**
     * The position is also passed as the item id.
     */
    void chooseCategory(int position) {
        GridView grid = map.findViewById(R.id.hidden_grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /**
     * Setting the text fires the search box's watcher, and idle() runs the work it posts.
     */
    void search(String text) throws Exception {
        ((EditText) map.findViewById(R.id.search_edit)).setText(text);
        idle();
    }

    String started() {
        Intent next = shadowOf(map).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Besides the area marker there are five spot markers, four category cells and four outline
     * points. The camera is fitted inside the area's bounding box.
     */
    @Test
    public void loadsTheArea() throws Exception {
        open();
        assertEquals("田园示范景区", ((TextView) map.findViewById(R.id.map_title)).getText().toString());
        assertEquals(4, MyApplication.latLngList.size());
        for (String title : new String[]{"田园示范景区", "荷花园", "果园", "观景台", "稻田", "风车"}) {
            marker(title);
        }
        assertEquals(4, ((GridView) map.findViewById(R.id.hidden_grid)).getAdapter().getCount());
        assertTrue(app().getSharedPreferences("type", 0).getString("type1", "").contains("田园餐厅"));
        LatLng target = aMap.getCameraPosition().target;
        assertTrue(target.latitude > 28.198 && target.latitude < 28.217 && target.longitude > 113.038 && target.longitude < 113.062);
        // Map tiles are cached under the "Test" folder of external storage with a ".png1" suffix,
        // written from another thread.
        File tiles = new File(android.os.Environment.getExternalStorageDirectory(), "Test");
        waitFor(() -> tiles.list() != null && tiles.list().length > 0);
        assertTrue(tiles.list()[0].endsWith(".png1"));
    }

    @Test
    public void markersShowFromTheirMinzoom() throws Exception {
        open();
        // At 15.5 some spots show and others do not; 16 adds 果园, and 14.9 hides 荷花园 while 茶园
        // remains visible.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
        assertTrue(marker("荷花园").isVisible());
        assertFalse(marker("果园").isVisible());
        assertTrue(marker("稻田").isVisible());
        assertFalse(marker("风车").isVisible());
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        assertTrue(marker("果园").isVisible());
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14.9f));
        assertFalse(marker("荷花园").isVisible());
        assertTrue(marker("茶园").isVisible());
    }

    @Test
    public void bottomPanelListsACategoryAndGoesToAPlace() throws Exception {
        open();
        // The panel opens on the spots category. Row 2 flies the camera to zoom 16.5.
        click(R.id.bottom_show);
        assertEquals(View.VISIBLE, map.findViewById(R.id.hidden).getVisibility());
        assertEquals(List.of("观景台", "稻田", "风车"), rows());
        tapRow(2);
        assertEquals(16.5f, aMap.getCameraPosition().zoom, 0);
        // Category 3 lists three places. Row 1's coordinates are rejected with a toast; row 2
        // becomes the selected marker.
        chooseCategory(3);
        assertEquals(List.of("东厕所", "南厕所", "西厕所"), rows());
        tapRow(1);
        assertEquals("\u8be5\u5730\u70b9\u5750\u6807\u51fa\u73b0\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u8fdb\u884c\u5904\u7406", ShadowToast.getTextOfLatestToast());
        tapRow(2);
        assertEquals("西厕所", MyApplication.oldMarker.getTitle());
        // a category whose places have not arrived yet
        app().getSharedPreferences("type", 0).edit().remove("type2").commit();
        chooseCategory(2);
        assertEquals(List.of(), rows());
        chooseCategory(1);
        assertEquals(List.of("田园餐厅"), rows());
        // Choosing a place closes the panel, centres the camera on its coordinates and opens its
        // info window.
        tapRow(0);
        assertEquals(View.GONE, map.findViewById(R.id.hidden).getVisibility());
        assertEquals(new LatLng(28.2020, 113.0470), aMap.getCameraPosition().target);
        assertTrue(MyApplication.oldMarker.isInfoWindowShown());
        assertEquals("田园餐厅", MyApplication.oldMarker.getTitle());
        click(R.id.bottom_show);
        click(R.id.bottom_hidden);
        assertEquals(View.GONE, map.findViewById(R.id.hidden).getVisibility());
    }

    @Test
    public void searchFiltersSpotsAndFindsPoisNearTheEntrance() throws Exception {
        open();
        click(R.id.bottom_show);
        // The search keeps spots whose name contains the text; clearing the text restores the
        // list.
        search("稻");
        assertEquals(List.of("稻田"), rows());
        search("");
        chooseCategory(1);
        // In category 1, "田园" yields four rows, some of which are points of interest found by the
        // search. Each tapped row becomes MyApplication.oldMarker and is placed on the map.
        search("田");
        search("田园");
        List<String> rows = rows();
        assertEquals(List.of("田园餐厅", "田园农家乐", "田园小馆", "田园民宿"), rows);
        for (int i = 0; i < rows.size(); i++) {
            tapRow(i);
            assertEquals(rows.get(i), MyApplication.oldMarker.getTitle());
            assertTrue(aMap.getMapScreenMarkers().contains(MyApplication.oldMarker));
        }
        chooseCategory(2);
        search("客栈");
        assertEquals(List.of("田园客栈"), rows());
    }

    @Test
    public void infoWindowButtons() throws Exception {
        open();
        // The photo button opens the detail screen with the spot's name and page URL, and closes
        // the info window.
        infoWindow("观景台", R.id.photo);
        assertEquals(InfodetailActivity.class.getName(), started());
        assertEquals("观景台", MyApplication.name);
        assertTrue(MyApplication.url.endsWith("/pages/guanjing.html"));
        assertFalse(marker("观景台").isInfoWindowShown());

        infoWindow("观景台", R.id.finish_info);
        assertFalse(marker("观景台").isInfoWindowShown());

        // 风车 offers neither the voice nor the photo button.
        tapAt(marker("风车").getPosition());
        assertEquals(View.GONE, mapView.findViewById(R.id.voice).getVisibility());
        assertEquals(View.GONE, mapView.findViewById(R.id.photo).getVisibility());
    }

    @Test
    public void audioGuidePlaysPausesAndCloses() throws Exception {
        open();
        // One simulated second lets the prepared player start, after which the play bar shows the
        // narration text. Tapping play switches between pause and resume, and close hides the bar.
        infoWindow("观景台", R.id.voice);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView text = map.findViewById(R.id.play_text);
        assertEquals(View.VISIBLE, map.findViewById(R.id.play).getVisibility());
        assertEquals("正在为你讲解\"观景台\"", text.getText().toString());
        click(R.id.play);
        assertEquals("点击继续讲解", text.getText().toString());
        click(R.id.play);
        assertEquals("正在为你讲解\"观景台\"", text.getText().toString());
        click(R.id.close_voice);
        assertEquals(View.GONE, map.findViewById(R.id.play).getVisibility());

        // play_voice turns on the automatic guide. A fix near 荷花园 starts that spot's narration.
        click(R.id.play_voice);
        fix(new LatLng(28.2060, 113.0455));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("正在为你讲解\"荷花园\"", text.getText().toString());
    }

    @Test
    public void routePlanningInsideAndFromOutside() throws Exception {
        open();
        // From INSIDE to a spot the route is in-park only: the line starts at the fix, ends at
        // 28.2115, 113.0550, and the strategy tab stays hidden.
        fix(INSIDE);
        infoWindow("稻田", R.id.nav);
        waitFor(() -> parkLine() != null);
        List<LatLng> line = parkLine().getPoints();
        assertEquals(INSIDE, line.get(0));
        assertEquals(new LatLng(28.2115, 113.0550), line.get(line.size() - 1));
        assertEquals(View.GONE, map.findViewById(R.id.calculate_route_strategy_tab).getVisibility());

        click(R.id.end_nav);
        fix(OUTSIDE);
        // The fix is given both before and after the lifecycle round, and the trip then plans from
        // OUTSIDE.
        controller.pause().stop().start().resume();
        fix(OUTSIDE);
        infoWindow("观景台", R.id.nav);
        waitFor(() -> ((TextView) map.findViewById(R.id.route_line_three_time)).length() > 0 && parkLine() != null);
        // From outside, drive routes fill the strategy tab and the in-park line starts at
        // ENTRANCE. Distance is shown in kilometres and time in minutes.
        assertEquals(View.VISIBLE, map.findViewById(R.id.calculate_route_strategy_tab).getVisibility());
        assertEquals(ENTRANCE, parkLine().getPoints().get(0));
        TextView distance = map.findViewById(R.id.route_line_one_distance);
        assertTrue(distance.getText().toString().endsWith("公里"));
        assertTrue(((TextView) map.findViewById(R.id.route_line_one_time)).getText().toString().endsWith("分钟"));
        // Choosing the second route changes routId and stores the new id as that tab's tag.
        int first = MyApplication.routId;
        click(R.id.route_line_two);
        assertNotEquals(first, MyApplication.routId);
        assertEquals(MyApplication.routId, (int) (Integer) map.findViewById(R.id.route_line_two).getTag());
    }

    @Test
    public void startNavigationInParkOrDriveLegFirst() throws Exception {
        open();
        fix(INSIDE);
        infoWindow("稻田", R.id.nav);
        waitFor(() -> parkLine() != null);
        // Starting in the park sets naving, shows end_nav and schedules an alarm, which later
        // starts LocationService.
        click(R.id.start_nav);
        assertTrue(MyApplication.naving);
        assertEquals(View.VISIBLE, map.findViewById(R.id.end_nav).getVisibility());
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // Ending the trip clears naving, cancels the alarm and removes the line.
        click(R.id.end_nav);
        assertFalse(MyApplication.naving);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(parkLine());

        fix(OUTSIDE);
        controller.pause().stop().start().resume();
        fix(OUTSIDE);
        infoWindow("观景台", R.id.nav);
        waitFor(() -> ((TextView) map.findViewById(R.id.route_line_one_time)).length() > 0);
        // When the trip starts outside, the drive leg comes first. RouteNaviActivity starts for a
        // result without a simulation extra, navToken takes the area token, and the map finishes.
        click(R.id.start_nav);
        Intent drive = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(RouteNaviActivity.class.getName(), drive.getComponent().getClassName());
        assertFalse(drive.hasExtra("simulation"));
        assertEquals(MyApplication.token, MyApplication.navToken);
        assertTrue(map.isFinishing());

        // the finished map leaves the location and navigation SDKs
        controller.pause().stop().destroy();
        // After destroy the map holds no GPS requests. A drive route calculated directly on
        // AMapNavi no longer updates its strategy tab.
        assertTrue(shadowOf(app().getSystemService(LocationManager.class)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        AMapNavi.getInstance(app()).calculateDriveRoute(List.of(new NaviLatLng(28.23, 113.08)), List.of(new NaviLatLng(28.2005, 113.05)), new ArrayList<>(), 10);
        idle();
        assertEquals(View.GONE, map.findViewById(R.id.calculate_route_strategy_tab).getVisibility());
    }

    /** Test mode: the simulation switch, then a tap on the map sets the simulated start. */
    void simulateFrom(LatLng start) {
        // The simulation switch changes the location icon to new_location. The next tap on the map
        // then sets the simulated start.
        click(R.id.simulation);
        assertEquals(R.drawable.new_location, shadowOf(((android.widget.ImageView) map.findViewById(R.id.moni)).getDrawable()).getCreatedFromResId());
        tapAt(start);
    }

    /** A POI outside the area, from the search of a searchable category. */
    void searchPoi(String name) throws Exception {
        // Category 1 is searchable. The found point of interest is placed on the map, and the
        // panel is closed again.
        click(R.id.bottom_show);
        chooseCategory(1);
        search(name);
        click(R.id.bottom_hidden);
    }

    @Test
    public void simulationHandsTheTripToTheDriveLegAtTheEntrance() throws Exception {
        // Mode 2 is the test mode, in which the simulation switch is shown.
        MyApplication.mode = 2;
        open();
        assertEquals(View.VISIBLE, map.findViewById(R.id.simulation).getVisibility());
        simulateFrom(INSIDE);
        // The simulated position is the most recently added marker, and it cannot be clicked.
        Marker me = aMap.getMapScreenMarkers().get(aMap.getMapScreenMarkers().size() - 1);
        assertFalse(me.isClickable());
        searchPoi("田园小馆");
        infoWindow("田园小馆", R.id.nav);
        waitFor(() -> parkLine() != null && ((TextView) map.findViewById(R.id.route_line_one_time)).length() > 0);
        List<LatLng> line = parkLine().getPoints();
        // From INSIDE to a point of interest outside the area, the in-park leg ends at ENTRANCE
        // and drive routes are offered as well.
        assertEquals(ENTRANCE, line.get(line.size() - 1));
        click(R.id.start_nav);
        assertTrue(MyApplication.naving);
        // A tap close to ENTRANCE during the trip ends the in-park leg. The drive leg then starts
        // with the "simulation" extra.
        map.onMapClick(new LatLng(28.2007, 113.0501));
        assertEquals("内部导航完成", ShadowToast.getTextOfLatestToast());
        Intent drive = shadowOf(map).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals("simulation", drive.getStringExtra("simulation"));
    }

    @Test
    public void simulatedTapsTrimReplanAndEndTheInParkTrip() throws Exception {
        MyApplication.mode = 2;
        open();
        simulateFrom(new LatLng(28.2030, 113.0520));
        infoWindow("观景台", R.id.nav);
        waitFor(() -> parkLine() != null);
        click(R.id.start_nav);
        List<LatLng> route = parkLine().getPoints();

        // Tapping route point 1 trims the line so it starts at that point.
        map.onMapClick(route.get(1));
        assertEquals(route.subList(1, route.size()), parkLine().getPoints());

        // This point is more than 50 m from the line. Tapping it replans from there, and waitFor
        // holds until the new line starts at the tapped point.
        LatLng off = new LatLng(28.2090, 113.0430);
        assertTrue(AMapUtils.calculateLineDistance(off, parkLine().getNearestLatLng(off)) > 50);
        map.onMapClick(off);
        waitFor(() -> parkLine() != null && parkLine().getPoints().get(0).equals(off));
        route = parkLine().getPoints();

        // With n route points, a tap on point n-3 keeps the trip going. A tap on point n-2 ends it
        // with a toast and removes the line.
        map.onMapClick(route.get(route.size() - 3));
        assertTrue(MyApplication.naving);
        map.onMapClick(route.get(route.size() - 2));
        assertEquals("导航完成", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.naving);
        assertNull(parkLine());
    }

    @Test
    public void gpsFixesGuideTheInParkTripAndHandOverAtTheEntrance() throws Exception {
        open();
        fix(INSIDE);
        searchPoi("田园小馆");
        infoWindow("田园小馆", R.id.nav);
        waitFor(() -> parkLine() != null && ((TextView) map.findViewById(R.id.route_line_one_time)).length() > 0);
        click(R.id.start_nav);
        assertTrue(MyApplication.naving);
        // Opening a photo and going through the lifecycle does not end the trip.
        infoWindow("稻田", R.id.photo);
        controller.pause().stop().start().resume();

        // Firing the scheduled alarm starts LocationService. The service is built from that same
        // intent, so GPS fixes now drive the trip.
        shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        ServiceController<LocationService> gps = Robolectric.buildService(LocationService.class,
                shadowOf(app()).getNextStartedService()).create();
        List<LatLng> route = parkLine().getPoints();
        // Each command is followed by a fix. The first fix, on route point 1, trims the line; the
        // second, near ENTRANCE, hands over to the drive leg without the simulation extra.
        gps.startCommand(0, 1);
        fix(route.get(1));
        assertEquals(route.subList(1, route.size()), parkLine().getPoints());
        gps.startCommand(0, 2);
        fix(new LatLng(28.2007, 113.0501));
        assertEquals("内部导航完成", ShadowToast.getTextOfLatestToast());
        Intent drive = shadowOf(map).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), drive.getComponent().getClassName());
        assertFalse(drive.hasExtra("simulation"));
    }

    @Test
    public void setNavChoosesLegsByWhereStartAndEndLie() throws Exception {
        MyApplication.mode = 2;
        open();
        searchPoi("田园小馆");
        simulateFrom(INSIDE);
        infoWindow("稻田", R.id.nav);
        waitFor(() -> parkLine() != null);
        assertEquals(View.GONE, map.findViewById(R.id.calculate_route_strategy_tab).getVisibility());
        assertEquals(new LatLng(28.2115, 113.0550), last(parkLine().getPoints()));

        // close_moni ends the simulated start, so the next simulateFrom sets a new one.
        click(R.id.close_moni);
        simulateFrom(OUTSIDE);
        infoWindow("田园小馆", R.id.nav);
        waitFor(() -> ((TextView) map.findViewById(R.id.route_line_three_time)).length() > 0);
        assertNull(parkLine());

        click(R.id.close_moni);
        simulateFrom(OUTSIDE);
        infoWindow("稻田", R.id.nav);
        waitFor(() -> parkLine() != null && map.findViewById(R.id.calculate_route_strategy_tab).getVisibility() == View.VISIBLE);
        assertEquals(ENTRANCE, parkLine().getPoints().get(0));

        click(R.id.close_moni);
        simulateFrom(INSIDE);
        infoWindow("田园小馆", R.id.nav);
        waitFor(() -> parkLine() != null && map.findViewById(R.id.calculate_route_strategy_tab).getVisibility() == View.VISIBLE);
        assertEquals(ENTRANCE, last(parkLine().getPoints()));
    }

    static LatLng last(List<LatLng> points) {
        return points.get(points.size() - 1);
    }

    @Test
    public void endNavigationPlanAgainAndCloseSimulation() throws Exception {
        MyApplication.mode = 2;
        open();
        // closing in-park guidance stops its alarm; the next trip follows GPS fixes again
        fix(INSIDE);
        infoWindow("稻田", R.id.nav);
        waitFor(() -> parkLine() != null);
        click(R.id.start_nav);
        // The start button shows again, so the trip can be restarted.
        click(R.id.close_moni);
        assertNull(shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertEquals(View.VISIBLE, map.findViewById(R.id.start_nav).getVisibility());
        infoWindow("稻田", R.id.nav);
        waitFor(() -> parkLine() != null);
        click(R.id.start_nav);
        List<LatLng> route = parkLine().getPoints();
        // A LatLng posted on EventBus reaches the map like a fix and trims the line in the same
        // way.
        EventBus.getDefault().post(route.get(1));
        assertEquals(route.subList(1, route.size()), parkLine().getPoints());
        click(R.id.end_nav);

        simulateFrom(INSIDE);
        infoWindow("稻田", R.id.nav);
        waitFor(() -> parkLine() != null);
        click(R.id.start_nav);
        // Ending a simulated trip leaves nav_algin visible. After a real fix, nav_algin plans the
        // route again.
        click(R.id.end_nav);
        assertFalse(MyApplication.naving);
        assertNull(parkLine());
        assertEquals(View.VISIBLE, map.findViewById(R.id.nav_algin).getVisibility());

        fix(INSIDE);
        click(R.id.nav_algin);
        waitFor(() -> parkLine() != null);
        assertEquals(View.VISIBLE, map.findViewById(R.id.start_nav).getVisibility());

        // Turning simulation on and then closing it clears the line, hides nav_linear and restores
        // the location icon. Later map taps add no markers.
        click(R.id.simulation);
        tapAt(OUTSIDE);
        click(R.id.close_moni);
        assertNull(parkLine());
        assertEquals(View.GONE, map.findViewById(R.id.nav_linear).getVisibility());
        assertEquals(R.drawable.location, shadowOf(((android.widget.ImageView) map.findViewById(R.id.moni)).getDrawable()).getCreatedFromResId());
        int markers = aMap.getMapScreenMarkers().size();
        tapAt(INSIDE);
        assertEquals(markers, aMap.getMapScreenMarkers().size());

        simulateFrom(INSIDE);
        infoWindow("稻田", R.id.nav);
        waitFor(() -> parkLine() != null);
        click(R.id.start_nav);
        // Switching simulation during a trip ends it and clears navToken.
        click(R.id.simulation);
        assertFalse(MyApplication.naving);
        assertNull(MyApplication.navToken);
    }

    @Test
    public void scanOpensTheScannedPage() throws Exception {
        open();
        // The scan button sits behind else_more. A scanned URL opens the detail screen with that
        // URL and an empty name.
        click(R.id.else_more);
        click(R.id.scan);
        Intent scan = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ((EditText) scanner.findViewById(CaptureActivity.CODE_ID)).setText("http://localhost:18080/pages/qr.html");
        scanner.findViewById(CaptureActivity.CONFIRM_ID).performClick();
        shadowOf(map).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(InfodetailActivity.class.getName(), started());
        assertEquals("http://localhost:18080/pages/qr.html", MyApplication.url);
        assertEquals("", MyApplication.name);
    }

    @Test
    public void allFitsTheAreaAndLocateCentresOnTheFix() throws Exception {
        open();
        LatLng fitted = aMap.getCameraPosition().target;
        // With no fix yet, locate leaves the camera where open() fitted it.
        click(R.id.img_index_location);
        assertEquals(fitted, aMap.getCameraPosition().target);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(OUTSIDE, 12));
        // "all" fits the area again and returns to the same centre within 1e-9 degrees.
        click(R.id.all);
        assertEquals(fitted.latitude, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(fitted.longitude, aMap.getCameraPosition().target.longitude, 1e-9);
        fix(OUTSIDE);
        click(R.id.img_index_location);
        assertEquals(OUTSIDE, aMap.getCameraPosition().target);
    }

    @Test
    public void backGoesToMainAndEndsTheDriveTripUnlessNavigating() throws Exception {
        open();
        // The first back press starts MainActivity and finishes the map but leaves the drive
        // activity running. After isNav is cleared, the second back press finishes it.
        RouteNaviActivity drive = Robolectric.buildActivity(RouteNaviActivity.class).setup().get();
        click(R.id.back);
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(map.isFinishing());
        assertFalse(drive.isFinishing());

        MyApplication.isNav = false;
        open();
        click(R.id.back);
        assertTrue(drive.isFinishing());
    }

    @Test
    public void continuesTheTripFromTheEntranceAfterTheDriveLeg() throws Exception {
        open();
        // The trip end is set before a map opened with "else" true. That map resumes the in-park
        // leg from ENTRANCE, already navigating.
        MyApplication.end_lat = "28.2115";
        MyApplication.end_lon = "113.055";
        MyApplication.endLocation = new LatLng(28.2115, 113.055);
        open(new Intent(app(), MapActivity.class).putExtra("else", true));
        waitFor(() -> parkLine() != null);
        assertEquals(ENTRANCE, parkLine().getPoints().get(0));
        assertTrue(MyApplication.naving);
        assertEquals(View.VISIBLE, map.findViewById(R.id.end_nav).getVisibility());

        // A plain reopen places an unclickable marker at MyApplication.me_location and draws the
        // line again.
        open();
        boolean placed = false;
        for (Marker m : aMap.getMapScreenMarkers()) {
            placed |= m.getPosition().equals(MyApplication.me_location) && !m.isClickable();
        }
        assertTrue(placed);
        waitFor(() -> parkLine() != null);
    }

    @Test
    public void firstFixReachesTheMyLocationDot() throws Exception {
        open();
        fix(INSIDE);
        // The first fix moves the my-location dot. A second fix, far away, does not move it.
        assertEquals(INSIDE.latitude, aMap.getMyLocation().getLatitude(), 0);
        fix(OUTSIDE);
        assertEquals(INSIDE.latitude, aMap.getMyLocation().getLatitude(), 0);
    }

    @Test
    public void inParkRouteErrorsToast() throws Exception {
        open();
        fix(INSIDE);
        click(R.id.bottom_show);
        // Category 3, row 0, gives a place whose in-park planning fails on the server. The result
        // is the failure toast and no line.
        chooseCategory(3);
        tapRow(0);
        assertEquals("东厕所", MyApplication.oldMarker.getTitle());
        mapView.findViewById(R.id.nav).performClick();
        waitFor(() -> "策划失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(parkLine());
    }

    @Test
    public void serverDownLeavesTheMapEmpty() throws Exception {
        // With the server down, the failed request's exception text ends up in a toast, and the
        // title and categories stay empty. finally restarts the server on Config's port so that
        // later tests can reach it.
        StandInServer.stop();
        try {
            controller = Robolectric.buildActivity(MapActivity.class).setup();
            opened.add(controller);
            map = controller.get();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
            assertEquals("", ((TextView) map.findViewById(R.id.map_title)).getText().toString());
            assertTrue(MyApplication.typeList.isEmpty());
        } finally {
            StandInServer.ensure(URI.create(com.brarefen.app.Config.HOST).getPort());
        }
    }
}
