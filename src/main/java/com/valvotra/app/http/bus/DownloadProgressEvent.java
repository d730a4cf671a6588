package com.valvotra.app.http.bus;

/**
 * Progress of a running download, posted on RxBus by ApkDownloader. total is -1 while the length
 * is unknown.
 */
public class DownloadProgressEvent {
    private final long bytesRead;
    private final long total;
    private final boolean done;

    public DownloadProgressEvent(long bytesRead, long total, boolean done) {
        this.bytesRead = bytesRead;
        this.total = total;
        this.done = done;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    /**
     * The same as getBytesRead.
     */
    public long getCurrent() {
        return bytesRead;
    }

    public long getTotal() {
        return total;
    }

    public boolean isDone() {
        return done;
    }
}
