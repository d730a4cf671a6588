package com.valvotra.app.smartprint.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Pictures and screen steps the editor tests share. */
final class EditorUi {
    private EditorUi() {
    }

    /** Lets queued frames, layout passes and posted delays run. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A w x h PNG file (left half red, right half blue) in the external Pictures folder. */
    static File picture(Context context, String name, int w, int h) throws IOException {
        File dir = context.getExternalFilesDir("Pictures");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, w / 2f, h, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2f, 0, w, h, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts the pictures into the media store the picker reads. */
    static void mediaStore(Context context, File... pictures) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (File picture : pictures) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** Opens the activity an intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().visible();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
