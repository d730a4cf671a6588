package com.valvotra.app.deliprinter.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ordered list of print settings that allows duplicates. Entries match by identity since equals is
 * not overridden, so remove needs the same object that was added.
 */
public class Leo2PrintSettingDataTable implements Serializable
{
    private static final long serialVersionUID = -333770003720720701L;

    private ArrayList<Leo2PrintSettingData> settings;

    /**
     * Constractor.
     */
    public Leo2PrintSettingDataTable() {
        settings = new ArrayList<Leo2PrintSettingData>();
    }

    /**
     * Add setting data.
     * @param setting Setting data
     */
    public void add(Leo2PrintSettingData setting)
    {
        settings.add(setting);
    }

    /**
     * Remove setting data.
     * @param setting Setting data
     */
    public void remove(Leo2PrintSettingData setting)
    {
        int nIndex = settings.indexOf(setting);
        if (nIndex != -1) {
            // Drops only the first match. The indexOf check skips the call when nothing matches.
            settings.remove(setting);
        }
    }

    /**
     * Remove setting data.
     * @param index Index of list
     */
    public void removeAt(int index)
    {
        // An index at or past the end is ignored instead of throwing.
        if (settings.size() > index) {
            settings.remove(index);
        }
    }

    /**
     * Get Settings
     * @return Settings
     */
    public ArrayList<Leo2PrintSettingData> getSettings() {
        // Returns the live list, not a copy.
        return settings;
    }

    /**
     * Set settings
     * @param printSettings Settings
     */
    public void setSettings(ArrayList<Leo2PrintSettingData> printSettings) {
        settings = printSettings;
    }
}
