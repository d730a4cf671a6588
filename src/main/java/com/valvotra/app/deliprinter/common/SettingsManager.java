/*
 * Stores app settings in the default SharedPreferences, addressed by integer IDs that settingDefs
 * maps to a preference key, a value type and a default. getInstance creates one shared instance on
 * first use. The constructor opens the store once (prefs is static), may wipe it and rewrite all
 * defaults, then adds defaults for any missing keys. The typed getters and setters look up the ID
 * under a shared lock and act only when the defined type matches. Otherwise writes do nothing and
 * reads return a fallback. clear() drops the instance and the store so the next getInstance starts
 * over.
 */
package com.valvotra.app.deliprinter.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class SettingsManager {
    public final static int ID_SETTING_CHECK = 0;
    public final static int ID_SETTING_DATE = 1;
    public final static int ID_NETWORK_EASY_SIMPLE = 15;
    public final static int ID_NETWORK_SSID = 16;
    public final static int ID_NETWORK_PRINTER_NAME = 17;

    public final static int ID_CONNECT_IP = 21;
    public final static int ID_TIMEOUT_TIME = 22;
    public final static int ID_PRINTER_NAME = 23;
    public final static int ID_PRINTER_IP = 24;
    public final static int ID_PRINTER_MODEL = 25;

    public final static int ID_LEO2_PRINT_SET_NUM       = 29;
    public final static int ID_LEO2_SCAN_SET_NUM        = 30;
    public final static int ID_LEO2_DEV_SLEEP_TIME      = 34;
    public final static int ID_LEO2_DIRECT_CONNECT_TIME = 35;
    public final static int ID_LEO2_PROXY_ON_OFF        = 36;
    public final static int ID_LEO2_PROXY_ADDRESS       = 37;
    public final static int ID_LEO2_PROXY_PORT          = 38;
    public final static int ID_LEO2_FRIENDLY_NAME       = 39;
    public final static int ID_LEO2_HOST_NAME           = 40;
    public final static int ID_LEO2_EASY_SETUP_COMPLETE = 47;

    public final static int ID_PRINTER_SERIAL           = 54;
    public final static int ID_EASYSETUP_INTERRUPT      = 55;
    public final static int ID_INITIAL_SETUP_SERIAL     = 56;

    public final static int ID_VOTE_APP_VER_CODE        = 60;
    public final static int ID_VOTE_PRT_JOB_COUNT       = 61;
    public final static int ID_VOTE_REPORTED            = 62;
    public final static int ID_VOTE_NOTIFY_TIME         = 63;

    public final static int ID_DOCPRINT_SETTING_NUM     = 64;

    public final static int ID_PREV_PRINTED_TIME = 65;
    public final static int ID_ALERT_PENALTY_ALT_TIME = 66;
    public final static int ID_CRAFT_PAPER_SIZE = 67;
    public final static int ID_TUTORIAL_INITIALIZE = 68;

    public final static int ID_CRAFT_PAPER_CUSTOM_W = 69;
    public final static int ID_CRAFT_PAPER_CUSTOM_H = 70;
    public final static int ID_CRAFT_PAPER_TYPE = 71;
    public final static int ID_CRAFT_QUALITY = 72;

    public final static int ID_MANUAL_ALIGNMENT_COLOR_BIDI = 73;

    /**
     * The single instance handed out by getInstance; reset to null by clear().
     */
    static SettingsManager instance = null;
    /**
     * Shared by all instances; while it is null, indexOfId finds nothing, so every getter returns
     * its fallback and every setter writes nothing.
     */
    static volatile SharedPreferences prefs = null;
    /**
     * Context from the call that created the instance; clear() leaves it set, so peekInstance
     * relies on instance being null instead.
     */
    static Context contxt = null;
    /**
     * Static, so reads and writes made through any instance are serialized against each other.
     */
    private static final Object lock = new Object();

    /**
     * Describes one setting: numeric ID, preference key, type code and a default per type, of
     * which only the one matching type is used.
     */
    public class SettingDef
    {
        /**
         * Type codes are boolean 0, int 1, string 2, long 3; saveDefaults, fillMissingDefaults and
         * the typed accessors all switch or compare on these values.
         */
        static final int TYPE_BOOLEAN = 0 ;
        static final int TYPE_STRING = 2 ;
        static final int TYPE_INT = 1 ;
        static final int TYPE_LONG = 3 ;
        public int id;
        public String key;
        public int type;
        public boolean defaultBoolean;
        public String defaultString;
        public int defaultInt;
        public long defaultLong;

        public SettingDef(int id, String key, int type, boolean defaultBoolean, int defaultInt, long defaultLong, String defaultString){
            this.id = id;
            this.key = key;
            this.type = type;
            this.defaultBoolean = defaultBoolean;
            this.defaultInt = defaultInt;
            this.defaultLong = defaultLong;
            this.defaultString = defaultString;
        }

        /**
         * Each update method changes only this definition's default, and only when both key and
         * type match; nothing is written to the store, so the new default shows up for absent keys
         * or on the next saveDefaults or fillMissingDefaults.
         */
        public void updateBoolean(String key, boolean initValue)
        {
            if (this.key.equals(key) && this.type == TYPE_BOOLEAN)
            {
                this.defaultBoolean = initValue;
            }
        }

        public void updateInt(String key, int initValue)
        {
            if (this.key.equals(key) && this.type == TYPE_INT)
            {
                this.defaultInt = initValue;
            }
        }

        public void updateLong(String key, long initValue)
        {
            if (this.key.equals(key) && this.type == TYPE_LONG)
            {
                this.defaultLong = initValue;
            }
        }

        public void updateString(String key, String initValue)
        {
            if (this.key.equals(key) && this.type == TYPE_STRING)
            {
                this.defaultString = initValue;
            }
        }
    }

    /**
     * The 37 definitions have unique IDs; an ID not listed here is ignored by every accessor. As
     * an instance field it is filled before the constructor body runs, which the constructor
     * needs. The only non-zero numeric defaults are int 300, -1 and 1 and long 3000 and 5000;
     * every string default is null.
     */
    SettingDef [] settingDefs = {
            new SettingDef(ID_SETTING_CHECK, "KEY_SETTINGCHECK", SettingDef.TYPE_BOOLEAN, true, 0, 0, null),
            new SettingDef(ID_SETTING_DATE, "KEY_SETTINGDATE", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_NETWORK_EASY_SIMPLE, "KEY_NETWORK_EASYSIMPLE", SettingDef.TYPE_BOOLEAN, false, 0, 0, null),
            new SettingDef(ID_NETWORK_SSID, "KEY_NETWORK_SSID", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_NETWORK_PRINTER_NAME, "KEY_NETWORK_PRINTERNAME", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_CONNECT_IP, "KEY_CONNECTIP", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_TIMEOUT_TIME, "KEY_TIMEOUT_TIME", SettingDef.TYPE_INT, false, 300, 0, null),
            new SettingDef(ID_PRINTER_NAME, "KEY_PRINTER_NAME", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_PRINTER_IP, "KEY_PRINTER_IP", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_PRINTER_MODEL, "KEY_PRINTER_MODEL", SettingDef.TYPE_INT, false, -1, 0, null),
            new SettingDef(ID_LEO2_PRINT_SET_NUM, "KEY_LEO2_PRINTSETNUM", SettingDef.TYPE_INT, false, 1, 0, null),
            new SettingDef(ID_LEO2_SCAN_SET_NUM, "KEY_LEO2_SCANSETNUM", SettingDef.TYPE_INT, false, 0, 0, null),
            new SettingDef(ID_LEO2_DEV_SLEEP_TIME, "KEY_LEO2_DEV_SLEETP_TIME", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_LEO2_DIRECT_CONNECT_TIME, "KEY_LEO2_DIRECT_CONNECT_TIME", SettingDef.TYPE_INT, false, 0, 0, null),
            new SettingDef(ID_LEO2_PROXY_ON_OFF, "KEY_LEO2_PROXY_ON_OFF", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_LEO2_PROXY_ADDRESS, "KEY_LEO2_PROXY_ADDRESS", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_LEO2_PROXY_PORT, "KEY_LEO2_PROXY_PORT", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_LEO2_FRIENDLY_NAME, "KEY_LEO2_FRIENDLY_NAME", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_LEO2_HOST_NAME, "KEY_LEO2_HOST_NAME", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_LEO2_EASY_SETUP_COMPLETE, "KEY_LEO2_EASY_SETUP_COMPLETE", SettingDef.TYPE_BOOLEAN, false, 0, 0, null),
            new SettingDef(ID_PRINTER_SERIAL, "KEY_PRINTER_SERIAL", SettingDef.TYPE_STRING, false, 0, 0, null),
            new SettingDef(ID_EASYSETUP_INTERRUPT, "KEY_EASYSETUP_INTERRUPT", SettingDef.TYPE_BOOLEAN, false, 0, 0, null),
            new SettingDef(ID_INITIAL_SETUP_SERIAL, "KEY_INITIALSETUP_SERIAL", SettingDef.TYPE_STRING, false, 0, 0, null),

            new SettingDef(ID_VOTE_APP_VER_CODE, "KEY_VOTE_APP_VER_CODE", SettingDef.TYPE_INT, false, 0, 0, null),
            new SettingDef(ID_VOTE_PRT_JOB_COUNT, "KEY_VOTE_PRT_JOB_COUNT", SettingDef.TYPE_INT, false, 0, 0, null),
            new SettingDef(ID_VOTE_REPORTED, "KEY_VOTE_REPORTED", SettingDef.TYPE_BOOLEAN, false, 0, 0, null),
            new SettingDef(ID_VOTE_NOTIFY_TIME, "KEY_VOTE_NOTIFY_TIME", SettingDef.TYPE_LONG, false, 0, 0, null),
            new SettingDef(ID_DOCPRINT_SETTING_NUM, "KEY_DOCPRINT_SETTING_NUM", SettingDef.TYPE_INT, false, 0, 0, null),
            new SettingDef(ID_PREV_PRINTED_TIME, "KEY_PREV_PRINTED_TIME", SettingDef.TYPE_LONG, false, 0, 0, null),
            new SettingDef(ID_ALERT_PENALTY_ALT_TIME, "KEY_ALERT_PENALTY_ALT_TIME", SettingDef.TYPE_LONG, false, 0, 0, null),
            new SettingDef(ID_CRAFT_PAPER_SIZE, "KEY_CRAFT_PAPER_SIZE", SettingDef.TYPE_INT, false, 0, 0, null ),
            new SettingDef(ID_TUTORIAL_INITIALIZE, "KEY_TUTORIAL_INITIALIZE", SettingDef.TYPE_BOOLEAN, false, 0, 0, null ),
            new SettingDef(ID_CRAFT_PAPER_CUSTOM_W, "KEY_CRAFT_PAPER_CUSTOM_W", SettingDef.TYPE_LONG, false, 0, 3000, null ),
            new SettingDef(ID_CRAFT_PAPER_CUSTOM_H, "KEY_CRAFT_PAPER_CUSTOM_H", SettingDef.TYPE_LONG, false, 0, 5000, null ),
            new SettingDef(ID_CRAFT_PAPER_TYPE, "KEY_CRAFT_PAPER_TYPE", SettingDef.TYPE_INT, false, 0, 0, null ),
            new SettingDef(ID_CRAFT_QUALITY, "KEY_CRAFT_QUALITY", SettingDef.TYPE_INT, false, 0, 0, null ),
            new SettingDef(ID_MANUAL_ALIGNMENT_COLOR_BIDI, "KEY_MANUAL_ALIGNMENT_COLOR_BIDI", SettingDef.TYPE_INT, false, 0, 0, null ),
    };

    public SettingsManager(Context context){
        // Because prefs is static, only the first construction after start or clear() opens the
        // store and runs the check.
        if (prefs == null){
            // Assigned before getBoolean because indexOfId returns -1 while prefs is null, which
            // would make the check read false and wipe the store.
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // The default for this key is true, so a fresh store without the key skips the wipe
            // and is filled by fillMissingDefaults. Only an explicitly stored false clears
            // everything and rewrites all defaults, which sets the flag back to true.
            if (!getBoolean(ID_SETTING_CHECK)) {
                // clear all previous preference
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                // commit writes synchronously, so the clear is finished before saveDefaults opens
                // a new editor.
                editor.commit();

                saveDefaults();

            }
            // Runs on both paths. Even right after saveDefaults it finds the string keys missing,
            // because putting a null string removes the key.
            fillMissingDefaults();
        }
    }

    /**
     * Returns the existing instance without creating one, or null before the first getInstance or
     * after clear().
     */
    public static SettingsManager peekInstance(){
        if (instance != null && contxt != null){
            return getInstance(contxt);
        }

        return null;
    }

    /**
     * Creates the instance lazily; only the context from the creating call is kept, and later
     * calls ignore their argument.
     */
    public static SettingsManager getInstance(Context context){
        if (instance == null) {

            contxt = context;
            instance = new SettingsManager(contxt);
        }

        return instance;
    }

    /**
     * Forces the next getInstance to reopen the preferences and rerun the startup check; contxt
     * stays set.
     */
    public static void clear(){
        instance = null;
        prefs = null;
    }

    /**
     * Overwrites every defined key with its default in a single commit, whatever is stored; does
     * nothing while prefs is null.
     */
    public void saveDefaults(){
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            Log.d("Settings", "Save Default (" + settingDefs.length + ")");
            for (int i = 0; i < this.settingDefs.length; i++) {

                switch (this.settingDefs[i].type){
                    case SettingDef.TYPE_BOOLEAN :
                        editor.putBoolean(this.settingDefs[i].key, this.settingDefs[i].defaultBoolean);
                        break;
                    case SettingDef.TYPE_STRING :
                        // Android treats a null string as removal of the key, so string settings
                        // with a null default end up absent rather than stored.
                        editor.putString(this.settingDefs[i].key, this.settingDefs[i].defaultString);
                        break;
                    case SettingDef.TYPE_INT :
                        editor.putInt(this.settingDefs[i].key, this.settingDefs[i].defaultInt);
                        break;
                    case SettingDef.TYPE_LONG:
                        editor.putLong(this.settingDefs[i].key, this.settingDefs[i].defaultLong);
                        break;
                }
            }
            editor.commit();
        }
    }

    /**
     * Writes defaults only for keys the store lacks, so saved values survive; one commit covers
     * all additions, even when there are none.
     */
    public void fillMissingDefaults(){
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            for (int i = 0; i < this.settingDefs.length; i++) {
                if (!prefs.contains(this.settingDefs[i].key)) {
                    switch (this.settingDefs[i].type){
                        case SettingDef.TYPE_BOOLEAN :
                            editor.putBoolean(this.settingDefs[i].key, this.settingDefs[i].defaultBoolean);
                            break;
                        case SettingDef.TYPE_STRING :
                            editor.putString(this.settingDefs[i].key, this.settingDefs[i].defaultString);
                            break;
                        case SettingDef.TYPE_INT :
                            editor.putInt(this.settingDefs[i].key, this.settingDefs[i].defaultInt);
                            break;
                        case SettingDef.TYPE_LONG:
                            editor.putLong(this.settingDefs[i].key, this.settingDefs[i].defaultLong);
                            break;
                    }
                }
            }
            editor.commit();
        }
    }

    /**
     * Each setter writes and commits at once under the shared lock; an unknown ID, a type mismatch
     * or a null prefs makes it a silent no-op. For example, setInt(ID_VOTE_NOTIFY_TIME, 5) writes
     * nothing, since that ID is defined as long.
     */
    public void setBoolean(int key, boolean data){
        synchronized (lock) {
            int ix = indexOfId(key);

            if (ix != -1) {
                if (settingDefs[ix].type == SettingDef.TYPE_BOOLEAN) {
                    Log.d("Settings", "Save boolean : Key=" + settingDefs[ix].key + " data=" + (data ? "true" : "false"));
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(settingDefs[ix].key, data);
                    editor.commit();
                }
            }
        }
    }

    public void setInt(int key, int data){
        synchronized (lock) {
            int ix = indexOfId(key);

            if (ix != -1) {
                if (settingDefs[ix].type == SettingDef.TYPE_INT) {
                    Log.d("Settings", "Save Int : Key=" + settingDefs[ix].key + " data=" + data);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(settingDefs[ix].key, data);
                    editor.commit();
                }
            }
        }
    }

    public void setLong(int key, long data){
        synchronized (lock) {
            int ix = indexOfId(key);

            if (ix != -1) {
                if (settingDefs[ix].type == SettingDef.TYPE_LONG) {
                    Log.d("Settings", "Save Long : Key=" + settingDefs[ix].key + " data=" + data);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(settingDefs[ix].key, data);
                    editor.commit();
                }
            }
        }
    }

    public void setString(int key, String data){
        synchronized (lock) {
            int ix = indexOfId(key);

            if (ix != -1) {
                if (settingDefs[ix].type == SettingDef.TYPE_STRING) {
                    Log.d("Settings", "Save String : Key=" + settingDefs[ix].key + " data=" + data);
                    SharedPreferences.Editor editor = prefs.edit();
                    // A null data removes the key, so the next getString returns the definition's
                    // default.
                    editor.putString(settingDefs[ix].key, data);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Each getter returns the stored value, or the definition's default when the key is absent. An
     * unknown ID, a type mismatch or a null prefs yields the fallback set first, here false.
     */
    public boolean getBoolean(int key){
        synchronized (lock) {
            boolean n = false;
            int ix = indexOfId(key);

            if (ix != -1) {
                if (settingDefs[ix].type == SettingDef.TYPE_BOOLEAN) {
                    n = prefs.getBoolean(settingDefs[ix].key, settingDefs[ix].defaultBoolean);
                    Log.d("Settings", "Read boolean : key=" + settingDefs[ix].key + " data=" + (n ? "true" : "false"));
                }
            }
            return n;
        }
    }

    public int getInt(int key){
        synchronized (lock) {
            // -1 is also the default for ID_PRINTER_MODEL, so that result cannot tell an unknown
            // or mistyped ID from an unset model.
            int n = -1;
            int ix = indexOfId(key);

            if (ix != -1) {

                if (settingDefs[ix].type == SettingDef.TYPE_INT) {
                    n = prefs.getInt(settingDefs[ix].key, settingDefs[ix].defaultInt);
                    Log.d("Settings", "Read int : key=" + settingDefs[ix].key + " data=" + n);
                }
            }
            return n;
        }
    }

    public long getLong(int key){
        synchronized (lock) {
            // The fallback -1 differs from every long default (0, 3000 or 5000), though a stored
            // -1 would look the same.
            long n = -1;
            int ix = indexOfId(key);

            if (ix != -1) {

                if (settingDefs[ix].type == SettingDef.TYPE_LONG) {
                    n = prefs.getLong(settingDefs[ix].key, settingDefs[ix].defaultLong);
                    Log.d("Settings", "Read long : key=" + settingDefs[ix].key + " data=" + n);
                }
            }
            return n;
        }
    }


    public String getString(int key){
        synchronized (lock) {
            // null is both the fallback and every string default, so a null result does not show
            // whether the ID was found.
            String n = null;
            int ix = indexOfId(key);

            if (ix != -1) {

                if (settingDefs[ix].type == SettingDef.TYPE_STRING) {
                    n = prefs.getString(settingDefs[ix].key, settingDefs[ix].defaultString);
                    Log.d("SettingsData", "Read string : key=" + settingDefs[ix].key + " data=" + n);
                }
            }
            return n;
        }
    }

    /**
     * Linear search returning the first definition whose id matches, or -1. It refuses to search
     * while prefs is null, which keeps the accessors away from an unopened store.
     */
    private int indexOfId(int key){
        int result = -1;

        if (prefs != null) {
            for (int i = 0; i < settingDefs.length; i++) {
                if (settingDefs[i].id == key) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
}
