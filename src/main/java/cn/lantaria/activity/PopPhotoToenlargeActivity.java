/*
 * Shows one image, named by the path extra, in a full-screen ImageView, and closes when the
 * surrounding layout is tapped. xUtils BitmapUtils loads the image with its default auto-rotation
 * turned off and original display turned on.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calrivex.monitor.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class PopPhotoToenlargeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_photoenlarge);
		//得到由上一个activity传过来的数据
		 String path=(String) getIntent().getStringExtra("path");
		 ImageView picimg = (ImageView) findViewById(R.id.enlargeimg);
		 BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.configDefaultAutoRotation(false);
			bitmapUtils.configDefaultShowOriginal(true);	 
		// On success the callback sets the bitmap on the container, which is picimg. On failure it
		// does nothing, so the view keeps whatever it showed before.
		bitmapUtils.display(picimg, path, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
            	container.setImageBitmap(bitmap);
           }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            	
          }
        });
		RelativeLayout layout=(RelativeLayout) findViewById(R.id.backrelLayout);
		// A tap anywhere on backrelLayout finishes the activity and returns to the previous
		// screen.
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
				
			}
		});
		
		
	}
	
}
