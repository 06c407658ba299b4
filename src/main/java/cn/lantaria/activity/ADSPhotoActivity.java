/*
 * Shows one alarm photo whose address comes in the "photo" extra, titled with the "vName" extra,
 * and lets the user save or share it. onCreate wires the buttons, stores the screen size and
 * starts loadImageMethodThree1, whose xUtils callback shows the image and sizes the view from the
 * stored width. The save button runs through onClick to downloadFile, which writes the picture to
 * a random-numbered file. On success it hands that path to udpateMedia so the gallery can list it.
 * The share button calls fenXiang, which sends the title, the "type" extra and the photo address
 * as plain text.
 */
package cn.lantaria.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.util.MD5;
import cn.calrivex.monitor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ADSPhotoActivity extends Activity implements View.OnClickListener {
    private String photo;
    private ImageView iv;
    int width;
    int height;
    private String vName;
    private Button back_vhcinfo;
    private TextView manage_title;
    Context context;
    /**
     * Holds the decoded bitmap once the image load succeeds; it stays null before then or when
     * loading fails.
     */
    Bitmap bm = null;
    ImageView baocun,fenxiang;
    /**
     * Number chosen by downloadFile for the saved file name; the success callback rebuilds the
     * path from this field, so it has to still match the file being downloaded.
     */
    int suijinum;
    String typeString = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitu_adasphoto);
        photo = getIntent().getStringExtra("photo");
        vName = getIntent().getStringExtra("vName");
        typeString = getIntent().getStringExtra("type");
        context=ADSPhotoActivity.this;
        //保存图片
        baocun=(ImageView)findViewById(R.id.baocun);
        baocun.setOnClickListener(this);

        fenxiang=(ImageView)findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fenXiang(ADSPhotoActivity.this);
            }
        });

        //得到当前屏幕的像素比例
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        float density = dm.density;
        //屏幕的宽
        width = dm.widthPixels;
        //屏幕的高
        height = dm.heightPixels;
        System.out.print("宽"+width+"高"+height);

        System.out.print("图片"+photo);
        iv = (ImageView) findViewById(R.id.iv);
        manage_title = (TextView) findViewById(R.id.manage_title);
        manage_title.setText(vName);

        back_vhcinfo = (Button) findViewById(R.id.back_vhcinfo);
        back_vhcinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only exceptions thrown while starting the load are caught here; load failures arrive
        // later at the callback's onError.
        try {
            loadImageMethodThree1(photo,iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the address asynchronously with fade-in and, on success, shows it as the view
     * background rather than its image content. A taller-than-wide image fills the parent both
     * ways; any other spans the width with a height of 57 percent of the screen width, e.g. a
     * 1080-pixel-wide screen gives (int)(1080*0.57) = 615. The view's layout params must be
     * LinearLayout params or the cast fails.
     */
    private void loadImageMethodThree1(String moment, final ImageView iv) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .build();
        x.image().loadDrawable(moment, imageOptions, new Callback.CommonCallback<Drawable>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(Drawable result) {
                // Assumes the loader delivers a BitmapDrawable; its bitmap is kept in bm.
                BitmapDrawable bd = (BitmapDrawable) result;
                bm = bd.getBitmap();
                int w = result.getIntrinsicWidth();
                int h = result.getIntrinsicHeight();
                iv.setBackground(result);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                if (h > w) {
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    iv.setLayoutParams(params);
                }else{
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    double offset=0.57;
                    params.height=(int)(width*offset);
                    iv.setLayoutParams(params);

                }
                System.out.print("图片数据" + result + "宽" + result.getIntrinsicWidth() + "高" + result.getIntrinsicHeight());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                System.out.println("onCancelled");
            }

            @Override
            public void onFinished() {
                System.out.println("onFinished");
            }
        });
    }

    /**
     * Fixes the view to a given width and lets the height follow the content, capped at five times
     * the width. A width below 1 falls back to the screen width, e.g. 0 on a 720-pixel screen
     * gives width 720 and max height 3600. A null context or view returns without change.
     */
    public static void autoSizeImageViewHeight(Context context,
                                               ImageView vImgv, int widthPixels) {
        if (context == null || vImgv == null)
            return;

        if (widthPixels < 1)
            widthPixels = context.getResources().getDisplayMetrics().widthPixels; // 默认屏幕宽度
        ViewGroup.LayoutParams params = vImgv.getLayoutParams();
        params.width = widthPixels;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        vImgv.setLayoutParams(params);
        vImgv.setMaxWidth(widthPixels);
        vImgv.setMaxHeight(widthPixels * 5);
    }

    //下载文件
    private void downloadFile(String photo) {
        // Math.random() is in [0,1), so the factor lies in [1,10) and the result truncates to a
        // six-digit number from 100000 to 999999, e.g. 0.5 gives 550000. That number names the
        // file under exlivetupian on external storage.
        int num= (int) ((Math.random()*9.0+1)*100000);
        suijinum=num;
        String url = photo;
        RequestParams par = new RequestParams(url);
        par.setSaveFilePath(Environment.getExternalStorageDirectory() + "/exlivetupian/" + num + ".jpg");
        par.setCancelFast(true);
        // With auto-rename off, the file keeps the chosen number, which the success callback
        // relies on to rebuild the same path; auto-resume lets a partly written file continue.
        par.setAutoRename(false);
        par.setAutoResume(true);
        // Downloads run on their own executor created with a pool size of 3.
        par.setExecutor(new PriorityExecutor(3, true));
        x.http().get(par, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                Log.e("TAG", "onWaiting==");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e("TAG", "onCancelled==" + e.getMessage());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", "onError==" + ex.getMessage());
            }

            @Override
            public void onFinished() {
                Log.e("TAG", "onFinished==");
            }

            @Override
            public void onStarted() {
                Log.e("TAG", "onStarted==");
            }

            @Override
            public void onSuccess(File file) {
                Log.e("TAG", "onSuccess==" + file.toString());
                // Only a successful download reaches the gallery step; errors and cancels are only
                // logged.
                udpateMedia(Environment.getExternalStorageDirectory() + "/exlivetupian/" + suijinum + ".jpg");
            }
        });

    }
    /**
     * Inserts a MediaStore row describing the saved file and also broadcasts a media-scan request
     * for it, then reports success. The insert result is not checked before the toast.
     */
    public void udpateMedia(String filepath){
        File file = new File(filepath);
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = getImageContentValues(ADSPhotoActivity.this, file, System.currentTimeMillis());
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Uri uri = Uri.fromFile(file);
        Intent intent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        sendBroadcast(intent);
        Toast.makeText(ADSPhotoActivity.this,"图片保存成功",Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds one image row: title and display name both take the file name, and all three date
     * columns get the same time. The size is read from the file at call time, so the file should
     * be fully written first.
     */
    public static ContentValues getImageContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, Long.valueOf(time));
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, Long.valueOf(time));
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, Long.valueOf(time));
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, Integer.valueOf(0));
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, Long.valueOf(file.length()));
        return values;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }

    @Override
    public void onClick(View view) {
        // Every tap starts a new download with a new random file name.
        downloadFile(photo);

    }

    //分享
    public void fenXiang(Context context) {
        String time = "";

        String playtime = "";
        // The first pattern puts %20, an encoded space, between date and time; the second uses a
        // plain space and is the one fed into the key.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
        SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获取系统当前时间
        time = sdf1.format(new Date()).trim();
        playtime = sdf11.format(new Date()).trim();
        //拼接参数，进行md5加密（key）
        String key = "elive_play_share_";
        key = key + playtime;
        MD5 md5 = new MD5();
        // The key is the MD5 of the fixed prefix joined with the current time to the second.
        key = md5.md5String(key);

        System.out.println("Key===" + key);
        // The shared text is the title, a tab, the alarm type, then a label line and the photo
        // address; a missing extra appears as the text null.
        String url = vName + "\t" + typeString + "\n图片分享:\n" + photo;
        System.out.println("Url=" + url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", url);
        intent.setType("text/plain");
        // createChooser makes the user pick the target app on every share.
        context.startActivity(Intent.createChooser(intent, "以下方式分享到"));
    }
}
