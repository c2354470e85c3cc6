/*
 * Hosts the app's bottom tab bar and swaps fragments in and out of the single container
 * R.id.fragment_modular. A tap goes to onClick, which sets each IconView's state (0 for the chosen
 * tab, 1 for the others) and then calls that tab's method. Each tab method begins a transaction,
 * hides every fragment created so far through setSelected, adds its own fragment on first use or
 * shows the existing one, and commits. onCreate picks the starting tab from the intent extras, a
 * deep-link "type" query parameter or the logged-in user's type, then loads the first nearby
 * shop's logo into the middle button. Results from the login screen reopen the "mine" tab; other
 * results go on to a fragment in the container.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.application.BaseApplication;
import com.galnovia.guyang.fragment.FragmentEarnExtraMoney;
import com.galnovia.guyang.fragment.FragmentFinanceMall;
import com.galnovia.guyang.fragment.FragmentGroupon2;
import com.galnovia.guyang.fragment.FragmentMine;
import com.galnovia.guyang.fragment.FragmentMineSeller;
import com.galnovia.guyang.fragment.FragmentMyLive;
import com.galnovia.guyang.fragment.FragmentShoppingCart;
import com.galnovia.guyang.home.HomeFrgm;
import com.galnovia.guyang.home.ShopListFrgm;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.ApkUpdateManager;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CircleImageView;
import com.galnovia.guyang.view.IconView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = MainActivity.class.getName();

	/**
	 * Each tab fragment is created lazily and kept for the activity's life, so later visits show
	 * the same instance; null means it was never added. setSelected must hide every one of these
	 * fields, or a fragment left visible would overlap the next tab.
	 */
	private Fragment fragment_cashfiesta = null;
	private Fragment fragment_finance_mall = null;
	private Fragment fragment_mine = null;
	private Fragment fragment_mine_seller = null;
	private Fragment fragment_groupon = null;
	private FragmentMyLive fragment_mylive = null;
	private ShopListFrgm fragment_shoplist = null;
	private HomeFrgm fragment_home = null;
	private FragmentShoppingCart fragment_shoppingcart = null;

	private IconView icon_home, icon_shops, icon_middle, icon_finance, icon_mine;
	private RelativeLayout rl_home, rl_shops, rl_middle, rl_finance, rl_mine;
	private CircleImageView iv_middle;
	private TextView tv_shopper_logodesc;

	private User user;
	private UserServ us;
	private HttpServ httpServ;
	/**
	 * The transaction currently being built. Each tab method replaces it, and setSelected adds its
	 * hide calls to it, so setSelected only works after beginTransaction and before commit.
	 */
	private FragmentTransaction ft;
	/**
	 * A message with what == 100 switches to the home tab; every other code is ignored.
	 */
	public Handler logoutHandler;

	/**
	 * One empty Bundle, passed as the arguments of every fragment this activity creates.
	 */
	private Bundle bundle;

	private MainActivity instance = MainActivity.this;
	/**
	 * Tab number: 1 home, 2 live, shop list or groupon, 3 finance, 4 cart, 5 mine, -1 none or
	 * cashfiesta. setSelected resets it to -1 before each tab method sets its own value.
	 */
	private int nowSign = 1;

	/**
	 * Static, so the value survives re-creating the activity: only the first MainActivity in a
	 * process checks for an update, and later ones may fetch the award bonus instead.
	 */
	private static boolean showUpdateAPK = true;
	private StartAtyServ sas;
	/**
	 * Request code for the login screen opened from the "mine" tab; onActivityResult uses it to
	 * reopen that tab after login.
	 */
	private static final int REQUEST_CODE_MINE = 3;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		httpServ = new HttpServ(instance);
		us = new UserServ(instance);
		this.sas = new StartAtyServ(instance);
		user = us.getUser();
		logoutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					onClick(rl_home);
					break;
				}
			}
		};

		if (showUpdateAPK) {
			showUpdateAPK = false;
			ApkUpdateManager um = new ApkUpdateManager(this);
			um.checkUpdate();
		} else if (User.canGetAwardBonus) {
			ApkUpdateManager.getAwardBonus(instance);
		}

		instance = MainActivity.this;
		// Marks the main screen as active and publishes this activity through Utils globals, for
		// other code to reach.
		Utils.isInVtoBank = true;
		Utils.mainInstance = instance;
		getScreenWH();
		bundle = new Bundle();
		// Default tab is 1. Later sources override earlier ones: extras, then the URI type, then a
		// logged-in non-"01" user. Example: extras sign=3 with type=home gives 1, but a logged-in
		// user of type "02" ends on 5 either way.
		int sign = 1;
		// Views must be found before listeners are set and before goTable, because onClick uses
		// the icon and layout fields.
		initAllViews();
		initAllListeners();
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if (bd != null) {
			sign = bd.getInt("sign", 1);
			String logout = bd.getString("logout");
			// A non-empty "logout" extra is shown as a long toast.
			if (logout != null && logout.length() > 0) {
				T.showLong(instance, logout);
			}
		}
		Uri uri = intent.getData();
		if (uri != null) {
			String type = uri.getQueryParameter("type");
			if (type != null) {
				if ("home".equals(type)) {
					sign = 1;
				} else if ("mine".equals(type)) {
					sign = 5;
				}
			}
		}
		if (User.isLogin && !"01".equals(user.userType) && user.userType.length() > 0) {
			sign = 5;
		}
		// Opens the starting tab through the same click path a tap uses, so the icon states match
		// the fragment shown.
		goTable(sign);
		getBottomShopData();
	}

	/**
	 * 获取底部第一个商铺数据
	 */
	private void getBottomShopData() {
		// Asks for a single shop (begin=0, length=1) near the coordinates held in Utils.latlon.
		String url = UrlUtils.getInstance().shopMainList() + "?latitude=" + Utils.latlon[0] + "&longitude="
				+ Utils.latlon[1] + "&begin=0&length=1";
		httpServ.getHttp2(url, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				iv_middle.setBorderColor(Color.parseColor("#00000000"));
				try {
					// Only the first element is used. A missing or empty dataList throws
					// JSONException, which is caught below and leaves the middle button unchanged
					// apart from its border.
					JSONObject j = data.getJSONArray("dataList").getJSONObject(0);
					String imgName = getValue(j, "shop_logo");
					// With no logo (empty or the literal "null"), the abbreviation is shown as
					// text instead, and a "null" abbreviation becomes blank.
					if ("".equals(imgName) || "null".equals(imgName)) {
						imgName = getValue(j, "abbreviation");
						tv_shopper_logodesc.setText("null".equals(imgName) ? "" : imgName);
					} else {
						// The logo URL is built as fileUrl + "/upload/bank/shop/" + shop code +
						// "/logo/" + file name.
						ImageUtils.imgLoader(
								Config.fileUrl + "/upload/bank/shop/" + getValue(j, "code") + "/logo/" + imgName,
								iv_middle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void goTable(int sign) {
		// Sign 2 opens the live tab, 4 the shopping cart, and 6 the shop list in the middle. Any
		// other value selects no tab.
		switch (sign) {
		case 1:
			onClick(rl_home);
			break;
		case 2:
			onClick(rl_shops);
			break;
		case 3:
			onClick(rl_finance);// 金融超市
			break;
		case 4:
			shopping_cart();// 购物车
			break;
		case 5:
			onClick(rl_mine);// 我的
			break;
		case 6:
			onClick(rl_middle);// 商铺第一个
			break;
		default:
			break;
		}
	}

	// 获取宽高
	private void getScreenWH() {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the current display size in pixels; the values are stored in Utils for
		// other screens.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Utils.screenWidth = dm.widthPixels;
		Utils.screenHeight = dm.heightPixels;
	}

	/**
	 * 初始化所有控件
	 */
	private void initAllViews() {
		icon_home = (IconView) findViewById(R.id.icon_home);
		icon_shops = (IconView) findViewById(R.id.icon_shops);
		icon_middle = (IconView) findViewById(R.id.icon_middle);
		icon_finance = (IconView) findViewById(R.id.icon_finance);
		icon_mine = (IconView) findViewById(R.id.icon_mine);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		rl_shops = (RelativeLayout) findViewById(R.id.rl_shops);
		rl_finance = (RelativeLayout) findViewById(R.id.rl_finance);
		rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
		rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);
		iv_middle = (CircleImageView) findViewById(R.id.iv_middle);
		tv_shopper_logodesc = (TextView) findViewById(R.id.tv_shopper_logodesc);
	}

	/**
	 * 底部导航栏
	 */
	private void home() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		// On the first visit the fragment is added to the container; after that it is only shown
		// again, so it keeps its state.
		if (fragment_home == null) {
			fragment_home = new HomeFrgm();
			fragment_home.setArguments(bundle);
			ft.add(R.id.fragment_modular, fragment_home);
		} else {
			ft.show(fragment_home);
		}
		nowSign = 1;
		ft.commit();
	}

	private void mylive() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		if (fragment_mylive == null) {
			fragment_mylive = new FragmentMyLive();
			fragment_mylive.setArguments(bundle);
			ft.add(R.id.fragment_modular, fragment_mylive);
		} else {
			ft.show(fragment_mylive);
		}
		nowSign = 2;
		ft.commit();
	}

	/**
	 * 团购
	 */
	private void group_buying() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		if (fragment_groupon == null) {
			fragment_groupon = new FragmentGroupon2();
			fragment_groupon.setArguments(bundle);
			ft.add(R.id.fragment_modular, fragment_groupon);
		} else {
			ft.show(fragment_groupon);
		}
		nowSign = 2;
		ft.commit();
	}

	private void shopList() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		if (fragment_shoplist == null) {
			fragment_shoplist = new ShopListFrgm();
			fragment_shoplist.setArguments(bundle);
			ft.add(R.id.fragment_modular, fragment_shoplist);
		} else {
			ft.show(fragment_shoplist);
			// Unlike the other tabs, the shop list is told to refresh every time it is shown
			// again.
			fragment_shoplist.onReceiveValue("update");
		}
		nowSign = 2;
		ft.commit();
	}

	private void cashfiesta() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		if (fragment_cashfiesta == null) {
			fragment_cashfiesta = new FragmentEarnExtraMoney();
			fragment_cashfiesta.setArguments(bundle);
			ft.add(R.id.fragment_modular, fragment_cashfiesta);
		} else {
			ft.show(fragment_cashfiesta);
		}
		nowSign = -1;
		ft.commit();
	}

	/**
	 * 金融超市
	 */
	private void finance_mall() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		if (fragment_finance_mall == null) {
			fragment_finance_mall = new FragmentFinanceMall();
			fragment_finance_mall.setArguments(bundle);
			ft.add(R.id.fragment_modular, fragment_finance_mall);
		} else {
			ft.show(fragment_finance_mall);
		}
		nowSign = 3;
		ft.commit();
	}

	/**
	 * 购物车
	 */
	public void shopping_cart() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		// A new cart each time, so it is loaded again (after a removal it shows what is left).
		if (fragment_shoppingcart != null) {
			// The old cart is removed in the same transaction that adds the new one, so at most
			// one cart is ever in the container.
			ft.remove(fragment_shoppingcart);
		}
		fragment_shoppingcart = new FragmentShoppingCart();
		fragment_shoppingcart.setArguments(bundle);
		ft.add(R.id.fragment_modular, fragment_shoppingcart);
		nowSign = 4;
		ft.commit();
	}

	/**
	 * 去金融超市
	 */
	public void goFinanceMall() {
		onClick(rl_finance);
	}

	/**
	 * 跳转到“我的”页
	 */
	private void mine() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		if (fragment_mine == null) {
			fragment_mine = new FragmentMine();
			fragment_mine.setArguments(bundle);
			ft.add(R.id.fragment_modular, fragment_mine);
		} else {
			ft.show(fragment_mine);
		}
		nowSign = 5;
		ft.commit();
	}

	/**
	 * 会跳转到这个页面的条件是当前用户是商户
	 */
	private void mine_seller() {
		ft = instance.getFragmentManager().beginTransaction();
		setSelected();
		if (fragment_mine_seller == null) {
			fragment_mine_seller = new FragmentMineSeller();
			fragment_mine_seller.setArguments(bundle);
			ft.add(R.id.fragment_modular, fragment_mine_seller);
		} else {
			ft.show(fragment_mine_seller);
		}
		nowSign = 5;
		ft.commit();
		// Hides the tab bar, its divider and the middle button. Nothing in this class makes them
		// visible again, so after the seller page opens the bottom bar stays hidden for this
		// activity.
		findViewById(R.id.ll_tab).setVisibility(View.GONE);
		findViewById(R.id.v).setVisibility(View.GONE);
		findViewById(R.id.rl).setVisibility(View.GONE);
		findViewById(R.id.tv_middle).setVisibility(View.GONE);
	}

	/**
	 * 将所有的Fragment都隐藏起来
	 */
	private void setSelected() {
		// Hides each fragment created so far in the pending transaction. Only non-null fields are
		// touched, because hiding a fragment that was never added is not allowed.
		if (fragment_home != null)
			ft.hide(fragment_home);
		if (fragment_cashfiesta != null)
			ft.hide(fragment_cashfiesta);
		if (fragment_finance_mall != null)
			ft.hide(fragment_finance_mall);
		if (fragment_mine != null)
			ft.hide(fragment_mine);
		if (fragment_mine_seller != null)
			ft.hide(fragment_mine_seller);
		if (fragment_groupon != null)
			ft.hide(fragment_groupon);
		if (fragment_shoplist != null)
			ft.hide(fragment_shoplist);
		if (fragment_mylive != null)
			ft.hide(fragment_mylive);
		if (fragment_shoppingcart != null)
			ft.hide(fragment_shoppingcart);
		nowSign = -1;
	}

	private void initAllListeners() {
		rl_home.setOnClickListener(this);
		rl_shops.setOnClickListener(this);
		rl_middle.setOnClickListener(this);
		rl_finance.setOnClickListener(this);
		rl_mine.setOnClickListener(this);
		iv_middle.setOnClickListener(this);
	}

	/**
	 * 两次按下返回键才能退出
	 */
	long lastData;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit needs two presses within 1500 ms. Example: a press at 10000 ms shows the toast
			// and stores 10000; a press at 11000 (gap 1000) exits; a press at 12000 (gap 2000)
			// shows the toast again instead.
			if (System.currentTimeMillis() - lastData > 1500) {
				T.showShort(this, "再按一次退出");
				lastData = System.currentTimeMillis();
				return true;
			}
			// Finishes the app's activities, then ends the process, so the line after it is not
			// reached for the back key.
			BaseApplication.getInstance().AppExit();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the application's activity list.
		BaseApplication.getInstance().finishActivity(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Utils.log(TAG, "onRestart");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After returning from login, the "mine" tab opens only if login succeeded; otherwise the
		// current tab stays as it was.
		if (requestCode == REQUEST_CODE_MINE) {
			if (User.isLogin) {
				onClick(rl_mine);
			}
		} else {
			// Other results are passed on to the fragment the manager finds in the container.
			Fragment f = getFragmentManager().findFragmentById(R.id.fragment_modular);
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	//底部导航栏点击添加响应
	@Override
	public void onClick(View v) {
		// The middle label is reset to gray on every click, and only the middle case sets it back
		// to the main color.
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setTextColor(ResourcesUtils.getColor(R.color.tab_word_gray));
		switch (v.getId()) {
		case R.id.rl_home:
			icon_home.setState(0);
			icon_shops.setState(1);
			icon_middle.setState(1);
			icon_finance.setState(1);
			icon_mine.setState(1);
			home();
			break;
		case R.id.rl_shops:
			icon_home.setState(1);
			icon_shops.setState(0);
			icon_middle.setState(1);
			icon_finance.setState(1);
			icon_mine.setState(1);
			mylive();
			break;
		case R.id.rl_middle:
		// Both the middle layout and its round image open the shop list.
		case R.id.iv_middle:
			icon_home.setState(1);
			icon_shops.setState(1);
			icon_middle.setState(0);
			icon_finance.setState(1);
			icon_mine.setState(1);
			tv_middle.setTextColor(ResourcesUtils.getColor(R.color.mainColor));
			shopList();
			break;
		case R.id.rl_finance:
			icon_home.setState(1);
			icon_shops.setState(1);
			icon_middle.setState(1);
			icon_finance.setState(0);
			icon_mine.setState(1);
			finance_mall();
			break;
		case R.id.rl_mine:
			// Reads the user again, since login state may have changed since onCreate.
			user = us.getUser();
			// Without a login or a user type, the login screen opens for a result and the tabs
			// stay unchanged; onActivityResult finishes the switch.
			if (!User.isLogin || user.userType.length() == 0) {
				startActivityForResult(new Intent(instance, LoginActivity.class), REQUEST_CODE_MINE);
				break;
			}
			icon_home.setState(1);
			icon_shops.setState(1);
			icon_middle.setState(1);
			icon_finance.setState(1);
			icon_mine.setState(0);
			// User type "01" gets FragmentMine; any other non-empty type gets the seller page.
			if ("01".equals(user.userType)) {
				mine();
			} else {
				mine_seller();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cached user on every return to this screen, so later clicks see the
		// current login.
		user = us.getUser();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only logs the time; nothing beyond the superclass state is saved.
		Log.i("onSaveInstanceState:" + Time.getCurrentTime());
	}
}
