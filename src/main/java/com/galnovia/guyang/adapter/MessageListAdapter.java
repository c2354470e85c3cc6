/*
 * Shows messages held as string maps, each row reading the keys title, date, detail and, if
 * present, letterStatus. updataListView swaps in a new list and calls notifyDataSetChanged so that
 * the list redraws. Rows are inflated once and reused, but their child views are looked up again
 * on every bind because no holder is cached.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;

import java.util.HashMap;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> messages;
	private LayoutInflater layoutInflater;
	
	public MessageListAdapter(Context context,List<HashMap<String, String>> messages){
		mContext = context;
		this.messages = messages;
		
		layoutInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the reference rather than copying entries; the redraw that follows reads the new
	 * list through getCount and getView.
	 */
	public void updataListView( List<HashMap<String, String>> messages ){
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before data arrives.
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the message map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if( convertView == null ){
			convertView = layoutInflater.inflate(R.layout.item_message_details, null);
		}
		
		ImageView iv = (ImageView)convertView.findViewById(R.id.message_redpoint);
		TextView title = (TextView)convertView.findViewById(R.id.message_title);
		TextView content = (TextView)convertView.findViewById(R.id.message_content);
		TextView date = (TextView)convertView.findViewById(R.id.message_date);
		
		// With no letterStatus key the status stays empty, which falls to the gray branch below.
		String status = "";
		if( messages.get(position).containsKey("letterStatus") ){
			status = messages.get(position).get("letterStatus");
		}
		
		String titleStr = messages.get(position).get("title");
		String dateStr = messages.get(position).get("date");
		String detailStr = messages.get(position).get("detail");
		
		int gray = mContext.getResources().getColor(R.color.word_gray);
		int black = mContext.getResources().getColor(R.color.black);
		
		// Status "01", compared ignoring case, shows the red point and black date and title. Any
		// other value, empty included, grays them and uses INVISIBLE, so the point keeps its space
		// and the text does not shift.
		if( "01".equalsIgnoreCase( status ) ){
			iv.setVisibility(View.VISIBLE);
			
			date.setTextColor(black);
			title.setTextColor(black);
		}else{
			iv.setVisibility(View.INVISIBLE);
			
			date.setTextColor(gray);
			title.setTextColor(gray);
		}

		title.setText(titleStr);
		date.setText(dateStr);
		content.setText(detailStr);
		
		return convertView;
	}

}
