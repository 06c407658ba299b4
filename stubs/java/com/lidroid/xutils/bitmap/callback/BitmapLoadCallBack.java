/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the callback of BitmapUtils.display, called on
 * the main thread when xUtils 3's image loader (org.xutils x.image()) has the image or failed.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Only two callbacks; xUtils 2's also had onPreLoad, onLoadStarted and onLoading.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
