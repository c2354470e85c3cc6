/*
 * Paints a second card style: a single ImageView child shows the background, and dispatchDraw
 * draws only the shop name and a discount badge over it. The constructor and init follow the same
 * steps as VIPView: they read bank fields from C.info and choose a color and a default background
 * by the clamped card type. The badge bitmap is built from a resource during each draw, written
 * on, scaled to the view height and drawn in the top-right corner.
 */
package com.galnovia.guyang.view.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;

public class VIPView2 extends LinearLayout{

	private String name;
	private String bankName;
	private Bitmap bankLogo;
	private String discount;
	private String cardNumber;

	/**
	 * Padded bounds, -1 until the first dispatchDraw fills them.
	 */
	private int height = -1, width = -1, left = -1, top = -1, right = -1, bottom = -1;

	private int mColor;//字体颜色

	private ImageView iv;

	private final String[] clors = new String[]{"#90c103", "#de3b18", "#a09a96", "#0d1015"};
	
	public VIPView2(Context context) {
		this(context,null);
	}
	public VIPView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		name = "";
		bankName = "";
		bankLogo = null;
		discount = "";
		cardNumber = "";
		mColor = Color.GRAY;

		bankName = C.info.bankName;
		bankLogo = C.info.bankLogo;
		if(bankLogo == null) {
			bankLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		}

		setOrientation(LinearLayout.HORIZONTAL);
		// Keeps the measure mode but multiplies the offered height by 1.5, so a 400px height spec
		// is measured as 600px.
		iv = new ImageView(context, attrs){
			@Override
			protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
						(int)(MeasureSpec.getSize(heightMeasureSpec) * 1.5), MeasureSpec.getMode(heightMeasureSpec)));
			}
		};
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(iv,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	/*初始化时调用传入参数*/
	public void init(String name, String discount, String cardNumber,int cardType, String imgUrl){
		// name must not be null; more than 10 characters are cut to 10 plus an ellipsis.
		if(name.length() > 10)
		{
			this.name = name.substring(0, 10) + "…";
		}
		else
		{
			this.name = name;
		}
		this.discount = discount;
		this.cardNumber = cardNumber;
		// Card types below 1 map to the first entry and types past the array end map to the last.
		mColor = Color.parseColor(clors[Math.max(Math.min(clors.length - 1, cardType-1), 0)]);
		int[] bg_res = new int[]{R.drawable.ordinary_676,R.drawable.gold_676,R.drawable.platinum_676,R.drawable.diamond_676,R.drawable.zero_676};
		ImageUtils.imgLoader(imgUrl, iv, bg_res[Math.max(Math.min(bg_res.length - 1, cardType - 1), 0)]);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) 
	{
		// Children draw first so the overlay sits above the background.
		super.dispatchDraw(canvas);
		width  = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
		left   = this.getPaddingLeft();
		top    = this.getPaddingTop();
		right  = width + left;
		bottom = height + top;

		if(height > 0) {
			drawShopName(canvas);
			drawDiscount(canvas);
		}
	}

	private void drawDiscount(Canvas canvas) 
	{
		// Same test as VIPView: the value must pass ParamUtils.isMatched with 2 and be below 10; 折
		// is appended to the formatted number.
		if(ParamUtils.isMatched(discount,2)&&Double.valueOf(discount)<10){
			String dis = MathUtils.f(Double.valueOf(discount), "0.0#")+"折";
			if(discount.length()>0)
			{
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.discount_bg);

				// A Canvas can only draw into a mutable bitmap, so the decoded resource is copied
				// as mutable first.
				b = b.copy(b.getConfig(), true); 
				float w = b.getWidth();
				float h = b.getHeight();
				Canvas c = new Canvas(b); 

				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setAntiAlias(true);

				// The text is a quarter of the badge image's own height, so it follows the
				// resource size rather than the view.
				float textSize = h * 0.25f;
				paint.setTextSize(textSize);

				// A diagonal from 15% across the top edge to the right edge at 85% down; the text
				// starts 0.225 widths along it and follows the slope.
				Path p = new Path();
				p.moveTo(0.15f * w, 0);
				p.lineTo(w, 0.85f * h);

				c.drawTextOnPath(dis, p, 0.225f * w, 0, paint);
				c.save(Canvas.ALL_SAVE_FLAG);  

				// Passed to ImageUtils.zoomImage with a side of height divided by 1.5, e.g. 200 by
				// 200 for a 300px padded height.
				b = ImageUtils.zoomImage(b, height/(float)(1.5), height/(float)(1.5));

				// right plus the right padding equals getWidth(), so the badge's right edge meets
				// the view's right edge, with its top at the top padding.
				canvas.drawBitmap(b, right - b.getWidth() + getPaddingRight(),getPaddingTop(),null);	

				canvas.save(Canvas.ALL_SAVE_FLAG);  
			}
		}
	}

	private void drawShopName(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// A sixth of the padded height: 240px gives 40px text with its baseline 60px plus padding
		// from the top.
		float textSize = (float) height / (float) (6);
		paint.setTextSize(textSize);
		Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
		paint.setTypeface(font);
		canvas.drawText(name, left + textSize / 2 + getPaddingLeft(), top + (float)(1.5) *textSize + getPaddingTop(), paint);
	}
}
