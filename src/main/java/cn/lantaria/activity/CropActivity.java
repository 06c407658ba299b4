/*
 * Lets the user crop EXData.bitmapphoto with a movable, resizable frame and passes the result back
 * through static EXData fields instead of an intent result. EXData.quxiao is set to 1 on entry and
 * on every exit except a successful save. A successful save writes the JPEG, stores the crop and
 * sets quxiao to 0. CropView fits the picture to the view, keeps the frame inside the picture and
 * at least MIN_SIZE on each side, and maps the frame back to picture pixels in crop().
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.lantaria.data.EXData;
import cn.calrivex.monitor.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪: crops the photo taken or picked for recognition (EXData.bitmapphoto) to the part under a
 * frame the user moves and sizes. Confirming writes the crop to the file VehicleAddActivity uploads
 * (getExternalFilesDir("img")/scan.jpg), keeps it in EXData.caijianbitmapphoto, sets
 * EXData.phototype 0 (upload the file) and EXData.quxiao 0; cancelling sets EXData.quxiao 1. The
 * caller reads these on request 100.
 */
public class CropActivity extends Activity implements View.OnClickListener {

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		// Cancelled until the user confirms.
		EXData.quxiao = 1;
		Button back = (Button) findViewById(R.id.btn_back);
		Button finish = (Button) findViewById(R.id.btn_finish);
		back.setOnClickListener(this);
		finish.setOnClickListener(this);
		// With no photo the screen closes at once as cancelled. cropView stays null, which
		// confirm() also handles.
		if (EXData.bitmapphoto == null) {
			finish();
			return;
		}
		cropView = new CropView(this, EXData.bitmapphoto);
		((FrameLayout) findViewById(R.id.crop_container)).addView(cropView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			EXData.quxiao = 1;
			finish();
			break;
		case R.id.btn_finish:
			confirm();
			break;
		}
	}

	private void confirm() {
		Bitmap cropped = cropView == null ? null : cropView.crop();
		// A null crop, possible only when no view exists, is handled as a cancel.
		if (cropped == null) {
			EXData.quxiao = 1;
			finish();
			return;
		}
		try {
			// The crop is written to the same file name every time, replacing the previous one.
			File file = new File(getExternalFilesDir("img"), "scan.jpg");
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			// The flags change only after the file is written, so a failed write leaves quxiao at
			// 1 and phototype unchanged.
			EXData.caijianbitmapphoto = cropped;
			EXData.phototype = 0;
			EXData.quxiao = 0;
		} catch (Exception e) {
			e.printStackTrace();
			EXData.quxiao = 1;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key counts as a cancel; super then closes the screen.
			EXData.quxiao = 1;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The picture fitted to the view with a frame over it: dragging inside the frame moves it,
	 * dragging near a corner resizes it.
	 */
	static class CropView extends View {
		/**
		 * Smallest width and height, in view pixels, that a corner drag can leave the frame.
		 */
		private static final float MIN_SIZE = 60f;
		private final Bitmap bitmap;
		private final RectF imageRect = new RectF();
		private final RectF frame = new RectF();
		private final Paint framePaint = new Paint();
		private final Paint shadePaint = new Paint();
		private int corner = -1; // 0 lt, 1 rt, 2 rb, 3 lb, 4 move
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(4f);
			shadePaint.setColor(0x88000000);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The picture is fitted to the view and centred. For a 1080x1600 view and a 4000x3000
			// bitmap, scale = min(0.27, 0.533) = 0.27, giving 1080x810 and imageRect (0, 395,
			// 1080, 1205).
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * scale;
			float bh = bitmap.getHeight() * scale;
			imageRect.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			// A plate or licence is wider than high: start with a wide frame in the middle.
			float fw = bw * 0.8f;
			// With the numbers above, fw = 864 and fh = min(648, 432) = 432, so the frame starts
			// at twice as wide as it is high.
			float fh = Math.min(bh * 0.8f, fw / 2);
			frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
					imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(bitmap, null, imageRect, null);
			// Four shaded rectangles cover the picture above, below, left and right of the frame,
			// leaving the frame area clear.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
			canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
			canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				corner = hit(x, y);
				lastX = x;
				lastY = y;
				// Returning false for a touch outside the frame and its corners means the rest of
				// that gesture does not reach this view.
				return corner != -1;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX;
				float dy = y - lastY;
				lastX = x;
				lastY = y;
				if (corner == 4) {
					// dx is clamped so the frame stays inside the picture. For example, 10 px of
					// room on the left and dx = -30 gives dx = -10.
					dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
					dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
					frame.offset(dx, dy);
				} else if (corner >= 0) {
					if (corner == 0 || corner == 3) {
						// Left corners move the left edge, held between the picture's left side
						// and MIN_SIZE short of the right edge; right corners mirror this.
						frame.left = Math.max(imageRect.left, Math.min(frame.right - MIN_SIZE, frame.left + dx));
					} else {
						frame.right = Math.min(imageRect.right, Math.max(frame.left + MIN_SIZE, frame.right + dx));
					}
					if (corner == 0 || corner == 1) {
						frame.top = Math.max(imageRect.top, Math.min(frame.bottom - MIN_SIZE, frame.top + dy));
					} else {
						frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + MIN_SIZE, frame.bottom + dy));
					}
				}
				invalidate();
				return true;
			default:
				// Up, cancel and other actions end the drag, so later moves are ignored until a
				// new down.
				corner = -1;
				return true;
			}
		}

		private int hit(float x, float y) {
			// A corner counts as hit within 48 px on each axis. Corners are tested before the
			// inside, so a touch near a corner resizes rather than moves.
			float r = 48f;
			if (near(x, y, frame.left, frame.top, r)) return 0;
			if (near(x, y, frame.right, frame.top, r)) return 1;
			if (near(x, y, frame.right, frame.bottom, r)) return 2;
			if (near(x, y, frame.left, frame.bottom, r)) return 3;
			if (frame.contains(x, y)) return 4;
			return -1;
		}

		private static boolean near(float x, float y, float px, float py, float r) {
			return Math.abs(x - px) <= r && Math.abs(y - py) <= r;
		}

		/** The part of the picture under the frame, in picture pixels. */
		Bitmap crop() {
			// Before the first layout imageRect is empty, so the whole picture is returned.
			if (imageRect.width() <= 0 || imageRect.height() <= 0) {
				return bitmap;
			}
			// One scale serves both axes because the fit keeps the aspect ratio. With the numbers
			// above, 4000/1080 is about 3.7, so a frame left edge at 108 maps to picture x 400.
			float scale = bitmap.getWidth() / imageRect.width();
			Rect src = new Rect(
					Math.max(0, Math.round((frame.left - imageRect.left) * scale)),
					Math.max(0, Math.round((frame.top - imageRect.top) * scale)),
					Math.min(bitmap.getWidth(), Math.round((frame.right - imageRect.left) * scale)),
					Math.min(bitmap.getHeight(), Math.round((frame.bottom - imageRect.top) * scale)));
			// When clamping leaves no width or height, the whole picture is returned.
			if (src.width() <= 0 || src.height() <= 0) {
				return bitmap;
			}
			return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
		}
	}
}
