package com.galnovia.guyang.activity.seller;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

/** The shop manager of the shop GY001 logged in, as a seller login and the shop data leave him. */
final class Sellers {

	private Sellers() {
	}

	static User manager() {
		User user = new User();
		user.userType = "03";
		user.code = "U0003";
		user.userName = "古洋店长";
		user.shopId = 1;
		user.shopCode = "GY001";
		user.shopType = "01";
		user.shopName = "古洋便利店";
		user.shopTelephone = "13900000003";
		StandIn.login(user);
		return user;
	}

	/** Waits until the latest request to /name. holds every part (a screen may still be loading what it showed first). */
	static boolean sent(StandIn server, String name, String... parts) {
		return AppDriver.waitFor(() -> {
			String line = server.last(name);
			if (line == null) {
				return false;
			}
			for (String part : parts) {
				if (!line.contains(part)) {
					return false;
				}
			}
			return true;
		}, 10000);
	}
}
