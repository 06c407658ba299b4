/*
 * Replacement for Matisse's SelectionCreator (com.zhihu.matisse): keeps the picker settings the
 * app gives and, on forResult, starts the system's image picker (ACTION_GET_CONTENT for the chosen
 * image types, several at once when more than one may be chosen) for the request code given.
 * Settings that only shape Matisse's own screens (theme, grid, thumbnails, counting, capture) are
 * kept but have nothing to act on in the system picker.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {

	private final Activity activity;
	private final Set<MimeType> mimeTypes;
	private boolean countable;
	private boolean capture;
	private int maxSelectable = 1;
	private int gridExpectedSize;
	private int orientation;
	private float thumbnailScale;
	private int themeId;
	private ImageEngine imageEngine;
	private CaptureStrategy captureStrategy;

	SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
		this.activity = activity;
		this.mimeTypes = mimeTypes;
	}

	public SelectionCreator countable(boolean countable) {
		this.countable = countable;
		return this;
	}

	public SelectionCreator capture(boolean enable) {
		this.capture = enable;
		return this;
	}

	public SelectionCreator maxSelectable(int maxSelectable) {
		this.maxSelectable = maxSelectable;
		return this;
	}

	public SelectionCreator gridExpectedSize(int size) {
		this.gridExpectedSize = size;
		return this;
	}

	public SelectionCreator restrictOrientation(int orientation) {
		this.orientation = orientation;
		return this;
	}

	public SelectionCreator thumbnailScale(float scale) {
		this.thumbnailScale = scale;
		return this;
	}

	public SelectionCreator theme(int themeId) {
		this.themeId = themeId;
		return this;
	}

	public SelectionCreator imageEngine(ImageEngine imageEngine) {
		this.imageEngine = imageEngine;
		return this;
	}

	public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
		this.captureStrategy = captureStrategy;
		return this;
	}

	/**
	 * Opens the system's ACTION_GET_CONTENT picker rather than Matisse's own gallery, so
	 * maxSelectable only turns multiple selection on above 1 and is not enforced as a cap; with a
	 * null activity nothing is started.
	 */
	public void forResult(int requestCode) {
		if (activity == null) {
			return;
		}
		String[] types = new String[mimeTypes.size()];
		int i = 0;
		for (MimeType type : mimeTypes) {
			types[i++] = type.mimeType();
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(types.length == 1 ? types[0] : "image/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
		activity.startActivityForResult(intent, requestCode);
	}
}
