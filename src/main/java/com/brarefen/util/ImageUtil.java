/*
 * Small bitmap helpers that crop an image to a circle inside an ImageView, flatten it onto white,
 * or decode a drawable resource.
 */
package com.brarefen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * 图片处理：圆形图片、白底、资源转Bitmap。
 */
public class ImageUtil {

    /**
     * 把图片裁成圆形显示在控件上（导航小球）
     */
    public static void roundedImage(Bitmap bitmap, ImageView imageView) {
        // The circle fits the shorter side. For example, a 200x120 bitmap gives a 120x120 output
        // with radius 60. The circle is cut from the source's top-left square because the shader
        // is not offset.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only matters past the source edge, and the circle never reaches it, since size is
        // at most the width and the height.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        imageView.setImageBitmap(output);
    }

    /**
     * 给图片加白色底色
     */
    public static Bitmap addWhite(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // White is painted first so transparent pixels of the source end up white instead of
        // clear.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return output;
    }

    /**
     * 资源图片转Bitmap
     */
    public static Bitmap draToBit(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
