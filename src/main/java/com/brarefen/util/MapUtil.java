/*
 * Static helpers for the map screen. They change margins, scale bitmaps, render a view into a
 * bitmap for marker icons, test whether a point lies in a polygon, and give a straight-line
 * distance.
 */
package com.brarefen.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 地图相关工具：边距、图片缩放、控件转图片、区域判断、偏离距离。
 */
public class MapUtil {

    public static void setMargins(View view, int l, int t, int r, int b) {
        // Only views whose layout params support margins are changed; any other view is left as it
        // is, with no error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    public static Bitmap setImgSize(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 测量、布局并把控件画成图片（地图标记的图标）
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets a view with no parent take its natural size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Clamped to at least 1x1 because createBitmap rejects zero sizes, which an empty view
        // would produce.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 点是否在多边形内（射线法）
     */
    public static boolean polygonCon(AMap aMap, List<LatLng> polygon, LatLng point) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            // Counts the edges crossed by a ray running east from the point. An edge counts only
            // when it straddles the point's latitude, so the division never meets equal latitudes.
            // An odd count means inside.
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * 当前位置到路线最近点的距离（米）
     */
    public static float getLine(AMap aMap, LatLng position, LatLng nearest, List<LatLng> route) {
        return AMapUtils.calculateLineDistance(position, nearest);
    }
}
