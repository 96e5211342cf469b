package com.brarefen.app;

import android.app.Activity;

/**
 * MainActivity 的父类。
 */
public class BaseActivity extends Activity {
}
