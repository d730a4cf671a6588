/*
 * Confirmation-style dialog with a title, a message and two buttons, each of which closes the
 * dialog before reporting to an optional listener. onCreate sizes the window from the screen
 * width, then looks up and fills the views. The text setters and setTvBlackGone therefore work
 * only after the dialog has been created, because before that the view fields are null.
 */
package com.valvotra.app.smartprint.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.utils.DensityUtils;

public class CommentDeteleDialog extends Dialog {
    public Context context;
    public String msg;
    /**
     * Extra height, in dp, added to the window height computed in onCreate.
     */
    public int height = 10;
    public String title;
    public TextView tvTitle;
    public TextView tvMsg;
    public TextView tvBlack;
    public TextView tvContinue;
    public OnProgresdClickListener onProgresClickListener;

    public CommentDeteleDialog(Context context, String title, String msg) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.msg = msg;
        this.title = title;
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvBlack = (TextView) findViewById(R.id.tv_sand_black);
        tvContinue = (TextView) findViewById(R.id.tv_sand_continue);

        tvTitle.setText(title);
        tvMsg.setText(msg);
        tvBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // dismiss runs first, so the listener sees the dialog already closing. With no
                // listener set, the click only closes it.
                if (onProgresClickListener != null) {
                    onProgresClickListener.onBlackClick();
                }
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onProgresClickListener != null) {
                    onProgresClickListener.onContinueClick();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_detele_dialog);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The window width is the screen width less 100 dp, and the height is 0.6 of that width
        // plus the height field. With dip2px(100) = 300 and dip2px(10) = 30, a 1080-px screen
        // gives 780 by 780*0.6+30 = 498 px.
        lp.width = width - DensityUtils.dip2px(100);

        lp.height = (int) ((width - DensityUtils.dip2px(100)) * 0.6 + DensityUtils.dip2px(height));
        dialogWindow.setAttributes(lp);
        // Views are looked up only after setContentView above, since findViewById searches that
        // layout.
        initView();

    }

    public void setOnProgressClickListener(OnProgresdClickListener listener) {
        onProgresClickListener = listener;
    }

    public void setTvBlack(String tx) {
        tvBlack.setText(tx);
    }

    public void setTvTitle(String tx) {
        tvTitle.setText(tx);
    }

    public void setTvContinue(String tx) {
        tvContinue.setText(tx);
    }

    public void setTvBlackGone() {
        tvBlack.setVisibility(View.GONE);
    }

    public interface OnProgresdClickListener {
        void onBlackClick();

        void onContinueClick();

    }
}
