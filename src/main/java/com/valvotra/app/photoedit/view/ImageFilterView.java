/*
 * Produces filtered copies of a source bitmap with plain Java pixel arithmetic. setFilterEffect
 * stores either a PhotoFilter or a CustomEffect and calls render. render uses the custom effect's
 * colour matrix when one is set, otherwise applyFilter on the stored filter, shows the result and
 * posts it to the listener on the main looper. applyFilter builds 4x5 colour matrices from small
 * helpers for applyColorMatrix, or calls a lookup-table, per-pixel or geometric routine. Each
 * routine reads pixels with getPixels into an int array and writes a new ARGB_8888 bitmap through
 * fromPixels.
 */
package com.valvotra.app.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valvotra.app.photoedit.graphic.CustomEffect;
import com.valvotra.app.photoedit.listener.GLStyleSelectListener;
import com.valvotra.app.photoedit.type.PhotoFilter;

import java.util.Random;

/**
 * Applies a {@link PhotoFilter} (or a {@link CustomEffect}) to a source bitmap on the CPU
 * (colour matrices and per-pixel operations), shows the result and hands it to the
 * {@link GLStyleSelectListener} on the main thread.
 */
public class ImageFilterView extends AppCompatImageView {

    private Bitmap mSourceBitmap;
    /**
     * Kept non-null because setFilterEffect maps null to NONE; a switch on a null enum would throw
     * NullPointerException.
     */
    private PhotoFilter mCurrentFilter = PhotoFilter.NONE;
    /**
     * When set, wins over mCurrentFilter; the PhotoFilter setter clears it.
     */
    private CustomEffect mCustomEffect;
    private GLStyleSelectListener mOnGLBitmapListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ImageFilterView(Context context) {
        super(context);
    }

    public ImageFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        mSourceBitmap = sourceBitmap;
    }

    public void setOnGLBitmapListener(GLStyleSelectListener onGLBitmapListener) {
        mOnGLBitmapListener = onGLBitmapListener;
    }

    public void setFilterEffect(PhotoFilter effect) {
        mCurrentFilter = effect == null ? PhotoFilter.NONE : effect;
        mCustomEffect = null;
        render();
    }

    /**
     * Leaves mCurrentFilter as it was, so passing null here goes back to rendering that filter.
     */
    public void setFilterEffect(CustomEffect customEffect) {
        mCustomEffect = customEffect;
        render();
    }

    /**
     * Runs synchronously on the calling thread over the full bitmap; without a usable source
     * nothing is shown and the listener is not called.
     */
    private void render() {
        if (mSourceBitmap == null || mSourceBitmap.isRecycled()) {
            return;
        }
        final Bitmap result = mCustomEffect != null
                ? applyColorMatrix(mSourceBitmap, mCustomEffect.getColorMatrix())
                : applyFilter(mSourceBitmap, mCurrentFilter);
        setImageBitmap(result);
        // Captured in a final local so a listener set after this call does not receive this
        // result.
        final GLStyleSelectListener listener = mOnGLBitmapListener;
        if (listener != null) {
            // Posted rather than called, so the listener runs after render returns, even when
            // render already runs on the main thread.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onGLBitmapReady(result);
                }
            });
        }
    }

    /** Returns a new bitmap: src with the filter applied (src itself is not changed). */
    public static Bitmap applyFilter(Bitmap src, PhotoFilter filter) {
        // filter must not be null. In chained cases postConcat applies its argument after the
        // receiver, so the matrix built first acts first.
        switch (filter) {
            case AUTO_FIX:
                return autoFix(src);
            case BLACK_WHITE: {
                // Grey first, then contrast 1.6 spreads the grey values around 128.
                ColorMatrix m = saturation(0f);
                m.postConcat(contrast(1.6f));
                return applyColorMatrix(src, m);
            }
            case BRIGHTNESS:
                // Each channel times 1.2 plus 25: 100 becomes 145, and 220 would reach 289 and
                // clamps to 255.
                return applyColorMatrix(src, scaleOffset(1.2f, 1.2f, 1.2f, 25f));
            case CONTRAST:
                return applyColorMatrix(src, contrast(1.5f));
            case CROSS_PROCESS: {
                // Scales red up and blue down, then adds 30 to blue, then raises contrast to 1.2.
                ColorMatrix m = scaleOffset(1.15f, 1.05f, 0.8f, 0f);
                m.postConcat(offset(0f, 0f, 30f));
                m.postConcat(contrast(1.2f));
                return applyColorMatrix(src, m);
            }
            case DOCUMENTARY: {
                ColorMatrix m = saturation(0f);
                m.postConcat(contrast(1.25f));
                // The graded copy is an intermediate bitmap; the vignette returns a second, final
                // one.
                return vignette(applyColorMatrix(src, m), 0.6f);
            }
            case DUE_TONE:
                // Blends from the first colour at luminance 0 to the second at full luminance.
                return duotone(src, Color.rgb(40, 20, 90), Color.rgb(255, 220, 80));
            case FILL_LIGHT:
                return fillLight(src);
            case FISH_EYE:
                return fishEye(src);
            case FLIP_VERTICAL:
                return remap(src, false, true, false);
            case FLIP_HORIZONTAL:
                return remap(src, true, false, false);
            case GRAIN:
                return grain(src);
            case GRAY_SCALE:
                return applyColorMatrix(src, saturation(0f));
            case LOMISH: {
                ColorMatrix m = saturation(1.4f);
                m.postConcat(contrast(1.3f));
                return vignette(applyColorMatrix(src, m), 0.8f);
            }
            case NEGATIVE: {
                // Each colour channel becomes 255 minus itself, so 200 turns into 55; the alpha
                // row is the identity.
                ColorMatrix m = new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                return applyColorMatrix(src, m);
            }
            case POSTERIZE:
                return posterize(src, 4);
            case ROTATE:
                return remap(src, false, false, true);
            case SATURATE:
                return applyColorMatrix(src, saturation(1.8f));
            case SEPIA: {
                // Mixes all three channels into each; pure white gives about 345, 307 and 239
                // before clamping, so 255, 255 and 238.
                ColorMatrix m = new ColorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                return applyColorMatrix(src, m);
            }
            case SHARPEN:
                return sharpen(src);
            case TEMPERATURE:
                return applyColorMatrix(src, scaleOffset(1.12f, 1.0f, 0.85f, 0f));
            case TINT: {
                ColorMatrix m = scaleOffset(1.0f, 0.85f, 1.0f, 0f);
                m.postConcat(offset(20f, 0f, 20f));
                return applyColorMatrix(src, m);
            }
            case VIGNETTE:
                return vignette(src, 0.85f);
            case NONE:
            default:
                // NONE still makes a mutable copy, so the caller always gets a bitmap separate
                // from src.
                return src.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    // ---- colour matrices -------------------------------------------------------------------

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix contrast(float c) {
        // Offset that keeps 128 fixed: for c = 1.5, t = -64, so 128 stays 128 and 200 becomes 236.
        float t = 128f * (1f - c);
        return new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix scaleOffset(float r, float g, float b, float off) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, off,
                0, g, 0, 0, off,
                0, 0, b, 0, off,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix offset(float r, float g, float b) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, r,
                0, 1, 0, 0, g,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0});
    }

    /** Applies a 4x5 colour matrix to every pixel (computed here, so it needs no GPU). */
    public static Bitmap applyColorMatrix(Bitmap src, ColorMatrix matrix) {
        // The 20 entries run row by row: 0 to 4 give red, 5 to 9 green, 10 to 14 blue and 15 to 19
        // alpha, each from r, g, b, a and a constant.
        float[] a = matrix.getArray();
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = Color.red(c), g = Color.green(c), b = Color.blue(c), al = Color.alpha(c);
            // Each result is clamped to 0..255 and truncated, so 236.9 becomes 236.
            int nr = clamp(a[0] * r + a[1] * g + a[2] * b + a[3] * al + a[4]);
            int ng = clamp(a[5] * r + a[6] * g + a[7] * b + a[8] * al + a[9]);
            int nb = clamp(a[10] * r + a[11] * g + a[12] * b + a[13] * al + a[14]);
            int na = clamp(a[15] * r + a[16] * g + a[17] * b + a[18] * al + a[19]);
            px[i] = Color.argb(na, nr, ng, nb);
        }
        return fromPixels(px, w, h);
    }

    // ---- pixel operations ------------------------------------------------------------------

    private static Bitmap autoFix(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        // The range is taken from luminance and then used to stretch each channel: luminance
        // 50..200 gives scale 1.7, so a red of 125 becomes 127.
        int min = 255, max = 0;
        for (int c : px) {
            int l = luminance(c);
            if (l < min) min = l;
            if (l > max) max = l;
        }
        // A picture of one luminance would divide by zero, so it comes back as an unchanged copy.
        if (max - min < 1) {
            return fromPixels(px, w, h);
        }
        float scale = 255f / (max - min);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c),
                    clamp((Color.red(c) - min) * scale),
                    clamp((Color.green(c) - min) * scale),
                    clamp((Color.blue(c) - min) * scale));
        }
        return fromPixels(px, w, h);
    }

    private static Bitmap fillLight(Bitmap src) {
        int[] lut = new int[256];
        for (int i = 0; i < 256; i++) {
            // Brightening curve with fixed ends: 0 stays 0, 255 stays 255, and 64 rises to 96.
            lut[i] = clamp((float) (255.0 * Math.pow(i / 255.0, 0.7)));
        }
        return lookup(src, lut);
    }

    private static Bitmap posterize(Bitmap src, int levels) {
        int[] lut = new int[256];
        // levels must be at least 2; with 4 the step is 85, so 100 maps to 85 and 130 to 170.
        float step = 255f / (levels - 1);
        for (int i = 0; i < 256; i++) {
            lut[i] = clamp(Math.round(Math.round(i / step) * step));
        }
        return lookup(src, lut);
    }

    private static Bitmap lookup(Bitmap src, int[] lut) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Alpha passes through; only r, g and b go through the table.
            px[i] = Color.argb(Color.alpha(c), lut[Color.red(c)], lut[Color.green(c)], lut[Color.blue(c)]);
        }
        return fromPixels(px, w, h);
    }

    private static Bitmap duotone(Bitmap src, int dark, int light) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Luminance 0 gives exactly the dark colour, and halfway gives the midpoint, e.g. red
            // 40 + 0.5 * 215 = 147.
            float t = luminance(c) / 255f;
            px[i] = Color.argb(Color.alpha(c),
                    clamp(Color.red(dark) + t * (Color.red(light) - Color.red(dark))),
                    clamp(Color.green(dark) + t * (Color.green(light) - Color.green(dark))),
                    clamp(Color.blue(dark) + t * (Color.blue(light) - Color.blue(dark))));
        }
        return fromPixels(px, w, h);
    }

    private static Bitmap grain(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        // Seeded from the size, so the same bitmap gets the same noise on every render.
        Random random = new Random(w * 31L + h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // One offset from -20 to 20 is added to all three channels, so the noise is grey.
            int n = random.nextInt(41) - 20;
            px[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + n), clamp(Color.green(c) + n), clamp(Color.blue(c) + n));
        }
        return fromPixels(px, w, h);
    }

    /** Darkens the picture towards its corners; strength 0..1. */
    private static Bitmap vignette(Bitmap src, float strength) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        float cx = w / 2f, cy = h / 2f;
        // Distance from centre to a corner, so d below runs from 0 at the centre to 1 at the
        // corners.
        float maxD = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxD;
                // Up to d = 0.45 f stays 1; beyond that it falls linearly to 1 - strength at the
                // corners. With strength 0.85, d = 0.725 gives f = 0.575.
                float f = 1f - strength * Math.max(0f, d - 0.45f) / 0.55f;
                int c = px[i];
                px[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) * f), clamp(Color.green(c) * f), clamp(Color.blue(c) * f));
            }
        }
        return fromPixels(px, w, h);
    }

    private static Bitmap sharpen(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        // Border pixels keep their values from this copy because the kernel only runs where all
        // four neighbours exist; a picture under 3 pixels wide or high comes back unchanged.
        int[] out = px.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int c = px[i], l = px[i - 1], r = px[i + 1], u = px[i - w], d = px[i + w];
                // Centre weight 5 minus the four neighbours: a flat area stays the same (5c - 4c =
                // c) and differences to neighbours are amplified.
                out[i] = Color.argb(Color.alpha(c),
                        clamp(5 * Color.red(c) - Color.red(l) - Color.red(r) - Color.red(u) - Color.red(d)),
                        clamp(5 * Color.green(c) - Color.green(l) - Color.green(r) - Color.green(u) - Color.green(d)),
                        clamp(5 * Color.blue(c) - Color.blue(l) - Color.blue(r) - Color.blue(u) - Color.blue(d)));
            }
        }
        return fromPixels(out, w, h);
    }

    private static Bitmap fishEye(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        float cx = w / 2f, cy = h / 2f;
        float radius = Math.min(cx, cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Inverse mapping: each output pixel reads the source at the squared normalized
                // radius, so r = 0.5 reads from 0.25 and the centre is magnified; pixels at the
                // exact centre or outside the inscribed circle copy straight across.
                float dx = (x - cx) / radius;
                float dy = (y - cy) / radius;
                float r = (float) Math.sqrt(dx * dx + dy * dy);
                int sx = x, sy = y;
                if (r > 0f && r < 1f) {
                    float nr = r * r;
                    sx = Math.round(cx + dx / r * nr * radius);
                    sy = Math.round(cy + dy / r * nr * radius);
                }
                // Rounding can land one past the edge, so the source coordinates are clamped into
                // the bitmap.
                sx = Math.max(0, Math.min(w - 1, sx));
                sy = Math.max(0, Math.min(h - 1, sy));
                out[y * w + x] = px[sy * w + sx];
            }
        }
        return fromPixels(out, w, h);
    }

    /** Mirrors horizontally and/or vertically, or turns the picture by 180 degrees. */
    private static Bitmap remap(Bitmap src, boolean flipX, boolean flipY, boolean rotate180) {
        // Turning by 180 degrees is the same as flipping both axes.
        if (rotate180) {
            flipX = true;
            flipY = true;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = flipY ? h - 1 - y : y;
            for (int x = 0; x < w; x++) {
                // Mirrored index: with w = 4, x = 0 reads column 3.
                int sx = flipX ? w - 1 - x : x;
                out[y * w + x] = px[sy * w + sx];
            }
        }
        return fromPixels(out, w, h);
    }

    private static int luminance(int c) {
        // Weighted sum of r, g and b, truncated to an int in 0..255.
        return (int) (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c));
    }

    private static int clamp(float v) {
        // Out-of-range values clamp to the bounds; the rest truncate toward zero, so 12.9 becomes
        // 12.
        return v < 0 ? 0 : (v > 255 ? 255 : (int) v);
    }

    private static Bitmap fromPixels(int[] px, int w, int h) {
        // A new mutable ARGB_8888 bitmap, so callers never share pixels with the source.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
