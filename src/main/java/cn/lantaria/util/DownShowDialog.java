/*
 * Serves two jobs: a dialog anchored to the bottom with two caller-handled options and a cancel
 * entry, and an image pipeline. getImage downsamples an image file, compressImage recompresses it
 * toward a size limit, and savephoto writes the result under a fixed folder on external storage,
 * returning its path or an empty string. The dialog and its views sit in static fields, so only
 * the latest dialog is held, and every cancel handler closes that latest one.
 */
package cn.lantaria.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("InlinedApi")
public class DownShowDialog {
	private static TextView uploadimg_camera;
	private static TextView uploadimg_localimg;
	private static TextView uploadimg_cancel;
	private static AlertDialog dlg;
	private static final String IMGURL = Environment.getExternalStorageDirectory()+ "/lantaria/suolue/";
	
	/**
	 * Both options share butListener, which must tell them apart by view, while the cancel entry
	 * closes the dialog itself.
	 */
	public static AlertDialog showDialog( Context context, View.OnClickListener butListener,String str0,String str1) {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);
		uploadimg_camera = (TextView) window.findViewById(R.id.client_update);
		uploadimg_camera.setText(str0);
		uploadimg_localimg = (TextView) window.findViewById(R.id.client_del);
		uploadimg_localimg.setText(str1);
		uploadimg_cancel = (TextView) window.findViewById(R.id.client_cancel);
		uploadimg_camera.setOnClickListener(butListener);
		uploadimg_localimg.setOnClickListener(butListener);
		uploadimg_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		return dlg;
	}
	public static String getImage(String srcPath,String name) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first pass decodes only the bounds, filling outHeight for the sample-size
		// calculation.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		float hh = 480f;
		float ww = 800f;
		int be = 1;
		// sample size always follows the image height against the 480 target
		if (ww >= hh) {
			// A height of 1920 gives 4, reading every fourth pixel. Images under 480 tall give 0,
			// which is raised to 1. The decoder may round a sample size that is not a power of two
			// down to one.
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// decodeFile gives null when the file is missing or cannot be decoded.
		if (bitmap == null) {
			return "";
		}
		return savephoto(compressImage(bitmap),name);
	}
	/**
	 * Encodes at quality 100 first. While the output exceeds 200 KB it retries at 70, 60 and so on
	 * down to 10, then makes a last pass at 10 and stops whatever the size. The bytes are decoded
	 * back into a Bitmap, which is null if decoding fails.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 80;
		// Integer division lets up to 200×1024+1023 bytes pass the check.
		while (((baos.toByteArray()).length / 1024) > 200) {
			baos.reset();
			options -= 10;
			if (options < 10) {
				image.compress(Bitmap.CompressFormat.JPEG, 10, baos);
				break;
			}
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(isBm, null, null);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Builds the path as the folder plus names. An existing file with that name is returned
	 * without writing, so names act as cache keys. The bitmap is written as PNG, which is lossless
	 * and ignores the quality argument.
	 */
	public static String savephoto(Bitmap bitMap,String names) { 
		File filedir = new File(IMGURL); 
		if (!filedir.exists()) { 
			filedir.mkdirs(); 
		} 
		String fileName = IMGURL+names; 
		File file = new File(fileName);
		try {
			if (file.exists()) {
				return fileName; 
			}
		} catch (Exception e) {
			return fileName;
		}
		FileOutputStream outStream = null; 
		try {
			try {
				outStream = new FileOutputStream(fileName);
				bitMap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.flush();
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			return fileName;
		}
		try {
			// The empty string is returned only if nothing was written to the path.
			if (!file.exists()) {
				fileName = "";
			} 
			return fileName;
		} catch (Exception e) {
			return fileName;
		}

	}
}
