package com.brarefen;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brarefen.app.MyApplication;
import com.brarefen.app.R;
import com.brarefen.view.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTest {
    MapActivity map;
    AMap aMap;

    @Before
    public void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        MyApplication.token = StandInServer.token();
        map = Robolectric.buildActivity(MapActivity.class).setup().get();
        aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        waitFor(() -> MyApplication.typeList.size() == 4 && !MyApplication.infoList.isEmpty()
                && app.getSharedPreferences("type", 0).contains("type3"));
    }

    @Test
    public void loadsTheArea() {
        assertEquals("田园示范景区", ((TextView) map.findViewById(R.id.map_title)).getText().toString());
        List<String> titles = new ArrayList<>();
        for (Marker m : aMap.getMapScreenMarkers()) {
            titles.add(m.getTitle());
        }
        System.out.println(titles + " zoom " + aMap.getCameraPosition().zoom);
        assertTrue(titles.contains("荷花园"));
        assertTrue(titles.contains("观景台"));
        assertEquals(4, ((GridView) map.findViewById(R.id.hidden_grid)).getAdapter().getCount());
    }
}
