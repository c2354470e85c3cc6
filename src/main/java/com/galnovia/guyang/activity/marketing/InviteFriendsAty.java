/*
 * Shows an invite-friends screen. onCreate binds the views, fills the reward items and the
 * explanation text, and draws a QR code for the user's share link, then wires the clicks. The link
 * is the share-page URL plus the current user's code; it is kept in QRcodeUrl and reused by both
 * ShareUtils share actions. The overlay rl_qr_code is hidden on each resume and by the close icon,
 * and shown by the QR entry. While the overlay is visible, the other clicks do nothing.
 */
package com.galnovia.guyang.activity.marketing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.ShareUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

/**
 * @Description:邀请好友  
 */
public class InviteFriendsAty extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_recommended_award, ll_more_award_rule, ll_weixin, ll_friend, ll_qr_code;
	private TextView tv_explanation;
	private Context context;
	private RelativeLayout rl_qr_code;
	private ImageView iv_white_close, iv_qr_code;
	/**
	 * Set once in initData and passed as the link for both share calls in onClick.
	 */
	private String QRcodeUrl;//通过code生成的url
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriends);
		context = this;
		
		// The order matters: initData writes into views that initView binds, and addEvent
		// registers listeners on those same views.
		initView();
		initData();
		addEvent();
	}

	/**初始化控件**/
	private void initView() {
		ll_recommended_award = (LinearLayout) findViewById(R.id.ll_recommended_award);
		ll_more_award_rule = (LinearLayout) findViewById(R.id.ll_more_award_rule);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
		ll_qr_code = (LinearLayout) findViewById(R.id.ll_qr_code);
		tv_explanation = (TextView) findViewById(R.id.tv_explanation);
		rl_qr_code = (RelativeLayout) findViewById(R.id.rl_qr_code);
		iv_white_close = (ImageView) findViewById(R.id.iv_white_close);
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
	}

	/**初始化数据**/
	private void initData() {
		// 添加推荐奖励
		CharSequence title = Html.fromHtml("推荐人奖励：每位好友成功投资，平均奖励您<font color=\"#FF3C00\">400</font>元。");
		CharSequence content = Html
				.fromHtml("五月份邀请好友注册并投资奖励类型更多样，基础奖励赚不停，更有<font color=\"#FF3C00\">五月特别奖、五月排名奖</font>！");
		addRecommendedView(title, content);
		// A plain String fits the CharSequence variable, so this second item's title has no HTML
		// colour.
		title = "推荐人奖励：每位好友成功投资。";
		content = Html.fromHtml("五月份邀请型励赚不停，更有<font color=\"#FF3C00\">五月特别奖、五月排名奖</font>！");
		addRecommendedView(title, content);

		CharSequence explanation1 = "1、即日起每成功邀请一个客户注册我行互联网平台奖励1000积分，快来参与分享吧。";
		// append keeps any text already in the view. The second explanation starts with a newline
		// so it sits on its own line.
		tv_explanation.append(explanation1);
		CharSequence explanation2 = "\n2、好友注册成功后奖励将实时发放到您的积分账户中，请登录“我的”—“可用积分”处查询。";
		tv_explanation.append(explanation2);
		
		//加载二维码
        User user = new UserServ(context).getUser();
        // The link is the share-page address with the user's code as its code query parameter.
        QRcodeUrl = UrlUtils.getInstance().shareView()+"?code="+user.code;
        Bitmap bm = null;
		try {
			// Encodes the link as a 300 by 300 bitmap. On WriterException the stack trace is
			// printed, bm stays null and the image view is left unchanged.
			bm = CodeCreator.createQRCode(QRcodeUrl, 300, 300);
		} catch (WriterException e) {
			e.printStackTrace();
		}
        if(bm != null){
        	iv_qr_code.setImageBitmap(bm);
        }

	}

	/**添加推荐人奖励动态View**/
	private void addRecommendedView(CharSequence title, CharSequence content) {
		// Inflated with no parent and then appended, so items stack inside ll_recommended_award in
		// call order.
		View recommendedView = LayoutInflater.from(context).inflate(R.layout.recommended_award_item, null);
		TextView tv_title = (TextView) recommendedView.findViewById(R.id.tv_title);
		tv_title.setText(title);
		TextView tv_content = (TextView) recommendedView.findViewById(R.id.tv_content);
		tv_content.setText(content);
		ll_recommended_award.addView(recommendedView);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Hiding the overlay on every resume means the screen comes back without the QR code, for
		// example after a share screen closes.
		rl_qr_code.setVisibility(View.GONE);
	}

	private void addEvent() {
		ll_more_award_rule.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_friend.setOnClickListener(this);
		ll_qr_code.setOnClickListener(this);
		iv_white_close.setOnClickListener(this);
	}

	public void back(View v){
		finish();
		// finish only schedules the close, so this visibility change still runs.
		rl_qr_code.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The close and QR checks come first so they work in either overlay state. Every other
		// click is ignored while the overlay is visible.
		if(v.getId() == R.id.iv_white_close){
			rl_qr_code.setVisibility(View.GONE);
		}else if(v.getId() == R.id.ll_qr_code){
			rl_qr_code.setVisibility(View.VISIBLE);
		}else if(rl_qr_code.getVisibility() != View.VISIBLE){
			switch (v.getId()) {
			case R.id.ll_more_award_rule:
				T.testShow(context, "更多奖励规则");
				break;
			case R.id.ll_weixin:
				  ShareUtils.wx(context,QRcodeUrl,"<自由工作，更高收入,我行招募线上客户经理>","成为我行线上客户经理,朋友圈拉存款,营销贷款,开银行卡等业务,营销成功后可享受业绩返点。", R.drawable.app_logo);
				break;
			case R.id.ll_friend:
		  		  ShareUtils.wxfriend(context,QRcodeUrl,"<自由工作，更高收入,我行招募线上客户经理>","成为我行线上客户经理,朋友圈拉存款,营销贷款,开银行卡等业务,营销成功后可享受业绩返点。", R.drawable.app_logo);
				break;
			default:
				break;
			}
		}
	}
}
