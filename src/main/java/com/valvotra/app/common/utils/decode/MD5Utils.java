/*
 * Computes MD5 either over a file's content, read in 8 KB chunks, or over a string's UTF-8 bytes;
 * both pass the 16-byte digest through toHex to get 32 lower-case hex characters. getFileMD5
 * returns null for a null path, a non-file or a read error. createEncodeStr hashes null as the
 * empty string and turns an unavailable MD5 into IllegalStateException.
 */
package com.valvotra.app.common.utils.decode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public final class MD5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Utils() {
    }

    /** MD5 of a file's bytes, or null when the file cannot be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Streaming through a fixed buffer keeps memory use flat, whatever the file size.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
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

    /** MD5 of the UTF-8 bytes of a string (the password form the backend expects). */
    public static String createEncodeStr(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        // Each byte yields two characters, high nibble first.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so the mask after the shift is needed: 0xAB is -85, >> 4
            // gives -6, & 0xF gives 10, which is 'a', and the low nibble 0xB gives 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
