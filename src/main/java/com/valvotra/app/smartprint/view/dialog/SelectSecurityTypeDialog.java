package com.valvotra.app.smartprint.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valvotra.app.smartprint.R;

import java.util.Arrays;
import java.util.List;

/**
 * A bottom sheet for the Wi-Fi security type. A tap closes it and reports the type:
 * 1 none, 2 WEP, 3 WPA, 4 WPA2.
 */
public class SelectSecurityTypeDialog extends Dialog {

    public interface OnSelectDateClickListener {
        void onSelectDateClick(int type);
    }

    private OnSelectDateClickListener onTypeClickListener;

    public SelectSecurityTypeDialog(Context context) {
        super(context);
    }

    public void setOnTypeClickListener(OnSelectDateClickListener listener) {
        this.onTypeClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        List<String> names = Arrays.asList("无",
                context.getString(R.string.security_wep),
                context.getString(R.string.security_wpa),
                context.getString(R.string.security_wpa2));
        setContentView(SelectPaperTypeDialog.SheetViews.build(context, "加密方式", names,
                new SelectPaperTypeDialog.SheetViews.OnRowClick() {
                    @Override
                    public void onRowClick(int index) {
                        dismiss();
                        if (onTypeClickListener != null) {
                            onTypeClickListener.onSelectDateClick(index + 1);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }));
        SelectPaperTypeDialog.SheetViews.placeAtBottom(getWindow());
        setCanceledOnTouchOutside(true);
    }
}
