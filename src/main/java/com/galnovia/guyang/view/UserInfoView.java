/*
 * Shows a row with a name, secondary text and a bottom divider, filled in from XML attributes or
 * from a constructor. The forward arrow stays hidden until a click listener is set, so only rows
 * given a listener show it. The setters keep each field and its view in step, while getName reads
 * back from the view itself.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;

public class UserInfoView extends RelativeLayout{

	private TextView tv_name,tv_sub_content;

	private ImageView iv_goto;
	
	private View v_line;

	private String name = "",subContent = "";
	
	private boolean showLine = true;
	
	private Context context;
	
	public UserInfoView(Context context) {
		this(context,null);
	}
	
	/**
	 * Used from code without attributes: builds the default row, then sets both texts.
	 */
	public UserInfoView(Context context,String title,String subTitle){
		this(context,null);
		setData(title, subTitle);
	}

	public UserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initAttributes(context, attrs);
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.user_info_view, this, true);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sub_content = (TextView) findViewById(R.id.tv_sub_content);
		iv_goto = (ImageView) findViewById(R.id.iv_goto);
		v_line = findViewById(R.id.v_line);
		
		// Hidden until setOnClickListener is called.
		iv_goto.setVisibility(View.INVISIBLE);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.info);
		// Loops only over the attributes present in XML, so absent ones keep the field defaults:
		// empty texts and a visible line.
		int n = a.getIndexCount();
		for(int i=0;i<n;i++){
			int attr = a.getIndex(i);
			// indexes into R.styleable.info
			switch (attr) {
			case 0:
				setSubContent(a.getString(attr));
				break;
			case 1:
				setName(a.getString(attr));
				break;
			case 2:
				// This goes through setShowLine, so the showLine field matches the line.
				setShowLine(a.getBoolean(attr, true));
				break;
			}
		}
		a.recycle();
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Any call, even one with a null listener, reveals the arrow.
		iv_goto.setVisibility(View.VISIBLE);
		super.setOnClickListener(l);
	}
	
	public String getName() {
		// Reads the current view text, trimmed, so edits made through getNameTv show up here;
		// getSubContent returns the stored field instead.
		name = tv_name.getText().toString().trim();
		return name;
	}

	public void setName(String name) {
		this.name = name;
		tv_name.setText(name);
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
		tv_sub_content.setText(subContent);
	}
	
	public void setData(String title,String subTitle){
		setName(title);
		setSubContent(subTitle);
	}

	public boolean isShowLine() {
		return showLine;
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
		v_line.setVisibility(showLine?View.VISIBLE:View.INVISIBLE);
	}
	
	public TextView getNameTv(){
		return tv_name;
	}
	
	public TextView getSubContentTv(){
		return tv_sub_content;
	}
}
