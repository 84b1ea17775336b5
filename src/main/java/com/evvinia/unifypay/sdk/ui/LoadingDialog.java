package com.evvinia.unifypay.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.evvinia.unifypay.sdk.R;

/**
 * Shown while the SDK waits on the server; Evvinia.dismissProgress closes it.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        setMessage(activity.getString(R.string.tlsdk_loading));
        setCancelable(false);
    }
}
