/*
 * Represents one cell of a photo puzzle grid. The cell starts with a hidden add label and can
 * later hold a gesture-driven crop image view and a large number label. setViewId must run before
 * setImageViewUri or setClenaImageView is used with an image present, because both touch the
 * number label that setViewId creates. Loading a file path goes through Glide: the old image view
 * is removed at once, and a new one is added on the main thread with the requested rotation, its
 * crop rect set to the cell's size. A down touch on the cell reports its id as an add-photo
 * request, a click inside the image view reports it as a black-view click, and a click on the
 * number label reports the id together with the exchanger field.
 */
package com.valvotra.app.photoedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvotra.app.photoedit.R;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.io.File;

public class PhotoPuzzleView extends RelativeLayout {
    private static final String TAG = "PhotoEditorView";
    /**
     * Null until the first addImageView. Removal from the layout keeps the reference, so
     * isshowImageView and tvAddVisibility go by its visibility alone.
     */
    private GestureCropImageView transformativeImageView;
    private static final int imgSrcId = 1;
    private static final int brushSrcId = 2;
    private static final int glFilterId = 3;
    private static final int frameId = 4;
    private AppCompatTextView tvAdd;
    private AppCompatTextView textView;
    /**
     * Cell id set by setViewId. It is -1 until then and is passed unchanged to every listener
     * call.
     */
    private int viewId = -1;
    /**
     * Set by setExchanger and passed to the exchange listener. setTextViewVisibility takes its own
     * argument and does not read this field.
     */
    private int exchanger = -1;

    /**
     * onClickBlackViewListener fires for clicks reported by the image view, and
     * onClickAddPhotoListener fires on every ACTION_DOWN on the cell itself.
     */
    public interface onClickBlackViewListener {
        void onClickBlackViewListener(int id);

        void onClickAddPhotoListener(int id);
    }

    public interface onClickExchangeViewListener {
        void onClickExchangeViewListener(int id, int exchanger);
    }

    private onClickBlackViewListener onClickViewListener;
    private onClickExchangeViewListener onExchangeViewListener;

    public PhotoPuzzleView(Context context) {
        super(context);
        init(null);
    }

    public PhotoPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PhotoPuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Adds only the hidden add label; the image view and the number label come later from
     * addImageView and setViewId. attrs is not read.
     */
    @SuppressLint("Recycle")
    private void init(@Nullable AttributeSet attrs) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvAdd = new AppCompatTextView(getContext());
        tvAdd.setGravity(Gravity.CENTER);
        tvAdd.setTextSize(15);
        // Elevation sets the stacking: image view 1, add label 14, number label 15. The number
        // therefore draws over the label, and both draw over the photo.
        tvAdd.setElevation(14);
        tvAdd.setIncludeFontPadding(false);
        tvAdd.setTextColor(Color.WHITE);
        tvAdd.setVisibility(View.GONE);
        tvAdd.setPadding(20, 5, 8, 5);
        tvAdd.setText("添加");
        tvAdd.setBackground(getResources().getDrawable(R.drawable.ic_bg_add));
        addView(tvAdd, params);


    }

    /**
     * Creates and adds a fresh crop view on each call without removing an earlier one;
     * setImageViewUri removes the old view before loading.
     */
    public void addImageView(Bitmap bitmap, float currentRotateDegree) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        transformativeImageView = new GestureCropImageView(getContext());
        transformativeImageView.setImageBitmap(bitmap);
        transformativeImageView.setElevation(1);
        transformativeImageView.setVisibility(View.VISIBLE);
        // Deferred with post so the size is read on a later main-thread pass. The crop rect covers
        // the whole cell, for example 0,0,360,480 for a 360x480 cell.
        this.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "~~~getWidth():" + getWidth() + ",getHeight():" + getHeight());
                RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                transformativeImageView.setCropRect(rectF);
            }
        });
        transformativeImageView.setonClickBlackViewListener(new GestureCropImageView.onClickBlackViewListener() {
            @Override
            public void onClickBlackViewListener() {
                if (onClickViewListener != null) {
                    onClickViewListener.onClickBlackViewListener(viewId);
                }
            }
        });
        tvAdd.setVisibility(View.GONE);
        addView(transformativeImageView, params);
        // A zero degree skips rotation; either way the image is then fitted to the crop bounds.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentRotateDegree != 0) {
                    transformativeImageView.postRotate(currentRotateDegree);
                }
                transformativeImageView.setImageToWrapCropBounds();
            }
        });
    }

    /**
     * Returns the field as it is, which is null before the first addImageView.
     */
    public GestureCropImageView getTransformativeImageView() {
        return transformativeImageView != null ? transformativeImageView : null;
    }

    /**
     * Creates a hidden, full-size number label showing the given number. Each call adds another
     * label, and the field keeps only the latest.
     */
    public void addTextView(int number) {
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView = new AppCompatTextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(40);
        textView.setElevation(15);
        textView.setTextColor(Color.WHITE);
        textView.setVisibility(View.GONE);
        textView.setShadowLayer(5, 2, 2, 0xFF013045);
        addView(textView, params2);
        textView.setText(String.valueOf(number));
        // Reports this cell's id and the exchanger field, not the argument last passed to
        // setTextViewVisibility.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExchangeViewListener != null) {
                    onExchangeViewListener.onClickExchangeViewListener(viewId, exchanger);
                }
            }
        });

    }

    /**
     * Selects one of five label states. Mode 0 shows the white number and hides the add label.
     * Mode 1 shows a transparent number that still takes clicks, with the add label shown only
     * when no image is visible. Mode 2 hides the number under the same add-label rule. Mode 3
     * hides both, and mode 4 hides only the number. Any other value, or a null label, changes
     * nothing.
     */
    public void setTextViewVisibility(int exchanger) {
        if (textView != null) {
            if (exchanger == 0) {
                textView.setTextColor(Color.WHITE);
                tvAdd.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);

            } else if (exchanger == 1) {
                textView.setTextColor(Color.TRANSPARENT);
                tvAddVisibility();
                textView.setVisibility(View.VISIBLE);
            } else if (exchanger == 2) {
                tvAddVisibility();
                textView.setVisibility(View.GONE);
            } else if (exchanger == 3) {
                tvAdd.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            } else if (exchanger == 4) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides from the image view's visibility, not from whether it is still attached to the
     * layout.
     */
    public void tvAddVisibility() {
        if (transformativeImageView != null && transformativeImageView.getVisibility() == View.VISIBLE) {
            tvAdd.setVisibility(View.GONE);
        } else {
            tvAdd.setVisibility(View.VISIBLE);
        }
    }

    public boolean isshowImageView() {
        if (transformativeImageView != null && transformativeImageView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public boolean isshowTextView() {
        if (textView != null && textView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void setExchanger(int exchanger) {
        this.exchanger = exchanger;

    }

    /**
     * Only sets the bitmap on the existing image view and does nothing before addImageView.
     */
    public void setImageViewBitmap(Bitmap bitmap) {
        if (transformativeImageView != null) {
            transformativeImageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Does nothing unless an image view already exists and path is non-null, so the first image
     * must come through addImageView. The old view is removed at once, and its replacement appears
     * only after Glide delivers the bitmap.
     */
    public void setImageViewUri(String path, final float currentRotateDegree) {
        if (transformativeImageView != null) {
            if (path == null) {
                return;
            }
            tvAdd.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            removeView(transformativeImageView);
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options.fitCenter();
            // ALL caches both the source data and the transformed result on disk.
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getContext()).asBitmap().load(new File(path)).apply(options).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {

                    if (resource != null) {
                        // Glide delivers this callback on the main thread, so the post only defers
                        // addImageView to a later pass of the loop.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                addImageView(resource, currentRotateDegree);
                            }
                        });

                    }


                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On failure the already removed view is marked GONE so that tvAddVisibility
                    // shows the add label. The reference stays set.
                    transformativeImageView.setVisibility(View.GONE);
                    tvAddVisibility();
                }
            });
        }
    }

    /**
     * Hides and detaches the image view but keeps the reference. isshowImageView then returns
     * false, and a later setImageViewUri still proceeds.
     */
    public void setClenaImageView() {
        if (transformativeImageView != null) {
            tvAdd.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            transformativeImageView.setBackgroundResource(0);
            transformativeImageView.setVisibility(View.GONE);
            removeView(transformativeImageView);
        }

    }

    /**
     * Sets the clickable flag and the selector background again on every draw pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setClickable(true);
        this.setBackgroundResource(R.drawable.puzzle_bg_selector);
    }

    /**
     * ACTION_DOWN marks the cell pressed so the selector can show its pressed state, reports the
     * add-photo request and returns true so the rest of the gesture comes here. Other actions go
     * to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            if (onClickViewListener != null) {
                onClickViewListener.onClickAddPhotoListener(viewId);
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setOnClickBlackViewListener(onClickBlackViewListener listener) {
        onClickViewListener = listener;
    }

    public void setOnClickExchangeViewListener(onClickExchangeViewListener listener) {
        onExchangeViewListener = listener;
    }

    /**
     * Also creates the number label showing id minus 3, so id 4 shows 1. Call it once per cell,
     * since each call adds another label.
     */
    public void setViewId(int id) {
        Log.d(TAG, "~~~setViewId:" + id);
        viewId = id;
        addTextView(viewId - 3);
    }

    /**
     * Delegates to the image view's imageRotation and is ignored before addImageView.
     */
    public void setcheckRotation() {
        if (transformativeImageView != null) {
            transformativeImageView.imageRotation();
        }

    }

}
