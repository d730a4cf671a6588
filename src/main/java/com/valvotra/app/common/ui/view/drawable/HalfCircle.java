/*
 * Draws a filled right half of a circle, centred in the view, with a diameter of half the view's
 * height. onMeasure fixes the size first, and onDraw derives the arc's bounds from that measured
 * width and height.
 */
package com.valvotra.app.common.ui.view.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class HalfCircle extends View {

	private int     mCircleWidth = 3;//画笔宽度

	Context context;

	private Paint mPaint;

	public HalfCircle(Context context) {
		this(context, null);
	}

	public HalfCircle(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas c) {
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(mCircleWidth);
		// With integer division, a 300 x 300 view gives left = (300 - 150) / 2 = 75 and top = 75.
		// The bounds are then a 150 px square in the middle.
		float left = (getWidth() - getHeight() / 2) / 2;
		float top = getHeight() / 4;
		RectF oval = new RectF(left, top, getWidth() - left, getHeight() - top);
		// The arc starts at -90 degrees (the top) and sweeps 180 degrees clockwise, which covers
		// the right half. Passing useCenter as true closes it into a solid half-disc.
		c.drawArc(oval, -90, 180, true, mPaint);
	}

	/** 测量 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);// 得到模式
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);// 得到尺寸
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);// 得到模式
		int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);// 得到尺寸
		// 宽高
		int realWidth = 300, realHeight = 300;
		//宽度处理
		if (specModeWidth == MeasureSpec.EXACTLY) {
			realWidth = specSizeWidth;
		} else {
			// AT_MOST keeps 300 unless the parent allows less. UNSPECIFIED falls through and keeps
			// 300.
			if (specModeWidth == MeasureSpec.AT_MOST) {
				realWidth = Math.min(300, specSizeWidth);
			}
		}
		// 高度处理
		if (specModeHeight == MeasureSpec.EXACTLY) {
			realHeight = specSizeHeight;
		} else {
			if (specModeHeight == MeasureSpec.AT_MOST) {
				realHeight = Math.min(300, specSizeHeight);
			}
		}
		setMeasuredDimension(realWidth, realHeight);
	}
}
