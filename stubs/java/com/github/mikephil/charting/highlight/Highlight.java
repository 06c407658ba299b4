/*
 * Replacement for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): a selected
 * value. The replacement charts select nothing by touch, so none is made; the type exists because
 * the app's marker and listener take it.
 */
package com.github.mikephil.charting.highlight;

/**
 * Has no fields or accessors, unlike MPAndroidChart's Highlight.
 */
public class Highlight {
}
