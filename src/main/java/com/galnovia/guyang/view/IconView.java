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

/**
 * 底部主界面图标组合
 */
public class IconView extends RelativeLayout {
	/**
	 * NOW shows the colored image and main color. Any other value shows the gray ones.
	 */
	public static final int NOW = 0;
	public static final int UN_NOW = 1;

	// 不变的数据
	private Context context;
	private ImageView mIvIco;
	private ImageView mIvPoint;
	private TextView mTvName;
	// 可变的数据
	private String name = "";
	/**
	 * Stays -1 until setState is called.
	 */
	private int type = -1;
	private int res = 0;
	private int resgray = 0;
	private boolean hasnew = false;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public IconView(Context context) {
		this(context, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.icon_view, this, true);
		mIvIco = (ImageView) findViewById(R.id.iv_ico);
		mIvPoint = (ImageView) findViewById(R.id.iv_point);
		mTvName = (TextView) findViewById(R.id.tv_name);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.icon);
		// 遍历属性
		int n = ta.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			switch (attr) {
			case R.styleable.icon_name: // icon名称
				setName(ta.getString(attr));
				break;
			case R.styleable.icon_res: // 初始图片
				res = ta.getResourceId(attr, 0);
				break;
			case R.styleable.icon_resgray: // 初始图片灰色
				resgray = ta.getResourceId(attr, 0);
				break;
			case R.styleable.icon_hasnew: // 是否有新消息
				setHasnew(ta.getBoolean(attr, false));
				break;
			// setState sets the image only when both ids are already known. If state is read
			// before them, or only one image is declared, the state is applied again after
			// the fallback below.
			case R.styleable.icon_state: // 状态 0常态 1灰态 默认1
				setState(ta.getInt(attr, 1));
				break;
			default:// 未定义时
				break;
			}
		}
		// 只定义了其中一张图片时，两者使用同一张
		if (res == 0 && resgray != 0) {
			res = resgray;
		} else if (res != 0 && resgray == 0) {
			resgray = res;
		}
		if (type != -1) {
			setState(type);
		}
		ta.recycle();// 清除
	}

	/**
	 * 名称
	 * 
	 * @return
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		if (name == null) {
			name = "";
		}
		this.name = name;
		mTvName.setText(this.name);
	}

	/**
	 * 图标控件
	 * 
	 * @return
	 */
	public ImageView getIvIco() {
		return this.mIvIco;
	}

	/**
	 * 状态
	 * 
	 * @param type
	 */
	public void setState(final int type) {
		this.type = type;
		if (res != 0 && resgray != 0) {
			mIvIco.setImageResource(type == NOW ? res : resgray);
		}
		mTvName.setTextColor(context.getResources().getColor(
				type == NOW ? R.color.mainColor : R.color.tab_word_gray));
	}

	public int getState() {
		return this.type;
	}

	/**
	 * 是否有消息
	 * 
	 * @return
	 */
	public boolean isHasnew() {
		return this.hasnew;
	}

	/**
	 * 是否有消息
	 * 
	 * @param hasnew
	 */
	public void setHasnew(boolean hasnew) {
		this.hasnew = hasnew;
		// INVISIBLE keeps the dot's space, so the layout does not shift.
		mIvPoint.setVisibility(hasnew ? View.VISIBLE : View.INVISIBLE);
	}
}
