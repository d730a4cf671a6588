package com.valvotra.app.http.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Parts for the multipart upload endpoints (a @PartMap Map<String, RequestBody>).
 */
public class MultipartUtils {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * A plain text field such as "uid" or "type".
     */
    public static RequestBody textPart(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }
}
