/*
 * Shows a small popup with a paste button, placed relative to an anchor view. The constructor
 * inflates the content and measures it once, so show can position it from those sizes. The
 * callback passed to setOnPopClickEvent is attached to the button only when show runs, so it must
 * be set before showing to take effect.
 */
package com.valvotra.app.common.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valvotra.app.common.R;

public class LongClickPopupView {

    private Context mContext;
    private PopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;
    private Button pasteBt;
    private PopClickEvent mEvent;

    public LongClickPopupView(Context context) {

        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popupView = inflater.inflate(R.layout.long_click_layout_pop,null);

        pasteBt = (Button) popupView.findViewById(R.id.paste_btn);
        // The final true makes the window focusable. Setting a background lets touches outside the
        // popup dismiss it.
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // UNSPECIFIED specs give the content's natural size. popupWidth and popupHeight keep that
        // size for the positioning done in show.
        popupView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        popupWidth = popupView.getMeasuredWidth();
        popupHeight = popupView.getMeasuredHeight();
    }

    public void show(View parent) {

        initEvent();

        int[] locations = new int[2];
        parent.getLocationOnScreen(locations);
        // Example: an anchor at x=100 with width 200 and a popup width of 80 gives x = 100 + 100 -
        // 40 = 160, so the centres line up. The top sits half the popup height below the anchor's
        // top edge.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,locations[0] + parent.getWidth()/2 - popupWidth/2,
                locations[1] + popupHeight/2);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnPopClickEvent(PopClickEvent event) {
        mEvent = event;
    }

    /**
     * This runs on every show. With no callback set, it attaches no listener to the button.
     */
    private void initEvent() {
        if (mEvent != null) {
            pasteBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEvent.onClick();
                }
            });
        }
    }
}
