package com.common.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    /** Shows msg on the main thread, for a long or short time. */
    public void showToast(Context context, String msg, boolean longDuration) {
        // Posting lets any thread call this. Even on the main thread the toast shows only after
        // work already queued there.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }
}
