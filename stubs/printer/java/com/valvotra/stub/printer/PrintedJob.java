/*
 * Stand-in for the photo printer: one print stream the printer stand-in received on TCP 9100,
 * as the app's PrintJob/PrintCommand write it (PJL header lines, the PCL-XL-like page data with
 * each JPEG strip after an FA tag and its 4-byte little-endian length, the closing PJL line).
 */
package com.valvotra.stub.printer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PrintedJob {

    static final String FIRST_LINE = "@PJL SET STRINGCODESET=UTF8";
    static final String LAST_LINE = "@PJL LPORTROTATE\n";

    private final byte[] data;
    private final long time;
    private final List<String> pjlLines = new ArrayList<>();
    private final Map<String, String> pjlSettings = new LinkedHashMap<>();
    private final List<byte[]> jpegs = new ArrayList<>();

    PrintedJob(byte[] data) {
        this.data = data;
        this.time = System.currentTimeMillis();
        readPjl();
        readJpegs();
    }

    /** A print stream starts with PJL (the escape before it is empty in the app's copy). */
    static boolean looksLikePrint(byte[] data, int length) {
        return length > 0 && (data[0] == '@' || data[0] == 0x1B);
    }

    private void readPjl() {
        int pos = 0;
        while (pos < data.length && data[pos] == '@') {
            int end = pos;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            String line = new String(data, pos, end - pos, StandardCharsets.UTF_8);
            if (!line.startsWith("@PJL")) {
                break;
            }
            pjlLines.add(line);
            if (line.startsWith("@PJL SET ")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    String value = line.substring(eq + 1);
                    if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    pjlSettings.put(line.substring(9, eq), value);
                }
            }
            pos = end + 1;
        }
    }

    private void readJpegs() {
        for (int i = 0; i + 7 < data.length; i++) {
            if ((data[i] & 0xFF) != 0xFA || (data[i + 5] & 0xFF) != 0xFF || (data[i + 6] & 0xFF) != 0xD8) {
                continue;
            }
            long length = (data[i + 1] & 0xFFL) | ((data[i + 2] & 0xFFL) << 8)
                    | ((data[i + 3] & 0xFFL) << 16) | ((data[i + 4] & 0xFFL) << 24);
            if (length < 4 || i + 5 + length > data.length) {
                continue;
            }
            int start = i + 5;
            int end = (int) (start + length);
            if ((data[end - 2] & 0xFF) == 0xFF && (data[end - 1] & 0xFF) == 0xD9) {
                byte[] jpeg = new byte[end - start];
                System.arraycopy(data, start, jpeg, 0, jpeg.length);
                jpegs.add(jpeg);
                i = end - 1;
            }
        }
    }

    /** Every byte received, in order. */
    public byte[] getData() {
        return data.clone();
    }

    public int getLength() {
        return data.length;
    }

    public long getTime() {
        return time;
    }

    /** The leading "@PJL ..." lines. */
    public List<String> getPjlLines() {
        return Collections.unmodifiableList(pjlLines);
    }

    /** "@PJL SET KEY=VALUE" lines as KEY -> VALUE (quotes removed), e.g. PRINTQUALITY, JOBNAME, USERNAME. */
    public Map<String, String> getPjlSettings() {
        return Collections.unmodifiableMap(pjlSettings);
    }

    /** The JPEG strips of the page, each FF D8 ... FF D9 with the length the stream gave it. */
    public List<byte[]> getJpegs() {
        return Collections.unmodifiableList(jpegs);
    }

    /** Starts with the first PJL line the app writes and ends with its closing PJL line. */
    public boolean isComplete() {
        String head = new String(data, 0, Math.min(data.length, FIRST_LINE.length()), StandardCharsets.UTF_8);
        if (!head.equals(FIRST_LINE) || data.length < LAST_LINE.length()) {
            return false;
        }
        String tail = new String(data, data.length - LAST_LINE.length(), LAST_LINE.length(), StandardCharsets.UTF_8);
        return tail.equals(LAST_LINE);
    }

    @Override
    public String toString() {
        return "PrintedJob[" + data.length + " bytes, " + jpegs.size() + " JPEG strips, complete=" + isComplete() + "]";
    }
}
