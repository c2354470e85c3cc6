/*
 * Shows the shop account screen for a seller or a cashier. The screen offers a QR code, wallet,
 * ID, phone, password and message-switch rows. onCreateView loads the cached user and sets
 * isCashier, which hides rows and drops some listeners. Each onResume runs initData, which draws
 * the QR code, fills rows from the cache and asks UserServ for shop account data. The callback of
 * that request goes to refreshUserData, which stores the values that onClick reads. The switch row
 * flips isReceiveMsg locally, saves it and reports it to the server through updateMsgStatus.
 */
package com.galnovia.guyang.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.UpdatePhoneActivity;
import com.galnovia.guyang.activity.UpdatePwdActivity;
import com.galnovia.guyang.activity.UpdateUnamePidActivity;
import com.galnovia.guyang.activity.assetdetail.ShopperEleWalletAty;
import com.galnovia.guyang.activity.minesetting.CertificationAty;
import com.galnovia.guyang.activity.seller.MyCashierActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.UserInfoView;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSellerFrgm extends Fragment implements View.OnClickListener,
		CommonFrgmAty.UpdateDataCallBack {
	private Context mContext;
	private View parentView;
	private UserInfoView uiv_username;// 用户名
	private UserInfoView uiv_ele_wallet;// 电子钱包
	private UserInfoView uiv_cashier;// 开通收银
	private UserInfoView uiv_idnumber;// 身份证认证
	private UserInfoView uiv_telephone;// 绑定手机号
	private UserInfoView uiv_loginpwd;// 登录密码
	private LinearLayout ll_login_out;// 退出登录
	private ImageView iv_QR;// 二维码
	private LinearLayout ll_back;
	private RelativeLayout rlSwitch;// 开关控制
	private ImageView ivSwitch;// 开关bg
	private UserServ us;
	private HttpServ hs;
	/**
	 * Replaced in initData and refreshUserData; createQr, the onClick guard and updateMsgStatus
	 * all read it.
	 */
	private User mUser;
	private String uname;// 用户名
	private String telephone;// 手机号码
	private String availMoney;// 电子钱包钱
	/**
	 * Stays true until refreshUserData copies hasLoginPwd.
	 */
	private boolean hasoldpwd = true;// 是否已经设置登录密码
	private boolean isCashier;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		parentView = LayoutInflater.from(mContext).inflate(
				R.layout.account_seller_frgm, null);
		us = new UserServ(mContext);
		mUser = us.getUser();
		// isCashier is true only when MathUtils.parse(12, mUser.userType) yields 12. It is set
		// before initListeners, which reads it, and is never updated later.
		isCashier = 12 == MathUtils.parse(12, mUser.userType);
		initViews(parentView);
		initListeners();
		// A cashier loses the middle line, username, wallet and switch rows, and the cashier row
		// text is cleared.
		if (isCashier) {
			parentView.findViewById(R.id.v_middle_line).setVisibility(View.GONE);
			uiv_username.setVisibility(View.GONE);
			uiv_ele_wallet.setVisibility(View.GONE);
			rlSwitch.setVisibility(View.GONE);
			uiv_cashier.setSubContent("");
		}
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	private void initViews(View v) {
		uiv_username = (UserInfoView) v.findViewById(R.id.uiv_username);
		uiv_ele_wallet = (UserInfoView) v.findViewById(R.id.uiv_ele_wallet);
		uiv_cashier = (UserInfoView) v.findViewById(R.id.uiv_cashier);
		uiv_idnumber = (UserInfoView) v.findViewById(R.id.uiv_idnumber);
		uiv_telephone = (UserInfoView) v.findViewById(R.id.uiv_telephone);
		uiv_loginpwd = (UserInfoView) v.findViewById(R.id.uiv_loginpwd);
		rlSwitch = (RelativeLayout) v.findViewById(R.id.rlSwitch);
		ll_login_out = (LinearLayout) v.findViewById(R.id.ll_login_out);
		iv_QR = (ImageView) v.findViewById(R.id.iv_QR);
		ll_back = (LinearLayout) v.findViewById(R.id.ll_back);
		ivSwitch = (ImageView) v.findViewById(R.id.ivSwitch);
	}

	private void initListeners() {
		uiv_username.setOnClickListener(this);
		uiv_ele_wallet.setOnClickListener(this);
		// For a cashier the cashier and ID rows get no listener, so clicking them does nothing.
		if (!isCashier) {
			uiv_cashier.setOnClickListener(this);
			uiv_idnumber.setOnClickListener(this);
		}
		uiv_telephone.setOnClickListener(this);
		uiv_loginpwd.setOnClickListener(this);
		ll_login_out.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		ivSwitch.setOnClickListener(this);
	}

	private void initData() {
		// Runs before mUser is reloaded below, so the QR code uses the shopCode from the previous
		// load.
		createQr();
		us = new UserServ(mContext);
		User user = us.getUser();
		mUser = user;
		uiv_username.setName(user.userName);
		uiv_telephone.setName("已绑定手机：" + user.shopTelephone);

		// The wallet row shows the yen sign followed by availMoney as formatted by MathUtils.f.
		uiv_ele_wallet.setName("电子钱包：" + "\u00A5" + MathUtils.f(user.availMoney));
		uname = user.userName;
		telephone = user.shopTelephone;
		int intRoleCode = MathUtils.parse(12, mUser.userType);
		// Only a parsed role code of 3 shows the ID row; any other value hides it.
		if (intRoleCode == 3) {
			uiv_idnumber.setVisibility(View.VISIBLE);
		}else
		{
			uiv_idnumber.setVisibility(View.GONE);
		}

		// The request runs asynchronously; when it returns, refreshUserData overwrites the rows
		// filled from the cache above.
		us.getShopAccountData(new ValueCallback<User>() {
			@Override
			public void onReceiveValue(User user) {
				refreshUserData(user);
			}
		});
		
		// Uses the cached flag right after the request is issued, before any callback.
		if(user.isSetCert){
			uiv_idnumber.setName("身份信息");
		}
	}

	private void refreshUserData(User user) {
		telephone = user.shopTelephone;
		uname = user.userName;
		availMoney = user.availMoney;
		hasoldpwd = user.hasLoginPwd;

		// 是否收银员
		if (isCashier) {
			uiv_cashier.setName(uname + "，您当前身份为收银员");
		} else {
			uiv_username.setName(uname);
			uiv_ele_wallet.setName("电子钱包：" + "\u00A5"
					+ MathUtils.f(availMoney));
			if (user.isSetCert) {
				uiv_idnumber.setName("身份信息");
				uiv_idnumber.setSubContent(user.realName + "|" + user.idNum);
			} else {
				uiv_idnumber.setSubContent("未认证");
			}

		}
		uiv_telephone.setName("已绑定手机：" + telephone);

		if (!user.hasLoginPwd) {
			uiv_loginpwd.setSubContent("设置");
			uiv_loginpwd.getSubContentTv().setTextColor(
					ResourcesUtils.getColor(R.color.redtextColor));
		} else {
			uiv_loginpwd.setSubContent("修改");
			uiv_loginpwd.getSubContentTv().setTextColor(
					ResourcesUtils.getColor(R.color.favorite_title_black));
		}
		// The highlighted image means messages are received; updateMsgStatus uses the same
		// mapping.
		if (user.isReceiveMsg) {
			ivSwitch.setImageResource(R.drawable.avoid_pwd_handle_highlight);
		} else {
			ivSwitch.setImageResource(R.drawable.avoid_pwd_handle);
		}

		mUser = user;
	}

	/** 生成二维码 */
	private void createQr() {
		iv_QR.setVisibility(View.VISIBLE);
		// An empty shopCode skips drawing, but the view is still made visible.
		if (!"".equals(mUser.shopCode)) {
			try {
				// Encodes shopQrCode2 plus "?code=" and the shop code into a square of 180 dp
				// converted to pixels.
				Bitmap bitmap = CodeCreator.createQRCode(UrlUtils.getInstance()
						.shopQrCode2()
						+ "?code=" + mUser.shopCode,
						DensityUtil.dip2px(180), DensityUtil.dip2px(180));
				iv_QR.setImageBitmap(bitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// With an empty shopCode every row except log out and back only shows the "商店编号为空" toast.
		if (mUser.shopCode.length() == 0
				&& v.getId() != R.id.ll_login_out
				&& v.getId() != R.id.ll_back) {
			T.showShort(getActivity(), "商店编号为空");
		} else {
			switch (v.getId()) {
			case R.id.ll_back:
				getActivity().finish();
				break;
			case R.id.uiv_username:
				if (uname != null && uname.length() != 0) {
					Intent intent = new Intent(mContext,
							UpdateUnamePidActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tag", "uname");
					bundle.putString("uname", uname);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.uiv_telephone:
				if (telephone != null && telephone.length() != 0) {
					Intent intent = new Intent(mContext,
							UpdatePhoneActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("phone", telephone);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.uiv_loginpwd:
				Intent intent = new Intent(mContext, UpdatePwdActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("tag", "loginpwd");
				// The value from the last refresh, or true if none has arrived yet.
				bundle.putBoolean("hasoldpwd", hasoldpwd);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.ll_login_out:
				Utils.loginOut(getActivity());
				break;

			case R.id.uiv_ele_wallet:
				intent = new Intent(mContext, ShopperEleWalletAty.class);
				startActivity(intent);
				break;

			case R.id.uiv_cashier:
				intent = new Intent(mContext, MyCashierActivity.class);
				startActivity(intent);
				break;
			case R.id.uiv_idnumber:
				// Reads the cached user rather than mUser.
				if (!us.getUser().isSetCert) {
					startActivity(new Intent(mContext, CertificationAty.class)
							.putExtra("type", 0));
				}
				break;
			case R.id.ivSwitch:
				updateMsgStatus();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void back(Bundle bundle) {
		// The bundle is ignored; the rows are redrawn from the cached user.
		refreshUserData(us.getUser());
	}
	
	/** 更新免打扰状态 */
	private void updateMsgStatus() {
		// The switch flips and is saved locally before the server answers. For example, a false
		// value becomes true and is sent as isClose=N.
		mUser.isReceiveMsg = !mUser.isReceiveMsg;
		
		if (mUser.isReceiveMsg) {
			ivSwitch.setImageResource(R.drawable.avoid_pwd_handle_highlight);
		} else {
			ivSwitch.setImageResource(R.drawable.avoid_pwd_handle);
		}
		us.saveUser(mUser);
		String isClose = mUser.isReceiveMsg ? "N" : "Y";
		hs = new HttpServ(mContext);
		String url = UrlUtils.getInstance().updateMsgStatus() + "?isClose="
				+ isClose;
		hs.getHttp2(url, true, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject json = new JSONObject(response);
					String msg = json.optString("msg");
					// Any non-empty msg from the server is shown as a toast.
					if (msg != null && msg.length() > 0) {
						T.showShort(mContext, msg);
					}
					int result = json.optInt("result");
					// A non-zero result calls initData, which rereads the cache and requests shop
					// data again, so refreshUserData redraws the switch. A result of 0 keeps the
					// local toggle.
					if (0 != result) {
						initData();
					}

				} catch (JSONException e) {
					// On unparseable JSON the toggled value stays as saved.
					e.printStackTrace();
				}

			}
		});

	}
}
