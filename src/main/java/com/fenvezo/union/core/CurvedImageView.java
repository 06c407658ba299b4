/*
 * Clips the image to a shape with a flat top and straight sides whose bottom edge curves down from
 * both lower corners toward the centre. The image is drawn only inside that path, with
 * anti-aliasing and bitmap filtering turned on.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.widget.ImageView;

import com.fenvezo.union.util.AdRequestBuilder;

public class CurvedImageView extends ImageView {

    float scale;
    public CurvedImageView(Context context) {
        super(context);
        // Density turns the 18 dp lift of each bottom corner into pixels; for example, a density
        // of 2 gives 36 px.
        scale = AdRequestBuilder.getScreenMetrics(context).density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, getHeight() - (int) (18 * scale));
        // With the control point at the bottom centre, the curve's midpoint lies at height minus
        // half the lift: with a 36 px lift it sits 18 px above the bottom, not on it.
        path.quadTo(getWidth() / 2, getHeight(), getWidth(), getHeight() - (int) (18 * scale));
        path.lineTo(getWidth(), 0);
        path.close();
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
