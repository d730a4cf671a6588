/*
 * Pages through a list of image sources in a ViewPager, with one zoomable PhotoView per page
 * loaded by Glide. Views removed in destroyItem go back into a pool, and instantiateItem takes
 * from it first, so scrolling reuses a small set of views instead of building new ones. The page
 * object handed to the ViewPager is the view itself.
 */
package com.valvotra.app.smartprint.mvp.ui.common.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.utils.tool.SimpleObjectPool;
import com.valvotra.app.smartprint.R;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Holds PhotoViews detached by destroyItem for reuse by instantiateItem; a reused view gets a
     * fresh Glide request that replaces the one bound to it earlier.
     */
    private SimpleObjectPool<PhotoView> viewPool = null;

    /**
     * Stored by reference, not copied; if the caller changes the list, notifyDataSetChanged must
     * be called so that getCount and the pages agree.
     */
    List<Object> mUrls;

    /**
     * Weak, so the adapter does not keep the Context alive; once it has been collected, no new
     * views are built and no images are loaded.
     */
    WeakReference<Context> contextRef = null;

    public PhotoPagerAdapter(Context context, List<Object> mUrls) {
        this.mUrls = mUrls;
        contextRef = new WeakReference<>(context);
        viewPool = new SimpleObjectPool<>();
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the PhotoView instances themselves, since instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(((PhotoView) object));
        // Pooled only after it is detached from the container, so a reused view never has two
        // parents.
        viewPool.put((PhotoView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = viewPool.get();

        // A new view is built only when the pool has none to give.
        if (photoView == null && contextRef.get() != null) {
            photoView = new PhotoView(contextRef.get());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setAdjustViewBounds(true);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (photoView != null && contextRef.get() != null) {
            // The same image serves as placeholder and error, and both the memory cache and the
            // automatic disk cache are used.
            RequestOptions options = new RequestOptions()
                    .centerInside()
                    .placeholder(R.mipmap.load_default_img)
                    .error(R.mipmap.load_default_img)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false);

            // into() on a reused view cancels any earlier request still bound to it, so a fast
            // scroll cannot show the previous page's image.
            Glide.with(contextRef.get())
                    .asBitmap()
                    .load(mUrls.get(position))    //加载要展示的资源 url、drawable、bitmap、mipmap
                    .apply(options)
                    .into(photoView);
        }

        container.addView(photoView); //这行代码务必要记得执行，不然图片不会自己加载显示到photoview上
        return photoView;
    }
}
