/*
 * Base for service helpers: holds a required Context, an HttpServ built from it, a null-tolerant
 * callback helper, and a way to close the context when it is an Activity.
 */
package com.galnovia.guyang.serv;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.galnovia.guyang.http.HttpServ;

public class BaseServ {
	protected Context mContext;
	protected HttpServ mHttpServ;
	
	public BaseServ(Context context) {
		mContext = context;
		// Checked before HttpServ is built, so a null context fails at once with
		// UnsupportedOperationException.
		if(mContext == null){
			throw new UnsupportedOperationException("上下文不能为空");
		}
		mHttpServ = new HttpServ(mContext);
	}
	
	protected <E> void setReceiveValue(ValueCallback<E> back,E value){
		if(back != null){
			back.onReceiveValue(value);
		}
	}

	public void finish() {
		if(mContext instanceof Activity){
			((Activity)mContext).finish();
		}
	}
}
