/*
 * Creating a BadgeView rewires the view tree at once. The constructor styles the badge as white
 * text on a rounded red pill. When the target already has a ViewGroup parent, it swaps the target
 * for a FrameLayout holding target and badge. Afterwards show(), hide() and setBadgePosition()
 * only act on the badge itself. The target must be attached before construction for the badge to
 * appear at all.
 */
package cn.lantaria.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge over a corner of a target view. The target is put in a FrameLayout in
 * its place (same position and layout params) with the badge on top of it. The badge starts
 * hidden; show() and hide() switch it. Positions: 1 top left, 2 top right, 3 bottom left,
 * 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

	private final View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// 4dp in pixels, e.g. 8 px at density 2. It is used for the side padding and, times three,
		// for a 12dp corner radius that keeps the pill rounded at normal text sizes.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		setPadding(pad, 0, pad, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(pad * 3);
		setBackground(background);
		setVisibility(View.GONE);
		if (target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			// Index and layout params are read before removal so the holder takes the target's
			// exact slot and size in the parent.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout holder = new FrameLayout(context);
			// The target fills the holder, and the badge is added second so it draws on top; its
			// starting top-right gravity matches position 2.
			holder.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			holder.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			parent.addView(holder, index, params);
		}
	}

	public View getTarget() {
		return target;
	}

	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case 1:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case 3:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case 4:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case 5:
			gravity = Gravity.CENTER;
			break;
		// Position 2 and any unknown value fall back to top right.
		default:
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		// The params are FrameLayout ones only when the constructor wrapped the target; otherwise
		// this call changes nothing.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			params.gravity = gravity;
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
