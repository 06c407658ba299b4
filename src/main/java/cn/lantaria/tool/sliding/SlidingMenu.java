/*
 * A FrameLayout that keeps the three panes in a fixed array by index and shows only the one at
 * currentTab. setPane removes the former pane, adds the new one with params from paneParams, and
 * hides it unless it is current. show hides the outgoing pane and slides in the incoming one.
 * setAlignScreenWidth re-applies the widths to panes already set, so it may be called before or
 * after them.
 */
package cn.lantaria.tool.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Three panes (left menu, centre, right panel) of which one is shown at a time; the root of the
 * main tabs' layouts. The tab's own buttons switch the panes (showCenterView / showRightView) and
 * the pane coming in slides in from its side; the panes not shown are GONE.
 * getCurrentTab(): 0 left, 1 centre (the start), 2 right.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0, CENTER = 1, RIGHT = 2;

	private final View[] panes = new View[3];
	/**
	 * Until setAlignScreenWidth is called, every pane is MATCH_PARENT wide.
	 */
	private int screenWidth = LayoutParams.MATCH_PARENT;
	private int leftOffset;
	private int currentTab = CENTER;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Width of the centre and right panes (the screen width); the left pane is this less its offset. */
	public void setAlignScreenWidth(int width) {
		screenWidth = width;
		for (int t = LEFT; t <= RIGHT; t++) {
			if (panes[t] != null) {
				panes[t].setLayoutParams(paneParams(t));
			}
		}
	}

	/** The left menu pane; it leaves offset pixels of the screen beside it. */
	public void setLeftView(View view, int offset) {
		leftOffset = offset;
		setPane(LEFT, view);
	}

	public void setCenterView(View view) {
		setPane(CENTER, view);
	}

	public void setRightView(View view) {
		setPane(RIGHT, view);
	}

	public void showCenterView() {
		show(CENTER);
	}

	public void showRightView() {
		show(RIGHT);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	private LayoutParams paneParams(int tab) {
		int width = screenWidth;
		// Only a real pixel width is narrowed: a 1080 px screen with offset 120 gives a 960 px
		// menu, an offset larger than the width gives 0, and MATCH_PARENT is kept as it is.
		if (tab == LEFT && screenWidth > 0) {
			width = Math.max(0, screenWidth - leftOffset);
		}
		return new LayoutParams(width, LayoutParams.MATCH_PARENT, tab == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
	}

	private void setPane(int tab, View view) {
		if (panes[tab] != null) {
			removeView(panes[tab]);
		}
		panes[tab] = view;
		if (view != null) {
			// A view can have only one parent, so it is taken from its former one before addView.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setVisibility(tab == currentTab ? View.VISIBLE : View.GONE);
			addView(view, paneParams(tab));
		}
	}

	private void show(int tab) {
		View in = panes[tab];
		// A missing pane, or the pane already shown, is ignored with no animation.
		if (in == null || tab == currentTab) {
			return;
		}
		View out = panes[currentTab];
		if (out != null) {
			out.setVisibility(View.GONE);
		}
		// the incoming pane slides in from the side it stands on relative to the outgoing one
		float from = tab > currentTab ? 1f : -1f;
		currentTab = tab;
		in.setVisibility(View.VISIBLE);
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slide.setDuration(250);
		in.startAnimation(slide);
	}
}
