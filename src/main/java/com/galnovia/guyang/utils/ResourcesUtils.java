/*
 * Static resource lookups for code that has no Context at hand: most methods resolve through the
 * application instance's context, while the color and drawable overloads taking an Activity pick
 * the themed API on newer Android versions. The name-based methods turn a resource name into its
 * generated id at runtime through getIdentifier in this app's package.
 */
package com.galnovia.guyang.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.galnovia.guyang.application.VtoBankApplication;

/**
 * 类描述：获取资源类
 */
@SuppressLint("NewApi")
public class ResourcesUtils {

    public static float getSp(int id) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        // The dimension is converted to whole pixels, so the result is a pixel count rather than
        // an sp value.
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        // Uses the unthemed getColor overload at every API level.
        return context.getResources().getColor(id);
    }

    //按系统版本选择获取颜色的方法
    public static int getColor(android.app.Activity activity, int id) {
        int color=-1;
        // API 23 and up resolve theme attributes through the activity theme; older versions use
        // the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color= activity.getResources().getColor(id,activity.getTheme());
        }else{
            color=activity.getResources().getColor(id);
        }
        return color;
    }

    public static Drawable getDrawable(android.app.Activity activity, int id) {
        Drawable drawable=null;
        // Theme.getDrawable exists from API 21; earlier versions fall back to
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// >=5.0
            drawable= activity.getTheme().getDrawable(id);
        }else{
            drawable=activity.getResources().getDrawable(id);
        }
        return drawable;
    }

    public static int getMipmapId(String name) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        // Returns 0 when no mipmap of that name exists, e.g. a misspelled icon name; the same
        // holds for each getIdentifier lookup below.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getLayoutId(String name) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(String name) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(String name) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStyleId(String name) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getId(String name) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getColorId(String name) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
    public static int getArrayId(String name) {
        Context context = VtoBankApplication.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }
}
