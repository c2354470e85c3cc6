/*
 * Holds process-wide static state that other screens read and write, such as session ids,
 * location, city, cart and order flags and screen size, together with general helpers. The helpers
 * cover reading a stream into text, one shared progress dialog that startProgressDialog and
 * stopProgressDialog open and close as a pair, dp-to-pixel conversion, wiring one click listener
 * onto every button in a view tree, an emoji check, appending text to a file, MD5 hashing, and
 * copying the session into WebView cookies. loginOut chains several of these: it sends a logout
 * request, resets state, shows the dialog, then after a delay closes it and reopens MainActivity.
 */
package com.galnovia.guyang.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.home.CityModel;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 工具类，提供一些常用的函数
 */
@SuppressLint("NewApi")
public class Utils {
    /**
     * Written into the WebView cookie by synCookies; when it is null the cookie value becomes the
     * text "null".
     */
    public static String jSessionId = null;
    public static String tokenId = null;
    public static String jSessionIdMain=null;
    public static MainActivity  mainInstance = null;
    // 选择车库服务器
    public static boolean isInVtoBank = true;//  用来区分是车库还是停车云端
    public static List<CityData> cityArray = new LinkedList<CityData>();

    private static CustomProgressDialog progressDialog = null;
    public static String errorHtml = "file:///android_asset/error.html";//用来区分处理无网络显示界面
    /**
     * Index 0 is latitude and index 1 is longitude; getLatLon treats a longitude that is not
     * positive as not yet located.
     */
    public static double[] latlon=new double[2];//用来表示经纬度
    public static String baiduAddress = "";
    public static String cityCode = "";//城市id
    public static String cityName = "";//城市名字
    public static boolean cityDialogCanShow = true;
    public static int screenWidth, screenHeight;
    public static final int COM_ANDROID_CAMERA_ACTION_CROP = 0x10;

    public static int CONNECT_TIMEOUT = 10 * 1000;
    public static int SOCKET_TIMEOUT = 10 * 1000;
    public static boolean cartNeedFresh = false;//购物车是否需要刷新
    public static ArrayList<String> searchHistoryRecords;//搜索历史记录
    public static int cartNumber = 0;//购物车数量


    public static  ArrayList<CityModel> cityList;//主页获取更多城市列表
    public static int deleteOk = 0;//判断是否成功删除,0：未删除，1：已删除
    public static int orderFragmentSign = 0;//订单片段   1：非待付款   00:待付款
    public static Boolean isGpsActivityOver=true;//定位服务的标志
    public static boolean isBaiduLocationOn=false;//是否打开百度地图
    public static String carBalance="";//停车余额
    public static Map<String, String> hmCardCode = null;

    /**
     * Only these two flags are reset; loginOut calls this before it clears the stored user.
     */
    public static void reversionWhenLogout(){
        deleteOk=0;
        orderFragmentSign=0;
    }

    /**
     * Each line read gets "\n" appended, so the result always ends with a newline and "\r\n"
     * endings are normalised, e.g. "a\r\nb" becomes "a\nb\n". The platform default charset is
     * used, and an IOException returns whatever was read before it.
     */
    public static String  convertStreamToString(InputStream inputStream)
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream ));
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                stringBuilder.append(line + "\n");
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    // The stream is closed here even when reading failed, so callers must not
                    // reuse it.
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();

    }

    /**
     * Only one dialog exists at a time: if one is already held, shown or not, the call is ignored,
     * so stopProgressDialog must run before another can appear. A non-Activity context shows
     * nothing.
     */
    public static void startProgressDialog(Context context, String value) {
        if (progressDialogIsShow() || progressDialog != null) {
            return;
        }
        if (context instanceof Activity) {
            progressDialog = CustomProgressDialog.createDialog((Activity)context);
            progressDialog.setMessage(value);
            progressDialog.show();
        }
    }

    public static boolean progressDialogIsShow() {
        if (progressDialog == null) {
            return false;
        } else {
            return progressDialog.isShowing();
        }
    }

    public static void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference is what lets the next startProgressDialog create a new
            // dialog.
            progressDialog = null;
        }

    }
    @Deprecated
    public static void log(String tag,String msg){
        Log.i("Deprecated", tag+":"+msg);
    }
    /**
     * dip to pixel.
     * 
     * @param context
     *            Context
     * @param dipValue
     *            dip value.
     * @return pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, and 10dp gives 15.5, so 15 px.
        return (int) (dipValue * scale + 0.5f);
    }

    // 获取屏幕的宽度
    public static int getScreenWidth(Context mContext) {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth();
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context mContext) {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getHeight();
    }

    /**
     * 为所有的button或者imageButton增加同一监听事件
     * 
     * @param view
     * @param listener
     */
    public static void findButtonSetOnClickListener(View view, View.OnClickListener listener) {
        // Walks the subtree depth first. Only descendants are wired, so a root that is itself a
        // Button gets no listener, and views that are neither buttons nor groups are skipped.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof Button || childView instanceof ImageButton) {
                    childView.setOnClickListener(listener);
                }
                else if (childView instanceof ViewGroup) {
                    findButtonSetOnClickListener(childView, listener);
                }
            }
        }
    }
    @Deprecated
    private static void goMainActivity(Context mContext,int sign) {
    	Intent it=new Intent(mContext,MainActivity.class);
		Bundle bundle=new Bundle();
		// Same "sign" extra key that loginOut sets when it reopens MainActivity.
		bundle.putInt("sign", sign);
		it.putExtras(bundle);
        mContext.startActivity(it);
    }

    // 判断是否停止定位、同步、上传
    public static boolean shouldStopLacation(Context context) {
        // True when the app has gone to the background or the screen is locked.
        return AppManagerUtil.isApplicationBroughtToBackgroundByTask(context) // 程序在后台
                        || AppManagerUtil.isScreenLocked(context);// 锁屏
    }

    // 判断是否输入了emoji字符
    public static boolean isEmoji(String string) {
        // The first two ranges are surrogate pairs covering U+1F000 to U+1F7FF, and the third is
        // the BMP symbol block U+2600 to U+27FF. find() returns true if any single character
        // anywhere in the string falls in them.
        Pattern pattern = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }



    /**
     * 将渠道写入文件
     */
    public static void writeFile4Referrer(String fileName,String content) {
        if (content == "" || content == null) {
            return;
        }
        BufferedWriter writer = null;
        try {
            // Opened in append mode, so each call adds to the end of the file, or creates it, with
            // no separator between writes. The platform default charset is used.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true)));
            writer.write(content);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The 32-character MD5 hex of appkey is passed to EncryptionUtils.encrypt with a fixed key,
     * and the result is whatever that call returns.
     */
    public static String stringMD5DesBase64(String appkey) {
        String md5Str = Utils.getMD5Str(appkey);
        return EncryptionUtils.encrypt(md5Str, "YOUR_DES_KEY");
    }

    //获取MD5字符串
    public static String getMD5Str(String str) {
        if (str == null) {
            return null;
        }
        
        // DigestUtils.md5(String) hashes the UTF-8 bytes, and encodeHex yields 32 lowercase hex
        // characters.
        return new String(Hex.encodeHex(DigestUtils.md5(str)));//DigestUtils是commons-codec中的类
    }
    
    //同步cookies
    public static void synCookies(Context context, String url) {
    	// CookieSyncManager.createInstance is called only below API 21.
    	if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
        }   
        CookieManager cookieManager = CookieManager.getInstance();  
        cookieManager.setAcceptCookie(true); 
        // Session cookies are removed first so an old JSESSIONID does not remain. The 200 ms
        // pauses block the calling thread, about 400 ms in total, giving the asynchronous removal
        // time to finish before the new cookies are set.
        cookieManager.removeSessionCookie(); 
        SystemClock.sleep(200);
        cookieManager.setCookie(url, "JSESSIONID=" + Utils.jSessionId);
        // Requires UserServ.getUser() to return a user object, since its code field is read
        // directly.
        cookieManager.setCookie(url, "userCode=" + new UserServ(context).getUser().code);
        SystemClock.sleep(200);
        // Flushes the cookies just set to persistent storage so the WebView sees them.
        CookieSyncManager.getInstance().sync();
    }
    
    public static void loginOut(final Context context) {
		// The logout request runs in the background and its response is ignored; local logout
		// carries on without waiting for it.
		String url = UrlUtils.getInstance().LoginOut();
		HttpServ serv = new HttpServ(context);
		serv.getHttp2(url, false, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {

			}
		});
		//退出登陆进入首页。将订单片段重置通知刷新
		Utils.reversionWhenLogout();
		UserServ us = new UserServ(context);
		us.clearUser();
		// Shown with an empty message and closed in the delayed callback below.
		Utils.startProgressDialog(context, "");
		// Per its arguments, runs the callback after 1000 ms.
		Time.deplayExecute(1000, new Time.CallBack() {

			@Override
			public void run() {
				Utils.stopProgressDialog();
				// For a non-Activity context only the dialog is closed; no navigation happens.
				if (context instanceof Activity) {
					//退出登陆返回主界面并刷新fragment
					Intent it=new Intent(context,MainActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("sign", 1);
					it.putExtras(bundle);
					context.startActivity(it);
					((Activity)context).finish();
				}
			}
		});
    }

    /**
     * Returns a query fragment starting with "&". When the longitude is not positive, including
     * the initial 0, the Config defaults are copied into latlon, so later reads see them as well.
     */
    public static String getLatLon() {
        String strLatLong="";
        if (Utils.latlon[1]>0) {
            strLatLong = "&latitude=" + Utils.latlon[0] + "&longitude=" + Utils.latlon[1];
        } else {
            Utils.latlon[0]=Config.latitude;//纬度
            Utils.latlon[1]=Config.longitude;//经度
            strLatLong = "&latitude=" + Utils.latlon[0] + "&longitude=" + Utils.latlon[1];
        }
        return strLatLong;
    }
}
