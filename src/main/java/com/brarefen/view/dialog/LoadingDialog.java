/*
 * Shows the loading layout in a dialog that Back cannot dismiss, so the code that shows it must
 * also call dismiss.
 */
package com.brarefen.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.brarefen.app.R;

/**
 * 加载中对话框。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
