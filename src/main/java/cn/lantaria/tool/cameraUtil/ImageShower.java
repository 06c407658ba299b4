/*
 * A single ImageView is the whole layout: it fills the screen, keeps the picture's aspect ratio
 * with FIT_CENTER, and closes the activity on tap.
 */
package cn.lantaria.tool.cameraUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import org.xutils.x;

/**
 * Shows the picture at the URL in extra "str" full screen on black; a tap closes it.
 */
public class ImageShower extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, after which the window features are fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
		String url = getIntent().getStringExtra("str");
		// A missing or empty URL leaves the black view without a picture; otherwise xUtils loads
		// the image into the view.
		if (url != null && url.length() > 0) {
			x.image().bind(imageView, url);
		}
	}
}
