package com.valvotra.app.smartprint.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Pictures and screen steps the editor tests share (and the ID photo print test). */
public final class EditorUi {
    private EditorUi() {
    }

    /** Lets queued frames, layout passes and posted delays run. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A w x h PNG (or JPEG, by the name) file (left half red, right half blue) in the external Pictures folder. */
    public static File picture(Context context, String name, int w, int h) throws IOException {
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
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** No drafts and no print history, as on a new install (the database helper outlives a test). */
    static void noDrafts() {
        SQLiteDatabase db = PrinterSQLiteOpenHelper.getSQLiteHelper().getWritableDatabase();
        db.delete("draftslist", null, null);
        db.delete("printhislist", null, null);
    }

    /** Puts the pictures into the media store the picker reads. */
    public static void mediaStore(Context context, File... pictures) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (File picture : pictures) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** Runs the services the app started (and those they start), each to its end, as the system would. */
    @SuppressWarnings("unchecked")
    static void runServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
                TestBackend.await(() -> shadowOf(service.get()).isStoppedBySelf());
                service.destroy();
                frames();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Picks the first n pictures in the picker the intent opens; returns the picker's result. */
    public static Intent pick(Intent pickerIntent, int n) {
        Activity picker = open(pickerIntent).get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, null);
        TestBackend.await(() -> grid.getAdapter().getCount() - cameraCell(grid) >= n);
        for (int i = 0; i < n; i++) {
            int at = i + cameraCell(grid);
            grid.performItemClick(null, at, at);
        }
        find(picker.getWindow().getDecorView(), TextView.class, "OK (").performClick();
        return shadowOf(picker).getResultIntent();
    }

    /** A finger tap on the view, then the single-tap timeout. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        frames();
    }

    /** Every view of the type under root. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** 1 when the picker's first cell takes a photo. */
    private static int cameraCell(GridView grid) {
        return grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(0) == null ? 1 : 0;
    }

    /** Opens the crop screen the intent names and crops; returns it once it has finished. */
    public static Activity crop(Intent cropIntent) {
        Activity crop = open(cropIntent).get();
        Toolbar bar = find(crop.getWindow().getDecorView(), Toolbar.class, null);
        TestBackend.await(() -> {
            frames();
            return bar.getMenu().performIdentifierAction(1, 0) && crop.isFinishing();
        });
        return crop;
    }

    /** The first view of the type (whose text starts with the given text, if any) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().startsWith(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
