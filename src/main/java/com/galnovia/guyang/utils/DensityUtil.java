package com.galnovia.guyang.utils;

import android.content.Context;
import android.util.TypedValue;

import com.galnovia.guyang.application.VtoBankApplication;

/**
 * 尺寸单位转换工具
 */
public class DensityUtil {

	/**
	 * dip转px（使用应用的屏幕密度）
	 */
	public static int dip2px(float dpValue) {
		return Utils.dip2px(VtoBankApplication.getInstance(), dpValue);
	}

	/**
	 * px转dip
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * sp转px
	 */
	public static int sp2px(Context context, float spValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
