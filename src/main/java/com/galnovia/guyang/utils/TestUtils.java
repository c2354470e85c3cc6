/*
 * In debug mode, posts a delayed success callback to simulate data arriving, and returns whether
 * it did so, so callers can skip a real request.
 */
package com.galnovia.guyang.utils;

import android.os.Handler;

// 测试工具类(调试模式下模拟数据回调)
public class TestUtils {
	private static final long TIME = 2000L;

	public static boolean getData(final TestUtils.CallBack back){
		return getData(TIME, back);
	}

	public static boolean getData(long time, final TestUtils.CallBack back){
		if(C.set.IS_DEBUG_MODE){
			// The Handler binds to the calling thread's Looper, so getData must be called on a
			// thread that has one, such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			
				@Override
				public void run() {
				    if(back!=null) {
				    	back.success();
				    }			
				}
			}, time); // 延迟time毫秒，接口回调
		}
		return C.set.IS_DEBUG_MODE;
	}
	
	public interface CallBack{
		public void success();
	}
}
