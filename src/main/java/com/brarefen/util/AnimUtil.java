/*
 * Holds one shared set of page-transition and effect animations. The XML transitions are loaded
 * from resources, and a blinking alpha animation and two slide translations are built in code. The
 * constructor creates every instance in one pass from the given context. The getters hand out
 * those same Animation objects, so all callers share them, and a setter replaces an instance for
 * every later caller. getInstance builds the set lazily on its first call.
 */
package com.brarefen.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.brarefen.app.R;

public class AnimUtil {
    /**
     * The lazily created shared instance; it stays null until the first getInstance call.
     */
    private static AnimUtil animUtil;//定义一个单例
    private Animation backEnterAnim, backExitAnim,//第三方窗体返回语翻页动画
            mHiddenAction, mShowAction, recordAnim,//扫描录像动画
            leftEnterAnim, leftExitAnim,//左翻页动画
            bottomEnterAnim, bottomExitAnim,//下翻页动画
            rightEnterAnim, rightExitAnim,//右翻页动画
            rotateExitAnim;//旋转动画

    /**
     * 单例数据
     * 动画的公共类
     */
    public static AnimUtil getInstance(Context context) {
        // Not synchronized, and only the first call's context is used; later contexts are ignored
        // once the instance exists.
        if (animUtil == null)
            animUtil = new AnimUtil(context);
        return animUtil;
    }

    /**
     * The constructor is public, so calling it directly creates a separate set of animations
     * outside the shared instance.
     */
    public AnimUtil(Context context) {
        /**XML动画*/
        //第三方窗体返回语翻页动画
        backEnterAnim = AnimationUtils.loadAnimation(context, R.anim.uptodown_enter);
        backExitAnim = AnimationUtils.loadAnimation(context, R.anim.uptodown_exit);
        //下翻页动画
        bottomEnterAnim = AnimationUtils.loadAnimation(context, R.anim.downtoup_enter);
        bottomExitAnim = AnimationUtils.loadAnimation(context, R.anim.downtoup_exit);
        //左翻页动画
        leftEnterAnim = AnimationUtils.loadAnimation(context, R.anim.left_enter);
        leftExitAnim = AnimationUtils.loadAnimation(context, R.anim.left_exit);
        //右翻页动画
        rightEnterAnim = AnimationUtils.loadAnimation(context, R.anim.right_enter);
        rightExitAnim = AnimationUtils.loadAnimation(context, R.anim.right_exit);
        //旋转动画
        rotateExitAnim = AnimationUtils.loadAnimation(context, R.anim.scan_rotate);
        //录制动画
        recordAnim = new AlphaAnimation(1.0f, 0.0f);
        // Fades from fully opaque to transparent over 500 ms.
        recordAnim.setDuration(500);
        recordAnim.setInterpolator(new LinearInterpolator());
        recordAnim.setRepeatCount(Animation.INFINITE);    //重复次数
        // Infinite repeats with REVERSE mode give a steady pulse: 1→0 in 500 ms, then 0→1 in 500
        // ms, a full blink every second until the animation is cancelled.
        recordAnim.setRepeatMode(Animation.REVERSE);    //反方向执行

        /**TranslateAnimation动画*/
        //向上滑出（隐藏）
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        // The Y delta runs from 0 to -1.0 of the view's own height, so the view slides up by
        // exactly its height in 300 ms.
        mHiddenAction.setDuration(300);
        //从上方滑入（显示）
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The mirror of the hide slide: it starts one full height above and ends in place, also
        // over 300 ms.
        mShowAction.setDuration(300);
    }

    /**
     * Each getter returns the shared instance rather than a copy, so two views started with the
     * same animation share its timing state.
     */
    public Animation getBackEnterAnim() {
        return backEnterAnim;
    }

    public Animation getmHiddenAction() {
        return mHiddenAction;
    }

    /**
     * Replaces the hide animation for every holder of the singleton, not just the caller.
     */
    public void setmHiddenAction(Animation mHiddenAction) {
        this.mHiddenAction = mHiddenAction;
    }

    public Animation getmShowAction() {
        return mShowAction;
    }

    /**
     * Like the hide setter, this changes the show animation seen by all later callers.
     */
    public void setmShowAction(Animation mShowAction) {
        this.mShowAction = mShowAction;
    }

    public Animation getBackExitAnim() {
        return backExitAnim;
    }

    public Animation getBottomEnterAnim() {
        return bottomEnterAnim;
    }

    public Animation getBottomExitAnim() {
        return bottomExitAnim;
    }

    public Animation getLeftEnterAnim() {
        return leftEnterAnim;
    }

    public Animation getLeftExitAnim() {
        return leftExitAnim;
    }

    public Animation getRightEnterAnim() {
        return rightEnterAnim;
    }

    public Animation getRightExitAnim() {
        return rightExitAnim;
    }

    public Animation getRotateExitAnim() {
        return rotateExitAnim;
    }

    public Animation getRecordAnim() {
        return recordAnim;
    }
}
