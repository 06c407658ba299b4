/*
 * Replacement for Matisse's MimeType (com.zhihu.matisse): the image types the picker offers.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
	JPEG("image/jpeg"),
	PNG("image/png"),
	GIF("image/gif"),
	BMP("image/bmp"),
	WEBP("image/webp");

	private final String mimeType;

	MimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	String mimeType() {
		return mimeType;
	}

	public static Set<MimeType> ofImage() {
		return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
	}
}
