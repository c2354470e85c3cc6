/*
 * Draws a line chart with string labels along a horizontal and a vertical axis, optional
 * horizontal grid lines, and any number of colored polylines. Each polyline's integer points are
 * mapped linearly from the minX..maxX and minY..maxY ranges onto the plot area. Callers configure
 * the chart through the setters and must supply at least two X labels and two Y labels, or nothing
 * is drawn. On each draw, math() recomputes the label spacing and the widest Y label from the
 * current size and text size. Every later drawing step reads those cached fields, so math() has to
 * run first.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PlotxyView extends View {

	private final float STROKEWIDTH = 4;
	/**
	 * Fixed pixel gaps around the axes and labels; they are subtracted in math() and in the
	 * coordinate helpers, so changing one shifts both the grid spacing and where points land.
	 */
	private final float X_TEXT_PADDINGTOP = 10;
	private final float Y_TEXT_PADDINGRIGHT = 10;
	private final float X_PADDINGRIGHT = 15;
	private final float X_PADDINGLEFT = 15;
	private final float Y_PADDINGTOP = 10;
	private final float Y_PADDINGBUTTOM = 10;

	private int width, height; // 绘图的宽高

	/**
	 * Value ranges that getRealX and getRealY map onto pixels: a point equal to minX lands at the
	 * left edge of the plot area and one equal to maxX at the right edge.
	 */
	private int minX = 0, maxX = 10000, minY = 0, maxY = 10000;
	/**
	 * Axis labels; each list needs at least two entries because spacing divides by size minus one.
	 */
	private List<String> mXList = null;
	private List<String> mYList = null;
	/**
	 * Label counts and pixel distances between neighbouring labels, cached by math() for the draw
	 * methods.
	 */
	private int mXSize;
	private int mYSize;
	private float mXSpace;
	private float mYSpace;

	private Paint xyp = null;
	private Paint auxiliaryp = null;
	private Paint textp = null;
	private Paint linep = null;

	// 四边留下的边距
	private float mPadding = 30;
	// 轴线颜色
	private int mXYcolor = 0xff000000;
	// 轴线的宽度
	private float mXYLineWidth = 2;
	// 文字颜色
	private int mTextColor = 0xff000000;
	// 文字大小
	private float mTextSize = 20;
	// Y轴文字宽度
	private float mYTextWidth = 0;

	// 是否显示Y轴
	private boolean showY = true;

	// 是否显示辅助线
	private boolean showAuxiliary = true;
	// 辅助线颜色
	private int mXYAuxiliaryColor = Color.parseColor("#dddddd");
	// 辅助线宽度
	private float mXYAuxiliaryLineWidth = 2;

	/**
	 * Polylines to draw; when null or empty, only the grid, labels and axes are drawn.
	 */
	private List<Line> lines;

	public PlotxyView(Context context) {
		this(context, null);
	}

	public PlotxyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Creates the four paints once from the field defaults; setters later update both the field
	 * and its paint, and linep gets its color and width per line at draw time.
	 */
	private void init() {
		xyp = new Paint();
		xyp.setAntiAlias(true);
		xyp.setColor(mXYcolor);
		xyp.setStrokeWidth(mXYLineWidth);

		auxiliaryp = new Paint();
		auxiliaryp.setAntiAlias(true);
		auxiliaryp.setColor(mXYAuxiliaryColor);
		auxiliaryp.setStrokeWidth(mXYAuxiliaryLineWidth);

		textp = new Paint();
		textp.setAntiAlias(true);
		textp.setTextSize(mTextSize);
		textp.setColor(mTextColor);

		linep = new Paint();
		linep.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken as they are in every measure mode and stored in width and
		// height, which math() and every draw method read.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private void test() {
		List<String> data1 = new ArrayList<String>();
		for (int i = 0; i <= 5; i++) {
			data1.add("5-" + ((i * 3) + 1));
		}
		setDataX(data1);

		List<String> data = new ArrayList<String>();
		for (int i = 2; i <= 10; i++) {
			data.add((i * 8 + 20) + "%");
		}
		setDataY(data);

		lines = new ArrayList<Line>();
		List<Point> points = new ArrayList<Point>();
		List<Point> points2 = new ArrayList<Point>();
		List<Point> points3 = new ArrayList<Point>();
		List<Point> points4 = new ArrayList<Point>();
		for (int i = 0; i < (maxX - minX); i++) {
			points.add(new Point(i, (int) ((Math.sin(Math.PI * i * 2
					/ (maxX - minX)) + 1) * (maxY - minY) / 2)));
			points2.add(new Point(i, (int) ((Math.cos(Math.PI * i * 2
					/ (maxX - minX) - Math.PI) + 1) * (maxY - minY) / 2)));
			points3.add(new Point(i, (int) (0.8f * i + 1500)));
			points4.add(new Point(i, (maxY - minY) / 2));
		}
		Line line = new Line(0xff0000ff, points);
		Line line2 = new Line(0xffff0000, points2);
		Line line3 = new Line(0xffff00ff, points3);
		Line line4 = new Line(0xff000000, points4);
		lines.add(line);
		lines.add(line2);
		lines.add(line3);
		lines.add(line4);
	}

	/**
	 * Inner, not static, so a caller creates one through a PlotxyView instance, e.g. plot.new
	 * Line(color, points); point x and y are data values in the axis ranges, not pixels.
	 */
	public class Line {
		private int color;
		private List<Point> points;
		private List<String> pointsStr = null;
		/**
		 * Has no setter; drawSLine reads it directly for linep.
		 */
		private float strokeWidth = 4;

		public Line() {
		}

		public Line(int color) {
			this.color = color;
		}

		public Line(int color, List<Point> points) {
			this.color = color;
			this.points = points;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public List<Point> getPoints() {
			return points;
		}

		public void setPoints(List<Point> points) {
			this.points = points;
		}

		/**
		 * Labels shown above each point; drawSLine uses them only when the list has exactly as
		 * many entries as there are points.
		 */
		public void showPointsText(List<String> pointsStr) {
			this.pointsStr = pointsStr;
		}

		public List<String> getPointsStr() {
			return pointsStr;
		}
	}

	/**
	 * 添加若干条线
	 */
	public void setLines(List<Line> lines) {
		// A null list is ignored and the previous lines stay.
		if (lines != null) {
			this.lines = lines;
		}
	}

	/**
	 * 设置XY轴的线的宽度
	 */
	public void setXYLineWidth(float width) {
		// Both the field and the paint are updated; like the other setters this does not request a
		// redraw, so the change shows on the next draw.
		mXYLineWidth = width;
		xyp.setStrokeWidth(width);
	}

	/**
	 * 设置XY轴的颜色
	 */
	public void setXYcolor(int colorId) {
		this.mXYcolor = colorId;
		xyp.setColor(colorId);
	}

	/**
	 * 设置XY文字的颜色
	 */
	public void setXYTextColor(int colorId) {
		this.mTextColor = colorId;
		textp.setColor(colorId);
	}

	/**
	 * 设置文字大小
	 */
	public void setTextSize(float textSize) {
		this.mTextSize = textSize;
		textp.setTextSize(textSize);
	}

	/**
	 * 设置辅助线的颜色
	 */
	public void setXYAuxiliaryColor(int colorId) {
		this.mXYAuxiliaryColor = colorId;
		auxiliaryp.setColor(colorId);
	}

	/**
	 * 设置辅助线的宽度
	 */
	public void setXYAuxiliaryLineWidth(float width) {
		this.mXYAuxiliaryLineWidth = width;
		auxiliaryp.setStrokeWidth(width);
	}

	/**
	 * 设置是否显示Y轴
	 */
	public void setShowY(boolean showY) {
		this.showY = showY;
	}

	/**
	 * 设置是否显示辅助线
	 */
	public void setShowAuxiliary(boolean showAuxiliary) {
		this.showAuxiliary = showAuxiliary;
	}

	/**
	 * 设置X轴数值范围
	 */
	public void setXArea(int minX, int maxX) {
		// Takes effect on the next draw; if maxX is not greater than minX, every point's x maps to
		// 0.
		this.minX = minX;
		this.maxX = maxX;
	}

	/**
	 * 设置Y轴数值范围
	 */
	public void setYArea(int minY, int maxY) {
		this.minY = minY;
		this.maxY = maxY;
	}

	/**
	 * 设置X轴数据
	 */
	public void setDataX(List<String> data) {
		// Lists with fewer than two labels are ignored and the previous labels stay.
		if (data != null && data.size() > 1) {
			this.mXList = data;
		}
	}

	/**
	 * 设置Y轴数据
	 */
	public void setDataY(List<String> data) {
		if (data != null && data.size() > 1) {
			this.mYList = data;
		}
	}

	/**
	 * 绘图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Layers go back to front: grid, then data lines, then labels, then the axes on top.
		boolean b = math();
		if (b) {
			drawAuxiliary(canvas);
			drawSLine(canvas);
			drawXYText(canvas);
			drawXYLine(canvas);
		}
	}

	/**
	 * 计算间距
	 * 
	 * @return boolean true允许绘图 false不允许绘图
	 */
	private boolean math() {
		boolean b = false;
		if (mXList != null && mYList != null) {
			mYSize = mYList.size();
			mXSize = mXList.size();
			if (mXSize > 1 && mYSize > 1) {
				// The height left after padding, gaps and one and a half text heights for the X
				// labels is split into size minus one steps; e.g. height 400 with the defaults and
				// 9 Y labels gives (400 - 60 - 10 - 10 - 10 - 30) / 8 = 35.
				mYSpace = (height - (mPadding * 2) - Y_PADDINGTOP
						- Y_PADDINGBUTTOM - X_TEXT_PADDINGTOP - mTextSize * 1.5f)
						/ (mYSize - 1);

				// Reset before measuring so that a narrower label set shrinks the Y label column;
				// the widest label decides where the plot area starts.
				mYTextWidth = 0;
				for (int i = 0; i < mYSize; i++) {
					float mYTextWidthTemp = textp.measureText(mYList.get(i));
					mYTextWidth = Math.max(mYTextWidth, mYTextWidthTemp);
				}

				// Width left after padding and the Y label column, split between the labels; e.g.
				// width 600, a widest Y label of 40 and 6 X labels give (600 - 60 - 15 - 15 - 40 -
				// 10) / 5 = 92.
				mXSpace = (width - mPadding * 2 - X_PADDINGLEFT
						- X_PADDINGRIGHT - mYTextWidth - Y_TEXT_PADDINGRIGHT)
						/ (mXSize - 1);
				b = true;
			}
		}
		return b;
	}

	/**
	 * 绘制辅助线
	 */
	private void drawAuxiliary(Canvas canvas) {
		if (mYSize > 1) {
			if (showAuxiliary) {
				// Grid lines span from the right edge of the Y label column to the right padding.
				float startX = mPadding + mYTextWidth + Y_TEXT_PADDINGRIGHT;
				float stopX = width - mPadding;
				for (int i = 0; i < mYSize; i++) {
					// Lines are placed from the top down in mYSpace steps, and any that would fall
					// on or below the X axis line is skipped.
					float y = mPadding + mTextSize * 0.5f + Y_TEXT_PADDINGRIGHT
							+ mYSpace * i;
					float maxY = height - (mPadding + mTextSize + X_TEXT_PADDINGTOP);
					if (y >= maxY)
						continue;
					canvas.drawLine(startX, y, stopX, y, auxiliaryp);
				}
			}
		}
	}

	/**
	 * 绘制表格的长宽的数值
	 */
	private void drawXYText(Canvas canvas) {
		// The paint is shared, and the Y label pass below leaves it right-aligned, so alignment is
		// reset here.
		textp.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < mXSize; i++) {
			float mXTextWidthTemp = textp.measureText(mXList.get(i));
			// Each X label is centered on its tick by shifting it left by half its measured width.
			float x = mPadding + mYTextWidth + Y_TEXT_PADDINGRIGHT
					+ X_PADDINGRIGHT - mXTextWidthTemp * 0.5f + mXSpace * i;
			float y = height - mPadding;
			canvas.drawText(mXList.get(i), x, y, textp);
		}
		if (showY) {
			// Right alignment makes every Y label end at the right edge of the widest label; label
			// 0 sits at the bottom and later ones step upward by mYSpace.
			textp.setTextAlign(Paint.Align.RIGHT);
			for (int i = 0; i < mYSize; i++) {
				float x = mPadding + mYTextWidth;
				float y = height - i * mYSpace - mPadding - Y_PADDINGTOP
						- X_TEXT_PADDINGTOP - mTextSize * 0.5f;
				canvas.drawText(mYList.get(i), x, y, textp);
			}
		}
	}

	/**
	 * 绘制表格的长宽轴
	 */
	private void drawXYLine(Canvas canvas) {
		// The axes meet at the plot area's bottom-left corner, just right of the Y label column
		// and above the X label row.
		float x = mPadding + mYTextWidth + Y_TEXT_PADDINGRIGHT;
		float y = height - mPadding - mTextSize - X_TEXT_PADDINGTOP;
		float stopX = width - mPadding;
		float startY = mTextSize * 0.5f + mPadding;
		canvas.drawLine(x, y, stopX, y, xyp);
		if (showY) {
			canvas.drawLine(x, startY, x, y, xyp);
		}
	}

	/**
	 * 根据数据画线
	 */
	private void drawSLine(Canvas canvas) {
		if (lines == null || lines.size() == 0)
			return;
		// drawXYText from the previous frame can leave the shared paint right-aligned, while point
		// labels are centered by subtracting half their width.
		textp.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < lines.size(); i++) {
			Line l = lines.get(i);
			linep.setColor(l.getColor());
			linep.setStrokeWidth(l.strokeWidth);
			List<Point> points = l.getPoints();
			// A line needs two or more points; segment j joins point j to point j + 1.
			if (points != null && points.size() > 1) {
				for (int j = 0; j < points.size() - 1; j++) {
					float startX = getRealX(points.get(j).x);
					float startY = getRealY(points.get(j).y);
					float stopX = getRealX(l.getPoints().get(j + 1).x);
					float stopY = getRealY(points.get(j + 1).y);
					canvas.drawLine(startX, startY, stopX, stopY, linep);
					List<String> pointsStr = l.getPointsStr();
					// Each label is drawn one text height above its segment's start point, and the
					// last segment also labels its end point, so every point gets exactly one
					// label.
					if (pointsStr != null && pointsStr.size() == points.size()) {
						float w = textp.measureText(pointsStr.get(j));
						canvas.drawText(pointsStr.get(j), startX - w / 2,
								startY - mTextSize, textp);
						if (j == points.size() - 2) {
							float w2 = textp.measureText(pointsStr.get(j + 1));
							canvas.drawText(pointsStr.get(j + 1), stopX - w2
									/ 2, stopY - mTextSize, textp);
						}
					}
				}
			}
		}
	}

	/**
	 * Maps a data x to pixels, from just right of the Y label column plus a gap to the right
	 * padding.
	 */
	private float getRealX(int x) {
		float Realmin = mPadding + mYTextWidth + Y_TEXT_PADDINGRIGHT
				+ X_PADDINGRIGHT;
		float Realmax = width - mPadding - X_PADDINGLEFT;
		return scaleToRange(x, Realmin, Realmax, minX, maxX);
	}

	/**
	 * Realmin is the bottom of the plot and Realmax the top, so larger data y values are drawn
	 * higher.
	 */
	private float getRealY(int y) {
		float Realmin = height - (mPadding + mTextSize + X_TEXT_PADDINGTOP + Y_PADDINGTOP);
		float Realmax = mPadding + mTextSize * 0.5f + Y_TEXT_PADDINGRIGHT;
		return scaleToRange(y, Realmin, Realmax, minY, maxY);
	}

	/**
	 * Linear map sending min to Realmin and max to Realmax, written as xy * a - b; with min 0, max
	 * 10000, Realmin 100 and Realmax 500, a is 0.04 and b is -100, so 5000 maps to 200 + 100 =
	 * 300.
	 */
	private float scaleToRange(int xy, float Realmin, float Realmax, int min,
			int max) {
		float a, b;
		// An empty or inverted range returns 0 rather than dividing by zero.
		if (max <= min)
			return 0;
		a = (Realmax - Realmin) / (max - min);
		b = (min * Realmax - max * Realmin) / (max - min);
		return (xy * a - b);
	}
}
