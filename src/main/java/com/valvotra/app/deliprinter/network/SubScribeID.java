/*
 * Pairs a subscription type code with an id string, and converts between type codes and the device
 * URL paths they subscribe to.
 */
package com.valvotra.app.deliprinter.network;

public class SubScribeID {
    // [Subscribe ID List]
    public static final int SUBSCRIBE_URL_ID_CLEANING          = 0x00000004;
    /**
     * The codes are not contiguous (4, 8, 9, 10), so they cannot serve as array indexes.
     */
    public static final int SUBSCRIBE_URL_ID_INITIALSETUP      = 0x00000008;
    public static final int SUBSCRIBE_URL_ID_MANUALALIGNMENT   = 0x00000009;
    public static final int SUBSCRIBE_URL_ID_PRINT             = 0x0000000A;

    // [Subscribe URL]
    private static final String SUBSCRIBE_URL_STR_CLEANING          = "/device/setting/cleaning";
    private static final String SUBSCRIBE_URL_STR_INITIALSETUP      = "/device/setting/initsetup";
    private static final String SUBSCRIBE_URL_STR_MANUALALIGNMENT   = "/device/setting/manualalignment";
    private static final String SUBSCRIBE_URL_STR_PRINT             = "/print/control";

    public int type;
    public String id;

    public SubScribeID() {}

    public SubScribeID(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public void setType(int type) { this.type = type; }
    public void setID(String id) { this.id = id; }
    public int getType() { return type; }
    public String getID() { return id; }
    
    /**
     * Gives null while type holds no known code, such as the default 0.
     */
    public String getURLString() {
        return idToURL(this.type);
    }
    /**
     * Maps a code to its path, so 0x0A gives "/print/control". An unknown code gives null.
     */
    static public String idToURL(int id) {
        return id == SubScribeID.SUBSCRIBE_URL_ID_CLEANING        ? SUBSCRIBE_URL_STR_CLEANING
             : id == SubScribeID.SUBSCRIBE_URL_ID_INITIALSETUP    ? SUBSCRIBE_URL_STR_INITIALSETUP
             : id == SubScribeID.SUBSCRIBE_URL_ID_MANUALALIGNMENT ? SUBSCRIBE_URL_STR_MANUALALIGNMENT
             : id == SubScribeID.SUBSCRIBE_URL_ID_PRINT           ? SUBSCRIBE_URL_STR_PRINT
             : null;
    }

    /**
     * Needs an exact, case-sensitive match; any other path gives 0, which matches no code. A null
     * url throws NullPointerException.
     */
    static public int urlToId(String url) {
        return url.equals(SUBSCRIBE_URL_STR_CLEANING)        ? SUBSCRIBE_URL_ID_CLEANING
             : url.equals(SUBSCRIBE_URL_STR_INITIALSETUP)    ? SUBSCRIBE_URL_ID_INITIALSETUP
             : url.equals(SUBSCRIBE_URL_STR_MANUALALIGNMENT) ? SUBSCRIBE_URL_ID_MANUALALIGNMENT
             : url.equals(SUBSCRIBE_URL_STR_PRINT)           ? SUBSCRIBE_URL_ID_PRINT
             : 0;
    }
}
