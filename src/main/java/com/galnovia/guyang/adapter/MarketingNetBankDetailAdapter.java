/*
 * Binds MKNetBankDetailBean records to rows inflated from marketing_nb_item, using the same
 * inflate-once ViewHolder pattern: the holder is created with the row, stored as its tag and taken
 * back when the list recycles the view. Each bind fills contact, phone, creation time, status and
 * feedback from the bean at that position. It then switches between the reward and no-reward
 * containers depending on whether the award is exactly zero.
 */
package com.galnovia.guyang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.model.CreateTimeEntity;
import com.galnovia.guyang.model.MKNetBankDetailBean;
import com.galnovia.guyang.utils.Time;

import java.util.ArrayList;

public class MarketingNetBankDetailAdapter extends BaseAdapter {
 
 /**
  * Held by reference from the constructor and read on every getCount, getItem and getView call.
  */
 private ArrayList<MKNetBankDetailBean> arraylist;
 private Activity mActivity;
 
  public MarketingNetBankDetailAdapter(ArrayList<MKNetBankDetailBean > wrappers,Activity activity) {
      this.arraylist = wrappers;
      mActivity = activity;
  }
    
  @Override  
  public int getCount() {
      return arraylist.size();
  }
  
  @Override  
  public MKNetBankDetailBean getItem(int position) { 
      return arraylist.get(position);
  }
  
  @Override  
  public long getItemId(int position) {
      return position;
  } 
  
  /**
   * Caches the row's views, including the two LinearLayout containers whose visibility is switched
   * per record.
   */
  static class ViewHolder {
	  TextView tv_mk_contact;//联系人
		TextView tv_mk_phone;//联系方式
		TextView tv_mk_time;//提交时间
		TextView tv_mk_state;//状态
		TextView tv_reward_yuan;
		TextView tv_reward_num;//发放金额
		TextView tv_reward_no;
		TextView tv_tips;
		LinearLayout ll_reward;
		LinearLayout ll_no_reward;
	}
  
  @Override  
  public View getView(final int position, View convertView,ViewGroup parent) {
  	
  	 ViewHolder holder = null; 
      // The views are looked up only here, when a row is first inflated. Later binds reach them
      // through the holder stored with setTag.
      if (convertView == null) {
          holder=new ViewHolder();  
          convertView = View.inflate(mActivity, R.layout.marketing_nb_item, null);
          
        //姓名
  		holder.tv_mk_contact = (TextView)convertView.findViewById(R.id.tv_mk_contact);
  		holder.tv_mk_phone = (TextView)convertView.findViewById(R.id.tv_mk_phone);
  		holder.tv_mk_time = (TextView)convertView.findViewById(R.id.tv_mk_time);
  		holder.tv_mk_state = (TextView)convertView.findViewById(R.id.tv_mk_state);
  		holder.ll_reward = (LinearLayout) convertView.findViewById(R.id.ll_reward);
  		holder.tv_reward_yuan=(TextView) convertView.findViewById(R.id.tv_reward_yuan);
  		holder.tv_reward_num = (TextView)convertView.findViewById(R.id.tv_reward_num);
  		holder.tv_reward_no = (TextView)convertView.findViewById(R.id.tv_reward_no);
  		holder.tv_tips = (TextView)convertView.findViewById(R.id.tv_tips);
  		holder.ll_no_reward = (LinearLayout) convertView.findViewById(R.id.ll_no_reward);
  		convertView.setTag(holder);
      }else {  
          holder=(ViewHolder) convertView.getTag(); 
      }  
      
      
      // The creation time's getTime value is formatted by Time.formatTime for the submit-time
      // view.
      CreateTimeEntity time = getItem(position).getCreateTime();
      
      //联系人
      holder.tv_mk_contact.setText(getItem(position).getContact());

      //联系方式
      holder.tv_mk_phone.setText("  "+getItem(position).getTelephone());

      //发放奖励金额
      double reward = getItem(position).getAwardMoney();
      // The award is turned into text by plain string concatenation, with no fixed decimals, so
      // 5.0 shows as "5.0" and 12.25 as "12.25".
      holder.tv_reward_num.setText(""+reward);
      
      //提交时间
      long data = time.getTime();
      holder.tv_mk_time.setText(Time.formatTime(data));
       
      // The test is an exact equality with 0.0. Only an award of exactly zero shows ll_no_reward,
      // and any other value, negative included, shows ll_reward with the number set above. Both
      // containers are set each time because the row may be recycled.
      if(getItem(position).getAwardMoney()==0.0){
    	  holder.ll_reward.setVisibility(View.GONE);
    	  holder.ll_no_reward.setVisibility(View.VISIBLE);
      }else{
    	  holder.ll_reward.setVisibility(View.VISIBLE);
    	  holder.ll_no_reward.setVisibility(View.GONE);
      }
      
       //状态
      String state = getItem(position).getStatusValue();
      // A null status is replaced by fixed placeholder text before it is shown.
      if(state == null){
    	  state="未知";
      }
      holder.tv_mk_state.setText(state);
      
      //反馈
      if(getItem(position).getFeedback() == null ||getItem(position).getFeedback().equals("null")){
    	  // Null feedback, or the literal "null", shows placeholder text. A feedback time that is
    	  // neither null nor "0" is appended in parentheses, for example "done(5)". Otherwise the
    	  // feedback is shown alone.
    	  holder.tv_tips.setText("暂无内容");
      }else if(getItem(position).getFeedbackTime() !=null && !getItem(position).getFeedbackTime().equals("0")){
    	  holder.tv_tips.setText(getItem(position).getFeedback()+"("+getItem(position).getFeedbackTime()+")");
      }else{
    	  holder.tv_tips.setText(getItem(position).getFeedback());
      }
      
      return convertView;  
  }  
  
  
}
