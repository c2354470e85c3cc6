/*
 * A single-method callback that a caller implements to be told that data changed.
 */
package com.galnovia.guyang.utils;

public interface DataChangeCallBack {
	
	void change();
}
