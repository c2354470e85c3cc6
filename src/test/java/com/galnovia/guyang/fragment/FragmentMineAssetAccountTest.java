/*
 * Follows a logged-in user, whose asset info request fails, from the mine tab through
 * certification to opening the asset account. The asset tile shows -- for that failure, and
 * tapping it starts the certification screen. Steps 1, 3 and 4 are passed in order, each one
 * waited for before the next. Step 4 sends openAssetAccount and closes the screen with a toast.
 */
package com.galnovia.guyang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.view.FormView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's asset tile of a user without an asset account ("--"): certification that ends in opening the asset account. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineAssetAccountTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void uncertifiedUserOpensTheAssetAccount() throws Exception {
		// The user check answers: not certified, pay password set, no card bound. This decides
		// which steps certification walks through.
		server.put("getUserInvestInfo.json", "{\"result\":1,\"code\":40010,\"msg\":\"未开通资产账户\"}")
				.put("userCertCheck.json", "{\"result\":0,\"data\":{\"isCert\":\"N\",\"isSetPwd\":\"Y\",\"isBindCard\":\"N\"}}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Activity main = AppDriver.launch();
		C.publicKey = null;
		main.findViewById(R.id.rl_mine).performClick();
		// The tile's view is null until the mine tab has been built, so it is checked before its
		// text.
		assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.tv_assets_account) != null
				&& "--".equals(((TextView) main.findViewById(R.id.tv_assets_account)).getText().toString()), 10000));

		main.findViewById(R.id.mine_assets_account).performClick();
		Activity cert = AppDriver.start(AppDriver.nextScreen(main, 5000));
		// identity and card pass as CertificationAtyTest checks them; the pay password is set, so the asset account step follows the card
		((FormView) cert.findViewById(R.id.fv_real_name)).setText("王五");
		((FormView) cert.findViewById(R.id.fv_id_number)).setText("11010119900101001X");
		cert.findViewById(R.id.btn_step_1_sure).performClick();
		assertTrue(AppDriver.waitFor(() -> cert.findViewById(R.id.ll_step_3).isShown(), 10000));
		((FormView) cert.findViewById(R.id.fv_cardnumber)).setText("6222020200000000006");
		((FormView) cert.findViewById(R.id.fv_phone)).setText("13012345678");
		cert.findViewById(R.id.btn_step_3_sure).performClick();
		assertTrue(AppDriver.waitFor(() -> cert.findViewById(R.id.ll_step_4).isShown(), 10000));

		cert.findViewById(R.id.btn_step_4_sure).performClick();
		assertTrue(server.request("openAssetAccount") != null);
		assertTrue(AppDriver.waitFor(cert::isFinishing, 10000));
		assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
		// With the pay password already set, no setPayPasswd request may be made.
		assertEquals(0, server.count("setPayPasswd"));
	}
}
