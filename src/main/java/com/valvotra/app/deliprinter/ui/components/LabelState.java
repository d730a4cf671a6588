/*
 * Mutable holder for a label's display state: text, an enabled flag, a count and a ratio. The
 * setters store values unchecked. Until they are set, the fields read as null, false, 0 and 0.
 */
package com.valvotra.app.deliprinter.ui.components;

public class LabelState {
	private String text;
	private boolean enabled;
	private int count;
	private float ratio;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	
	public float getRatio() {
		return this.ratio;
	}
}
