/*
 * Builds and shows an AlertDialog list in the constructor, so the listener can only be set after
 * the dialog is on screen. A tap before that closes the dialog without reporting anything.
 */
package cn.lantaria.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list dialog (the video screen's channel picker), shown as soon as it is made. Tapping an item
 * closes it and hands the item's index to the OnMySimpleDialogListener.
 */
public class TigsDialog {

	public interface OnMySimpleDialogListener {
		void onItemClick(int index);
	}

	private OnMySimpleDialogListener listener;

	public TigsDialog(Context context, Activity owner, List<String> items) {
		new AlertDialog.Builder(context)
				.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onItemClick(which);
						}
					}
				})
				.show();
	}

	public void setOnMySimpleDialogListener(OnMySimpleDialogListener listener) {
		this.listener = listener;
	}
}
