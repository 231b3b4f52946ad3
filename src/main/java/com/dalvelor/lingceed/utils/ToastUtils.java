package com.dalvelor.lingceed.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts; a null context (a detached fragment, no live activity) shows nothing. */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        // The application context is used so a queued toast doesn't hold on to an activity.
        Context app = context.getApplicationContext();
        Toast.makeText(app != null ? app : context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }
}
