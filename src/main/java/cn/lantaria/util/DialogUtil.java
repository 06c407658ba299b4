/*
 * Shows a full-width dialog built from a custom layout and fills in its heading and message text.
 */
package cn.lantaria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.calrivex.monitor.R;

public class DialogUtil implements View.OnClickListener {
	
	
	/**
	 * title and message must be non-null, since toString is called on each.
	 */
	public  void showChooseDialog(final Activity context, String title, String message, final AlertDialog adialog) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Done after show, so the layout is applied to the window of the dialog already on screen
		// and the findViewById lookups below find its views.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		TextView heading = (TextView) window.findViewById(R.id.show_message_name);
		heading.setText(title.toString());
		TextView note = (TextView) window.findViewById(R.id.show_message_content);
		note.setText(message.toString());

	}

	@Override
	public void onClick(View arg0) {
	}

}
