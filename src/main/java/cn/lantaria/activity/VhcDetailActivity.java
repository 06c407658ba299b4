/*
 * Builds a read-only two-line list of one vehicle's fields from the Vehicle passed in the intent,
 * with the label on top and the value below, and closes on the back button. onCreate reads the
 * extra and turns each field into a label/value row through addRow. It then hands the rows to a
 * SimpleAdapter keyed on "label" and "value".
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆详情: everything the map holds about the selected vehicle (extra "vehicle"): state, speed,
 * times, place, mileage, fuel, temperature, owner and device.
 */
public class VhcDetailActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vhc_detail);
		Button back = (Button) findViewById(R.id.back_vhcinfo);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.manage_title);
		ListView listView = (ListView) findViewById(R.id.vhcdetail_listview);

		Vehicle vhc = (Vehicle) getIntent().getSerializableExtra("vehicle");
		// Without a vehicle the screen stays as inflated: the title keeps its layout text and the
		// list gets no adapter, so it shows nothing.
		if (vhc == null) {
			return;
		}
		title.setText(vhc.getName());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		addRow(rows, "车牌号", vhc.getName());
		// The online state comes first and the state text, when present, follows after a space,
		// e.g. "在线 停车"; a null state leaves just "在线" or "离线".
		addRow(rows, "状态", (vhc.isOnline() ? "在线" : "离线") + (vhc.getState() == null ? "" : " " + vhc.getState()));
		addRow(rows, "速度", vhc.getSpeed() == null ? null : vhc.getSpeed() + "km/h");
		addRow(rows, "方向", vhc.getDirect() == null ? null : vhc.getDirect() + "°");
		addRow(rows, "定位时间", vhc.getGpstime());
		addRow(rows, "接收时间", vhc.getRecvtime());
		// The info text is preferred; posinfo is used only when info is null or empty.
		String place = vhc.getInfo();
		if (place == null || place.length() == 0) {
			place = vhc.getPosinfo();
		}
		addRow(rows, "位置", place);
		// The row appears only when both coordinates exist; each gets its getLat_xz or getLng_xz
		// value added when that is not null, and longitude is printed before latitude.
		if (vhc.getLat() != null && vhc.getLng() != null) {
			float lat = vhc.getLat() + (vhc.getLat_xz() == null ? 0 : vhc.getLat_xz());
			float lng = vhc.getLng() + (vhc.getLng_xz() == null ? 0 : vhc.getLng_xz());
			addRow(rows, "经纬度", lng + "," + lat);
		}
		addRow(rows, "今日里程", vhc.getDistance() == null ? null : vhc.getDistance() + "km");
		addRow(rows, "总里程", vhc.getTotalDistance() == null ? null : vhc.getTotalDistance() + "km");
		addRow(rows, "油量", vhc.getOil() == null ? null : vhc.getOil() + "L");
		addRow(rows, "温度", vhc.getTemp() == null ? null : vhc.getTemp() + "℃");
		addRow(rows, "分组", vhc.getGname());
		addRow(rows, "车主", vhc.getOwner());
		addRow(rows, "联系电话", vhc.getPhone());
		addRow(rows, "SIM卡号", vhc.getMobile());
		addRow(rows, "设备号", vhc.getGprs());
		addRow(rows, "到期时间", vhc.getOverduetime());
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[]{"label", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}

	/**
	 * Null values become an empty string, so a missing field still gets its row with a blank
	 * second line; rows keep the order in which they are added.
	 */
	private static void addRow(List<Map<String, Object>> rows, String label, String value) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("label", label);
		row.put("value", value == null ? "" : value);
		rows.add(row);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_vhcinfo) {
			finish();
		}
	}
}
