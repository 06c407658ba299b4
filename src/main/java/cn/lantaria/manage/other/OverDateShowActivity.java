/*
 * Shows the expiry choices from EXData.overduetimelist and returns the chosen one to the caller.
 * Vehicle_Overduetime has no getters, so each entry is turned into a Gson JSON tree to read its
 * name and value. Entries without a value are skipped. Tapping a row sets result code 12 and
 * closes with a slide-out animation. The back button and the back key close the same way without
 * setting a result.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle_Overduetime;
import cn.calrivex.monitor.R;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 过期时长: picks a vehicle's service period from EXData.overduetimelist (one month, half a year,
 * one year and the server's "vhcoverduetime" choices, loaded by EXRootActivity) and returns
 * result 12 with "overduetime", the expiry date and time the choice stands for.
 */
public class OverDateShowActivity extends Activity implements View.OnClickListener {

	/**
	 * Row maps with the "tv_item" label and the full "value"; positions match the list rows.
	 */
	private final List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_date_show);
		Button backToManage = (Button) findViewById(R.id.backToManage);
		backToManage.setOnClickListener(this);
		TextView manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText("过期时长");

		// The entries are Gson-mapped {"name","value"} objects; they are read back the same way.
		Gson gson = new Gson();
		for (Vehicle_Overduetime item : EXData.overduetimelist) {
			JsonObject json = gson.toJsonTree(item).getAsJsonObject();
			String name = text(json.get("name"));
			String value = text(json.get("value"));
			// A missing, null or empty value leaves the entry out, so it never gets a row.
			if (value.length() == 0) {
				continue;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// The label adds the part of value before its first space in full-width parentheses,
			// e.g. name "N" with value "X Y" gives "N（X）".
			map.put("tv_item", name + "（" + value.split(" ")[0] + "）");
			map.put("value", value);
			mData.add(map);
		}

		ListView listView = (ListView) findViewById(R.id.listView_overdate);
		listView.setAdapter(new SimpleAdapter(this, mData, R.layout.item_param_show,
				new String[]{"tv_item"}, new int[]{R.id.tvParamName}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The whole value is returned, including any part after the space.
				intent.putExtra("overduetime", (String) mData.get(position).get("value"));
				// Only this path sets a result; the back button and back key finish without one.
				setResult(12, intent);
				finish();
				// Called after finish so slide_out_right is used for the exit.
				overridePendingTransition(0, R.anim.slide_out_right);
			}
		});
	}

	private static String text(JsonElement element) {
		// A missing or JSON-null field becomes "", which the loop treats as having no value.
		return element == null || element.isJsonNull() ? "" : element.getAsString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backToManage) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}

	//安卓实体返回键监听事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here to use the same exit animation; returning true consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
