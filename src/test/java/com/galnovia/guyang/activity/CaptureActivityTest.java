/*
 * Drives MainActivity's scan entries from end to end under Robolectric, once for each kind of
 * user. main logs in a user of a given type, or nobody, and starts the home screen. scan clicks an
 * entry, starts the capture screen that the click asked for, types the code into its first text
 * field, confirms, and feeds the capture result back to MainActivity. Each test then checks the
 * next screen MainActivity starts, that screen's extras, the latest toast, and the requests the
 * StandIn rule recorded. TICKET and JOINT_CARD are shared, so the same codes are tried under
 * different user types.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.activity.seller.SellerCardCollectionActivity;
import com.galnovia.guyang.activity.seller.SellerVerifyCodeCheckActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Scanning a QR code (home 扫一扫, or a seller's mine tab 扫一扫): what each kind of code does for whoever is logged in. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * In the seller test, this usePassword value must reach both the newShopTicket request and the
	 * password extra of the verify screen.
	 */
	private static final String TICKET = "http://bank/shopConsumption.mobile?usePassword=123456789012";
	private static final String JOINT_CARD = "http://bank/scanVipQrCodeId.mobile?vipQrCodeId=Q1";

	@Rule
	public StandIn server = new StandIn();

	/**
	 * A null type logs out by clearing the stored user and the static login flag. Any other type
	 * logs in a User that has only userType set. The half-second wait lets the home screen's
	 * start-up work run before anything is clicked.
	 */
	private static Activity main(String userType) {
		if (userType == null) {
			new UserServ(RuntimeEnvironment.getApplication()).clearUser();
			User.isLogin = false;
		} else {
			User user = new User();
			user.userType = userType;
			StandIn.login(user);
		}
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.waitFor(() -> false, 500);
		return main;
	}

	/** Taps the scan entry, types what the camera would read into the capture screen, and hands its answer back. */
	private static void scan(Activity main, int entry, String content) throws Exception {
		// Drops starts queued by start-up or by an earlier scan, so the next read returns the
		// capture screen this click opened.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(entry).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		Activity camera = AppDriver.start(capture);
		((EditText) ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).setText(content);
		Taps.on(camera.getWindow().getDecorView(), "确定");
		// Delivers the capture screen's result code and intent to MainActivity's result handling,
		// as if the camera screen had finished.
		shadowOf(main).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	public void nobodyIsSentToTheLoginTheCodeNeeds() throws Exception {
		Activity main = main(null);
		scan(main, R.id.ll_saosao, TICKET);
		Intent login = AppDriver.nextScreen(main, 5000);
		assertEquals("请以商户身份登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// "03" is the user type the seller test logs in with, so a ticket asks for a login of that
		// type.
		assertEquals("03", login.getStringExtra("login_type"));

		// Text that is none of the known code URLs gets the invalid-code toast.
		scan(main, R.id.ll_saosao, "hello");
		assertEquals("请扫描有效的二维码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPersonalUserOpensACardPromotionButNotAShopsCodes() throws Exception {
		Activity main = main("01");
		scan(main, R.id.ll_saosao, "http://bank/marketingtShopVipCard.mobile?cardCode=VC1&userCode=U9");
		Intent card = AppDriver.nextScreen(main, 5000);
		assertEquals(MemberCardGoodsDetailAty.class.getName(), card.getComponent().getClassName());
		assertEquals("VC1", card.getStringExtra("cardCode"));

		// A personal user ("01") who scans a joint card is told to log out, and no screen is
		// asserted.
		scan(main, R.id.ll_saosao, JOINT_CARD);
		assertEquals("请退出当前账户，以商户身份登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSellerChecksATicketAndAJointCard() throws Exception {
		// These are canned answers for the ticket check, the shop data and the joint-card lookup.
		// The lookup's accountNo V_1 must reach the collection screen.
		server.put("newShopTicket.json", "{\"code\":\"0\",\"result\":\"OK\",\"msg\":\"验证码有效\"}")
				.put("getshopData.json", "{\"result\":0,\"shopId\":\"1\",\"shopCode\":\"GY1\",\"shopName\":\"古洋店\"}")
				.put("scanVipQrCodeId.json", "{\"result\":0,\"data\":{\"cardName\":\"古洋卡\",\"cardCode\":\"VC1\",\"vipQrCodeId\":\"Q1\",\"accountNo\":\"V_1\"}}");
		Activity main = main("03"); // a seller starts on the mine tab
		// Gives the mine tab, which holds ll_scan_verify, another second before its entry is
		// clicked.
		AppDriver.waitFor(() -> false, 1000);

		scan(main, R.id.ll_scan_verify, TICKET);
		assertTrue(server.request("newShopTicket").contains("usePassword=123456789012"));
		Intent check = AppDriver.nextScreen(main, 10000);
		assertEquals(SellerVerifyCodeCheckActivity.class.getName(), check.getComponent().getClassName());
		assertEquals("123456789012", check.getStringExtra("password"));
		assertEquals("验证码有效", ShadowToast.getTextOfLatestToast());

		scan(main, R.id.ll_scan_verify, JOINT_CARD);
		assertTrue(server.request("scanVipQrCodeId").contains("vipQrCodeId=Q1"));
		Intent collect = AppDriver.nextScreen(main, 10000);
		assertEquals(SellerCardCollectionActivity.class.getName(), collect.getComponent().getClassName());
		// The -1 default makes a missing state extra fail instead of passing as 0.
		assertEquals(0, collect.getIntExtra("state", -1));
		assertEquals("V_1", collect.getStringExtra("accountNo"));
	}
}
