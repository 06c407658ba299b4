/*
 * An immutable value holding a requested ad template's type and pixel size, set once in the
 * constructor.
 */
package com.fenvezo.polyunion.config;

/**
 * A template the host asks for: its type (AdConfig.NATIVEAD_IMG_TYPE_* for native ads,
 * AdConfig.SOUGOU_SPLASH_* for splash) and its size in px.
 */
public class AdTemplate {
    private final int type;
    private final int width;
    private final int height;

    public AdTemplate(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    /** The type read as the native image layout (1 big, 2 small, 3 three images). */
    public int getShowType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
