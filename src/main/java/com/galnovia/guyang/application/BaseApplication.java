/*
 * Keeps the single Application instance in a static field, along with a stack of open activities,
 * so any screen can close one activity, all activities of one class or all of them. Activities
 * join the stack only through addActivity, and finishActivity() with no argument closes the one
 * added last.
 */
package com.galnovia.guyang.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Application基类：保存所有打开的Activity，用于关闭指定页面和退出应用
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/**
	 * 结束指定的Activity并移出堆栈
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的所有Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Matches are collected first and finished afterwards, because finishActivity removes from
		// the stack, and removing while iterating over it would throw.
		List<Activity> found = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				found.add(activity);
			}
		}
		for (Activity activity : found) {
			finishActivity(activity);
		}
	}

	/**
	 * 结束所有Activity，退出应用
	 */
	public void AppExit() {
		// The loop runs over a copy so the stack is not changed during iteration; it is then
		// cleared in one step.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
