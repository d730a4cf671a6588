/*
 * Loads a saved edit's JSON into an ImageSaveFormatJson with Gson, and writes JSON text back to a
 * file, creating its folder if needed. Both directions use UTF-8.
 */
package com.valvotra.app.smartprint.utils;

import com.google.gson.Gson;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageSaveFormatJson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the info.json of a saved edit (UTF-8).
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static ImageSaveFormatJson readJsonFromFile(String path) throws IOException {
        String json = readText(path);
        return new Gson().fromJson(json, ImageSaveFormatJson.class);
    }

    public static void writerJsonToFile(String path, String json) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates any missing parent folders so a first save into a new edit folder succeeds.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream replaces any existing file contents rather than appending.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(json.getBytes("UTF-8"));
            out.flush();
        } finally {
            // Closing in finally releases the file even when write throws; the exception still
            // propagates.
            out.close();
        }
    }

    private static String readText(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 8 KB chunks; the chunk size limits only each read, not the file size.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters intact even if a
            // character is split across two chunks.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
