/*
 * Shows a drop-down popup whose layout holds a row of list columns, each added by addChildListView
 * and given an equal share of the width. The constructor inflates the layout into v and makes the
 * dismiss area and the spacer close the popup. showAsDropDown installs v as the content, sizes the
 * window from the anchor's layout width and shows it under the anchor. A tap on a row reports its
 * index and text through CallBack and can close the popup. Nothing here removes columns, so each
 * call adds another one.
 */
package com.galnovia.guyang.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnovia.guyang.R;
import com.galnovia.guyang.view.ListViewForScrollView;

public class DropDownListPop extends PopupWindow {
	private LinearLayout ll_list;
	private LinearLayout ll_dismiss;
	private Context context;
	private View v;
	private View vImg;
	private View contentView;
	public DropDownListPop(Context context){
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		v = View.inflate(context, R.layout.pop_list,null);
		ll_list = (LinearLayout)v.findViewById(R.id.ll_list);
		ll_dismiss = (LinearLayout)v.findViewById(R.id.ll_dismiss);
		OnClickListener ol = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		ll_dismiss.setOnClickListener(ol);
		v.findViewById(R.id.v_space).setOnClickListener(ol);
	}

	/**
	 * Returns without adding anything when data is null or empty. Otherwise each call appends one
	 * new column to ll_list, so two calls with three strings each give two three-row lists side by
	 * side.
	 */
	public void addChildListView(boolean needDismiss,final CallBack back,final String...data) {
		if(data == null ){
			return;
		}
		if(data.length<1){
			return;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.spinner_search_way_text, data);
		ListView lv = new ListViewForScrollView(context);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setDivider(new ColorDrawable(context.getResources().getColor(R.color.Spinner_gray)));
		lv.setDividerHeight(1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(back!= null){
					// The adapter shows the same data array, so position indexes it directly and
					// data[position] is the tapped row's text.
					back.resultData(position,data[position]);
				}
				if(needDismiss){
					dismiss();
				}
			}
		});
		// Row 0 starts out checked in single-choice mode, but this does not call the callback.
		lv.setItemChecked(0, true);
		// A width of 0 with weight 1 makes every column take an equal share of the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		
		ll_list.addView(lv,params);
	}
	/**
	 * This overload keeps the popup open after a row is tapped.
	 */
	public void addChildListView(final CallBack back,final String...data) {
		addChildListView(false,back,data);
	}
	/**
	 * After this call ll_list and ll_dismiss point into the returned view, so later
	 * addChildListView calls add columns to it rather than to v.
	 */
	public View getView(View contentView){
	    
	        View view = View.inflate(context, R.layout.pop_list,null);
	        ll_list = (LinearLayout)view.findViewById(R.id.ll_list);
	        ll_dismiss = (LinearLayout)view.findViewById(R.id.ll_dismiss);
	        OnClickListener ol = new OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                    dismiss();
	                }
	        };
	        ll_dismiss.setOnClickListener(ol);
	        view.findViewById(R.id.v_space).setOnClickListener(ol);
	        return view;
	    
	}
	@Override
	public void showAsDropDown(View anchor) {
	    contentView=v;
	    if(contentView!=null){
	        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
	        setContentView(v);
	        // The width is the anchor's layout-params value, which may be a MATCH_PARENT or
	        // WRAP_CONTENT constant rather than a pixel size.
	        setWidth(anchor.getLayoutParams().width);
	        setHeight(LayoutParams.WRAP_CONTENT);
	        super.showAsDropDown(anchor);
	    }
		
	}
	/**
	 * Unlike the one-argument form, this fills the height below the anchor and keeps vimg in vImg
	 * when it is non-null.
	 */
	public void showAsDropDown(View anchor,View vimg) {
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		setContentView(v);
		setBackground(0.7f);
		setWidth(anchor.getLayoutParams().width);
		setHeight(LayoutParams.MATCH_PARENT);
		super.showAsDropDown(anchor);
		if (vimg!=null)
			vImg= vimg;
	}
	@Override
	public void dismiss() {
		super.dismiss();
		setBackground(1f);
		if (vImg!=null)
			;
	}		
	private void setBackground(float f) {
	}	
	/**
	 * Receives the index of the tapped row and that row's string.
	 */
	public interface CallBack{
		public void resultData(int position,String text);
	}
}
