/*
 * Binds a list of MKLoanDetailBean records to rows inflated from marketing_deposit_item, one row
 * per entry. getView inflates a row only when no recycled view is offered, caches the row's text
 * views in a ViewHolder kept as the view's tag, and then refills every field from the bean at that
 * position on each call. The fields filled are contact, phone, formatted creation time, award,
 * actual amount, requested amount, status and feedback. The constructor keeps the caller's list by
 * reference, and every later call reads it directly.
 */
package com.galnovia.guyang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.model.CreateTimeEntity;
import com.galnovia.guyang.model.MKLoanDetailBean;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.Time;

import java.util.ArrayList;

public class MarketingLoanDetailAdapter extends BaseAdapter {
 
 /**
  * Read on every getCount, getItem and getView call; the adapter itself never changes it.
  */
 private ArrayList<MKLoanDetailBean> arraylist;
 private Activity mActivity;
 
  public MarketingLoanDetailAdapter(ArrayList<MKLoanDetailBean > wrappers,Activity activity) {
      this.arraylist = wrappers;
      mActivity = activity;
  }
    
  @Override  
  public int getCount() {
      return arraylist.size();
  }
  
  @Override  
  public MKLoanDetailBean getItem(int position) { 
      return arraylist.get(position);
  }
  
  @Override  
  public long getItemId(int position) {
      // The id is the position itself, so an id follows the slot in the list rather than the
      // record in it.
      return position;
  } 
  
  /**
   * Holds the row's views so that findViewById runs only once per inflated row. Recycled rows get
   * their holder back through the tag.
   */
  static class ViewHolder {
	  TextView tv_mk_contact;//联系人
		TextView tv_mk_phone;//联系方式
		TextView tv_mk_time;//提交时间
		TextView tv_mk_state;//状态
		TextView tv_mk_realyuan, tv_mk_rec, tv_reward_num,tv_mk_rec_title,tv_mk_real_title;
		TextView tv_mk_real;
		TextView tv_reward_no;
		TextView tv_amount_no;
		TextView tv_tips;
		TextView tv_reward_yuan;
	}
  
  @Override  
  public View getView(final int position, View convertView,ViewGroup parent) {
  	
  	 ViewHolder holder = null; 
      // A null convertView means a new row: it is inflated, its views are looked up once, and the
      // holder is attached with setTag so that the else branch can retrieve it.
      if (convertView == null) {
          holder=new ViewHolder();  
          convertView = View.inflate(mActivity, R.layout.marketing_deposit_item, null);
          
        //姓名
  		holder.tv_mk_contact = (TextView)convertView.findViewById(R.id.tv_mk_contact);
  		holder.tv_mk_phone = (TextView)convertView.findViewById(R.id.tv_mk_phone);
  		holder.tv_mk_time = (TextView)convertView.findViewById(R.id.tv_mk_time);
  		holder.tv_mk_state = (TextView)convertView.findViewById(R.id.tv_mk_state);
  		holder.tv_mk_realyuan = (TextView)convertView.findViewById(R.id.tv_mk_realyuan);
  		holder.tv_mk_rec = (TextView)convertView.findViewById(R.id.tv_mk_rec);
  		holder.tv_reward_yuan=(TextView) convertView.findViewById(R.id.tv_reward_yuan);
  		holder.tv_reward_num = (TextView)convertView.findViewById(R.id.tv_reward_num);
  		holder.tv_mk_real_title=(TextView) convertView.findViewById(R.id.tv_mk_real_title);
  		holder.tv_mk_rec_title=(TextView) convertView.findViewById(R.id.tv_mk_rec_title);
  		holder.tv_mk_real =(TextView)convertView.findViewById(R.id.tv_mk_real);
  		holder.tv_reward_no = (TextView)convertView.findViewById(R.id.tv_reward_no);
  		holder.tv_amount_no = (TextView)convertView.findViewById(R.id.tv_amount_no);
  		holder.tv_tips = (TextView)convertView.findViewById(R.id.tv_tips);
  		convertView.setTag(holder);
      }else {  
          // The cast relies on every convertView coming from this adapter, which always tags its
          // rows with a ViewHolder.
          holder=(ViewHolder) convertView.getTag(); 
      }  
      
      
      // getTime on this entity supplies the long that Time.formatTime turns into the submit-time
      // text below.
      CreateTimeEntity time = getItem(position).getCreateTime();
      // Both column titles are set in code on every bind, so their text does not depend on the
      // layout's defaults.
      holder.tv_mk_real_title.setText("发放金额");
	  holder.tv_mk_rec_title.setText("申贷金额");
      //联系人
      holder.tv_mk_contact.setText(getItem(position).getContact());

      //联系方式
      holder.tv_mk_phone.setText("  "+getItem(position).getTelephone());

      //提交时间
      long data = time.getTime();
      holder.tv_mk_time.setText(Time.formatTime(data));
      
       //发放奖励数额
      double reward_num = getItem(position).getAwardMoney();
      // Only a strictly positive award shows the formatted amount and its unit view. Zero or a
      // negative value shows tv_reward_no instead. Both branches set all three visibilities,
      // because a recycled row may still carry the other case's state.
      if(reward_num >0){
    	  holder.tv_reward_num.setText(""+MathUtils.formatTwoDecimals(reward_num));
    	  holder.tv_reward_no.setVisibility(View.GONE);
    	  holder.tv_reward_num.setVisibility(View.VISIBLE);
    	  holder.tv_reward_yuan.setVisibility(View.VISIBLE);
      }else{
    	  holder.tv_reward_no.setVisibility(View.VISIBLE);
    	  holder.tv_reward_num.setVisibility(View.GONE);
    	  holder.tv_reward_yuan.setVisibility(View.GONE);
      }
      
     //发放（实际）金额
      double equal_num = getItem(position).getActualAmount();
      // The actual amount is formatted unscaled. The requested amount on the following line is
      // divided by 10000.0 first, so a value of 150000 is formatted from 15.0.
      holder.tv_mk_realyuan.setText(""+MathUtils.formatTwoDecimals(equal_num));
      
       //申请金额
      holder.tv_mk_rec.setText(MathUtils.formatTwoDecimals(getItem(position).getRecAmount()/10000.0));
      
       //状态
      String state = getItem(position).getStatusValue();
      // A null status falls back to fixed placeholder text, so the state view is never handed
      // null.
      if(state == null){
    	  state="未知";
      }
      // The state view is made visible on every bind, whatever state a recycled row was left in.
      holder.tv_mk_state.setVisibility(View.VISIBLE);
      holder.tv_mk_state.setText(state);
      
      
      //反馈
      if(getItem(position).getFeedback() == null ||getItem(position).getFeedback().equals("null")){
    	  // A null feedback, or the literal string "null", gets placeholder text. Otherwise the
    	  // feedback time is appended in parentheses unless it is null or "0". For example,
    	  // feedback "ok" with time "3" shows ok(3), and with time "0" shows just ok.
    	  holder.tv_tips.setText("暂无内容");
      }else if(getItem(position).getFeedbackTime() !=null && !getItem(position).getFeedbackTime().equals("0")){
    	  holder.tv_tips.setText(getItem(position).getFeedback()+"("+getItem(position).getFeedbackTime()+")");
      }else{
    	  holder.tv_tips.setText(getItem(position).getFeedback());
      }
      
      
      
      return convertView;  
  }  
  
  
}
