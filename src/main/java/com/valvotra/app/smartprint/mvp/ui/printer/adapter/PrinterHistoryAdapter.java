/*
 * Lists printers from a caller-owned list of SelectPrinterModel and passes a tapped printer to
 * PrinterSelectListener. Each row shows the name, a connected or not-connected label coloured by
 * state, and a status icon visible only for the selected printer. The adapter keeps the list
 * reference it was given and reads it on every bind and click. setPrinter, addPrinter and
 * removePrinter edit that same list without notifying the RecyclerView, so the caller must call a
 * notify method afterwards.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.common.utils.tool.Logger2;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.SelectPrinterModel;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterSelectListener;

import java.util.ArrayList;

/**
 * description : 打印机选择
 */

public class PrinterHistoryAdapter extends RecyclerView.Adapter<PrinterHistoryAdapter.PrinterHistoryViewHolder> {
    /**
     * Both types inflate item_printer_select_history. The type only makes RecyclerView recycle
     * connected and offline rows in separate pools.
     */
    private final int ITEM_TYPE_NORMAL = 0x10;
    private final int ITEM_TYPE_OFFLINE = 0x11;
    private Context context;
    private PrinterSelectListener itemClickListener;
    private ArrayList<SelectPrinterModel> printers;

    public PrinterHistoryAdapter(Context context, PrinterSelectListener itemListener, ArrayList<SelectPrinterModel> datas) {
        this.context = context;
        this.itemClickListener = itemListener;
        printers = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // connectStatus true maps to the normal type; false maps to the offline type.
        int viewType = printers.get(position).connectStatus ? ITEM_TYPE_NORMAL : ITEM_TYPE_OFFLINE;
        return viewType;
    }

    /**
     * index must lie within the list, or ArrayList.set throws. With a null list this method and
     * the two below do nothing.
     */
    public void setPrinter(int index, SelectPrinterModel data) {
        if (printers != null) {
            printers.set(index, data);
        }
    }

    public void addPrinter(SelectPrinterModel data) {
        if (printers != null) {
            printers.add(data);
        }
    }

    /**
     * This calls ArrayList.remove(int), removing by position rather than by matching a model.
     */
    public void removePrinter(int index) {
        if (printers != null) {
            printers.remove(index);
        }
    }

    @NonNull
    @Override
    public PrinterHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public PrinterHistoryViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_printer_select_history, parent, false);
        PrinterHistoryViewHolder holder = new PrinterHistoryViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterHistoryViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(@NonNull final PrinterHistoryViewHolder holder, int position) {
        // context is needed by bindData to resolve the status text colours.
        holder.bindData(context, printers.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.d("printerList.size():" + printers.size() + ",position:" + position);
                // position was captured when the row was bound. If the list has since shrunk
                // without a rebind, this check skips the call instead of letting get throw
                // IndexOutOfBoundsException.
                if (printers.size() > position) {
                    itemClickListener.onPrinterSelected(printers.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return printers.size();
    }

    static class PrinterHistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;
        TextView nameView;
        TextView statusView;
        ConstraintLayout selectLayout;

        public PrinterHistoryViewHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_printer_status);
            nameView = (TextView) itemView.findViewById(R.id.tv_printer_select_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_printer_select_status);
            selectLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_select);
        }

        public void bindData(Context context, SelectPrinterModel printer) {
            nameView.setText(printer.printerName);
            statusView.setText(printer.connectStatus ? "已连接" : "未连接");
            // Connected printers use tv_color_name and disconnected ones tv_color_red, matching
            // the label text chosen just above.
            statusView.setTextColor(printer.connectStatus ? context.getResources().getColor(R.color.tv_color_name) : context.getResources().getColor(R.color.tv_color_red));
            // GONE rather than INVISIBLE, so unselected rows reserve no space for the icon.
            statusIcon.setVisibility(printer.isSelected ? View.VISIBLE : View.GONE);
        }
    }
}
