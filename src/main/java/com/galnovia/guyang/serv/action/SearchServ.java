/*
 * Treats certain search strings as debug commands. hasTest finds the keyword's index, ignoring
 * case, and debugTest maps that index to an action. The actions open a connection test screen,
 * switch connect-test mode or logging, or toast the device id, UUID, package name or
 * Config.subUrl. debugTest returns true only for a recognized command.
 */
package com.galnovia.guyang.serv.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.mirono.test.TestConnectAty;
import com.galnovia.guyang.application.VtoBankApplication;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;

import org.apache.log4j.Level;

/**
 * 搜索服务
 * 
 */
@SuppressLint("DefaultLocale")
public class SearchServ extends BaseServ {
	/**
	 * Order matters: each keyword's index is its case number in debugTest, so inserting or
	 * reordering entries changes which action runs.
	 */
	private static final String[] keywords = { "yinfeng2012", "yinfeng2016", "yinfeng2013", "openLog", "closeLog",
			"deviceId", "029029029", "package", "serviceAddr" };

	public SearchServ(Context context) {
		super(context);
	}

	public boolean debugTest(String content) {
		boolean isProcess = false;
		switch (hasTest(content)) {
		case 0:
			mContext.startActivity(new Intent(mContext, TestConnectAty.class));
			isProcess = true;
			break;
		case 1:
			T.showLong(mContext, "openTest");
			VtoBankApplication.setConnectTest(true);
			isProcess = true;
			break;
		case 2:
			T.showLong(mContext, "closeTest");
			VtoBankApplication.setConnectTest(false);
			// Turning test mode off also logs out and restarts the app.
			Utils.loginOut(mContext);
			AppManagerUtil.restartApp();
			isProcess = true;
			break;
		case 3:
			com.galnovia.guyang.utils.Log.open = true;
			com.galnovia.guyang.utils.Log.init();
			com.galnovia.guyang.utils.Log.setShowLevel(Level.ALL);
			isProcess = true;
			break;
		case 4:
			com.galnovia.guyang.utils.Log.open = false;
			isProcess = true;
			break;
		case 5:
			T.showLong(mContext, AppManagerUtil.getDeviceId(mContext));
			isProcess = true;
			break;
		case 6:
			T.showLong(mContext, AppManagerUtil.getUUID(mContext));
			isProcess = true;
			break;
		case 7:
			T.showLong(mContext, mContext.getPackageName());
			isProcess = true;
			break;
		case 8:
			T.showLong(mContext, Config.subUrl);
			isProcess = true;
			break;
		default:
			break;
		}
		return isProcess;
	}

	private int hasTest(String content) {
		for (int i = 0; i < keywords.length; i++) {
			// equalsIgnoreCase returns false for null, so null content gives -1 and no action;
			// with duplicate keywords the first index wins.
			if (keywords[i].equalsIgnoreCase(content)) {
				return i;
			}
		}
		return -1;
	}
}
