package com.galnovia.guyang.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具类
 */
public class PermissionUtil {
	/** 应用需要的危险权限：存储、定位、相机、电话状态 */
	private static final String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE };

	private static PermissionUtil instance;

	private PermissionUtil() {
	}

	public static synchronized PermissionUtil getInstance() {
		if (instance == null) {
			instance = new PermissionUtil();
		}
		return instance;
	}

	/**
	 * 申请尚未授予的权限（不阻塞，结果回调到activity的onRequestPermissionsResult）
	 */
	public void requestPermissions(Activity activity, int requestCode) {
		List<String> denied = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (!denied.isEmpty()) {
			ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
		}
	}
}
