/*
 * Shows and edits the signed-in person's account settings. onCreateView inflates the layout, binds
 * the rows, registers this fragment as their click listener and loads the cached user from
 * UserServ. Each onResume calls getHttpData, which fills the rows and then replaces the user field
 * with server data. Every click branch reads its flags from that user field. back, the
 * CommonFrgmAty.UpdateDataCallBack hook, applies a name change to the user, saves it and updates
 * the row. onCreateView must run before onResume, because getHttpData reads us and user.
 */
package com.galnovia.guyang.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.AddressesActivity;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.UpdatePhoneActivity;
import com.galnovia.guyang.activity.UpdatePwdActivity;
import com.galnovia.guyang.activity.UpdateUnamePidActivity;
import com.galnovia.guyang.activity.minesetting.AddBankCardListAty;
import com.galnovia.guyang.activity.minesetting.CertificationAty;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.person.BundIntegralAty;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.UserInfoView;

public class AccountPersonFrgm extends Fragment implements View.OnClickListener, CommonFrgmAty.UpdateDataCallBack
{
	/**
	 * Taken from getActivity in onCreateView and used for intents, dialogs, toasts and finish on
	 * back.
	 */
	private Activity mContext;
	private View parentView;

	private LinearLayout ll_back;
	private RelativeLayout rl_headview;
	private UserInfoView uiv_username;
	private UserInfoView uiv_telephone;
	private UserInfoView uiv_address;
	private UserInfoView uiv_certification;
	private UserInfoView uiv_twokindsaccount;
	private UserInfoView uiv_bundcard;
	private UserInfoView uiv_bundintegral;
	private UserInfoView uiv_paypwd;
	private UserInfoView uiv_loginpwd;
	private UserInfoView uiv_vipno;
	private LinearLayout ll_login_out;
	private UserServ us;
	/**
	 * Starts as the cached copy and is replaced by each server callback, so a click before the
	 * first callback acts on cached flags.
	 */
	private User user;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContext = getActivity();
		// The layout is inflated with a null parent, which the SuppressLint above allows, so the
		// container passed in is not used.
		parentView = LayoutInflater.from(mContext).inflate(
				R.layout.account_person_frgm, null);
		initView(parentView);
		addEvent();

		// Set after the views are wired but before the view is returned, so they are ready when
		// onResume calls getHttpData.
		us = new UserServ(mContext);
		user  =us.getUser();

		return parentView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so changes made in the activities opened from this screen show
		// when the user comes back.
		getHttpData();
	}

	private void getHttpData()
	{
		// Cached values fill the rows at once, with the phone masked by ParamUtils.maskPhone.
		// The server callback below then overwrites these rows.
		uiv_username.setSubContent(user.userName);
		uiv_telephone.setSubContent(ParamUtils.maskPhone(user.telephone));
		uiv_vipno.setSubContent(user.code);

		us.getUserData(new ValueCallback<User>()
		{

			@Override
			public void onReceiveValue(User user)
			{
				// The parameter shadows the field, so the qualified name is needed to keep the
				// fresh user for later clicks.
				AccountPersonFrgm.this.user = user;
				uiv_username.setSubContent(user.userName);
				uiv_telephone.setSubContent(ParamUtils.maskPhone(user.telephone));

				if (user.isSetCert)
				{//如果已经认证，显示知道具体信息
				 // A verified user is shown as name and ID joined by a bar, e.g. "A" and "123"
				 // give "A|123", and the row label is changed as well.
				 String certification = user.realName + "|" + user.idNum ;
				 uiv_certification.setSubContent(certification);
				 uiv_certification.setName("身份信息");
				}else
				{
					uiv_certification.setSubContent("未认证");
				}
				// Adding an empty string turns bankCardNum into the text that setSubContent shows.
				uiv_bundcard.setSubContent("" + user.bankCardNum);
				
				if (user.isBindIntegral)
				{
					uiv_bundintegral.setSubContent("已绑定");
				}else
				{
					uiv_bundintegral.setSubContent("未绑定");
				}
				// Set to the same text on every load, whatever the server returned.
				uiv_twokindsaccount.setSubContent("未开通");
				
				// No login password shows "设置" in red; otherwise "修改" in black. The same flag is
				// passed as hasoldpwd when the row is clicked.
				if(!user.hasLoginPwd)
				{
					uiv_loginpwd.setSubContent("设置");
					uiv_loginpwd.getSubContentTv().setTextColor(ResourcesUtils.getColor(R.color.redtextColor));
				}else 
				{
					uiv_loginpwd.setSubContent("修改");
					uiv_loginpwd.getSubContentTv().setTextColor(ResourcesUtils.getColor(R.color.favorite_title_black));
				}
				if(!user.hasPayPwd)
				{
					uiv_paypwd.setSubContent("设置");
					uiv_paypwd.getSubContentTv().setTextColor(ResourcesUtils.getColor(R.color.redtextColor));
				}else
				{
					uiv_paypwd.setSubContent("修改");
					uiv_paypwd.getSubContentTv().setTextColor(ResourcesUtils.getColor(R.color.favorite_title_black));
				}
			}
		});
	}

	private void addEvent()
	{
		// uiv_vipno gets no listener, so that row is display-only.
		ll_back.setOnClickListener(this);
		rl_headview.setOnClickListener(this);
		uiv_username.setOnClickListener(this);
		uiv_telephone.setOnClickListener(this);
		uiv_address.setOnClickListener(this);
		uiv_certification.setOnClickListener(this);
		uiv_bundcard.setOnClickListener(this);
		uiv_bundintegral.setOnClickListener(this);
		uiv_twokindsaccount.setOnClickListener(this);
		uiv_loginpwd.setOnClickListener(this);
		uiv_paypwd.setOnClickListener(this);
		ll_login_out.setOnClickListener(this);
	}

	private void initView(View v)
	{
		ll_back = (LinearLayout) v.findViewById(R.id.ll_back);
		rl_headview = (RelativeLayout) v.findViewById(R.id.rl_headview);
		uiv_username = (UserInfoView) v.findViewById(R.id.uiv_username);
		uiv_telephone = (UserInfoView) v.findViewById(R.id.uiv_telephone);
		uiv_address = (UserInfoView) v.findViewById(R.id.uiv_address);
		uiv_certification = (UserInfoView) v
				.findViewById(R.id.uiv_certification);
		uiv_bundcard = (UserInfoView) v.findViewById(R.id.uiv_bundcard);
		uiv_bundintegral = (UserInfoView) v.findViewById(R.id.uiv_bundintegral);
		uiv_twokindsaccount = (UserInfoView) v
				.findViewById(R.id.uiv_twokindsaccount);
		uiv_loginpwd = (UserInfoView) v.findViewById(R.id.uiv_loginpwd);
		uiv_paypwd = (UserInfoView) v.findViewById(R.id.uiv_paypwd);
		uiv_vipno = (UserInfoView) v.findViewById(R.id.uiv_vipno);
		ll_login_out = (LinearLayout) v.findViewById(R.id.ll_login_out);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_back:
			mContext.finish();
			break;
		case R.id.rl_headview:
			T.showShort(mContext, "敬请期待");
			break;
		case R.id.uiv_username:
			// Only a userName exactly equal to "" keeps the name editor from opening.
			if(!"".equals(user.userName))
			{
				Intent intent = new Intent(mContext,
						UpdateUnamePidActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("tag", "uname");
				bundle.putString("uname", user.userName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.uiv_telephone:
			// The phone editor opens only for a non-null, non-empty number, which it gets in its
			// extras.
			if (user.telephone != null && user.telephone.length() != 0)
			{
				Intent intent = new Intent(mContext,
						UpdatePhoneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", user.telephone);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.uiv_address:
			startActivity(new Intent(mContext,AddressesActivity.class));
			break;
		case R.id.uiv_certification:
			// Only an unverified user is sent to CertificationAty; for a verified user the click
			// does nothing.
			if(!user.isSetCert)
			{
				startActivity(new Intent(mContext,CertificationAty.class).putExtra("type", 0));
			}
			break;
		case R.id.uiv_bundcard:
			// Bank cards need certification first; without it the dialog offers a way to certify.
			if (user.isSetCert) {
				startActivity(new Intent(mContext, AddBankCardListAty.class));
			}else
			{
				showCertificationDialog();
			}
			break;
		case R.id.uiv_bundintegral:
			// A bound account opens with type 0. An unbound but certified user opens with type 1.
			// An uncertified user gets the certification dialog.
			if(user.isBindIntegral)
			{
				startActivity(new Intent(mContext, BundIntegralAty.class).putExtra("type", 0));
			}else
			{
				if(user.isSetCert){
					startActivity(new Intent(mContext, BundIntegralAty.class).putExtra("type", 1));
				}else
				{
					showCertificationDialog();
				}
			}
			break;
		case R.id.uiv_twokindsaccount:
			if(user.isSetCert)
			{
				T.showShort(mContext, "敬请期待");
			}else
			{
				showTwokindsaccountDialog();
			}
			break;
		case R.id.uiv_loginpwd:
			// Declared inside this case; the pay-password case reuses these variables, since all
			// cases share one switch scope.
			Intent intent = new Intent(mContext,UpdatePwdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tag", "loginpwd");
			// Tells the password screen whether an old password exists, using the same flag that
			// picked the row text.
			bundle.putBoolean("hasoldpwd", user.hasLoginPwd);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.uiv_paypwd:
			intent = new Intent(mContext,UpdatePwdActivity.class);
			bundle = new Bundle();
			bundle.putString("tag", "paypwd");
			bundle.putBoolean("hasoldpwd", user.hasPayPwd);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_login_out:
			Utils.loginOut(getActivity());
			break;
		default:
			break;
		}
	}
	
	/** 提示信息 */
	private void showCertificationDialog()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				startActivity(new Intent(mContext, CertificationAty.class).putExtra("type", 0));
				dialog.dismiss();
			}
		});
		CustomDialog noticeDialog = builder.create(
				R.layout.dialog_certificate_layout, -1, R.id.sure_tv,
				R.id.cancel_tv);
		noticeDialog.show();
	}

	private void showTwokindsaccountDialog()
	{//未开通二类账户
		// Uses the same layout, buttons and confirm action as showCertificationDialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				startActivity(new Intent(mContext, CertificationAty.class).putExtra("type", 0));
				dialog.dismiss();
			}
		});
		CustomDialog noticeDialog = builder.create(
				R.layout.dialog_certificate_layout, -1, R.id.sure_tv,
				R.id.cancel_tv);
		noticeDialog.show();
	}

	
	@Override
	public void back(Bundle bundle)
	{
		// Only a bundle with a "name" key has any effect. The new name is saved to the cache so
		// the next cached fill in getHttpData shows it too.
		if (bundle.containsKey("name"))
		{
			user.userName=bundle.getString("name");
			us.saveUser(user);
			uiv_username.setSubContent(user.userName);
			Log.i("BroadcastReceiver", "-----我是广播办到的啦啦啦~~~");
		}
	}
}
