/*
 * Draws the ImageView's normal rendering into an offscreen bitmap the size of the view, then
 * paints that bitmap through a shader onto the largest centred circle. When a border is set, the
 * image circle shrinks by the border width so the ring lies inside the view's bounds. The border
 * colour can change at runtime; the width comes only from the layout attributes.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnovia.guyang.R;

/**
 * 圆形图片（头像、店铺logo）
 * <p>The image, drawn as the ImageView would draw it, is cut to the largest centred circle; a
 * border of border_width in border_color is drawn around it.
 */
public class CircleImageView extends ImageView {

	private int borderWidth = 0;
	private int borderColor = Color.BLACK;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused across draws and reallocated only when the view's size changes.
	 */
	private Bitmap buffer;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int borderColor) {
		if (this.borderColor != borderColor) {
			this.borderColor = borderColor;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// No image (e.g. only a background): nothing to cut.
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// Cleared every frame so pixels from an earlier image don't show through the transparent
		// parts of the new one.
		buffer.eraseColor(Color.TRANSPARENT);
		Canvas c = new Canvas(buffer);
		super.onDraw(c);
		// The buffer is exactly the view's size, so the shader's pixels line up with canvas
		// coordinates without a matrix.
		bitmapPaint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		float cx = w / 2f, cy = h / 2f;
		float radius = Math.min(w, h) / 2f;
		// Example: a 100x80 view with a border of 4 gives radius 40. The image circle has radius
		// 36, and the stroke is centred at 38, so it covers 36 to 40.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
