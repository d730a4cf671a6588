/*
 * Shows a popup menu of four actions (replace, interchange, rotate and clean) for one puzzle view,
 * identified by viewId, and reports the chosen action to a registered listener. The constructor
 * inflates the layout, routes all four items to this class's onClick and configures the window.
 * showAtBottom dims the host activity and places the popup, and the dismiss listener restores full
 * opacity. The context must be an Activity, because both dimming and restoring cast it. A listener
 * must be set before any item is tapped.
 */
package com.valvotra.app.smartprint.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;

public class PuzzlePopWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView mTvReplace;
    private TextView mTvInterchange;
    private TextView mTvClean;
    private TextView mTvrotate;
    private onClickManageViewListener clickListener;
    /**
     * Id of the puzzle view the menu acts on, passed back with every action; setViewId lets one
     * popup serve different views.
     */
    private int viewId;


    public PuzzlePopWindow(Context context, int viewId) {
        super(context);
        this.context = context;
        this.viewId = viewId;
        initalize();
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }

    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.puzzle_popwindow, null);
        mTvReplace = view.findViewById(R.id.tv_puzzle_replace);
        mTvInterchange = view.findViewById(R.id.tv_puzzle_interchange);
        mTvrotate = view.findViewById(R.id.tv_puzzle_rotate);
        mTvClean = view.findViewById(R.id.tv_puzzle_clean);

        mTvReplace.setOnClickListener(this);
        mTvInterchange.setOnClickListener(this);
        mTvrotate.setOnClickListener(this);
        mTvClean.setOnClickListener(this);


        setContentView(view);

        initWindow();
    }

    private void initWindow() {
        context.getResources().getDisplayMetrics();
        setFocusable(true);
        // Being focusable and outside-touchable lets a tap outside the popup or the back key
        // dismiss it, which then runs the dismiss listener below.
        setOutsideTouchable(true);

        update();

        setElevation(15);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The host activity is dimmed only when the popup is shown, in showAtBottom.

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) context, 1f);
            }
        });


    }

    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND. showAtBottom passes 0.8, and the
     * dismiss listener passes 1 to undo it.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


    public void showAtBottom(View v, int x, int y, int pic) {
        backgroundAlpha((Activity) context, 0.8f);
        // With one or no picture there is nothing to swap, so the interchange item is hidden;
        // otherwise it is shown again.
        if (pic <= 1) {
            mTvInterchange.setVisibility(View.GONE);
        } else {
            mTvInterchange.setVisibility(View.VISIBLE);
        }
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the window that
        // holds v.
        this.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);
    }

    @Override
    public void onClick(View v) {
        // Each item maps to a fixed action code: replace 0, interchange 1, rotate 2, clean 3. The
        // listener is called before dismiss, so it must already be set or the call fails.
        switch (v.getId()) {
            case R.id.tv_puzzle_clean:
                clickListener.onClickManageViewListener(viewId, 3);
                dismiss();
                break;
            case R.id.tv_puzzle_interchange:
                clickListener.onClickManageViewListener(viewId, 1);
                dismiss();
                break;
            case R.id.tv_puzzle_replace:
                clickListener.onClickManageViewListener(viewId, 0);
                dismiss();
                break;
            case R.id.tv_puzzle_rotate:
                clickListener.onClickManageViewListener(viewId, 2);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    public void setOnClickManageViewListener(onClickManageViewListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface onClickManageViewListener {
        void onClickManageViewListener(int viewid, int postion);
    }
}
