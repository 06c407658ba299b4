package cn.lantaria.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoUtil {


    /**
     * Photo target of the latest openCamera call; it is left unchanged when no external storage is
     * mounted, so it may then hold an earlier file or null.
     */
    public static File tempFile;
    /**
     * Same role as tempFile but for openshibieCamera, kept separate so the two flows never
     * overwrite each other's target.
     */
    public static File tempFile2;
    /**
     * 录制视屏
     */
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;

    /**
     * 开启相机
     *
     * @param activity 当前Activity
     * @param i        回调标志
     */
    public static void openCamera(Activity activity, int i) {
        int version = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss");

            // Names have one-second resolution, so two captures started within the same second get
            // the same file name.
            String filename = timeStampFormat.format(new Date());
            tempFile = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
            if (version < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                Uri uri = activity.getApplication().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        // Without mounted storage no EXTRA_OUTPUT is set, and the camera app alone decides where,
        // or whether, to save the image.
        activity.startActivityForResult(intent, i);
    }

    public static void openshibieCamera(Activity activity, int i) {
        int version = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss");
            String filename = timeStampFormat.format(new Date());
            tempFile2 = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
            if (version < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile2));
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile2.getAbsolutePath());
                Uri uri = activity.getApplication().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        activity.startActivityForResult(intent, i);
    }

    public static void startToVideo(Activity context) {
        int version = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);//视屏录制
        //保存视频地址变量
        Uri videoUri = null;
        File vedioPath = null;
        try {
            vedioPath = createMediaFile();
            if (vedioPath != null) {
                videoUri = Uri.fromFile(vedioPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If createMediaFile gave null, lower API levels pass a null EXTRA_OUTPUT and level 24 and
        // above add none, which leaves the save location to the recorder; quality 1 asks for high
        // quality.
        if (version < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);    //录制质量
        } else if (vedioPath != null) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Video.Media.DATA, vedioPath.getAbsolutePath());
            Uri uri = context.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // Always uses request code 2, the value of CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE, whatever
        // code the caller expects.
        context.startActivityForResult(intent, 2);
    }

    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Only builds a path under the public Movies/CameraVideos folder, named VID_ plus a
     * yyyyMMdd_HHmmss stamp plus .mp4. It creates the folder when it is missing but never the
     * file, and returns null when storage is absent or mkdirs fails.
     */
    public static File createMediaFile() throws IOException {
        boolean hasSDcard = hasSdcard();

        if (hasSDcard) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES), "CameraVideos");

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String prefix = "VID_";
            File mediaFile = new File(mediaStorageDir + File.separator + prefix + timeStamp + ".mp4");

            return mediaFile;
        } else {
            return null;
        }
    }
}
