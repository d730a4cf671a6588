/*
 * Stand-in for the photo printer: the reply bodies the printer stand-in sends, built byte by byte
 * for the app's parser (NpaCommand.receiveDataAnalyzeonTCP and the readers it calls), and their
 * framing for TCP 9500 (11/12 header bytes per 71-byte read) and UDP 9300 (16/17 header bytes per
 * datagram of at most 80 bytes, byte 15 bit 0x20 = more datagrams follow).
 */
package com.valvotra.stub.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class NpaReplies {

    static final int TCP_READ = 71;
    static final int UDP_DATAGRAM = 80;

    static final int ADDR_FW_VERSION = 0x2402;
    static final int ADDR_MAC = 0x2410;
    static final int ADDR_PRINTED_PAGES = 0x2500;
    static final int ADDR_IP = 0x6154;
    static final int ADDR_SECURITY = 0x6365;

    static final int WIFI_CONNECTED_LIST = 0x2857;
    static final int WIFI_SSID_LIST = 0x2839;
    static final int WIFI_WPS_PIN = 0x283D;

    private NpaReplies() {
    }

    // ---------------------------------------------------------------- framing

    /** One TCP reply: the app drops 11 bytes of its first read and 12 of every later one. */
    static byte[] frameTcp(byte[] request, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        boolean first = true;
        do {
            byte[] header = new byte[first ? 11 : 12];
            if (request != null) {
                System.arraycopy(request, 0, header, 0, Math.min(7, request.length));
            }
            int n = Math.min(TCP_READ - header.length, body.length - pos);
            out.write(header, 0, header.length);
            out.write(body, pos, n);
            pos += n;
            first = false;
        } while (pos < body.length);
        return out.toByteArray();
    }

    /** UDP datagrams for one body: 16 header bytes before the first part, 17 before the others. */
    static List<byte[]> frameUdp(int id, byte[] body) {
        List<byte[]> out = new ArrayList<>();
        int pos = 0;
        int seq = 0;
        boolean first = true;
        do {
            int header = first ? 16 : 17;
            int n = Math.min(UDP_DATAGRAM - header, body.length - pos);
            byte[] d = new byte[header + n];
            d[0] = 0x01;                                   // version
            d[6] = (byte) (seq >> 8);                      // sequence
            d[7] = (byte) seq;
            d[8] = (byte) (id >> 24);                      // ID of the request answered
            d[9] = (byte) (id >> 16);
            d[10] = (byte) (id >> 8);
            d[11] = (byte) id;
            System.arraycopy(body, pos, d, header, n);
            pos += n;
            if (pos < body.length) {
                d[15] |= 0x20;                             // continued in the next datagram
            }
            out.add(d);
            seq++;
            first = false;
        } while (pos < body.length);
        return out;
    }

    // ---------------------------------------------------------------- E0 F0 xx: paths

    /** E0 F0 02 path status info: the answer to a path frame (readDeviceInfo). */
    static byte[] pathStatus(String path, String status, String info) {
        Bytes b = new Bytes().raw(0xE0, 0xF0, 0x02).text16(path).text16(status);
        return b.text16(info == null ? "" : info).toArray();
    }

    /** E0 F0 10 path status id: subscription accepted (readSetSubscribeResponse). */
    static byte[] subscribed(String path, String status, String subscriptionId) {
        return new Bytes().raw(0xE0, 0xF0, 0x10).text16(path).text16(status).text16(subscriptionId).toArray();
    }

    /** E0 F0 11 path status: subscription removed (readClearSubscribeResponse reads the path). */
    static byte[] unsubscribed(String path) {
        return new Bytes().raw(0xE0, 0xF0, 0x11).text16(path).text16("200 OK").toArray();
    }

    /** E0 F0 12 path "id,value": an event to a subscriber (readEventSubscribeResponse). */
    static byte[] event(String path, String subscriptionId, String value) {
        return new Bytes().raw(0xE0, 0xF0, 0x12).text16(path).text16(subscriptionId + "," + value).toArray();
    }

    // ---------------------------------------------------------------- E0 B2: registers

    /** E0 B2 02, value type 0: length at body[19..20], UTF-8 value from body[21]. */
    static byte[] registerText(int address, String value) {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        Bytes b = new Bytes().raw(0xE0, 0xB2, 0x02, 0, 0, 0, 0).u16(address);
        b.zeros(5).raw(0x00).zeros(4).u16(v.length).raw(v);
        return b.toArray();
    }

    /** E0 B2 02, value type 1: length at body[23..24], UTF-8 value from body[25]. */
    static byte[] registerValue(int address, String value) {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        Bytes b = new Bytes().raw(0xE0, 0xB2, 0x02, 0, 0, 0, 0).u16(address);
        b.zeros(5).raw(0x01).zeros(8).u16(v.length).raw(v);
        return b.toArray();
    }

    /** E0 B2 03: IP settings accepted. */
    static byte[] ipSet() {
        return new Bytes().raw(0xE0, 0xB2, 0x03, 0, 0, 0).toArray();
    }

    // ---------------------------------------------------------------- E0 63 02: Wi-Fi

    /** E0 63 02 ... then d: d[4..5] = E0 D8, d[6] = 0, d[7..8] = sub-command, then rest. */
    static byte[] wifiInfo(int subCommand, byte[] rest) {
        return new Bytes().raw(0xE0, 0x63, 0x02, 0, 0, 0).zeros(4).raw(0xE0, 0xD8, 0x00)
                .u16(subCommand).raw(rest).toArray();
    }

    /** Text lists start at d[12]: three filler bytes after the sub-command. */
    static byte[] wifiList(int subCommand, byte[] listBytes) {
        return wifiInfo(subCommand, new Bytes().zeros(3).raw(listBytes).toArray());
    }

    static byte[] wpsPin(String pin) {
        return wifiInfo(WIFI_WPS_PIN, new Bytes().text16(pin).toArray());
    }

    /** One "Cell" per network, in the wording readSsidWithAES looks for. */
    static String cellText(int index, String ssid, int security, Integer signalDbm, String key) {
        StringBuilder b = new StringBuilder();
        b.append(String.format("Cell %02d ESSID:\"%s\" ", index, ssid));
        if (security == 0) {
            b.append("Encryption key:off ");
        } else {
            b.append("Encryption key:on ");
            if (key != null) {
                b.append("WLANkey:").append(key).append("   ");
            }
            if (security == 4) {
                b.append("IE: IEEE 802.11i/WPA2 Version 1 ");
            } else if (security == 2) {
                b.append("Extra:wpa_ie=DD ");
            }
        }
        if (signalDbm != null) {
            b.append("Signal level:").append(256 + signalDbm).append(" dBm ");
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- E0 2E 02: reservation

    /** E0 2E 02 07 00 n1 holder n2 requester (analyzeDeviceReserve). */
    static byte[] reservation(String holder, String requester) {
        return new Bytes().raw(0xE0, 0x2E, 0x02, 0x07, 0x00).text8(holder).text8(requester).toArray();
    }

    // ---------------------------------------------------------------- E0 21: ink, E0 73 03: alerts

    /** E0 21 + 4 bytes + RDC blob with the cartridges where analyzeInkLevel reads them. */
    static byte[] inkLevel(boolean blackPresent, int black, boolean colorPresent, int color) {
        List<byte[]> slots = new ArrayList<>();
        if (blackPresent) {
            slots.add(Rdc.container(1, Rdc.container(1, Rdc.integer(1, 0x51), Rdc.integer(0x10, black))));
            if (colorPresent) {
                slots.add(Rdc.container(2, Rdc.container(1, Rdc.integer(0x10, color))));
            }
        } else if (colorPresent) {
            slots.add(Rdc.container(1, Rdc.container(1, Rdc.integer(1, 0x50), Rdc.integer(0x10, color))));
        }
        List<byte[]> level2 = new ArrayList<>();
        if (!slots.isEmpty()) {
            level2.add(Rdc.container(8, slots.toArray(new byte[0][])));
        }
        level2.add(Rdc.container(0x0C, Rdc.container(1, Rdc.container(1, Rdc.integer(4, 1)))));
        byte[] root = Rdc.container(1, Rdc.container(2, level2.toArray(new byte[0][])));
        return new Bytes().raw(0xE0, 0x21, 0, 0, 0, 0).raw(Rdc.blob(root)).toArray();
    }

    /**
     * E0 73 03 + 9 bytes + alert block: record count, then per record 2 bytes, type (bit 0 = ink
     * supply), 5 bytes, length, RDC blob. No alerts: a zero count, which the app reports as clear.
     */
    static byte[] alerts(List<PrinterStandIn.Alert> alerts, int recordType) {
        Bytes b = new Bytes().raw(0xE0, 0x73, 0x03).zeros(9);
        if (alerts.isEmpty()) {
            return b.raw(0).toArray();
        }
        byte[][] items = new byte[alerts.size()][];
        for (int i = 0; i < alerts.size(); i++) {
            PrinterStandIn.Alert a = alerts.get(i);
            items[i] = Rdc.container(i + 1, Rdc.container(1,
                    Rdc.integer(1, a.location),
                    Rdc.container(2, Rdc.integer(1, a.fix), Rdc.string(3, a.message == null ? "" : a.message)),
                    Rdc.integer(3, a.code)));
        }
        byte[] blob = Rdc.blob(Rdc.container(1, Rdc.container(2, items), Rdc.integer(3, alerts.size())));
        return b.raw(1).zeros(2).raw(recordType).zeros(5).u16(blob.length).raw(blob).toArray();
    }

    /** RDC container with the widths id 1, type 1, count 1, length-follow 2, data length 2. */
    static final class Rdc {
        static final String HEADER = "P{ID=1,DT=1}C{NE=1,LD=2}D{NE=2}   ";

        static byte[] blob(byte[] root) {
            return new Bytes().raw(0x00, 0x01).raw(HEADER.getBytes(StandardCharsets.US_ASCII)).raw(root).toArray();
        }

        static byte[] container(int id, byte[]... children) {
            Bytes b = new Bytes().raw(id, 0, children.length).u16(0);
            for (byte[] c : children) {
                b.raw(c);
            }
            return b.toArray();
        }

        static byte[] integer(int id, int value) {
            return new Bytes().raw(id, 1).u16(4).u32(value).toArray();
        }

        static byte[] string(int id, String value) {
            byte[] v = value.getBytes(StandardCharsets.UTF_8);
            return new Bytes().raw(id, 2).u16(v.length).raw(v).toArray();
        }
    }

    /** Small big-endian byte writer. */
    static final class Bytes {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes raw(int... values) {
            for (int v : values) {
                out.write(v);
            }
            return this;
        }

        Bytes raw(byte[] values) {
            out.write(values, 0, values.length);
            return this;
        }

        Bytes zeros(int n) {
            for (int i = 0; i < n; i++) {
                out.write(0);
            }
            return this;
        }

        Bytes u16(int v) {
            return raw((v >> 8) & 0xFF, v & 0xFF);
        }

        Bytes u32(int v) {
            return raw((v >> 24) & 0xFF, (v >> 16) & 0xFF, (v >> 8) & 0xFF, v & 0xFF);
        }

        Bytes text16(String s) {
            byte[] v = s.getBytes(StandardCharsets.UTF_8);
            return u16(v.length).raw(v);
        }

        Bytes text8(String s) {
            byte[] v = s.getBytes(StandardCharsets.UTF_8);
            return raw(v.length).raw(v);
        }

        byte[] toArray() {
            return out.toByteArray();
        }
    }
}
