/*
 * Runs process-wide startup: it keeps the single application instance, loads the bank
 * configuration from assets into the static Config and C holders, applies stored test-connection
 * overrides, sets up the QQ, WeChat and map SDKs, and starts continuous location updates. The work
 * in onCreate runs only in the process whose name equals the package name, and its order matters.
 * Overrides from useTestConnect replace the asset values because they run later, and initThirdSDK
 * runs after both, so it sees the final WX_SDK key. The nested listener writes location fixes into
 * the shared Utils.latlon and Utils.baiduAddress fields.
 */
package com.galnovia.guyang.application;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.CrashHandler;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.file.StorageUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VtoBankApplication extends BaseApplication {

	/**
	 * Set at the start of onCreate; getInstance and setConnectTest both rely on it.
	 */
	private static VtoBankApplication instance = null;

	@Override
	public void onCreate() {

		super.onCreate();

		/*
		 * 获取全局的Application
		 */
		instance = this;
		
		/*
		 * 去除多个进程
		 */
		if (AppManagerUtil.getCurProcessName(instance).equals(
				getPackageName())){
		/*
		 * 全局变量的初始化数据
		 */
		Log.sysStart("Application start");
		Log.sysStart("Application read config");
		initConfig();
		Log.sysStart("Application read testConfig");
		useTestConnect();
		Log.sysStart("Application init thirdSDK");
		initThirdSDK();
		/*
		 * 初始化文件存储
		 */
		Log.sysStart("Application init fileStorage");
		StorageUtil.init(instance);
		/*
		 * 使用全局捕获异常
		 */
		if (!C.set.IS_DEBUG_MODE){
			// Crash capture is installed only when test mode is off, which useTestConnect has just
			// decided.
			Log.sysStart("Application init crashHandler");
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}
		
		Log.sysStart("Application deviceId=" + AppManagerUtil.getDeviceId(instance));
		}
	}

	/**
	 * Reads assets/config.json, passes the text through MathUtils.getShipNumber, then parses it.
	 * An IOException or JSONException is printed and swallowed, so any Config fields not yet
	 * assigned keep their prior values and startup continues.
	 */
	private void initConfig(){
		try {
			User.cityDialogCanShow = true;
			InputStream is = getAssets().open("config.json");
			String s = Utils.convertStreamToString(is);
			
			s = MathUtils.getShipNumber(s);

			JSONObject object = new JSONObject(s);
			parseConfig(object);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies configuration keys into Config, C.info and C.key. areaName seeds both the default
	 * city and the shown city, and the coordinates default to 0.0 when absent.
	 */
	private void parseConfig(JSONObject object) throws JSONException, IOException{
		Config.default_city = HttpResponse.getValue(object, "areaName");
		Config.show_city = Config.default_city;
		
		Config.subUrl = HttpResponse.getValue(object, "subUrl");
		Config.fileUrl = HttpResponse.getValue(object, "fileUrl");
		Config.latitude = HttpResponse.getValue(0.0, object, "latitude");
		Config.longitude = HttpResponse.getValue(0.0, object, "longitude");
		Config.geoTableId = HttpResponse.getValue(object, "geotableId");
		Config.areaCode = HttpResponse.getValue(object, "areaCode");
		Config.bankCode = HttpResponse.getValue(object, "bankCode");
		Config.updateAppUrl = HttpResponse.getValue(object, "updateAppUrl");
		
		C.info.bankName = HttpResponse.getValue(object, "bankName");
		// The logo stream is closed in finally even if decoding throws.
		InputStream bankLogo = getAssets().open("bank_logo.png");
		try {
			C.info.bankLogo = BitmapFactory.decodeStream(bankLogo);
		} finally {
			bankLogo.close();
		}
		
		C.key.WX_SDK = HttpResponse.getValue(object, "wxAppId");
		
		//切换银行数据清理
		if(!C.set.IS_DEBUG_MODE && !getConfig().equals(Config.subUrl)) {
			// Reached only outside test mode, when the stored subUrl differs from the configured
			// one. For example, stored "a" and configured "b" logs the user out; saveConfig then
			// stores "b", so the next launch with the same config does not log out. On a first
			// launch with nothing stored, the comparison is against "".
			Utils.loginOut(instance);
		}
		
		saveConfig();
	}
	
	/**
	 * 使用测试连接参数
	 */
	private void useTestConnect(){
		try {
			// Mode 0 is private mode. The isTest flag decides test mode for this launch, and the
			// log below shows Config.subUrl before any override.
			SharedPreferences sp = getSharedPreferences("DEBUG", 0);		
			boolean isTest = sp.getBoolean("isTest", false);
			if(isTest){
				C.set.IS_DEBUG_MODE = true;
				T.testShow(instance, "测试模式开启");
				Log.sysStart("Application use test connect:subUrl=" + Config.subUrl);
			}else{
				C.set.IS_DEBUG_MODE = false;
			}
			
			// A non-empty stored subUrl overrides subUrl, fileUrl and wxAppId whether or not
			// isTest is set; a missing fileUrl or wxAppId becomes an empty string.
			String sub = sp.getString("subUrl", "");
			if(sub!=null && sub.length() > 0){
				Config.subUrl = sp.getString("subUrl", "");
				Config.fileUrl = sp.getString("fileUrl", "");
				C.key.WX_SDK = sp.getString("wxAppId", "");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Persists the flag synchronously with commit; it takes effect only when useTestConnect runs
	 * at the next start. It needs onCreate to have set instance.
	 */
	public static void setConnectTest(boolean isTest){
		SharedPreferences sp = instance.getSharedPreferences("DEBUG", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isTest", isTest);
		editor.commit();
	}
	
	//保存银行配置
	public void saveConfig() {
		// Only subUrl is saved; getConfig reads it back to detect a bank switch.
		SharedPreferences sp = getSharedPreferences("CONFIG", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("subUrl", Config.subUrl);
		editor.commit();
	}
	
	//取银行配置
	public String getConfig() {
		// Returns "" when nothing is stored or when reading fails.
		String subUrl = "";
		try {
			SharedPreferences sp = getSharedPreferences("CONFIG", 0);
			subUrl = sp.getString("subUrl", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subUrl;
	}


	/**
	 * 初始化第三方SDK
	 */
	private void initThirdSDK() {
		try {
			// Each client is created only when its key is non-null and non-empty.
			if (C.key.QQ_SDK != null
					&& !C.key.QQ_SDK.equals("")) {
				C.qqapi = Tencent.createInstance(
						C.key.QQ_SDK, this.getApplicationContext());
			}
			if (C.key.WX_SDK != null
					&& !C.key.WX_SDK.equals("")) {
				C.api = WXAPIFactory.createWXAPI(this,
						C.key.WX_SDK, false);
				C.api.registerApp(C.key.WX_SDK);
			}
			
			// The map SDK is initialized before location starts. Any exception earlier in this
			// block skips both steps and is only printed.
			SDKInitializer.initialize(this);
			getInstance().startLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取 VtoBankApplication 实例函数.
	 * 
	 * @return Application 实例
	 */
	public static VtoBankApplication getInstance() {

		// Throws instead of returning null when called before onCreate.
		if (instance == null) {
			throw new UnsupportedOperationException(
					"[VtoBankApplication] instance is null.");
		}
		return instance;
	}
	
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * 开始定位
	 */
	public void startLocation() {
		
		// Each call builds and registers a new client and listener, replacing the references held
		// in these fields.
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式   
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);                                                          
		// 设置返回地址坐标类型
		option.setCoorType("bd09ll");                                                          
		// 设置发起定位请求间隔时间为1000ms
		option.setScanSpan(1000);
		// 设置是否需要地址信息
		option.setIsNeedAddress(true); 
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		Log.i("my location", "start");
		Utils.isBaiduLocationOn = true;
	}
	/**
	 * 百度地图停止定位
	 */
	public void stopLocation(){
		// Requires startLocation to have run, since mLocationClient is only assigned there.
		mLocationClient.stop();
		Utils.isBaiduLocationOn = false;
	}
	/**
	 * 百度地图监听
	 *
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Time of the last write to the shared location fields; starting at 0 makes the first fix
		 * always pass the 5000 ms check.
		 */
		private long lastTime = 0;
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (Utils.shouldStopLacation(getApplicationContext())) {
				stopLocation();
				Utils.isBaiduLocationOn = false;
				Log.i("my location", "stop");
			} else {
				// A missing location, or coordinates equal to Double.MIN_VALUE, leave lat and lon
				// at 0.
				double lat = 0;
				double lon = 0;
				if(location!=null&&
						location.getLatitude() != Double.MIN_VALUE&&location.getLongitude() != Double.MIN_VALUE){
					lat = location.getLatitude();//纬度
					lon = location.getLongitude();//经度
				}
				// The shared fields are rewritten on any coordinate change, or when more than 5000
				// ms have passed since the last write. With the 1000 ms scan span, an unchanged
				// fix is therefore rewritten about every sixth callback.
				if(lat != Utils.latlon[0] || lon != Utils.latlon[1] || System.currentTimeMillis() - lastTime > 5000){
					lastTime = System.currentTimeMillis();
					Log.i("my location", "lat="+lat+"lon="+lon);
					Utils.latlon[0] = lat;
					Utils.latlon[1] = lon;
					// The address is set to null when no location was delivered.
					Utils.baiduAddress = location != null ? location.getAddrStr() : null;//地址
					if(Utils.baiduAddress!=null){
						Log.i("my location", "baiduAddress="+Utils.baiduAddress);
					}
				}
			}
		}
	}

}
