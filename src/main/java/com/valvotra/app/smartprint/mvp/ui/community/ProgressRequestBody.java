/*
 * Wraps an OkHttp request body so that writing it reports byte progress to a ProgressListener
 * under a caller-chosen tag. Content type and length come straight from the wrapped body. writeTo
 * sends bytes through a counting ForwardingSink, except when the target is an okio Buffer; then it
 * writes directly, so that pass reports nothing.
 */
package com.valvotra.app.smartprint.mvp.ui.community;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private RequestBody requestBody;
    private ProgressListener progressListener;
    private String tag;

    /**
     * @param tag 文件标识
     */
    public ProgressRequestBody(File file, ProgressListener progressListener, String tag) {
        //构造方法，传入上传文件和进度监听器  
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.progressListener = progressListener;
        this.tag = tag;
    }

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener, String tag) {
        //构造方法，传入请求体和进度监听器  
        this.requestBody = requestBody;
        this.progressListener = progressListener;
        this.tag = tag;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Writes into a Buffer skip the counting sink, so only writes to other sinks produce
        // progress calls.
        if (sink instanceof Buffer) {
            requestBody.writeTo(sink);
        } else {
            BufferedSink mSink = Okio.buffer(sink(sink));
            requestBody.writeTo(mSink);
            // Flushing pushes bytes still held in the wrapping buffer on to the real sink. Without
            // it, the tail of the body could stay unwritten when writeTo returns.
            mSink.flush();
        }
    }

    /**
     * 将Sink封装，统计写入进度
     */
    private Sink sink(Sink sink) {

        // Both counters belong to the sink created in this writeTo call, so every write of the
        // body counts from zero.
        return new ForwardingSink(sink) {
            long totalWritten = 0;
            long contentLength = 0;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write and kept. If the wrapped body reports
                // -1, the percent call is skipped on every write. With a length of 2000 and writes
                // of 500 bytes, the percent goes 25, 50, 75, 100.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                totalWritten += byteCount;

                if (contentLength > 0) {
                    progressListener.onPercentChanged((int)((totalWritten / (double) contentLength) * 100), tag);
                }
                // The first argument is only this write's byte count. A listener that wants a
                // running total across several bodies must sum it itself.
                progressListener.onProgress(byteCount, totalWritten, contentLength, tag);
            }
        };
    }
}
