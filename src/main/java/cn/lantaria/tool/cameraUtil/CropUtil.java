/*
 * The path is fixed, so each crop overwrites the last one; CropImageActivity creates the folder
 * before writing.
 */
package cn.lantaria.tool.cameraUtil;

import android.os.Environment;

import java.io.File;

/**
 * Where CropImageActivity writes the cropped picture.
 */
public class CropUtil {

	/** <external storage>/lantaria/crop.jpg */
	public static String getRealFilePath() {
		return new File(new File(Environment.getExternalStorageDirectory(), "lantaria"), "crop.jpg").getAbsolutePath();
	}
}
