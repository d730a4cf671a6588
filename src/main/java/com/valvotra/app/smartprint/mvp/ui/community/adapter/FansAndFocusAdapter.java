/*
 * Shows a list of OthersInfo users as rows with avatar, nickname, signature and a follow-status
 * button. The adapter registers a single view type 0 backed by FansViewHolder and keys each item
 * by its uid. On every bind the holder looks up its views, then fills them and wires the row and
 * the button to the fragment's onItemClick and onFollowClick, passing the bound position and item.
 * The holder casts its fragment to FansAndFocusFragment, so the adapter must be built with that
 * fragment.
 */
package com.valvotra.app.smartprint.mvp.ui.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.ui.view.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.valvotra.app.common.ui.view.recyclerview.holder.BaseViewHolder;
import com.valvotra.app.common.ui.view.recyclerview.holder.RecyclerViewHolder;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.user.OthersInfo;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.FansAndFocusFragment;
import com.valvotra.app.smartprint.view.CircleImageView;

import java.util.List;

public class FansAndFocusAdapter extends BaseMultiItemFetchLoadAdapter {

    /**
     * Callback pair matching the two taps a row offers: one on the whole row and one on the follow
     * button.
     */
    public interface OnFansItemListener {
        void onItemClick(int position, OthersInfo info);

        void onFollowClick(int position, OthersInfo info);
    }

    public FansAndFocusAdapter(FansAndFocusFragment fragment, RecyclerView recyclerView, List<OthersInfo> data) {
        super(fragment, recyclerView, data);
        // Only type 0 is registered and getItemType returns 0 for every item, so all rows use
        // item_fans_or_focus and FansViewHolder.
        addItemType(0, R.layout.item_fans_or_focus, FansViewHolder.class);

    }

    @Override
    protected String getItemKey(Object item) {
        return buildItemKey((OthersInfo) item);
    }

    @Override
    protected int getViewType(Object item) {
        return getItemType((OthersInfo) item);
    }

    protected int getItemType(OthersInfo item) {
        return 0;
    }

    /**
     * The key is the uid turned into a string, e.g. uid 1024 gives "1024"; two items with the same
     * uid get the same key.
     */
    protected String buildItemKey(OthersInfo item) {
        return item.getUid() + "";
    }


    public static class FansViewHolder extends RecyclerViewHolder {

        private CircleImageView avatarView;
        private AppCompatTextView nameText;
        private AppCompatTextView signText;
        private AppCompatTextView statusButton;
        private RelativeLayout itemLayout;

        public FansViewHolder(FansAndFocusAdapter adapter, FansAndFocusFragment fragment) {
            super(adapter, fragment);
        }

        @Override
        public void convert(BaseViewHolder holder, Object item, int position, boolean isExposed) {
            bindItem(holder, (OthersInfo) item, position, isExposed);
        }

        /**
         * Views are looked up again on every bind, so the fields point at this holder's current
         * views before bindContent uses them.
         */
        public void bindItem(BaseViewHolder holder, OthersInfo item, int position, boolean isExposed) {
            findViews(holder, item);
            bindContent(item, position);
        }

        private void findViews(BaseViewHolder holder, OthersInfo item) {
            avatarView = holder.getView(R.id.iv_item_avatar);
            nameText = holder.getView(R.id.tv_item_name);
            signText = holder.getView(R.id.tv_item_sign);
            statusButton = holder.getView(R.id.tv_item_status);
            itemLayout = holder.getView(R.id.layout_fans_or_focus_item);
        }

        private void bindContent(OthersInfo item, int position) {
            // The listener captures this bind's position and item, so a click reports the values
            // from the last bind of this row.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FansAndFocusFragment) (getFragment())).onItemClick(position, item);
                }
            });
            // Avatar loads are disk-cached at all stages, show a white drawable while loading or
            // on error, and skip the fade; a 10% size thumbnail is requested first, and Glide is
            // tied to the fragment so requests follow its lifecycle.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(R.drawable.bg_white);
            options.error(R.drawable.bg_white);
            options.dontAnimate();
            Glide.with((Fragment) getFragment()).load(item.getAvatarUrl()).thumbnail(0.1f).apply(options).into(avatarView);

            nameText.setText(item.getNickName());
            signText.setText(item.getIndividualitySignature());
            // Follow status 2 selects the recomment_item_focus text, 1 selects
            // recomment_item_focus_y, and any other value selects recomment_item_focus_yn.
            statusButton.setText(item.getFollowStatus() == 2 ?
                    ((FansAndFocusFragment) getFragment()).getString(R.string.recomment_item_focus) :
                    item.getFollowStatus() == 1 ? ((FansAndFocusFragment) getFragment()).getString(R.string.recomment_item_focus_y) :
                            ((FansAndFocusFragment) getFragment()).getString(R.string.recomment_item_focus_yn));
            // Only status 2 gets the blue filled background; status 1 and every other value share
            // the white stroked one.
            statusButton.setBackgroundDrawable(item.getFollowStatus() == 2 ?
                    ((FansAndFocusFragment) getFragment()).getResources().getDrawable(R.drawable.btn_color_blue) :
                    item.getFollowStatus() == 1 ?
                            ((FansAndFocusFragment) getFragment()).getResources().getDrawable(R.drawable.btn_color_white_stroke) :
                            ((FansAndFocusFragment) getFragment()).getResources().getDrawable(R.drawable.btn_color_white_stroke));
            // Text is white on the blue status-2 button and tv_color_name_default otherwise.
            statusButton.setTextColor(item.getFollowStatus() == 2 ?
                    ((FansAndFocusFragment) getFragment()).getResources().getColor(R.color.white)
                    : ((FansAndFocusFragment) getFragment()).getResources().getColor(R.color.tv_color_name_default));
            //判断是否为自己
            if (String.valueOf(item.getUid()).equals(UserPrefs.getUserId(((FansAndFocusFragment) getFragment()).getContext()))) {
                // The uid is turned into a string before comparing with the stored user id;
                // setting VISIBLE in the other branch also undoes a hide left over from a recycled
                // row.
                statusButton.setVisibility(View.GONE);
            } else {
                statusButton.setVisibility(View.VISIBLE);
            }
            // A GONE button receives no taps, so the user's own row never sends a follow click.
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FansAndFocusFragment) (getFragment())).onFollowClick(position, item);
                }
            });
        }
    }
}
