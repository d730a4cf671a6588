package com.valvotra.app.smartprint.mvp.ui.community;

public interface ProgressListener {
    /**
     *
     * @param progress 本次写入的字节数
     * @param total 已写入的字节总数
     * @param currentBytes 内容总长度
     * @param tag 文件标识
     */
    void onProgress(long progress, long total, long currentBytes, String tag);
    /**
     * percent is an integer from 0 to 100: bytes written over content length.
     */
    void onPercentChanged(int percent, String tag);
}
