package com.valvotra.app.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valvotra.app.common.R;

/**
 * 自定义的圆边矩形ImageView
 * 支持自定义最大宽高、边框色、边框宽、里面的图片和外面的间隔图片. （在注意在xml布局中里面的控件的宽高属性要与最大宽高匹配。）
 * 注意事项：
 * xml中设置的最大宽高item的dpi尽量统一，不然在不同dpi中图片会拉伸失真.
 */

public class RoundBoxView extends AppCompatImageView {
    /**
     * 圆角默认值
     */
    public static final float DEFAULT_RADIUS = 60;

    /**
     * 边框默认值
     */
    public static final float DEFAULT_BORDER_WIDTH = 0;

    /**
     * BOX最大宽
     */
    private int mWidth = -1;

    /**
     * BOX最大高
     */
    private int mHeight = -1;

    /**
     * BOX中间内容的id
     */
    private int mResource;

    /**
     * 画笔
     */
    private Paint mPaint = new Paint();

    /**
     * box边框颜色
     */
    private int mBorderColor = Color.WHITE;

    /**
     * box边框宽度
     */
    private float mBorderWidth = DEFAULT_BORDER_WIDTH;

    /**
     * 里面的Box的内容图片
     */
    private Bitmap mInsideBitmap;

    /**
     * 外面的Box间隔内容图片
     */
    private Bitmap mGapBitmap;

    /**
     * 有无外部间隔图片
     */
    private boolean mHasGap = false;

    public RoundBoxView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.RoundBoxView);

        mBorderColor = ta.getColor(R.styleable.RoundBoxView_borderColor,
                Color.WHITE);
        // Without the attribute the border is 2 px, not DEFAULT_BORDER_WIDTH. The dimension is
        // truncated to whole pixels.
        mBorderWidth = (float) ta.getDimensionPixelOffset(
                R.styleable.RoundBoxView_borderWidth, 2);
        // Drawables are rasterised once here at their intrinsic size. Later changes to the
        // drawable are not seen.
        Drawable insideDrawable = ta
                .getDrawable(R.styleable.RoundBoxView_insideView);
        if (null != insideDrawable) {
            mInsideBitmap = drawableToBitmap(insideDrawable);
        }

        Drawable gapDrawable = ta
                .getDrawable(R.styleable.RoundBoxView_gapView);
        if (null != gapDrawable) {
            mGapBitmap = drawableToBitmap(gapDrawable);
        }

        // -1 means no fixed size, so onMeasure takes the size from the measure spec on the first
        // pass.
        mWidth = ta.getDimensionPixelOffset(R.styleable.RoundBoxView_maxWidth,
                -1);

        mHeight = ta
                .getDimensionPixelOffset(R.styleable.RoundBoxView_maxHeight,
                        -1);

        mHasGap = ta.getBoolean(R.styleable.RoundBoxView_hasGap, false);

        // Recycle only after the last read; the TypedArray must not be used afterwards.
        ta.recycle();
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        // The base ImageView limit is not set. invalidate only redraws; the size changes on the
        // next layout, where onMeasure reads mWidth.
        if (mWidth != maxWidth) {
            mWidth = maxWidth;
            invalidate();
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        if (mHeight != maxHeight) {
            mHeight = maxHeight;
            invalidate();
        }
    }

    /**
     * Return the border width, in pixels.
     *
     * @return the border width, in pixels.
     */
    public float getBorderWidth() {
        return mBorderWidth;
    }

    /**
     * Set the width in pixels of the border that surrounds the circular image
     * bg.
     *
     * @param resId The dimension's resource id of the border.
     */
    public void setBorderWidth(@DimenRes int resId) {
        setBorderWidth(getResources().getDimension(resId));
    }

    /**
     * Set the width in pixels of the border that surrounds the circular image
     * bg.
     *
     * @param borderWidth The width in pixels of the border around the image.
     * @attr R.styleable#RoundBoxView_borderWidth
     */
    public void setBorderWidth(float borderWidth) {
        if (mBorderWidth != borderWidth) {
            mBorderWidth = borderWidth;
            invalidate();
        }
    }

    /**
     * Return the color of the border.
     *
     * @return the color of the border.
     */
    @ColorInt
    public int getBorderColor() {
        return mBorderColor;
    }

    /**
     * Set the color of the border that surrounds the circular image bg. The
     * border is only on screen if the border width is greater than 0dp.
     *
     * @param borderColor The color of the border.
     * @attr R.styleable#RoundBoxView_borderColor
     */
    public void setBorderColor(@ColorInt int borderColor) {
        mBorderColor = borderColor;
        // Redraw only when a border is drawn. With width 0 the color is just stored.
        if (mBorderWidth > 0)
            invalidate();
    }

    /**
     * Set the color of the border that surrounds the circular image bg. The
     * border is only on screen if the border width is greater than 0dp.
     * <p/>
     * use getResources().getColor
     *
     * @param resId The color's resId of the border.
     * @attr R.styleable#RoundBoxView_borderColor
     */
    public void setBorderColorResource(@ColorRes int resId) {
        mBorderColor = getResources().getColor(resId);
        if (mBorderWidth > 0)
            invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measurement fixes mWidth and mHeight. Later passes reuse them, so a changed
        // spec is ignored unless setMaxWidth or setMaxHeight is called.
        if (mWidth == -1)
            mWidth = measureWidth(widthMeasureSpec);
        if (mHeight == -1)
            mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * getDefaultSize returns the spec size for AT_MOST, so both branches take the parent's size.
     * Under UNSPECIFIED that size may be 0. This also writes mWidth.
     */
    private int measureWidth(int measureSpec) {
        int widthSpecMode = MeasureSpec.getMode(measureSpec);
        //测量宽使用定义宽
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = getDefaultSize(getSuggestedMinimumWidth(), measureSpec);
        } else {
            mWidth = MeasureSpec.getSize(measureSpec);
        }
        return mWidth;
    }

    /**
     * Same rule as measureWidth, applied to the height.
     */
    private int measureHeight(int measureSpec) {
        int heightSpecMode = MeasureSpec.getMode(measureSpec);
        //测量高使用定义高
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            mHeight = getDefaultSize(getSuggestedMinimumHeight(), measureSpec);
        } else {
            mHeight = MeasureSpec.getSize(measureSpec);
        }
        return mHeight;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public boolean isHasGap() {
        return mHasGap;
    }

    public void setHasGap(boolean hasGap) {
        // This takes effect on the next draw; no redraw is requested here.
        this.mHasGap = hasGap;
    }

    /**
     * 设置外部缺口处的间隔图片
     *
     * @param gapDrawable
     */
    public void setGapDrawable(Drawable gapDrawable) {
        this.mGapBitmap = drawableToBitmap(gapDrawable);
    }

    public void setGapBitmap(Bitmap gapBitmap) {
        this.mGapBitmap = gapBitmap;
    }

    public void setGapResource(@DrawableRes int resID) {
        // decodeResource yields null for resources that are not decodable images, such as vector
        // XML.
        this.mGapBitmap = BitmapFactory.decodeResource(this.getResources(), resID);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // super is not called, so only mInsideBitmap is painted. Resetting mResource lets a later
        // setImageResource with the old id decode again.
        mResource = 0;
        // A new bitmap is built on every call, so the check below only skips null-to-null.
        Bitmap bitmap = drawable == null ? null : drawableToBitmap(drawable);
        if (this.mInsideBitmap != bitmap) {
            this.mInsideBitmap = bitmap;
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mResource = 0;
        if (this.mInsideBitmap != bm) {
            this.mInsideBitmap = bm;
            invalidate();
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The same id is skipped while mResource still matches it.
        if (this.mResource != resId) {
            this.mResource = resId;
            mInsideBitmap = BitmapFactory.decodeResource(getResources(), mResource);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The face is rebuilt on every draw and placed at the top-left. Without an inside bitmap,
        // or at a measured size of 0, only the base drawing remains.
        super.onDraw(canvas);
        //是否有内容图片
        if (mInsideBitmap != null && mWidth > 0 && mHeight > 0) {
            //对内容图片处理
            canvas.drawBitmap(createBoxFace(mInsideBitmap, mGapBitmap), 0, 0,

                    mPaint);
        }
    }

    /**
     * 创建最终的图像 </br>
     *
     * @return
     */
    private Bitmap createBoxFace(Bitmap mInsideBitmap2, Bitmap mGapBitmap2) {
        if (mHasGap) {
            return createGapBit(mInsideBitmap2, mGapBitmap2);
        } else {
            return createCircleBit(mInsideBitmap2);
        }

    }

    /**
     * 生成圆边矩形Bit
     *
     * @param insideBitmap 中间内容部分
     * @return 最终的图片
     */
    private Bitmap createCircleBit(Bitmap insideBitmap) {
        if (insideBitmap == null) {
            return null;
        }
        int width = mWidth;
        int height = mHeight;
        //半径
        int radius = (int) (Math.min(width, height) / 2 - mBorderWidth / 2.0f);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(mBorderColor);
        p.setStrokeWidth(mBorderWidth);
        p.setStyle(Style.STROKE);
        //1、空的图片
        Bitmap content = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        //2、画布
        Canvas canvas = new Canvas(content);
        //3、画圆圈
        canvas.drawCircle(width / 2, height / 2, radius, p);

        Matrix matrix = new Matrix();

        //4、缩小内部内容的矩形大小
        matrix.postScale((float) DEFAULT_RADIUS / insideBitmap.getWidth(),
                (float) DEFAULT_RADIUS / insideBitmap.getHeight());
        //新建创建个缩小的图片
        Bitmap createBitmap = Bitmap.createBitmap(insideBitmap, 0, 0,
                insideBitmap.getWidth(), insideBitmap.getHeight(), matrix, true);

        //5、设置内容物位置
        matrix.setTranslate(Math.min(width, height) / 4,
                Math.min(width, height) / 4);
        //6、保存状态
        canvas.save();
        //7、把内容图片画上去
        canvas.drawBitmap(createBitmap, matrix, p);
        canvas.restore();
        return content;
    }

    /**
     * 创建带缺口的圆边矩形bit
     *
     * @param insideBitmap 里面留白的Bitmap
     * @param gapBitmap    外面的Bitmap
     * @return 最终的图片
     */
    private Bitmap createGapBit(Bitmap insideBitmap, Bitmap gapBitmap) {
        if (insideBitmap == null) {
            return null;
        }
        int width = mWidth;
        int height = mHeight;
        //半径
        int radius = (int) (Math.min(width, height) / 2 - mBorderWidth / 2.0f);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(mBorderColor);
        p.setStrokeWidth(mBorderWidth);
        p.setStyle(Style.STROKE);

        Bitmap content = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        // The arc is drawn on the square of the shorter side, anchored at the top-left and inset
        // by half the stroke. It starts at DEFAULT_RADIUS, i.e. 60° clockwise from 3 o'clock, and
        // sweeps 330°, so it ends at 30°. That leaves an open 30° wedge between 30° and 60°.
        Canvas canvas = new Canvas(content);
        //画一个缺口圆弧
        canvas.drawArc(new RectF(mBorderWidth / 2.0f, mBorderWidth / 2.0f,
                Math.min(width, height) - mBorderWidth / 2.0f, Math.min(width,
                height)
                - mBorderWidth / 2.0f), DEFAULT_RADIUS, 330,
                false, p);

        Matrix matrix = new Matrix();
        matrix.postScale((float) DEFAULT_RADIUS / insideBitmap.getWidth(),
                (float) DEFAULT_RADIUS / insideBitmap.getHeight());

        Bitmap createBitmap = Bitmap.createBitmap(insideBitmap, 0, 0,
                insideBitmap.getWidth(), insideBitmap.getHeight(), matrix, true);

        matrix.setTranslate(Math.min(width, height) / 4,
                Math.min(width, height) / 4);
        canvas.save();
        canvas.drawBitmap(createBitmap, matrix, p);
        canvas.restore();

        canvas.save();
        matrix = new Matrix();
        // The gap image is drawn unscaled, with its top-left at radius/2 + radius on both axes
        // using int division. For example, radius 78 gives 39 + 78 = 117. Without a gap image the
        // gap stays empty.
        matrix.setTranslate(radius / 2 + radius, radius / 2 + radius);
        //外部缺口处填充自定义的间隔图片
        if (gapBitmap != null)
            canvas.drawBitmap(gapBitmap, matrix, p);
        canvas.restore();

        return content;

    }

    /**
     * Drawable转换成Bitmap
     *
     * @param drawable 将要转换的drawable
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable without an intrinsic size (e.g. a ColorDrawable) is drawn at 1×1.
        // Translucent drawables get ARGB_8888; opaque ones get RGB_565, which has no alpha.
        int width = Math.max(1, drawable.getIntrinsicWidth());// 取drawable的长宽
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);// 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);// 把drawable内容画到画布中
        return bitmap;
    }

}
