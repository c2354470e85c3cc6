/*
 * Opens an in-app web page through StartAtyServ.goWebView and checks how its WebViewClient reacts.
 * Links load in the same WebView instead of starting a screen. Load errors, and loads that start
 * but do not finish within 20 s, switch the page to Utils.errorHtml. The login session and the
 * user code are set as cookies for the page's address. Each test first starts a bare caller
 * activity, because the page activity is built from the intent that caller started.
 */
package com.galnovia.guyang.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.Utils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A bank page opened in the app. Robolectric's WebView loads nothing, so the engine's calls to the client are made by hand. */
@RunWith(RobolectricTestRunner.class)
public class UrlJumpActivityTest {

	@Rule
	public StandIn server = new StandIn(); // the bank's address (Config.subUrl)

	@Test
	public void pageLinksStayInTheAppAndFailuresShowTheNoNetworkPage() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		CookieSyncManager.createInstance(caller); // a device's WebView does this; Robolectric's does not
		new StartAtyServ(caller).goWebView(Config.subUrl + "/refundDetail.mobile?refundOrderIds=9", "退款详情");
		Activity page = AppDriver.start(shadowOf(caller).getNextStartedActivity());
		WebView web = page.findViewById(R.id.web);
		// The app adds from=android to the address; since a query is already present here, it is
		// joined with &.
		assertEquals(Config.subUrl + "/refundDetail.mobile?refundOrderIds=9&from=android", shadowOf(web).getLastLoadedUrl());

		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		String link = Config.subUrl + "/getLogisticsByOrderCode.mobile?orderCode=1";
		client.shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(page).getNextStartedActivity());

		client.onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", link);
		assertEquals(Utils.errorHtml, shadowOf(web).getLastLoadedUrl());

		client.onPageStarted(web, link, null); // loads within the 20 s allowed
		client.onPageFinished(web, link);
		// After the error page, loading the link again makes it the last loaded address, so the
		// check below can see whether a timeout replaced it.
		web.loadUrl(link);
		// Idling past the 20 s limit gives any pending timeout the chance to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		client.onPageStarted(web, link, null); // never finishes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals(Utils.errorHtml, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void thePageGetsTheSessionAndTheUserCodeAsCookies() throws Exception {
		User user = new User();
		user.code = "U7";
		StandIn.login(user);
		// The session id and the login are set before the page opens, because the cookies are
		// expected on its first loaded address.
		Utils.jSessionId = "S1";
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		CookieSyncManager.createInstance(caller);
		new StartAtyServ(caller).goWebView(Config.subUrl + "/help.mobile", "帮助");
		Activity page = AppDriver.start(shadowOf(caller).getNextStartedActivity());
		String cookies = CookieManager.getInstance().getCookie(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(cookies, cookies.contains("JSESSIONID=S1") && cookies.contains("userCode=U7"));
	}
}
