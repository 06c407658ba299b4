/*
 * Static helpers around a fixed camera output path. getCameraIntent makes sure the folder exists
 * and passes the file's Uri as the capture target, so the caller can read the photo from
 * getRealFilePath(). The Uri returned from getAlbumIntent is turned back into a path with
 * urifilePath.
 */
package cn.lantaria.tool.cameraUtil;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.lantaria.application.GlobalApplication;

import java.io.File;

/**
 * Intents for taking a photo or picking one from the gallery, and the file the camera writes.
 */
public class CameraUtil {

	/** Authority of the FileProvider declared in the manifest. */
	private static final String AUTHORITY = "cn.calrivex.monitor.fileprovider";

	/** The file the camera intent asks the camera app to write: <external storage>/lantaria/camera.jpg. */
	public static String getRealFilePath() {
		// The path is the same on every call, so each photo overwrites the previous one.
		return new File(new File(Environment.getExternalStorageDirectory(), "lantaria"), "camera.jpg").getAbsolutePath();
	}

	/** Picks one image from the gallery; the result's data is the image's content Uri. */
	public static Intent getAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// setDataAndType sets both at once, since setType alone would clear the data Uri set by
		// the constructor.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * Takes a photo into getRealFilePath(). The file is handed to the camera app through the
	 * app's FileProvider (a file:// Uri may not leave the app on Android 7 and later).
	 */
	public static Intent getCameraIntent() {
		File file = new File(getRealFilePath());
		// The folder must exist before the camera app writes into it; mkdirs just returns false
		// when it already exists.
		file.getParentFile().mkdirs();
		Context context = GlobalApplication.getInstance1();
		Uri uri = context != null ? FileProvider.getUriForFile(context, AUTHORITY, file) : Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The grant flags let the camera app write through the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/** The file path behind a picked image's Uri (file:// or a media content Uri), or null. */
	public static String urifilePath(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Other Uris are queried for the DATA column; the path comes from the first row, or null
		// when there is none.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// Closed in finally so the cursor is released even when reading fails.
			cursor.close();
		}
	}
}
