/*
 * Builds a bottom-anchored popup with a title, a cancel button and a list of choices, all inflated
 * once from one layout while the constructor runs. The setters then change the title, the list
 * adapter and the click listeners on those inflated views. showAtBottom displays the popup along
 * the bottom of the given view's window. Row data comes from ContentDataEntity objects, which the
 * inner adapter turns into one image and one label per row.
 */
package com.valvotra.app.common.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvotra.app.common.R;
import com.valvotra.app.common.ui.view.listview.adapter.BaseListAdapter;
import com.valvotra.app.common.utils.sys.ScreenUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * base bottom dialog
 * 底部展示的popup window 弹框
 */

public class BottomPopupWindow<T extends BottomPopupWindow.ContentDataEntity> extends PopupWindow {

    private TextView mDialogTitle;
    private ImageView mCancelButton;
    private ListView mDialogContent;
    private Context mContext;


    public BottomPopupWindow(@NonNull Context context) {
        this.mContext = context;
        // Every view field is set here, so the setters below can be called as soon as the
        // constructor returns; only the cancel button is null-checked, so the layout must contain
        // the title and list ids.
        setDialogMsg();
    }


    private void setDialogMsg() {
        LayoutInflater infl = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = infl.inflate(R.layout.bottom_popup_window, null);
        mDialogTitle = view.findViewById(R.id.bottom_pop_dialog_title);
        mCancelButton = view.findViewById(R.id.bottom_pop_dialog_cancel);
        mDialogContent = view.findViewById(R.id.bottom_pop_dialog_content);
        if (mCancelButton != null) {
            // The listener field is declared further down but is initialized before the
            // constructor body runs, so it is already non-null here.
            mCancelButton.setOnClickListener(listener);
        }
        setContentView(view);
        setWidth(ScreenUtil.getDisplayWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the popup on older platform versions;
        // a transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setElevation exists only from Lollipop on, so older devices get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //elevation 阴影
            setElevation(10);
        }
        update();

        setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * This and setOnNegativeListener both replace the cancel button's listener, so whichever is
     * called last wins, and the default dismissal is lost unless the new listener dismisses
     * itself.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }


    /**
     * update() reapplies the popup's size so a title of a different length is laid out again if
     * the popup is already showing.
     */
    public void setTitle(String title) {
        mDialogTitle.setText(title);
        update();
    }

    public void setTitle(@StringRes int resInt) {
        mDialogTitle.setText(resInt);
        update();
    }


    public void setContentAdapter(BaseAdapter adapter) {
        mDialogContent.setAdapter(adapter);
    }

    /**
     * Each call builds a new adapter around the list passed in; editing that list later does not
     * refresh the rows by itself.
     */
    public void setDatas(List<T> list) {
        ContentItemAdapter contentItemAdapter = new ContentItemAdapter(mContext, list);
        mDialogContent.setAdapter(contentItemAdapter);
    }

    public void setContentItemClickListener(AdapterView.OnItemClickListener listener) {
        mDialogContent.setOnItemClickListener(listener);
    }


    /**
     * 在底部显示弹窗
     */
    public void showAtBottom(View rootView) {
        // showAtLocation does nothing while the popup is showing, so dismissing first lets a
        // repeated call show it again at the bottom.
        if (isShowing()) {
            dismiss();
        }
        showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    /**
     * An inner, non-static class, so its list shares the outer type parameter T.
     */
    private class ContentItemAdapter extends BaseListAdapter {
        private Context context;
        private List<T> list;

        public ContentItemAdapter(Context context, List<T> list) {
            super(list);
            this.list = list;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when none is recycled; its holder is kept in the view's
            // tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.bottom_popup_dialog_content_item,
                        null);
                viewHolder.photo = convertView.findViewById(R.id.bottom_popup_dialog_content_item_photo);
                viewHolder.name = convertView.findViewById(R.id.bottom_popup_dialog_content_item_title);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Fields that are 0 or empty clear the recycled row's previous image or text.
            if (list != null) {
                if (list.get(position).getPhotoRes() != 0) {
                    viewHolder.photo.setImageResource(list.get(position).getPhotoRes());
                    viewHolder.photo.setBackgroundResource(list.get(position).getPhotoBackground());
                } else {
                    viewHolder.photo.setImageDrawable(null);
                    viewHolder.photo.setBackgroundResource(0);
                }
                // A non-empty titleString takes precedence over titleRes; for example, an empty
                // titleString with titleRes set shows the resource text.
                if (!TextUtils.isEmpty(list.get(position).getTitleString())) {
                    viewHolder.name.setText(list.get(position).getTitleString());
                } else if (list.get(position).getTitleRes() != 0) {
                    viewHolder.name.setText(list.get(position).getTitleRes());
                } else {
                    viewHolder.name.setText(null);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            RoundedImageView photo;
            TextView name;
        }
    }

    /**
     * A resource id of 0 means unset; the adapter then leaves that field empty.
     */
    public static class ContentDataEntity {
        @DrawableRes
        private int photoRes;
        @StringRes
        private int titleRes;
        private String titleString;
        /**
         * Passed to setBackgroundResource only when photoRes is non-zero; without a photo the row
         * background is cleared.
         */
        @ColorRes
        private int photoBackground;

        public int getPhotoRes() {
            return photoRes;
        }

        public void setPhotoRes(int photoRes) {
            this.photoRes = photoRes;
        }

        public String getTitleString() {
            return titleString;
        }

        public void setTitleString(String titleString) {
            this.titleString = titleString;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public int getPhotoBackground() {
            return photoBackground;
        }

        public void setPhotoBackground(int photoBackground) {
            this.photoBackground = photoBackground;
        }
    }
}
