/*
 * Splash screen that decides when to move on to MainActivity and sets up shared application state.
 * onCreate requests permissions. Outside debug mode it then runs a proxy check and looks for an su
 * binary, asking the user whether to continue on a rooted device. When allowed, gotoNextPage
 * starts a countdown that opens MainActivity and closes the splash. onCreate then calls init,
 * which loads the RSA public key and image utilities, fetches the bank name, code and logo into
 * static fields, and refreshes user or shop data based on the stored user type.
 */
package com.galnovia.guyang.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.NetUtils;
import com.galnovia.guyang.utils.PermissionUtil;
import com.galnovia.guyang.utils.RSAUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序欢迎界面
 */
public class SplashActivity extends BaseActivity {
	private Activity instance = this;
	private PermissionUtil mPermissionUtil;
	/**
	 * Request code passed to requestPermissions.
	 */
	private static final int PERMISSION_CODE = 100;// 权限code

	private UserServ us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
		setContentView(view);
		view.setBackgroundResource(R.drawable.splash_1);
		
		us = new UserServ(this);

		Log.sysStart("Application set permission");
		mPermissionUtil = PermissionUtil.getInstance();
		mPermissionUtil.requestPermissions(this, PERMISSION_CODE);

		//debug下不检测问题
		if (!C.set.IS_DEBUG_MODE){
			Log.sysStart("Application check proxy host");
			// The root check and navigation run only when checkProxyHost returns false.
			if (!NetUtils.checkProxyHost(instance)) {
				// 非debug模式下，检测root权限
				Log.sysStart("Application check root");
				if (isRoot()) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							instance);
					builder.setMessage("检测到你的手机已经获取root权限，是否继续执行？");
					// The negative button, labelled "是" (yes), continues; the positive "否" (no)
					// button exits.
					builder.setNegativeButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									gotoNextPage();
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Ends the whole process, not just this activity.
									System.exit(0);
								}
							});
					builder.create().show();
				} else {
					gotoNextPage();
				}
			}
		}else {
			gotoNextPage();
		}

		// 初始化登录信息
		init();
	}

	// 判断机器Android是否已经root，即是否获取root权限
	private static boolean isRoot() {
		boolean bool = false;
		try {
			// Reports root if su exists at either path. An exception leaves the result false.
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				bool = false;
			} else {
				bool = true;
			}

		} catch (Exception e) {

		}
		return bool;
	}

	private void gotoNextPage() {
		// Trace of the counter: the first three run calls take now from 4 to 3, 2 and 1 and only
		// log. The fourth call brings it to 0 and launches MainActivity.
		Time.executeN(1000, 4, new Time.CallBack() {
			private int now = 4;

			@Override
			public void run() {
				now--;
				if (now < 1) {
					Log.sysStart("Application welcome!!!");
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					SplashActivity.this.startActivity(intent);
					// Finishing removes the splash so that Back from MainActivity does not return
					// to it.
					SplashActivity.this.finish();
				} else {
					Log.sysStart("Application ---" + now + "---");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void needPermissItem(){
		// 初始化日志工具
		Log.sysStart("Application init log");
		// Currently a no-op; initLogConfig has an empty body.
		initLogConfig();

		// RSA加密
		Log.sysStart("Application init rsa");
		getRsaKeyPair();		
		
		// 初始化图片工具
		Log.sysStart("Application init imageUtils");
		ImageUtils.initialize(this);
		
		// 获取银行图标
		Log.sysStart("Application get bank data");
		getBankLogo();
	}

	// 获取银行LOGO
	private void getBankLogo() {
		String requestUrl = UrlUtils.getInstance().getBankInfo();
		HttpServ httpServ = new HttpServ(instance);
		httpServ.getHttp2(requestUrl, false, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					// optString returns "" for missing keys, so absent fields become empty strings
					// rather than throwing.
					JSONObject object = new JSONObject(response);
					String bankName = object.optString("bank_name");
					C.info.bankName = bankName;
					Config.bankCode = object.optString("code");
					String imgUrl = object.optString("shop_card_logo");
					// The logo URL is Config.fileUrl, then the fixed upload path, then the
					// returned file name.
					C.info.bankLogoUrl = Config.fileUrl
							+ "/upload/bank/bank/shopcard/img/" + imgUrl;
					
					// The image is loaded off the main thread. C.info.bankLogo keeps its previous
					// value if the load returns null.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap bitmap = ImageUtils.imgLoaderSync(C.info.bankLogoUrl);
							if (bitmap != null) {
								C.info.bankLogo = bitmap;
							}
						}
					}).start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});		
	}

	private void init() {
		// 需要权限的初始化
		needPermissItem();
		
		Log.sysStart("Application get user data");
		// 获取用户信息
		User user = us.getUser();

		// A non-empty stored userType counts as logged in. User.isLogin is static and shared
		// across the app.
		if (user.userType.length() > 0){
			User.isLogin = true;
		}
		else{
			User.isLogin = false;
		}
		
		// "01" marks a person account and triggers one fetch. Any other logged-in type is treated
		// as a shop and triggers two fetches.
		if(!User.isLogin){
			Log.sysStart("Application user is not logged-in");
		}else if("01".equals(user.userType)){
			Log.sysStart("Application user is person");
			us.getUserData();
		}else{
			Log.sysStart("Application user is not person");
			us.getShopData();
			us.getShopAccountData(null);
		}

		Log.sysStart("Application end");
	}

	private void initLogConfig() {
	}

	private void getRsaKeyPair(){
		String key = "";
		try {
			// Reads the asset as text and parses it into C.publicKey. On any exception the error
			// is printed and C.publicKey keeps its prior value.
			key = Utils.convertStreamToString(getAssets().open("abcde"));
			C.publicKey = RSAUtils.loadPublicKey(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
    private void initJpush() {
    }
}
