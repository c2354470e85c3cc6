/*
 * Opens the account settings screen the way the mine tab does, with canned answers for the account
 * and for the user check. It then checks both what the rows show and what is stored for the user.
 * The @Before setup runs before each test, so each test starts logged in on a freshly loaded
 * screen.
 */
package com.galnovia.guyang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal account settings page (mine tab → 设置): what the user check answers, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountPersonFrgmTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity settings;

	@Before
	public void openAsTheMineTabDoes() throws Exception {
		server.put("userAccount.json", "{\"result\":0,\"userName\":\"王五\",\"telephone\":\"13012345678\",\"bankCardNum\":\"2\","
				+ "\"realName\":\"王五\",\"idNum\":\"110101199001010011\"}")
				.put("userCertCheck.json", "{\"result\":0,\"data\":{\"isCert\":\"Y\",\"isSetPwd\":\"N\",\"isBindCard\":\"Y\"}}");
		User user = new User();
		user.userType = "01";
		user.code = "U7";
		StandIn.login(user);
		// as FragmentMine's mine_setting starts it: CommonFrgmAty.startAty(activity, 3)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFrgmAty.class).putExtra("TAG", 3);
		settings = Robolectric.buildActivity(CommonFrgmAty.class, intent).setup().get();
	}

	@Test
	public void rowsShowWhatTheUserCheckAnswered() {
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(settings, "王五|110101199001010011"), 10000));
		assertTrue(AppDriver.shows(settings, "身份信息"));
		assertTrue(AppDriver.shows(settings, "未绑定"));
		assertEquals("设置", text(R.id.uiv_loginpwd)); // no password in the account answer
		// The pay password row also offers 设置, since the user check answered isSetPwd N.
		assertEquals("设置", text(R.id.uiv_paypwd));
		// The check's isCert Y and isSetPwd N are stored as isSetCert true and hasPayPwd false.
		// The account answer's bankCardNum string "2" is stored as the number 2.
		User saved = new UserServ(settings).getUser();
		assertTrue(saved.isSetCert);
		assertFalse(saved.hasPayPwd);
		assertEquals(2, saved.bankCardNum);
	}

	@Test
	public void logOutForgetsTheUserAndOpensHome() {
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(settings, "王五"), 10000));
		Taps.on(settings, "退出登录");
		// The tap must send a loginOut request. It must then start MainActivity with sign 1 while
		// the login flag and the stored user code are cleared.
		assertTrue(server.request("loginOut") != null);
		Intent home = AppDriver.nextScreen(settings, 10000);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("sign", 0));
		assertFalse(User.isLogin);
		assertEquals("", new UserServ(settings).getUser().code);
	}

	/**
	 * Reads the sub-content text of the UserInfoView row with the given id.
	 */
	private String text(int row) {
		return ((com.galnovia.guyang.view.UserInfoView) settings.findViewById(row)).getSubContentTv().getText().toString();
	}
}
