package com.norlatra.utils;

import android.content.Context;
import android.widget.Toast;

import com.norlatra.R;

public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** The message acted on is no longer in its folder. */
    public static void showNoCurrentMessageToast(Context context) {
        show(context, context.getString(R.string.toast_msg_no_longer_exist_in_folder));
    }
}
