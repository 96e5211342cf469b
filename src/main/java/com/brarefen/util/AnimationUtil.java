/*
 * Builds a 300 ms slide that starts one full view height below the view and ends at its laid-out
 * place.
 */
package com.brarefen.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部面板的滑入动画。
 */
public class AnimationUtil {

    /**
     * 从下方滑到原位置
     */
    public static Animation moveToViewLocation() {
        // Y runs from 1.0 to 0.0 of the view's own height, while X stays at 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        return animation;
    }
}
