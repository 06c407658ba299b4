/*
 * Replacement for the Matisse image picker (com.zhihu.matisse), which no registry here serves.
 * Instead of its own gallery screens it hands off to the system's image picker: from(activity)
 * .choose(...)...forResult(code) starts an ACTION_GET_CONTENT intent for images for that request
 * code, and the chosen images come back in the activity's onActivityResult.
 */
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {

	private final Activity activity;

	private Matisse(Activity activity) {
		this.activity = activity;
	}

	public static Matisse from(Activity activity) {
		return new Matisse(activity);
	}

	public SelectionCreator choose(Set<MimeType> mimeTypes) {
		return new SelectionCreator(activity, mimeTypes);
	}
}
