/*
 * Shows a toast from any thread. show checks the context and the text, then builds a task that
 * makes the toast and moves it to the middle when asked. The task runs at once on the main thread,
 * or is posted to the main thread from anywhere else.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.calbedor.plugin.usedcarhome.UCAppUtil;

/**
 * Short toasts on the plug-in's application context (set by UCAppUtil.init). Nothing is shown
 * before init or for an empty message. A call off the main thread is posted to it.
 */
public final class UCToastUtil {

    public static void show(String msg) {
        show(msg, false);
    }

    /**
     * The same toast, placed in the middle of the screen.
     */
    public static void showCenter(String msg) {
        show(msg, true);
    }

    private static void show(final String msg, final boolean center) {
        final Context context = UCAppUtil.getAppContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // Toasts have to be made on a looper thread; comparing the loopers runs the task directly
        // when the call is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // When posted, the toast appears later, after this method has returned.
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
