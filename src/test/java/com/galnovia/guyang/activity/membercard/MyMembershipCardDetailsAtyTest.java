/*
 * Tests the detail screen of one member card the user owns. Each test starts from openDetail,
 * which puts answers for the account, the QR code id and the card picture, opens the screen with
 * the account number, card code and shop extras, and waits until the ¥188.00 balance shows. The
 * account answer supplies the balances, the level, the discount rate and the isUpdate flag. The QR
 * id from getVipQrCodeId must come back in the consume-status request. The picture tests capture
 * the strings the card view draws instead of its pixels. The upgrade test follows the level row
 * through its confirm dialog to the success screen.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A card's detail with its card picture and pay QR code, and upgrading its level, opened from my cards. */
@RunWith(RobolectricTestRunner.class)
public class MyMembershipCardDetailsAtyTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Set by openDetail once the balance shows, so every test starts with a loaded account.
	 */
	private Activity detail;

	@Before
	public void openDetail() throws Exception {
		CardJobs.person(server);
		// availAmt 188 and availCashAmt 150 become ¥188.00 and ¥150.00. cardLevel 1 is shown as
		// 黄金会员, and isUpdate true enables the level row.
		server.put("getShopVipAccByNo.json", "{\"result\":0,\"data\":{\"availAmt\":188,\"availCashAmt\":150,\"availScore\":\"80\",\"cardLevel\":1,\"discountRate\":0.85,\"isUpdate\":true,\"drawAmt\":0}}")
				.put("getVipQrCodeId.json", "{\"vipQrCodeId\":\"QR7\"}")
				.put("getShopVipCardByCode.json", "{\"result\":0,\"data\":{\"shopName\":\"古洋便利店\",\"cardLevel\":1,\"imgDir\":\"\",\"cardImg\":\"\"}}");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MyMembershipCardDetailsAty.class).putExtra("accountNo", "V_1").putExtra("cardCode", "VC001")
				.putExtra("shopCode", "GY001").putExtra("shopName", "古洋便利店").putExtra("cardName", "古洋卡");
		detail = Robolectric.buildActivity(MyMembershipCardDetailsAty.class, it).setup().get();
		// Waiting on the formatted balance ensures the account answer has been applied before any
		// test reads the screen.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "¥188.00"), 10000));
	}

	@Test
	public void detailShowsBalancesAndAsksForThePayCode() {
		assertTrue(server.request("getShopVipAccByNo").contains("accountNo=V_1"));
		assertTrue(AppDriver.shows(detail, "¥150.00") && AppDriver.shows(detail, "黄金会员"));
		// The QR id is requested per account, and its value QR7 is then polled through
		// getConsumeStatusByVipQrCodeId.
		assertTrue(server.request("getVipQrCodeId").contains("accountNo=V_1"));
		assertTrue(server.request("getConsumeStatusByVipQrCodeId").contains("vipQrCodeId=QR7"));
	}

	@Test
	public void cardPictureDrawsTheCardsRate() {
		// The card picture is fetched by the card code extra, separately from the account request.
		assertTrue(server.request("getShopVipCardByCode").contains("cardCode=VC001"));
		View card = detail.findViewById(R.id.vipcard_view);
		List<String> drawn = new ArrayList<>();
		// The check is repeated until it holds or 10 s pass, because the view only gets a size
		// after the picture answer and a layout pass.
		assertTrue(AppDriver.waitFor(() -> {
			if (card.getWidth() == 0 || card.getHeight() == 0) {
				return false; // no size until the card's answer sets its picture and a layout pass follows
			}
			// Cleared on every attempt, so the strings left in the list come from the last full
			// draw.
			drawn.clear();
			// The anonymous Canvas overrides drawText to record each string instead of painting
			// it. The bitmap only gives the canvas the view's size.
			card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					drawn.add(text);
				}
			});
			return drawn.contains("古洋便利店");
		}, 10000));
		// The rate 0.85 is drawn in two pieces: "8" and ".5折", which together read 8.5折.
		assertTrue(drawn.toString(), drawn.contains("8") && drawn.contains(".5折")); // 0.85 from getShopVipAccByNo, as 出示给商家扫码支付享受 8.5 折 reads
	}

	@Test
	@Config(qualifiers = "de")
	public void cardPictureDrawsTheSameRateOnAPhoneSetToGerman() {
		// The "de" qualifier runs the same checks under a German locale, whose default number
		// format uses a comma as the decimal mark; the drawn pieces must not change.
		cardPictureDrawsTheCardsRate(); // the rate is formatted with a point, which the card reads back as a number
	}

	@Test
	public void upgradeNamesTheLevelTheCardRisesTo() throws Exception {
		// The row is enabled because the account answer has isUpdate true.
		assertTrue(detail.findViewById(R.id.rl_level).isEnabled()); // isUpdate: the level row takes taps
		detail.findViewById(R.id.rl_level).performClick();
		// sure_tv is the confirm button of the dialog opened by the level row; the upgrade request
		// is sent only after it is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		assertTrue(server.request("updateShopVipCard").contains("accountNo=V_1"));
		// nextScreen waits up to 10 s for the next started intent, and start builds that activity
		// so its text can be read.
		Activity done = AppDriver.start(AppDriver.nextScreen(detail, 10000));
		assertEquals(UpdateCardSuccess.class, done.getClass());
		assertTrue(AppDriver.shows(done, "恭喜晋升为白金会员")); // a 黄金 card rises to 白金
	}
}
