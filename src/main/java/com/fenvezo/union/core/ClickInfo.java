/*
 * Holds one click as plain values: press and release points, view size and two durations. It turns
 * the points into JSON coordinate strings on demand, either as raw pixels or scaled to 0..1000 of
 * the view.
 */
package com.fenvezo.union.core;

import org.json.JSONObject;

/**
 * Where and how an ad was clicked: press and release points (view pixels), the view size, how
 * long the press lasted and the time from load or show to the click (ms). AdUtil fills the click
 * monitor macros from it.
 */
public class ClickInfo {
    private final int downX;
    private final int downY;
    private final int upX;
    private final int upY;
    private final int viewWidth;
    private final int viewHeight;
    private final long pressDuration;
    private final long showDuration;

    public ClickInfo(int downX, int downY, int upX, int upY, int viewWidth, int viewHeight,
                     long pressDuration, long showDuration) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.pressDuration = pressDuration;
        this.showDuration = showDuration;
    }

    public long getPressDuration() {
        return pressDuration;
    }

    public long getShowDuration() {
        return showDuration;
    }

    /** {"down_x","down_y","up_x","up_y"} in view pixels. */
    public String absoluteCoord() {
        return coord(downX, downY, upX, upY);
    }

    /** The same points scaled to 0..1000 of the view's width and height. */
    public String relativeCoord() {
        // A zero or negative view size would make the scaling divide by zero, so the raw pixel
        // coordinates are returned instead.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return absoluteCoord();
        }
        // Integer division truncates. For example, downX 540 in a 1080-wide view gives
        // 540*1000/1080 = 500.
        return coord(downX * 1000 / viewWidth, downY * 1000 / viewHeight,
                upX * 1000 / viewWidth, upY * 1000 / viewHeight);
    }

    /**
     * Each value is put as a string, so the result reads like {"down_x":"500",...}. Any JSON
     * exception yields an empty string.
     */
    private static String coord(int dx, int dy, int ux, int uy) {
        try {
            return new JSONObject().put("down_x", String.valueOf(dx)).put("down_y", String.valueOf(dy))
                    .put("up_x", String.valueOf(ux)).put("up_y", String.valueOf(uy)).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
