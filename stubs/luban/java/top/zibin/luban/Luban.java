/*
 * Stand-in for Luban's top.zibin.luban.Luban (Luban 1.1.x image compressor, not served by any
 * registry), with the members the app calls:
 *   Luban.with(ctx).load(List|File).setFocusAlpha(b).ignoreBy(kb).setTargetDir(dir)
 *        .filter(CompressionPredicate).setCompressListener(OnCompressListener).launch() / get()
 * Each input (a File, a path String or a content/file Uri) is decoded with a power-of-two sample
 * size so that its long side is at most MAX_SIDE pixels, turned upright by its EXIF orientation
 * and written as JPEG (quality 60) into the target directory; with focusAlpha an image that has
 * transparency is written as PNG instead. Inputs not larger than ignoreBy KB, and those the
 * predicate refuses, are returned unchanged.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Luban {
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final int MAX_SIDE = 1920;
    private static final int JPEG_QUALITY = 60;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<Object> inputs = new ArrayList<>();
        private String targetDir;
        private boolean focusAlpha;
        private int ignoreBy = 100;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /** Each element is a File, a path String or a Uri. */
        public <T> Builder load(List<T> list) {
            for (T item : list) {
                if (item instanceof File || item instanceof String || item instanceof Uri) {
                    inputs.add(item);
                } else {
                    throw new IllegalArgumentException("Incoming data type exception, it must be String, File, Uri");
                }
            }
            return this;
        }

        public Builder load(File file) {
            inputs.add(file);
            return this;
        }

        /** Keep transparency: images with alpha are written as PNG. */
        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            this.ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a worker thread; the listener is called on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<Object> work = new ArrayList<>(inputs);
            if (work.isEmpty() && listener != null) {
                listener.onError(new NullPointerException("image file cannot be null"));
                return;
            }
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (Object input : work) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onStart();
                            }
                        });
                        try {
                            final File result = compress(input);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onSuccess(result);
                                }
                            });
                        } catch (final Throwable e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onError(e);
                                }
                            });
                        }
                    }
                }
            });
        }

        /** Compresses on the calling thread and returns one file per input, in order. */
        public List<File> get() throws IOException {
            List<File> results = new ArrayList<>();
            for (Object input : inputs) {
                results.add(compress(input));
            }
            return results;
        }

        private File compress(Object input) throws IOException {
            String path = pathOf(input);
            boolean wanted = predicate == null || predicate.apply(path);
            if (input instanceof Uri && !"file".equals(((Uri) input).getScheme())) {
                return compressUri((Uri) input, wanted);
            }
            File source = input instanceof File ? (File) input : new File(path);
            if (!source.exists()) {
                throw new IOException("file not found: " + source);
            }
            if (!wanted || source.length() <= ((long) ignoreBy << 10)) {
                return source;
            }
            return encode(decodeFile(source), exifDegrees(source), outputFile());
        }

        private File compressUri(Uri uri, boolean wanted) throws IOException {
            // Content is copied first so that its size and EXIF can be read like a file's.
            File copy = new File(targetDirectory(), "src_" + System.nanoTime());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) throw new IOException("cannot open " + uri);
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            if (!wanted || copy.length() <= ((long) ignoreBy << 10)) {
                return copy;
            }
            try {
                return encode(decodeFile(copy), exifDegrees(copy), outputFile());
            } finally {
                copy.delete();
            }
        }

        private String pathOf(Object input) {
            if (input instanceof File) return ((File) input).getAbsolutePath();
            if (input instanceof Uri) {
                Uri uri = (Uri) input;
                return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            }
            return (String) input;
        }

        private Bitmap decodeFile(File file) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // The sample size doubles until the long side fits MAX_SIDE, using integer division: a
            // 5000-pixel long side tries 1 (5000), then 2 (2500), then stops at 4 (1250 ≤ 1920).
            // This is the stub's own rule. Luban instead derives the sample size from the aspect
            // ratio and the long side, with its own thresholds such as 1664 and 4990 pixels.
            while (longSide / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
            if (bitmap == null) {
                throw new IOException("not an image: " + file);
            }
            return bitmap;
        }

        private int exifDegrees(File file) {
            try {
                int o = new ExifInterface(file.getAbsolutePath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (o) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }

        private File outputFile() throws IOException {
            return new File(targetDirectory(),
                    System.currentTimeMillis() + "" + (int) (Math.random() * 1000));
        }

        private File targetDirectory() throws IOException {
            File dir = targetDir != null ? new File(targetDir)
                    : new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return dir;
        }

        private File encode(Bitmap bitmap, int degrees, File base) throws IOException {
            if (degrees != 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (rotated != bitmap) bitmap.recycle();
                bitmap = rotated;
            }
            boolean png = focusAlpha && bitmap.hasAlpha();
            File out = new File(base.getPath() + (png ? ".png" : ".jpg"));
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                        png ? 100 : JPEG_QUALITY, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
