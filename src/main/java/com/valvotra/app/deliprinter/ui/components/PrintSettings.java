/*
 * Value holder for one print job's options: copies, paper size, custom width and height, paper
 * type, quality, color, craft and reverse. Constructors fill any omitted values with defaults:
 * custom width and height become 0 and reverse becomes false. The no-argument form also sets one
 * copy, color 1 and zero for the rest. All fields are primitives, so the copy constructor yields a
 * fully independent snapshot that PrintTask can hold.
 */
package com.valvotra.app.deliprinter.ui.components;

/**
 * Data structure of print settings.
 */
public class PrintSettings {
	/**
	 * Fields are package-private, so classes in this package can read or write them without going
	 * through the accessors.
	 */
	int copies; // number of copies
	int paperSize;  // preset paper size
	float customWidth;  // custom paper width
	float customHeight;  // custom paper height
	int paperType;  // paper type
	int quality;  // print quality
	int color;  // print color
	int craft;
	boolean reverse;

	/**
	 * Quality codes run from 0 to 3. The default quality of 0 is QUALITY_DRAFT.
	 */
	public static final int QUALITY_DRAFT = 0;
	public static final int QUALITY_STANDARD = 1;
	public static final int QUALITY_HIGH = 2;
	public static final int QUALITY_BEST = 3;
	/**
	 * Matches the color value of 1 that the no-argument constructor sets.
	 */
	public static final int COLOR_MODE_COLOR = 1;

	public PrintSettings() {
		copies = 1;
		paperSize = 0;
		customWidth = 0f;
		customHeight = 0f;
		paperType = 0;
		quality = 0;
		color = 1;
		craft = 0;
		reverse = false;
	}

	/**
	 * Preset-size form: custom width and height are zeroed and reverse is false.
	 */
	public PrintSettings(int copies, int paperSize, int paperType, int quality, int color,int craft) {
		this.copies = copies;
		this.paperSize = paperSize;
		this.customWidth = 0f;
		this.customHeight = 0f;
		this.paperType = paperType;
		this. quality =  quality;
		this.color = color;
		this.craft = craft;
		this.reverse = false;
	}

	/**
	 * Same as the preset form but with custom width and height. Reverse is still false.
	 */
	public PrintSettings(int copies, int paperSize, float width, float height, int paperType, int quality, int color,int craft) {
		this.copies = copies;
		this.paperSize = paperSize;
		this.customWidth = width;
		this.customHeight = height;
		this.paperType = paperType;
		this.quality = quality;
		this.color = color;
		this.craft = craft;
		this.reverse = false;
	}

	/**
	 * Full form. Apart from the copy constructor, it is the only constructor that takes reverse
	 * from the caller.
	 */
	public PrintSettings(int copies, int paperSize, float width, float height,int paperType, int quality, int color,int craft, boolean reverse) {
		this.copies = copies;
		this.paperSize = paperSize;
		this.customWidth = width;
		this.customHeight = height;
		this.paperType = paperType;
		this.quality = quality;
		this.color = color;
		this.craft = craft;
		this.reverse = reverse;
	}

	/**
	 * Reads each value through its getter. A null argument throws NullPointerException.
	 */
	public PrintSettings(PrintSettings settings) {
		this.copies = settings.getCopies();
		this.paperSize = settings.getPaperSize();
		this.customWidth = settings.getCustomWidth();
		this.customHeight = settings.getCustomHeight();
		this.paperType = settings.getPaperType();
		this.quality = settings.getQuality();
		this.color = settings.getColor();
		this.craft = settings.getCraft();
		this.reverse = settings.isReverse();
	}

	public int getCopies() {
		return this.copies;
	}

	/**
	 * Setters store values unchecked. For example, setCopies(0) or a quality of 7 is kept exactly
	 * as given.
	 */
	public void setCopies(int copies) {
		this.copies = copies;
	}

	public int getPaperSize() {
		return this.paperSize;
	}

	public void setPaperSize(int size) {
		this.paperSize = size;
	}

	public void setCustomWidth(float width) {
		this.customWidth = width;
	}

	public float getCustomWidth() {
		return this.customWidth;
	}

	public void setCustomHeight(float height) {
		this.customHeight = height;
	}

	public float getCustomHeight() {
		return this.customHeight;
	}

	public int getPaperType() {
		return this.paperType;
	}

	public void setPaperType(int type) {
		this.paperType = type;
	}

	public int getQuality() {
		return this.quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getColor() {
		return this.color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getCraft(){
		return this.craft;
	}

	public void setCraft(int craft){
		this.craft = craft;
	}

	public boolean isReverse() {
		return this.reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

}
