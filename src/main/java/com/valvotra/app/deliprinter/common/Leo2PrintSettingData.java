package com.valvotra.app.deliprinter.common;

import java.io.Serializable;

/**
 * Serializable bag of print options. Every int field is a code or count whose meaning is set by
 * its users, and none is range-checked here. The no-argument constructor leaves all fields at 0 or
 * false, copies included.
 */
public class Leo2PrintSettingData implements Serializable
{
    /**
     * Fixed so that serialized settings stay readable across builds. A change to the field set can
     * still break reading older data.
     */
    private static final long serialVersionUID = 2699414075659207872L;

    private int colorMode;
    private int paperSize;
    private int paperType;
    private boolean collate;
    private boolean borderless;
    private int copies;
    private int scale;
    private boolean autoRotate;
    private int brightness;
    private int contrast;
    private int density;
    private boolean grayscale;
    private boolean doubleSided;
    private boolean fitToPage;
    private int margin;
    private boolean centered;
    private int resolution;
    private boolean draft;
    private int paperSource;
    private int mediaType;
    private int pageRange;
    private boolean sorted;
    private int printMode;
    private boolean watermark;
    private int pagesPerSheet;

    /**
     * Constractor.
     */
    public Leo2PrintSettingData() {
    }

    /**
     * Constractor with value set
     * @param nColorMode Color mode
     * @param nPaperSize Paper size index
     * @param nScale Scale
     * @param nContrast Contrast
     * @param nDensity Density
     */
    public Leo2PrintSettingData(int nColorMode, int nPaperSize, int nScale, int nContrast, int nDensity)
    {
        // Only five values are taken. copies starts at 1 and every other field starts at 0 or
        // false.
        colorMode = nColorMode;
        paperSize = nPaperSize;
        paperType = 0;
        collate = false;
        borderless = false;
        copies = 1;
        scale = nScale;
        autoRotate = false;
        brightness = 0;
        contrast = nContrast;
        density = nDensity;
        grayscale = false;
        doubleSided = false;
        fitToPage = false;
        margin = 0;
        centered = false;
        resolution = 0;
        draft = false;
        paperSource = 0;
        mediaType = 0;
        pageRange = 0;
        sorted = false;
        printMode = 0;
        watermark = false;
        pagesPerSheet = 0;
    }

    /**
     * Constractor with value set
     * @param nColorMode Color mode
     * @param nPaperSize Paper size index
     * @param paperType Paper type
     * @param collate Collate
     * @param borderless Borderless
     * @param copies Number of copies
     * @param nScale Scale
     * @param autoRotate Auto rotate
     * @param brightness Brightness
     * @param nContrast Contrast
     * @param nDensity Density
     * @param grayscale Grayscale
     * @param doubleSided Double-sided printing
     * @param fitToPage Fit to page
     * @param margin Margin
     * @param centered Centered
     * @param resolution Resolution
     * @param draft Draft
     * @param paperSource Paper Source
     * @param mediaType Media type
     * @param pageRange Page range
     * @param sorted Sorted
     * @param nPrintMode Print mode
     * @param watermark Watermark
     * @param nPagesPerSheet Number of pages per sheet
     */
    public Leo2PrintSettingData(int nColorMode, int nPaperSize, int paperType, boolean collate, boolean borderless,
                            int copies, int nScale, boolean autoRotate, int brightness, int nContrast, int nDensity,
                            boolean grayscale, boolean doubleSided, boolean fitToPage, int margin, boolean centered,
                            int resolution, boolean draft, int paperSource, int mediaType, int pageRange, boolean sorted,
                            int nPrintMode, boolean watermark, int nPagesPerSheet)
    {
        // Arguments map one to one onto fields in declared order. Many neighbours share a type,
        // such as runs of int and boolean, so swapped arguments still compile and land in the
        // wrong field.
        super();
        colorMode = nColorMode;
        paperSize = nPaperSize;
        this.paperType = paperType;
        this.collate = collate;
        this.borderless = borderless;
        this.copies = copies;
        scale = nScale;
        this.autoRotate = autoRotate;
        this.brightness = brightness;
        contrast = nContrast;
        density = nDensity;
        this.grayscale = grayscale;
        this.doubleSided = doubleSided;
        this.fitToPage = fitToPage;
        this.margin = margin;
        this.centered = centered;
        this.resolution = resolution;
        this.draft = draft;
        this.paperSource = paperSource;
        this.mediaType = mediaType;
        this.pageRange = pageRange;
        this.sorted = sorted;
        printMode = nPrintMode;
        this.watermark = watermark;
        pagesPerSheet = nPagesPerSheet;
    }

    /**
     * Copy constractor with value set
     * @param lpsd setting data
     */
    public Leo2PrintSettingData(Leo2PrintSettingData lpsd)
    {
        // lpsd must not be null, because copyFrom reads its fields directly.
        copyFrom(lpsd);
    }

    /**
     * Copy data from Leo2PrintSettingData
     * @param lpsd setting data
     */
    public void copyFrom(Leo2PrintSettingData lpsd)
    {
        // Copies each field by hand, so a new field must be added here too or copies silently lose
        // it. All fields are primitives, so the result shares nothing with lpsd.
        colorMode = lpsd.colorMode;
        paperSize = lpsd.paperSize;
        paperType = lpsd.paperType;
        collate = lpsd.collate;
        borderless = lpsd.borderless;
        copies = lpsd.copies;
        scale = lpsd.scale;
        autoRotate = lpsd.autoRotate;
        brightness = lpsd.brightness;
        contrast = lpsd.contrast;
        density = lpsd.density;
        grayscale = lpsd.grayscale;
        doubleSided = lpsd.doubleSided;
        fitToPage = lpsd.fitToPage;
        margin = lpsd.margin;
        centered = lpsd.centered;
        resolution = lpsd.resolution;
        draft = lpsd.draft;
        paperSource = lpsd.paperSource;
        mediaType = lpsd.mediaType;
        pageRange = lpsd.pageRange;
        sorted = lpsd.sorted;
        printMode = lpsd.printMode;
        watermark = lpsd.watermark;
        pagesPerSheet = lpsd.pagesPerSheet;
    }

    /**
     * Get Color mode
     * @return Color mode
     */
    public int getColorMode() {
        return colorMode;
    }

    /**
     * Set Color mode
     * @param nColorMode  Color mode
     */
    public void setColorMode(int nColorMode) {
        colorMode = nColorMode;
    }

    /**
     * Get paper size index.
     * @return Paper size index.
     */
    public int getPaperSize() {
        return paperSize;
    }

    /**
     * Set paper size index.
     * @param nPaperSize Paper size index.
     */
    public void setName(int nPaperSize) {
        // This is the only setter for paperSize; it touches no name.
        paperSize = nPaperSize;
    }

    /**
     * Get Collate
     * @return Collate
     */
    public boolean getCollate() {
        return collate;
    }

    /**
     * Set Collate
     * @param bCollate Collate
     */
    public void setCollate(boolean bCollate) {
        collate = bCollate;
    }

    /**
     * Get Number of copies
     * @return Number of copies
     */
	public int getCopies() {
		return copies;
	}

	/**
	 * Set Number of copies
     * @param nCopies Number of copies
	 */
	public void setCopies(int nCopies) {
		// No range check, so 0 or a negative count is stored as given.
		copies = nCopies;
	}

	/**
	 * Get Scale
     * @return Scale
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * Set Scale
	 * @param nScale Scale
	 */
	public void setScale(int nScale) {
		scale = nScale;
	}

	/**
	 * Get Auto rotate
     * @return Auto rotate
	 */
	public boolean getAutoRotate() {
		return autoRotate;
	}

	/**
	 * Set Auto rotate
     * @param autoRotate Auto rotate
	 */
	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}

	/**
	 * Get Brightness
	 * @return Brightness
	 */
	public int getBrightness() {
		return brightness;
	}

	/**
	 * Set Brightness
	 * @param brightness Brightness
	 */
	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	/**
	 * Get Contrast
	 * @return Contrast
	 */
	public int getContrast() {
		return contrast;
	}

	/**
	 * Set Contrast
	 * @param contrast Contrast
	 */
	public void setContrast(int contrast) {
		this.contrast = contrast;
	}

	/**
	 * Get Density
	 * @return  Density
	 */
	public int getDensity() {
		return density;
	}

	/**
	 * Set Density
	 * @param density Density
	 */
	public void setDensity(int density) {
		this.density = density;
	}

	/**
	 * Get Grayscale
	 * @return  Grayscale
	 */
	public boolean getGrayscale() {
		return grayscale;
	}

	/**
	 * Set Grayscale
	 * @param grayscale Grayscale
	 */
	public void setGrayscale(boolean grayscale) {
		this.grayscale = grayscale;
	}

	/**
	 * Get Double-sided printing
	 * @return  Double-sided printing
	 */
	public boolean getDoubleSided() {
		return doubleSided;
	}

	/**
	 * Set Double-sided printing
	 * @param doubleSided  Double-sided printing
	 */
	public void setDoubleSided(boolean doubleSided) {
		this.doubleSided = doubleSided;
	}

	/**
	 * Get Fit to page
	 * @return  Fit to page
	 */
	public boolean getFitToPage() {
		return fitToPage;
	}

	/**
	 * Set Fit to page
	 * @param fitToPage Fit to page
	 */
	public void setFitToPage(boolean fitToPage) {
		this.fitToPage = fitToPage;
	}

	/**
	 * Get Margin
	 * @return Margin
	 */
	public int getMargin() {
		return margin;
	}

	/**
	 * Set Margin
	 * @param margin Margin
	 */
	public void setMargin(int margin) {
		this.margin = margin;
	}

	/**
	 * Get Centered
	 * @return Centered
	 */
	public boolean getCentered() {
		return centered;
	}

	/**
	 * Set Centered
	 * @param centered Centered
	 */
	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	/**
	 * Get Resolution
	 * @return Resolution
	 */
	public int getResolution() {
		return resolution;
	}

	/**
	 * Set Resolution
	 * @param resolution Resolution
	 */
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	/**
	 * Get Draft
	 * @return Draft
	 */
	public boolean getDraft() {
		return draft;
	}

	/**
	 * Set Draft
	 * @param draft Draft
	 */
	public void setDraft(boolean draft) {
		this.draft = draft;
	}

	/**
	 * Get Paper Source
	 * @return Paper Source
	 */
	public int getPaperSource() {
		return paperSource;
	}

	/**
	 * Set Paper Source
	 * @param paperSource Paper Source
	 */
	public void setPaperSource(int paperSource) {
		this.paperSource = paperSource;
	}

	/**
	 * Get Media type
	 * @return Media type
	 */
	public int getMediaType() {
		return mediaType;
	}

	/**
	 * Set Media type
	 * @param mediaType Media type
	 */
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * Get Page range
	 * @return Page range
	 */
	public int getPageRange() {
		return pageRange;
	}

	/**
	 * Set Page range
	 * @param pageRange Page range
	 */
	public void setPageRange(int pageRange) {
		this.pageRange = pageRange;
	}

	/**
	 * Get Sorted
	 * @return Sorted
	 */
	public boolean getSorted() {
		return sorted;
	}

	/**
	 * Set Sorted
	 * @param sorted Sorted
	 */
	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	/**
	 * Get Print mode
	 * @return Print mode
	 */
	public int getPrintMode() {
		return printMode;
	}

	/**
	 * Set Print mode
	 * @param printMode Print mode
	 */
	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	/**
	 * Get Watermark
	 * @return Watermark
	 */
	public boolean getWatermark() {
		return watermark;
	}

	/**
	 * Set Watermark
	 * @param watermark Watermark
	 */
	public void setWatermark(boolean watermark) {
		this.watermark = watermark;
	}

	/**
	 * Get Number of pages per sheet
	 * @return Number of pages per sheet
	 */
	public int getPagesPerSheet() {
		return pagesPerSheet;
	}

	/**
	 * Set Number of pages per sheet
	 * @param pagesPerSheet Number of pages per sheet
	 */
	public void setPagesPerSheet(int pagesPerSheet) {
		// The five-argument constructor stores 0 here, the same as the no-argument one.
		this.pagesPerSheet = pagesPerSheet;
	}

	/**
	 * Get Borderless
	 * @return Borderless
	 */
	public boolean getBorderless() {
		return borderless;
	}

	/**
	 * Set Borderless
	 * @param borderless Borderless
	 */
	public void setBorderless(boolean borderless) {
		this.borderless = borderless;
	}

	/**
	 * Get Paper Type
	 * @return Paper type
	 */
	public int getPaperType() {
		return paperType;
	}

	/**
	 * Set Paper Type
	 * @param pt Paper type
	 */
	public void setPaperType(int pt) {
		// Writes paperType, which is separate from the paperSize index.
		this.paperType = pt;
	}
}
