/*
 * Supplies data-binding adapters that let layout XML load images into ImageViews through Glide by
 * setting custom attributes. Each adapter builds its own RequestOptions, usually caching all
 * variants on disk and showing a bundled drawable while loading and on failure. It then starts the
 * request bound to the view's context. Several adapters handle empty URLs before Glide is reached,
 * and the home-image adapter chooses a crop from the size reported for the first recommendation.
 */
package com.valvotra.app.smartprint.mvp.bind;

import com.valvotra.app.common.utils.tool.Logger2;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FileWidthAndHeight;
import com.valvotra.app.smartprint.model.template.RecommendPicList;
import com.valvotra.app.smartprint.view.GlideCropTransformation;

import java.util.List;

public class ImageLoader {

    @BindingAdapter("imageUrl")
    public static void bindImage(ImageView imageView, String url) {
        // Placeholder and error share one drawable. dontAnimate drops the transition, and
        // thumbnail first shows a copy loaded at a tenth of the full size.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_load);
        options.error(R.drawable.ic_load);
        options.dontAnimate();

        Glide.with(imageView.getContext())
                .asDrawable()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(imageView);
    }

    @BindingAdapter("imageAvatarUrl")
    public static void bindAvatarImage(ImageView imageView, String url) {
        // Same request as bindImage, but with the default avatar drawable for placeholder and
        // error.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_user_avatar_default);
        options.error(R.drawable.ic_user_avatar_default);
        options.dontAnimate();

        Glide.with(imageView.getContext())
                .asDrawable()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(imageView);

    }

    @BindingAdapter("imageCircleUrl")
    public static void bindCircleImage(ImageView imageView, String url) {

        // Empty URLs skip Glide and show the loading drawable at once.
        if (url == null || TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(PicApplication.getContext().getResources().getDrawable(R.drawable
                    .ic_load));
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        requestOptions.placeholder(R.drawable.ic_load);
        requestOptions.error(R.drawable.ic_load);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(imageView.getContext())
                .asBitmap().apply(requestOptions).load(url)
                .thumbnail(0.1f).into(new BitmapImageViewTarget(imageView) {
            // Overrides the base handling, so the transition argument is ignored and the bitmap is
            // set on the view as is.
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);

            }
        });
    }

    @BindingAdapter({"imageLoaderTemplate"})
    public static void bindImg(ImageView imageView, int paperType) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Values 0 to 4 each pick a bundled drawable. Any other value starts no request and leaves
        // whatever the view was showing.
        if (paperType == 0) {
            //证件照
            Glide.with(imageView.getContext())
                    .load(R.drawable.icon_id_photo)
                    .apply(requestOptions)
                    .into(imageView);
        } else if (paperType == 1) {
            Glide.with(imageView.getContext())
                    .load(R.drawable.icon_picture_join)
                    .apply(requestOptions)
                    .into(imageView);
        } else if (paperType == 2) {
            Glide.with(imageView.getContext())
                    .load(R.drawable.icon_business_card)
                    .apply(requestOptions)
                    .into(imageView);
        } else if (paperType == 3) {
            Glide.with(imageView.getContext())
                    .load(R.drawable.icon_to_do_list)
                    .apply(requestOptions)
                    .into(imageView);
        }else if(paperType == 4){
            //便签纸
            Glide.with(imageView.getContext())
                    .load(R.drawable.icon_sticky_note)
                    .apply(requestOptions)
                    .into(imageView);
        }



    }

    @BindingAdapter("imageUrls")
    public static void loadSenderAvatar(final ImageView imageView, String url) {
        // Null or empty URLs set the loading drawable directly without starting a request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_load);
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.fitCenter();
            requestOptions.error(R.drawable.ic_load);
            requestOptions.placeholder(R.drawable.ic_load);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(imageView.getContext())
                    .asDrawable()
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    @BindingAdapter("imageLoadHomeUrls")
    public static void loadHomeImage(ImageView imageView, List<RecommendPicList> recomList) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.placeholder(R.drawable.ic_load);
        requestOptions.error(R.drawable.ic_load);
        // Both stay 0 when the list is empty or its first entry has no spec. Then neither ratio
        // test passes and the image is center-cropped.
        int width = 0;
        int height = 0;

        if (recomList != null && recomList.size() > 0 && recomList.get(0).spec != null) {
            FileWidthAndHeight mFwAnWidthAndHeight = recomList.get(0).spec;
            width = mFwAnWidthAndHeight.width;
            height = mFwAnWidthAndHeight.height;
        }

        double widthPix = PicApplication.getContext().getResources().getDisplayMetrics().widthPixels;
        Logger2.d("widthPix:" + widthPix + "~~~~,width:" + width + "~~~~,height:" + height);
        // Wider than twice its height: the image is cropped to screen width by 9/16 of it,
        // anchored left. On a 1080-pixel screen that is 1080 by 607, since 607.5 is truncated.
        if (width > height * 2) {
            requestOptions.transform(new GlideCropTransformation((int) widthPix, (int) (widthPix * 9.0 / 16), GlideCropTransformation
                    .CropType.LEFT));
            // Scale type is set in every branch.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        } else if (height > width * 2) {
            // Taller than twice its width: the image is cropped to a square of the screen width
            // anchored at the top, 1080 by 1080 on a 1080-pixel screen.
            requestOptions.transform(new GlideCropTransformation((int) widthPix, (int) widthPix, GlideCropTransformation.CropType.TOP));
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        } else {
            requestOptions.centerCrop();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // With a null or empty list the model is null, which Glide treats as a failed load, so the
        // error drawable is shown.
        Glide.with(imageView.getContext())
                .asDrawable()
                .load(recomList != null && recomList.size() > 0 ? recomList.get(0).imageUrl : null)
                .apply(requestOptions)
                .into(imageView);
    }

}
