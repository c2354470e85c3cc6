/*
 * Holds app-wide static values in nested groups: third-party SDK handles and keys, an RSA public
 * key, HTTP settings, local switches, bank display info, error codes and payment codes. The
 * mutable fields start null or empty and are filled by other code at runtime, while the final
 * constants stay fixed.
 */
package com.galnovia.guyang.utils;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.security.PublicKey;

/***********************************
 * 全局变量
 **********************************/
public final class C {
	/**
	 * The SDK handles and the public key are null until other code assigns them, so readers must
	 * handle null.
	 */
	public  static IWXAPI							api										= null ;						//微信api对象
	public  static	Tencent							qqapi									= null ;						//QQ api对象
	public static PublicKey 						publicKey 								= null ;
	/**
	 * 路径信息
	 */
	public final static class path{
		
	}
	
	/**
	 * 广播接收名称
	 */
	public final static class broadcastAction{
		/**
		 * A compile-time constant joined from two literals and used as a broadcast action name.
		 */
		public static final String ACTION_MEMBERCARD_USER_CONSUME = "mymembercard_" + "getConsumeListByVipQrCodeId" ;
	}

	/**
	 * 网络参数
	 */
	public final static class http{
		public final static String						BOUNDARY 								= "jsyfxxjsyxgs" ;				//文件壳
		public final static String						CONTENT_TYPE 							= "application/x-www-form-urlencoded; charset=utf-8" ;
		/**
		 * Both timeouts are in milliseconds: 15 * 1000 = 15000, which is 15 seconds.
		 */
		public final static int							TIMEOUT 								= 15 * 1000 ;					//网络超时【默认15s】
		public final static int							SOCKETTIMEOUT 							= 15 * 1000 ;					//网络超时
		/**
		 * The number of reconnect attempts.
		 */
		public final static int							RETRYCOUNT 								= 3 ;							//网络重连次数
		public final static String						POST 									= "POST_" ;
		public final static String						GET 									= "GET_" ;
		public final static int							WHAT 									= 0 ;
		/**
		 * A final constant, so switching to HTTPS means changing this value and rebuilding.
		 */
		public final static boolean						USE_HTTPS 								= false ;						//是否使用https【默认false】
	}
	/**
	 * 本地配置参数
	 */
	public final static class set{
		/**
		 * IS_DEBUG_MODE is not final, so it can be changed at runtime, unlike the two final
		 * switches below it.
		 */
		public static boolean 								IS_DEBUG_MODE 							= false ;						//是否是调试模式【通用】
		public static final boolean							OPEN_LOG 								= false ;						//是否打开日志读写功能
		public final static boolean 						USE_RSA_PARAMS 							= true ;						//交易中的参数是否使用RSA加密
	}
	
	/**
	 * Bank name, logo URL and logo bitmap start empty or null and are filled at runtime.
	 */
	public final static class info{
		public static String								bankName								= "" ;			//内部使用的bankName
		public static String								bankLogoUrl								= "" ;			//logo的链接
		public static Bitmap								bankLogo								= null ;			//银行logo的bitmap形式
	}
		
	/**
	 * 三方SDK的密钥
	 */
	public final static class key{
		/**
		 * The SDK keys are null until other code sets them.
		 */
		public static String WX_SDK=null;
		public static String QQ_SDK=null;
	}

	//错误码
	public final static class code {
		//网络错误
		public final static String				NETWORK_WRONG = "80000" ;
		//网络返回值含有错误
		public final static String				JSON_WRONG = "80001" ;
		//网络上传参数有问题
		public final static String				UPFILE_WRONG = "80002" ;
		//网络返回文件下载中遇到错误
		public final static String				DOWNFILE_WRONG = "80003" ;
		//调起client之前的格式判断错误,错误
		public final static String				FORMAT_WRONG = "80004" ;
		
		/**
		 * Unlike the string error codes above, DEFAULT is an int.
		 */
		public final static int					DEFAULT = 56789 ;
	}
	
	
	/**
	 * 支付方式
	 */
	public final static class pay{
		//快捷支付 （这个值不是方式，单独的一个变量）
		public final static int NO_CASHMONEYPAY = 0;
		//微信
		public final static int WECHATPAY = 1 ;
		//支付宝
		public final static int ALIPAY = 2;
		//银联
		public final static int UNIONPAY = 3 ;
		//支付成功标识
		public final static int SUCCESS = 0x00010000;
		//用户取消支付
		public final static int CANCEL = 0x00030000;
		//支付失败标识
		public final static int FAIL= 0x00020000;
		//支付超时标识
		public final static int TIMEOUT= 0x00020001;
		//银联 电影票
		public final static int IS_TICKET= 0x00000100;
		//银联 会员卡充值 --- 现金
		public final static int IS_MEMBERCARD= 0x00000200;
		//银联 账单缴费
		public final static int IS_BILL= 0x00000300;
		//银联 直播支付
		public final static int IS_LIVE_PAYFEE= 0x00000400;
	}
}
