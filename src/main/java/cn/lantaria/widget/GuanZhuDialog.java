/*
 * Inflates the caller's layout in onCreate, so setTitle() may be called before or after show().
 * The title is stored and pushed into the view once the view exists.
 */
package cn.lantaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A message dialog on the caller's layout: the layout's android:id/title shows the text given to
 * setTitle(String) and its android:id/button1 reports onClick(dialog, true) to the listener.
 */
public class GuanZhuDialog extends Dialog {

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	/**
	 * Layout resource id, inflated in onCreate.
	 */
	private final int layout;
	private final OnCloseListener listener;
	private String title;
	private View content;

	public GuanZhuDialog(Context context, int theme, int layout, OnCloseListener listener) {
		super(context, theme);
		this.layout = layout;
		this.listener = listener;
	}

	public GuanZhuDialog setTitle(String title) {
		this.title = title;
		// Before onCreate there is no view yet, and onCreate shows the stored title itself.
		if (content != null) {
			showTitle();
		}
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = getLayoutInflater().inflate(layout, null);
		setContentView(content);
		// Outside touches do not close it. The button does not dismiss it either, so the listener
		// has to.
		setCanceledOnTouchOutside(false);
		showTitle();
		View ok = content.findViewById(android.R.id.button1);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(GuanZhuDialog.this, true);
					}
				}
			});
		}
	}

	private void showTitle() {
		TextView titleView = (TextView) content.findViewById(android.R.id.title);
		// A layout without android:id/title or android:id/button1 is accepted; the missing part is
		// simply skipped.
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}
