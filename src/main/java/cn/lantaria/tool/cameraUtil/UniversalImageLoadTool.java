/*
 * Builds fresh ImageOptions on every call and passes them, with the view and uri, to xUtils' image
 * binder, which loads in the background and swaps out the placeholder when the picture arrives.
 */
package cn.lantaria.tool.cameraUtil;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Shows a picture (file://, http:// or https:// uri) in an ImageView through xUtils 3's image
 * loader, with placeholder shown while loading and on failure. The memory cache is off so that a
 * file rewritten under the same name (the crop result) shows its new content.
 */
public class UniversalImageLoadTool {

	public static void disPlay(String uri, ImageView imageView, int placeholder) {
		ImageOptions options = new ImageOptions.Builder()
				.setLoadingDrawableId(placeholder)
				.setFailureDrawableId(placeholder)
				.setUseMemCache(false)
				.build();
		// One placeholder id serves both loading and failure, so a failed load looks the same as
		// one still running.
		x.image().bind(imageView, uri, options);
	}
}
