package com.valvotra.app.deliprinter.common;

import java.io.Serializable;

/**
 * Plain holder for one paper size. No setter checks its input, so any unit code, negative size or
 * null name is stored as given. The no-argument constructor leaves every field at zero, false or
 * null. equals is not overridden, so lists of these match entries by identity.
 */
public class Leo2PaperSizeData implements Serializable
{
    /**
     * Fixed so that serialized instances stay readable across builds. Adding, removing or retyping
     * fields can still break reading data written earlier.
     */
    private static final long serialVersionUID = -6788322135045804973L;

    /**
     * Codes for the unit field. setUnit and setAll accept any int, not only these two.
     */
    public static final int UNIT_MILLIMETER = 0;
    public static final int UNIT_INCH       = 1;

    /** Paper size name */
    private String name;
    /** Type (custom or not) */
    private boolean custom;
    /** Offset position (x, y) */
    private float offsetX;
    private float offsetY;
	/** Measurement unit */
    private int unit;
    /** Paper size (width, height) */
    private float width;
    private float height;

    /**
     * Constractor.
     */
    public Leo2PaperSizeData() {
    }

    /**
     * Constractor with value set
     * @param sName Paper size name
     * @param bCustom Type (custom or not)
     * @param offset_x Offset X
     * @param offset_y Offset Y
     * @param nUnit Measurement unit
     * @param fWigth Paper size Wigth
     * @param fHeight Paper size Height
     */
    public Leo2PaperSizeData(String sName, boolean bCustom, float offset_x, float offset_y, int nUnit, float fWigth, float fHeight)
    {
        setAll(sName, bCustom, offset_x, offset_y, nUnit, fWigth, fHeight);
    }

    /**
     * Set all paper size data
     * @param sName Paper size name
     * @param bCustom Type (custom or not)
     * @param offset_x Offset X
     * @param offset_y Offset Y
     * @param nUnit Measurement unit
     * @param fWigth Paper size Wigth
     * @param fHeight Paper size Height
     */
    public void setAll(String sName, boolean bCustom, float offset_x, float offset_y, int nUnit, float fWigth, float fHeight)
    {
        // Assigns every field, so no value set earlier survives this call.
        name = sName;
        custom = bCustom;
        offsetX = offset_x;
        offsetY = offset_y;
        unit = nUnit;
        width = fWigth;
        height = fHeight;
    }

    /**
     * Set paper size name
     * @param sName Paper size name
     */
    public void setName(String sName) {
        name = sName;
    }

    /**
     * Get paper size name
     * @return Paper size name
     */
    public String getName() {
        return name;
    }

    /**
     * Set paper size type
     * @param bCustom Paper size type
     */
    public void setCustom(boolean bCustom) {
        custom = bCustom;
    }

    /**
     * Get paper size type
     * @return Paper size type
     */
    public boolean getCustom() {
        return custom;
    }

    /**
     * Set offset position
     * @param offset_x Offset X
     * @param offset_y Offset Y
     */
    public void setOffset(float offset_x, float offset_y)
    {
        offsetX = offset_x;
        offsetY = offset_y;
    }

    /**
     * Get offset position X
     * @return Offset position X
     */
	public float getOffsetX() {
		return offsetX;
	}

    /**
     * Get offset position Y
     * @return Offset position Y
     */
	public float getOffsetY() {
		return offsetY;
	}

    /**
     * Set measurement unit
     * @param nUnit Measurement unit
     */
    public void setUnit(int nUnit) {
        unit = nUnit;
    }

    /**
     * Get measurement unit
     * @return Measurement unit
     */
    public int getUnit() {
        return unit;
    }

    /**
     * Set paper size
     * @param fWigth Paper size Wigth
     * @param fHeight Paper size Height
     */
    public void setSize(float fWigth, float fHeight)
    {
        // Only the dimensions change here; unit is left as it was.
        width = fWigth;
        height = fHeight;
    }

    /**
     * Set paper size Wigth
     * @param fWigth  Paper size Wigth
     */
    public void setWidth(float fWigth) {
        width = fWigth;
    }

    /**
     * Set paper size Height
     * @param fHeight Paper size Height
     */
    public void setHeight(float fHeight) {
        height = fHeight;
    }

    /**
     * Get paper size Wigth
     * @return Paper size Wigth
     */
    public float getWidth() {
        return width;
    }

    /**
     * Get paper size Height
     * @return Paper size Height
     */
    public float getHeight() {
        return height;
    }
}
