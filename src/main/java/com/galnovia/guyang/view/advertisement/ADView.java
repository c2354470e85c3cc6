/*
 * Auto-scrolling image banner that wraps a pager so paging runs endlessly in either direction.
 * setImages must come first: it loads each url into an ImageView, adds a copy of the last image
 * before the first and of the first after the last, and adds one indicator dot per image. start
 * then attaches the adapter, shows the first real image and posts a delayed message whose handler
 * turns one page and reposts itself while isLoop is set. Touches pause that chain and resume it on
 * release, cancel or a settling scroll, and a tap without movement reports the real image index.
 */
package com.galnovia.guyang.view.advertisement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "RtlHardcoded", "ClickableViewAccessibility" })
public class ADView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	/**
	 * 接口
	 */
	public interface OnClickItemListener {
		public void onClickItem(int which,View v);
	}

	private Context context;

	private ADViewPager viewPager;// 切换
	private LinearLayout layout_viewpager_indicator;

	// Delay in milliseconds between automatic page turns; it is read each time a message is
	// posted, so setTime affects the next turn.
	private long time = 3000;// 图片切换的时间间隔
	// Only Gravity.LEFT (forward) and Gravity.RIGHT (backward) move the pager; any other value
	// leaves the page still while the loop keeps posting.
	private int orientation = Gravity.LEFT;

	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<ImageView> points = new ArrayList<ImageView>();

	// Number of real images; the pager adds two wrap pages, so imageViews holds IMAGESIZE + 2
	// entries after setImages.
	private int IMAGESIZE = 0;

	// Set while a delayed advance chain is pending; every restart checks it first so at most one
	// chain is queued.
	private boolean isLoop = false;// 是否循环
	// Marks that the current gesture moved, so its ACTION_UP counts as a drag rather than a click.
	private boolean isMove = false;// 是否有移动事件

	private OnClickItemListener	listener;
	
	private ADHandler handler = new ADHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			// Each message moves the pager position by one, e.g. from 2 to 3 going forward;
			// finishUpdate later swaps edge pages for their real counterparts.
			switch (orientation) {
			case Gravity.LEFT:
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				break;
			case Gravity.RIGHT:
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				break;
			default:
				break;
			}
			if (isLoop) {
				// Reposts unless the context is an Activity that is finishing; in that case the
				// loop flag is cleared and the chain ends.
				if(context==null ||!(context instanceof Activity)||!((Activity)context).isFinishing()){
					handler.sendEmptyMessageDelayed(0, time);
				}else{
					isLoop = false;
				}
			}
		}
	};

	public ADView(Context context) {
		this(context, null);
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			int i; 
			// A single image gets one page, no wrap pages and a hidden indicator; otherwise there
			// is an extra page at each end, e.g. 3 images give 5 pages showing last, first,
			// second, third, first.
			if(IMAGESIZE == 1){
				layout_viewpager_indicator.setVisibility(View.INVISIBLE);
				i = IMAGESIZE ;
			}else{
				i = IMAGESIZE + 2;
			}
			return i;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the same list that instantiateItem reads, so each page maps
			// to one fixed ImageView.
			container.removeView(imageViews.get(position));
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			final int position = viewPager.getCurrentItem();
			// After 100 ms a wrap page is replaced without animation by the real page with the
			// same image: with 3 images, position 0 jumps to 3 and position 4 jumps to 1.
			container.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (position == 0 && IMAGESIZE > 1) {
						viewPager.setCurrentItem(IMAGESIZE,false);
					} else if (position == IMAGESIZE + 1) {
						viewPager.setCurrentItem(1,false);
					}
				}
			}, 100);
			// Maps the pager position to a real image index for the dots: with 3 images, positions
			// 0, 1 and 4 give 2, 0 and 0.
			refrushPoint( (IMAGESIZE + position - 1)%IMAGESIZE);
		}

		private void refrushPoint(int now){
			for(int i=0;i<IMAGESIZE;i++){
				// Exactly one dot, the one at now, ends up selected.
				points.get(i).setSelected(i == now);
			}
			layout_viewpager_indicator.requestLayout();
		}
	}

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// the handler is created before the context is known
		handler.context = context;
		inflate(context, R.layout.view_cycle_viewpager_contet, this);

		viewPager = (ADViewPager) findViewById(R.id.viewPager);
		layout_viewpager_indicator = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
		layout_viewpager_indicator.setGravity(Gravity.RIGHT);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 添加图片资源
	 * 
	 * @param urls
	 */
	public void setImages(String[] urls) {
		// -1 is passed on as the default image resource to ImageUtils.imgLoader.
		setImages(urls, -1);
	}

	// Copies the list into an array and delegates; a null list is ignored.
	public void setImages(List<String> urls,int defResId) {
		if (urls != null) {
			String[] data = new String[urls.size()];
			for (int i = 0; i < urls.size(); i++) {
				data[i] = urls.get(i);
			}
			setImages(data, defResId);
		}
	}
	
	public void setImages(String[] urls, int defResId) {
		// Null or empty input leaves the current images and dots unchanged.
		if (urls != null && urls.length > 0) {
			IMAGESIZE = urls.length;
			imageViews.clear();
			for (int i = 0; i < IMAGESIZE + 2; i++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Slot i shows url (IMAGESIZE + i - 1) % IMAGESIZE, so slot 0 gets the last url,
				// slot 1 the first and slot IMAGESIZE + 1 the first again.
				ImageUtils.imgLoader(urls[(IMAGESIZE + i - 1) % IMAGESIZE],iv, defResId);
				// Every image sends its touches to onTouch, which handles both pausing and click
				// detection.
				iv.setOnTouchListener(this);
				imageViews.add(iv);
			}
			addPoint();
		}
	}

	private void addPoint() {
		layout_viewpager_indicator.removeAllViews();
		points.clear();
		for (int i = 0; i < IMAGESIZE; i++) {
			ImageView v = new ImageView(context);
			// The right margin is half of 4 dp, leaving 2 dp between dots.
			int px = DensityUtil.dip2px( 4.0f); 
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			v.setImageResource(R.drawable.point_background);
			ll.setMargins(0, 0, px/2, 0);
			v.setLayoutParams(ll);
			points.add(v);
			layout_viewpager_indicator.addView(v);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.d("当前的滚动状态是："+state);
		switch (state) {
		// A settling scroll, such as after a fling, restarts the loop if a touch had stopped it.
		case ViewPager.SCROLL_STATE_SETTLING:
			if (!isLoop) {
				isLoop = true;
				handler.sendEmptyMessageDelayed(0, time);
			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * 点击事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("当前的点击状态是："+"onTouch"+event.getAction());
		switch (event.getAction()) {
		/**
		 * 为了避免拖动的时候,抬起事件结束时,
		 * 也会触发事件,给上了移动标志,有移动事件,就不触发点击
		 */
		case MotionEvent.ACTION_DOWN:
			// Pressing stops auto-advance and drops any pending message so the page does not turn
			// under the finger.
			isLoop = false;
			isMove = false;
			handler.removeMessages(0);
			break;
		case MotionEvent.ACTION_MOVE:
			isMove = true;
			break;
		case MotionEvent.ACTION_UP:
			if(isMove){
				isMove = false;
			}else{
				Log.d("点击啦！-->"+imageViews.indexOf(v));
				if(listener != null){
					// Reports the real image index with the same mapping as the dots: with 3
					// images, slot 0 reports 2 and slot 4 reports 0.
					listener.onClickItem((IMAGESIZE+imageViews.indexOf(v)-1)%IMAGESIZE, v);
				}
			}
			// Auto-advance resumes after both taps and drags.
			if (!isLoop) {
				isLoop = true;
				handler.sendEmptyMessageDelayed(0, time);
			}
			break;
		}
		// Consuming every event keeps the following MOVE and UP events coming to this listener.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.d("当前的点击状态是："+"onInterceptTouchEvent"+ev.getAction());
		// A gesture that ends in ACTION_CANCEL never reaches the ACTION_UP branch of onTouch, so
		// the loop resumes here instead.
		if(ev.getAction()==MotionEvent.ACTION_CANCEL){
			if(!isLoop){
				isLoop = true;
				handler.sendEmptyMessageDelayed(0, time);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public boolean isLoop() {
		return isLoop;
	}


	public void setOnClickItemListener(OnClickItemListener listener) {
		this.listener = listener;
	}

	// Expects setImages to have run with at least one url, because the adapter divides by
	// IMAGESIZE. Each call builds a new adapter and starts on position 1, the first real image; a
	// single image starts no loop.
	public void start(){
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(1, false);
		if(IMAGESIZE != 1){
			if (!isLoop) {
				isLoop = true;
				handler.sendEmptyMessageDelayed(0, time);
			}
		}
	}
	
	// Clearing isLoop lets a later touch release, cancel or settling scroll start the loop again.
	public void remove(){
		handler.removeMessages(0);
		isLoop = false;
	}
	
}
