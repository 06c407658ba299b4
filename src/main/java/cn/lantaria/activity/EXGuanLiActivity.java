/*
 * Builds the management menu from a list of maps. addItem stores each entry's icon, title and
 * target Activity class. SimpleAdapter binds only img and title to the row views, and the item
 * click reads target back by position to start that screen. All entries are added before the
 * adapter is created, so list positions match the order of the addItem calls.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.lantaria.data.EXData;
import cn.lantaria.layout.support.ModifyPwdActivity;
import cn.lantaria.manage.ClientManageActivity;
import cn.lantaria.manage.GroupManageActivity;
import cn.lantaria.manage.UserManageActivity;
import cn.lantaria.manage.VehicleManageActivity;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理: the management menu of the More tab. An account login (kind 0) manages clients, groups,
 * users and vehicles (manage/*) and its password; a vehicle login only its password.
 */
public class EXGuanLiActivity extends Activity implements View.OnClickListener {

	/**
	 * Each map holds img (drawable id), title (text) and target (Activity class). These key names
	 * must match the adapter's from array and the click handler.
	 */
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex_guanli);
		Button back = (Button) findViewById(R.id.ex_backBtn);
		back.setOnClickListener(this);

		// Only kind 0 gets the four manage entries. Any other kind sees the password entry alone,
		// at position 0.
		if (EXData.kind == 0) {
			addItem(R.drawable.ex_guanli_kehu, "客户管理", ClientManageActivity.class);
			addItem(R.drawable.ex_guanli_fenzu, "分组管理", GroupManageActivity.class);
			addItem(R.drawable.ex_guanli_yonghu, "用户管理", UserManageActivity.class);
			addItem(R.drawable.ex_guanli_shebei, "设备管理", VehicleManageActivity.class);
		}
		// Always added last, so for kind 0 it sits at position 4.
		addItem(android.R.drawable.ic_lock_lock, "修改密码", ModifyPwdActivity.class);

		ListView listView = (ListView) findViewById(R.id.guanli_listview);
		listView.setAdapter(new SimpleAdapter(this, items, R.layout.item_manage_client,
				new String[]{"img", "title"}, new int[]{R.id.client_ico, R.id.tv_client_name}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because addItem is the only writer of "target".
				Class<?> target = (Class<?>) items.get(position).get("target");
				startActivity(new Intent(EXGuanLiActivity.this, target));
			}
		});
	}

	/**
	 * The order of calls fixes the order of rows.
	 */
	private void addItem(int img, String title, Class<?> target) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", img);
		map.put("title", title);
		map.put("target", target);
		items.add(map);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ex_backBtn) {
			finish();
		}
	}
}
