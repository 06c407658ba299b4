/*
 * Lists stored user accounts, newest first, and hands the chosen account or the deletion list back
 * to the calling activity through setResult. onCreate loads all users through UserDAO, reverses
 * them and binds them to an AccountAdapter that shares the del_items list. Whatever ends up in
 * that list is reported with result code 2 when leaving by either back path. Tapping a row returns
 * its credentials and server fields with result code 1, and the delete button toggles whether the
 * delete icons are shown.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.lantaria.adapter.AccountAdapter;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.pojo.User;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountManageActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Button btnBack=null;
	private Button delBack=null;
	private Boolean showDelImg = true;
	private ListView lvAllUsers=null;
	private List<User> allUsers=null;
	/**
	 * Passed to the adapter by reference. This class never adds to it itself and only reads it
	 * when leaving.
	 */
	private ArrayList<String> del_items=new ArrayList<String>();
	private AccountAdapter accountAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.layout_acctout_manage);
		initView();
		UserDAO_ACTION();
		setAdapter(allUsers);
	}

	private void initView(){
		btnBack=(Button)super.findViewById(R.id.btnBack);
		delBack=(Button)super.findViewById(R.id.button_del);
		lvAllUsers=(ListView)super.findViewById(R.id.lvAllUsers);
		btnBack.setOnClickListener(this);
		delBack.setOnClickListener(this);
		lvAllUsers.setOnItemClickListener(this);
	}
	private void UserDAO_ACTION(){
		LantariaDB lantariaDB=new LantariaDB(this);
		UserDAO userDAO=new UserDAO(lantariaDB);
		allUsers = userDAO.selectAll();
		// Reverses the DAO's order in place, so the row selectAll returns last is shown first.
		Collections.reverse(allUsers);
	}
	private void setAdapter(List<User> users) {
		// With no users the adapter stays null, and the try/catch around the delete toggle absorbs
		// what follows from that.
		if(users==null || users.size()==0){
			return;
		}
		
		accountAdapter = new AccountAdapter(this, users, del_items, true ,showDelImg);
		
		lvAllUsers.setAdapter(accountAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result code 2 with the del_items extra is set only when the list is non-empty;
			// otherwise the caller gets the default result.
			if(del_items!=null && del_items.size()>0){
				Intent it=new Intent();
				it.putStringArrayListExtra("del_items", del_items);
				AccountManageActivity.this.setResult(2, it);
			}
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			if(del_items!=null && del_items.size()>0){
				Intent it=new Intent();
				it.putStringArrayListExtra("del_items", del_items);
				AccountManageActivity.this.setResult(2, it);
			}
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.button_del:
			try{
				showDelImg=!showDelImg;
				accountAdapter.setShowDelImg(showDelImg);
				accountAdapter.notifyDataSetChanged();
			}catch(Exception ex){}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(allUsers==null){
			return;
		}
		User user=allUsers.get(position);
		if(user==null){
			return;
		}
		int user_type=user.getUserType();
		String user_name=user.getUserName();
		String user_pass=user.getUserPass();
		String pub_name=user.getServerName();
		// The server id is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException.
		Integer pub_id=Integer.parseInt(user.getServerId());
		String pub_ip=user.getServerIp();
		
		Intent it=new Intent();
		it.putExtra("userType", user_type);
		it.putExtra("selectedUserName", user_name);
		it.putExtra("selectedUserPass", user_pass);
		it.putExtra("selectedServerName", pub_name);
		it.putExtra("selectedServerId", pub_id);
		it.putExtra("selectedServerIp", pub_ip);
		// Result code 1 tells the caller that an account was picked, and the extras carry every
		// field needed to reuse it.
		AccountManageActivity.this.setResult(1, it);
		finish();
		overridePendingTransition(0,  R.anim.slide_out_right);
	}
}
