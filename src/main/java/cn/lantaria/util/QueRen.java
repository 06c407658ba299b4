/*
 * Shows a custom exit-confirmation dialog and returns a static flag that its OK button sets.
 */
package cn.lantaria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.calrivex.monitor.R;

public class QueRen {
	/**
	 * OK sets this to 1 and nothing resets it, so it persists across calls.
	 */
	private static int confirmed = 0;

	/**
	 * Returns right after showing the dialog, so the value reflects earlier OK clicks, not this
	 * dialog's.
	 */
	public static int queren(Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.create();
		dialog.show();
		// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		window.setContentView(R.layout.shrew_choose_dialog);

		// 为确认按钮添加事件
		Button ok = (Button) window.findViewById(R.id.btn_ok);

		// 显示提示信息
		TextView show_message_name = (TextView) window.findViewById(R.id.show_message_name);
		show_message_name.setText(context.getResources().getString(R.string.exit));
		TextView show_message_content = (TextView) window.findViewById(R.id.show_message_content);
		show_message_content.setText(context.getResources().getString(R.string.isexit));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK only sets the flag and leaves the dialog open.
				confirmed = 1;
			}
		});
		// 关闭alert对话框架
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Cancel also resets the shared UtilData.isDialogShowed flag.
				UtilData.isDialogShowed = false;
			}
		});
		return confirmed;
	}
}
