/*
 * Stores each string as one whole file under the app cache folder's ACache directory, named after
 * key.hashCode(). put overwrites that file and getAsString reads it back as UTF-8. Keys with equal
 * hash codes share one file and overwrite each other. I/O errors are swallowed: put loses the
 * entry and get returns null.
 */
package com.valvotra.app.common.utils.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A small string cache kept as files in the app's cache folder.
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        if (!dir.exists()) {
            // The mkdirs result is ignored; if the folder is missing, later writes fail inside
            // put's catch.
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File file(String key) {
        // A null key throws NullPointerException; negative hash codes simply give names such as
        // "-42".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            // A null value throws NullPointerException, which the IOException catch does not stop.
            out.write(value.getBytes(UTF8));
        } catch (IOException ignored) {
            // a cache: losing the entry is acceptable
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The cached text, or null when absent. */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            // The buffer is sized to the file length at the time of opening.
            byte[] bytes = new byte[(int) f.length()];
            int read = 0;
            // read may return fewer bytes than asked, so it loops; if the file shrinks, EOF ends
            // it early and only the bytes actually read are decoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, UTF8);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
