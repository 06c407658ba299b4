/*
 * Shows a checkable list of peripheral and alarm entries fetched from the server, and keeps the
 * user's picks in static lists. A message to deviceHandler starts a loadVehicles POST.
 * getDeviceJsonData parses the reply into the static devices list, marking section header rows
 * with ids -1 and 0, and ItemAdapter draws it. Ticking or unticking a row updates checked_devices,
 * showDevForAdd and one of four id lists, chosen by the entry's type. If the server asks for
 * login, denglu logs in again and restarts the load, and both back routes return result code 55.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Device;
import cn.lantaria.ui.DialogThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivity extends Activity {
    /**
     * Entries the user has ticked. The list is static, so picks outlive this activity instance,
     * and getView restores each row's tick by matching both id and type against it.
     */
    public static List<Device> checked_devices = new Vector<Device>();
    /**
     * Rows drawn by ItemAdapter. getDeviceJsonData replaces the list as a whole, and once it is
     * non-empty, later server replies are not parsed into it again.
     */
    public static List<Device> devices = new Vector<Device>();
    /**
     * Ticked ids as strings, one list per type: ws1 holds type 0, ws2 type 1, bj1 type 2, bj2 type
     * 3. They are filled from the server's checked flags without duplicates, then changed by the
     * checkbox listener.
     */
    public static ArrayList<String> ws1 = new ArrayList<String>();
    public static ArrayList<String> ws2 = new ArrayList<String>();
    public static ArrayList<String> bj1 = new ArrayList<String>();
    public static ArrayList<String> bj2 = new ArrayList<String>();
    private ListView listView;
    /**
     * Names of ticked entries: appended when a row is drawn ticked or ticked by the user, and
     * removed by name on untick.
     */
    public static List<String> showDevForAdd = new ArrayList<String>();
    public boolean isAddvhc = false;
    private String acc, acc2;
    
    /**
     * Loading dialog shared by the load, the re-login and onDestroy.
     */
    private Dialog dialog = null;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_manage_waishe);
        listView = (ListView) findViewById(R.id.listView_detail);
        listView.setCacheColorHint(0);
        isAddvhc = getIntent().getBooleanExtra("isAddVehilce", false);
        // A new list each time the screen opens, while the other static lists keep their earlier
        // contents.
        showDevForAdd = new ArrayList<String>();
        // Shown before loading starts and dismissed by the request callbacks; DialogThread
        // receives both this dialog and deviceHandler.
        dialog = UpdateUi.createLoadingDialog(this,
                getResources().getString(R.string.dataSumbit));
        dialog.show();
        new DialogThread(deviceHandler, dialog).start();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Result code 55 with an empty Intent; onKeyDown returns the same, so the two
                // exits must stay in step.
                setResult(55, data);
                finish();
                overridePendingTransition(0,R.anim.slide_out_right);
            }
        });
    }

    public void clearData() {
    }

    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each message handled here sends one loadVehicles request, using the server address
            // and session values held in UtilData.
            String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
            HttpUtils conn = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("version", UtilData.serverVersion + "");
            params.addBodyParameter("method", "loadVehicles");
            params.addBodyParameter("uid", UtilData.id + "");
            params.addBodyParameter("key", UtilData.key + "");
            params.addBodyParameter("sid", UtilData.serverId + "");

            conn.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							JSONObject js;

							String reString = arg0.result;
							System.out.println("外设=" + reString);
							if (reString != null) {
								try {
									js = new JSONObject(reString);
									if (js.getBoolean("success")) {
										// 只在尚未加载过设备列表时解析
										if (devices.size() == 0) {

											if (reString != null) {
												System.out.println("外设" + reString);
												try {
													JSONObject jsonObject = new JSONObject(reString);
													if (jsonObject
															.getBoolean("success")) {
														getDeviceJsonData(jsonObject);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
										// Names are localized against the locale's country code
										// before the adapter is set, so rows follow the current
										// language.
										AttrToEnglish.setLanguge(devices, getResources()
												.getConfiguration().locale.getCountry());
										listView.setAdapter(new ItemAdapter());
									} else {
										String string = js.getString("msg");
										// 会话失效时重新登录
										if (string.equals("请登录")) {
											// Only this exact message starts a re-login; any other
											// failure message leaves the list as it was.
											denglu();
										} 
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Reached for a null body and after a parse error too, so the dialog
							// closes on every successful transport.
							dialog.dismiss();

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Network failure only closes the dialog; the list keeps whatever the
							// posted runnable below drew.
							dialog.dismiss();
						}
					});
			// Posted right away, before the reply arrives, so the list first shows whatever
			// devices already holds, such as entries from an earlier visit, and is redrawn when
			// onSuccess sets a new adapter.
			post(new Runnable() {

				@Override
				public void run() {
					AttrToEnglish.setLanguge(devices, getResources()
							.getConfiguration().locale.getCountry());
					ItemAdapter adapter = new ItemAdapter();
					listView.setAdapter(adapter);
				}
			});
			super.handleMessage(msg);
		}
	};

	public void denglu(){
		MD5 m = new MD5();
		// The request key is the MD5 of a fixed prefix joined to the stored user name.
		String key = m.md5String("LANTARIA_NBAPI" + EXData.name);
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils conn = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("method", "loginSystemInUser");
		params.addBodyParameter("name", EXData.name);
		params.addBodyParameter("pwd", EXData.pwd);
		params.addBodyParameter("key", key);
		// clientid is sent only when one is stored.
		if (EXData.clientid != null) {
			params.addBodyParameter("clientid", EXData.clientid);
		}
		params.addBodyParameter("m", "1");
		
		conn.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						String rString = arg0.result;
						System.out.println("登录数据=" + rString);
						if (rString != null) {
							JSONObject o = HelpUtil.getJSONObject(rString);
							try {
								// 登录成功后重新加载设备列表
								if (o.getBoolean("success")) {
									// A successful login reruns the whole load through
									// deviceHandler with the same dialog. A failed login, a parse
									// error or a network failure leaves the screen unchanged.
									new DialogThread(deviceHandler, dialog).start();
								} 
							} catch (JSONException e) {
								}

						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}
    
    /**
     * Builds the row list in a fixed order: the -1 header, then ws1 (type 0), ws2 (type 1), the 0
     * header, bj1 (type 2) and bj2 (type 3). For example, two ws1 entries, one ws2, one bj1 and no
     * bj2 give six rows. Ids flagged checked are added to the matching static id list.
     */
    public static void getDeviceJsonData(JSONObject json) {
        System.out.println("解析外接设备数据");
        List<Device> items = new Vector<Device>();
        try {
            // org.json's getJSONObject and getJSONArray throw when a key is missing, so any absent
            // group goes to the catch below.
            JSONObject ws = json.getJSONObject("ws");
            JSONArray ws1Array = ws.getJSONArray("ws1");
            JSONArray ws2Array = ws.getJSONArray("ws2");

            JSONObject bj = json.getJSONObject("bj");
            JSONArray bj1Array = bj.getJSONArray("bj1");
            JSONArray bj2Array = bj.getJSONArray("bj2");

            if (ws1Array != null && ws2Array != null) {
                // id 为 -1 的项作为外设分组标题
                Device temp = new Device();
                temp.setId(-1);
                items.add(temp);
                int size = ws1Array.length();
                for (int ws1_i = 0; ws1_i < size; ws1_i++) {
                    JSONObject jsonObject = ws1Array.getJSONObject(ws1_i);
                    Device device = new Device();
                    device.setId(jsonObject.getInt("id"));
                    device.setName(jsonObject.getString("value"));
                    device.setType(0);
                    int checked = jsonObject.getInt("checked");
                    // Only a checked value of exactly 1 counts as ticked, and contains() keeps
                    // repeat loads from adding the same id twice.
                    if (checked == 1 && !ws1.contains(String.valueOf(jsonObject.getInt("id")))) {
                        ws1.add(String.valueOf(jsonObject.getInt("id")));
                    }
                    device.setChecked(checked);
                    items.add(device);
                }

                size = ws2Array.length();
                for (int ws2_i = 0; ws2_i < size; ws2_i++) {
                    JSONObject jsonObject = ws2Array.getJSONObject(ws2_i);
                    Device device = new Device();
                    int id = jsonObject.getInt("id");
                    device.setId(id);
                    device.setName(jsonObject.getString("value"));
                    device.setType(1);
                    int checked = jsonObject.getInt("checked");
                    if (checked == 1 && !ws2.contains(String.valueOf(id))) {
                        ws2.add(String.valueOf(id));
                    }
                    device.setChecked(checked);
                    items.add(device);
                }
            }
            if (bj1Array != null && bj2Array != null) {
                // id 为 0 的项作为报警分组标题
                Device temp = new Device();
                temp.setId(0);
                items.add(temp);
                int size = bj1Array.length();
                for (int bj1_i = 0; bj1_i < size; bj1_i++) {
                    JSONObject jsonObject = bj1Array.getJSONObject(bj1_i);
                    Device device = new Device();
                    int id = jsonObject.getInt("id");
                    device.setId(id);
                    device.setName(jsonObject.getString("value"));
                    device.setType(2);
                    int checked = jsonObject.getInt("checked");
                    if (checked == 1 && !bj1.contains(String.valueOf(id))) {
                        bj1.add(String.valueOf(id));
                    }
                    device.setChecked(checked);
                    items.add(device);
                }

                size = bj2Array.length();
                for (int bj2_i = 0; bj2_i < size; bj2_i++) {
                    JSONObject jsonObject = bj2Array.getJSONObject(bj2_i);
                    Device device = new Device();
                    int id = jsonObject.getInt("id");
                    device.setId(id);
                    device.setName(jsonObject.getString("value"));
                    device.setType(3);
                    int checked = jsonObject.getInt("checked");
                    if (checked == 1 && !bj2.contains(String.valueOf(id))) {
                        bj2.add(String.valueOf(id));
                    }
                    device.setChecked(checked);
                    items.add(device);
                }
            }

            // Assigned only after every array has parsed, so a parse error part-way leaves the
            // previous list in place.
            devices = items;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the device list: header ids -1 and 0 become grey title bars, and every other id
     * becomes a checkbox row tied to its Device.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return devices.size();
        }

        @Override
        public Object getItem(int i) {

            // Returns the position rather than the Device; getView reads devices directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A fresh view is built on each call, so convertView is only returned unchanged when
            // the position is past the end or the entry is null.
            if (devices == null || devices.size() <= i)
                return convertView;
            Device device = devices.get(i);
            if (device == null)
                return convertView;
            int id = device.getId();
            // Ids -1 and 0 are reserved for section headers; any entry carrying them is drawn as a
            // header, not a checkbox.
            if (id == -1) {
                TextView textView = getTextView();
                convertView = textView;
                textView.setTextColor(Color.WHITE);
                textView.setText(getResources().getString(R.string.waishe));
                textView.setTextSize(16);
            } else if (id == 0) {
                TextView textView = getTextView();
                convertView = textView;
                textView.setTextColor(Color.WHITE);
                textView.setText(getResources().getString(R.string.CHART_TYPE_BJ));
                textView.setTextSize(16);
            } else {
                CheckBox checkBox = getCheckBox();
                convertView = checkBox;
                checkBox.setTextColor(Color.BLACK);
                checkBox.setText(device.getName());
               
                // 已选中的设备显示为勾选状态
                if (checked_devices.size() != 0) {
                    for (Device device2 : checked_devices) {
                        if (device2.getId() != id
                                || device.getType() != device2.getType())
                            continue;
                        checkBox.setButtonDrawable(R.drawable.check_c);
                        checkBox.setChecked(true);
                        device.setChecked(1);
                        // Runs on every redraw of a ticked row, so the same name can be appended
                        // more than once as rows scroll back into view.
                        showDevForAdd.add(device.getName());
                        break;
                    }
                }

                // The listener is attached after the restoring setChecked above, so drawing a
                // ticked row does not add it to the lists again.
                checkBox.setTag(device);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton cb,
                            boolean ischeck) {
                        if (ischeck) {

                            Device device = (Device) cb.getTag();
                            // Setting the state it already has does not fire the listener again,
                            // so this call does not recurse.
                            cb.setChecked(true);
                            device.setChecked(1);
                            cb.setButtonDrawable(R.drawable.check_c);
                            // A tick appends to the lists without checking for an existing entry
                            // with the same id and type.
                            checked_devices.add(device);

                            showDevForAdd.add(device.getName());
                            switch (device.getType()) {
                                case 0:
                                    ws1.add(String.valueOf(device.getId()));
                                    break;
                                case 1:
                                    ws2.add(String.valueOf(device.getId()));
                                    break;
                                case 2:
                                    bj1.add(String.valueOf(device.getId()));
                                    break;
                                case 3:
                                    bj2.add(String.valueOf(device.getId()));
                                    break;
                            }
                        }
                        else {

                            Device device = (Device) cb.getTag();
                            // Removes only the first entry with the same id and type. The break
                            // right after remove is required, because continuing a for-each over a
                            // Vector after removing would throw ConcurrentModificationException.
                            for (Device device2 : checked_devices) {
                                if (device2.getId() != device.getId()
                                        || device.getType() != device2.getType())
                                    continue;
                                checked_devices.remove(device2);
                                break;
                            }
                            cb.setChecked(false);
                            device.setChecked(0);
                            cb.setButtonDrawable(R.drawable.check_n);

                            // List.remove(Object) drops only the first equal name or id string, so
                            // one untick removes one copy.
                            showDevForAdd.remove(device.getName());

                            switch (device.getType()) {
                                case 0:
                                    ws1.remove(String.valueOf(device.getId()));
                                    break;
                                case 1:
                                    ws2.remove(String.valueOf(device.getId()));
                                    break;
                                case 2:
                                    bj1.remove(String.valueOf(device.getId()));
                                    break;
                                case 3:
                                    bj2.remove(String.valueOf(device.getId()));
                                    break;
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Header row: full width, 30dp high, 8dp side padding, grey background, text centred
         * vertically.
         */
        private TextView getTextView() {
            int w = AbsListView.LayoutParams.MATCH_PARENT;
            int h = PhoneEnvUtils
                    .dpTopx(DeviceActivity.this, 30);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, h);
            int padding = PhoneEnvUtils.dpTopx(DeviceActivity.this,
                    8);
            TextView tv = new TextView(DeviceActivity.this);
            tv.setTextColor(Color.WHITE);
            tv.setPadding(padding, 0, padding, 0);
            tv.setBackgroundColor(Color.GRAY);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            return tv;
        }

        /**
         * Device row: full width, 40dp high, 45dp left padding to indent it under its header,
         * unticked drawable by default.
         */
        private CheckBox getCheckBox() {
            int w = AbsListView.LayoutParams.MATCH_PARENT;
            int h = PhoneEnvUtils
                    .dpTopx(DeviceActivity.this, 40);
            CheckBox cb = new CheckBox(DeviceActivity.this);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, h);
            cb.setLayoutParams(lp);
            cb.setPadding(PhoneEnvUtils.dpTopx(DeviceActivity.this,
                            45),
                    PhoneEnvUtils.dpTopx(DeviceActivity.this, 0),
                    PhoneEnvUtils.dpTopx(DeviceActivity.this, 5),
                    PhoneEnvUtils.dpTopx(DeviceActivity.this, 0));
            cb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            cb.setTextColor(Color.BLACK);

            cb.setButtonDrawable(R.drawable.check_n);
            return cb;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a request is still pending, so it does not stay attached to a
        // destroyed activity's window.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            setResult(55, data);
            finish();
            overridePendingTransition(0,R.anim.slide_out_right);
        }
        // Returns false for every key, including back after the activity has already finished.
        return false;
    }

}
