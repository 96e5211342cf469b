/*
 * Turns the system's close-dialogs broadcast into a Home-key callback. start registers the
 * receiver and stop unregisters it, so callers pair them, for example in onStart and onStop.
 * Calling stop without a matching start throws, because Android rejects unregistering a receiver
 * it does not know.
 */
package com.brarefen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键：系统关闭对话框广播的reason为homekey时回调。
 */
public class HomeKeyListener {
    private final Context context;
    private OnHomeKeyPressListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other reason is ignored, and nothing fires while no listener is set.
            if ("homekey".equals(intent.getStringExtra("reason")) && listener != null) {
                listener.onHomeKeyPress();
            }
        }
    };

    public HomeKeyListener(Context context) {
        this.context = context;
    }

    public interface OnHomeKeyPressListener {
        void onHomeKeyPress();
    }

    public void setOnHomeKeyPressListener(OnHomeKeyPressListener listener) {
        this.listener = listener;
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }
}
