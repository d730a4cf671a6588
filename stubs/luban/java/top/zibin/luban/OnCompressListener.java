/*
 * Stand-in for Luban's top.zibin.luban.OnCompressListener (Luban 1.1.x image compressor, not
 * served by any registry). Callbacks of Luban.Builder.launch(), delivered on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Before the first file is compressed. */
    void onStart();

    /** Once per input, with the compressed file (or the input itself when it was left as is). */
    void onSuccess(File file);

    void onError(Throwable e);
}
