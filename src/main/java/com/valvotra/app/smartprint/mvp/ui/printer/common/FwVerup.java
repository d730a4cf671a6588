/*
 * Fetches a firmware package from a base URL and pushes it to a printer over a raw TCP connection
 * on port 9100, reporting progress through a FwVerUpCallback. serverStart runs a worker thread
 * that parses a key=value info file, decides whether the offered version is needed, unzips the
 * named fls entry into app storage and records its path, version, comment and force flag in
 * DataComponent. start runs a second worker thread that reads that recorded fls file, streams it
 * to the printer and parses 12-byte replies into status changes. stop only clears flags that the
 * worker threads poll; it does not interrupt blocking I/O.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.deliprinter.common.AppConstants;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FwVerup {
    final String TAG = "FwVerup";

    /**
     * Used only when DataComponent has no parent; otherwise fwUpdateThread replaces it with the
     * parent's printer IP.
     */
    final String DEFAULT_IP_ADDRESS = AppConstants.directPrinterIp();
    private String ip_address = DEFAULT_IP_ADDRESS;
    private Thread mFwVerupThread = null;
    private Thread mFwDownlodThread = null;
    /**
     * Both flags are volatile because stop() writes them on the caller's thread while the worker
     * threads read them.
     */
    private volatile boolean fFWUPDateRunning = false;
    private volatile boolean fFWDownloadRunning = false;
    /** Status*/
    volatile int fwVerupStatus = FWVERUP_STATUS_INIT;
    /** Initilize */
    public static final int FWVERUP_STATUS_INIT = 0;
    /** Sending Firmware file */
    public static final int FWVERUP_STATUS_SENDING = 1;
    /** Failled to send Firmware file */
    public static final int FWVERUP_STATUS_FLSFAIL = 2;
    /** Writing to flash ROM */
    public static final int FWVERUP_STATUS_WRITING = 3;
    /** Firmware update success */
    public static final int FWVERUP_STATUS_SUCCESS = 4;
    /** Reboot printer*/
    public static final int FWVERUP_STATUS_REBOOT = 5;
    /** faled to connect */
    public static final int FWVERUP_STATUS_DISCONNECT = 6;
    /** failed to firmaware update*/
    public static final int FWVERUP_STATUS_FAIL = -1;

    final int RETVAL_SUCCESS = 0;
    final int RETVAL_FAIL = -1;
    final int RETVAL_NO_RESP = -2;
    final int RETVAL_ARG_ERR = -3;

    public String serverPath = "file:///storage/emulated/0/Download/PrinterFW";
    public String infoFileName = "fw_info.txt";

    /**
     * Index 0 bounds the wait for the first reply after sending, measured from the end of the
     * write; index 1 replaces it once the printer reports that flash writing has begun.
     */
    public final int [] FWUPDATE_MAXWAIT_MS = new int[]{5000, 60000};
    /**
     * Delay before the posted timeout Runnable closes the socket, so a write that blocks longer
     * than 20 s fails instead of hanging.
     */
    private final int FLSSEND_MAXTIME_MS = (20*1000);

    /**
     * Kept as a field so the timeout Runnable can close it from the Handler's thread.
     */
    Socket m_socket_9100 = null;

    //fw_info.txt
    final int VERINDEX_DATE = 0;
    final int VERINDEX_VERSION= 1;
    final int VERINDEX_ZIP = 2;
    final int VERINDEX_FLS =3;
    final int VERINDEX_COMMENT = 4;
    final int VERINDEX_FORCE = 5;

    /**
     * Prefixes matched at the start of each info-file line; their order must match the VERINDEX
     * constants.
     */
    final String[] VERKEY = {"date=","version=","zipfile=","flsfile=","comment=","force="};
    /**
     * Reused across calls and never reset, so a key missing from a later info file keeps null or
     * its earlier value.
     */
    String[] infoAtServer = new String[VERKEY.length];
    private Context mContext= null;


    /**
     * Result codes passed to FwVerUpCallback.downloadFile.
     */
    public final int DOWNLOAD_OLD = -2;
    public final int DOWNLOAD_FAIL = -1;
    public final int DOWNLOAD_SUCCESS = 0;

    private FwVerUpCallback callback =null;
    private String modelSuffix;

    public interface FwVerUpCallback{
        /**
         * callback for notifying firmware verup status.
         * @param status
         */
        public void changStatus(int status);

        /**
         * callback for notifying download result.
         * @param result
         */
        public void downloadFile(int result,String[] inputData);
    }

    /**
     * The suffix is appended both to serverPath and to the local save directory name.
     */
    public FwVerup(String modelSuffix) {
        super();
        this.modelSuffix = modelSuffix;
    }

    public void serverStart(Context context, String checkVer) {
        Log.d(TAG,"download from server");

        final String chkVer = checkVer;
        // Created on the calling thread, which therefore needs a Looper.
        final Handler mHandler = new Handler();
        mContext =  context;

        mFwDownlodThread = new Thread() {
            @Override
            public void run() {
                fwDownlodThread(mHandler,chkVer);
            }
        };
        // Set before start() so the new thread sees the flag already true.
        fFWDownloadRunning = true;
        mFwDownlodThread.start();
    }


    public void start() {
        Log.d(TAG,"start!");
        fwVerupStatus = FWVERUP_STATUS_INIT;
        final Handler mHandler = new Handler();
        mFwVerupThread = new Thread() {
            @Override
            public void run() {
                try {
                    fwUpdateThread(mHandler);
                } catch (IOException e) {
                    // Connect failures, a missing fls file, and a SocketException from a write
                    // aborted by the timeout all end up here as FAIL.
                    _changStatus(FWVERUP_STATUS_FAIL);
                    e.printStackTrace();
                }
            }
        };
        fFWUPDateRunning = true;
        mFwVerupThread.start();
    }
    /**
     * The update loop checks its flag each pass (at most about 1 s later, given the read timeout);
     * the download thread checks once, after the info file is read.
     */
    public void stop() {
        Log.d(TAG,"stop!");
        fFWUPDateRunning = false;
        fFWDownloadRunning = false;

    }

    private void delayms(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a signed byte to 0..255, e.g. (byte)0xA0 = -96 gives 256 - 96 = 160.
     */
    private int byteToInt(byte src) {
        return (int) ((src >= 0)? src: (256 + src));
    }
    /**
     * Drops the first cutlen bytes, moves the rest to the front and returns the new length; e.g.
     * len 20, cutlen 12 leaves bytes 12..19 at 0..7 and returns 8. cutlen >= len returns 0; cutlen
     * <= 0 returns len unchanged.
     */
    private int cutByteBuf(byte[] buf, int len, int cutlen) {
        int remain = len - cutlen;
        if (remain <= 0) {
            len = 0;
        } else if (cutlen <= 0) {
            // nothing to cut
        } else  {
            byte[] remain_data = new byte[remain];
            System.arraycopy(buf, cutlen, remain_data, 0, remain);
            System.arraycopy(remain_data, 0, buf, 0, remain);
            len = remain;
        }
        return len;
    }
    /**
     * Builds a hex dump for logging, e.g. {0x6d, 0x05} gives "0x6D, 0x05"; with start 0 it stops
     * at min(len, buf.length).
     */
    private String byt2string(byte[] buf,int start, int len) {
        StringBuilder sd = new StringBuilder();
        String hex = new String();
        int end = len < buf.length ? len : buf.length;
        for (int i = start; i < end; i++) {
            hex = Integer.toHexString(buf[i] & 0xff);
            hex = hex.toUpperCase();
            if ((buf[i] & 0xff) < 0x10) {
                sd.append("0x0" + hex);
            } else {
                sd.append("0x" + hex);
            }

            if (i+1 == buf.length) {
                break;
            } else if (i+1 == len+start) {
                break;
            }
            sd.append(", ");
        }
        return sd.toString();
    }
    /**
     * Returns the first index in start..limit-len where the first len bytes of pattern occur, or
     * -1. It returns -1 for null arrays, len 0, len longer than the pattern, or limit + 1 < len.
     * The inner while skips to the next byte equal to pattern[0], then compares the whole run; on
     * a mismatch the outer loop resumes one past that candidate. Callers pass the byte count as
     * limit, so with readlen 20 and len 6, candidates are 0..14.
     */
    private int sarchByts(byte[] buf, byte[] pattern, int start, int limit, int len) {
        int ret = -1;
        if (buf == null || pattern == null) {
            return ret;
        } else if (((limit - 0) + 1) < len) {
            return ret;
        } else if (len == 0) {
            return ret;
        } else if (len > pattern.length) {
            return ret;
        }

        for (int i = start; i <= limit-len; i++) {
            // find header
            ret = -1;
            while (i <= limit-len) {
                if (buf[i] == pattern[0]) {
                    ret = i;
                    break;
                } else {
                    i++;
                }
            }

            if (ret < 0)
                break;

            for (int j = 0; j < len; j++) {
                if (buf[ret+j] == pattern[j]) {
                    if ((j+1) == len) return ret;
                } else {
                    break;
                }
            }
        }
        ret = -1;
        return ret;
    }
    /**
     * Tests whether pattern's first len bytes sit exactly at buf[start]; returns start on a match,
     * otherwise -1, including when fewer than len bytes remain.
     */
    private int chkByts(byte[] buf, byte[] pattern, int start, int len) {
        int ret = -1;
        if (buf == null || pattern == null) {
            return ret;
        } else if ((buf.length - start) < len) {
            return ret;
        } else if (len > pattern.length) {
            return ret;
        }

        ret = start;
        for (int j = 0; j < len; j++) {
            if (buf[start+j] == pattern[j]) {
                if ((j+1) == len) return ret;
            } else {
                ret = -1;
                break;
            }
        }
        return ret;
    }

    private void fwDownlodThread(Handler mHandler,final String chkVer) {
        try {
            // E.g. serverPath + suffix + "/fw_info.txt"; the file: scheme reads local storage
            // through the same URLConnection path.
            URL url = new URL(serverPath+modelSuffix+'/'+infoFileName);//check server data
            Log.d(TAG,"check:"+url.toString());

            URLConnection connection = url.openConnection();
            // Only the connect step is bounded at 3 s; no read timeout is set.
            connection.setConnectTimeout(3000);
            connection.connect();
            InputStream is = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                readVerUpInfo(br, VERKEY, infoAtServer);
            } finally {
                br.close();
                is.close();
            }

            // If stop() ran while the info file was being read, no callback fires at all.
            if(fFWDownloadRunning) {
                // Not forced, a non-empty current version is given, and UtilFunction.checkVersion
                // rejects the server version: reports DOWNLOAD_OLD without downloading.
                if (infoAtServer[VERINDEX_FORCE].compareTo("true") != 0 && chkVer != null && !chkVer.isEmpty() && !UtilFunction.checkVersion(chkVer, infoAtServer[VERINDEX_VERSION])) {
                    _downloadFile(DOWNLOAD_OLD, null);
                }else if(infoAtServer[VERINDEX_FORCE].compareTo("true") == 0 && chkVer != null && chkVer.compareTo(infoAtServer[VERINDEX_VERSION]) == 0){
                    callback.downloadFile(DOWNLOAD_SUCCESS, infoAtServer);
                }else {
                    // mkdir creates only the last level, so this depends on getFilesDir() already
                    // existing.
                    File savePath = new File(mContext.getFilesDir().toString() + "/fw_verup" + modelSuffix);
                    if (!savePath.exists()) {
                        savePath.mkdir();
                    }
                    // DataComponent values are updated only after extraction and fw_version.txt
                    // are written, so start() never sees a partial download.
                    if (copyFWFile(savePath.toString(), infoAtServer) == RETVAL_SUCCESS) {
                        DataComponent.setFwSaveVersion(infoAtServer[VERINDEX_VERSION]);
                        DataComponent.setFlsFileName(savePath.toString() + '/' + infoAtServer[VERINDEX_FLS]);
                        DataComponent.setFlsComment(infoAtServer[VERINDEX_COMMENT]);
                        DataComponent.setFlsForce(infoAtServer[VERINDEX_FORCE]);
                        Log.d(TAG, DataComponent.getFlsFileName());
                        _downloadFile(DOWNLOAD_SUCCESS, infoAtServer);
                    } else {
                        _downloadFile(DOWNLOAD_FAIL,null);
                    }
                }
            }

        } catch (MalformedURLException e) {
            Log.d(TAG,e.toString());
            _downloadFile(DOWNLOAD_FAIL,null);
        }catch (FileNotFoundException e) {
            Log.d(TAG,e.toString());
            _downloadFile(DOWNLOAD_OLD,null);
        }catch (IOException e) {
            Log.d(TAG,e.toString());
            _downloadFile(DOWNLOAD_FAIL,null);
        }
    }

    private void fwUpdateThread(Handler mHandler) throws IOException {
        Log.d(TAG,"enter fwUpdateThred");

        // Every printer reply is header.length (12) bytes: the first 6 bytes act as a marker
        // checked by chkByts and sarchByts, and bytes 8..11 carry a status code compared against
        // the arrays below.
        byte[] header = new byte[]
                {0x6d, 0x66, 0x67, 0x20, (byte)0xa0, 0x01, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] fail1 = new byte[]
                {0x00, 0x00, 0x00, (byte)0xff};
        byte[] write0 = new byte[]
                {0x10, 0x00, 0x00, 0x00};
        byte[] fail2 = new byte[]
                {0x10, 0x00, 0x00, (byte)0xff};
        byte[] write1 = new byte[]
                {0x20, 0x00, 0x00, 0x00};
        byte[] fail3 = new byte[]
                {0x20, 0x00, 0x00, (byte)0xff};

        int ret;

        long stime, etime;
        // 64 bytes leaves room to read past one reply while resynchronising after bytes that are
        // not a reply.
        final int BUFSIZE = 64;
        stime = System.currentTimeMillis();

        byte[] resp = new byte[write0.length];
        byte[] flsdata;
        byte[] readbuf = new byte[BUFSIZE];

        int readlen=0;
        int max_waitTime = FWUPDATE_MAXWAIT_MS[0];
        int read_size=0;

        if (null != DataComponent.getParent())
            ip_address =DataComponent.getParent().getPrinterIp();

        Log.d(TAG,"[port9100] create socket @ " + ip_address + ":" + 9100);
        InetSocketAddress sktaddr =  new InetSocketAddress(
                InetAddress.getByName(ip_address), 9100);

        m_socket_9100 = new Socket();
        int timeout_sec = 20;
        Runnable timeout_proc = null;
        try {
            // The 1 s read timeout makes the read loop wake each second to check elapsed time and
            // the running flag.
            m_socket_9100.connect(sktaddr, 1*1000);
            m_socket_9100.setSoTimeout(1*1000);

            OutputStream out = m_socket_9100.getOutputStream();
            BufferedInputStream bin = new BufferedInputStream(m_socket_9100.getInputStream());
            File file = new File(DataComponent.getFlsFileName());
            FileInputStream fin = new FileInputStream(file);
            int filesize = (int) file.length();
            flsdata = new byte[filesize];
            // The whole fls file is held in memory and sent with a single write.
            fin.read(flsdata, 0, flsdata.length);
            fin.close();

            Log.d(TAG,"send fls");
            _changStatus(FWVERUP_STATUS_SENDING);

            stime = System.currentTimeMillis();
            // Closing the socket from the Handler makes a blocked out.write throw, which leaves
            // through the finally block as an IOException.
            timeout_proc = new Runnable() {
                public void run() {
                    Log.e(TAG, String.format("FLS sending timeout:%.1f[sec]", (timeout_sec*1.0f)));
                    if (m_socket_9100 != null) {
                        try {
                            m_socket_9100.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Runs on the Looper of the thread that called start(), so that Looper must keep
            // running during the send.
            mHandler.postDelayed(timeout_proc, FLSSEND_MAXTIME_MS);

            out.write(flsdata, 0, flsdata.length);
            out.flush();

            mHandler.removeCallbacks(timeout_proc);
            // Nulled so the finally block does not try to remove it again.
            timeout_proc = null;

            etime = System.currentTimeMillis();
            Log.d(TAG, String.format("finish send(%.1f[sec])", ((etime-stime)/1000.0f)));
            // Reply waiting is timed from the end of the send, not from connection.
            stime = System.currentTimeMillis();

            readLoop:
            while (m_socket_9100.isConnected() && fFWUPDateRunning) {
                read_size=0;
                try {
                    Log.d(TAG, "## read");
                    // Asks only for the bytes missing from one reply, so replies normally arrive
                    // into the buffer one at a time.
                    read_size = bin.read(readbuf, readlen, header.length-readlen);
                    Log.d(TAG, "  " + read_size);
                } catch (SocketTimeoutException e) {
                    etime = System.currentTimeMillis();
                    Log.d(TAG, String.format("%.1f/%.1f[sec]", ((etime-stime)/1000.0f), (max_waitTime/1000.0f)));
                    if ((etime-stime) > max_waitTime) {
                        _changStatus(FWVERUP_STATUS_DISCONNECT);
                        break;
                    }
                    Log.d(TAG, "resp timeout");
                } catch (SocketException e) {
                    Log.d(TAG, "socket err:" + e.toString());
                    _changStatus(FWVERUP_STATUS_DISCONNECT);
                    break;
                }

                // -1 means the printer closed the stream.
                if (read_size < 0) {
                    Log.e(TAG, "Resp receive Error!");
                    _changStatus(FWVERUP_STATUS_DISCONNECT);
                    break;
                }
                readlen += read_size;

                while (readlen >= header.length) {
                    etime = System.currentTimeMillis();
                    Log.d(TAG, String.format("%.1f/%.1f[sec]", ((etime-stime)/1000.0f), (max_waitTime/1000.0f)));

                    // When the buffer does not start with the 6-byte marker, more bytes are read
                    // and the marker is searched for; e.g. with 15 bytes and the marker at 3,
                    // bytes 3..14 move to the front, otherwise the buffer is emptied. Fewer than
                    // 12 bytes left ends this inner loop so the outer read tops it up.
                    if (chkByts(readbuf, header, 0, 6) < 0) {
                        Log.e(TAG, "Not fwupdate resp!");
                        read_size = 0;
                        try {
                            read_size = bin.read(readbuf, readlen, readbuf.length-readlen);
                        } catch (SocketTimeoutException e) {
                            Log.d(TAG, "resp timeout");
                        } catch (SocketException e) {
                            Log.d(TAG, "socket err:" + e.toString());
                            _changStatus(FWVERUP_STATUS_DISCONNECT);
                            break readLoop;
                        }
                        if (read_size >= 0) {
                            readlen += read_size;
                        }
                        ret = sarchByts(readbuf, header, 0, readlen, 6);
                        if (ret >= 0) {
                            readlen = cutByteBuf(readbuf, readlen, ret);
                        } else {
                            readlen=0;
                        }
                    }
                    if (readlen >= header.length) {
                        Log.d(TAG,"Check resp.");
                        Log.d(TAG,byt2string(readbuf, 0, readlen));

                        // Extracts the status code from bytes 8..11, then removes the whole
                        // 12-byte reply from the buffer.
                        System.arraycopy(readbuf, 8, resp, 0, resp.length);
                        readlen = cutByteBuf(readbuf, readlen, header.length); //cut
                        if (Arrays.equals(fail1, resp)) {
                            _changStatus(FWVERUP_STATUS_FAIL);
                            break readLoop;

                        } else if (Arrays.equals(write0, resp)) {
                            stime = System.currentTimeMillis();
                            max_waitTime = FWUPDATE_MAXWAIT_MS[1];
                            _changStatus(FWVERUP_STATUS_WRITING);

                        } else if (Arrays.equals(fail2, resp)) {
                            _changStatus(FWVERUP_STATUS_FLSFAIL);
                            break readLoop;

                        } else if (Arrays.equals(write1, resp)) {
                            _changStatus(FWVERUP_STATUS_SUCCESS);
                            break readLoop;

                        } else if (Arrays.equals(fail3, resp)) {
                            _changStatus(FWVERUP_STATUS_FAIL);
                            break readLoop;

                        } else {
                            // Unrecognised codes are logged and the loop keeps reading.
                            Log.e(TAG, "Unknown respons.");
                        }
                    }
                }

            }
        } finally {
            // Runs on every exit, exceptions included, so the timeout never fires after return and
            // the socket is always closed.
            if (timeout_proc != null)
                mHandler.removeCallbacks(timeout_proc);
            if (m_socket_9100 != null)
                m_socket_9100.close();
        }
    }

    /**
     * Runs on the worker thread that calls it; with no callback set the status is dropped.
     */
    private void _changStatus(int status){
        if(null != callback){
            Log.d(TAG, "## change status:" + status);
            callback.changStatus(status);
        }
    }

    private void _downloadFile(int status,String[] infoAtServer){
        if(null != callback){
            callback.downloadFile(status,infoAtServer);
        }
    }
    /**
     * set callback for notifying firmware verup status.
     * @param callback
     */
    public void setCallback(FwVerUpCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the first zip entry is extracted, and only if its name matches flsfile. After writing
     * the fls file it deletes the previously recorded fls file when its path differs, then writes
     * fw_version.txt. Returns RETVAL_FAIL for a missing or mismatched entry or an out-of-directory
     * target; I/O errors propagate.
     */
    private int copyFWFile(String path,String[] formatData) throws IOException {
        String[] info = formatData.clone();
        final int BUFSIZE = 1024;
        String savePath = path;
        URL url = new URL(serverPath+modelSuffix+"/"+info[VERINDEX_ZIP]);//copy from server
        Log.d(TAG, "copy fwupdate file from server to " + savePath);
        InputStream in = url.openStream();
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry zentry = zin.getNextEntry();

        // String.matches treats flsfile as a regular expression that must match the entire entry
        // name.
        if (zentry == null || !zentry.getName().matches(info[VERINDEX_FLS])) {
            zin.close();
            return RETVAL_FAIL;
        }
        File flsFile = new File(savePath+'/'+info[VERINDEX_FLS]);
        // Canonical paths resolve segments such as "../", so an flsfile name pointing outside
        // savePath is rejected before anything is written.
        if (!isInsideDir(new File(savePath), flsFile)) {
            zin.close();
            return RETVAL_FAIL;
        }
        FileOutputStream fout = new FileOutputStream(flsFile, false);
        byte[] buf = new byte[BUFSIZE];
        int size;
        // ZipInputStream.read returns -1 at the end of the current entry, so later entries are
        // never read.
        while((size=zin.read(buf, 0, buf.length)) > -1) {
            fout.write(buf, 0, size);
        }
        fout.close();
        zin.close();

        // Keeps only one firmware file on disk once DataComponent points at the new one.
        if(!DataComponent.getFlsFileName().matches(savePath+'/'+infoAtServer[VERINDEX_FLS])) {
            File removefile = new File(DataComponent.getFlsFileName());
            if (removefile.exists()) {
                removefile.delete();
            }
        }
        Log.d(TAG, "success fls unzip");

        //verion save
        File info_file = new File(savePath+'/'+"fw_version.txt");
        // Same key=value lines with CRLF endings that readVerUpInfo parses; the zipfile key is not
        // written.
        FileWriter fw = new FileWriter(info_file, false);
        fw.write(VERKEY[VERINDEX_DATE]+info[VERINDEX_DATE]+"\r\n");
        fw.write(VERKEY[VERINDEX_VERSION]+info[VERINDEX_VERSION]+"\r\n");
        fw.write(VERKEY[VERINDEX_FLS]+info[VERINDEX_FLS]+"\r\n");
        fw.write(VERKEY[VERINDEX_COMMENT]+info[VERINDEX_COMMENT]+"\r\n");
        fw.write(VERKEY[VERINDEX_FORCE]+info[VERINDEX_FORCE]+"\r\n");
        fw.close();

        return RETVAL_SUCCESS;
    }
    /**
     * Appending the separator stops "/a/fw" from accepting "/a/fw2/x"; a target equal to base is
     * also rejected.
     */
    private boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }
    /**
     * Each line is matched against the keys in order and the first prefix hit wins; e.g.
     * "version=1.2" sets val[1] to "1.2". Unknown lines are ignored, and a repeated key keeps its
     * last value.
     */
    private void readVerUpInfo(BufferedReader br, String[] key, String[]val) throws  IOException{
        String line = "";
        while ((line = br.readLine()) != null) {
            //Check line
            for (int i=0; i<key.length; i++) {
                if (line.startsWith(key[i])) {
                    val[i] = line.substring(key[i].length(), line.length());
                    break;
                }
            }
        }
    }
}
