package com.brarefen.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brarefen.Interface.ClickInterface;
import com.brarefen.Interface.InfoInterface;
import com.brarefen.Interface.VoiceInterface;
import com.brarefen.adapter.BottomGridAdapter;
import com.brarefen.adapter.BottomListAdapter;
import com.brarefen.adapter.BottomListAdapterInfo;
import com.brarefen.adapter.InfoWinAdapter;
import com.brarefen.app.MyApplication;
import com.brarefen.app.R;
import com.brarefen.bean.AddressInfo;
import com.brarefen.bean.Garden;
import com.brarefen.bean.Place;
import com.brarefen.bean.PlaceType;
import com.brarefen.bean.Rout;
import com.brarefen.bean.ScenicInfo;
import com.brarefen.httputils.AllHttp;
import com.brarefen.httputils.CallBackUtil;
import com.brarefen.httputils.OkhttpUtil;
import com.brarefen.service.LocationService;
import com.brarefen.util.AnimationUtil;
import com.brarefen.util.Des3Util;
import com.brarefen.util.HomeKeyListener;
import com.brarefen.util.ImageUtil;
import com.brarefen.util.MapUtil;
import com.brarefen.util.ToastUtil;
import com.brarefen.util.Utils;
import com.brarefen.view.dialog.LoadingDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for everything it uses: AMapNavi route results, map taps, the
 * my-location layer (LocationSource), location fixes, button clicks, POI search results and marker
 * taps.
 */
public class MapActivity extends Activity implements AMapNaviListener, AMap.OnMapClickListener, LocationSource,
        AMapLocationListener, View.OnClickListener, PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener {
    /**
     * Last successful location fix, written by onLocationChanged. setNav uses it as the start
     * point when not simulating, so it is null until the first fix arrives.
     */
    private LatLng location;
    private AMap aMap;
    private MapView mapView;
    private TextView map_title;
    private LinearLayout all;
    /**
     * Tile version from the area info; useOMCMap appends it to every cached tile file name, so a
     * new version no longer finds the old files.
     */
    String version;
    /**
     * Base URL of the custom tile layer; useOMCMap is only called when the area info supplies one.
     */
    String cut_url;
    String city;
    private ImageView back;
    /**
     * AMapNavi instance, obtained only in initNavi or in the navClick confirmation dialog;
     * onDestroy checks it for null because a session may never plan a drive route.
     */
    AMapNavi mAMapNavi;
    private TextView bottom_show;
    private TextView bottom_hidden;
    private ListView bottom_hidden_list;
    private LinearLayout hidden_linaer;
    /**
     * Spinner for the server requests (info, lists, places, in-park routes).
     */
    private LoadingDialog dialog;
    /**
     * Spinner for AMapNavi drive route calculation; it is shown in initNavi and dismissed only by
     * onInitNaviFailure and the onCalculateRoute callbacks.
     */
    private LoadingDialog dialogs;
    private ImageView img_index_location;
    private LinearLayout scan;
    LatLng latLng;
    private TextView start_nav;
    private ImageView voice_img;
    private ImageView play_logo;
    private SharedPreferences is_Play;
    private TextView close_play;
    private RelativeLayout play;
    private TextView play_text;
    private LinearLayout play_voice;
    private LinearLayout nav_linear;
    private LinearLayout close_moni;
    private TextView end_nav;
    private GridView hidden_grid;
    private ImageView nav_img;
    private EditText search_edit;
    private TextView nav_algin;
    private LinearLayout else_more;
    private LinearLayout more;
    LinearLayout route;
    private LinearLayout mRouteLineLayoutOne;
    private TextView mRouteTextStrategyOne;
    private TextView mRouteTextTimeOne;
    private TextView mRouteTextDistanceOne;
    private View mRouteViewOne;
    private LinearLayout mRouteLinelayoutTwo;
    private TextView mRouteTextStrategyTwo;
    private TextView mRouteTextTimeTwo;
    private TextView mRouteTextDistanceTwo;
    private View mRouteViewTwo;
    private LinearLayout mRouteLineLayoutThree;
    private TextView mRouteTextStrategyThree;
    private TextView mRouteTextTimeThree;
    private TextView mRouteTextDistanceThree;
    private View mRouteViewThree;
    private LinearLayout simulationLinear;
    private ImageView moni;
    private LinearLayout search_linear;

    private BitmapDescriptor startMarker;
    private BitmapDescriptor endMarker;

    /**
     * One marker per entry of MyApplication.infoList, at the same index, built by getListinfo; the
     * spot list handlers and the minzoom pass both rely on that alignment.
     */
    private List<Marker> placemarkerList = new ArrayList<>();
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Callback the map hands over in activate; onLocationChanged forwards only the first
     * successful fix to it.
     */
    private OnLocationChangedListener mListener = null;
    /**
     * True until the first successful fix, which is the only one passed to the map's location
     * layer.
     */
    private boolean isFirstLoc = true;
    private Marker simulationMarker;
    /**
     * Alpha of the focused drive route overlay; the other routes get the unselected value.
     */
    private static final float ROUTE_SELECTED_TRANSPARENCY = 1.0f;
    private static final float ROUTE_UNSELECTED_TRANSPARENCY = 0.3f;
    /**
     * AMapNavi path id of the focused route row, or -1 when none has been focused; start_nav only
     * opens RouteNaviActivity when it is set.
     */
    private int routeID = -1;
    /**
     * Drive route overlays keyed by AMapNavi path id. A non-empty map means drive routes are on
     * screen, which start_nav, simulation, close_moni and addPolylineInPlayGround all test.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();
    /**
     * When 1, the first location fix also zooms to 16 and centres on that fix; it is reset to 0
     * afterwards.
     */
    private int SHOW = 0;
    private String logTag = "TAG";
    /**
     * Deviation limit for checkRout: when MapUtil.getLine reports more than this, the in-park
     * route is planned again. Defaults to 50 and is replaced by the area's planninglimit when that
     * parses as an integer.
     */
    int range = 50;
    private InfoWinAdapter adapter;
    /**
     * The in-park route line. Non-null means in-park guidance has something drawn: checkRout does
     * nothing without it and onResume rebuilds the trip only when it is null.
     */
    private Polyline mPolyline;
    /**
     * Set by setPlace and cleared by onCameraChange; while it is set, onCameraChangeFinish returns
     * before touching any marker visibility.
     */
    boolean isclick = false;
    BottomListAdapterInfo adapterInfo;
    /**
     * Name of the clip loaded in Player; initPlayer refuses to restart the same name while a
     * player exists. Cleared when the clip completes or is closed.
     */
    private String OLD_NAME = "";

    /**
     * Becomes false once setBack has handled an incoming destination, so onResume does not rebuild
     * the same trip a second time.
     */
    boolean isStop = true;

    /**
     * Rows of the search result list: the local category matches of the current keystroke first,
     * then the POIs appended by onPoiSearched.
     */
    List<AddressInfo> result = new ArrayList<>();

    int Grid_position = 0;
    /**
     * Cache of each category's places as JSON text under the key "type" + pt_id; getPlace writes
     * it, setPlace and showAll read it.
     */
    private SharedPreferences type;
    /**
     * Selected category name and id. Id "0" stands for the spot list itself: setPlace("0") shows
     * infoList instead of a category, and the search watcher filters infoList for it.
     */
    String type_name = "\u666f\u70b9";
    String type_id = "0";

    private MediaPlayer Player;

    /**
     * True until setPlace first runs; the first opening of the bottom panel then loads the first
     * category.
     */
    boolean first = true;

    /**
     * Markers of the current search, one per row of result at the same index, with a null slot for
     * a local match without a location.
     */
    List<Marker> POIMarker = new ArrayList<>();
    /**
     * Gate for onPoiSearched. Clearing the search box sets it false, so a POI reply that arrives
     * afterwards is dropped instead of drawing over the category markers.
     */
    boolean stop = true;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Storage permissions that dowm asks for before preparing an audio download, with request code
     * REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Local path, name and service for the audio download, all filled by dowm.
     */
    String down_url;
    DownloadManager downloadManager;
    String down_name;
    RequestOptions req_options;

    /**
     * When true, map taps stand in for the position (onMapClick), and onEvent ignores
     * LocationService fixes.
     */
    private boolean simulation = false;

    /**
     * Garden markers aligned with MyApplication.gardenList, with null for a garden without a
     * location, so the same index reaches both.
     */
    private List<Marker> markerList = new ArrayList<>();

    /**
     * Target of the current in-park leg. It is the chosen destination when that lies inside the
     * area, and the entrance when the destination lies outside.
     */
    LatLng end_location;
    /**
     * Final destination of the last setNav call; the re-plan button and the agin repeat call
     * setNav with these again.
     */
    Double end_lat;
    Double end_lon;
    /**
     * Entrance coordinate, set in setInfoWin. The POI search is bounded around it, so a search
     * needs setInfoWin to have run first.
     */
    private LatLng entrance;
    MyLocationStyle myLocationStyle;

    /**
     * Set when a new destination replaces a running drive navigation; onCalculateRouteSuccess then
     * clears it and calls setNav once more with end_lat and end_lon.
     */
    boolean agin = false;
    /**
     * Vertices of the server route in travel order, filled by getNav through readLatLngs;
     * checkRout matches positions against them.
     */
    List<LatLng> ruotLatlngs = new ArrayList<>();


    /**
     * Markers of the selected category, aligned with MyApplication.addressInfoList, with a null
     * slot for a place without a location. A search destroys and empties it.
     */
    private List<Marker> typeMarkList = new ArrayList<>();

    /**
     * Places parsed by showAll from the cached "type0" entry, aligned with allAddressInfoMarkList.
     */
    List<AddressInfo> allAddressInfoList = new ArrayList<>();

    private List<Marker> allAddressInfoMarkList = new ArrayList<>();

    /**
     * Handlers for the spot list built over MyApplication.infoList. The position indexes both the
     * list and placemarkerList, so they only fit the unfiltered list; the search filter installs
     * its own handler.
     */
    VoiceInterface voiceInterface = new VoiceInterface() {
        @Override
        public void voiceClick(int position, List<Place> list) {
            initPlayer(list.get(position).getVideo(), list.get(position).getName());

            // peekDecorView returns null when the window has no decor view yet; the keyboard is
            // then left alone.
            View v = getWindow().peekDecorView();
            if (null != v) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

        @Override
        public void textClick(int position, List<Place> list) {
            // The marker is made visible even when the current zoom hides it, since the camera
            // then moves to the spot's own minzoom.
            placemarkerList.get(position).setVisible(true);
            bottom_show.setVisibility(View.VISIBLE);
            hidden_linaer.setAnimation(AnimationUtils.loadAnimation(MapActivity.this,
                    R.anim.push_bottom_in));
            hidden_linaer.setVisibility(View.GONE);

            View v = getWindow().peekDecorView();
            if (null != v) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // The bottom panel adds a 740 px bottom margin to the map when it opens; closing the
            // panel puts it back to 0.
            MapUtil.setMargins(mapView, 0, 0, 0, 0);
            bottom_hidden.setVisibility(View.GONE);

            String minzoom = list.get(position).getMinzoom();

            LatLng weizhi = placemarkerList.get(position).getPosition();
            // minzoom may be a decimal. An empty one keeps the current zoom.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(weizhi, minzoom == null || "".equals(minzoom)
                    ? aMap.getCameraPosition().zoom : Float.valueOf(minzoom)));
            // The marker is remembered in MyApplication.oldMarker so that later buttons and info
            // window actions can hide its window.
            placemarkerList.get(position).showInfoWindow();
            MyApplication.oldMarker = placemarkerList.get(position);
        }
    };
    /**
     * Handlers for a category list built over MyApplication.addressInfoList; the position also
     * indexes typeMarkList.
     */
    InfoInterface infoInterface = new InfoInterface() {

        @Override
        public void textClick(int position, List<AddressInfo> list) {
            bottom_show.setVisibility(View.VISIBLE);
            hidden_linaer.setAnimation(AnimationUtils.loadAnimation(MapActivity.this,
                    R.anim.push_bottom_in));
            hidden_linaer.setVisibility(View.GONE);
            MapUtil.setMargins(mapView, 0, 0, 0, 0);
            bottom_hidden.setVisibility(View.GONE);

            // A place without a location has a null slot in typeMarkList; it gets a toast instead
            // of a camera move.
            if (typeMarkList.get(position) == null) {
                Toast.makeText(MapActivity.this, "\u8be5\u5730\u70b9\u5750\u6807\u51fa\u73b0\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u8fdb\u884c\u5904\u7406", Toast.LENGTH_SHORT).show();
                return;
            }
            typeMarkList.get(position).setVisible(true);

            LatLng weizhi = typeMarkList.get(position).getPosition();

            String minzoom = list.get(position).getMinzoom();

            View v = getWindow().peekDecorView();
            if (null != v) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            // The zoom is applied at once and the pan is animated, so the marker ends at its
            // minzoom; an empty minzoom keeps the current zoom.
            if (minzoom != null && !"".equals(minzoom)) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(Float.valueOf(minzoom)));
            }

            aMap.animateCamera(CameraUpdateFactory.changeLatLng(weizhi));
            typeMarkList.get(position).showInfoWindow();
            MyApplication.oldMarker = typeMarkList.get(position);
        }
    };
    /**
     * Trip type from setNav: 1 when the start is outside the area (drive leg first), 2 when the
     * start is inside and the trip ends outside or, when not simulating, inside too; -1 before any
     * plan. start_nav opens RouteNaviActivity only when it is 1 and drive routes are drawn.
     */
    int navtype = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        type = getSharedPreferences("type", MODE_PRIVATE);

        is_Play = getSharedPreferences("is_Play", MODE_PRIVATE);

        mapView = findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap; resume, pause, save
        // and destroy are forwarded below in the matching lifecycle methods.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapClickListener(this);
        }
        // Navigation-style base map with custom styling enabled; the custom tiles added later in
        // useOMCMap lie beneath the other overlays.
        aMap.setMapType(AMap.MAP_TYPE_NAVI);

        aMap.setMapCustomEnable(true);

        Log.e("\u5730\u56fe\u6587\u5b57\u7ea7\u522b", "" + aMap.getMapTextZIndex());

        dialog = new LoadingDialog(this);
        dialogs = new LoadingDialog(MapActivity.this);
        // Views must be bound before anything below registers listeners or before getInfo's
        // callback writes into them.
        init();

        Bitmap startBit = BitmapFactory.decodeResource(this.getResources(), R.drawable.amap_start);
        Bitmap endBit = BitmapFactory.decodeResource(this.getResources(), R.drawable.amap_end);
        // Start and end icons scaled to 50 by 60 px.
        startMarker = BitmapDescriptorFactory.fromBitmap(MapUtil.setImgSize(startBit, 50, 60));
        endMarker = BitmapDescriptorFactory.fromBitmap(MapUtil.setImgSize(endBit, 50, 60));

        // Starts continuous fixes; each one runs checkBounds, which reads the is_Play preference
        // opened above.
        location();

        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setGestureScaleByMapCenter(true);
        mUiSettings.setZoomControlsEnabled(false);

        myLocationStyle = new MyLocationStyle();
        // Transparent stroke and fill hide the accuracy circle around the location dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // This type rotates the dot with the device but does not move the camera to follow it.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);

        myLocationStyle.interval(2000);

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        // With this activity as the location source, the map calls activate and only shows what is
        // passed to the listener it hands over.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        aMap.setOnMarkerClickListener(this);

        // After each camera move, every marker set is shown or hidden by comparing the zoom with
        // the minzoom of its item.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                isclick = false;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (isclick) {
                    return;
                }
                // Example: an item with minzoom "17" is hidden at zoom 16.5 and shown from 17 on,
                // because the test is strictly less than.
                float currentZoom = aMap.getCameraPosition().zoom;

                // Show each marker only when the zoom level reaches its minzoom
                try {
                    // Gardens without a location or without a minzoom are skipped; their
                    // markerList slot stays as it is, so index i still matches gardenList.
                    if (MyApplication.gardenList != null) {
                        for (int i = 0; i < MyApplication.gardenList.size(); i++) {
                            if (MyApplication.gardenList.get(i).getLocation() == null || "".equals(MyApplication.gardenList.get(i).getLocation())) {
                                continue;
                            }
                            if (MyApplication.gardenList.get(i).getMinzoom() == null || "".equals(MyApplication.gardenList.get(i).getMinzoom())) {
                                continue;
                            }
                            // Double.valueOf throws on a non-numeric minzoom; the catch then ends
                            // this set only, and each set below has its own try.
                            if (currentZoom < Double.valueOf(MyApplication.gardenList.get(i).getMinzoom())) {
                                markerList.get(i).setVisible(false);
                            } else {
                                markerList.get(i).setVisible(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "markerList: " + markerList.size() + " ****" + e.getMessage());
                }

                try {
                    // Spot markers, aligned with MyApplication.infoList by index.
                    if (MyApplication.infoList != null && MyApplication.infoList.size() != 0) {
                        for (int i = 0; i < MyApplication.infoList.size(); i++) {
                            if (MyApplication.infoList.get(i).getMinzoom() == null || "".equals(MyApplication.infoList.get(i).getMinzoom())) {
                                continue;
                            }
                            if (currentZoom < Double.valueOf(MyApplication.infoList.get(i).getMinzoom())) {
                                placemarkerList.get(i).setVisible(false);
                            } else {
                                placemarkerList.get(i).setVisible(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("\u666f\u70b9icon\u663e\u793a\u63a7\u5236", "" + e.getMessage());
                }

                try {
                    if (typeMarkList != null) {
                        // The loop runs over typeMarkList but reads minzoom from
                        // MyApplication.addressInfoList at the same index; during a search
                        // typeMarkList is empty, so nothing changes here.
                        for (int i = 0; i < typeMarkList.size(); i++) {

                            String minzoom = MyApplication.addressInfoList.get(i).getMinzoom();

                            if (minzoom == null || "".equals(minzoom)) {
                                continue;
                            }
                            if (currentZoom < Double.valueOf(minzoom)) {

                                if (typeMarkList.get(i) != null) {
                                    typeMarkList.get(i).setVisible(false);
                                }
                            } else {
                                if (typeMarkList.get(i) != null) {
                                    typeMarkList.get(i).setVisible(true);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.e("\u5faa\u73aftypeMarkList\u51fa\u9519", "" + e.getMessage());
                }

                try {
                    // Markers from showAll, aligned with allAddressInfoList up to the first place
                    // without a location.
                    if (allAddressInfoMarkList != null) {
                        for (int i = 0; i < allAddressInfoMarkList.size(); i++) {
                            String minzoom = allAddressInfoList.get(i).getMinzoom();
                            String lc = allAddressInfoList.get(i).getLocation();
                            if (lc == null || "".equals(lc)) {
                                // This return leaves the whole callback, not only this loop.
                                return;
                            }
                            if (minzoom == null || "".equals(minzoom)) {
                                continue;
                            }
                            if (currentZoom < Double.valueOf(minzoom)) {
                                allAddressInfoMarkList.get(i).setVisible(false);
                            } else {
                                allAddressInfoMarkList.get(i).setVisible(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("\u5faa\u73af\u6240\u6709\u666f\u70b9\u51fa\u9519", "" + e.getMessage());
                }

            }
        });

        // Home presses set MyApplication.click; the listener is started in onStart and stopped in
        // onStop.
        listener = new HomeKeyListener(MapActivity.this);
        listener.setOnHomeKeyPressListener(new HomeKeyListener.OnHomeKeyPressListener() {

            @Override
            public void onHomeKeyPress() {

                MyApplication.click = true;

            }

        });

        // An "else" extra means another screen chose a destination; setBack plans it, and isStop
        // false keeps onResume from planning again.
        if (getIntent().getBooleanExtra("else", false)) {
            isStop = false;
            setBack();
        }

        // getInfo runs last: its callback needs the map, the dialogs and all bound views.
        getInfo();
    }

    HomeKeyListener listener;

    /**
     * With FLAG_ACTIVITY_REORDER_TO_FRONT elsewhere, an existing instance receives the next intent
     * here instead of in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("else", false)) {
            isStop = false;
            setBack();
        }
    }

    @Override
    protected void onStart() {
        listener.start();
        super.onStart();
        // Resumes a clip that onPause paused.
        if (Player != null) {
            Player.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener.stop();
    }

    /**
     * Binds the views and wires their listeners; onCreate runs it before any data arrives.
     */
    protected void init() {

        nav_img = findViewById(R.id.nav_img);
        ImageUtil.roundedImage(ImageUtil.addWhite(((BitmapDrawable) getResources().getDrawable(R.drawable.daohang)).getBitmap()), nav_img);
        // The button stays hidden here; onResume shows it while MyApplication.isNav is set.
        nav_img.setVisibility(View.GONE);
        nav_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brings the running drive navigation back; REORDER_TO_FRONT reuses its existing
                // instance instead of starting a second one.
                Intent intent = new Intent(MapActivity.this, RouteNaviActivity.class);
                MyApplication.from = "map";
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        nav_img.setOnTouchListener(navImgTouch);

        // The route tab holds three rows, one per drive route; each row's tag is filled with its
        // AMapNavi path id by setRouteLineTag.
        route = findViewById(R.id.calculate_route_strategy_tab);
        mRouteLineLayoutOne = findViewById(R.id.route_line_one);
        mRouteLineLayoutOne.setOnClickListener(this);
        mRouteLinelayoutTwo = findViewById(R.id.route_line_two);
        mRouteLinelayoutTwo.setOnClickListener(this);
        mRouteLineLayoutThree = findViewById(R.id.route_line_three);
        mRouteLineLayoutThree.setOnClickListener(this);

        mRouteViewOne = findViewById(R.id.route_line_one_view);
        mRouteViewTwo = findViewById(R.id.route_line_two_view);
        mRouteViewThree = findViewById(R.id.route_line_three_view);

        mRouteTextStrategyOne = findViewById(R.id.route_line_one_strategy);
        mRouteTextStrategyTwo = findViewById(R.id.route_line_two_strategy);
        mRouteTextStrategyThree = findViewById(R.id.route_line_three_strategy);

        mRouteTextTimeOne = findViewById(R.id.route_line_one_time);
        mRouteTextTimeTwo = findViewById(R.id.route_line_two_time);
        mRouteTextTimeThree = findViewById(R.id.route_line_three_time);

        mRouteTextDistanceOne = findViewById(R.id.route_line_one_distance);
        mRouteTextDistanceTwo = findViewById(R.id.route_line_two_distance);
        mRouteTextDistanceThree = findViewById(R.id.route_line_three_distance);

        voice_img = findViewById(R.id.voice_img);

        // The tint shows the auto-play preference that checkBounds reads before starting a clip.
        if (is_Play.getBoolean("is_Play", false)) {
            voice_img.setColorFilter(Color.parseColor("#0e9350"));
        } else {
            voice_img.setColorFilter(Color.parseColor("#FFC5C2C2"));
        }

        search_linear = findViewById(R.id.search_linear);
        search_linear.setVisibility(View.GONE);

        end_nav = findViewById(R.id.end_nav);
        end_nav.setOnClickListener(this);

        start_nav = findViewById(R.id.start_nav);
        start_nav.setOnClickListener(this);

        nav_algin = findViewById(R.id.nav_algin);
        nav_algin.setVisibility(View.GONE);
        nav_algin.setOnClickListener(this);

        close_moni = findViewById(R.id.close_moni);
        close_moni.setOnClickListener(this);

        nav_linear = findViewById(R.id.nav_linear);
        nav_linear.setOnClickListener(this);

        moni = findViewById(R.id.moni);
        simulationLinear = findViewById(R.id.simulation);
        // Mode 1 hides the simulation toggle; in any other mode getInfo also marks the title.
        if (MyApplication.mode == 1) {
            simulationLinear.setVisibility(View.GONE);
        }
        simulationLinear.setOnClickListener(this);
        search_edit = findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs one of four paths: spot filter, spot list reset, category reset,
                // or category search with a POI query.
                String text = search_edit.getText().toString();

                if (type_id.equals("0")) {
                    if (text == null || "".equals(text)) {
                        BottomListAdapter adapter = new BottomListAdapter(MapActivity.this, MyApplication.infoList, voiceInterface);
                        bottom_hidden_list.setAdapter(adapter);
                    } else {
                        // Each filtered row keeps its index in infoList in positionList, so the
                        // tap handler below reaches the right marker. Example: names [A, Bx, Cx]
                        // and text "x" give rows [Bx, Cx] and positionList [1, 2]; tapping row 1
                        // opens placemarkerList entry 2.
                        List<Place> books = new ArrayList<Place>();
                        List<Integer> positionList = new ArrayList<Integer>();
                        for (int i = 0; i < MyApplication.infoList.size(); i++) {
                            if (MyApplication.infoList.get(i).getName().indexOf(text) != -1) {
                                books.add(MyApplication.infoList.get(i));
                                positionList.add(i);
                            }
                        }
                        final BottomListAdapter adapter = new BottomListAdapter(MapActivity.this, books, new VoiceInterface() {
                            @Override
                            public void voiceClick(int position, List<Place> list) {
                                initPlayer(list.get(position).getVideo(), list.get(position).getName());
                            }

                            @Override
                            public void textClick(int position, List<Place> list) {

                                bottom_show.setVisibility(View.VISIBLE);
                                hidden_linaer.setAnimation(AnimationUtils.loadAnimation(MapActivity.this,
                                        R.anim.push_bottom_in));
                                hidden_linaer.setVisibility(View.GONE);
                                bottom_hidden.setVisibility(View.GONE);

                                MapUtil.setMargins(mapView, 0, 0, 0, 0);
                                // Locations are "lng,lat" text, so index 1 is the latitude:
                                // "120.5,30.1" gives LatLng(30.1, 120.5).
                                String[] latLng = list.get(position).getLocation().split(",");

                                LatLng weizhi = new LatLng(Double.valueOf(latLng[1]), Double.valueOf(latLng[0]));

                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(weizhi));

                                placemarkerList.get(positionList.get(position)).showInfoWindow();
                                MyApplication.oldMarker = placemarkerList.get(positionList.get(position));

                                View v = getWindow().peekDecorView();
                                if (null != v) {
                                    final InputMethodManager imm = (InputMethodManager) getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                        });

                        bottom_hidden_list.setAdapter(adapter);
                    }
                } else {
                    if (text == null || "".equals(text)) {
                        // stop false drops any POI reply still on its way; setPlace redraws the
                        // category before the search markers are destroyed.
                        stop = false;
                        setPlace(type_id);
                        for (Marker marker : POIMarker) {
                            if (marker != null) {
                                marker.destroy();
                            }
                        }
                    } else {
                        stop = true;
                        result.clear();
                        // The last keystroke's markers go, so POIMarker holds one marker per row
                        // of this keystroke: the local matches here, then the POIs.
                        for (Marker marker : POIMarker) {
                            if (marker != null) {
                                marker.destroy();
                            }
                        }
                        POIMarker.clear();
                        // Local matches are a plain substring test on the place name, taken from
                        // the category now in addressInfoList.
                        for (int i = 0; i < MyApplication.addressInfoList.size(); i++) {
                            AddressInfo place = MyApplication.addressInfoList.get(i);
                            if (place.getName().indexOf(text) != -1) {
                                result.add(place);
                                // A place without a location gets a null slot, as in typeMarkList.
                                POIMarker.add(addPlaceMarker(place));
                            }
                        }
                        // The category's own markers give way to the matches' markers.
                        for (Marker marker : typeMarkList) {
                            if (marker != null) {
                                marker.destroy();
                            }
                        }
                        typeMarkList.clear();

                        // Keyword search limited to two POI categories in one city, first page
                        // only, ten results at most.
                        PoiSearch.Query query = new PoiSearch.Query(text, "\u9910\u996e\u670d\u52a1|\u4f4f\u5bbf\u670d\u52a1", "\u957f\u6c99\u5e02");
                        query.setPageSize(10);
                        query.setPageNum(1);

                        PoiSearch poiSearch = new PoiSearch(MapActivity.this, query);
                        // Results arrive in onPoiSearched, which appends to result and POIMarker
                        // after the local matches added above.
                        poiSearch.setOnPoiSearchListener(MapActivity.this);
                        // Search within 5000 m of the scenic area entrance
                        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(entrance.latitude, entrance.longitude), 5000));
                        poiSearch.searchPOIAsyn();
                    }
                }
            }
        });


        scan = findViewById(R.id.scan);
        scan.setOnClickListener(this);

        play_logo = findViewById(R.id.play_logo);
        close_play = findViewById(R.id.close_voice);
        close_play.setOnClickListener(this);
        play_text = findViewById(R.id.play_text);
        play = findViewById(R.id.play);
        // The player bar stays hidden until a clip has been prepared.
        play.setVisibility(View.GONE);
        play.setOnClickListener(this);
        play_voice = findViewById(R.id.play_voice);
        play_voice.setOnClickListener(this);
        map_title = findViewById(R.id.map_title);

        all = findViewById(R.id.all);
        all.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        else_more = findViewById(R.id.else_more);
        else_more.setOnClickListener(this);
        more = findViewById(R.id.more);

        img_index_location = findViewById(R.id.img_index_location);
        img_index_location.setOnClickListener(this);

        bottom_show = findViewById(R.id.bottom_show);
        bottom_show.setOnClickListener(this);

        bottom_hidden = findViewById(R.id.bottom_hidden);
        bottom_hidden.setOnClickListener(this);

        hidden_linaer = findViewById(R.id.hidden);

        bottom_hidden_list = findViewById(R.id.bottom_listView);

        hidden_grid = findViewById(R.id.hidden_grid);
    }

    /**
     * Fills the category grid from MyApplication.typeList, prefetches every category's places into
     * the cache, then draws the all-places markers.
     */
    private void setBottom_Grid() {
        BottomGridAdapter adapter = new BottomGridAdapter(this, MyApplication.typeList);
        hidden_grid.setAdapter(adapter);
        hidden_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Grid_position = position;
                // A category whose can_search is "0" has no search box.
                if (MyApplication.typeList.get(position).getCan_search().equals("0")) {
                    search_linear.setVisibility(View.GONE);
                } else {
                    search_linear.setVisibility(View.VISIBLE);
                    search_edit.setHint("\u8bf7\u8f93\u5165" + MyApplication.typeList.get(position).getType_name() + "\u540d\u79f0");
                }
                // Clearing the text runs afterTextChanged at once, still with the previous
                // type_id, before setPlace and the new type_id below.
                search_edit.getText().clear();
                adapter.setSelectedPosition(position);
                // Invalidating redraws the grid so the selected cell shows its highlight.
                adapter.notifyDataSetInvalidated();

                setPlace(MyApplication.typeList.get(position).getPt_id());

                type_name = MyApplication.typeList.get(position).getType_name();
                type_id = MyApplication.typeList.get(position).getPt_id();

                View v = getWindow().peekDecorView();
                if (null != v) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // Each category is requested separately; the replies only write the cache, which setPlace
        // reads on the next selection.
        for (int i = 0; i < MyApplication.typeList.size(); i++) {
            getPlace(MyApplication.typeList.get(i).getPt_id());
        }
        // showAll reads the cached "type0" entry as it stands at this moment.
        showAll();
    }

    /**
     * Fits the camera to all spots with 100 px padding; every spot must have a "lng,lat" location
     * here.
     */
    private void setBottom_list() {
        LatLngBounds.Builder bounds_qj = new LatLngBounds.Builder();
        for (Place place : MyApplication.infoList) {
            String[] lng = place.getLocation().split(",");
            LatLng newlatLng = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
            bounds_qj.include(newlatLng);
        }
        LatLngBounds bounds1 = bounds_qj.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds1, 100));
    }

    /**
     * Gives a marker an icon built from a layout with the loaded image and the name; the marker
     * keeps its current icon until the load ends.
     */
    public void setMarkerIcon(final Marker marker, String url, final String name) {

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.type_marks)
                .error(R.drawable.type_marks)
                .fallback(R.drawable.type_marks);

        // The placeholder, error and fallback images are all the same default; fallback covers a
        // null url.
        RequestBuilder<Bitmap> request = Glide.with(this)
                .asBitmap()
                .apply(options)
                .load(url);

        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                View view = View.inflate(MapActivity.this, R.layout.mark, null);
                ImageView iv = view.findViewById(R.id.iv_head);
                TextView mark_name = view.findViewById(R.id.mark_name);
                mark_name.setText(name);
                iv.setImageResource(R.drawable.type_marks);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapUtil.convertViewToBitmap(view)));
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                View view = View.inflate(MapActivity.this, R.layout.mark, null);
                ImageView iv = view.findViewById(R.id.iv_head);
                StrokeTextView mark_name = view.findViewById(R.id.mark_name);
                mark_name.setText(name);
                // The loaded image is scaled to 50 by 50 px before it is drawn into the layout.
                iv.setImageBitmap(MapUtil.setImgSize(bitmap, 50, 50));
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapUtil.convertViewToBitmap(view)));
            }
        };

        // A centred anchor puts the middle of the icon on the coordinate instead of its bottom
        // edge.
        marker.setAnchor(0.5f, 0.5f);


        request.into(target);
    }

    /**
     * Downloads an image and stores it as a PNG under /Test on external storage.
     *
     * @param url image address
     * @param id  file name
     */
    public void GetImageInputStream(String url, String id) {
        // Runs on the Task background thread only, since it opens a network connection.
        Bitmap bmp = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data that is not an image, and then no file is
            // written.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
        }

        if (bmp != null) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Test");
            if (!file.exists()) {
                // mkdir creates only the last folder; the external storage root must already
                // exist.
                file.mkdir();
            }
            try {
                // Any failure leaves no file, so the next getTileUrl for this tile misses the
                // cache and fetches it again.
                FileOutputStream fileOutputStream = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/Test/" + id);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onInitNaviFailure() {
        // Closes the route spinner opened by initNavi.
        dialogs.dismiss();
        Toast.makeText(this, "\u5bfc\u822a\u521d\u59cb\u5316\u5931\u8d25,\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
        dialogs.dismiss();
        Toast.makeText(this, "\u8def\u5f84\u89c4\u5212\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_LONG).show();
        // arg0 is the SDK error code; it is only logged.
        Log.e("\u591a\u8def\u5f84\u89c4\u5212\u5931\u8d25", "\u9519\u8bef\u7801" + arg0);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {

        // AMapNavi has produced one or more drive routes; each is drawn, the route tab is filled
        // and the start button row appears.
        dialogs.dismiss();

        nav_linear.setVisibility(View.VISIBLE);
        route.setVisibility(View.VISIBLE);

        bottom_show.setVisibility(View.GONE);

        // Old overlays go first, so routeOverlays holds only the ids of this result.
        cleanRouteOverlay();
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        for (int i = 0; i < ids.length; i++) {

            AMapNaviPath path = paths.get(ids[i]);

            // An id without a path is skipped and gets no overlay.
            if (path != null) {

                drawRoutes(ids[i], path);
            }
        }
        setRouteLineTag(paths, ids);
        // agin is cleared before setNav so that the repeated planning happens once only.
        if (agin) {
            agin = false;
            setNav(end_lat, end_lon);
        }
    }

    /**
     * Fills and shows one row per route, up to three, and focuses the first. Example: two ids give
     * rows one and two visible and row one focused; ids past the third are ignored.
     */
    private void setRouteLineTag(HashMap<Integer, AMapNaviPath> paths, int[] ids) {

        if (ids.length < 1) {
            visiableRouteLine(false, false, false);
            return;
        } else {

            // The row reads its time and distance from routeOverlays, so drawRoutes must already
            // have stored the path for this id.
            String label = paths.get(ids[0]).getLabels();
            setLinelayoutOneContent(ids[0], label);
        }

        if (ids.length == 1) {
            visiableRouteLine(true, false, false);
            focuseRouteLine(true, false, false);
            return;
        } else {
            String label = paths.get(ids[1]).getLabels();
            setLinelayoutTwoContent(ids[1], label);
        }

        if (ids.length == 2) {
            visiableRouteLine(true, true, false);
            focuseRouteLine(true, false, false);
            return;
        } else {
            String label = paths.get(ids[2]).getLabels();
            setLinelayoutThreeContent(ids[2], label);
        }

        if (ids.length >= 3) {
            visiableRouteLine(true, true, true);
            focuseRouteLine(true, false, false);
            return;
        }
    }

    /**
     * Applies focus to each row; a row that is not visible returns early in its own method.
     */
    private void focuseRouteLine(boolean line1, boolean line2, boolean line3) {
        Log.d("LG", "lineOne:" + line1 + " lineTwo:" + line2 + " lineThree:" + line3);
        setLinelayoutOne(line1);
        setLinelayoutTwo(line2);
        setLinelayoutThree(line3);
    }

    /**
     * Shows or hides the three rows in order.
     */
    private void visiableRouteLine(boolean line1, boolean line2, boolean line3) {
        setLinelayoutOneVisiable(line1);
        setLinelayoutTwoVisiable(line2);
        setLinelayoutThreeVisiable(line3);
    }

    private void setLinelayoutOneVisiable(boolean visiable) {
        if (visiable) {
            mRouteLineLayoutOne.setVisibility(View.VISIBLE);
        } else {
            mRouteLineLayoutOne.setVisibility(View.GONE);
        }
    }

    private void setLinelayoutTwoVisiable(boolean visiable) {
        if (visiable) {
            mRouteLinelayoutTwo.setVisibility(View.VISIBLE);
        } else {
            mRouteLinelayoutTwo.setVisibility(View.GONE);
        }
    }

    private void setLinelayoutThreeVisiable(boolean visiable) {
        if (visiable) {
            mRouteLineLayoutThree.setVisibility(View.VISIBLE);
        } else {
            mRouteLineLayoutThree.setVisibility(View.GONE);
        }

    }

    /**
     * The row's tag is the path id, which setLinelayoutOne reads back to find its overlay; time
     * and distance text comes from Utils.
     */
    private void setLinelayoutOneContent(int id, String label) {
        mRouteLineLayoutOne.setTag(id);
        AMapNaviPath path = routeOverlays.get(id).getAMapNaviPath();
        mRouteTextStrategyOne.setText(label);
        String time = Utils.getFriendlyTime(path.getAllTime());
        mRouteTextTimeOne.setText(time);
        String distance = Utils.getFriendlyDistance(path.getAllLength());
        mRouteTextDistanceOne.setText(distance);

    }

    private void setLinelayoutTwoContent(int id, String label) {
        mRouteLinelayoutTwo.setTag(id);
        AMapNaviPath path = routeOverlays.get(id).getAMapNaviPath();
        mRouteTextStrategyTwo.setText(label);
        String time = Utils.getFriendlyTime(path.getAllTime());
        mRouteTextTimeTwo.setText(time);
        String distance = Utils.getFriendlyDistance(path.getAllLength());
        mRouteTextDistanceTwo.setText(distance);

    }

    private void setLinelayoutThreeContent(int id, String label) {
        mRouteLineLayoutThree.setTag(id);
        AMapNaviPath path = routeOverlays.get(id).getAMapNaviPath();
        mRouteTextStrategyThree.setText(label);
        String time = Utils.getFriendlyTime(path.getAllTime());
        mRouteTextTimeThree.setText(time);
        String distance = Utils.getFriendlyDistance(path.getAllLength());
        mRouteTextDistanceThree.setText(distance);
    }

    /**
     * Focusing selects the route in AMapNavi and in MyApplication.routId, makes it opaque and
     * blue; unfocusing fades it and greys the text.
     */
    private void setLinelayoutOne(boolean focuse) {

        if (mRouteLineLayoutOne.getVisibility() != View.VISIBLE) {
            return;
        }
        // A row whose tag was never set fails the int cast; the catch then leaves the row
        // unchanged.
        try {
            RouteOverLay routeOverLay = routeOverlays.get((int) (mRouteLineLayoutOne.getTag()));

            if (focuse) {
                routeID = (int) mRouteLineLayoutOne.getTag();
                MyApplication.routId = routeID;
                mAMapNavi.selectRouteId(routeID);
                routeOverLay.setTransparency(ROUTE_SELECTED_TRANSPARENCY);

                mRouteViewOne.setVisibility(View.VISIBLE);

                // naviPath is the last path drawRoutes drew, so the span framed here is that
                // path's.
                if (naviPath != null) {
                    routeOverLay.zoomToSpan(100, 100, 300, 400, naviPath);
                }

                mRouteTextStrategyOne.setTextColor(getResources().getColor(R.color.colorBlue));
                mRouteTextTimeOne.setTextColor(getResources().getColor(R.color.colorBlue));
                mRouteTextDistanceOne.setTextColor(getResources().getColor(R.color.colorBlue));
            } else {
                routeOverLay.setTransparency(ROUTE_UNSELECTED_TRANSPARENCY);
                mRouteViewOne.setVisibility(View.INVISIBLE);
                mRouteTextStrategyOne.setTextColor(getResources().getColor(R.color.colorDark));
                mRouteTextTimeOne.setTextColor(getResources().getColor(R.color.colorBlack));
                mRouteTextDistanceOne.setTextColor(getResources().getColor(R.color.colorDark));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Last path passed to drawRoutes.
     */
    AMapNaviPath naviPath;

    private void setLinelayoutTwo(boolean focuse) {
        if (mRouteLinelayoutTwo.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            RouteOverLay routeOverLay = routeOverlays.get((int) (mRouteLinelayoutTwo.getTag()));
            if (focuse) {
                routeID = (int) mRouteLinelayoutTwo.getTag();
                MyApplication.routId = routeID;
                mAMapNavi.selectRouteId(routeID);
                routeOverLay.setTransparency(ROUTE_SELECTED_TRANSPARENCY);
                if (naviPath != null) {
                    routeOverLay.zoomToSpan(100, 100, 300, 400, naviPath);
                }
                mRouteViewTwo.setVisibility(View.VISIBLE);
                mRouteTextStrategyTwo.setTextColor(getResources().getColor(R.color.colorBlue));
                mRouteTextTimeTwo.setTextColor(getResources().getColor(R.color.colorBlue));
                mRouteTextDistanceTwo.setTextColor(getResources().getColor(R.color.colorBlue));
            } else {
                routeOverLay.setTransparency(ROUTE_UNSELECTED_TRANSPARENCY);
                mRouteViewTwo.setVisibility(View.INVISIBLE);
                mRouteTextStrategyTwo.setTextColor(getResources().getColor(R.color.colorDark));
                mRouteTextTimeTwo.setTextColor(getResources().getColor(R.color.colorBlack));
                mRouteTextDistanceTwo.setTextColor(getResources().getColor(R.color.colorDark));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setLinelayoutThree(boolean focuse) {

        if (mRouteLineLayoutThree.getVisibility() != View.VISIBLE) {
            return;
        }
        try {

            RouteOverLay routeOverLay = routeOverlays.get((int) (mRouteLineLayoutThree.getTag()));
            // Unlike rows one and two, this row returns quietly when its id has no overlay.
            if (routeOverLay == null) {
                return;
            }
            if (focuse) {

                routeID = (int) mRouteLineLayoutThree.getTag();
                MyApplication.routId = routeID;

                mAMapNavi.selectRouteId(routeID);
                if (naviPath != null) {
                    routeOverLay.zoomToSpan(100, 100, 300, 400, naviPath);
                }
                routeOverLay.setTransparency(ROUTE_SELECTED_TRANSPARENCY);

                mRouteViewThree.setVisibility(View.VISIBLE);
                mRouteTextStrategyThree.setTextColor(getResources().getColor(R.color.colorBlue));
                mRouteTextTimeThree.setTextColor(getResources().getColor(R.color.colorBlue));
                mRouteTextDistanceThree.setTextColor(getResources().getColor(R.color.colorBlue));
            } else {
                routeOverLay.setTransparency(ROUTE_UNSELECTED_TRANSPARENCY);

                mRouteViewThree.setVisibility(View.INVISIBLE);
                mRouteTextStrategyThree.setTextColor(getResources().getColor(R.color.colorDark));
                mRouteTextTimeThree.setTextColor(getResources().getColor(R.color.colorBlack));
                mRouteTextDistanceThree.setTextColor(getResources().getColor(R.color.colorDark));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws one drive route as a 60 px traffic-coloured overlay, frames it, and stores it under
     * its id for the route rows.
     */
    private void drawRoutes(int routeId, AMapNaviPath path) {
        RouteOverLay routeOverLay = new RouteOverLay(aMap, path, this);

        routeOverLay.setWidth(60);

        routeOverLay.setTrafficLine(true);

        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();

        // Each traffic state gets its own texture bitmap.
        routeOverlayOptions.setJamTraffic(ImageUtil.draToBit(this, R.drawable.jam));
        routeOverlayOptions.setSmoothTraffic(ImageUtil.draToBit(this, R.drawable.unknown));
        routeOverlayOptions.setVeryJamTraffic(ImageUtil.draToBit(this, R.drawable.very));
        routeOverlayOptions.setSlowTraffic(ImageUtil.draToBit(this, R.drawable.slow));
        routeOverlayOptions.setUnknownTraffic(ImageUtil.draToBit(this, R.drawable.smooth));

        routeOverLay.setRouteOverlayOptions(routeOverlayOptions);

        routeOverLay.setLightsVisible(false);

        routeOverLay.addToMap();
        // Z index 1 keeps drive routes under the in-park polyline, which uses 1000.
        routeOverLay.setZindex(1);

        routeOverLay.zoomToSpan(100, 100, 300, 400, path);

        // Overwritten on each call, so after several routes it holds the last one.
        naviPath = path;
        routeOverlays.put(routeId, routeOverLay);
        // The camera is kept flat, matching the tilt gestures disabled in onCreate.
        aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * Removes all drawn route overlays from the map.
     */
    private void cleanRouteOverlay() {
        // Keys are read with keyAt because ids are not contiguous; each overlay is removed and
        // destroyed before the map is emptied.
        for (int i = 0; i < routeOverlays.size(); i++) {
            int key = routeOverlays.keyAt(i);
            RouteOverLay routeOverlay = routeOverlays.get(key);
            routeOverlay.removeFromMap();
            routeOverlay.destroy();
        }
        routeOverlays.clear();

    }

    /**
     * High accuracy, repeated every 2000 ms, with addresses (for the city) and mock locations
     * refused; stopAlarm restarts it.
     */
    private void location() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }


    // Tiles are read from the local cache when present, otherwise fetched and cached in the background
    private void useOMCMap(final String url) {

        // Example: z 15, x 26000, y 13000 give the path "/2/15/26000_13000.png" under the base
        // URL, and the cache name "15-26000_13000.png" followed by the version; a null version
        // appends "null".
        final String final_my_url = url + "/2/%d/%d_%d.png";

        // Tiles are 256 by 256 px.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {

                try {
                    String image_url = String.format(final_my_url, z, x, y);
                    String fileName = image_url.replaceAll(url + "/2/", "").replace("/", "-") + version;
                    File getOMCMap = new File(Environment.getExternalStorageDirectory().getPath() + "/Test/" + fileName);
                    URL tempURl = null;
                    // A missing file starts a background download to the cache while the map still
                    // loads this tile from the network.
                    if (getOMCMap == null || !(getOMCMap.exists())) {
                        new Task().execute(image_url, fileName);
                        tempURl = new URL(image_url);
                        Log.e("\u7f51\u7edc\u56fe\u7247", "" + tempURl);

                    } else {
                        tempURl = getOMCMap.toURL();
                    }
                    return tempURl;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any error returns null, and the map draws no custom tile for that position.
                return null;
            }
        });
        // The SDK's own disk and memory caches are kept as well; the z index of -9999 keeps the
        // tiles below every marker and line.
        tileOverlayOptions
                .diskCacheEnabled(true)
                .diskCacheDir("/storage/emulated/0/amap/OMCcache")
                .diskCacheSize(100000)
                .memoryCacheEnabled(true)
                .memCacheSize(100000)

                .zIndex(-9999);


        mtileOverlay = aMap.addTileOverlay(tileOverlayOptions);
        mtileOverlay.setZIndex(-9999);
        Log.e("\u5730\u56fe\u74e6\u7247\u7ea7\u522b", "" + mtileOverlay.getZIndex());
    }

    private TileOverlay mtileOverlay;

    @Override
    protected void onDestroy() {
        // Stops the map, EventBus delivery, the location client, AMapNavi callbacks and the audio
        // player.
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        mLocationClient.onDestroy();
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
        }

        if (Player != null) {
            Player.stop();
            Player.release();
            Player = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // The floating navigation button is shown only while a drive navigation runs.
        if (MyApplication.isNav) {
            nav_img.setVisibility(View.VISIBLE);
        } else {
            nav_img.setVisibility(View.GONE);
        }

        // Records that this screen is in front for the rest of the app.
        MyApplication.activity = "map";

        // Rebuilds an in-park trip that was left active in a new instance (nothing drawn yet),
        // unless setBack handled it (isStop is false). A GPS trip without a fix has no start.
        if (MyApplication.naving && isStop && mPolyline == null && MyApplication.me_location != null) {
            bottom_show.setVisibility(View.GONE);
            nav_linear.setVisibility(View.VISIBLE);
            start_nav.setVisibility(View.GONE);
            nav_algin.setVisibility(View.GONE);
            end_nav.setVisibility(View.VISIBLE);
            // The man icon marks the remembered position; the route is fetched again from there to
            // MyApplication.endLocation as "lng,lat" text.
            simulationMarker = aMap.addMarker(new MarkerOptions().position(MyApplication.me_location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_man)));
            simulationMarker.setClickable(false);
            getNav(MyApplication.me_location.longitude + "," + MyApplication.me_location.latitude, MyApplication.endLocation.longitude + "," + MyApplication.endLocation.latitude);
            // Simulation stays on so taps keep moving the position of the rebuilt trip.
            simulation = true;
            MyApplication.naving = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (Player != null) {
            // onStart resumes the clip paused here.
            Player.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    LatLng locationlatLng;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is success; anything else is only logged.
            if (aMapLocation.getErrorCode() == 0) {
                // locationlatLng serves the locate button and marker taps; location serves setNav.
                locationlatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMapLocation.getLocationType();
                aMapLocation.getLatitude();
                aMapLocation.getLongitude();
                aMapLocation.getAccuracy();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
                aMapLocation.getAddress();
                aMapLocation.getCountry();
                aMapLocation.getProvince();
                // The city of the latest fix is kept in city.
                city = aMapLocation.getCity();

                aMapLocation.getDistrict();
                aMapLocation.getStreet();
                aMapLocation.getStreetNum();
                aMapLocation.getCityCode();
                aMapLocation.getAdCode();

                location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Each fix may start the audio guide for the garden or area it lies in.
                checkBounds(location);

                if (isFirstLoc) {
                    isFirstLoc = false;

                    if (SHOW == 1) {
                        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                        SHOW = 0;

                    }

                    // Only the first successful fix is passed to the map's location layer.
                    mListener.onLocationChanged(aMapLocation);
                }
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this when its location layer is enabled in onCreate.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Plays a clip for a named place: an empty url gives a toast, the same name while a player
     * exists gives a toast, otherwise the old player is released and the new clip is played from a
     * local file when present, else streamed.
     */
    private void initPlayer(final String url, final String name) {
        if (url == null || "".equals(url)) {
            Toast.makeText(this, "\u6682\u65e0\u8bed\u97f3\u8bb2\u89e3", Toast.LENGTH_SHORT).show();
            return;
        }
        if (OLD_NAME.equals(name) && Player != null) {
            Toast.makeText(this, "\u5f53\u524d\u6b63\u5728\u64ad\u653e" + OLD_NAME, Toast.LENGTH_SHORT).show();
            return;
        }
        if (Player != null) {
            Player.release();
            Player = null;
        }

        Player = new MediaPlayer();
        try {

            // The local copy is "<name>.mp3" in the mp3 folder under the public downloads
            // directory, where dowm places its downloads.
            File folder = Environment.getExternalStoragePublicDirectory("/download/brarefen/mp3");
            File file = new File(folder.getPath() + "/" + name + ".mp3");
            if (file == null || !(file.exists())) {
                Player.setDataSource(url);

                // Streaming starts in the background; playback and the bar only appear in
                // onPrepared.
                Player.prepareAsync();
                Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        Player.start();
                        play.setVisibility(View.VISIBLE);
                        play_text.setText("\u6b63\u5728\u4e3a\u4f60\u8bb2\u89e3\"" + name + "\"");
                        OLD_NAME = name;
                    }
                });

                // The download part runs on a new thread so the click handler returns at once.
                new Thread() {
                    @Override
                    public void run() {
                        dowm(url, name);
                    }
                }.start();
            } else {
                Player.setDataSource(folder.getPath() + "/" + name + ".mp3");
                Player.prepareAsync();
                Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        Player.start();
                        play.setVisibility(View.VISIBLE);
                        play_text.setText("\u6b63\u5728\u4e3a\u4f60\u8bb2\u89e3\"" + name + "\"");
                        OLD_NAME = name;
                    }
                });
            }

            // On completion the name is cleared, so the same clip can be started again.
            Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    Log.d("tag", "\u64ad\u653e\u5b8c\u6bd5");
                    OLD_NAME = "";
                    play.setVisibility(View.GONE);
                }
            });


        } catch (IOException e) {
            // An IOException from setDataSource ends here with a toast.
            e.printStackTrace();
            Log.e("\u64ad\u653e\u5f02\u5e38", e.getMessage());
            Toast.makeText(this, "\u6682\u65e0\u8bed\u97f3\u8bb2\u89e3", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Corners of a bounds box, used by the "all" and close_moni cases.
        LatLng max;
        LatLng min;
        switch (view.getId()) {
            case R.id.play_voice:
                // Toggles the auto-play preference; commit writes it before checkBounds next reads
                // it.
                if (is_Play.getBoolean("is_Play", false)) {
                    is_Play.edit().putBoolean("is_Play", false).commit();
                    voice_img.setColorFilter(Color.parseColor("#FFC5C2C2"));
                } else {
                    is_Play.edit().putBoolean("is_Play", true).commit();
                    voice_img.setColorFilter(Color.parseColor("#0e9350"));
                }
                break;
            case R.id.nav_algin:
                // Re-plans to the last destination: drive overlays and the in-park points are
                // cleared before setNav builds new ones.
                cleanRouteOverlay();
                route.setVisibility(View.GONE);
                ruotLatlngs.clear();
                setNav(end_lat, end_lon);
                start_nav.setVisibility(View.VISIBLE);
                end_nav.setVisibility(View.GONE);
                break;
            case R.id.route_line_one:
                focuseRouteLine(true, false, false);
                break;
            case R.id.route_line_two:
                focuseRouteLine(false, true, false);
                break;
            case R.id.route_line_three:
                focuseRouteLine(false, false, true);
                break;
            case R.id.scan:
                // The scanner starts only when camera permission is already held; otherwise
                // permission is requested and the user taps again.
                int permission = ActivityCompat.checkSelfPermission(MapActivity.this, Manifest.permission.CAMERA);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    Intent in = new Intent(this, CaptureActivity.class);
                    // Request code 200 is the one onActivityResult handles.
                    startActivityForResult(in, 200);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 456);
                }
                break;
            case R.id.else_more:
                if (more.getVisibility() == View.GONE) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
                break;
            case R.id.back:
                // Both paths open the main screen; without a running drive navigation the
                // lingering route screen is also torn down through its static references.
                if (MyApplication.isNav) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    startActivity(new Intent(this, MainActivity.class));

                    if (RouteNaviActivity.routeActivity != null) {
                        RouteNaviActivity.mAMapNavi.destroy();
                        RouteNaviActivity.mAMapNaviView.onDestroy();
                        RouteNaviActivity.routeActivity.finish();
                    }
                }
                finish();
                break;
            case R.id.bottom_show:
                // Opening the panel hides the open info window and reserves 740 px at the bottom
                // of the map for it.
                if (MyApplication.oldMarker != null) {
                    MyApplication.oldMarker.hideInfoWindow();
                }
                bottom_show.setVisibility(View.GONE);
                hidden_linaer.setVisibility(View.VISIBLE);
                MapUtil.setMargins(mapView, 0, 0, 0, 740);
                View view2 = findViewById(R.id.buttun);
                view2.setAnimation(AnimationUtil.moveToViewLocation());
                bottom_hidden.setVisibility(View.VISIBLE);
                // The first opening loads the first category of typeList; a first category with id
                // "0" shows the spot list.
                if (first) {
                    setPlace(MyApplication.typeList.get(0).getPt_id());
                    search_linear.setVisibility(View.VISIBLE);
                    search_edit.setHint("\u8bf7\u8f93\u5165\u666f\u70b9\u540d\u79f0");
                }
                break;
            case R.id.bottom_hidden:
                bottom_show.setVisibility(View.VISIBLE);
                hidden_linaer.setVisibility(View.GONE);
                bottom_hidden.setVisibility(View.GONE);
                MapUtil.setMargins(mapView, 0, 0, 0, 0);

                View v = getWindow().peekDecorView();
                if (null != v) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            case R.id.all:
                try {
                    // map_bounds is "minLng,minLat;maxLng,maxLat"; the view is fitted to it with
                    // 50 px padding, and malformed text leaves the camera as it is.
                    String[] rang = MyApplication.info.getMap_bounds().split(";");
                    String[] min_str = rang[0].split(",");
                    String[] max_str = rang[1].split(",");
                    min = new LatLng(Double.valueOf(min_str[1]), Double.valueOf(min_str[0]));
                    max = new LatLng(Double.valueOf(max_str[1]), Double.valueOf(max_str[0]));
                    aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                    LatLngBounds bounds = new LatLngBounds.Builder().include(min).include(max).build();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

                } catch (Exception e) {
                }
                break;
            case R.id.start_nav:
                // The token is copied so that navigation can run under the token it started with.
                MyApplication.navToken = MyApplication.token;
                bottom_show.setVisibility(View.GONE);
                hidden_linaer.setVisibility(View.GONE);
                MapUtil.setMargins(mapView, 0, 0, 0, 0);
                bottom_hidden.setVisibility(View.GONE);

                View v2 = getWindow().peekDecorView();
                if (null != v2) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v2.getWindowToken(), 0);
                }
                route.setVisibility(View.GONE);
                // Example: navtype 1 with drive routes drawn opens the drive navigation first;
                // navtype 2 starts the in-park leg even with drive routes drawn, because the drive
                // leg starts later at the entrance through read_nav.
                if (routeOverlays.size() == 0 || navtype != 1) {
                    MyApplication.naving = true;
                    // In-park guidance starts: LocationService fixes begin and onEvent receives
                    // them.
                    startAlarm();
                    start_nav.setVisibility(View.GONE);
                    nav_algin.setVisibility(View.GONE);
                    end_nav.setVisibility(View.VISIBLE);
                } else {
                    bottom_show.setVisibility(View.VISIBLE);
                    hidden_linaer.setVisibility(View.GONE);
                    MapUtil.setMargins(mapView, 0, 0, 0, 0);
                    bottom_hidden.setVisibility(View.GONE);

                    // The drive navigation opens only once a route row has been focused.
                    if (routeID != -1) {
                        Intent intent = new Intent(MapActivity.this, RouteNaviActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        if (simulation) {
                            // The simulation choice is passed on as an extra.
                            intent.putExtra("simulation", "simulation");
                        }
                        MyApplication.from = "map";
                        startActivityForResult(intent, 300);
                    }
                    nav_linear.setVisibility(View.GONE);
                    cleanRouteOverlay();
                    String entrance = MyApplication.info.getSign_coordinate();
                    String[] rang = entrance.split(",");
                    min = new LatLng(Double.valueOf(rang[1]), Double.valueOf(rang[0]));

                    aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(min));

                    if (mPolyline != null) {
                        mPolyline.remove();
                        mPolyline = null;
                    }

                    // This screen closes after handing the trip to the drive navigation.
                    finish();
                }
                break;
            case R.id.end_nav:
                // Ends in-park guidance on request: state flags, the line, the position marker,
                // the alarm and the route points are all reset.
                MyApplication.navToken = null;
                bottom_show.setVisibility(View.VISIBLE);
                MyApplication.naving = false;
                if (mPolyline != null) {
                    mPolyline.remove();
                }
                if (simulationMarker != null) {
                    simulationMarker.destroy();
                    simulationMarker = null;
                    me_location = null;
                }
                stopAlarm();
                ruotLatlngs.clear();
                simulation = false;
                nav_linear.setVisibility(View.GONE);
                start_nav.setVisibility(View.VISIBLE);
                end_nav.setVisibility(View.GONE);
                moni.setImageResource(R.drawable.location);
                nav_algin.setVisibility(View.VISIBLE);
                // read_end null turns off the entrance handover in checkRout.
                read_end = null;
                break;
            case R.id.simulation:
                // Simulation can only be turned on while no drive routes are drawn; turning it off
                // ends any guidance as the end button does and also clears drive routes.
                if (!simulation) {
                    if (routeOverlays.size() == 0) {
                        moni.setImageResource(R.drawable.new_location);
                        simulation = true;
                        more.setVisibility(View.GONE);
                    } else {
                        ToastUtil.toast(this, "\u5f53\u524d\u6b63\u5728\u89c4\u5212\u8def\u7ebf\uff0c\u8bf7\u9000\u51fa\u540e\u5728\u5f00\u542f\u6a21\u62df\u5bfc\u822a");
                    }
                } else {
                    stopAlarm();
                    moni.setImageResource(R.drawable.location);
                    simulation = false;
                    MyApplication.naving = false;
                    MyApplication.navToken = null;
                    more.setVisibility(View.GONE);
                    if (mPolyline != null) {
                        mPolyline.remove();
                    }
                    if (simulationMarker != null) {
                        simulationMarker.destroy();
                        simulationMarker = null;
                        me_location = null;
                    }
                    nav_linear.setVisibility(View.GONE);
                    start_nav.setVisibility(View.VISIBLE);
                    nav_algin.setVisibility(View.VISIBLE);
                    end_nav.setVisibility(View.GONE);
                    route.setVisibility(View.GONE);
                    bottom_show.setVisibility(View.VISIBLE);
                    cleanRouteOverlay();
                }
                break;
            case R.id.img_index_location:
                // Centres on the last successful fix.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(locationlatLng));
                break;
            case R.id.play:
                if (Player != null) {
                    // Pause and resume keep the same player; the label and icon follow the state.
                    if (Player.isPlaying()) {
                        Player.pause();
                        play_text.setText("\u70b9\u51fb\u7ee7\u7eed\u8bb2\u89e3");
                        play_logo.setImageResource(R.drawable.pause);
                    } else {
                        Player.start();
                        play_text.setText("\u6b63\u5728\u4e3a\u4f60\u8bb2\u89e3\"" + OLD_NAME + "\"");
                        Glide.with(this).load(R.drawable.voice).into(play_logo);
                    }
                }
                break;
            case R.id.close_voice:
                // The player is released and nulled, so checkBounds may start a clip again.
                if (Player != null) {
                    Player.stop();
                    Player.release();
                    Player = null;
                    play.setVisibility(View.GONE);
                    OLD_NAME = "";
                }
                break;
            case R.id.close_moni:
                // Closes the trip. With drive routes drawn they are cleared and the view refits to
                // the area; otherwise EventBus delivery and the location alarm stop.
                MyApplication.navToken = null;
                bottom_show.setVisibility(View.VISIBLE);
                simulation = false;
                MyApplication.naving = false;

                if (routeOverlays.size() != 0) {
                    cleanRouteOverlay();
                    String zoom = MyApplication.info.getMap_bounds();
                    try {
                        String[] rang = zoom.split(";");
                        String[] min_str = rang[0].split(",");
                        String[] max_str = rang[1].split(",");
                        min = new LatLng(Double.valueOf(min_str[1]), Double.valueOf(min_str[0]));
                        max = new LatLng(Double.valueOf(max_str[1]), Double.valueOf(max_str[0]));
                        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                        LatLngBounds bounds = new LatLngBounds.Builder().include(min).include(max).build();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                    } catch (Exception e) {
                    }
                    cleanRouteOverlay();
                    route.setVisibility(View.GONE);
                } else {

                    EventBus.getDefault().unregister(this);
                    stopAlarm();
                    simulation = false;
                    start_nav.setVisibility(View.VISIBLE);
                    end_nav.setVisibility(View.GONE);
                }

                bottom_show.setVisibility(View.VISIBLE);
                moni.setImageResource(R.drawable.location);
                nav_linear.setVisibility(View.GONE);

                if (mPolyline != null) {
                    mPolyline.remove();
                    mPolyline = null;
                }

                if (simulationMarker != null) {
                    simulationMarker.destroy();
                    simulationMarker = null;
                    me_location = null;
                }
                // With read_end cleared, checkRout no longer checks for the entrance handover.
                read_end = null;
                break;
            default:
                break;
        }
    }


    /**
     * Handles the scanned QR code result.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results (request 200) are handled; the scanned text opens in
        // InfodetailActivity through MyApplication.url with an empty name.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra("codedContent");
            try {
                Uri uri = Uri.parse(content);
                Intent intent = new Intent(MapActivity.this, InfodetailActivity.class);
                MyApplication.name = "";
                MyApplication.url = String.valueOf(uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "\u65e0\u6548\u7f51\u5740", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Plans a trip to MyApplication.end_lat and end_lon. A destination inside the area starts a
     * simulated in-park trip from the entrance; one outside only centres the camera on the
     * entrance at zoom 16.
     */
    private void setBack() {
        if (MyApplication.end_lat != null && MyApplication.end_lon != null) {
            end_location = new LatLng(Double.valueOf(MyApplication.end_lat), Double.valueOf(MyApplication.end_lon));

            LatLng newlatLng = new LatLng(Double.valueOf(MyApplication.end_lat), Double.valueOf(MyApplication.end_lon));
            // The branch depends on MapUtil.polygonCon with the points in
            // MyApplication.latLngList, parsed from area_coords in getInfo.
            boolean is_me = MapUtil.polygonCon(aMap, MyApplication.latLngList, newlatLng);

            if (is_me) {

                String entrance = MyApplication.info.getSign_coordinate();
                String[] sign_coordinate = entrance.split(",");
                String elat_Lon = sign_coordinate[0] + "," + sign_coordinate[1];
                // The entrance becomes the simulated position, from which checkRout later
                // measures.
                MyApplication.me_location = new LatLng(Double.valueOf(sign_coordinate[1]), Double.valueOf(sign_coordinate[0]));
                String elat_Lon2 = MyApplication.end_lon + "," + MyApplication.end_lat;

                LatLngBounds bounds_qj = new LatLngBounds.Builder()
                        .include(new LatLng(Double.valueOf(sign_coordinate[1]), Double.valueOf(sign_coordinate[0])))
                        .include(newlatLng)
                        .build();
                // Frames the entrance and destination together with 50 px padding.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds_qj, 50));

                Log.e(logTag, "start:" + elat_Lon + "   end:" + elat_Lon2);

                // Start and end are both sent as "lng,lat" text.
                getNav(elat_Lon, elat_Lon2);
                nav_linear.setVisibility(View.VISIBLE);

                end_nav.setVisibility(View.VISIBLE);
                start_nav.setVisibility(View.GONE);
                nav_algin.setVisibility(View.GONE);
                bottom_show.setVisibility(View.GONE);

                // Simulation is on, so the user moves along the route by tapping the map.
                simulation = true;

                MyApplication.naving = true;

            } else {
                String entrance = MyApplication.info.getSign_coordinate();
                String[] lng = entrance.split(",");

                LatLng weizhi = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(weizhi));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Code 1000 is success in the search SDK; replies with stop false belong to a cleared
        // search and are ignored.
        if (rCode == 1000 && stop) {
            ArrayList<PoiItem> pois = result.getPois();

            // The category markers were already destroyed by the keystroke handler; only the list
            // object is emptied here.
            typeMarkList.clear();

            LatLngBounds.Builder bounds_qj = new LatLngBounds.Builder();

            if (pois.size() == 0) {
            } else {
                for (PoiItem poiItem : pois) {
                    Log.e("\u67e5\u8be2\u7ed3\u679c", poiItem.getTitle());

                    Marker marker = aMap.addMarker(new MarkerOptions().title("" + poiItem.getTitle())
                            .position(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.markers)));

                    bounds_qj.include(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));

                    // The POI row stores its location as "lat,lng", unlike the "lng,lat" server
                    // text; the tap handler below uses the marker position instead.
                    AddressInfo addressInfo = new AddressInfo(poiItem.getTitle(), poiItem.getLatLonPoint().getLatitude() + "," + poiItem.getLatLonPoint().getLongitude(), null);
                    this.result.add(addressInfo);
                    // POIs are appended after the local matches, so row i of result and POIMarker
                    // entry i are the same place.
                    POIMarker.add(marker);
                }
            }


            BottomListAdapterInfo adapterInfo = new BottomListAdapterInfo(MapActivity.this, this.result, new InfoInterface() {
                @Override
                public void textClick(int position, List<AddressInfo> list) {
                    bottom_show.setVisibility(View.VISIBLE);
                    hidden_linaer.setAnimation(AnimationUtils.loadAnimation(MapActivity.this,
                            R.anim.push_bottom_in));
                    hidden_linaer.setVisibility(View.GONE);
                    MapUtil.setMargins(mapView, 0, 0, 0, 0);
                    bottom_hidden.setVisibility(View.GONE);

                    // A local match without a location has a null marker slot and gets a toast.
                    if (POIMarker.get(position) == null) {
                        Toast.makeText(MapActivity.this, "\u8be5\u5730\u70b9\u5750\u6807\u51fa\u73b0\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u8fdb\u884c\u5904\u7406", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    LatLng weizhi = POIMarker.get(position).getPosition();
                    String minzoom = list.get(position).getMinzoom();
                    View v = getWindow().peekDecorView();
                    if (null != v) {
                        final InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    if (minzoom != null && !"".equals(minzoom)) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(Float.valueOf(minzoom)));
                    }

                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(weizhi));
                    POIMarker.get(position).showInfoWindow();
                    MyApplication.oldMarker = POIMarker.get(position);
                }
            });

            bottom_hidden_list.setAdapter(adapterInfo);

            LatLngBounds bounds1 = bounds_qj.build();
            // Frames only the POIs, with 200 px padding on one side.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds1, 0, 0, 200, 0));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Every tap pans to the marker; returning true replaces the map's default marker handling.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        // A marker exactly at the last fix gets no window.
        if (locationlatLng != null && marker.getPosition().latitude == locationlatLng.latitude && marker.getPosition().longitude == locationlatLng.longitude) {
            marker.hideInfoWindow();
            return true;
        }
        marker.showInfoWindow();
        MyApplication.oldMarker = marker;
        return true;
    }

    /**
     * The simulated position from the last map tap, or the last GPS fix of in-park guidance. It
     * is cleared together with the simulation marker.
     */
    LatLng me_location;

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap can start the audio guide for the tapped garden or area, even outside simulation.
        checkBounds(latLng);
        if (simulation) {
            MyApplication.me_location = latLng;
            if (simulationMarker != null) {
                // Only one position marker exists at a time.
                simulationMarker.destroy();
            }
            simulationMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_man)));
            simulationMarker.setClickable(false);
            me_location = latLng;

            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

            // A tapped position drives the route check only while in-park guidance runs.
            if (MyApplication.naving) {
                checkRout();
            }
        }
    }

    /**
     * A GPS fix from LocationService. While in-park guidance runs without simulation it is the
     * position, as a simulated tap is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LatLng latLng) {
        if (MyApplication.naving && !simulation) {
            MyApplication.me_location = latLng;
            me_location = latLng;
            checkRout();
        }
    }

    /**
     * Runs for each position (a simulated tap or a GPS fix) while in-park guidance is active. It
     * does one of three things: hands over at the entrance, re-plans after a deviation, or trims
     * the drawn line so that it starts at the current position.
     */
    private void checkRout() {
        // Nothing is checked until an in-park line has been drawn.
        if (mPolyline != null) {
            if (read_end != null) {
                // Destination is outside the area: the inner leg ends near the entrance
                Boolean content = MapUtil.polygonCon(aMap, MyApplication.latLngList, read_end);
                if (!content) {
                    String entrance = MyApplication.info.getSign_coordinate();
                    String[] lng = entrance.split(",");
                    LatLng weizhi = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));

                    // The distance is in metres: 35 m from the entrance completes the in-park leg
                    // and starts the drive leg; 45 m keeps guiding.
                    float lineDistance = AMapUtils.calculateLineDistance(weizhi, me_location);
                    if (lineDistance < 40) {
                        Toast.makeText(MapActivity.this, "\u5185\u90e8\u5bfc\u822a\u5b8c\u6210", Toast.LENGTH_SHORT).show();
                        read_nav();
                        return;
                    }
                }
            }
            // This is the nearest point on the drawn line. After a trim, that line starts at the
            // previous position.
            LatLng abspoint = mPolyline.getNearestLatLng(me_location);

            // A deviation beyond range plans again from the current position to end_location;
            // getNav then replaces the line.
            if (MapUtil.getLine(aMap, me_location, abspoint, ruotLatlngs) > range) {
                getNav(me_location.longitude + "," + me_location.latitude, end_location.longitude + "," + end_location.latitude);
                return;
            }
            // Only an exact vertex match trims the line; when abspoint equals none of the points,
            // the line stays as it is.
            for (int i = 0; i < ruotLatlngs.size(); i++) {
                if (ruotLatlngs.get(i).latitude == abspoint.latitude && ruotLatlngs.get(i).longitude == abspoint.longitude) {
                    // This counts the vertices from i up to but excluding the last. Example: 10
                    // points matched at i 8 give 1 and end the trip; at i 7 they give 2 and
                    // trimming goes on.
                    int size = ruotLatlngs.subList(i, ruotLatlngs.size() - 1).size();
                    if (size <= 1) {
                        end_nav();
                        return;
                    }
                    if (sublist != null) {
                        sublist.clear();
                    }
                    // sublist is a reused field. It is emptied, then rebuilt as the current
                    // position followed by vertices i+1 through the last.
                    sublist.add(me_location);
                    for (LatLng latLng : ruotLatlngs.subList(i + 1, ruotLatlngs.size())) {
                        sublist.add(latLng);
                    }
                    // Only the current position and the destination remain, so it counts as
                    // reached.
                    if (sublist.size() == 2) {
                        end_nav();
                        return;
                    }
                    addPolylineInPlayGround(sublist);
                    return;
                }
            }
        }
    }

    private void getInfo() {
        // Requests the area info; on success it chains every other data load and the whole map
        // setup.
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApplication.token);
        Log.e("url", AllHttp.GETINFO);
        OkhttpUtil.okHttpPost(AllHttp.GETINFO, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                dialog.dismiss();
                Toast.makeText(MapActivity.this, "" + e, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    dialog.dismiss();
                    Log.e("\u5f97\u5230\u503c", "" + response);
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // A missing errcode fails the unboxing, and the catch below ends the setup.
                    int errcode = jsonObject.getInteger("errcode");
                    if (errcode == 0) {
                        // The spot list is requested at once, in parallel with the parsing below.
                        getListinfo();
                        String da = jsonObject.getString("data");

                        // The payload is decoded by Des3Util and then passed through its utf step
                        // before parsing.
                        String data = Des3Util.decode(da);

                        if (data != null && !"".equals(data)) {
                            String data_info = Des3Util.utf(data);
                            Log.e(logTag, "\u666f\u533a" + data_info);

                            MyApplication.info = JSON.parseObject(data_info, ScenicInfo.class);
                            if (MyApplication.mode != 1) {
                                map_title.setText(MyApplication.info.getName() + "(\u6d4b\u8bd5)");
                            } else {
                                map_title.setText(MyApplication.info.getName());
                            }

                            cut_url = MyApplication.info.getCut_url();

                            version = MyApplication.info.getCut_version();
                            // The tile layer is added only when the area has a tile URL.
                            if (cut_url != null) {
                                useOMCMap(cut_url);
                            }

                            String limit = MyApplication.info.getPlanninglimit();

                            if (limit != null) {
                                try {
                                    // Example: "80" sets range to 80; "8.5" throws and range goes
                                    // back to 50.
                                    range = Integer.valueOf(limit);
                                } catch (Exception e) {
                                    range = 50;
                                }
                            }

                            String area_coords = MyApplication.info.getArea_coords();
                            // area_coords is "lng,lat;lng,lat;..."; the list is emptied first so
                            // that repeated loads do not stack points.
                            if (area_coords != null && !"".equals(area_coords)) {
                                MyApplication.latLngList.clear();
                                String[] regions = area_coords.split(";");
                                for (int i = 0; i < regions.length; i++) {
                                    String[] lng = regions[i].split(",");
                                    LatLng newlatLng = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
                                    MyApplication.latLngList.add(newlatLng);
                                }
                            }

                            String garden = MyApplication.info.getGarden();

                            if (garden != null && !"".equals(garden)) {
                                MyApplication.gardenList.clear();
                                // The old list object is emptied before the field points to the
                                // parsed one.
                                MyApplication.gardenList = JSON.parseArray(MyApplication.info.getGarden(), Garden.class);
                                Log.e(logTag, "\u56ed\u533a" + JSON.toJSONString(MyApplication.gardenList));
                            }

                            // setInfoWin needs the info and the garden list parsed above; an
                            // exception in it skips the category grid below.
                            setInfoWin();

                            String place_type = MyApplication.info.getPlace_type();

                            if (place_type != null && !"".equals(place_type)) {
                                MyApplication.typeList.clear();
                                MyApplication.typeList = JSON.parseArray(MyApplication.info.getPlace_type(), PlaceType.class);
                                setBottom_Grid();
                                Log.e(logTag, "\u5e95\u90e8\u7c7b\u578b\u663e\u793a" + JSON.toJSONString(MyApplication.typeList));
                            }


                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "" + e.getMessage());
                }
            }
        });
    }

    /**
     * Installs the info window adapter with its four actions, then the entrance marker, the camera
     * box and the garden markers.
     */
    private void setInfoWin() {
        adapter = new InfoWinAdapter(MapActivity.this, MyApplication.info.getName(), new ClickInterface() {
            @Override
            public void voiceClick(String url, String name) {
                // Starts the clip for the tapped place and closes its window.
                initPlayer(url, name);
                if (MyApplication.oldMarker != null) {
                    MyApplication.oldMarker.hideInfoWindow();
                }
            }

            @Override
            public void photoClick(String url, String name) {
                // InfodetailActivity reads the page from MyApplication.name and url.
                if (url != null && !"".equals(url)) {
                    Log.e(logTag, "\u70b9\u51fb\u56fe\u6587\u94fe\u63a5" + url);
                    Intent intent = new Intent(MapActivity.this, InfodetailActivity.class);
                    MyApplication.name = name;
                    MyApplication.url = url;
                    startActivity(intent);
                } else {
                    Toast.makeText(MapActivity.this, "\u6682\u65e0\u56fe\u6587", Toast.LENGTH_SHORT).show();
                }

                if (MyApplication.oldMarker != null) {
                    MyApplication.oldMarker.hideInfoWindow();
                }
            }

            @Override
            public void navClick(final Double lat, final Double lon) {
                // Kept as text for setBack and for the rest of the app.
                MyApplication.end_lat = String.valueOf(lat);
                MyApplication.end_lon = String.valueOf(lon);

                hidden_linaer.setVisibility(View.GONE);
                MapUtil.setMargins(mapView, 0, 0, 0, 0);
                bottom_hidden.setVisibility(View.GONE);

                route.setVisibility(View.GONE);
                cleanRouteOverlay();
                end_location = new LatLng(lat, lon);
                if (MyApplication.isNav) {
                    // The same destination as the running drive navigation just brings that screen
                    // back.
                    if (end_location.equals(MyApplication.endLocation)) {
                        Intent intent = new Intent(MapActivity.this, RouteNaviActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
                        builder.setTitle("\u63d0\u793a");
                        builder.setMessage("\u5f53\u524d\u6b63\u5728\u5bfc\u822a\uff0c\u662f\u5426\u7ed3\u675f\u5f53\u524d\u5bfc\u822a\uff1f");
                        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Confirming ends the drive navigation, takes a fresh AMapNavi
                                // with this activity as listener, and plans again; agin makes
                                // onCalculateRouteSuccess run setNav a second time.
                                if (RouteNaviActivity.routeActivity != null) {
                                    RouteNaviActivity.mAMapNavi.destroy();
                                    RouteNaviActivity.mAMapNaviView.onDestroy();
                                    RouteNaviActivity.routeActivity.finish();
                                    mAMapNavi = AMapNavi.getInstance(MapActivity.this);
                                    mAMapNavi.addAMapNaviListener(MapActivity.this);
                                }

                                agin = true;
                                nav_img.setVisibility(View.GONE);
                                MyApplication.endLocation = end_location;
                                start_nav.setVisibility(View.VISIBLE);
                                nav_algin.setVisibility(View.VISIBLE);
                                end_nav.setVisibility(View.GONE);
                                setNav(lat, lon);

                                if (MyApplication.oldMarker != null) {
                                    MyApplication.oldMarker.hideInfoWindow();
                                }
                            }
                        });
                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else if (MyApplication.naving) {
                    // In-park guidance to the same destination only shows a toast; another one
                    // asks for confirmation and then plans with setNav.
                    if (end_location.equals(MyApplication.endLocation)) {
                        ToastUtil.toast(MapActivity.this, "\u5f53\u524d\u6b63\u5728\u5bfc\u822a");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
                        builder.setTitle("\u63d0\u793a");
                        builder.setMessage("\u5f53\u524d\u6b63\u5728\u5bfc\u822a\uff0c\u662f\u5426\u7ed3\u675f\u5f53\u524d\u5bfc\u822a\uff1f");
                        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                setNav(lat, lon);
                            }
                        });
                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    // With no trip running, the destination is stored and the start and re-plan
                    // buttons appear before planning.
                    MyApplication.endLocation = end_location;
                    bottom_show.setVisibility(View.GONE);
                    nav_linear.setVisibility(View.VISIBLE);
                    start_nav.setVisibility(View.VISIBLE);
                    nav_algin.setVisibility(View.VISIBLE);
                    end_nav.setVisibility(View.GONE);
                    setNav(lat, lon);
                }

                if (MyApplication.oldMarker != null) {
                    MyApplication.oldMarker.hideInfoWindow();
                }
            }

            @Override
            public void finishClick() {
                if (MyApplication.oldMarker != null) {
                    MyApplication.oldMarker.hideInfoWindow();
                }
            }
        });
        // From now on every marker's window comes from this adapter.
        aMap.setInfoWindowAdapter(adapter);


        String entrance = MyApplication.info.getSign_coordinate();
        Log.e("sign_coordinate", "" + entrance);
        String[] lng = entrance.split(",");
        // sign_coordinate is "lng,lat"; the entrance is stored for the POI search bound and the
        // camera resets.
        this.entrance = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]))).title(MyApplication.info.getName()).snippet(MyApplication.info.getVideo()));
        // Like the other markers, the entrance carries the name as title, the audio url as snippet
        // and the detail page url as its object.
        marker.setObject(MyApplication.info.getInfodetail_url());
        setMarkerIcon(marker, MyApplication.info.getSign_image(), MyApplication.info.getName());

        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
        // map_bounds is parsed without a guard; bad text throws into getInfo's catch and skips the
        // gardens and the category grid.
        String rang = MyApplication.info.getMap_bounds();
        String[] rang_lng = rang.split(";");

        String[] min_str = rang_lng[0].split(",");
        String[] max_str = rang_lng[1].split(",");
        LatLng min = new LatLng(Double.valueOf(min_str[1]), Double.valueOf(min_str[0]));
        LatLng max = new LatLng(Double.valueOf(max_str[1]), Double.valueOf(max_str[0]));

        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(min)
                .include(max)
                .build();
        // Fits the area box with 50 px padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));


        markerList.clear();
        for (Garden garden : MyApplication.gardenList) {


            String location = garden.getLocation();
            if (location == null || "".equals(location)) {
                markerList.add(null);
                continue;
            }
            String[] lat = location.split(",");

            Marker infoMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.valueOf(lat[1]), Double.valueOf(lat[0]))).title(garden.getGarden_name()).snippet(garden.getVideo()));

            infoMarker.setObject(garden.getInfodetail_url());
            setMarkerIcon(infoMarker, garden.getIcon(), garden.getGarden_name());
            // markerList holds null for gardens without a location, so it stays index-aligned
            // with gardenList.
            markerList.add(infoMarker);
            // Visibility by zoom is set here at creation, since onCameraChangeFinish only runs
            // after the camera moves. Without a minzoom the marker shows.
            String minzoom = garden.getMinzoom();
            if (minzoom != null && !"".equals(minzoom) && aMap.getCameraPosition().zoom < Double.valueOf(minzoom)) {
                infoMarker.setVisible(false);
            } else {
                infoMarker.setVisible(true);
            }
        }
    }

    /**
     * Requests the spot list, replaces MyApplication.infoList and draws one marker per spot; every
     * spot must have a "lng,lat" location.
     */
    private void getListinfo() {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApplication.token);
        OkhttpUtil.okHttpPost(AllHttp.GETLIST, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                dialog.dismiss();
                Log.e(logTag, "" + e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    int errcode = jsonObject.getInteger("errcode");
                    if (errcode == 0) {
                        String da = jsonObject.getString("data");

                        String data = Des3Util.decode(da);

                        Log.e(logTag, "\u8fde\u63a5\u666f\u533a\u5217\u8868\u63a5\u53e3\u6210\u529f" + data);
                        MyApplication.infoList.clear();
                        // A reply whose text is the quoted empty string "\"\"" counts as no spots,
                        // leaving infoList empty.
                        if (data != null && !"".equals(data) && !"\"\"".equals(data)) {
                            JSONArray jsonArray = JSON.parseArray(data);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                MyApplication.infoList.add(JSON.parseObject(jsonArray.get(i).toString(), Place.class));
                            }
                            Log.e(logTag, "\u5f97\u5230list\u6761\u6570" + MyApplication.infoList.size());
                        }

                        placemarkerList.clear();
                        for (Place place : MyApplication.infoList) {

                            String[] lng = place.getLocation().split(",");

                            Marker marker = aMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0])))
                                    .title(place.getName())
                                    .snippet(place.getVideo()));

                            marker.setObject(place.getInfodetail_url());
                            setMarkerIcon(marker, place.getScenic_icon(), place.getName());
                            // Appending in infoList order keeps placemarkerList aligned with it.
                            placemarkerList.add(marker);

                        }

                        // Visibility is set once here at creation, since onCameraChangeFinish only
                        // runs after the camera moves.
                        float currentzoom = aMap.getCameraPosition().zoom;

                        try {
                            if (MyApplication.infoList != null && MyApplication.infoList.size() != 0) {
                                for (int i = 0; i < MyApplication.infoList.size(); i++) {
                                    if (MyApplication.infoList.get(i).getMinzoom() == null || "".equals(MyApplication.infoList.get(i).getMinzoom())) {
                                        continue;
                                    }
                                    if (currentzoom < Double.valueOf(MyApplication.infoList.get(i).getMinzoom())) {
                                        placemarkerList.get(i).setVisible(false);
                                    } else {
                                        placemarkerList.get(i).setVisible(true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("\u666f\u70b9icon\u663e\u793a\u63a7\u5236", "" + e.getMessage());
                        }

                    }
                } catch (Exception e) {
                    Log.e(logTag, "" + e);
                }
            }
        });
    }

    /**
     * Requests one category's places; the request data is the JSON {"pt_id": id} encoded by
     * Des3Util.
     */
    private void getPlace(final String id) {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApplication.token);
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("pt_id", id);
        params.put("data", Des3Util.encode(JSONObject.toJSONString(parmas)));
        OkhttpUtil.okHttpPost(AllHttp.GETPLACE, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                dialog.dismiss();
                Log.e(logTag, "\u83b7\u53d6\u5730\u5740\u5931\u8d25" + e);
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                JSONObject jsonObject = JSONObject.parseObject(response);
                int errcode = jsonObject.getInteger("errcode");
                if (errcode == 0) {
                    try {
                        String da = jsonObject.getString("data");

                        String data = Des3Util.decode(da);
                        Log.e(logTag, "id\uff1a" + id + "\u503c\uff1a" + data);

                        // An empty or quoted-empty reply leaves the category with no places.
                        if (data != null && !"\"\"".equals(data) && !data.isEmpty() && data.length() > 0 && !"".equals(data)) {
                            String trueData = Des3Util.utf(data);
                            JSONArray jsonArray = JSON.parseArray(trueData);

                            MyApplication.addressInfoList.clear();

                            if (jsonArray.size() != 0) {
                                // An empty array leaves the list cleared instead of parsing it.
                                MyApplication.addressInfoList = JSON.parseArray(jsonArray.toJSONString(), AddressInfo.class);
                            }
                        } else {
                            MyApplication.addressInfoList.clear();
                        }
                        // The cache holds JSON text of the list for setPlace; commit writes it
                        // synchronously.
                        String addressList = JSON.toJSONString(MyApplication.addressInfoList == null ? "" : MyApplication.addressInfoList);
                        type.edit().putString("type" + id, addressList).commit();

                    } catch (Exception e) {
                        Log.e(logTag, ":" + e);
                    }
                }
            }
        });
    }

    /**
     * Shows one category: id "0" shows the spot list; any other id replaces the category markers
     * with the cached places and fits the camera to them with 100 px padding.
     */
    private void setPlace(String id) {
        isclick = true;
        first = false;
        if (id.equals("0")) {
            setInfo();
            return;
        }
        for (Marker marker : typeMarkList) {
            if (marker != null) {
                marker.destroy();
            }
        }
        typeMarkList.clear();
        // Without a cached entry the default "[]" gives an empty list.
        String list = type.getString("type" + id, "[]");

        MyApplication.addressInfoList.clear();
        MyApplication.addressInfoList = JSON.parseArray(list, AddressInfo.class);


        adapterInfo = new BottomListAdapterInfo(MapActivity.this, MyApplication.addressInfoList, infoInterface);
        bottom_hidden_list.setAdapter(adapterInfo);

        LatLngBounds.Builder bounds_qj = new LatLngBounds.Builder();
        for (AddressInfo addressInfo : MyApplication.addressInfoList) {

            Marker marker = addPlaceMarker(addressInfo);
            // A place without a location gets a null slot so that indexes still match the list.
            typeMarkList.add(marker);
            if (marker == null) {
                continue;
            }
            bounds_qj.include(marker.getPosition());
        }
        LatLngBounds bounds1 = bounds_qj.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds1, 100));
    }

    /**
     * Draws a place's marker, with its page and icon, or returns null when it has no location.
     */
    private Marker addPlaceMarker(AddressInfo addressInfo) {
        String lc = addressInfo.getLocation();
        if (lc == null || "".equals(lc)) {
            return null;
        }
        // Locations are "lng,lat", so index 1 is the latitude.
        String[] lng = lc.split(",");
        LatLng newlatLng = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
        Marker marker = aMap.addMarker(new MarkerOptions().position(newlatLng).title(addressInfo.getName()));
        marker.setObject(addressInfo.getInfodetail_url());
        setMarkerIcon(marker, addressInfo.getMap_icon(), addressInfo.getName());
        return marker;
    }

    /**
     * Shows the unfiltered spot list and fits the camera to every spot.
     */
    private void setInfo() {
        BottomListAdapter adapter = new BottomListAdapter(this, MyApplication.infoList, voiceInterface);
        bottom_hidden_list.setAdapter(adapter);
        setBottom_list();
    }

    private void showAll() {
        // Draws the places of the "type0" cache entry with an 80 by 80 px default icon, which
        // setMarkerIcon later replaces.
        String list = type.getString("type0", "[]");
        allAddressInfoList = JSON.parseArray(list, AddressInfo.class);

        for (AddressInfo addressInfo : allAddressInfoList) {


            String lc = addressInfo.getLocation();
            if (lc == null || "".equals(lc)) {
                // The first place without a location ends the loop. allAddressInfoMarkList stays
                // index-aligned with allAddressInfoList up to that point.
                break;
            }

            String[] lng = lc.split(",");

            LatLng newlatLng = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));


            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.type_marks);

            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(MapUtil.setImgSize(bitmap, 80, 80));

            Marker marker = aMap.addMarker(new MarkerOptions().position(newlatLng).title(addressInfo.getName()).icon(bitmapDescriptor));
            marker.setObject(addressInfo.getInfodetail_url());

            setMarkerIcon(marker, addressInfo.getMap_icon(), addressInfo.getName());

            allAddressInfoMarkList.add(marker);
        }
    }

    /**
     * Fetches an in-park route between two "lng,lat" points; a reply with data starts
     * LocationService fixes and redraws the line.
     */
    private void getNav(String start, String end) {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApplication.token);
        Map<String, Object> data = new HashMap<>();
        data.put("start_location", start);
        Log.e(logTag, "start_location" + start);
        data.put("end_location", end);
        Log.e(logTag, "end_location" + end);
        data.put("cgid", 0);
        // cgid and force are sent as 0.
        data.put("force", 0);

        params.put("data", Des3Util.encode(JSONObject.toJSONString(data)));
        OkhttpUtil.okHttpPost(AllHttp.LINEDATA, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                dialog.dismiss();
                ToastUtil.toast(MapActivity.this, "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25 \uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                Log.e(logTag, "\u5bfc\u822a\u6570\u636e \u94fe\u63a5\u5931\u8d25" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject = JSONObject.parseObject(response);
                Integer errcode = jsonObject.getInteger("errcode");
                if (errcode == 0) {
                    String da = jsonObject.getString("data");

                    // The payload is decoded by Des3Util and then passed through its utf step
                    // before parsing.
                    String data = Des3Util.utf(Des3Util.decode(da));

                    if (data != null && !"".equals(data)) {

                        JSONArray jsonArray = JSON.parseArray(data);
                        // Guidance fixes start before the line is drawn, so onEvent may arrive as
                        // soon as the line exists.
                        startAlarm();
                        MyApplication.routList = JSON.parseArray(jsonArray.toJSONString(), Rout.class);
                        ruotLatlngs.clear();
                        // The old route points are replaced, not extended.
                        ruotLatlngs.addAll(readLatLngs(MyApplication.routList));
                        addPolylineInPlayGround(ruotLatlngs);
                    }
                } else if (errcode == 3) {
                    ToastUtil.toast(MapActivity.this, "\u8fde\u63a5\u7b56\u5212\u670d\u52a1\u5668\u5931\u8d25");
                } else {
                    ToastUtil.toast(MapActivity.this, "\u7b56\u5212\u5931\u8d25");
                }
            }
        });
    }

    /**
     * Draws the in-park route as a textured polyline.
     */
    private void addPolylineInPlayGround(List<LatLng> list) {
        // Only one in-park line exists at a time.
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }

        Log.e("\u5212\u7ebf\u7684list\u96c6\u5408", "" + list.toString());

        // A line of fewer than three points measures from its first point.
        AMapUtils.calculateLineDistance(list.get(Math.max(0, list.size() - 3)), MyApplication.endLocation);

        // Z index 1000 draws the line above the drive route overlays at 1, with the same 60 px
        // width.
        mPolyline = aMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.unknown)).addAll(list)
                .zIndex(1000)
                .width(60));

        // The line is framed with 200 px padding only when no drive routes are drawn; otherwise
        // drawRoutes has already framed the drive route.
        if (routeOverlays.size() == 0) {
            List<LatLng> points = mPolyline.getPoints();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latlng : points) {
                boundsBuilder.include(latlng);
            }
            LatLngBounds bounds = boundsBuilder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        }
    }

    /**
     * Joins every segment's "lng,lat;lng,lat" path into one list in order. Example: paths
     * "1,2;3,4" and "5,6" give LatLng(2,1), LatLng(4,3), LatLng(6,5).
     */
    private List<LatLng> readLatLngs(List<Rout> list) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (int j = 0; j < list.size(); j++) {

            String path = list.get(j).getPath();
            String[] paths = path.split(";");
            for (int i = 0; i < paths.length; i++) {
                String[] latLongString = paths[i].split(",");
                points.add(new LatLng(Double.parseDouble(latLongString[1]),
                        Double.parseDouble(latLongString[0])));
            }
        }
        return points;
    }

    /**
     * Scratch list for checkRout's trimmed line, emptied and refilled on each trim.
     */
    List<LatLng> sublist = new ArrayList<>();

    int i = 0;
    /**
     * Final destination set by setNav; checkRout uses it for the entrance handover, and ending a
     * trip clears it.
     */
    LatLng read_end = null;

    public void startAlarm() {
        // GPS fixes from LocationService during in-park guidance arrive in onEvent, until
        // close_moni unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, LocationService.class);

        // Request code 0 and the same intent identify this alarm, so stopAlarm can look up the
        // same PendingIntent.
        PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
        // Cancelling before rescheduling leaves one schedule that restarts now, however often this
        // is called.
        am.cancel(pi);

        // LocationService is started about once a second, waking the device if needed.
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                1 * 1000,
                pi);
    }

    /**
     * Stops the location alarm and removes the in-park line and points; it leaves naving and
     * EventBus registration to the caller, and onEvent ignores fixes once naving is false.
     */
    public void stopAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, LocationService.class);

        // FLAG_NO_CREATE returns null when no alarm was scheduled, so nothing is cancelled then.
        PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            am.cancel(pi);
        }

        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        ruotLatlngs.clear();
        // Restarts the activity's own fixes.
        mLocationClient.startLocation();
        i = 0;

    }

    /**
     * Arrival at the end of the in-park route: every guidance state is reset as the end button
     * does, and a toast reports completion.
     */
    private void end_nav() {
        MyApplication.navToken = null;
        read_end = null;
        nav_linear.setVisibility(View.GONE);
        nav_algin.setVisibility(View.VISIBLE);
        end_nav.setVisibility(View.GONE);
        bottom_show.setVisibility(View.VISIBLE);
        start_nav.setVisibility(View.VISIBLE);
        if (mPolyline != null) {
            mPolyline.remove();
        }
        if (simulationMarker != null) {
            simulationMarker.destroy();
            simulationMarker = null;
            me_location = null;
        }
        stopAlarm();
        ruotLatlngs.clear();
        moni.setImageResource(R.drawable.location);
        simulation = false;
        MyApplication.naving = false;
        Toast.makeText(this, "\u5bfc\u822a\u5b8c\u6210", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handover at the entrance: the in-park line and position marker go, the drive navigation
     * opens with the simulation flag, and drive overlays are cleared here.
     */
    private void read_nav() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        if (simulationMarker != null) {
            simulationMarker.destroy();
            simulationMarker = null;
            me_location = null;
        }
        Intent intent = new Intent(MapActivity.this, RouteNaviActivity.class);
        MyApplication.from = "map";
        if (simulation) {
            intent.putExtra("simulation", "simulation");
        }
        startActivity(intent);
        nav_linear.setVisibility(View.GONE);
        cleanRouteOverlay();
        simulation = false;

    }


    /**
     * Back behaves like the back button: open the main screen, tear down the route screen when no
     * drive navigation runs, finish, and consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MyApplication.isNav) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));

                if (RouteNaviActivity.routeActivity != null) {
                    RouteNaviActivity.mAMapNavi.destroy();
                    RouteNaviActivity.mAMapNaviView.onDestroy();
                    RouteNaviActivity.routeActivity.finish();
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Splits a trip by where each end lies. Both inside: in-park route only. Both outside: drive
     * route only. Start inside and end outside: in-park route to the entrance, then a drive route
     * from it. Start outside and end inside: drive route to the entrance, then the in-park route
     * from it.
     */
    private void setNav(Double lat, Double lon) {
        end_lat = lat;
        end_lon = lon;
        read_end = new LatLng(lat, lon);
        if (simulation) {
            String entrance = MyApplication.info.getSign_coordinate();
            String[] lng = entrance.split(",");

            // In simulation the start is the last tapped position, so planning waits for a tap.
            if (me_location == null) {
                Toast.makeText(MapActivity.this, "\u8bf7\u70b9\u51fb\u5730\u56fe\u6a21\u62df\u8d77\u70b9", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean me_Location = MapUtil.polygonCon(aMap, MyApplication.latLngList, me_location);
            // end_location must already hold the destination; navClick and setBack set it before
            // calling.
            boolean end_Location = MapUtil.polygonCon(aMap, MyApplication.latLngList, end_location);

            if (me_Location && end_Location) {
                getNav(me_location.longitude + "," + me_location.latitude, end_location.longitude + "," + end_location.latitude);
            } else if (!me_Location && !end_Location) {
                initNavi(new NaviLatLng(me_location.latitude, me_location.longitude), new NaviLatLng(read_end.latitude, read_end.longitude));
            } else if (me_Location && !end_Location) {
                navtype = 2;
                end_location = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
                // end_location is moved to the entrance, so the in-park leg ends there.
                getNav(me_location.longitude + "," + me_location.latitude, lng[0] + "," + lng[1]);

                // Exact Double equality: a destination that is the entrance itself needs no drive
                // leg.
                if (Double.valueOf(lng[1]).equals(end_lat) && Double.valueOf(lng[0]).equals(end_lon)) {
                    return;
                }
                initNavi(new NaviLatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0])), new NaviLatLng(end_lat, end_lon));
                nav_linear.setVisibility(View.VISIBLE);
                start_nav.setVisibility(View.VISIBLE);
            } else if (!me_Location && end_Location) {
                navtype = 1;
                // Both legs are requested at once, each reply arriving in its own callback.
                initNavi(new NaviLatLng(me_location.latitude, me_location.longitude), new NaviLatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0])));
                getNav(Double.valueOf(lng[0]) + "," + Double.valueOf(lng[1]), end_lon + "," + end_lat);
                // Without an earlier position, the entrance stands as the in-park start.
                if (MyApplication.me_location == null) {
                    MyApplication.me_location = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
                }
            }
        } else {
            if (end_lat != null && end_lon != null) {
                // Outside simulation the start is the last GPS fix in location.
                Boolean is_me = MapUtil.polygonCon(aMap, MyApplication.latLngList, location);
                if (is_me) {
                    navtype = 2;
                    Boolean content = MapUtil.polygonCon(aMap, MyApplication.latLngList, read_end);
                    if (content) {
                        Log.e(logTag, "\u8d77\u70b9\u5728\uff0c\u7ec8\u70b9\u5728");
                        getNav(location.longitude + "," + location.latitude, end_lon + "," + end_lat);
                    } else {
                        Log.e(logTag, "\u8d77\u70b9\u5728\uff0c\u7ec8\u70b9\u4e0d\u5728");
                        String entrance = MyApplication.info.getSign_coordinate();
                        String[] sign_coordinate = entrance.split(",");

                        // The destination lies outside, so the in-park route only goes as far as
                        // the entrance, and the drive leg starts there, as in simulation.
                        end_location = new LatLng(Double.valueOf(sign_coordinate[1]), Double.valueOf(sign_coordinate[0]));
                        // Both points are sent as "lng,lat" text.
                        getNav(location.longitude + "," + location.latitude, sign_coordinate[0] + "," + sign_coordinate[1]);
                        if (Double.valueOf(sign_coordinate[1]).equals(end_lat) && Double.valueOf(sign_coordinate[0]).equals(end_lon)) {
                            return;
                        }
                        initNavi(new NaviLatLng(Double.valueOf(sign_coordinate[1]), Double.valueOf(sign_coordinate[0])), new NaviLatLng(end_lat, end_lon));
                        nav_linear.setVisibility(View.VISIBLE);
                        start_nav.setVisibility(View.VISIBLE);
                    }
                } else {
                    String entrance = MyApplication.info.getSign_coordinate();
                    String[] lng = entrance.split(",");

                    LatLng newlatLng = new LatLng(end_lat, end_lon);

                    Boolean is_end = MapUtil.polygonCon(aMap, MyApplication.latLngList, newlatLng);

                    if (is_end) {
                        Log.e(logTag, "\u8d77\u70b9\u4e0d\u5728\uff0c\u7ec8\u70b9\u5728");
                        navtype = 1;
                        // The drive leg ends at the entrance, where the in-park leg begins.
                        initNavi(new NaviLatLng(location.latitude, location.longitude), new NaviLatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0])));
                        if (MyApplication.me_location == null) {
                            MyApplication.me_location = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
                        }
                        getNav(Double.valueOf(lng[0]) + "," + Double.valueOf(lng[1]), end_lon + "," + end_lat);

                    } else {
                        Log.e(logTag, "\u8d77\u70b9\u4e0d\u5728\uff0c\u7ec8\u70b9\u4e0d\u5728");
                        navtype = 1;
                        // Both ends lie outside, so only a drive route is planned.
                        initNavi(new NaviLatLng(location.latitude, location.longitude), new NaviLatLng(end_lat, end_lon));
                    }
                }
            } else {
                // Without a stored destination there is nothing to plan.
                Toast.makeText(MapActivity.this, "\u8def\u7ebf\u89c4\u5212\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u76ee\u7684\u5730", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Prepares a download request for the audio file; the request is not enqueued here
    private void dowm(String url, String name) {
        // Storage permission is requested first; the request itself does not wait for the answer.
        try {
            int permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(true);
        // The MIME type comes from the url's extension; ".mp3" gives "audio/mpeg".
        request.setMimeType(MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(url)
                )
        );
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // The destination is the same folder and name that initPlayer looks for before streaming.
        request.setDestinationInExternalPublicDir("/download/brarefen/mp3", name + ".mp3");
        down_url = Environment.getExternalStoragePublicDirectory("/download/brarefen/mp3/").getPath() + "/" + name + ".mp3";
        down_name = name;
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

    }


    /**
     * Starts the audio guide when the position lies inside a garden or the scenic area.
     *
     * @param location position to check
     */
    private void checkBounds(LatLng location) {
        // Nothing happens unless auto-play is on.
        if (!is_Play.getBoolean("is_Play", false)) {
            return;
        }
        List<LatLng> latLngList = new ArrayList<>();
        if (MyApplication.gardenList != null) {
            for (Garden garden : MyApplication.gardenList) {
                // garden_scope is "lng,lat;..."; the point list is reused and emptied for each
                // garden.
                String scope = garden.getGarden_scope();
                String[] regions = scope.split(";");
                latLngList.clear();
                for (int j = 0; j < regions.length; j++) {
                    String[] lng = regions[j].split(",");
                    LatLng newlatLng = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
                    latLngList.add(newlatLng);
                }
                Boolean content = MapUtil.polygonCon(aMap, latLngList, location);
                // The first garden containing the point wins and ends the check; a running player
                // is not replaced. Example: a point inside a garden and the area plays the
                // garden's clip.
                if (content) {
                    if (Player == null) {
                        initPlayer(garden.getVideo(), garden.getGarden_name());
                    }
                    return;
                }
            }
        }
        // The area as a whole is checked only when no garden contains the point.
        if (MyApplication.info != null) {
            String area_coords = MyApplication.info.getArea_coords();
            if (area_coords != null && !"".equals(area_coords)) {
                String[] regions = area_coords.split(";");
                latLngList.clear();
                for (int i = 0; i < regions.length; i++) {
                    String[] lng = regions[i].split(",");
                    LatLng newlatLng = new LatLng(Double.valueOf(lng[1]), Double.valueOf(lng[0]));
                    latLngList.add(newlatLng);
                }
                Boolean content = MapUtil.polygonCon(aMap, latLngList, location);
                if (content) {
                    if (Player == null) {
                        initPlayer(MyApplication.info.getVideo(), MyApplication.info.getName());
                    }
                }
            }
        }


    }

    /**
     * Plans a drive route between two points with AMapNavi; results arrive in
     * onCalculateRouteSuccess or onCalculateRouteFailure.
     */
    private void initNavi(NaviLatLng start, NaviLatLng end) {
        dialogs.show();
        // The lists are emptied so that each plan has one start and one end.
        startList.clear();
        endList.clear();
        startList.add(start);
        endList.add(end);
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.addAMapNaviListener(this);
        calculateDriveRoute();
    }

    private void calculateDriveRoute() {
        try {
            // The last flag asks for several routes, which is what can fill up to three route
            // rows; on an exception the previous flag value is kept.
            strategyFlag = mAMapNavi.strategyConvert(false, false, false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // wayList is never filled here, so routes have no waypoints.
        mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategyFlag);
    }

    private List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> wayList = new ArrayList<NaviLatLng>();

    int strategyFlag = 0;


    /**
     * The AMapNavi callbacks from here on are part of the listener interface and do nothing on
     * this screen.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    /**
     * This screen's route results are handled in the int[] overloads above.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    /**
     * Downloads one tile into the cache off the main thread; the params are the tile URL and the
     * cache file name.
     */
    class Task extends AsyncTask<String, Integer, Void> {


        @Override
        protected Void doInBackground(String... params) {
            GetImageInputStream(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    // Lets the navigation button be dragged within the screen; a tap (moved < 10 px) still counts as a click
    private View.OnTouchListener navImgTouch = new View.OnTouchListener() {
        int lastX, lastY;
        int x, y;
        boolean dragged = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Screen size in pixels bounds the drag.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            final int screenWidth = dm.widthPixels;
            final int screenHeight = dm.heightPixels;
            int action = event.getAction();
            switch (action) {
                // Both the start point of the gesture and the last position are recorded.
                case MotionEvent.ACTION_DOWN:
                    dragged = false;
                    lastX = (int) event.getRawX();
                    x = lastX;
                    lastY = (int) event.getRawY();
                    y = lastY;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:

                    // Example: a move of 6 px and 4 px counts as a tap; 15 px on either axis
                    // counts as a drag.
                    if (Math.abs(event.getRawX() - x) < 10 && Math.abs(event.getRawY() - y) < 10) {
                        dragged = false;
                    } else {
                        dragged = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    // The move is the change since the last event, not since the gesture began.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;

                    // Each edge is clamped and the opposite edge is recomputed from the view size.
                    // Example: left -20 becomes 0 and right becomes the view width.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }

                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - v.getWidth();
                    }

                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - v.getHeight();
                    }
                    // layout moves the view directly without changing its layout parameters.
                    v.layout(left, top, right, bottom);

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    v.postInvalidate();

                    break;
                default:
                    break;
            }
            // Returning false lets the click listener handle a tap. Returning true consumes the
            // event after a drag. ACTION_DOWN resets it, so ACTION_DOWN and ACTION_MOVE return
            // false.
            return dragged;
        }
    };
}
