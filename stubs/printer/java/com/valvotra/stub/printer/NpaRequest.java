/*
 * Stand-in for the photo printer: one NPA request as the printer stand-in received it (UDP 9300
 * or TCP 9500), split the way the app's NpaSendCommand builds it: header, 4-byte ID, payload.
 * Many command bytes are empty in the app's copy, so several commands arrive as the same bytes;
 * the kind below is only as fine as the bytes allow.
 */
package com.valvotra.stub.printer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class NpaRequest {

    /** What the bytes show. HEADER_ONLY covers every command whose payload is empty in the app. */
    public enum Kind {
        /** 2-byte datagram: the app acknowledging a datagram that asked for an ACK. */
        ACK,
        /** Header and ID only: TCP 4, 50, 55, 58, 131, 180-187, 189, 230; UDP 54, 56, 57, 200, 202, 205. */
        HEADER_ONLY,
        /** A5 frame with a path and a verb (TCP 92/93, 100-109, 140-146, 161, 190-192, 240-242, 250, 251). */
        PATH,
        /** Device characteristics request (TCP 7). */
        DEVCHAR,
        /** Printer status register read (TCP 16). */
        STATUS_READ,
        /** Current alert status (TCP 17). */
        ALERT_STATUS,
        /** Set IP information (TCP 188). */
        SET_IP,
        /** Alert notification register (UDP 5). */
        ALERT_REGISTER,
        /** Alert notification clear (UDP 6). */
        ALERT_CLEAR,
        /** Subscription to a path (UDP 142, 193, 243, 260). */
        SUBSCRIBE,
        /** Subscription removal (UDP 144, 194, 244). */
        UNSUBSCRIBE,
        /** Device reservation (UDP 204). */
        RESERVE,
        /** Device reservation release (UDP 203). */
        RELEASE,
        /** Cartridge access start (UDP 201). */
        CARTRIDGE_ACCESS,
        /** Encrypted Wi-Fi credentials (UDP 130). */
        WIFI_CREDENTIALS,
        /** Anything else. */
        UNKNOWN
    }

    private final boolean tcp;
    private final byte[] raw;
    private final InetSocketAddress from;
    private final long time;
    private int id;
    private byte[] payload = new byte[0];
    private Kind kind = Kind.UNKNOWN;
    private String path;
    private String verb;
    private String expectedHolder;
    private String requester;

    private NpaRequest(boolean tcp, byte[] raw, InetSocketAddress from) {
        this.tcp = tcp;
        this.raw = raw;
        this.from = from;
        this.time = System.currentTimeMillis();
    }

    /** Splits a request; TCP requests start 05 xx 02, UDP requests 01 xx xx 02. */
    static NpaRequest parse(boolean tcp, byte[] raw, InetSocketAddress from) {
        NpaRequest r = new NpaRequest(tcp, raw, from);
        if (!tcp && raw.length == 2) {
            r.kind = Kind.ACK;
            r.id = u16(raw, 0);
            return r;
        }
        int headerLength = tcp ? 3 : 4;
        if (raw.length < headerLength + 4) {
            return r;
        }
        r.id = ((raw[headerLength] & 0xFF) << 24) | ((raw[headerLength + 1] & 0xFF) << 16)
                | ((raw[headerLength + 2] & 0xFF) << 8) | (raw[headerLength + 3] & 0xFF);
        r.payload = Arrays.copyOfRange(raw, headerLength + 4, raw.length);
        r.classify();
        return r;
    }

    private void classify() {
        byte[] p = payload;
        if (p.length == 0) {
            kind = Kind.HEADER_ONLY;
            return;
        }
        if ((p[0] & 0xFF) == 0xA5 && p.length >= 3) {
            if (readPathFrame()) {
                if (tcp) {
                    kind = Kind.PATH;
                } else if (verb.startsWith("\"http")) {
                    kind = Kind.SUBSCRIBE;
                } else {
                    kind = Kind.UNSUBSCRIBE;
                }
                return;
            }
            if (tcp) {
                if (p.length >= 4 && (p[3] & 0xFF) == 0x50) {
                    kind = Kind.DEVCHAR;
                } else if (p.length == 7 && p[3] == 0x00 && p[4] == 0x01) {
                    kind = Kind.STATUS_READ;
                } else if (p.length == 4 && p[3] == 0x01) {
                    kind = Kind.ALERT_STATUS;
                } else if (p.length == 20) {
                    kind = Kind.SET_IP;
                }
                return;
            }
            if (p.length >= 4 && (p[3] & 0xFF) == 0x50) {
                // 5: A5 00 04 50 00 01 00 (no alert bytes); 6: A5 00 04 50 00 + 8 zero bytes + 01 00
                kind = p.length <= 7 ? Kind.ALERT_REGISTER : Kind.ALERT_CLEAR;
                return;
            }
            if (readReservation(3)) {
                kind = Kind.RESERVE;
            } else if ((p[3] & 0xFF) == 0x40 && readReservation(4)) {
                kind = Kind.RELEASE;
            }
            return;
        }
        if (!tcp && p.length == 9 && (p[7] & 0xFF) == 0x1D && (p[8] & 0xFF) == 0x70) {
            kind = Kind.CARTRIDGE_ACCESS;
            return;
        }
        if (!tcp && p.length >= 36) {
            kind = Kind.WIFI_CREDENTIALS;
        }
    }

    /** A5 LL LL PP PP path SS SS verb; the verb is the rest of the packet (the app counts characters, not bytes). */
    private boolean readPathFrame() {
        byte[] p = payload;
        if (p.length < 7) {
            return false;
        }
        int pathLength = u16(p, 3);
        if (pathLength == 0 || p[5] != '/' || 5 + pathLength + 2 > p.length) {
            return false;
        }
        path = new String(p, 5, pathLength, StandardCharsets.UTF_8);
        int verbStart = 5 + pathLength + 2;
        verb = new String(p, verbStart, p.length - verbStart, StandardCharsets.UTF_8);
        return true;
    }

    /** [n1 holder n2 requester] from offset to the end of the packet (lengths count characters in the app). */
    private boolean readReservation(int offset) {
        byte[] p = payload;
        if (offset >= p.length) {
            return false;
        }
        int n1 = p[offset] & 0xFF;
        int second = offset + 1 + n1;
        if (second >= p.length) {
            return false;
        }
        int n2 = p[second] & 0xFF;
        int end = second + 1 + n2;
        if (end != p.length) {
            return false;
        }
        expectedHolder = new String(p, offset + 1, n1, StandardCharsets.UTF_8);
        requester = new String(p, second + 1, n2, StandardCharsets.UTF_8);
        return true;
    }

    static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    public boolean isTcp() {
        return tcp;
    }

    public Kind getKind() {
        return kind;
    }

    /** The NPA ID (1..1200, counted up by the app per packet); for an ACK, the acknowledged number. */
    public int getId() {
        return id;
    }

    /** The path of a path frame, subscription or unsubscription, else null. */
    public String getPath() {
        return path;
    }

    /** The verb text after the path ("GETWIFISETTINGS", "SETFRIENDLYNAME name", a subscription id ...), else null. */
    public String getVerb() {
        return verb;
    }

    /** RESERVE/RELEASE: the holder the app believes has the printer (may be empty). */
    public String getExpectedHolder() {
        return expectedHolder;
    }

    /** RESERVE/RELEASE: the name the app reserves under (its device model). */
    public String getRequester() {
        return requester;
    }

    public byte[] getPayload() {
        return payload.clone();
    }

    public byte[] getRaw() {
        return raw.clone();
    }

    public InetSocketAddress getFrom() {
        return from;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(tcp ? "tcp " : "udp ").append(kind).append(" id=").append(id);
        if (path != null) {
            b.append(' ').append(path).append(" [").append(verb).append(']');
        }
        if (requester != null) {
            b.append(" holder=").append(expectedHolder).append(" requester=").append(requester);
        }
        return b.toString();
    }
}
