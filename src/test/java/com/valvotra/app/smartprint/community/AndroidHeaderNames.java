package com.valvotra.app.smartprint.community;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * On Android, HttpURLConnection.getHeaderFields() is keyed case-insensitively; the JVM's, which the
 * tests run on, is not, and the backend stand-in (the JDK's HTTP server) sends "Content-length".
 * Aria reads the file length with map.get("Content-Length"), so it is handed the headers keyed as
 * Android would. Use with instrumentedPackages = "com.arialyy.aria.http.download".
 */
@Implements(className = AndroidHeaderNames.FILE_LEN_ADAPTER, isInAndroidSdk = false)
public class AndroidHeaderNames {
    static final String FILE_LEN_ADAPTER = "com.arialyy.aria.http.download.HttpDFileInfoTask$FileLenAdapter";

    @RealObject
    private Object adapter;

    @Implementation
    protected long handleFileLen(Map<String, List<String>> headers) {
        Map<String, List<String>> named = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null) {
                named.put(e.getKey(), e.getValue());
            }
        }
        return reflector(FileLenAdapter.class, adapter).handleFileLen(named);
    }

    @ForType(className = FILE_LEN_ADAPTER)
    interface FileLenAdapter {
        @Direct
        long handleFileLen(Map<String, List<String>> headers);
    }
}
