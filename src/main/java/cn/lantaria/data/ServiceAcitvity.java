/*
 * Lets the user pick a server, grouped by province, and stores the choice. On creation, load()
 * takes the server list JSON from the "data" preferences and fetches it from the remote action
 * only when nothing is cached. analysis() then parses it into the static analysis list, fills the
 * province list and shows the VIP servers first. Tapping a province filters analysis into the
 * sub-server list through setAdapter. Choosing a sub-server or a search suggestion, or receiving
 * result code 1, writes name, address and id under keys chosen by the params extra and finishes.
 * The refresh button re-fetches and re-parses through a Handler and a Runnable.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.adapter.ServerSearchAdapter;
import cn.lantaria.pojo.Server;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.HttpUtil;
import cn.lantaria.util.ProgressThread;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for the back and refresh buttons, for suggestion clicks in
 * the search box and for the search box's focus changes.
 */
public class ServiceAcitvity extends Activity implements OnClickListener,
		OnItemClickListener, OnFocusChangeListener {

	private Context context;
	private Handler handler;
	/**
	 * Holds the body fetched by refresh() until runnable hands it to analysis().
	 */
	private String result;
	/**
	 * Only "business" and "personal" select a set of preference keys; any other value makes a
	 * selection store nothing.
	 */
	private String params;
	private SharedPreferences spf;
	private static String DATA = "data";
	/**
	 * Rebuilt by every analysis() call and read by both list listeners and the search adapter;
	 * being static, it is shared by all instances of this activity.
	 */
	public static List<Server> analysis;
	private LinearLayout oldView;

	/* 省份列表 */
	private static String[] provinces = { "VIP", "北京市", "上海市", "天津市", "重庆市",
			"安徽省", "福建省", "甘肃省", "广东省", "贵州省", "海南省", "河南省", "湖北省", "湖南省",
			"河北省", "黑龙江省", "江苏省", "江西省", "吉林省", "辽宁省", "青海省", "山东省", "山西省",
			"陕西省", "四川省", "台湾", "云南省", "浙江省", "内蒙古", "广西", "宁夏", "新疆", "西藏",
			"香港", "澳门", "其他" };

	/**
	 * Province list adapter, created in analysis(); it stays null until a parse gets past the
	 * topics loop.
	 */
	private ServerAdapter adapter;

	private final String address = "http://api.fleetmonitor.example/synthReports/xtgl/fwqglAction_json.action";

	private LinearLayout ll_province;
	/**
	 * Index of the highlighted province, which ServerAdapter.getView colours; it starts at 0 to
	 * match the VIP list shown first.
	 */
	private int lastItem = 0;
	private ListView lvProvinces = null;// 省份
	private ListView lvSubServer = null;// 省份服务器列表
	private SimpleAdapter lvSubServerAdapter = null;// 省份服务器列表适配器
	/**
	 * Backing list of lvSubServerAdapter; setAdapter empties and refills it in place so the bound
	 * adapter sees the new rows.
	 */
	private List<Map<String, String>> selectServer = new ArrayList<Map<String, String>>();// 省份子服务器列表

	private ServerSearchAdapter serversearch;
	private AutoCompleteTextView tv_server_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_service);

		context = this;
		params = this.getIntent().getStringExtra("params");
		spf = getSharedPreferences(DATA, 0);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_refresh).setOnClickListener(this);

		lvProvinces = (ListView) findViewById(R.id.listView_service);
		lvSubServer = (ListView) super.findViewById(R.id.lvSubServer);
		ll_province = (LinearLayout) super.findViewById(R.id.ll_province);

		lvSubServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SimpleAdapter adapter = null;
				if (parent.getAdapter() != null)
					adapter = (SimpleAdapter) parent.getAdapter();
				Map<String, String> selectedSubServer = null;
				if (adapter != null && adapter.getItem(position) != null)
					selectedSubServer = (Map<String, String>) adapter
							.getItem(position);

				// These keys match the maps built in setAdapter, where the id was stored as a
				// string, so parseInt restores it.
				String name = selectedSubServer.get("tvServerName");
				String address = selectedSubServer.get("tvServerIP");
				int serverId = Integer.parseInt(selectedSubServer
						.get("tvServerID"));
				Editor edt = getSharedPreferences(DATA, 0).edit();
				// The two checks are independent; with any other params value nothing is written,
				// yet the result is still returned.
				if (params.equals("business")) {
					edt.putString("name_business", name);
					edt.putString("address_business", address);
					edt.putInt("serverId_business", serverId);
					// For business choices the global address is set to the list action URL in the
					// field, not to the chosen server's IP; the local address hides the field,
					// hence the qualified name.
					UtilData.address = ServiceAcitvity.this.address;
				}
				if (params.equals("personal")) {
					edt.putString("name_personal", name);
					edt.putString("address_personal", address);
					edt.putInt("serverId_personal", serverId);
				}
				edt.commit();

				Intent intent = new Intent();
				intent.putExtra("serverID", (int) serverId);
				intent.putExtra("serverIP", address);
				// Result code 3 carries serverID and serverIP back to the caller.
				setResult(3, intent);
				finish();
			}
		});

		lvProvinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((LinearLayout) view)
						.setBackgroundResource(R.drawable.ex_server_select);
				// Recording the position before notifyDataSetChanged lets getView move the
				// highlight to the tapped row.
				lastItem = position;
				List<Server> serverList = new ArrayList<Server>();
				// 显示不属于任何省份的服务器
				if (position == provinces.length - 1) {
					// The last entry (其他) collects servers whose first two name characters match
					// no province entry; names starting with 深圳 count as belonging to 广东省.
					for (int i = 0; i < analysis.size(); i++) {
						if (position == 0) {
							if ((analysis.get(i).getState() & 1) == 1) {
								serverList.add(analysis.get(i));
							}
						} else {
							// Needs names of at least two characters; for example "北京01" gives
							// "北京", which 北京市 contains, so that server is left out here.
							String name = analysis.get(i).getName()
									.toUpperCase().substring(0, 2);
							boolean isExist = true;
							for (int j = 0; j < provinces.length; j++) {
								if (provinces[j].contains(name)
										|| (provinces[j].equals("广东省") && name
												.equals("深圳"))) {
									isExist = false;
								}
							}
							if (isExist) {
								serverList.add(analysis.get(i));
							}
						}

					}
				} else {
					// The province prefix is the first two characters; for example 黑龙江省 becomes 黑龙
					// and VIP becomes VI.
					String str = provinces[position].substring(0, 2);

					for (int i = 0; i < analysis.size(); i++) {
						// Index 0 is VIP, picked by bit 0 of state rather than by name.
						if (position == 0) {
							if ((analysis.get(i).getState() & 1) == 1) {
								serverList.add(analysis.get(i));
							}
						}

						else {
							// Only the exact name 深圳001 is added under 广东省; other names match when
							// they contain the prefix anywhere.
							if (str.toUpperCase().equals("广东")
									&& analysis.get(i).getName().toUpperCase()
											.equals("深圳001")) {
								serverList.add(analysis.get(i));
							} else if (analysis.get(i).getName().toUpperCase()
									.contains(str.toUpperCase())) {
								serverList.add(analysis.get(i));
							}
						}

					}
				}

				setAdapter(serverList);
				// Rebinds the province rows so the highlight follows lastItem.
				adapter.notifyDataSetChanged();
			}

		});

		this.load();
	}

	/**
	 * Runs at the end of every analysis() so the search adapter wraps the latest list, including
	 * an empty one when the body was null.
	 */
	public void InitServerSearch() {
		serversearch = new ServerSearchAdapter(context, analysis);
		tv_server_search = (AutoCompleteTextView) findViewById(R.id.tv_server_search);
		tv_server_search.setAdapter(serversearch);
		tv_server_search.setThreshold(1);
		tv_server_search.setOnItemClickListener(this);
		tv_server_search.setOnFocusChangeListener(this);
		tv_server_search.clearFocus();
		tv_server_search.setHint(context.getString(R.string.ex_jiankong_ip));
	}

	private void load() {
		// An empty string means nothing is cached yet, so only then is a network fetch made;
		// refresh() is what replaces a cached copy.
		String service = spf.getString("service", "");
		if ("".equals(service)) {
			service = HttpUtil.queryStringForPost(address);
			Editor edt = getSharedPreferences(DATA, 0).edit();
			edt.putString("service", service);
			edt.commit();
		}
		analysis(service);
	}

	private void analysis(String service) {
		// The list is replaced before parsing, so a null body leaves it empty; on a JSONException
		// the topics parsed before the failure remain.
		analysis = new ArrayList<Server>();
		if (service != null) {
			try {
				// 存SharedPreferences
				Editor edt = getSharedPreferences(DATA, 0).edit();
				// Because this is saved before parsing, any non-null body becomes the copy load()
				// reuses next time.
				edt.putString("service", service);
				edt.commit();
				JSONObject json = new JSONObject(service);
				// Expects a top-level object with a "topics" array whose items have name, ip, id
				// and state; a missing key throws and shows the network error toast.
				JSONArray topics = (JSONArray) json.get("topics");

				for (int i = 0; i < topics.length(); i++) {
					JSONObject topic = (JSONObject) topics.get(i);
					Server s = new Server();
					s.setName(topic.getString("name"));
					// One specific ip value is swapped for another address; every other ip is kept
					// as received.
					s.setAddress(topic.getString("ip").equals("192.168.1.8") ? "203.0.113.10"
							: topic.getString("ip"));
					s.setId(topic.getInt("id"));
					s.setState(topic.getInt("state"));
					analysis.add(s);
				}
				// A new province adapter is made on each parse; lastItem keeps its value.
				adapter = new ServerAdapter(provinces);
				lvProvinces.setAdapter(adapter);
				List<Server> serversList = new ArrayList<Server>();
				String defaultProvince = provinces[0].substring(0, 2);

				// The initial sub-server list matches tapping VIP: state 3 qualifies because bit 0
				// is set, state 2 does not.
				for (int i = 0; i < analysis.size(); i++) {
					// 添加vip服务器
					if ((analysis.get(i).getState() & 1) == 1) {
						serversList.add(analysis.get(i));
					}
				}

				lvProvinces.setSelection(0);

				setAdapter(serversList);
			} catch (JSONException e) {
				ToastUtils.show(this, this.getString(R.string.networkError));
			}
		}
		InitServerSearch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			overridePendingTransition(0,
					R.anim.slide_out_right);
			break;

		case R.id.button_refresh:
			refresh();
			break;
		}
	}

	private void refresh() {
		// The dialog is handed to ProgressThread and comes back as msg.obj so the handler can
		// dismiss it.
		ProgressDialog progressDialog = new ProgressDialog(ServiceAcitvity.this);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		// A new Handler is made on each refresh on the UI thread. It fetches, dismisses the
		// dialog, then posts runnable so the parse runs as a later message.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				result = HttpUtil.queryStringForPost(address);
				System.out.println("刷新后的数据：" + result);
				ProgressDialog p = (ProgressDialog) msg.obj;
				p.dismiss();
				handler.post(runnable);
				super.handleMessage(msg);
			}
		};
		ProgressThread pt = new ProgressThread(handler, progressDialog);
		pt.start();
	}

	/**
	 * Parses whatever refresh() stored; a null result clears the lists.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			analysis(result);
		}
	};

	/**
	 * Builds {"selectedServer":[{name,address,id},...]}; when a put fails, that entry is still
	 * appended with whatever fields were set.
	 */
	private static String createPrivenceServer(List<Server> list) {
		JSONObject json = new JSONObject();
		JSONArray jsArr = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			Server server = list.get(i);
			JSONObject js = new JSONObject();
			try {
				js.put("name", server.getName());
				js.put("address", server.getAddress());
				System.out.println(">>>>>1." + server.getAddress());
				js.put("id", server.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsArr.put(js);
		}
		try {
			json.put("selectedServer", jsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Rows are the provinces array; every bind restyles the row because recycled views keep the
	 * colours of their last position.
	 */
	private class ServerAdapter extends BaseAdapter {

		TextView textView = null;
		LayoutInflater flater = LayoutInflater.from(ServiceAcitvity.this);
		private String[] list = null;

		public ServerAdapter(String[] names) {
			list = names;
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = flater.inflate(R.layout.item_server, null);
				// This assigns the activity's ll_province field, so after binding it refers to the
				// most recently bound row.
				ll_province = (LinearLayout) convertView
						.findViewById(R.id.ll_province);
				textView = (TextView) convertView
						.findViewById(R.id.tvServerName);
			} else {
				ll_province = (LinearLayout) convertView
						.findViewById(R.id.ll_province);
				textView = (TextView) convertView
						.findViewById(R.id.tvServerName);
			}
			Resources resc = getResources();
			if (lastItem == position) {
				textView.setTextColor(resc.getColor(R.color.white));
				ll_province.setBackgroundResource(R.drawable.ex_server_select);
			} else {
				textView.setTextColor(resc.getColor(R.color.ex_server_left));
				ll_province.setBackgroundResource(R.drawable.ex_server_left_bg);
			}

			textView.setText(list[position]);
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:" + requestCode + ",resultcode:"
				+ resultCode + "data:" + data);
		// Result code 1 carries name, address and id extras, with id defaulting to 0. Here
		// business sets UtilData.address to the chosen address, and no result is returned to the
		// caller.
		if (resultCode == 1) {
			String name1 = data.getStringExtra("name");
			String address1 = data.getStringExtra("address");
			int serverId = data.getIntExtra("id", 0);
			System.out.println("name : " + name1);
			System.out.println("address : " + address1);
			System.out.println("serverId : " + serverId);

			Editor edt = getSharedPreferences(DATA, 0).edit();
			if (params.equals("business")) {
				edt.putString("name_business", name1);
				edt.putString("address_business", address1);
				edt.putInt("serverId_business", serverId);
				UtilData.address = address1;
			}
			if (params.equals("personal")) {
				edt.putString("name_personal", name1);
				edt.putString("address_personal", address1);
				edt.putInt("serverId_personal", serverId);
			}
			edt.commit();
			finish();
			overridePendingTransition(0,
					R.anim.slide_out_right);
		}
	}

	/**
	 * 监听返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0,
					R.anim.slide_out_right);
		}
		return false;
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {

		// Clears the hint while focused and shows the search prompt otherwise; the hint set in
		// InitServerSearch uses a different string.
		if (arg1)
			tv_server_search.setHint("");
		else
			tv_server_search.setHint(context
					.getString(R.string.ex_jiankong_sousuo));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes the suggestion adapter's current data, so the server is read from
		// serversearch rather than from analysis.
		List<Server> data = serversearch.getData();

		if (data == null || data.size() <= 0)
			return;

		Server item = data.get(pos);
		if (item != null) {
			tv_server_search.setHint(item.getName());
			Editor edt = getSharedPreferences(DATA, 0).edit();

			HelpUtil.collapseSoftInputMethod(context, view);

			if (params.equals("business")) {
				edt.putString("name_business", item.getName());
				edt.putString("address_business", item.getAddress());
				edt.putInt("serverId_business", item.getId());
				// The same URL as the address field, as in the sub-server click handler.
				UtilData.address = "http://api.fleetmonitor.example/synthReports/xtgl/fwqglAction_json.action";
			}
			if (params.equals("personal")) {
				edt.putString("name_personal", item.getName());
				edt.putString("address_personal", item.getAddress());
				edt.putInt("serverId_personal", item.getId());
			}
			edt.commit();

			Intent intent = new Intent();
			intent.putExtra("serverID", (int) item.getId());
			intent.putExtra("serverIP", item.getAddress());
			setResult(3, intent);
			finish();
		}

	}

	/**
	 * Creates the SimpleAdapter once over selectServer, then turns each non-null server into a map
	 * of name, IP and id; two servers give two rows, and null data leaves the rows unchanged.
	 */
	private void setAdapter(List<Server> data) {
		if (lvSubServerAdapter == null) {
			lvSubServerAdapter = new SimpleAdapter(this, selectServer,
					R.layout.item_sub_server, new String[] { "tvServerName",
							"tvServerIP" }, new int[] { R.id.tvServerName,
							R.id.tvServerIP });
			lvSubServer.setAdapter(lvSubServerAdapter);
		}
		if (data == null)
			return;
		if (this.selectServer != null) {
			// Empties the list in place, since a new list would not be the one the adapter reads.
			selectServer.removeAll(selectServer);
			Iterator<Server> it = data.iterator();
			if (it == null)
				return;
			while (it.hasNext()) {
				Server item = it.next();
				if (item == null)
					continue;
				Map<String, String> map = new HashMap<String, String>();
				map.put("tvServerName", item.getName());
				map.put("tvServerIP", item.getAddress());
				map.put("tvServerID", item.getId() + "");
				selectServer.add(map);
			}
		}
		lvSubServerAdapter.notifyDataSetChanged();

	}
}
