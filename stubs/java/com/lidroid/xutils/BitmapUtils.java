/*
 * Replacement for xUtils 2 (com.lidroid.xutils): BitmapUtils hands each image (a URL or a local
 * file path) on to xUtils 3's image loader (org.xutils x.image()), with its memory and disk
 * caches, and reports the bitmap or the failure to the caller's callback on the main thread.
 */
package com.lidroid.xutils;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BitmapUtils {

	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		// x.Ext.init keeps the first Application it gets; this covers an app whose Application did not call it.
		x.Ext.init((Application) context.getApplicationContext());
	}

	public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
		defaultDisplayConfig.setAutoRotation(autoRotation);
		return this;
	}

	public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
		defaultDisplayConfig.setShowOriginal(showOriginal);
		return this;
	}

	/** Empties the memory and disk caches of the image loader. */
	public void clearCache() {
		x.image().clearMemCache();
		x.image().clearCacheFiles();
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		ImageOptions.Builder builder = new ImageOptions.Builder()
				.setAutoRotate(defaultDisplayConfig.isAutoRotation())
				// xUtils 2 decoded a GIF as a still bitmap
				.setIgnoreGif(true);
		if (defaultDisplayConfig.isShowOriginal()) {
			// negative sizes: no scaling down to a view's size
			builder.setSize(-1, -1);
		}
		final BitmapDisplayConfig config = defaultDisplayConfig;
		final boolean[] loading = { true };
		x.image().loadDrawable(uri, builder.build(), new Callback.CacheCallback<Drawable>() {
			private BitmapLoadFrom from = BitmapLoadFrom.URI;

			@Override
			public boolean onCache(Drawable result) {
				// a memory hit is answered before loadDrawable returns; a disk hit later
				from = loading[0] ? BitmapLoadFrom.MEMORY_CACHE : BitmapLoadFrom.DISK_CACHE;
				return true;
			}

			@Override
			public void onSuccess(Drawable result) {
				// with GIFs decoded as stills, xUtils 3 always answers with a BitmapDrawable
				callBack.onLoadCompleted(container, uri, ((BitmapDrawable) result).getBitmap(), config, from);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (isOnCallback) {
					// The caller's own onLoadCompleted threw: let it reach the main looper.
					if (ex instanceof RuntimeException) {
						throw (RuntimeException) ex;
					}
					if (ex instanceof Error) {
						throw (Error) ex;
					}
					throw new RuntimeException(ex);
				}
				// The drawable is always null here; xUtils 2 passed the config's load-failed
				// drawable.
				callBack.onLoadFailed(container, uri, null);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
		loading[0] = false;
	}
}
