/*
 * Stacks four centred children in one RelativeLayout: a filter view for effects, the source photo,
 * a brush drawing layer and a frame overlay. The photo and the frame fill the parent. The brush
 * and filter layers wrap their content until setFilterEffect sizes the filter layer explicitly.
 * Each setFilterEffect overload passes either the photo's bitmap or a given bitmap to the filter
 * view and makes that view visible, and the bringToFront helpers reorder the overlays. A down
 * touch on the layout itself notifies an optional listener before the base class handles it.
 */
package com.valvotra.app.photoedit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvotra.app.photoedit.R;
import com.valvotra.app.photoedit.graphic.CustomEffect;
import com.valvotra.app.photoedit.listener.GLStyleSelectListener;
import com.valvotra.app.photoedit.listener.OnSaveBitmap;
import com.valvotra.app.photoedit.type.PhotoFilter;

public class PhotoEditorView extends RelativeLayout {
    private static final String TAG = "PhotoEditorView";
    /**
     * Fixed ids 1 to 4, one per child, so each child has a distinct id within this layout.
     */
    private static final int imgSrcId = 1;
    private static final int brushSrcId = 2;
    private static final int glFilterId = 3;
    private static final int frameId = 4;
    /**
     * Holds the photo being edited. The filter overloads without a bitmap argument read its
     * drawable, which must be a BitmapDrawable or the cast throws ClassCastException.
     */
    private FilterImageView mImgSource;
    private BrushDrawingView mBrushDrawingView;
    private ImageFilterView mImageFilterView;
    private ImageView frameImg;

    /**
     * Callback raised on each ACTION_DOWN that reaches this layout's own onTouchEvent.
     */
    public interface onClickBlackViewListener {
        void onClickBlackViewListener();
    }

    /**
     * Optional; while null, touches only go to the base class.
     */
    private onClickBlackViewListener onClickBlackViewListener;

    public PhotoEditorView(Context context) {
        super(context);
        init(null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }


    /**
     * Builds and adds all four children and is called by every constructor. attrs is null only
     * from the single-argument constructor, and the optional photo_src attribute sets the initial
     * image.
     */
    private void init(@Nullable AttributeSet attrs) {
        mImgSource = new FilterImageView(getContext());
        mImgSource.setId(imgSrcId);
        mImgSource.setAdjustViewBounds(true);
        mImgSource.setBackgroundColor(Color.WHITE);
        // Lets children draw outside this layout's bounds instead of being clipped to them.
        this.setClipChildren(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (attrs != null) {
            // The TypedArray is recycled right after the drawable is read, as the platform
            // requires.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoEditorView);
            Drawable src = a.getDrawable(R.styleable.PhotoEditorView_photo_src);
            if (src != null) {
                mImgSource.setImageDrawable(src);
            }
            a.recycle();
        }
        mBrushDrawingView = new BrushDrawingView(getContext());
        // The brush and filter layers start hidden, and only setFilterEffect makes the filter
        // layer visible.
        mBrushDrawingView.setVisibility(View.GONE);
        mBrushDrawingView.setId(brushSrcId);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mImageFilterView = new ImageFilterView(getContext());
        mImageFilterView.setId(glFilterId);
        mImageFilterView.setVisibility(View.GONE);
        mImageFilterView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        frameImg = new ImageView(getContext());
        frameImg.setId(frameId);
        frameImg.setBackgroundColor(Color.TRANSPARENT);
        frameImg.setVisibility(View.GONE);
        frameImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Children draw in the order they are added, so the filter layer sits beneath the photo
        // and the frame sits on top until bringToFront changes the order.
        addView(mImageFilterView, params2);
        addView(mImgSource, params);
        addView(mBrushDrawingView, params1);
        addView(frameImg, params3);
    }

    public FilterImageView getSource() {
        return mImgSource;
    }

    public ImageView getFrameImg() {
        return frameImg;
    }

    public BrushDrawingView getBrushDrawingView() {
        return mBrushDrawingView;
    }

    /**
     * Calls the callback at once with null rather than a bitmap, so callers receive no image from
     * it.
     */
    public void saveFilter(@NonNull OnSaveBitmap bitmap) {
        bitmap.onBitmapReady(null);
    }

    /**
     * Package-private overload: sizes the filter layer to width x height, then filters the photo's
     * current bitmap.
     */
    void setFilterEffect(PhotoFilter filterType, int width, int height) {
        mImageFilterView.setVisibility(VISIBLE);
        // The params object is the one given to addView. It is changed in place and then set again
        // so that the new size requests a layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageFilterView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageFilterView.setLayoutParams(params);
        mImageFilterView.setSourceBitmap(((BitmapDrawable) mImgSource.getDrawable()).getBitmap());
        mImageFilterView.setFilterEffect(filterType);
    }

    /**
     * Same as the package overload, but it registers the listener before setting the bitmap and
     * the filter.
     */
    public void setFilterEffect(PhotoFilter filterType, int width, int height, GLStyleSelectListener onGLBitmapListener) {
        mImageFilterView.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageFilterView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageFilterView.setLayoutParams(params);
        mImageFilterView.setOnGLBitmapListener(onGLBitmapListener);
        mImageFilterView.setSourceBitmap(((BitmapDrawable) mImgSource.getDrawable()).getBitmap());
        mImageFilterView.setFilterEffect(filterType);
    }

    /**
     * Works only once the filter view has been laid out with a nonzero size. Until then it waits
     * for a layout that gives the view a nonzero size and then calls itself again with the same
     * arguments. Once sized, the effect is applied after a further 400 ms.
     */
    public void setFilterEffect(PhotoFilter filterType, Bitmap originBitmap, int width, int height, GLStyleSelectListener onGLBitmapListener) {
        mImageFilterView.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageFilterView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageFilterView.setLayoutParams(params);
        mImageFilterView.invalidate();
        // getWidth and getHeight reflect the last completed layout, not the params just set. A
        // nonzero size means the view has been laid out at least once.
        if (mImageFilterView.getHeight() > 0 && mImageFilterView.getWidth() > 0) {
            // Each call posts its own runnable, and earlier posts are not removed. The runnable
            // captures this call's arguments.
            mImageFilterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImageFilterView.setOnGLBitmapListener(onGLBitmapListener);
                    mImageFilterView.setSourceBitmap(originBitmap);
                    mImageFilterView.setFilterEffect(filterType);
                }
            }, 400);

        } else {
            Log.e(TAG, "setFilterEffect递归:" + mImageFilterView.getHeight());
            /**
             * view还没绘制完成
             * 等待view布局完成
             */
            mImageFilterView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // Runs on every layout of the filter view. It stays attached through zero-size
                // layouts and removes itself before re-entering, so the retry does not leave a
                // duplicate listener behind.
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Example: bounds 0,0,0,0 are skipped, while bounds 0,0,720,960 pass and
                    // trigger the retry with the original arguments.
                    if (right - left > 0 && bottom - top > 0) {
                        v.removeOnLayoutChangeListener(this);
                        setFilterEffect(filterType, originBitmap, width, height, onGLBitmapListener);
                    }
                }
            });
        }


    }

    /**
     * Applies a CustomEffect to the photo's current bitmap with no listener, sizing the filter
     * layer the same way as the PhotoFilter overloads.
     */
    public void setFilterEffect(CustomEffect customEffect, int width, int height) {
        mImageFilterView.setVisibility(VISIBLE);
        LayoutParams params = (LayoutParams) mImageFilterView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageFilterView.setLayoutParams(params);
        mImageFilterView.setSourceBitmap(((BitmapDrawable) mImgSource.getDrawable()).getBitmap());
        mImageFilterView.setFilterEffect(customEffect);

    }

    /**
     * Raises the brush, then the frame, so the frame ends up topmost with the brush directly below
     * it.
     */
    public void setBrushViewToTop() {
        mBrushDrawingView.bringToFront();
        frameImg.bringToFront();
    }

    /**
     * Raises only the brush layer, which then also covers the frame.
     */
    public void setViewToTop() {
        mBrushDrawingView.bringToFront();
    }

    public void setFrameViewToTop() {
        frameImg.bringToFront();
    }

    /**
     * Both branches return the base result, and ACTION_DOWN only adds the listener call before it.
     * The base class consumes the event only when this view is clickable, so later events of the
     * gesture may not arrive here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e(TAG, "event:" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (onClickBlackViewListener != null) {
                onClickBlackViewListener.onClickBlackViewListener();
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Passing null turns the down-touch callback off.
     */
    public void setonClickBlackViewListener(onClickBlackViewListener listener) {
        onClickBlackViewListener = listener;
    }
}
