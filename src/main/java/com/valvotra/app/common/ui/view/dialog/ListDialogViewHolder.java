/*
 * Binds a Pair to one text row of a dialog list. The first element becomes the row text, and the
 * second, an int color resource id, becomes the text color.
 */
package com.valvotra.app.common.ui.view.dialog;

import android.util.Pair;
import android.widget.TextView;

import com.valvotra.app.common.R;
import com.valvotra.app.common.ui.view.adapter.TViewHolder;

public class ListDialogViewHolder extends TViewHolder {

    private TextView itemView;

    @Override
    protected int getResId() {
        return R.layout.easy_list_item_dialog_item;
    }

    @Override
    protected void inflate() {
        itemView = (TextView) view.findViewById(R.id.custom_dialog_text_view);
    }

    @Override
    protected void refresh(Object bean) {
        // A bean that is not a Pair is skipped, so the row keeps whatever text and color it had
        // before.
        if (bean instanceof Pair) {
            Pair dataPair = (Pair) bean;
            itemView.setText((CharSequence) dataPair.first);
            itemView.setTextColor(context.getResources().getColor((int) dataPair.second));
        }
    }
}
