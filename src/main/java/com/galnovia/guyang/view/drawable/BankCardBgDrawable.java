/*
 * Paints a rounded rectangle over its bounds in the given color, with two faint white circles near
 * the right edge clipped to the same outline. The corner radius is 8 dp converted with the display
 * density.
 */
package com.galnovia.guyang.view.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 银行卡背景：银行颜色的圆角矩形，右侧两个半透明白色圆作装饰
 * <p>No intrinsic size, so an ImageView stretches it over the whole view.
 */
public class BankCardBgDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public BankCardBgDrawable(Context context, int color) {
		paint.setColor(color);
		// White with a low alpha byte, so the circles only lighten the card color slightly.
		decorPaint.setColor(0x1affffff);
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		Path card = new Path();
		card.addRoundRect(new RectF(b), radius, radius, Path.Direction.CW);
		canvas.save();
		// The circles stay inside the card's rounded outline.
		canvas.clipPath(card);
		canvas.drawPath(card, paint);
		float h = b.height();
		// Circle sizes and places follow the bounds' height. For a 200 px tall card the first
		// circle has radius 120, centred 60 px left of the right edge and 40 px below the top.
		canvas.drawCircle(b.right - h * 0.3f, b.top + h * 0.2f, h * 0.6f, decorPaint);
		canvas.drawCircle(b.right - h * 0.05f, b.bottom - h * 0.1f, h * 0.45f, decorPaint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and color filter reach only the card paint; the decor circles keep their own
		// alpha.
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
