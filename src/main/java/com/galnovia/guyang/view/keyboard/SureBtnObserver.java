/*
 * Shares one lazily created Observable through which the keypad's confirm action notifies every
 * registered observer with a message.
 */
package com.galnovia.guyang.view.keyboard;

import java.util.Observable;

/**
 * 密码输入键盘确认按钮的观察者
 */
public class SureBtnObserver extends Observable {
	
	public static SureBtnObserver observerable;
	
	public static SureBtnObserver getObserverable() {
		if (observerable == null) {
			observerable= new SureBtnObserver();
		}
		return observerable;
	}
	
	public void setMessage(Object msg){
		observerable.setChanged();
		observerable.notifyObservers(msg);
	}
}
