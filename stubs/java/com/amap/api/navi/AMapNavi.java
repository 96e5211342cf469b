/* Stand-in for the AMap navigation SDK (not served here): plans drive routes as straight and detour lines between
   the points (length from the distance, time at a driving speed), and runs GPS or emulated navigation on the
   selected route, answering its listeners on the main thread. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    private static final int MULTIPLE_ROUTES = 10;
    private static final double SPEED = 40 / 3.6; // m/s
    private static final long EMULATED_TRIP_MS = 3000;
    private static AMapNavi instance;
    private static int nextId = 12;
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int selected = -1;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only the multiple-route flag counts in this stub; the AMap SDK also folds the avoid and
     * prefer flags into the strategy.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return multipleRoute ? MULTIPLE_ROUTES : 0;
    }

    /**
     * The waypoints are ignored here, while the AMap SDK routes through them.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> ways, int strategy) {
        if (from == null || to == null || from.isEmpty() || to.isEmpty()) {
            post(new Call() {
                public void on(AMapNaviListener l) {
                    l.onCalculateRouteFailure(3);
                }
            });
            return false;
        }
        NaviLatLng s = from.get(0), e = to.get(to.size() - 1);
        String[] labels = {"推荐", "备选一", "备选二"};
        double[] detours = {0, 0.15, -0.15};
        paths = new HashMap<>();
        final int[] ids = new int[strategy == MULTIPLE_ROUTES ? 3 : 1];
        for (int i = 0; i < ids.length; i++) {
            // The route bends out by a share of its length, to one side or the other.
            double dLat = e.getLatitude() - s.getLatitude(), dLon = e.getLongitude() - s.getLongitude();
            NaviLatLng mid = new NaviLatLng(s.getLatitude() + dLat / 2 - dLon * detours[i],
                    s.getLongitude() + dLon / 2 + dLat * detours[i]);
            List<NaviLatLng> coords = Arrays.asList(s, mid, e);
            int length = (int) (distance(s, mid) + distance(mid, e));
            ids[i] = nextId++;
            paths.put(ids[i], new AMapNaviPath(coords, length, (int) (length / SPEED), labels[i]));
        }
        selected = ids[0];
        post(new Call() {
            public void on(AMapNaviListener l) {
                l.onCalculateRouteSuccess(ids);
            }
        });
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) {
            return false;
        }
        selected = id;
        return true;
    }

    public boolean startNavi(final int type) {
        if (!paths.containsKey(selected)) {
            return false;
        }
        post(new Call() {
            public void on(AMapNaviListener l) {
                l.onStartNavi(type);
            }
        });
        // An emulated trip sends no position updates and simply ends three seconds later, while
        // the AMap SDK drives the route and reports progress; GPS navigation here only announces
        // its start.
        if (type == NaviType.EMULATOR) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener l : new ArrayList<>(listeners)) {
                        l.onArriveDestination();
                        l.onEndEmulatorNavi();
                    }
                }
            }, EMULATED_TRIP_MS);
        }
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    private interface Call {
        void on(AMapNaviListener listener);
    }

    private void post(final Call call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    call.on(l);
                }
            }
        });
    }
}
