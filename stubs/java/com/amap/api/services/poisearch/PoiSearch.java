/* Stand-in for the AMap search SDK (a server, not served here): searches its own small POI table (restaurants and
   hotels near the stand-in server's scenic area) by keyword, type and distance from the bound's centre, and
   answers on the main thread with rCode 1000. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {
    // name, type, latitude, longitude
    private static final String[][] TABLE = {
            {"\u7530\u56ed\u519c\u5bb6\u4e50", "\u9910\u996e\u670d\u52a1", "28.2075", "113.0512"},
            {"\u7530\u56ed\u5c0f\u9986", "\u9910\u996e\u670d\u52a1", "28.2210", "113.0701"},
            {"\u6e58\u5473\u9762\u9986", "\u9910\u996e\u670d\u52a1", "28.1902", "113.0285"},
            {"\u7530\u56ed\u6c11\u5bbf", "\u4f4f\u5bbf\u670d\u52a1", "28.2120", "113.0455"},
            {"\u6e56\u7554\u9152\u5e97", "\u4f4f\u5bbf\u670d\u52a1", "28.1985", "113.0630"},
            {"\u7530\u56ed\u8d85\u5e02", "\u8d2d\u7269\u670d\u52a1", "28.2060", "113.0490"},
            {"\u7530\u56ed\u8fdc\u90ca\u996d\u5e84", "\u9910\u996e\u670d\u52a1", "28.3500", "113.2000"},
    };

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword, types, city;
        int pageSize = 20, pageNum = 1;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Matches the fixed table without any network call and ignores the query's city. A row passes
     * only if its name contains the keyword and its type equals one of the '|'-separated types,
     * while the real search matches on the server over all its data.
     */
    public void searchPOIAsyn() {
        List<String> types = Arrays.asList(query.types.split("\\|"));
        final ArrayList<PoiItem> found = new ArrayList<>();
        int skip = (query.pageNum - 1) * query.pageSize;
        for (String[] row : TABLE) {
            LatLonPoint point = new LatLonPoint(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
            if (!row[0].contains(query.keyword) || !types.contains(row[1])) {
                continue;
            }
            if (bound != null && AMapUtils.calculateLineDistance(new LatLng(point.getLatitude(), point.getLongitude()),
                    new LatLng(bound.center.getLatitude(), bound.center.getLongitude())) > bound.radius) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (found.size() < query.pageSize) {
                found.add(new PoiItem(row[0], point));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(found), 1000);
            }
        });
    }
}
