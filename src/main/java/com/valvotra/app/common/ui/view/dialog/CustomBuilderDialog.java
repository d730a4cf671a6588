/*
 * Builds a Dialog in the common_builder_dialog style whose whole content is one inflated layout.
 * The Builder collects the context, the layout and the touch-outside flag. build() checks that a
 * layout was set. The private constructor inflates the layout once and keeps its root, so getView
 * can search it later.
 */
package com.valvotra.app.common.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valvotra.app.common.R;

/**
 * A dialog showing a given layout; built with {@link Builder}. getView finds a view in it.
 */
public class CustomBuilderDialog extends Dialog {
    private final View contentView;

    private CustomBuilderDialog(Builder builder) {
        super(builder.context, R.style.common_builder_dialog);
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(builder.cancelTouchOutside);
    }

    public View getView(int viewId) {
        return contentView.findViewById(viewId);
    }

    public static final class Builder {
        private final Context context;
        private boolean cancelTouchOutside;
        private int layoutRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelTouchout(boolean cancel) {
            this.cancelTouchOutside = cancel;
            return this;
        }

        public Builder view(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public CustomBuilderDialog build() {
            // 0 means unset, since no valid resource id is 0. Without this check the failure would
            // come later, from inflate inside the constructor.
            if (layoutRes == 0) {
                throw new IllegalStateException("view(layoutRes) not set");
            }
            return new CustomBuilderDialog(this);
        }
    }
}
