package com.valvotra.app.smartprint.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view with rounded corners: the makeramen RoundedImageView, with a 6dp corner radius
 * when the layout sets none (app:riv_corner_radius).
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    private static final float DEFAULT_RADIUS_DP = 6f;

    public RoundedImageView(Context context) {
        super(context);
        setCornerRadius(DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getCornerRadius() == 0f) {
            setCornerRadius(DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density);
        }
    }
}
