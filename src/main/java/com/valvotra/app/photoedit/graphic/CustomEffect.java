package com.valvotra.app.photoedit.graphic;

import android.graphics.ColorMatrix;

/**
 * A caller-defined colour effect for {@link com.valvotra.app.photoedit.view.ImageFilterView}:
 * a named colour matrix applied to every pixel of the source bitmap.
 */
public class CustomEffect {
    private final String effectName;
    private final ColorMatrix colorMatrix;

    public CustomEffect(String effectName, ColorMatrix colorMatrix) {
        this.effectName = effectName;
        this.colorMatrix = new ColorMatrix(colorMatrix);
    }

    public String getEffectName() {
        return effectName;
    }

    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(colorMatrix);
    }
}
