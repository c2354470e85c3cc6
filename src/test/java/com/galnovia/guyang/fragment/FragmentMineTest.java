/*
 * Launches the main screen logged in and opens the mine tab with canned base-info and order-count
 * answers. It then checks the dashboard figures and the version update path. The update check is
 * answered with a newer version, whose download is expected to be written as an apk file in the
 * app's folder under FileUtil.getPath().
 */
package com.galnovia.guyang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.file.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The personal mine tab: the account dashboard, and the version check from its "版本更新" row: the newer version offered and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity main;

	@Before
	public void openMineTab() throws Exception {
		server.put("getUserBaseInfo.json", "{\"result\":0,\"data\":{\"userName\":\"王五\",\"noticeNum\":0,\"availScoreAmt\":\"77\","
				+ "\"virAccAmt\":\"12.30\",\"bonusNum\":3,\"loanApplyNumber\":0,\"userVipCardNum\":0,\"assetAccAmt\":\"500.00\"}}")
				.put("getUserOrderInfo.json", "{\"result\":0,\"data\":{\"allOrdersNum\":0,\"unPayNum\":4,\"unReceiveNum\":0,\"unCommentNum\":0,\"refundNum\":0}}");
		User user = new User();
		user.userType = "01";
		user.userName = "王五";
		StandIn.login(user);
		main = AppDriver.launch();
		main.findViewById(R.id.rl_mine).performClick();
	}

	@Test
	public void dashboardShowsTheAccountAnswers() {
		// virAccAmt 12.30 and assetAccAmt 500.00 are shown with a ¥ sign; availScoreAmt 77 fills
		// the points field.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "¥12.30"), 10000));
		assertTrue(AppDriver.shows(main, "¥500.00"));
		assertEquals("77", ((TextView) main.findViewById(R.id.mine_integration)).getText().toString());
		TextView unpaid = main.findViewById(R.id.mine_order_number2);
		// unPayNum 4 makes the unpaid badge visible with the text 4.
		assertTrue(AppDriver.waitFor(() -> unpaid.isShown() && "4".equals(unpaid.getText().toString()), 10000));
		// Lets the progress dialog close before the test ends; the result of the wait is not
		// asserted.
		AppDriver.waitFor(() -> !Utils.progressDialogIsShow(), 5000);
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		AppDriver.settle(); // the start's own version check (the run's first main screen makes one) is answered first
		// The newer answer is put only after the start's check is settled, so the version row's
		// tap is the request that gets it.
		server.put("checkAppVersion.json", "{\"result\":0,\"data\":{\"updateType\":2,\"updateUrl\":\"" + Config.subUrl + "/guyang.apk\","
				+ "\"newVersion\":\"2.0\",\"versionTime\":\"2024-06-01\"}}").put("guyang.txt", "version 2.0");
		// The condition never holds, so this only lets 500 ms pass.
		AppDriver.waitFor(() -> false, 500);
		main.findViewById(R.id.mine_versionupdate).performClick();
		// The request reports the running version as 1.0.
		assertTrue(server.request("checkAppVersion").contains("androidVersion=1.0"));
		assertTrue(AppDriver.waitFor(() -> {
			Dialog offer = ShadowDialog.getLatestDialog();
			return offer != null && offer.isShowing()
					&& String.join("", AppDriver.texts(offer.getWindow().getDecorView())).contains("版本：2.0");
		}, 10000));

		Taps.dialog("更新");
		// After 更新, the latest dialog is the download's; when it closes, the download is over.
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.waitFor(() -> !download.isShowing(), 10000));
		File apk = new File(FileUtil.getPath() + "/" + main.getPackageName() + "/apk/mirono1.0.apk");
		// The saved apk must hold exactly the body put under guyang.txt.
		assertEquals("version 2.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertNull(shadowOf(main).getNextStartedActivity()); // not a package of this app's signature: not installed
	}
}
