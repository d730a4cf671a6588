package com.valvotra.app.deliprinter.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ordered list of paper sizes that allows duplicates. Because entries match by identity, remove
 * works only with the same object that was added.
 */
public class Leo2PaperSizeDataTable implements Serializable
{
    private static final long serialVersionUID = -5310517881274510643L;

    /** Paper size list */
    private ArrayList<Leo2PaperSizeData> sizes;

    /**
     * Constractor.
     */
    public Leo2PaperSizeDataTable() {
        sizes = new ArrayList<Leo2PaperSizeData>();
    }

    /**
     * Add paper size data.
     * @param paperSize Paper Size data
     */
    public void add(Leo2PaperSizeData paperSize)
    {
        sizes.add(paperSize);
    }

    /**
     * Remove paper size data.
     * @param paperSize Paper Size data
     */
    public void remove(Leo2PaperSizeData paperSize) {
        int nIndex = sizes.indexOf(paperSize);
        if (nIndex != -1) {
            // Drops only the first match. The indexOf check just skips the call when nothing
            // matches.
            sizes.remove(paperSize);
        }
    }

    /**
     * Remove paper size data.
     * @param index Index of list
     */
    public void removeAt(int index) {
        // An index at or past the end is ignored instead of throwing.
        if (sizes.size() > index) {
            sizes.remove(index);
        }
    }

    /**
     * Get paper size data
     * @return Paper size list
     */
    public ArrayList<Leo2PaperSizeData> getSizes() {
        // Returns the live list, so changes made through it change this table.
        return sizes;
    }

    /**
     * Set paper size data
     * @param paperSizes Paper size list
     */
    public void setSizes(ArrayList<Leo2PaperSizeData> paperSizes)
    {
        sizes = paperSizes;
    }
}
