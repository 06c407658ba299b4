/*
 * Builds a province-to-city list from the offline map manager's catalogue and starts a download
 * when a city is tapped. onCreate fills provinces and cities in parallel, so the group at index i
 * in provinces has its children at index i in cities. The child click handler finds the city name
 * through those two positions. The manager reports back through onDownload, which posts its status
 * update with runOnUiThread so the view is touched on the UI thread. The manager is released in
 * onDestroy.
 */
package cn.lantaria.layout.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrivex.monitor.R;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线地图: the provinces and cities the AMap offline manager offers; tapping a city asks the
 * manager to download it and its answer (progress, done or error) is shown.
 */
public class OfflineMapActivity extends Activity implements OfflineMapManager.OfflineMapDownloadListener,
		View.OnClickListener {

	/**
	 * Created in onCreate with this activity as the download listener, and destroyed in onDestroy.
	 */
	private OfflineMapManager amapManager;
	/**
	 * Made visible by the first download request or the first onDownload callback.
	 */
	private TextView statusView;
	/**
	 * provinces.get(i) holds the group's "name"; cities.get(i) holds that province's child maps
	 * with "name" and "size". The two lists must grow together to stay aligned.
	 */
	private final List<Map<String, String>> provinces = new ArrayList<Map<String, String>>();
	private final List<List<Map<String, String>>> cities = new ArrayList<List<Map<String, String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);
		Button back = (Button) findViewById(R.id.ex_backBtn);
		back.setOnClickListener(this);
		statusView = (TextView) findViewById(R.id.offline_status);
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.offline_listview);
		// The empty view appears when the catalogue is null or has no provinces.
		listView.setEmptyView(findViewById(R.id.offline_empty));

		amapManager = new OfflineMapManager(this, this);
		List<OfflineMapProvince> provinceList = amapManager.getOfflineMapProvinceList();
		// A null catalogue leaves both lists empty, so only the empty view shows.
		if (provinceList != null) {
			for (OfflineMapProvince province : provinceList) {
				Map<String, String> group = new HashMap<String, String>();
				group.put("name", province.getProvinceName());
				provinces.add(group);
				List<Map<String, String>> children = new ArrayList<Map<String, String>>();
				// A province whose city list is null still gets an empty child list, which keeps
				// provinces and cities the same length.
				if (province.getCityList() != null) {
					for (OfflineMapCity city : province.getCityList()) {
						Map<String, String> child = new HashMap<String, String>();
						child.put("name", city.getCity());
						// Bytes become megabytes with one decimal, e.g. 52428800 / 1048576 = 50.0,
						// shown as "50.0M".
						child.put("size", String.format("%.1fM", city.getSize() / (1024.0 * 1024.0)));
						children.add(child);
					}
				}
				cities.add(children);
			}
		}
		// Group rows bind "name" to text1. Child rows bind "name" and "size" to text1 and text2 of
		// the two-line item.
		listView.setAdapter(new SimpleExpandableListAdapter(this,
				provinces, android.R.layout.simple_expandable_list_item_1,
				new String[]{"name"}, new int[]{android.R.id.text1},
				cities, android.R.layout.simple_list_item_2,
				new String[]{"name", "size"}, new int[]{android.R.id.text1, android.R.id.text2}));
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				download(cities.get(groupPosition).get(childPosition).get("name"));
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	private void download(String cityName) {
		statusView.setVisibility(View.VISIBLE);
		// The preparing text is shown first; it is replaced by the error message if the call
		// throws, or later by onDownload.
		statusView.setText(cityName + " 准备下载…");
		try {
			amapManager.downloadByCityName(cityName);
		} catch (AMapException e) {
			statusView.setText(cityName + " " + e.getErrorMessage());
		}
	}

	/** The manager's answer to a download. */
	public void onDownload(final int status, final int completeCode, final String downName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				statusView.setVisibility(View.VISIBLE);
				// SUCCESS shows done. LOADING shows completeCode as a percent, e.g. 42 gives "正在下载
				// 42%". WAITING, UNZIP and CHECKUPDATES show processing. Any other status shows no
				// map available and also raises a toast.
				if (status == OfflineMapStatus.SUCCESS) {
					statusView.setText(downName + " 下载完成");
				} else if (status == OfflineMapStatus.LOADING) {
					statusView.setText(downName + " 正在下载 " + completeCode + "%");
				} else if (status == OfflineMapStatus.WAITING || status == OfflineMapStatus.UNZIP
						|| status == OfflineMapStatus.CHECKUPDATES) {
					statusView.setText(downName + " 处理中…");
				} else {
					statusView.setText(downName + " 暂无可下载的离线地图");
					Toast.makeText(OfflineMapActivity.this, downName + " 暂无可下载的离线地图", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * This screen starts no update check, so the callback is left empty.
	 */
	public void onCheckUpdate(boolean hasNew, String name) {
	}

	/**
	 * This screen removes no maps, so the callback is left empty.
	 */
	public void onRemove(boolean success, String name, String describe) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ex_backBtn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroys the manager only if onCreate got as far as creating it.
		if (amapManager != null) {
			amapManager.destroy();
		}
		super.onDestroy();
	}
}
