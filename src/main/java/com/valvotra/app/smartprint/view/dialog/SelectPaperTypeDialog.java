package com.valvotra.app.smartprint.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvotra.app.smartprint.mvp.ui.printer.common.PaperTable;

import java.util.List;

/**
 * A bottom sheet listing the paper types of the printer's paper table (the same list, in the same
 * order, the print screens show the selected type from). A tap closes it and reports the type's
 * index in that list.
 */
public class SelectPaperTypeDialog extends Dialog {

    /**
     * The paper model whose type names are listed, as the print screens read them.
     */
    private static final int PAPER_MODEL = 2;

    public interface OnSelectDateClickListener {
        void onSelectDateClick(int position);
    }

    private OnSelectDateClickListener onTypeClickListener;

    public SelectPaperTypeDialog(Context context) {
        super(context);
    }

    public void setOnTypeClickListener(OnSelectDateClickListener listener) {
        this.onTypeClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        List<String> names = PaperTable.getInstance().getTypeNameList(PAPER_MODEL);
        setContentView(SheetViews.build(getContext(), "纸张类型", names, new SheetViews.OnRowClick() {
            @Override
            public void onRowClick(int index) {
                dismiss();
                if (onTypeClickListener != null) {
                    onTypeClickListener.onSelectDateClick(index);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        SheetViews.placeAtBottom(getWindow());
        setCanceledOnTouchOutside(true);
    }

    /**
     * The rows of a bottom sheet: a title, one row per entry and a cancel row.
     */
    static final class SheetViews {
        interface OnRowClick {
            void onRowClick(int index);
        }

        private SheetViews() {
        }

        static View build(Context context, String title, List<String> rows, final OnRowClick onRowClick,
                          View.OnClickListener onCancel) {
            float density = context.getResources().getDisplayMetrics().density;
            int rowHeight = (int) (50 * density);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(14);
            titleView.setTextColor(Color.parseColor("#999999"));
            titleView.setGravity(Gravity.CENTER);
            list.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

            for (int i = 0; i < rows.size(); i++) {
                final int index = i;
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                TextView row = new TextView(context);
                row.setText(rows.get(i));
                row.setTextSize(16);
                row.setTextColor(Color.parseColor("#333333"));
                row.setGravity(Gravity.CENTER);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRowClick.onRowClick(index);
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }

            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(list);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.parseColor("#F2F2F2"));
            root.addView(scrollView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView cancel = new TextView(context);
            cancel.setText("取消");
            cancel.setTextSize(16);
            cancel.setTextColor(Color.parseColor("#333333"));
            cancel.setBackgroundColor(Color.WHITE);
            cancel.setGravity(Gravity.CENTER);
            cancel.setOnClickListener(onCancel);
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            cancelParams.topMargin = (int) (8 * density);
            root.addView(cancel, cancelParams);
            return root;
        }

        static void placeAtBottom(Window window) {
            if (window == null) {
                return;
            }
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
