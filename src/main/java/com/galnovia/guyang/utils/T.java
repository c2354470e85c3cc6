/*
 * Shows toast messages through one shared Toast that every show overload reuses, so a new message
 * replaces the text and duration of the visible toast instead of queueing another. The shared
 * toast is built from the application context on first use, and the context argument of these
 * overloads is not used. showMsg works on its own: it builds a new centered toast with its own
 * styled TextView on each call. testShow shows a message only when C.set.IS_DEBUG_MODE is true.
 */
package com.galnovia.guyang.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.application.VtoBankApplication;

/**
 * Toast消息框的工具类
 */
public class T {

    /**
     * Throwing here stops instantiation even when the private constructor is reached through
     * reflection.
     */
    private T() {
        /**
         * 防止此类被实例化
         */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Created lazily in show and reused afterwards; it stays null until the first message.
     */
    private static Toast mToast;

    /** 是否显示 */
    private static boolean isShow = true;

    /**
     * 调试显示
     *
     * @param context
     * @param text
     */
    public static void testShow(Context context, CharSequence text) {
        if (C.set.IS_DEBUG_MODE) { // 只有调试的时候可以显示toast
            // Debug messages use the long duration and get a "测试:" prefix.
            showLong(context, "测试:" + text);
        }
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (isShow) {
            if (mToast == null) {
                Context mContext = VtoBankApplication.getInstance();
                mToast = Toast.makeText(mContext, text, duration);
            } else {
                mToast.setText(text);
                mToast.setDuration(duration);
            }
            mToast.show();
        }
    }


    public static void show(Context context, int text, int duration) {
        if (isShow) {
            if (mToast == null) {
                Context mContext = VtoBankApplication.getInstance();
                mToast = Toast.makeText(mContext, text, duration);
            } else {
                // The int is treated as a string resource id, both here and in makeText.
                mToast.setText(text);
                mToast.setDuration(duration);
            }
            mToast.show();
        }
    }

    public static void showMsg(Context context, String msg) {
        TextView textView = new TextView(context);

        textView.setText(msg);
        textView.setTextSize(18f);
        textView.setTextColor(Color.WHITE);
        // Width and height are in pixels, while the text size of 18 set above is in scaled pixels.
        textView.setWidth(600);
        textView.setHeight(80);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.BLACK);
        textView.setAlpha(0.6F);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
