/*
 * Replacement for MPAndroidChart's Legend (com.github.mikephil.charting.components): the series
 * labels and where they go.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendForm {
		LINE
	}

	public enum LegendVerticalAlignment {
		BOTTOM
	}

	public enum LegendHorizontalAlignment {
		LEFT
	}

	public enum LegendOrientation {
		HORIZONTAL
	}

	/**
	 * Form, alignments, orientation and inside settings are kept but never read; MPAndroidChart's
	 * default form is SQUARE.
	 */
	private LegendForm form = LegendForm.LINE;
	private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
	private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
	private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
	private boolean drawInside;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setVerticalAlignment(LegendVerticalAlignment alignment) {
		this.verticalAlignment = alignment;
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
		this.horizontalAlignment = alignment;
	}

	public void setOrientation(LegendOrientation orientation) {
		this.orientation = orientation;
	}

	public void setDrawInside(boolean drawInside) {
		this.drawInside = drawInside;
	}
}
