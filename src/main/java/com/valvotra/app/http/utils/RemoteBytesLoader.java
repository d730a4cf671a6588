package com.valvotra.app.http.utils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * Fetches the bytes behind a URL or a file: URI (for example a picture to save). The request runs
 * when the Observable is subscribed, on the subscribing scheduler.
 */
public class RemoteBytesLoader {
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public Observable<byte[]> fetchBytes(final String url) {
        return Observable.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                if (url.startsWith("file:")) {
                    // A picture on this device, such as an avatar the photo viewer just uploaded.
                    BufferedSource source = Okio.buffer(Okio.source(new File(URI.create(url))));
                    try {
                        return source.readByteArray();
                    } finally {
                        source.close();
                    }
                }
                Response response = client().newCall(new Request.Builder().url(url).build()).execute();
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    return body.bytes();
                } finally {
                    response.close();
                }
            }
        });
    }
}
