package com.valvotra.app.smartprint.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round (oval) image view, used for avatars. Built on the makeramen RoundedImageView.
 */
public class CircleImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
        setOval(true);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }
}
