/*
 * Checks the message that sharing a points red packet sends to WeChat. A Robolectric shadow
 * replaces WXAPIFactory.createWXAPI with an IWXAPI that accepts registration and stores the last
 * request sent to it. The test sets the app's WeChat key, opens ScoreRedPackageAty with a gift
 * code and taps the WeChat button. It then reads the stored request's scene, page link, title and
 * thumbnail.
 */
package com.galnovia.guyang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.score.ScoreRedPackageAty;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Sharing a points red packet to WeChat friends: the page link, title and text handed to the WeChat app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareUtilsTest.WeChat.class, instrumentedPackages = "com.tencent.mm.sdk.openapi")
public class ShareUtilsTest {

	@Rule
	public StandIn server = new StandIn();

	/** The WeChat app of this test: it takes what it is sent. */
	@Implements(WXAPIFactory.class)
	public static class WeChat {
		/**
		 * Static, so the test can read what the screen sent. It is reset before each use, because
		 * it otherwise keeps the last request.
		 */
		static SendMessageToWX.Req sent;

		@Implementation
		protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
			return new IWXAPI() {
				@Override
				public boolean registerApp(String id) {
					return true;
				}

				@Override
				public boolean sendReq(BaseReq req) {
					// The cast assumes the share always sends a SendMessageToWX.Req; any other
					// request type would throw ClassCastException here.
					sent = (SendMessageToWX.Req) req;
					return true;
				}
			};
		}
	}

	@Test
	public void redPacketLinkIsSentToWeChatFriends() {
		C.key.WX_SDK = "wx0000000000000000"; // as assets/config.json gives it
		WeChat.sent = null;
		// as IntegralAty's share row starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreRedPackageAty.class)
				.putExtra("regiftCode", "RG9").putExtra("useTotalScore", "-50");
		Activity packet = Robolectric.buildActivity(ScoreRedPackageAty.class, intent).setup().get();
		packet.findViewById(R.id.weixin).performClick();
		// Scene 0 is the WeChat SDK's chat-session scene, which shares to a friend rather than to
		// the moments feed.
		assertEquals(0, WeChat.sent.scene);
		assertTrue(WeChat.sent.message.mediaObject.webpageUrl, WeChat.sent.message.mediaObject.webpageUrl.endsWith("RG9"));
		assertEquals("送积分", WeChat.sent.message.title);
		// A thumbnail image must be attached; the byte count only has to be above zero.
		assertTrue(WeChat.sent.message.thumbData.length > 0);
	}
}
