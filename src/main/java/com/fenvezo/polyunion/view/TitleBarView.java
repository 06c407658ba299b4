/*
 * Builds its three buttons in code as a horizontal LinearLayout: "返回" at the left, then a weighted
 * empty view that pushes "刷新" and "关闭" to the right end. Presses go to one TitleBarCallback, which
 * may be set at any time; until it is set, presses do nothing.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar above the OAD detail page: "返回" on the left, "刷新" and "关闭" on the right; each
 * press goes to the callback.
 */
public class TitleBarView extends LinearLayout {

    public interface TitleBarCallback {
        void onRefreshClicked();

        void onCloseClicked();

        void onBackClicked();
    }

    private TitleBarCallback callback;
    /**
     * 48 dp in pixels, e.g. 144 px at density 3.0. The bar does not size itself with it, so
     * whoever adds the bar reads it from getTitleBarHeight().
     */
    private final int titleBarHeight;

    public TitleBarView(Context context) {
        super(context);
        float density = AdUtils.getDisplayMetrics(context).density;
        titleBarHeight = (int) (48 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#F7F7F7"));
        // 12 dp of horizontal padding, reused below as the gap between "刷新" and "关闭".
        int pad = (int) (12 * density);
        setPadding(pad, 0, pad, 0);

        TextView back = button(context, "返回");
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        View space = new View(context);
        // Width 0 with weight 1 makes the spacer take all the width the buttons leave, which
        // pushes the other two to the right; its 1 px height does not matter.
        addView(space, new LayoutParams(0, 1, 1));
        TextView refresh = button(context, "刷新");
        addView(refresh, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        TextView close = button(context, "关闭");
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        closeParams.leftMargin = pad;
        addView(close, closeParams);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press reads the callback field at click time, so a later
                // setTitleBarCallback() changes the target for buttons already built.
                if (callback != null) {
                    callback.onBackClicked();
                }
            }
        });
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRefreshClicked();
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseClicked();
                }
            }
        });
    }

    /**
     * Shared button style: dark grey 15 sp text, centred in the full bar height its layout params
     * give it.
     */
    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public void setTitleBarCallback(TitleBarCallback callback) {
        this.callback = callback;
    }
}
