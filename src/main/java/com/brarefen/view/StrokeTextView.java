/*
 * Draws the text twice: first a 4 px white outline from the view's own layout, then the normal
 * fill on top through super.onDraw.
 */
package com.brarefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带白色描边的文字，地图标记上的名称在任何底色上都看得清。
 */
public class StrokeTextView extends TextView {

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            canvas.save();
            // These offsets match where TextView draws its layout, so the outline lines up with
            // the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            // Reset to FILL because super.onDraw draws with this same paint.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
