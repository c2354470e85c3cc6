/*
 * Classifies scanned QR text into a type code and copies the key parameter for that type into a
 * Bundle.
 */
package com.galnovia.guyang.utils;

import android.os.Bundle;

import com.galnovia.guyang.http.HttpThread;

import java.util.Map;

//二维码识别工具类
public class CaptureUtils {
	
	public final static String		QR_TYPE		=		"QR_TYPE" ;		
	
	public final static  int  QR_SHOP 				=		 		1 ;//二维码，商户码
	public final static  int  QR_VIP 				=		 		2 ;//二维码，VIP码
	public final static  int  QR_TICKET 			=		 		3 ;//二维码，交易码 
	public final static  int  QR_RECOMMENDVIP 		=		 		4 ;//二维码，跳转会员卡详情页 
	
	private CaptureUtils(){
		
	}
	
	/**
	 * 二维码解析结果
	 * @param content
	 * @return
	 */
	public static Bundle getQrInfo(String content){
		Bundle bundle = new Bundle() ;
		// -1 remains when the content is null, empty or matches no keyword.
		bundle.putInt(QR_TYPE, -1) ;
		if (content!=null&&!content.equals("")) {
			// The query parameters are parsed once, then the keywords are checked in order and the
			// first match wins; text containing both shopQrCode and scanVipQrCodeId is treated as
			// a shop code.
			Map<String, String> hmResult = HttpThread.get2map(content) ;
			if (content.contains("shopQrCode")) {
				//商户码
				bundle.putInt(QR_TYPE, QR_SHOP) ;
				bundle.putString("code", hmResult.get("code")) ;
			}else if (content.contains("scanVipQrCodeId")) {
				// VIP码
				bundle.putInt(QR_TYPE, QR_VIP) ;
				bundle.putString("vipQrCodeId", hmResult.get("vipQrCodeId")) ;
			}else if (content.contains("shopConsumption")) {
				// 交易码
				bundle.putInt(QR_TYPE, QR_TICKET) ;
				bundle.putString("usePassword", hmResult.get("usePassword")) ;
			}else if (content.contains("marketingtShopVipCard")) {
				//vip会员卡跳转页面
				bundle.putInt(QR_TYPE, QR_RECOMMENDVIP) ;
				// cardCode is the same key the QR built in RecommendOpenCardFrgm carries. This
				// branch also stores the whole parameter map in the static Utils.hmCardCode, where
				// other code can read it.
				bundle.putString("cardCode", hmResult.get("cardCode")) ;
				//保存二维码参数的map
				Utils.hmCardCode = hmResult ;
			}
		}
		return bundle ;
	}
}
