/*
 * Lists scanned Wi-Fi networks from a caller-owned list of SsidListData, followed by one extra
 * footer row, and reports user actions to a WifiListListener. getItemCount adds one to the list
 * size and getItemViewType marks the last position as the footer. The footer gets its own layout
 * and view holder fields. Network rows show name, lock and signal icon, and report a tap only for
 * a network that is not already connected. The footer's three controls map to refresh, scan start
 * and scan stop. setSsidList refills the same list object in place and rebinds everything.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.deliprinter.ui.components.SsidListData;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.WifiListListener;

import java.util.ArrayList;

/**
 * description : WiFi选择
 */

public class SelectWifiAdapter extends RecyclerView.Adapter<SelectWifiAdapter.SelectWifiViewHolder> {
    private static String tag;
    private static String TAG = "SelectWifiAdapter";
    /**
     * 0x20 equals 32, the literal the view holder constructor tests, so changing this value means
     * changing that check too.
     */
    private final int ITEM_TYPE_NORMAL = 0x20;
    private final int ITEM_TYPE_OTHER = 0x21;
    private Context context;
    private WifiListListener listener;
    private ArrayList<SsidListData> ssidList;

    public SelectWifiAdapter(Context context, WifiListListener listener, ArrayList<SsidListData> datas) {
        this.context = context;
        this.listener = listener;
        ssidList = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. For example, three networks give a count of 4
        // and position 3 is the footer; an empty list gives a count of 1 with position 0 as the
        // footer.
        int viewType = position == getItemCount() - 1 ? ITEM_TYPE_OTHER : ITEM_TYPE_NORMAL;
        return viewType;
    }

    @NonNull
    @Override
    public SelectWifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public SelectWifiViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For both known types this first inflation is replaced below. The type is also handed to
        // the holder, so it looks up only the views that exist in that layout.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_wifi, parent, false);
        if (viewType == ITEM_TYPE_OTHER) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_wifi_other, parent, false);
        } else if (viewType == ITEM_TYPE_NORMAL) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_wifi, parent, false);
        }
        SelectWifiViewHolder holder = new SelectWifiViewHolder(convertView, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectWifiViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(@NonNull final SelectWifiViewHolder holder, final int position) {
        // Only network rows have a matching ssidList entry; the footer's position equals
        // ssidList.size() and must not be read from the list.
        if (holder.getItemViewType() == ITEM_TYPE_NORMAL) {
            holder.bindData(context, ssidList.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the network that is already connected are ignored.
                    if (holder.getItemViewType() == ITEM_TYPE_NORMAL && !ssidList.get(position).connected) {
                        listener.onSsidSelected(ssidList.get(position));
                    }
                }
            });
        } else {
            // The footer's name view triggers a list refresh, while its two buttons start and stop
            // a scan.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onListRefresh();
                }
            });
            holder.wpsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onScanStart();
                }
            });
            holder.wpsPinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onScanStop();
                }
            });
        }
    }

    /**
     * The list is emptied and refilled in place, keeping the reference given to the constructor.
     * ssidListData must therefore be a different list object, or clear() empties it before addAll
     * copies anything. A null argument throws at the log call.
     */
    public void setSsidList(ArrayList<SsidListData> ssidListData) {
        Log.e(TAG, "setSsidList：" + ssidListData.size());
        ssidList.clear();
        ssidList.addAll(ssidListData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Plus one for the footer row, which has no entry in ssidList.
        return ssidList.size() + 1;
    }

    static class SelectWifiViewHolder extends RecyclerView.ViewHolder {
        ImageView strengthIcon;
        TextView nameView;
        ImageView lockIcon;

        TextView wpsButton;
        TextView wpsPinButton;

        public SelectWifiViewHolder(View itemView, int type) {
            super(itemView);
            // nameView is looked up in both layouts. The other fields stay null on holders of the
            // other type, so bindData must only run on normal rows.
            nameView = (TextView) itemView.findViewById(R.id.tv_wifi_name);
            // 32 is the normal item type
            if (type == 32) {
                strengthIcon = (ImageView) itemView.findViewById(R.id.iv_wifir_strength);
                lockIcon = (ImageView) itemView.findViewById(R.id.iv_wifi_lock);
            } else {
                wpsButton = (TextView) itemView.findViewById(R.id.tv_wifi_wps);
                wpsPinButton = (TextView) itemView.findViewById(R.id.tv_wifi_wps_pin);
            }
        }

        public void bindData(Context context, SsidListData ssidData) {
            nameView.setText(ssidData.ssid);
            // The connected network's name is drawn in tv_color_red; all others use tv_color_name.
            nameView.setTextColor(ssidData.connected ? context.getResources().getColor(R.color.tv_color_red) : context.getResources().getColor(R.color.tv_color_name));
            Log.e(TAG, "ssid_name:" + ssidData.ssid + ",security:" + ssidData.security + ",信号强度：" + ssidData.strength);
            // A security value of 0 hides the lock icon; any other value shows it.
            lockIcon.setVisibility(ssidData.security == 0 ? View.GONE : View.VISIBLE);
            // The thresholds are tested from lowest upward and the first match wins. For example,
            // -60 is not <= -70 but is <= -50, so it gets ic_wifi2. Any value above -50 ends with
            // ic_wifi1.
            if (ssidData.strength <= -90) {
                strengthIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wifi4));
            } else if (ssidData.strength <= -70) {
                strengthIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wifi3));
            } else if (ssidData.strength <= -50) {
                strengthIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wifi2));
            } else if (ssidData.strength <= -30) {
                strengthIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wifi1));
            } else {
                strengthIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wifi1));
            }
        }
    }
}
