/*
 * Shares a web link with a title, a summary and a drawable icon to QQ friends, QQ Zone, WeChat
 * chats or WeChat Moments. The four public entry points only choose a target code and pass it to
 * shareQQ or shareWX, which pack the same inputs into that SDK's request. appName is read once
 * from the application's resources when the class loads, so the application instance must already
 * exist before this class is first used.
 */
package com.galnovia.guyang.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.galnovia.guyang.R;
import com.galnovia.guyang.application.VtoBankApplication;

public class ShareUtils {

	// 获取当前应用名称
	private static String appName = VtoBankApplication.getInstance()
			.getResources().getString(R.string.app_name);

	// QQ好友
	// shareType 1:好友  2:空间
	public static void qq(Context mContext, String shareUrl,
			String shareMsgTitle, String shareMsgContent, int shareIcon) {
		// Type 1 sends to a QQ chat; no listener is passed, so the outcome of the share is not
		// reported back to the caller.
		shareQQ(mContext, 1, shareUrl, shareMsgTitle, shareMsgContent,
				shareIcon, appName, null);
	}

	// QQ空间
	// shareType 1:好友  2:空间
	public static void qqzone(Context mContext, String shareUrl,
			String shareMsgTitle, String shareMsgContent, int shareIcon) {
		shareQQ(mContext, 2, shareUrl, shareMsgTitle, shareMsgContent,
				shareIcon, appName, null);
	}

	// 分享QQ
	private static void shareQQ(Context mContext, int shareType,
			String shareUrl, String shareMsgTitle, String shareMsgContent,
			int shareIcon, String appName, IUiListener callBack) {
		// Only type 2 goes to QQ Zone; any other value, including 1, falls through to shareToQQ.
		final boolean hasQzone = (shareType == 2);
		Bundle params = new Bundle();
		params.putString("appName", appName);
		params.putInt("req_type", 1);// 分享类型
		params.putString("title", shareMsgTitle);
		params.putString("summary", shareMsgContent);
		params.putString("targetUrl", shareUrl);
		// getResourceName returns "package:type/entry", so splitting on "/" leaves the entry name
		// at index 1, e.g. "pkg:drawable/icon" gives "icon".
		String[] img_name = mContext.getResources()
				.getResourceName(shareIcon).split("/");
		params.putString("imageLocalUrl", img_name[1]);
		if (hasQzone) {
			// The context is cast to Activity, so callers must pass an Activity or this throws
			// ClassCastException.
			C.qqapi.shareToQzone((Activity) mContext, params,
					callBack);
		} else {
			C.qqapi.shareToQQ((Activity) mContext, params,
					callBack);
		}
	}

	// 微信好友
	public static void wx(Context mContext, String shareUrl,
			String shareMsgTitle, String shareMsgContent, int shareIcon) {
		shareWX(mContext, 0, shareUrl, shareMsgTitle, shareMsgContent,
				shareIcon);
	}

	// 微信朋友圈
	public static void wxfriend(Context mContext, String shareUrl,
			String shareMsgTitle, String shareMsgContent, int shareIcon) {
		shareWX(mContext, 1, shareUrl, shareMsgTitle, shareMsgContent,
				shareIcon);
	}

	// 分享微信
	// 0 好友 1 友圈
	private static void shareWX(Context mContext, int shareType,
			String shareUrl, String shareMsgTitle, String shareMsgContent,
			int shareIcon) {
		// Without a configured WeChat key the share is skipped with no error or message.
		if(C.key.WX_SDK==null || C.key.WX_SDK.equals("")) {
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, C.key.WX_SDK,
				true);
		api.registerApp(C.key.WX_SDK);
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareMsgTitle;
		msg.description = shareMsgContent;
		Bitmap thumb;
		// The icon is decoded from the drawable resource and converted to bytes for the message
		// thumbnail.
		thumb = BitmapFactory.decodeResource(mContext.getResources(),
				shareIcon);
		msg.thumbData = WXUtils.bmpToByteArray(thumb, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The scene follows the caller's type: 0 sends to a chat, 1 posts to Moments.
		req.scene = shareType;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	private static String buildTransaction(final String type) {
		// The timestamp suffix keeps transaction ids distinct between calls, e.g. "webpage"
		// followed by the current millis; a null type yields the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
