/*
 * Paints a membership card as a horizontal layout whose single ImageView child shows the
 * background, with the shop name, card number, discount and bank name drawn over it. The
 * constructor reads the bank fields from C.info. init stores the card text and picks a color and a
 * default background from the card type. dispatchDraw recomputes the padded bounds on every draw,
 * then calls the four helpers, which size their text as fractions of the padded height.
 */
package com.galnovia.guyang.view.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;

public class VIPView extends LinearLayout{

	private String name;
	private String bankName;
	private Bitmap bankLogo;
	private String discount;
	private String cardNumber;

	/**
	 * Padded content bounds. They stay -1 until the first dispatchDraw, and the helpers read them
	 * instead of taking parameters.
	 */
	private int height = -1, width = -1, left = -1, top = -1, right = -1, bottom = -1;

	private int mColor;//字体颜色

	private ImageView iv;

	private final String[] clors = new String[]{"#90c103", "#de3b18", "#a09a96", "#0d1015"};
	
	public VIPView(Context context) {
		this(context,null);
	}
	public VIPView(Context context, AttributeSet attrs) {
		super(context, attrs);
		name = "";
		bankName = "";
		bankLogo = null;
		discount = "";
		cardNumber = "";
		mColor = Color.GRAY;

		bankName = C.info.bankName;
		bankLogo = C.info.bankLogo;
		// Falls back to the bundled app_logo so drawBankName has a bitmap to scale.
		if(bankLogo == null) {
			bankLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		}

		setOrientation(LinearLayout.HORIZONTAL);
		// The one child fills the layout and holds the card background; attrs are passed on to it
		// too.
		iv = new ImageView(context, attrs);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(iv,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	/*初始化时调用传入参数*/
	public void init(String name, String discount, String cardNumber,int cardType, String imgUrl){
		// name must not be null; a 12-character name becomes its first 10 characters plus an
		// ellipsis.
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
		// cardType is one-based and clamped: type 1 and anything below it pick index 0, and type 7
		// picks index 3.
		mColor = Color.parseColor(clors[Math.max(Math.min(clors.length - 1, cardType-1), 0)]);
		int[] bg_res = new int[]{R.drawable.ordinary_676,R.drawable.gold_676,R.drawable.platinum_676,R.drawable.diamond_676,R.drawable.zero_676};
		// The same clamp over five drawables lets type 5 reach the last one, while the color for
		// type 5 stays at index 3.
		ImageUtils.imgLoader(imgUrl, iv, bg_res[Math.max(Math.min(bg_res.length - 1, cardType - 1), 0)]);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the text lands on top of the background image.
		super.dispatchDraw(canvas);

		width  = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
		left   = this.getPaddingLeft();
		top    = this.getPaddingTop();
		right  = width + left;
		bottom = height + top;

		// Before layout the height is zero, which would give zero text sizes, so nothing is
		// painted.
		if(height > 0) {

			drawShopName(canvas);
			drawCardNumber(canvas);
			drawDiscount(canvas);
			drawBankName(canvas);

		}
	}

	private void drawBankName(Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(mColor);
		paint.setAntiAlias(true);

		// Example: a padded height of 280 gives 20px text whose baseline sits 10px plus padding
		// above bottom.
		float textSize = (float) height / (float) (14);
		paint.setTextSize(textSize);
		Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
		paint.setTypeface(font);

		float tw = paint.measureText(bankName);

		canvas.drawText(bankName, right - tw -textSize/2 - getPaddingRight(), bottom - textSize/2 - getPaddingBottom(), paint);

		Bitmap b = ImageUtils.zoomImage(bankLogo,textSize,textSize);

		// The logo starts 1.25 text sizes left of the text, leaving a quarter text size gap when
		// it is one text size wide; its top is 1.4 text sizes above bottom.
		canvas.drawBitmap(b, right - tw -(float)(1.75)*textSize - getPaddingRight(), bottom - (float)(1.4)* textSize - getPaddingBottom(), null);	

		canvas.save(Canvas.ALL_SAVE_FLAG);  
		canvas.restore();  


	}

	private void drawDiscount(Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(mColor);
		paint.setAntiAlias(true);

		float textSize = (float) height / (float) (7.5);
		paint.setTextSize(textSize);
		Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
		paint.setTypeface(font);

		// Only a value that passes ParamUtils.isMatched with 2 and is below 10 is drawn; otherwise
		// the corner stays empty.
		if(ParamUtils.isMatched(discount,2)&&Double.valueOf(discount)<10){
			discount = MathUtils.f(Double.valueOf(discount), "0.0#");
			if(discount.length()>0)
			{

				String sta;
				int point = discount.indexOf(".");
				// Splits at the first point: for "8.5", "8" is drawn at full size, then ".5折" at
				// 0.6 size right after its measured width; with no point, ".0" is used.
				if(point > 0)
					sta = discount.substring(0, point);
				else
					sta = discount;
				canvas.drawText(sta, left + textSize/2 + getPaddingLeft(), bottom - textSize /4 - getPaddingBottom(), paint);

				float tw = paint.measureText(sta);

				String s;
				if(point > 0)
					s = discount.substring(point);
				else
					s = ".0";
				paint.setTextSize((float)(0.6)*textSize);
				canvas.drawText(s+"折",left + textSize/2 + tw + getPaddingLeft(), bottom - textSize/4- getPaddingBottom(), paint);

			}
		}

	}

	private void drawCardNumber(Canvas canvas) {

		if(cardNumber==null || cardNumber.equals(""))
			return;

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		float textSize = (float) height / (float) (15);
		paint.setTextSize(textSize);
		float tw = paint.measureText(cardNumber);

		Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
		paint.setTypeface(font);

		// Right-aligned one text size in, with the baseline 3.5 text sizes up, which is above the
		// bank name row.
		canvas.drawText(cardNumber,right - tw - textSize - getPaddingRight(), bottom - (float)(3.5) * textSize - getPaddingBottom(), paint);

	}

	private void drawShopName(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

		float textSize = (float) height / (float) (12);
		paint.setTextSize(textSize);

		Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
		paint.setTypeface(font);

		// With a padded height of 240, the 20px name has its baseline 30px plus padding down and
		// is inset 10px plus padding.
		canvas.drawText(name, left + textSize / 2 + getPaddingLeft(), top + (float)(1.5) *textSize + getPaddingTop(), paint);

	}
}
