/*
 * Gathers static helpers: error-level logging behind a flag, short toasts, and parsing of "jscmd"
 * command URLs into a method name and parameters. It also has a blank-string test and conversion
 * of a bitmap to square JPEG bytes. The URL helpers work together: isAppMethod detects a command,
 * isHaveParm checks for the ":&" parameter separator, and getMothed cuts out the method name
 * between the two.
 */
package com.brarefen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class ToastUtil {
    private static String TAG = "LogTag";
    /**
     * show logs only while this is true; nothing in this class changes it.
     */
    private static boolean isAgree = true;

    public static void show(String msg) {
        if (isAgree) Log.e(TAG, msg);
    }

    /**
     * Toast消息提示
     */
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断是否为APP自定义Method事件
     */
    public static boolean isAppMethod(String url) {
        // Matches "jscmd" anywhere in the URL, not only as a prefix.
        return url.indexOf("jscmd") != -1;
    }

    /**
     * 判断Method事件携带的参数是否为空
     */
    public static boolean isHaveParm(String str) {
        return str.indexOf(":&") != -1;
    }

    /**
     * 获取Method事件
     */
    public static String getMothed(String url) {
        if (isHaveParm(url)) {
            return url.substring(url.indexOf("jscmd") + 6, url.indexOf(":&"));
        } else {
            return url.substring(url.indexOf("jscmd") + 6, url.length());
        }
    }

    /**
     * 判断指定的字符串是否为空
     */
    public static boolean isEmpty(String param) {
        // Null, empty and whitespace-only strings all count as empty.
        return (param == null || param.trim().length() <= 0);
    }

    /**
     * 解析参数
     */
    private Map<String, String> getParamsMap(String str, String jsCmd) {
        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
        if (str.contains(jsCmd)) {
            // The +1 skips the separator after the command name; parameters are then split on
            // ":&".
            String parms = str.substring(str.indexOf(jsCmd) + jsCmd.length() + 1);
            for (String obj : parms.split(":&")) {
                if (obj.toLowerCase().startsWith("data=")) {
                    // Prefixing ":&" lets a leading data= match too, and the +5 lands just after
                    // "data=". The value is the whole rest of the string in its original case, so
                    // "data=x:&y" gives "x:&y".
                    arrayMap.put("data", parms.substring((":&" + parms.toLowerCase()).indexOf(":&data=") + 5));
                } else {
                    // Only the part between the first and second "=" is kept, a missing value
                    // becomes "", keys are lowercased and repeated keys overwrite earlier ones.
                    String[] sub = obj.split("=");
                    String str1 = "";
                    if (sub.length > 1)
                        str1 = sub[1];
                    arrayMap.put(sub[0].toLowerCase(), str1);
                }
            }
        }
        return arrayMap;
    }

    /**
     * 把Bitmap转Byte
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int startx = 0;
        int starty = 0;

        //取图片较短的边长，截取左上角的正方形
        int width = bmp.getHeight() > bmp.getWidth() ? bmp.getWidth() : bmp.getHeight();
        int height = bmp.getHeight() > bmp.getWidth() ? bmp.getWidth() : bmp.getHeight();
        // RGB_565 has no alpha channel, so transparent pixels lose their transparency in the JPEG.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        float factor = 1;
        // With factor 1 the source rectangle equals the destination size, so pixels are copied
        // unscaled.
        canvas.drawBitmap(bmp, new Rect(startx, starty, (int) (startx + width / factor), (int) (starty + height / factor)), new Rect(0, 0, width, height), null);
        // After recycling, the caller's bitmap must not be drawn or read again.
        if (needRecycle) bmp.recycle();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 gives the least JPEG compression loss.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);//压缩为JPEG
        // Recycles only the temporary square bitmap; the bytes are already in the stream.
        bitmap.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            startx = (int) (bmp.getHeight() * 0.05f);
            starty = (int) (bmp.getHeight() * 0.25f);
            width = (int) (bmp.getHeight() * 1f * 0.9f);
            height = (int) (bmp.getHeight() * 1f * 0.5f);
        }
        return result;
    }
}
