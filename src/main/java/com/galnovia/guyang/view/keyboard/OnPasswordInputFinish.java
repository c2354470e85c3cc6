package com.galnovia.guyang.view.keyboard;

/**
 * 输入密码结束事件
 */
public interface OnPasswordInputFinish {
	/**
	 * 密码输入结束回调
	 * @param password
	 */
	void inputFinish(String password);
}
