/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the display settings BitmapUtils turns into
 * xUtils 3 org.xutils.image.ImageOptions (EXIF auto rotation; original size instead of scaling
 * down to the screen).
 */
package com.lidroid.xutils.bitmap;

/**
 * Only two flags; xUtils 2's config also held drawables, sizes and an animation.
 */
public class BitmapDisplayConfig {

	private boolean autoRotation;
	private boolean showOriginal;

	public boolean isAutoRotation() {
		return autoRotation;
	}

	public void setAutoRotation(boolean autoRotation) {
		this.autoRotation = autoRotation;
	}

	public boolean isShowOriginal() {
		return showOriginal;
	}

	public void setShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}
}
