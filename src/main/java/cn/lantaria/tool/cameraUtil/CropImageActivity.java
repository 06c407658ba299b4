package cn.lantaria.tool.cameraUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture to a square. Extra "PATH" is the picture as "file://<path>". The picture is shown
 * fitted to the screen under a square frame the user drags into place; "确定" writes the part
 * under the frame as JPEG to CropUtil.getRealFilePath() and finishes with RESULT_OK, "取消" (or a
 * picture that cannot be read) finishes with RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("PATH");
		// A plain path without the prefix is used as it is.
		if (path != null && path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		// The 1280 cap keeps a large camera photo from being decoded at full size.
		Bitmap bitmap = path == null ? null : decode(path, 1280);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		cropView = new CropView(this, bitmap);
		root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is RESULT_OK only when compress reports success; the activity
				// finishes either way.
				setResult(save(cropView.crop()) ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/** Reads the picture scaled down by a power of two until its longer side is at most maxSide. */
	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: no pixels are loaded, only outWidth and outHeight are filled. Both are
		// -1 when the file can't be read, so the loop ends at once and the second decode returns
		// null.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, a 4000 by 3000 photo checks 4000, 2000 and 1000, so sample is 4 and the
		// decode is 1000 by 750.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static boolean save(Bitmap bitmap) {
		File file = new File(CropUtil.getRealFilePath());
		// The folder is created first; opening the stream in a missing folder would throw and give
		// false.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returns false when it cannot encode, and a failure to open the file lands
			// in the catch and also gives false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					// A close failure is ignored, and the result already returned stands.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The picture fitted into the view, with a movable square frame over it. */
	private static class CropView extends View {

		private final Bitmap bitmap;
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint shadePaint = new Paint();
		/** Where the picture is drawn, and the frame, both in view coordinates. */
		private final RectF shown = new RectF();
		private final RectF frame = new RectF();
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setColor(Color.WHITE);
			framePaint.setStrokeWidth(3);
			// Half-transparent black dims the picture outside the frame.
			shadePaint.setColor(0x88000000);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The smaller ratio keeps the whole picture visible. For example, a 1000 by 750 bitmap
			// in a 1080 by 1500 view gives 1.08, shown at 1080 by 810 and centred.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
			shown.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			// The frame starts as a centred square of 80% of the shorter shown side, 648 px in
			// that example.
			float side = Math.min(bw, bh) * 0.8f;
			frame.set(shown.centerX() - side / 2, shown.centerY() - side / 2, shown.centerX() + side / 2, shown.centerY() + side / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// A null source rectangle draws the whole bitmap scaled into shown.
			canvas.drawBitmap(bitmap, null, shown, paint);
			// Four bands surround the frame: above, below, then left and right at the frame's
			// height, so the frame area itself stays undimmed.
			canvas.drawRect(shown.left, shown.top, shown.right, frame.top, shadePaint);
			canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, shadePaint);
			canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, shadePaint);
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				// Returning true on down is needed to receive the move events that follow.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - lastX, dy = event.getY() - lastY;
				// The move is clamped so the frame stays inside the picture: with 10 px left of
				// the frame, a drag of -30 becomes -10.
				dx = Math.max(shown.left - frame.left, Math.min(shown.right - frame.right, dx));
				dy = Math.max(shown.top - frame.top, Math.min(shown.bottom - frame.bottom, dy));
				frame.offset(dx, dy);
				// The last point is updated on every move, so each step moves by the change since
				// the previous event.
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}

		/** The part of the picture under the frame, at the picture's own resolution. */
		Bitmap crop() {
			if (shown.width() <= 0) {
				// not laid out: the centre square of 80% of the shorter side
				int side = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f);
				return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
			}
			// One scale serves both axes because shown keeps the bitmap's aspect ratio.
			float scale = bitmap.getWidth() / shown.width();
			// For example, frame.left 100 and shown.left 0 with a scale of 1000/1080 give pixel
			// 93.
			Rect r = new Rect(Math.round((frame.left - shown.left) * scale), Math.round((frame.top - shown.top) * scale),
					Math.round((frame.right - shown.left) * scale), Math.round((frame.bottom - shown.top) * scale));
			// Rounding can push an edge one pixel past the bitmap, so the rectangle is cut to the
			// bitmap's bounds. At least 1 pixel is asked for, so createBitmap never gets a zero
			// size.
			r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
		}
	}
}
