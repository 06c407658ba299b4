/*
 * Lets the user pick a manager level from up to two rows, depending on UtilData.userType, and
 * returns the choice to the caller. initMainView decides which rows are shown and clickable.
 * onClick answers with result code 222, the level number under "IntentPutLevel" and its display
 * text under "typeName". Leaving by the back button or the back key finishes without setting a
 * result.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

public class UserTypeShowActivity extends Activity implements View.OnClickListener{
	private static int REQUEST_CODE=0; //请求码
	private TextView manage_title;
	private Button  btn_back;
	private RelativeLayout rl_level_1;
	private RelativeLayout rl_level2;
	
	
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_usertype);
		initMainView();
	}

	/**
	 * 
	 * 根据用户类型初始化可选级别
	 * 
	 */
	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		
		rl_level2=(RelativeLayout)findViewById(R.id.rl_level2);
		rl_level_1=(RelativeLayout)findViewById(R.id.rl_level_1);
	
		// A userType of 2 offers only level -1, and -1 hides both rows so nothing can be picked.
		// Any other value shows and enables both rows; for 2, rl_level_1 keeps its layout
		// visibility.
		if(UtilData.userType==2){
			rl_level2.setVisibility(View.GONE);
			
			rl_level_1.setOnClickListener(this);
		}else if(UtilData.userType==-1){
			System.out.println("进入判断");
			rl_level2.setVisibility(View.GONE);
			rl_level_1.setVisibility(View.GONE);
		}else{
			rl_level2.setVisibility(View.VISIBLE);
			rl_level_1.setVisibility(View.VISIBLE);
			rl_level2.setOnClickListener(this);
			rl_level_1.setOnClickListener(this);
			
			
		}
		//回到最后一层监听
		btn_back.setOnClickListener(this);

	}
	
	
	
	/**
	 * 点击相应的响应事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// No setResult call, so the caller receives RESULT_CANCELED.
		case R.id.btn_back:
			this.finish();
			overridePendingTransition(0,R.anim.slide_out_right);	
			break;
		
		case R.id.rl_level2:
			// Picking this row returns level 2 along with its localized label.
			intent.putExtra("IntentPutLevel", 2);
			intent.putExtra("typeName", getResources().getString(R.string.managerLevel2));
			setResult(222, intent);
			this.finish();
			overridePendingTransition(0,R.anim.slide_out_right);	
			break;
		case R.id.rl_level_1:
			// Picking this row returns level -1 along with its localized label.
			intent.putExtra("IntentPutLevel", -1);
			intent.putExtra("typeName", getResources().getString(R.string.managerLevel_1));
			setResult(222, intent);
			this.finish();
			overridePendingTransition(0,R.anim.slide_out_right);	
			break;
		
		}
		
	}
	
	/**
	 * 
	 * 全局退出按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the back button, this finishes without a result and still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(0,R.anim.slide_out_right);	
		}
		return super.onKeyDown(keyCode, event);
	}
	

	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}

	}

}
