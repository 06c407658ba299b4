/*
 * Receives a drawable loaded for an ImageView; the drawable is null when loading failed.
 */
package cn.lantaria.clickarea.widget;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Call back method
 */
public interface ImageCallBack
{
    public void imageLoad(ImageView imageView, BitmapDrawable bitmap);
}
