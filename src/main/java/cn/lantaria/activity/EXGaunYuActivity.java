/*
 * Shows the about screen. onCreate fills the version label and hooks four views to onClick, which
 * finishes on back and otherwise starts the matching help screen. AppShowActivity is told which
 * page to show by an int "type" extra.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.layout.AppShowActivity;
import cn.calrivex.monitor.R;

/**
 * 关于: the app's name and version, with the help pages: operating instructions and other apps
 * (AppShowActivity types 2 and 1) and the user agreement (YongHuXieYiActivity).
 */
public class EXGaunYuActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex_guanyu);
		Button back = (Button) findViewById(R.id.ex_backBtn);
		back.setOnClickListener(this);
		TextView version = (TextView) findViewById(R.id.guanyu_version);
		// The version name is prefixed with V, so a name x.y shows as Vx.y.
		version.setText("V" + EXData.getAppVersionName(this));
		findViewById(R.id.guanyu_caozuoshuoming).setOnClickListener(this);
		findViewById(R.id.guanyu_qitaapp).setOnClickListener(this);
		findViewById(R.id.guanyu_yonghuxieyi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_backBtn:
			finish();
			break;
		case R.id.guanyu_caozuoshuoming: {
			Intent intent = new Intent(this, AppShowActivity.class);
			// AppShowActivity reads the int "type" extra to choose its page.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		}
		case R.id.guanyu_qitaapp: {
			Intent intent = new Intent(this, AppShowActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
		case R.id.guanyu_yonghuxieyi:
			startActivity(new Intent(this, YongHuXieYiActivity.class));
			break;
		}
	}
}
