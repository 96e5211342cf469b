/*
 * Shows one floating overlay view at the right edge of the screen, centred vertically, through the
 * system WindowManager. Static fields hold the window manager, the view and the isShown flag, so
 * only one overlay exists at a time. showPopupWindow adds the view and hidePopupWindow removes it.
 * Clicking the view's label opens RouteNaviActivity.
 */
package com.brarefen.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brarefen.app.R;
import com.brarefen.view.RouteNaviActivity;

import org.xutils.common.util.LogUtil;

public class WindowUtils {
    /**
     * Shared state read by both show and hide; public, so other code can see whether the overlay
     * is up.
     */
    public static Boolean isShown = false;

    private static final String LOG_TAG = "WindowUtils";
    private static Context mContext;
    private static WindowManager mWindowManager;
    private static View mView;

    /**
     * show popupWindow
     *
     * @param context current context
     */
    public static void showPopupWindow(final Context context) {
        // While the overlay is up, further show calls do nothing.
        if (isShown) {
            LogUtil.i("return cause already shown");
            return;
        }
        isShown = true;
        LogUtil.i("showPopupWindow");

        // get the application context
        mContext = context.getApplicationContext();

        // get the window manager
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Inflates with the caller's context, which the click handler also keeps to start the
        // activity.
        mView = setUpView(context);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay window type needs API 26 or later and the draw-over-other-apps permission,
        // or addView fails.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Touches outside the view's bounds pass to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        mWindowManager.addView(mView, params);
        LogUtil.i("add view");
    }

    /**
     * 隐藏PopupWindow
     *
     */
    public static void hidePopupWindow() {
        LogUtil.i("hide " + isShown + ", " + mView);

        // Removes only when a view is actually up, so repeated hide calls do nothing.
        if (isShown && (null != mView)) {
            LogUtil.i("hidePopupWindow");

            mWindowManager.removeView(mView);
            // Clearing the view and the flag lets the next show call add a fresh overlay.
            mView = null;
            isShown = false;
        }
    }

    /**
     * 初始化PopupWindow布局
     */
    private static View setUpView(final Context context) {
        LogUtil.i("setUp view");

        // With a null root, the layout's own root params are dropped and the WindowManager params
        // set in show apply.
        View layout = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
        final ImageView logView = layout.findViewById(R.id.nav_img);

        // The cast assumes the drawable is a bitmap; any other drawable type throws
        // ClassCastException.
        Bitmap bitmap_img = ((BitmapDrawable) layout.getResources().getDrawable(R.drawable.brarefen_title)).getBitmap();
        ImageUtil.roundedImage(bitmap_img, logView);

        layout.findViewById(R.id.largeLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No FLAG_ACTIVITY_NEW_TASK is added, so the context given to show should be an
                // Activity for this start to succeed.
                Intent intent = new Intent(context, RouteNaviActivity.class);
                context.startActivity(intent);
            }
        });
        return layout;
    }

}
