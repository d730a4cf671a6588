/*
 * Lays out the pictures of one recommend post inside a nested list. A single picture is shown in
 * the left image, sized by its aspect ratio, while several pictures each fill a square cell a
 * third of the screen wide and use the right image. The choice between the two layouts is made
 * from the list size, both when a cell is inflated and when it is bound. Each bind tags the cell
 * with an MD5 hex of the item's text form, hooks both images to the DefaultRecommendHandler, and
 * starts a Glide load of the compressed URL when present.
 */
package com.valvotra.app.smartprint.mvp.ui.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.RecommendPicList;
import com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultRecommendHandler;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.view.GlideCropTransformation;

import com.valvotra.app.common.utils.tool.Logger2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页ITEM  Adapter
 *
 */

public class RecommendPicAdapter extends RecyclerView.Adapter {
    private List<RecommendPicList> picList;
    private Context context;
    private DisplayMetrics displayMetrics;
    private DefaultRecommendHandler itemListener;
    
    /**
     * Position of the parent post, passed back with every picture click.
     */
    private int tabPosition;

    public RecommendPicAdapter(Context context, List<RecommendPicList> picList, int tabPositon) {
        // The adapter keeps its own list; null or empty input leaves it empty, and later changes
        // to the caller's list are not seen here.
        this.picList = new ArrayList<>();
        this.context = context;
        this.tabPosition = tabPositon;
        if (null != picList && picList.size() > 0) {
            this.picList.addAll(picList);
        }
    }

    @Override
    public int getItemCount() {
        return picList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPicHolder(parent, viewType);
    }

    public void setItemListener(DefaultRecommendHandler listener) {
        itemListener = listener;
    }

    public PicViewHolder createPicHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_pic, parent, false);
        //多图每行显示三张图
        displayMetrics = PicApplication.getContext().getResources().getDisplayMetrics();
        // Multi-picture posts get square cells: e.g. with a 1080 px screen and dip2px(15.0F)
        // giving 45, each side is (1080 - 45) / 3 = 345 px; a single picture keeps the layout's
        // own size.
        if (picList.size() > 1) {
            view.getLayoutParams().width = (displayMetrics.widthPixels - DensityUtils.dip2px(15.0F)) / 3;
            view.getLayoutParams().height = (displayMetrics.widthPixels - DensityUtils.dip2px(15.0F)) / 3;
        }
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPicHolder((PicViewHolder) holder, position);
    }

    public void bindPicHolder(final PicViewHolder holder, final int position) {
        // The tag is the MD5 of item.toString(), so two items with the same text form get the same
        // tag.
        holder.itemView.setTag(md5(picList.get(position).toString()));
        // Both listeners read the item at the holder's current adapter position when clicked, but
        // report the position captured at bind time together with the whole list and the tab
        // position.
        holder.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick(picList.get(holder.getAdapterPosition()));
                    itemListener.onPicClick(view, picList.get(holder.getAdapterPosition()), position, picList
                            , tabPosition);
                }
            }
        });
        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(picList.get(holder.getAdapterPosition()));
                    itemListener.onPicClick(v, picList.get(holder.getAdapterPosition()), position, picList
                            , tabPosition);
                }
            }
        });
        Logger2.d("图片链接：" + position + "," + picList.size() + "," + picList.get(position));
        holder.bindPic(context, picList.get(position), picList.size() > 1);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters for the 16-byte digest, or
     * null when either exception is caught.
     */
    public static String md5(String src) {
        byte[] dest = null;
        try {
            dest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        int size = dest.length;
        StringBuilder sb = new StringBuilder(size * 2);
        for (byte b : dest) {
            // The & 0xFF turns negative bytes into 0..255, and values below 0x10 get a leading
            // zero so each byte gives two characters, e.g. 0x0A becomes "0a" rather than "a".
            if ((b & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString();
    }

    static class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView leftImage;
        ImageView rightImage;
        TextView projectTag;

        public PicViewHolder(View itemView) {
            super(itemView);
            leftImage = itemView.findViewById(R.id.iv_tab_one);
            rightImage = itemView.findViewById(R.id.iv_tab_two);
            projectTag = itemView.findViewById(R.id.tv_tab_isproject);
        }

        /**
         * isMulti picks the image: the right one for multi-picture grids and the left one for a
         * single picture, with the other hidden.
         */
        public void bindPic(Context context, RecommendPicList recommendPicList, boolean isMulti) {
            projectTag.setVisibility(recommendPicList.isIsproject() ? View.VISIBLE : View.GONE);

            leftImage.setVisibility(isMulti ? View.GONE : View.VISIBLE);
            DisplayMetrics displayMetrics = PicApplication.getContext().getResources().getDisplayMetrics();
            // The single image is capped at a height of 1.2 times the screen width.
            leftImage.setMaxHeight(
                    (int) (displayMetrics.widthPixels * 1.2)
            );

            rightImage.setVisibility(isMulti ? View.VISIBLE : View.GONE);

            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(R.drawable.ic_load_z);
            options.error(R.drawable.ic_load);

            ImageView showIv = leftImage;
            int width;
            int height;
            // Without a spec the size counts as 0 x 0, which falls through to plain center crop
            // below.
            if (recommendPicList.spec != null) {
                width = recommendPicList.spec.width;
                height = recommendPicList.spec.height;
            } else {
                width = 0;
                height = 0;
            }
            // All terms are ints, so the division truncates before the double is formed: e.g. a
            // 1080 px screen with dip2px giving 60 and 30 yields (1020 / 3) * 2 - 30 = 650.
            double showWidth = (displayMetrics.widthPixels - DensityUtils.dip2px(20.0F)) / 3 * 2 - DensityUtils.dip2px(10.0F);
            //处理图片的缩放和截取
            if (isMulti) {
                showIv = rightImage;

                if (width != 0) {
                    // A side more than twice the other, e.g. 1000 x 400, is cropped to a square of
                    // (screen width - dip2px(45.0F)) / 3, keeping the left part of wide pictures
                    // and the top of tall ones; ratios up to 2 are just center-cropped.
                    if (width > height * 2 || height > width * 2) {
                        //图片如果超过2倍，裁剪
                        if (width > height) {
                            options.transform(new GlideCropTransformation((displayMetrics.widthPixels - DensityUtils.dip2px(45.0F)) / 3, (displayMetrics.widthPixels - DensityUtils.dip2px(45.0F)) / 3, GlideCropTransformation.CropType.LEFT));
                        } else {
                            options.transform(new GlideCropTransformation((displayMetrics.widthPixels - DensityUtils.dip2px(45.0F)) / 3, (displayMetrics.widthPixels - DensityUtils.dip2px(45.0F)) / 3, GlideCropTransformation.CropType.TOP));
                        }
                        showIv.setScaleType(ImageView.ScaleType.MATRIX);
                    } else {
                        //如果宽高在2倍之内
                        options.centerCrop();
                    }
                } else {
                    options.centerCrop();
                }

            } else {
                //单张图片
                if (width != 0) {
                    // Single pictures resize the left image: wide ones to showWidth by three
                    // quarters of it, e.g. 650 x 487, tall ones the other way round, and square
                    // ones keep the layout size but load at showWidth square.
                    ViewGroup.LayoutParams ivParam = showIv.getLayoutParams();
                    if (width > height) {
                        //如果图片为宽图，就宽度填充
                        ivParam.width = (int) showWidth;
                        ivParam.height = (int) (showWidth * 3 / 4);
                        // Past a 2:1 ratio the picture is cropped from its left edge to the view
                        // size instead of being center-cropped.
                        if (width > height * 2) {
                            options.transform(new GlideCropTransformation((int) showWidth, (int) showWidth * 3 / 4, GlideCropTransformation.CropType.LEFT));
                            showIv.setScaleType(ImageView.ScaleType.MATRIX);
                        } else {
                            options.centerCrop();
                        }
                    } else if (height > width) {
                        //如果为长图就长度填充
                        ivParam.width = (int) (showWidth * 3 / 4);
                        ivParam.height = (int) showWidth;
                        // Past a 1:2 ratio the crop keeps the top of the picture.
                        if (height > width * 2) {
                            options.transform(new GlideCropTransformation((int) showWidth * 3 / 4, (int) showWidth, GlideCropTransformation.CropType.TOP));
                            showIv.setScaleType(ImageView.ScaleType.MATRIX);
                        } else {
                            options.centerCrop();
                        }
                    } else {
                        options.centerCrop();
                        //方图
                        options.override((int) showWidth, (int) showWidth);
                    }
                } else {
                    options.centerCrop();
                    options.override((int) showWidth, (int) showWidth);
                }

            }

            // The compressed URL is used when present, else the full image URL; Glide decodes a
            // bitmap, first shows a 10% size thumbnail, and uses the application context so the
            // load is not tied to an activity.
            String imageUrl = recommendPicList.imageUrl;
            //判断是否存在图片缩略图
            String compressUrl = (recommendPicList.compressUrl != null ? recommendPicList.compressUrl : imageUrl);
            Glide.with(PicApplication.getContext()).asBitmap().load(compressUrl).thumbnail(0.1f).apply(options).into(showIv);
        }


    }
}
