/*
 * Shows the full-size photos of UtilData.vhcPhotoItems in a ViewFlipper that is browsed by swipe
 * gestures. onCreate shows a loading dialog and runs getData on an xUtils background task. getData
 * downloads each photo, scales it by 1.5 and loads the four slide animations. Handler hh then adds
 * one ImageView per bitmap to the flipper on the main thread and builds the GestureDetector that
 * all touch events go to.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.lantaria.ui.MyOnGestureListener;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;

import cn.calrivex.monitor.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class VhcPhotosShowActivity extends Activity {
	/** 手势 **/
	GestureDetector gestureDetector;
	/** 动画 */
	Animation[] animations = new Animation[4];
	/** 动画ids */
	int[] animIds = new int[] {
	R.anim.slide_in_right,
	R.anim.slide_out_left,
	R.anim.slide_in_left,
	R.anim.slide_out_right, };
	private static ViewFlipper viewFlipper;
	private static ImageView theImageView;
	private static TextView tv_showposition;
	private static View root;

	/**
	 * Built by getData on the background thread and read by hh only after getData has returned.
	 */
	private List<Bitmap> bitmaps = null;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cn.calrivex.monitor.R.layout.gesture_detector_view);

		photosNewData();
	}



	/** 在等待框中绑定数据 **/
	public void photosNewData() {
		dialog = UpdateUi.createLoadingDialog(this, "");
		dialog.show();
		x.task().run(new Runnable() { //子线程向服务器进行通信
			public void run() {

				getData();

				// The message is sent only after getData returns, so hh sees the whole bitmap
				// list.
				hh.sendEmptyMessage(0);

			}
		});

	}


	Handler hh = new Handler() {
		public void handleMessage(Message msg) {
			// handleMessage already runs on the main thread; posting defers the loop, so
			// dialog.dismiss below runs before the images are added.
			this.post(new Runnable() {
				public void run() {
					for(int i=0;i<bitmaps.size();i++){
						theImageView = new ImageView( VhcPhotosShowActivity.this);
						theImageView.setImageBitmap(bitmaps.get(i));
						theImageView.setScaleType(ImageView.ScaleType.CENTER);

						tv_showposition = (TextView) root.findViewById(cn.calrivex.monitor.R.id.tv_showposition);

						viewFlipper.addView(theImageView);



					}
					// The listener gets the flipper, the animations, the position label and the
					// number of bitmaps; touches reach it only once this line has run.
					gestureDetector = new GestureDetector(new MyOnGestureListener(viewFlipper, animations,tv_showposition,bitmaps.size()));



				}
			});
			dialog.dismiss();
		}
	};

	private void getData(){
		viewFlipper = (ViewFlipper) findViewById(cn.calrivex.monitor.R.id.flipper);
		root = (LinearLayout) findViewById(R.id.root);
		Bitmap updateImage = null;
		Bitmap updateImage_path = null;
		bitmaps = new ArrayList<>();//放大后的图片数据

		try {
			// A single failed download leaves the loop through the outer catch, so the
			// photos after it are skipped. A photo that cannot be decoded is skipped.
			for (int j = 0; j < UtilData.vhcPhotoItems.size(); j++) {//获取缩放过的图片
				System.out.println(UtilData.vhcPhotoItems.size()+"UtilData.vhcPhotoItems.size()");
				URL url = null;
				url = new URL(UtilData.vhcPhotoItems.get(j).getSubpath());
				updateImage_path = BitmapFactory.decodeStream(url.openStream());

				url = new URL(UtilData.vhcPhotoItems.get(j).getPath());
				updateImage = BitmapFactory.decodeStream(url.openStream());
				// A photo that cannot be decoded is skipped, so bitmaps can be shorter than
				// vhcPhotoItems.
				if (updateImage == null) {
					continue;
				}

				//创建矩阵
				int w = updateImage.getWidth();
				int h = updateImage.getHeight();
				// Scales both sides by 1.5, so a 640x480 photo becomes a 960x720 bitmap.
				float sx = (float) 1.5;

				Matrix matrix = new Matrix();
				matrix.postScale(sx,sx); //长和宽放大缩小的比例

				Bitmap resizeBmp = Bitmap.createBitmap(updateImage,0,0,w,h,matrix,true);


				bitmaps.add(resizeBmp);

			}
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}

		// The animations are loaded after the downloads, even when the download loop ended early.
		for(int i=0; i<4;i++){
			animations[i] = AnimationUtils.loadAnimation(this, animIds[i]);
		}
	}


	@Override
	// 将该activity上的触碰事件的处理移交给 GestureDetector
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if the activity is destroyed before hh dismisses it.
		if (dialog != null) {
			dialog.dismiss();
		}
	}


}
