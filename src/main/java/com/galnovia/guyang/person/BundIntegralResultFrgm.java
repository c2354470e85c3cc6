/*
 * Result page for a points binding: it shows the label "积分余额" at 14sp followed by the passed score
 * at 24sp, both white, in one TextView, and its left title button closes the page.
 */
package com.galnovia.guyang.person;

import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.base.BaseFragment;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.TextUtil;

/**
 * 我的积分账户  设置  绑定积分结果
 * 
 */
public class BundIntegralResultFrgm extends BaseFragment implements View.OnClickListener{
	private TextView tbtn_left,tv_money;

	@Override
	public int getLayoutResID() {
		return R.layout.frgm_bundintegralresult;
	}

	@Override
	public void onCreate() {
		initView();
		initdata();
		addEvent();
	}

	private void initView() {
		tv_money=(TextView)findView(R.id.tv_money);
		tbtn_left=(TextView)findView(R.id.tbtn_left);		
	}

	private void initdata() {
		// setText followed by append keeps both styled spans in tv_money; a second setText would
		// replace the label.
		tv_money.setText(TextUtil.getText("积分余额", DensityUtil.sp2px(mContext, 14), 0xffffffff));
		// The score comes from the "score" argument, so the fragment must be started with a
		// non-null arguments Bundle.
		String score=getArguments().getString("score");
		tv_money.append(TextUtil.getText(score, DensityUtil.sp2px(mContext, 24), 0xffffffff));	
	}

	private void addEvent() {
		tbtn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		this.finish();		
	}

	
	
	
	
}
