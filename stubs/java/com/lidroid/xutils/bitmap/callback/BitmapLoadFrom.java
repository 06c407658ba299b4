/*
 * Replacement for xUtils 2 (com.lidroid.xutils): where BitmapUtils found an image it loaded
 * through xUtils 3's image loader (org.xutils x.image()).
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
