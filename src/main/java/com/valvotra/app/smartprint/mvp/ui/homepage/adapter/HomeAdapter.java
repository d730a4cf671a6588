/*
 * Builds the home screen list: position 0 is a rotating banner, position 1 is a printer status
 * header, and positions 2 onward are one tile per entry in a fixed list of four print types. The
 * header's look is chosen at bind time from headStatus, and setHeadStatus refreshes only position
 * 1 after changing it. setBanners likewise stores the list and refreshes only position 0. Taps on
 * the header, its switch view and the print tiles go to the HomeCallback, while banner taps open
 * BannerWebActivity, and the banner pager is paused when its holder is recycled.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.HomeBanner;
import com.valvotra.app.smartprint.mvp.type.PrintType;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.BannerWebActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.view.banner.LoopPagerAdapter;
import com.valvotra.app.smartprint.view.banner.RollViewPager;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private HomeCallback callback;
    private Context context;
    private List<HomeBanner> banners;
    /**
     * Order matters: position p shows printItems.get(p - 2), so the first entry added appears at
     * position 2.
     */
    private List<PrintItem> printItems = new ArrayList<>();

    /**
     * The tiles are fixed here; no other code in the adapter adds or removes print items, so the
     * item count stays at six.
     */
    public HomeAdapter(Context context, HomeCallback callback) {
        this.callback = callback;
        this.context = context;
        printItems.add(new PrintItem("照片打印", R.drawable.icon_photo_print, PrintType.PHOTO_PRINT));
        printItems.add(new PrintItem("创意拼图", R.drawable.icon_custom_print, PrintType.CUSTOM_PRINT));
        printItems.add(new PrintItem("DIY小物品", R.drawable.icon_diy_print, PrintType.DIY_PRINT));
        printItems.add(new PrintItem("模板打印", R.drawable.icon_template_print, PrintType.TEMPLATE_PRINT));
    }

    /**
     * banners may still be null or empty before this call; in that case the banner bind is skipped
     * and the pager stays empty.
     */
    public void setBanners(List<HomeBanner> banners) {
        this.banners = banners;
        notifyItemChanged(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v_head;
        View v_item_banner;
        View v_content;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // All three layouts are inflated on every call, and only the one matching viewType is
        // wrapped in a holder.
        v_head = inflater.inflate(R.layout.item_print_home_head, parent, false);
        v_item_banner = inflater.inflate(R.layout.item_print_home_head_banner, parent, false);
        v_content = inflater.inflate(R.layout.item_print_container, parent, false);

        if (viewType == ITEM_TYPE_PRINTER_HEAD) {
            return new PrinterViewHolder(v_head);
        } else if (viewType == ITEM_TYPE_BANNER) {
            return new BannerViewHolder(v_item_banner);
        } else {
            return new PrintTypeViewHolder(v_content);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The layout is fixed: 0 is the banner, 1 is the printer header and every other position
        // is a print tile. For example, position 4 is a tile showing printItems index 2.
        return position == 0 ? ITEM_TYPE_BANNER : position == 1 ? ITEM_TYPE_PRINTER_HEAD : ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by position. The header branch picks one bind method
        // per status, and a status that matches no constant leaves the views as they were last
        // bound.
        if (holder instanceof PrinterViewHolder) {
            Logger2.d("onBindViewHolder," + headStatus);
            if (headStatus == PrinterStatus.SEARCH_SUCCESS) {
                bindSearchSucceed((PrinterViewHolder) holder);
            } else if (headStatus == PrinterStatus.SEARCH_ERROR) {
                bindSearchError((PrinterViewHolder) holder);
            } else if (headStatus == PrinterStatus.SEARCHING) {
                bindSearching((PrinterViewHolder) holder);
            } else if (headStatus == PrinterStatus.SEARCH_TIMEOUT) {
                bindSearchTimeout((PrinterViewHolder) holder);
            } else if (headStatus == PrinterStatus.DISCONNECTED) {
                bindDisconnected((PrinterViewHolder) holder);
            }else if (headStatus == PrinterStatus.EMPTY) {
                bindEmpty((PrinterViewHolder) holder);
            }
        } else if (holder instanceof PrintTypeViewHolder) {
            // Offset by the two leading rows: with four items, positions 2 to 5 map to indexes 0
            // to 3.
            PrintItem item = printItems.get(position - 2);
            ((PrintTypeViewHolder) holder).iconView.setImageResource(item.iconRes);
            ((PrintTypeViewHolder) holder).nameView.setText(item.title);
        } else if (holder instanceof BannerViewHolder) {
            // Without banner data the holder is left unbound, so a later setBanners call is needed
            // to refresh position 0 and fill it.
            if (banners != null && banners.size() > 0) {
                bindBanner((BannerViewHolder) holder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The banner and header rows are always counted, even before any banners have loaded.
        return printItems.size() + 2;
    }

    public int getHeadStatus() {
        return headStatus;
    }

    /**
     * Starts as SEARCHING, so the header shows the searching text and loading icon until
     * setHeadStatus is called; values are the PrinterStatus codes.
     */
    private int headStatus = PrinterStatus.SEARCHING;
    /**
     * These are view-type keys only; getItemViewType and onCreateViewHolder must use the same
     * three values.
     */
    private final int ITEM_TYPE_PRINTER_HEAD = 0x21;
    private final int ITEM_TYPE_BANNER = 0x22;
    private final int ITEM_TYPE_NORMAL = 0x20;

    /**
     * Only position 1 is refreshed, so the banner and tiles are not rebound when the printer state
     * changes.
     */
    public void setHeadStatus(int status) {
        Logger2.d("setHeadStatus," + status);
        headStatus = status;
        notifyItemChanged(1);
    }

    /**
     * The click listeners are set once here and call the callback whatever the status is, so
     * callback must be non-null by the time a header holder is created.
     */
    class PrinterViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;
        TextView printerNameView;
        TextView noPrinterDescView;
        TextView cutView;
        View manageView;
        View dividerView;

        PrinterViewHolder(View v_head) {
            super(v_head);
            manageView = v_head.findViewById(R.id.v_manage);
            statusIcon = v_head.findViewById(R.id.printer_connect_status);
            printerNameView = v_head.findViewById(R.id.printer_name);
            cutView = v_head.findViewById(R.id.printer_cut);
            dividerView = v_head.findViewById(R.id.v_shu);
            noPrinterDescView = v_head.findViewById(R.id.printer_no_des);

            manageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onManageClicked();
                }
            });
            cutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCutClicked();
                }
            });
        }
    }

    private void bindSearchSucceed(PrinterViewHolder holder) {
        // The displayed name is read from SettingsManager on every bind rather than kept in the
        // adapter.
        String currentPrinterName = SettingsManager.getInstance(PicApplication.getContext()).getString(23);
        int connectType = DataComponent.getParent().getConnectMode();
        Logger2.d("searchSucceed，" + currentPrinterName + "," + connectType);
        holder.printerNameView.setText(currentPrinterName);
        holder.printerNameView.setPadding(0, 0, 0, 0);
        holder.noPrinterDescView.setPadding(0, 0, 0, 0);
        holder.noPrinterDescView.setVisibility(View.GONE);
        holder.cutView.setVisibility(View.VISIBLE);
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Status icons are requested at 51 by 51 pixels and cached on disk with
        // DiskCacheStrategy.ALL.
        options.override(51, 51);

        options.centerCrop();

        // The mode from DataComponent selects the icon and the switch view's label and colour
        // together: value 2 uses one pairing and every other value uses the other.
        if (connectType == 2) {
            Glide.with(PicApplication.getContext()).load(R.drawable.ic_zhilian).apply(options).into(holder.statusIcon);
            holder.cutView.setText("配网");
            holder.cutView.setTextColor(context.getResources().getColor(R.color.tv_color_fen));
        } else {
            Glide.with(PicApplication.getContext()).load(R.drawable.ic_connect_ok).apply(options).into(holder.statusIcon);
            holder.cutView.setText("切换");
            holder.cutView.setTextColor(context.getResources().getColor(R.color.tv_color_blue_title));
        }
        // Holders are reused across states, so this clears any end drawable the error state may
        // have put on the switch view.
        holder.cutView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

    }

    private void bindSearchError(PrinterViewHolder holder) {
        String IS_MARK = PreferenceUtils.getStringOrEmpty(context, "key_need_mask");
        Logger2.d("searchError，isMark:" + IS_MARK);
        // onSearchRequired fires on every bind in the error state while the "key_need_mask"
        // preference is empty or unset; once it holds any text, binding only updates the views.
        if (TextUtils.isEmpty(IS_MARK)) {
            callback.onSearchRequired();
        }
        holder.noPrinterDescView.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.noPrinterDescView.setText("点击搜索");
        holder.noPrinterDescView.setTextColor(context.getResources().getColor(R.color.color_line_help));
        holder.printerNameView.setText("未找到打印机");
        // The error state hides the status icon and shifts the name and description right by 10dp;
        // the other states reset this padding to zero.
        holder.printerNameView.setPadding(DensityUtils.dip2px(10), 0, 0, 0);
        holder.noPrinterDescView.setPadding(DensityUtils.dip2px(10), 0, 0, 0);
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.cutView.setVisibility(View.VISIBLE);
        // In this state the switch view shows only the add drawable, so its text is cleared.
        holder.cutView.setText("");
        holder.cutView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_tianjia), null);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.override(51, 51);
        options.centerCrop();
        Glide.with(PicApplication.getContext()).load(R.drawable.ic_noserach).apply(options).into(holder.statusIcon);
    }

    /**
     * Only logs, so the header keeps whatever the previous state drew.
     */
    private void bindSearchTimeout(PrinterViewHolder holder) {
        Logger2.d("searchTimeout");
    }

    private void bindSearching(PrinterViewHolder holder) {
        holder.noPrinterDescView.setVisibility(View.VISIBLE);
        holder.noPrinterDescView.setText("请确保打印机与手机在同一WiFi");
        holder.noPrinterDescView.setTextColor(context.getResources().getColor(R.color.tv_color_name_default_66));
        Logger2.d("searching");
        holder.printerNameView.setText("正在搜索打印机");
        holder.printerNameView.setPadding(0, 0, 0, 0);
        holder.noPrinterDescView.setPadding(0, 0, 0, 0);
        // While searching, the divider and switch view are gone, so onCutClicked cannot be
        // triggered from this state.
        holder.dividerView.setVisibility(View.GONE);
        holder.cutView.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.cutView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        //搜索中
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.override(51, 51);
        // Uses fitCenter, unlike the centerCrop of the other states, so the whole loading image
        // fits inside the 51px box.
        options.fitCenter();
        Glide.with(PicApplication.getContext()).load(R.drawable.ic_loading).apply(options).into(holder.statusIcon);
    }

    private void bindDisconnected(PrinterViewHolder holder) {
        holder.noPrinterDescView.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.noPrinterDescView.setText("点击搜索");
        holder.noPrinterDescView.setTextColor(context.getResources().getColor(R.color.color_line_help));
        String currentPrinterName = SettingsManager.getInstance(PicApplication.getContext()).getString(23);
        holder.printerNameView.setText(currentPrinterName);
        holder.printerNameView.setPadding(0, 0, 0, 0);
        holder.noPrinterDescView.setPadding(0, 0, 0, 0);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.override(51, 51);
        //打印机已断开
        options.centerCrop();
        Glide.with(PicApplication.getContext()).load(R.drawable.ic_disconnect).apply(options).into(holder.statusIcon);
        // A missing or empty stored name is replaced by the not-connected text in the else branch;
        // a present name stays as set above.
        if ((currentPrinterName != null) && (!currentPrinterName.isEmpty())) {
        } else {
            holder.printerNameView.setText("未连接打印机");
        }
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.cutView.setVisibility(View.VISIBLE);
        holder.cutView.setText("切换");
        holder.cutView.setTextColor(context.getResources().getColor(R.color.tv_color_blue_title));
        holder.cutView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Binds nothing, so an EMPTY status leaves the header as the previous state left it.
     */
    private void bindEmpty(PrinterViewHolder holder) {

    }

    /**
     * Codes passed to setHeadStatus; each one matches exactly one branch in onBindViewHolder.
     */
    class PrinterStatus {
        public static final int SEARCH_ERROR = 1;
        public static final int SEARCH_SUCCESS = 0;
        public static final int SEARCHING = 3;
        public static final int SEARCH_TIMEOUT = 2;
        public static final int DISCONNECTED = 5;
        public final static int EMPTY = 4;
    }

    class PrintTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        PrintTypeViewHolder(View v_item) {
            super(v_item);
            iconView = v_item.findViewById(R.id.print_icon);
            nameView = v_item.findViewById(R.id.print_type_name);

            v_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's layout position at click time, minus the two leading rows,
                    // to pick the print type.
                    callback.onPrintTypeSelected(printItems.get(getLayoutPosition() - 2).printType);
                }
            });
        }
    }

    /**
     * Holds a tile's label, drawable resource and the PrintType reported on click; the fields are
     * set only in the constructor.
     */
    class PrintItem {
        public PrintItem(String title, int iconRes, PrintType printType) {
            this.title = title;
            this.iconRes = iconRes;
            this.printType = printType;
        }

        private String title;
        private int iconRes;
        private PrintType printType;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        RollViewPager bannerPager;

        BannerViewHolder(View v_item_banner) {
            super(v_item_banner);
            bannerPager = v_item_banner.findViewById(R.id.banner);
        }
    }

    /**
     * Builds a new looping pager adapter on every bind, and it reads banners through the field
     * each time a page is created.
     */
    private void bindBanner(BannerViewHolder holder) {
        holder.bannerPager.setBackgroundColor(context.getResources().getColor(R.color.white));
        Logger2.d("setBanner");
        LoopPagerAdapter loopPagerAdapter = new LoopPagerAdapter(holder.bannerPager) {
            @Override
            public View getView(ViewGroup container, int position) {
                View bannerItem = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner_pic, container, false);
                ImageView pic = bannerItem.findViewById(R.id.iv_merchant_pic);//轮播的图片
                String picUrl = banners.get(position).advPhotoUrl;//轮播图片的地址
                // Each page loads its image from the banner URL, with ic_load shown while loading
                // and on failure; dontAnimate skips the fade-in.
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.placeholder(R.drawable.ic_load);
                options.error(R.drawable.ic_load);
                options.centerCrop();
                options.dontAnimate();
                Glide.with(pic.getContext()).asBitmap().load(picUrl).apply(options).into(pic);
                return bannerItem;
            }

            @Override
            public int getRealCount() {
                // Reports zero pages when banners is null or empty.
                return banners != null && banners.size() > 0 ? banners.size() : 0;
            }
        };
        Logger2.d("loopPagerAdapter");
        holder.bannerPager.setAdapter(loopPagerAdapter);
        holder.bannerPager.setOnItemClickListener(new RollViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Logger2.d("点击了banner：" + banners.get(position).advUrl);
                // Opens the web page only when the clicked banner exists and has a non-empty link,
                // which is passed under "key_webview_url".
                if (banners != null && banners.get(position) != null && !TextUtils.isEmpty(banners.get(position).advUrl)) {
                    context.startActivity(new Intent(context, BannerWebActivity.class).putExtra("key_webview_url", banners.get(position).advUrl));
                }
            }
        });
    }

    /**
     * onSearchRequired comes from binding the error state, while the other three methods come from
     * clicks on the header and tiles.
     */
    public interface HomeCallback {
        void onSearchRequired();

        void onPrintTypeSelected(PrintType bean);

        public void onManageClicked();

        public void onCutClicked();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        int itemType = holder.getItemViewType();
        // The banner holder is the only type that needs work on recycle; its pager is paused here.
        if (itemType == ITEM_TYPE_BANNER) {
            ((BannerViewHolder) holder).bannerPager.pause();
        }
    }
}
