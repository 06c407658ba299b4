/*
 * Gallery adapter that sizes each cell from a given width at a 500:300 ratio and paints the item's
 * image as the ImageView background. For each position it asks xUtils BitmapUtils for a file in a
 * folder on external storage, named after the last segment of the item's URL. When that load
 * fails, it loads the URL itself, shows the result the same way and saves the bitmap under that
 * file name, so later calls find the local copy. If the network load fails as well, it switches
 * three layouts passed in by the caller to a fallback look.
 */
package cn.lantaria.clickarea.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lantaria.util.HelpUtil;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

/**
 * Gallery adapter that loads images with xUtils, first from the local folder
 * and otherwise from the network, saving downloaded images locally
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ImageAdapter extends BaseAdapter {
    /**
     * Item URLs; may be null, in which case getCount reports no items and getView is not reached.
     */
    private ArrayList<String> data;
    private AsyncBitmapLoader asyncBitmapLoader;
    private Context content; // Context of the adapter
    private LayoutInflater inflater;
    private int width; // The width of the picture
    private LinearLayout exliveimglinear;
    private LinearLayout entimglinear;
    private LinearLayout topbglinear;
    /**
     * Folder used both for the local lookup and for saving downloads; it ends in a slash because
     * the file name is appended directly.
     */
    private String LOCALPATH = Environment.getExternalStorageDirectory() + "/lantaria/"; // Image saved local folder

    public ImageAdapter(Context content, ArrayList<String> data, int lantaria_screen_width,
                        LinearLayout exliveimglinear, LinearLayout entimglinear, LinearLayout topbglinear) {
        this.data = data; // Image address of each item
        this.content = content;
        this.inflater = LayoutInflater.from(content);
        this.width = lantaria_screen_width;
        this.asyncBitmapLoader = new AsyncBitmapLoader();
        this.exliveimglinear = exliveimglinear;
        this.entimglinear = entimglinear;
        this.topbglinear = topbglinear;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (data != null ? data.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled cell is reused as is; only a new one is inflated, without a parent, which is
        // why the layout params are set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell, null);
        }
        final ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        // The product is taken before dividing so the ratio survives integer arithmetic, e.g.
        // width 1080 gives height 648.
        int height = width * 300 / 500;
        convertView.setLayoutParams(new Gallery.LayoutParams(width, height));

        final String pathurl = data.get(position);
        // Text after the last slash, e.g. a/b/c.jpg gives c.jpg; with no slash, lastIndexOf
        // returns -1 and the whole string is used.
        final String filename = pathurl.substring(pathurl.lastIndexOf("/") + 1);
        final BitmapUtils bitmapUtils = new BitmapUtils(this.content);
        bitmapUtils.display(iv, LOCALPATH + filename, new BitmapLoadCallBack<ImageView>() {

            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                BitmapDrawable bgDrawable = new BitmapDrawable(content.getResources(), bitmap);
                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    container.setBackgroundDrawable(bgDrawable);
                } else {
                    container.setBackground(bgDrawable);
                }
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable failedDrawable) {
                // The local file could not be loaded, so the same BitmapUtils instance fetches the
                // URL itself.
                bitmapUtils.display(container, pathurl, new BitmapLoadCallBack<ImageView>() {

                    @Override
                    public void onLoadCompleted(ImageView target, String targetUri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        BitmapDrawable bgDrawable = new BitmapDrawable(content.getResources(), bitmap);
                        if (Build.VERSION.SDK_INT < 16) {
                            target.setBackgroundDrawable(bgDrawable);
                        } else {
                            target.setBackground(bgDrawable);
                        }
                        //Save to local
                        HelpUtil.savephoto(bitmap, LOCALPATH, filename);
                    }

                    @Override
                    public void onLoadFailed(ImageView target, String targetUri, Drawable drawable) {
                        // Both loads failed; these layouts come from the caller and are shared by
                        // all cells, so a single failing item changes them regardless of the other
                        // items.
                        exliveimglinear.setVisibility(View.VISIBLE);
                        entimglinear.setVisibility(View.GONE);
                        topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
                    }
                });
            }

        });
        return convertView;
    }
}
