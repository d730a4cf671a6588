/*
 * Draws a placeholder avatar: a coloured disc with one white character taken from a name. The disc
 * colour comes from a fixed palette, chosen by the name's MD5 string from StringUtil, so it
 * depends only on the name. For a null or empty name, draw paints nothing.
 */
package com.valvotra.app.common.ui.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvotra.app.common.utils.tool.StringUtil;

/**
 * 无图像的默认头像绘制
 */
public class PhotoDrawable extends Drawable {

	private static final int[] COLOR_ARRAY  = {
			Color.parseColor("#876ccb"),
			Color.parseColor("#eb1d16"),
			Color.parseColor("#feae3c"),
			Color.parseColor("#5d85e0"),};

	private static final int   TEXT_SIZE = 50;

	private String mNameString;

	private int    mWidth;

	private int mHeight;

	private Paint mPaint;

	public PhotoDrawable(String mNameString, int mWidth, int mHeight) {
		this.mNameString = mNameString;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
	}

	/** 截取名字的一个字符：中文取最后一个字，其他取第一个字符 */
	private String getShortString(String name) {
		// A null or empty name returns an empty string. Draw never passes one, because it checks
		// the name first.
		String result = "";
		if (!TextUtils.isEmpty(name)) {
			if (StringUtil.isChinese(name)) {
				result = name.substring(name.length() - 1, name.length());
			} else if (name.length() == 1) {
				result = name;
			} else {
				result = name.substring(0, 1);
			}
		}
		return result;
	}

	private int getDrawableBgColor(String nameString) {
		String code = StringUtil.MD5(nameString);
		char   endStr = code.substring(code.length() - 1, code.length()).charAt(0);
		// The palette index is the char code of the hash's last character modulo 4. For example, a
		// hash ending in 'a' (97) picks index 1.
		return COLOR_ARRAY[endStr % COLOR_ARRAY.length];
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		if (!TextUtils.isEmpty(mNameString)) {
			int drawableBgColor = getDrawableBgColor(mNameString);
			mPaint.setColor(drawableBgColor);
			mPaint.setStyle(Paint.Style.FILL);
			// The radius comes from the width alone, so the disc fits the height only when the
			// width equals the height.
			canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2, mPaint);//绘制背景色
			mPaint.setColor(Color.WHITE); //设置画笔颜色为白色
			mPaint.setTextSize(TEXT_SIZE); //设置文字大小
			// 初略获取居中绘制
			canvas.drawText(getShortString(mNameString), (mWidth - 25) * 0.4f, mHeight * 0.65f, mPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// The area outside the disc is left undrawn.
		return PixelFormat.TRANSLUCENT;
	}
}
