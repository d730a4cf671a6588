/*
 * Shows each SelectPrinterModel of a caller-owned list as a row with the printer name and an icon
 * visible only for the selected printer, and passes a tapped printer to PrinterSelectListener. The
 * adapter keeps the list reference it was given and reads it on every bind and click. Changes the
 * caller makes to that list appear only after the caller notifies the adapter. All rows share one
 * view type and one layout.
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

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.SelectPrinterModel;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterSelectListener;

import java.util.ArrayList;

/**
 * description : 打印机选择
 */

public class PrinterSelectAdapter extends RecyclerView.Adapter<PrinterSelectAdapter.PrinterSelectViewHolder> {
    private Context context;
    private PrinterSelectListener itemClickListener;
    private ArrayList<SelectPrinterModel> printers;

    public PrinterSelectAdapter(Context context, PrinterSelectListener itemListener, ArrayList<SelectPrinterModel> datas) {
        this.context = context;
        this.itemClickListener = itemListener;
        printers = datas;
    }

    @NonNull
    @Override
    public PrinterSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public PrinterSelectViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_printer_select, parent, false);
        PrinterSelectViewHolder holder = new PrinterSelectViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterSelectViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(@NonNull final PrinterSelectViewHolder holder, int position) {
        // The model is fetched at bind time to fill the row. The click handler fetches it again,
        // so a tap reports the list's current entry at that position.
        holder.bindData(context, printers.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the list at the position captured during binding. The list must not
                // shrink between a bind and a click unless the adapter has been notified,
                // otherwise get throws IndexOutOfBoundsException.
                itemClickListener.onPrinterSelected(printers.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return printers.size();
    }

    static class PrinterSelectViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;
        TextView nameView;
        ConstraintLayout selectLayout;

        public PrinterSelectViewHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_printer_status);
            nameView = (TextView) itemView.findViewById(R.id.tv_printer_select_name);
            selectLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_select);
        }

        public void bindData(Context context, SelectPrinterModel printer) {
            nameView.setText(printer.printerName);
            // GONE hides the icon and frees its space on rows that are not the selected printer.
            statusIcon.setVisibility(printer.isSelected ? View.VISIBLE : View.GONE);
        }
    }
}
