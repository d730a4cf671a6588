/*
 * Shows picture Uris as zoomable pages in a pager that fills a black overlay, with an index label,
 * a project mark holder and an item button layered on top. show copies the urls and flags, finds
 * the start page by matching the clicked view among the thumbnails, and runs a ValueAnimator that
 * fades in while growing the pager from the thumbnail's rectangle. handleBackPressed runs it
 * backwards and hides the view. The overlays are not bound to the adapter, so updateOverlays runs
 * after every page, list or configuration change.
 */
package com.valvotra.app.common.ui.view.imagewatcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.common.R;
import com.valvotra.app.common.ui.view.widget.MultipleTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A full-screen picture viewer laid over the activity: pages of zoomable pictures, an "n/N" index,
 * a mark on project (editable) pictures and an item button (delete or more) for the picture shown.
 * A tap or back closes it. Built and shown by {@link ImageWatcherHelper}.
 */
public class ImageWatcher extends FrameLayout {
    /** The viewer finished opening. */
    public static final int STATE_ENTER_DISPLAYING = 3;
    /** The viewer is closing (the state reported when it has closed). */
    public static final int STATE_EXIT_HIDING = 4;

    /** Item button: delete the picture shown. */
    public static final int ITEM_PROVIDER_DELETE = 1;
    /** Item button: more actions for the picture shown (download, print). */
    public static final int ITEM_PROVIDER_MORE = 2;

    /**
     * Duration of both the opening and the closing animation.
     */
    private static final int ANIMATION_MS = 250;

    /** Loads a picture for a Uri. */
    public interface Loader {
        /**
         * Called for each page the adapter creates. A page rebuilt after notifyDataSetChanged is
         * therefore loaded again.
         */
        void load(Context context, Uri uri, LoadCallback callback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView pictureView, Uri uri, int position);
    }

    public interface OnStateChangedListener {
        /** Each frame of the open/close animation (animatedValue 0..1 = shown share). */
        void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri,
                                 float animatedValue, int actionType);

        /** {@link #STATE_ENTER_DISPLAYING} after opening, {@link #STATE_EXIT_HIDING} after closing. */
        void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state);

        /** The item button of the picture at position was tapped; type is the item provider type. */
        void onItemSettingClickListener(ImageWatcher imageWatcher, int position, Uri uri, int type, Boolean isProject);
    }

    /** The mark shown on project pictures. */
    public interface ProjectProvider {
        View createView(Context context);

        /**
         * Called from updateOverlays with the current page and whether its entry in projects is
         * true.
         */
        void update(View view, int position, boolean isProject);
    }

    private final MultipleTouchViewPager pager;
    private final TextView indexView;
    private final TextView itemButton;
    private final FrameLayout projectHolder;
    /**
     * The adapter reads uris and thumbnails straight from this object. Those lists must change
     * before notifyDataSetChanged is called.
     */
    private final PicturesAdapter adapter = new PicturesAdapter();

    private Loader loader;
    private ProjectProvider projectProvider;
    private View projectView;
    private int itemProviderType;
    private OnPictureLongPressListener longPressListener;
    private OnStateChangedListener stateListener;

    private final List<Uri> uris = new ArrayList<>();
    /**
     * Index-parallel to uris, but it may be shorter or empty when no flags were given; isProject
     * treats missing entries as false.
     */
    private final List<Boolean> projects = new ArrayList<>();
    /**
     * Maps page index to the small view for that page. Keys are renumbered on delete so they stay
     * in step with uris.
     */
    private SparseArray<ImageView> thumbnails = new SparseArray<>();
    private ImageView clicked;
    /**
     * True from show until handleBackPressed, whatever the animation is doing; handleBackPressed
     * checks it.
     */
    private boolean showing;
    /**
     * The running animation. It is cancelled before a new one starts, so an opening and a closing
     * never both drive alpha and scale.
     */
    private ValueAnimator animator;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Clickable so touches on the black area are consumed instead of reaching the views
        // underneath.
        setClickable(true);
        setVisibility(GONE);

        pager = new MultipleTouchViewPager(context);
        pager.setAdapter(adapter);
        // Children draw in the order they are added, so the index, the mark and the button are
        // drawn over the pager.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(12);
        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        indexView.setPadding(pad, pad, pad, pad);
        addView(indexView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        projectHolder = new FrameLayout(context);
        projectHolder.setPadding(pad, pad, pad, pad);
        addView(projectHolder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        itemButton = new TextView(context);
        itemButton.setTextColor(Color.WHITE);
        itemButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemButton.setPadding(pad * 2, pad, pad * 2, pad);
        itemButton.setVisibility(GONE);
        itemButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemButton();
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        buttonParams.setMargins(pad, pad, pad, pad * 2);
        addView(itemButton, buttonParams);

        // Keeps the index text and the project mark in step as the user swipes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateOverlays();
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ configuration

    void setLoader(Loader loader) {
        this.loader = loader;
    }

    void setTranslucentStatus(int statusBarHeight) {
        // Top padding pushes every child below a translucent status bar; a negative height counts
        // as 0.
        setPadding(0, Math.max(0, statusBarHeight), 0, 0);
    }

    /**
     * A type other than DELETE or MORE keeps the old text, and updateOverlays then hides the
     * button.
     */
    void setItemProviderType(int type) {
        this.itemProviderType = type;
        if (type == ITEM_PROVIDER_DELETE) {
            itemButton.setText(R.string.common_image_watcher_delete);
        } else if (type == ITEM_PROVIDER_MORE) {
            itemButton.setText(R.string.common_image_watcher_more);
        }
        updateOverlays();
    }

    void setProjectProvider(ProjectProvider provider) {
        this.projectProvider = provider;
        // The old mark is removed first so that switching providers never leaves two marks. A null
        // provider, or a null view, leaves the holder empty.
        projectHolder.removeAllViews();
        projectView = provider == null ? null : provider.createView(getContext());
        if (projectView != null) {
            projectHolder.addView(projectView);
        }
        updateOverlays();
    }

    void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.longPressListener = listener;
    }

    void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    // ------------------------------------------------------------------ show / hide

    /** The index of the picture shown. */
    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    /**
     * Opens the viewer at the clicked picture. thumbnails holds the small views by index (their
     * pictures are shown until the full ones are loaded); projectFlags runs parallel to urls.
     */
    void show(ImageView clicked, SparseArray<ImageView> thumbnails, List<Uri> urls, List<Boolean> projectFlags) {
        // An empty or null list leaves the viewer closed and its previous state untouched.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        this.clicked = clicked;
        // The array is kept as given rather than copied. A later delete replaces the field with a
        // renumbered array instead of changing it.
        this.thumbnails = thumbnails == null ? new SparseArray<ImageView>() : thumbnails;
        uris.clear();
        uris.addAll(urls);
        projects.clear();
        if (projectFlags != null) {
            projects.addAll(projectFlags);
        }
        int start = 0;
        // The start page is the key of the first entry whose view is the same object as clicked.
        // If none matches, it stays 0.
        for (int i = 0; i < this.thumbnails.size(); i++) {
            if (this.thumbnails.valueAt(i) == clicked) {
                start = this.thumbnails.keyAt(i);
                break;
            }
        }
        // Clamped to the list. For example, key 7 with 5 urls opens page 4.
        start = Math.max(0, Math.min(start, uris.size() - 1));
        // The adapter is notified before setCurrentItem so the pager knows the new count. false
        // jumps to the page without a scroll behind the animation.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(start, false);
        updateOverlays();
        // Set before the animation starts, so a back press during the opening already closes the
        // viewer.
        showing = true;
        setVisibility(VISIBLE);
        bringToFront();
        animate(0f, 1f, STATE_ENTER_DISPLAYING);
    }

    /** Closes the viewer; returns false when it was not showing. */
    public boolean handleBackPressed() {
        if (!showing) {
            return false;
        }
        showing = false;
        // Closing starts from the current alpha. A back press at alpha 0.4 during the opening
        // therefore animates 0.4 to 0 instead of jumping.
        animate(getAlpha(), 0f, STATE_EXIT_HIDING);
        return true;
    }

    private void animate(float from, float to, final int state) {
        if (animator != null) {
            animator.cancel();
        }
        // The page, uri and thumbnail rectangle are captured once. Every frame and the final
        // callback report them even if the user swipes during the animation.
        final int position = getCurrentPosition();
        final Uri uri = position < uris.size() ? uris.get(position) : null;
        final Rect start = clickedRect();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                applyFrame(value, start);
                if (stateListener != null) {
                    stateListener.onStateChangeUpdate(ImageWatcher.this, clicked, position, uri, value, state);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator because ValueAnimator calls onAnimationEnd after
            // onAnimationCancel. Without this flag, a cancelled closing would still hide the view,
            // and a cancelled opening would report STATE_ENTER_DISPLAYING.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (state == STATE_EXIT_HIDING) {
                    setVisibility(GONE);
                    // While the view is GONE, alpha goes back to 1 and the pager's scale and
                    // offsets are reset, so the pager is not left shrunk.
                    applyFrame(1f, null);
                }
                if (stateListener != null) {
                    stateListener.onStateChanged(ImageWatcher.this, position, uri, state);
                }
            }
        });
        animator.start();
    }

    /** Grows the pictures from the clicked thumbnail while the black fades in. */
    private void applyFrame(float value, Rect start) {
        setAlpha(value);
        // With no thumbnail rectangle, or before layout, only the fade runs.
        if (start == null || getWidth() == 0 || getHeight() == 0) {
            pager.setScaleX(1f);
            pager.setScaleY(1f);
            pager.setTranslationX(0);
            pager.setTranslationY(0);
            return;
        }
        // The start scale is the thumbnail's share of the viewer width, kept within 0.1..1. For
        // example, 216px in 1080px gives 0.2, and at value 0.5 the scale is 0.2 + 0.8 × 0.5 = 0.6.
        float startScale = Math.max(0.1f, Math.min(1f, (float) start.width() / getWidth()));
        float scale = startScale + (1f - startScale) * value;
        pager.setScaleX(scale);
        pager.setScaleY(scale);
        // At value 0 the pager's center sits on the thumbnail's center, and at value 1 the offset
        // is 0. For example, a center x of 300 in a 1080px viewer gives −240 at value 0 and −120
        // at value 0.5.
        pager.setTranslationX((start.centerX() - getWidth() / 2f) * (1f - value));
        pager.setTranslationY((start.centerY() - getHeight() / 2f) * (1f - value));
    }

    private Rect clickedRect() {
        // A thumbnail that has width 0 gives no rectangle, so the animation falls back to a plain
        // fade.
        if (clicked == null || clicked.getWidth() == 0) {
            return null;
        }
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(own);
        clicked.getLocationOnScreen(target);
        // Both locations are screen positions, so their difference places the thumbnail in this
        // view's coordinates, however far apart the two views are in the hierarchy.
        int left = target[0] - own[0];
        int top = target[1] - own[1];
        return new Rect(left, top, left + clicked.getWidth(), top + clicked.getHeight());
    }

    // ------------------------------------------------------------------ overlays

    private boolean isProject(int position) {
        // Boolean.TRUE.equals also turns a null entry into false.
        return position >= 0 && position < projects.size() && Boolean.TRUE.equals(projects.get(position));
    }

    private void updateOverlays() {
        int position = getCurrentPosition();
        // The label appears only with more than one picture. Positions are 0-based, so page index
        // 2 of 5 reads "3/5".
        indexView.setText(uris.size() > 1 ? (position + 1) + "/" + uris.size() : "");
        itemButton.setVisibility(itemProviderType == ITEM_PROVIDER_DELETE || itemProviderType == ITEM_PROVIDER_MORE
                ? VISIBLE : GONE);
        if (projectProvider != null && projectView != null) {
            projectProvider.update(projectView, position, isProject(position));
        }
    }

    private void onItemButton() {
        int position = getCurrentPosition();
        // Guards an empty list, for example after the last picture was deleted.
        if (position < 0 || position >= uris.size()) {
            return;
        }
        Uri uri = uris.get(position);
        boolean project = isProject(position);
        if (stateListener != null) {
            // The listener hears about the tap before any deletion, with a position and uri that
            // are still in the list.
            stateListener.onItemSettingClickListener(this, position, uri, itemProviderType, project);
        }
        if (itemProviderType == ITEM_PROVIDER_DELETE) {
            uris.remove(position);
            if (position < projects.size()) {
                projects.remove(position);
            }
            SparseArray<ImageView> shifted = new SparseArray<>();
            // Renumbers thumbnails past the deleted page. For example, deleting 1 from keys
            // 0,1,2,3 leaves keys 0,1,2, holding the old 0, 2 and 3.
            for (int i = 0; i < thumbnails.size(); i++) {
                int key = thumbnails.keyAt(i);
                if (key != position) {
                    shifted.put(key > position ? key - 1 : key, thumbnails.valueAt(i));
                }
            }
            thumbnails = shifted;
            if (uris.isEmpty()) {
                // Deleting the last remaining picture closes the viewer.
                handleBackPressed();
            } else {
                adapter.notifyDataSetChanged();
                // The same index now shows the next picture. If the deleted picture was the last
                // one, the pager moves to the new last picture.
                pager.setCurrentItem(Math.min(position, uris.size() - 1), false);
                updateOverlays();
            }
        }
    }

    // ------------------------------------------------------------------ pages

    private class PicturesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged. Pages therefore re-read uris after a delete instead of keeping
            // views for old indexes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            final Uri uri = uris.get(position);
            ImageView thumbnail = thumbnails.get(position);
            if (thumbnail != null && thumbnail.getDrawable() != null) {
                // A new drawable from the constant state gives the page its own copy instead of
                // sharing the thumbnail's drawable state.
                Drawable.ConstantState state = thumbnail.getDrawable().getConstantState();
                photoView.setImageDrawable(state != null ? state.newDrawable() : thumbnail.getDrawable());
            }
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    handleBackPressed();
                }
            });
            photoView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener != null) {
                        longPressListener.onPictureLongPress(photoView, uri, position);
                        // Without a listener it returns false, so the long press is not consumed.
                        return true;
                    }
                    return false;
                }
            });
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (loader != null && uri != null) {
                loader.load(container.getContext(), uri, new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        photoView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // The placeholder is used only when the page is empty, so it never
                        // replaces a thumbnail copy.
                        if (placeholder != null && photoView.getDrawable() == null) {
                            photoView.setImageDrawable(placeholder);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A null error drawable leaves whatever the page already shows.
                        if (errorDrawable != null) {
                            photoView.setImageDrawable(errorDrawable);
                        }
                    }
                });
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
