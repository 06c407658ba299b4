/*
 * Lists the user's vehicles, filters them as the user types, and offers edit and delete actions
 * for a tapped row. Data comes from a loadVehicles POST whose response getData parses into the
 * shared UtilData maps, and showListView turns those maps into adapter rows. search filters the
 * cached vehicles locally; when nothing matches and the text is longer than one character,
 * loadBicycle asks the server by carname instead. Tapping a row stores the chosen Vehicle in the
 * vehicle field and opens a bottom menu: edit starts VehicleUpdateActivity, and delete runs
 * through a confirm dialog, delData and the deleteItem animation. Replies from the add and edit
 * screens come back through onActivityResult, which rebuilds the list from the cache or reloads
 * it.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.DeviceActivity;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcType;
import cn.lantaria.tool.listview.ListViews;
import cn.lantaria.tool.listview.ListViews.OnRefreshLoadingMoreListener;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.MD5;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The activity implements the click, text-change and refresh/load-more interfaces itself, so the
 * back and add buttons, the search box and the list all call back into this one object.
 */
public class VehicleManageActivity extends Activity implements OnClickListener,
		TextWatcher,OnRefreshLoadingMoreListener {
	private Context context;
	private Button backToManage, client_add;
	private ListViews listView,listView_manage_cilent;
	private TextView manage_title;
	/**
	 * Zero-based index of the last tapped row, or -1 before any tap. It is paired with oldView so
	 * the previous row's highlight can be reset, and deleteItem uses it to know which row to
	 * animate and remove.
	 */
	private int lastItem = -1;
	/**
	 * Static map keyed by vehicle id as a string. Each successful getData or loadBicycle response
	 * replaces it, and getData builds the list from its values when it is not empty.
	 */
	private static Map<String, Vehicle> currvhcops;
	/**
	 * Row view tapped last; its background is restored on the next tap of a different row, and it
	 * is the view deleteItem animates.
	 */
	private View oldView;
	/**
	 * Static client created in onCreate; among the shown requests it is used only by delData,
	 * while the load and login requests each build their own HttpUtils.
	 */
	private static HttpUtils http;
	/**
	 * Set to 99 before starting the add screen and to 100 before starting the edit screen;
	 * onActivityResult handles a reply only when its request code equals the value set last.
	 */
	private static int REQUEST_CODE;
	private SimpleAdapter vhcadapter;
	private EditText editText_search;
	/**
	 * Local matches from the latest non-blank search, in the same order as the rows of the search
	 * adapter.
	 */
	private List<Vehicle> searchList = null;
	/**
	 * Vehicles returned by the server-side search in loadBicycle; row taps read from it while
	 * suSouData is false.
	 */
	private List<Vehicle> VehicleList = null;
	/**
	 * True while the search box holds non-blank text; row taps then index searchList instead of
	 * opVehicles.
	 */
	private boolean isSearchIng = false;
	private List<GroupInUser> groupInUser_all = new ArrayList<GroupInUser>();
	/**
	 * Snapshot of UtilData.vehicle_op values. It is taken again before each use because the shared
	 * map changes after loads and deletes.
	 */
	private List<Vehicle> opVehicles = new ArrayList<Vehicle>();
	/**
	 * Row maps behind the full-list adapter. showListView appends to this list, so code that
	 * rebuilds the whole list replaces it first.
	 */
	List<HashMap<String, Object>> listVhc = new ArrayList<HashMap<String, Object>>();
	/**
	 * Row maps behind the search adapter; search and loadBicycle refill it, and deleteItem checks
	 * it to tell whether a search list is showing.
	 */
	List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String, Object>>();
	private RelativeLayout client_update, client_del, client_cancel;
	/**
	 * Vehicle chosen by the last row tap; the edit intent and the delete request both read it.
	 */
	private Vehicle vehicle = null;
	/**
	 * Loading dialog shown during a load or a delete; the request callbacks and onDestroy dismiss
	 * it.
	 */
	private Dialog dialog = null;
	private static int thePosition;
	/**
	 * carname is added as a filter parameter to getData's request only when it is not empty.
	 */
	private static String MSG = "",carname = "";
	private static boolean IS_DEL_SUC = false;
	/**
	 * theAdapter is the adapter currently set on the list, either the full-list one or a search
	 * one; deleteItem notifies it after removing a row.
	 */
	SimpleAdapter theAdapter = null,theSearchAdapter = null;
	/**
	 * Row removal animation, loaded once in onCreate and shared by every deleteItem call.
	 */
	private Animation animation;
	/**
	 * Latest search text. The deferred server lookup in search reads this field when it runs, so
	 * it uses the newest text rather than the text that scheduled it.
	 */
	private String selectText = "";
	/**
	 * Cleared as soon as a server lookup is scheduled; while it is false, row taps index
	 * VehicleList instead of the local lists.
	 */
	public boolean suSouData = true;//搜索到结果，默认为true
	private LinearLayout ll_manage_updateAndDel;
	private List<MobileType> mobileType_all = new ArrayList<MobileType>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The removal animation and the views are set up before any data arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_vhc);
		context = this;
		http = new HttpUtils();
		animation = AnimationUtils.loadAnimation(this, R.anim.item_remove);
		initMainView();
		// A fresh row list before the first showListView, which appends to it.
		listVhc = new ArrayList<>();
		// An empty shared cache triggers a network load behind a loading dialog; otherwise the
		// list is built straight from the cached vehicles and no request is sent.
		if (UtilData.vehicle_op.values().size() == 0) {
			vehicleGetData();
		} else {
			opVehicles = new ArrayList<Vehicle>(UtilData.vehicle_op.values());
			showListView(opVehicles);
		}
	}

	/**
	 * Looks up the views and registers the listeners. listView and listView_manage_cilent both
	 * refer to the same ListViews widget.
	 */
	private void initMainView() {
		VehicleList = new ArrayList<>();
		backToManage = (Button) findViewById(R.id.backToManage);
		client_add = (Button) findViewById(R.id.client_add);
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.vhcManage));
		listView_manage_cilent = (ListViews) findViewById(R.id.listView_manage_cilent);
		editText_search = (EditText) super.findViewById(R.id.editText_search);
		editText_search.addTextChangedListener(this);
		backToManage.setOnClickListener(this);
		client_add.setOnClickListener(this);
		// The add button is hidden when EXData.utype is -1 or 10.
		if ((EXData.utype == -1 || EXData.utype == 10)&&client_add.getVisibility() == View.VISIBLE) {
			client_add.setVisibility(View.GONE);
		}
		listView = (ListViews) findViewById(R.id.listView_manage_cilent);
		// A cache color hint of 0 (transparent) keeps a solid color from being painted behind the
		// rows while scrolling.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id){
                LinearLayout linearLayout = (LinearLayout) view;
				// Positions are shifted down by one to index the backing lists: tapping position 1
				// selects index 0.
				final int theposition1 = position - 1;
				linearLayout.setBackgroundResource(R.color.gray);
				// The old highlight is reset only when a different row is tapped, so tapping the
				// same row twice keeps it gray.
				if (lastItem != -1 && lastItem != theposition1) {
					oldView.setBackgroundResource(R.drawable.view_click_style);
				}
				oldView = linearLayout;
				lastItem = theposition1;
				// A server search has been scheduled, so the tapped index refers to VehicleList.
				if (!suSouData && VehicleList != null && VehicleList.size() > theposition1) {
					vehicle = VehicleList.get(theposition1);
					System.out.println("车牌号" + vehicle.getName());
				}
				// The menu is shown before vehicle is chosen below; its buttons read vehicle only
				// when they are clicked, after these assignments have run.
				showDialog(VehicleManageActivity.this);
				opVehicles = new ArrayList<Vehicle>(UtilData.vehicle_op.values());
				Vehicle vhc = new Vehicle();
				// Without a search, the index goes into a fresh snapshot of the cache. During a
				// search it goes into searchList, falling back to opVehicles when searchList is
				// too short. Example: search text "AB" matches 2 of 10 vehicles; tapping position
				// 2 gives index 1 and selects searchList.get(1).
				if (suSouData) {//搜索到结果
					if (opVehicles != null && opVehicles.size() != 0) {
						if (!isSearchIng && opVehicles != null && opVehicles.size() > theposition1) {
							vhc = opVehicles.get(theposition1);
						} else {
							if (searchList != null && searchList.size() > theposition1 ) {
								vhc = searchList.get(theposition1);
							}else{
								vhc = opVehicles.get(theposition1);
							}
						}
						if (vhc != null) {
							vehicle = vhc;
							thePosition = theposition1;
						}
					}
				} else {//没有搜索到结果
					// No local match, so the tapped index points into the server results kept in
					// VehicleList.
					if (VehicleList != null && VehicleList.size() > theposition1) {
						vhc = VehicleList.get(theposition1);
					}
					if (vhc != null) {
						vehicle = vhc;
						thePosition = theposition1;
					}
				}
			}
		});
	}

	/**
	 * The dialog is stored in the field so getData's callbacks can dismiss it once the response
	 * arrives.
	 */
	public void vehicleGetData() {
		dialog = UpdateUi.createLoadingDialog(VehicleManageActivity.this,getResources().getString(R.string.dataSumbit));
		dialog.show();
		getData();
	}
	
	/**
	 * Posts method loginSystemInUser with the stored EXData name and pwd, and calls getData again
	 * when the response's success flag is true. getData calls this when the server rejects the
	 * session with a specific msg text.
	 */
	public void denglu() {
        String password = EXData.pwd;
        String name = EXData.name;
        // key is the MD5 digest of a fixed prefix followed by the user name.
        String md5key = new MD5().md5String("LANTARIA_NBAPI" + name);
        String url2 = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
        HttpUtils http2 = new HttpUtils();
        RequestParams params2 = new RequestParams();
        params2.addBodyParameter("version", "2");
        params2.addBodyParameter("method", "loginSystemInUser");
        params2.addBodyParameter("name", name);
        params2.addBodyParameter("pwd", password);
        params2.addBodyParameter("key", md5key);
        // clientid is sent only when one is stored.
        if (EXData.clientid != null) {
            params2.addBodyParameter("clientid", EXData.clientid);
        }
        params2.addBodyParameter("m", "1");
        http2.send(HttpRequest.HttpMethod.POST, url2, params2, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println("登录数据=" + result);
                if (result != null) {
                    JSONObject jObject2 = HelpUtil.getJSONObject(result);
                    // A false flag, a missing field or a JSONException leaves the screen as it is,
                    // and no message is shown.
                    try {
                        boolean success2 = jObject2.getBoolean("success");
                        if (success2) {
                            //获取设备列表
                        	getData();
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
	
	/**
	 * Posts loadVehicles with the session values from EXData. On success it fills
	 * UtilData.vehicle_type, UtilData.mobileType and UtilData.vehicle_op, then rebuilds the list
	 * from currvhcops.
	 */
	private void getData() {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http2 = new HttpUtils();
		RequestParams params2 = new RequestParams();
		params2.addBodyParameter("version", "" + EXData.version);
		params2.addBodyParameter("method", "loadVehicles");
		params2.addBodyParameter("uid", "" + EXData.uid);
		params2.addBodyParameter("key", "" + EXData.key);
		params2.addBodyParameter("sid", "" + EXData.sid);
		if (!carname.isEmpty()) {
			params2.addBodyParameter("carname", carname);
		}
		// This copy of the request is only printed to the log, with the key masked as asterisks.
		String getVhcUrl = url + "?version=" + EXData.version
				+ "&method=loadVehicles&uid=" + EXData.uid + "&key=***"
				+ "&sid=" + EXData.sid;
		System.out.println("查询所有设备" + getVhcUrl);
        // Timeouts are set both on the underlying HttpClient params (60000 ms) and through the
        // HttpUtils config calls (120 seconds).
        http2.getHttpClient().getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
        http2.getHttpClient().getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
        http2.configTimeout(120 * 1000);
        http2.configCurrentHttpCacheExpiry(60 * 1000);
        http2.configSoTimeout(120000);
		http2.send(HttpRequest.HttpMethod.POST, url,params2, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the loading dialog is closed and a timeout toast is
						// shown; the list keeps its current rows.
						if (dialog != null) {
							dialog.dismiss();
						}
		                ToastUtils.show(context, context.getString(R.string.networkTimeout));
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Snapshot of UtilData.vehicle__map, used only to copy each vehicle's
						// group name by id.
						List<Vehicle> list_op = new ArrayList<Vehicle>();
						list_op = new ArrayList<Vehicle>(UtilData.vehicle__map.values());
						String result = responseInfo.result;
						if (result != null) {
							System.out.println("所有设备结果" + result);
							String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
							String getVhcUrl = url + "?version=" + EXData.version+ "&method=loadVehicles&uid=" + EXData.uid+ "&key=***" + "&sid=" + EXData.sid;
							System.out.println("查询所有设备" + getVhcUrl);
							JSONObject jObject = HelpUtil.getJSONObject(result);
							try {
								boolean success = jObject.getBoolean("success");
								if (success) {
									// The whole response object is passed to
									// DeviceActivity.getDeviceJsonData before this method parses
									// its own arrays.
									DeviceActivity.getDeviceJsonData(jObject);
									// Each vehicle type is stored by id. Outside zh-CN the label
									// comes from a string resource named "vhcType" plus the id; id
									// 3, for example, looks up vhcType3. If that resource is
									// missing, getIdentifier returns 0, getString(0) throws, and
									// the catch falls back to the server's "use" text.
									JSONArray vehicleTypes = jObject.getJSONArray("vehicleType");
									for (int i = 0; i < vehicleTypes.length(); i++) {
										VhcType vhcTYYypeCl = new VhcType();
										JSONObject jsonObject = vehicleTypes.getJSONObject(i);
										int id = jsonObject.getInt("id");
										String use = jsonObject.getString("use");
										vhcTYYypeCl.setId(id);
										try {
											String language = AttrToEnglish.getLocaleLanguage();
											if (!"zh-CN".equalsIgnoreCase(language)) {
												//非中文环境使用本地化的车辆类型名称
												int rid = vhcTYYypeCl.getId();
												int resId = getResources().getIdentifier("vhcType"+rid, "string","cn.calrivex.monitor");
												if (getString(resId) != null) {
													vhcTYYypeCl.setVhcType(getString(resId));
												} else {
													vhcTYYypeCl.setVhcType(use);
												}
											}else{
												vhcTYYypeCl.setVhcType(use);
											}
										} catch (Exception e) {
											vhcTYYypeCl.setVhcType(use);
										}
										// Keyed by id string, so a repeated load overwrites the
										// same entries instead of adding new ones.
										UtilData.vehicle_type.put(String.valueOf(id),vhcTYYypeCl);
									}
									List<VhcType> vhcTypes = new ArrayList<VhcType>(UtilData.vehicle_type.values());
									//查询所有设备类型
									JSONArray mobileTypes = jObject.getJSONArray("mobileType");
									String mobileTypeStr="";
									for (int i = 0; i < mobileTypes.length(); i++) {
										MobileType mtypeCl = new MobileType();
										JSONObject jsonObject = mobileTypes.getJSONObject(i);
										int id = jsonObject.getInt("id");
										int level = jsonObject.getInt("level");
										int pid = jsonObject.getInt("pid");
										String name = jsonObject.getString("name");
										String cparam = jsonObject.getString("cparam");
										mobileTypeStr = mobileTypeStr + name+ "  "+ id + "\n";									
										mtypeCl.setId(id);
										mtypeCl.setName(name);
										mtypeCl.setCparam(cparam);
										mtypeCl.setLevel(level);
										mtypeCl.setPid(pid);
										UtilData.mobileType.put(String.valueOf(id),mtypeCl);
									}
									List<MobileType> ltypeAll = new ArrayList<MobileType>(UtilData.mobileType.values());
									//查询所有车辆
									JSONArray dataArray = jObject.getJSONArray("data");
									int dataLength = 0;
									if (dataArray != null) {
										dataLength = dataArray.length();
									}
									// A new map for each response, so currvhcops holds only this
									// response's vehicles. UtilData.vehicle_op is never cleared
									// here and keeps entries from earlier loads.
									currvhcops = new HashMap<String, Vehicle>();
									for (int i = 0; i < dataArray.length(); i++) {
										Vehicle vhc = new Vehicle();
										Vehicle vhc2 = new Vehicle();
										MobileType mtpc = new MobileType();
										VhcType vhcTpc = new VhcType();
										JSONObject jsonObject = dataArray.getJSONObject(i);
										int id = jsonObject.getInt("id");
										String name = jsonObject.getString("carName");
										String overduetime = jsonObject.getString("overduetime");
										String sim = jsonObject.getString("sim");
										String vedio = jsonObject.getString("vedio");
										String gprs = jsonObject.getString("gprs");
										int colorId = jsonObject.getInt("colorId");
										int mobileId = jsonObject.getInt("mobileId");
										int vehicleTypeId = jsonObject.getInt("vehicleTypeId");
										int clientID = jsonObject.getInt("clientID");
										int cpys = jsonObject.getInt("cpys");
										vhc.setId(id);
										vhc.setName(name);
										vhc.setOverduetime(overduetime);
										vhc.setSim(sim);
										vhc.setVedio(vedio);
										vhc.setGprs(gprs);
										vhc.setColorId(colorId);
										vhc.setClientId(clientID);
										vhc.setCpys(cpys);
										vhc.setDeviceTypeId(mobileId);
										for (MobileType mtypeCl : ltypeAll) {
											if (mtypeCl.getId() == mobileId) {
												System.out.println("车辆设备类型" + mtypeCl.getName());
												mtpc = mtypeCl;
												break;
											}
										}
										// When no device type matches mobileId, the name comes
										// from the fresh MobileType created at the top of the
										// loop.
										vhc.setDeviceTypeName(mtpc.getName());
										vhc.setVhcTypeId(vehicleTypeId);
										for (VhcType vhcTYYypeCl : vhcTypes) {
											if (vhcTYYypeCl.getId() == vehicleTypeId) {
												System.out.println("车辆类型"+ vhcTYYypeCl.getVhcType());
												vhcTpc = vhcTYYypeCl;
												break;
											}
										}
										vhc.setVhcTypeName(vhcTpc.getVhcType());
										vhc.setVhcTypeId(vehicleTypeId);
										// The group name is copied from the vehicle__map entry
										// with the same id; when there is none, it comes from the
										// blank vhc2.
										for (Vehicle vehicle : list_op) {
											if (vehicle.getId() == id) {
												System.out.println("车辆分组"+vehicle.getGname());
												vhc2 = vehicle;
												break;
											}
										}
										vhc.setGname(vhc2.getGname());
										currvhcops.put(String.valueOf(id), vhc);
										UtilData.vehicle_op.put(String.valueOf(id), vhc);
									}
								} else {
									// A missing msg throws and lands in the catch below. A msg
									// equal to the fixed text triggers denglu, which calls getData
									// again after a successful login.
									String msg = jObject.getString("msg");
									if (msg.equals("请登录")) {
										denglu();
									}else {
										if (dialog != null) {
											dialog.dismiss();
										}
									}
								}
							} catch (Exception e) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						}
						// currvhcops is static, so when parsing stops before it is replaced, the
						// values from the previous response are used here. A response with no
						// vehicles leaves it empty, and the list is not touched.
						if (currvhcops == null) {
							currvhcops = new HashMap<String, Vehicle>();
						}
						if (currvhcops.values() != null && currvhcops.values().size() > 0) {
							showListView(new ArrayList<Vehicle>(currvhcops.values()));
						}
					}
				});
	}

	/**
	 * 初始化及显示listview数据
	 */

	public void showListView(List<Vehicle> vehicle) {
		// Adds one row map per vehicle, keyed tv_item (the name) and img (a fixed icon), then
		// binds listVhc to a new SimpleAdapter that becomes both vhcadapter and theAdapter. Rows
		// are appended, so passing 3 vehicles to a listVhc that already holds 5 gives 8 rows.
		HashMap<String, Object> maps;
		for (int i = 0; i < vehicle.size(); i++) {
			maps = new HashMap<String, Object>();
			maps.put("tv_item", vehicle.get(i).getName());
			maps.put("img", R.drawable.ex_guanli_shebei);
			listVhc.add(maps);
		}
		vhcadapter = new SimpleAdapter(this, listVhc,R.layout.item_manage_client, new String[] { "img", "tv_item" },new int[] { R.id.client_ico, R.id.tv_client_name });
		theAdapter = vhcadapter;
		listView.setAdapter(vhcadapter);
		if (vhcadapter != null) {
			vhcadapter.notifyDataSetChanged();
			x.task().post(new Runnable() {
				@Override
				public void run() {
					// The title count comes from the size of UtilData.vehicle_op, not from the
					// list passed in; 12 cached vehicles give the title with "(12)" appended.
					manage_title.setText(context.getResources().getString(R.string.vhcManage) + "("+ UtilData.vehicle_op.size() + ")");
				}
			});
		}
	}

	/**
	 * Builds a menu at the bottom of the screen on a bare AlertDialog. setContentView is called
	 * after show() so the custom layout replaces the content AlertDialog installs when it is first
	 * shown.
	 */
	public void showDialog(Activity activity) {
		// The shared flag stays true while the menu is open; each button handler resets it.
		UtilData.isDialogShowed = true;
		final AlertDialog chooseDialog = new  AlertDialog.Builder(activity).create();
		chooseDialog.show();
		final Window chooseWindow = chooseDialog.getWindow();
		chooseWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// 为确认框设置内容
		chooseWindow.setContentView(R.layout.item_client_update);
		// 显示在底部
		chooseWindow.setGravity(Gravity.BOTTOM);
		// 得到加载view
		TextView client_update = (TextView) chooseWindow.findViewById(R.id.client_update);
		TextView client_del = (TextView) chooseWindow.findViewById(R.id.client_del);
		TextView client_cancel = (TextView) chooseWindow.findViewById(R.id.client_cancel);
		// When isvip is 0 and utype is -1 or 10, delete is hidden and the edit entry is relabeled.
		// For any other isvip value, delete is shown.
		if (EXData.isvip == 0) {
			if(EXData.utype== -1||EXData.utype== 10) {
				if (client_del.getVisibility() == View.VISIBLE) {
					client_del.setVisibility(View.GONE);
				}
				client_update.setText("查看");
			}
		}else {
			if (client_del.getVisibility() == View.GONE) {
				client_del.setVisibility(View.VISIBLE);
			}
		}
		// All three branches start VehicleUpdateActivity with the same extras. Only isvip 0
		// combined with utype -1 or 10 skips the JsonUitl.is(10103020) check; the other cases show
		// a no-permission toast when that check is false.
		client_update.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				chooseDialog.cancel();
				System.out.println("选中车牌颜色是"+vehicle.getCpys());
				if (EXData.isvip == 0) {
					if (!(EXData.utype== -1||EXData.utype== 10)) {
						if (JsonUitl.is(10103020)) {
							Intent intent = new Intent(VehicleManageActivity.this,VehicleUpdateActivity.class);
							Bundle bundle = new Bundle();
							// The whole Vehicle goes in as a Serializable, and its fields are also
							// passed as separate extras.
							bundle.putSerializable("Vehicle", vehicle);
							intent.putExtras(bundle);
							intent.putExtra("vehicle_Id", vehicle.getId());
							intent.putExtra("vehicle_name", vehicle.getName());
							System.out.println("选中车牌" +vehicle.getName());
							intent.putExtra("vehicle_sim", vehicle.getSim());
							intent.putExtra("vehicle_gps", vehicle.getGprs());
							intent.putExtra("cyps", vehicle.getCpys());
							intent.putExtra("vehicle_vhcType", vehicle.getVhcTypeName());
							intent.putExtra("vehicle_devType", vehicle.getDeviceTypeName());
							intent.putExtra("vehicle_group_first",vehicle.getGname());
							// The request code is set before the launch so that onActivityResult
							// accepts the edit screen's reply.
							REQUEST_CODE = 100;
							startActivityForResult(intent, REQUEST_CODE);
						} else {
							UpdateUi.showToast(VehicleManageActivity.this, R.string.noPermissionUpdateVhc);
						}
					}else {
						Intent intent = new Intent(VehicleManageActivity.this,VehicleUpdateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Vehicle", vehicle);
						intent.putExtras(bundle);
						intent.putExtra("vehicle_Id", vehicle.getId());
						intent.putExtra("vehicle_name", vehicle.getName());
						System.out.println("选中车牌" +vehicle.getName());
						intent.putExtra("vehicle_sim", vehicle.getSim());
						intent.putExtra("vehicle_gps", vehicle.getGprs());
						intent.putExtra("cyps", vehicle.getCpys());
						intent.putExtra("vehicle_vhcType", vehicle.getVhcTypeName());
						intent.putExtra("vehicle_devType", vehicle.getDeviceTypeName());
						intent.putExtra("vehicle_group_first",vehicle.getGname());
						REQUEST_CODE = 100;
						startActivityForResult(intent, REQUEST_CODE);
					}
				}else {
					if (JsonUitl.is(10103020)) {
						Intent intent = new Intent(VehicleManageActivity.this,VehicleUpdateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Vehicle", vehicle);
						intent.putExtras(bundle);
						intent.putExtra("vehicle_Id", vehicle.getId());
						intent.putExtra("vehicle_name", vehicle.getName());
						System.out.println("选中车牌" +vehicle.getName());
						intent.putExtra("vehicle_sim", vehicle.getSim());
						intent.putExtra("cyps", vehicle.getCpys());
						intent.putExtra("vehicle_gps", vehicle.getGprs());
						intent.putExtra("vehicle_vhcType", vehicle.getVhcTypeName());
						intent.putExtra("vehicle_devType", vehicle.getDeviceTypeName());
						intent.putExtra("vehicle_group_first",vehicle.getGname());
						REQUEST_CODE = 100;
						startActivityForResult(intent, REQUEST_CODE);
					} else {
						UpdateUi.showToast(VehicleManageActivity.this, R.string.noPermissionUpdateVhc);
					}
				}
				UtilData.isDialogShowed = false;
			}
		});
		client_del.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				chooseDialog.cancel();
				// The confirm dialog opens only when JsonUitl.is(20103020) is true; otherwise a
				// no-permission toast is shown.
				if (JsonUitl.is(20103020)) {
					showChooseDialog(
							VehicleManageActivity.this,
							getResources().getString(R.string.DEL),
							getResources().getString(R.string.delVhcConfirm));
				} else {
					UpdateUi.showToast(VehicleManageActivity.this,R.string.noPermissionDeleteVhc);
				}
				UtilData.isDialogShowed = false;
			}
		});
		client_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				chooseDialog.cancel();
				UtilData.isDialogShowed = false;
			}
		});
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, and the event is still passed on to the default
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backToManage:
			this.finish();
			break;
		case R.id.client_add:
			// The add screen opens only when JsonUitl.is(103010) is true, with request code 99.
			if (JsonUitl.is(103010)) {
				REQUEST_CODE = 99;
				startActivityForResult(new Intent(this,VehicleAddActivity.class), REQUEST_CODE);
			} else {
				UpdateUi.showToast(VehicleManageActivity.this,R.string.noPermissionAddVhc);
			}
			break;
		}
	}

	public void vehicleDelData() {
		// Shows the loading dialog that delData's callbacks dismiss, then sends the delete
		// request.
		dialog = UpdateUi.createLoadingDialog(VehicleManageActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		delData();
	}

	/**
	 * Posts deleteVehicle with the session values from UtilData, not the EXData ones used by the
	 * loads, and the id of the selected vehicle. On success it updates the cache and animates the
	 * row away; on failure it shows a toast.
	 */
	private void delData() {
		// 删除车辆
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + UtilData.serverVersion); 
		params.addBodyParameter("method", "deleteVehicle");
		params.addBodyParameter("uid", "" + UtilData.id);
		params.addBodyParameter("key", "" + UtilData.key);
		params.addBodyParameter("sid", "" + UtilData.serverId);
		params.addBodyParameter("id", "" + vehicle.getId());
		String theUrl = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		http.send(HttpRequest.HttpMethod.POST, theUrl, params,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (dialog != null) {
									dialog.cancel();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (dialog != null) {
									dialog.cancel();
								}
								String result = response.result;
								JSONObject jObject;
								try {
									jObject = new JSONObject(result);
									boolean success = jObject
											.getBoolean("success");
									if (success) {
										IS_DEL_SUC = true;
										// The cache entry is removed before deleteItem runs,
										// because deleteItem can rebuild the full list from
										// opVehicles.
										UtilData.vehicle_op.remove(String.valueOf(vehicle.getId()));
										opVehicles = new ArrayList<Vehicle>(
												UtilData.vehicle_op.values());
										// The row animation runs only after a row has been tapped,
										// that is when lastItem is above -1 and oldView is set.
										if (IS_DEL_SUC && oldView != null && lastItem > -1) {
											deleteItem(oldView, lastItem);// 进行删除
										}
									} else {
										IS_DEL_SUC = false;
										// When the server sends a msg, it is appended to the
										// failure text; otherwise only the failure text is shown.
										if (jObject.has("msg")) {
											String msg = jObject
													.getString("msg");
											if (msg != "" && msg != null) {
												MSG = getResources().getString(R.string.deleteVhcFail)
														+ msg;
											}
										} else {
											MSG = getResources().getString(R.string.deleteVhcFail);
										}
										ToastUtils.show(context, MSG);
									}
								} catch (Exception e) {
									// An unparsable response gets the generic failure toast.
									ToastUtils.show(context, context.getString(R.string.deleteVhcFail));
								}
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reply is handled only when its request code matches REQUEST_CODE; the branch is then
		// chosen by resultCode.
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case 99:
				// Clearing the search text runs search, which restores the full-list adapter
				// before the list is rebuilt.
				editText_search.setText("");// 清空输入框
				opVehicles = new ArrayList<Vehicle>(UtilData.vehicle_op.values());
				// Reset because showListView appends; without it every cached vehicle would appear
				// twice.
				listVhc = new ArrayList<HashMap<String, Object>>();
				if (opVehicles != null && opVehicles.size() > 0) {
					showListView(opVehicles);
				}
				break;
			case 100:
				// 编辑车辆后重新加载
				editText_search.setText("");
				// After an edit, the shared cache and both row lists are discarded, and the list
				// is reloaded from the server with a loading dialog.
				UtilData.vehicle_op = new HashMap<String, Vehicle>();
				opVehicles = new ArrayList<Vehicle>();
				listVhc = new ArrayList<HashMap<String, Object>>();
				listForSearch = new ArrayList<HashMap<String, Object>>();
				vehicleGetData();
				break;
			default:
				break;
			}
		}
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
		// Dismisses a loading dialog that is still open, so it is not left attached to a destroyed
		// activity's window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void search(String s) {
		// Filters the cached vehicles by case-insensitive substring on name, id or SIM, shows the
		// matches through a new adapter, and schedules a server lookup when nothing matches. Blank
		// text restores vhcadapter.
		selectText = s;//重置搜索内容
		// Each new search resets this to true, so taps read the local lists again until another
		// server lookup is scheduled.
		suSouData = true;
		listForSearch = new ArrayList<HashMap<String, Object>>();
		listForSearch.clear();
		if (s != null && !"".equals(s.toString().trim())) {
			isSearchIng = true;
			searchList = new ArrayList<Vehicle>();
			opVehicles = new ArrayList<Vehicle>(UtilData.vehicle_op.values());
			if (opVehicles != null) {
				for (int i = 0; i < opVehicles.size(); i++) {
					String name = opVehicles.get(i).getName();
					String vehicleid = String.valueOf(opVehicles.get(i).getId());
					String simString = opVehicles.get(i).getSim();
					// Example: text "12" matches a vehicle named "ab12", a vehicle with id 3120,
					// or one whose SIM contains 12.
					if (name.toUpperCase().indexOf(s.toString().toUpperCase()) > -1
							|| vehicleid.toUpperCase().indexOf(
									s.toString().toUpperCase()) > -1
							|| simString.toUpperCase().indexOf(
									s.toString().toUpperCase()) > -1) {
						searchList.add(opVehicles.get(i));
					}
				}

				HashMap<String, Object> maps;
				for (int i = 0; i < searchList.size(); i++) {
					maps = new HashMap<String, Object>();
					maps.put("tv_item", searchList.get(i).getName());
					maps.put("img", R.drawable.ex_guanli_shebei);
					listForSearch.add(maps);
				}
				theAdapter = new SimpleAdapter(this, listForSearch,
						R.layout.item_manage_client, new String[] { "img",
						"tv_item" }, new int[] { R.id.client_ico,
						R.id.tv_client_name });
				if (theAdapter != null) {
					theAdapter.notifyDataSetChanged();
				}
				listView.setAdapter(theAdapter);
				
			}
			// With no local match, the server is asked only for text longer than one character:
			// "a" shows an empty list, while "ab" calls loadBicycle("ab").
			if (searchList.size() == 0) {
				x.task().post(new Runnable() {
					@Override
					public void run() {
						try {
							if (selectText.length() > 1) {
								loadBicycle(selectText);
								// Set right after the request is sent, before its response
								// arrives, so taps already index VehicleList.
								suSouData = false;//没有搜索到结果
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			// With blank text, taps index opVehicles again and the full-list adapter is restored.
			this.isSearchIng = false;
			theAdapter = vhcadapter;
			listView.setAdapter(vhcadapter);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every text change runs search, including the setText calls in onActivityResult and
		// deleteItem.
		search(s.toString());
	}
	
	/**
	 * Confirm dialog that shows name as its title and content as its message; OK starts the
	 * delete, and cancel only closes the dialog.
	 */
	public void showChooseDialog(Activity activity, String name, String content) {
		UtilData.isDialogShowed = true;
		final AlertDialog chooseDialog = new AlertDialog.Builder(activity)
				.create();
		chooseDialog.show();
		final Window chooseWindow = chooseDialog.getWindow();
		chooseWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 为确认框设置内容
		chooseWindow.setContentView(R.layout.shrew_choose_dialog);
		Button btnOk = (Button) chooseWindow.findViewById(R.id.btn_ok);
		TextView btnCancel = (TextView) chooseWindow
				.findViewById(R.id.show_message_name);
		// The view held in btnCancel is the title text, not a button.
		btnCancel.setText(name.toString());
		TextView end_btnName = (TextView) chooseWindow
				.findViewById(R.id.show_message_content);
		end_btnName.setText(content.toString());
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseDialog.cancel();
				vehicleDelData();
				UtilData.isDialogShowed = false;
			}
		});
		Button btnCancel2 = (Button) chooseWindow.findViewById(R.id.btn_cancel);
		// 取消按钮事件监听
		btnCancel2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDialog.cancel();
				UtilData.isDialogShowed = false;
			}
		});
	}
	public void deleteItem(View currentView, final int position) {
		// The listener replaces any earlier one on the shared animation. When the animation ends,
		// the row data is removed and the list is refreshed.
		currentView.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        // With search rows present, the search row is removed and the full list is
                        // rebuilt from opVehicles, which no longer contains the deleted vehicle;
                        // listVhc is replaced first because showListView appends. Otherwise the
                        // row at position is removed from listVhc.
                        if (listForSearch.size() > 0) {
                            if (listForSearch != null && position < listForSearch.size()) {
                                listForSearch.remove(position);
                            }
                            listVhc = new ArrayList<HashMap<String, Object>>();
                            showListView(opVehicles);
                        }else{
                            if (listVhc != null && position < listVhc.size()) {
                                listVhc.remove(position);
                            }
                        }
                        if (theAdapter != null) {
                            theAdapter.notifyDataSetChanged();
                        }
                        ToastUtils.show(context, context.getString(R.string.deleteVhcSucc));
                        // Restores the full-list adapter and clears the search box after the
                        // delete.
                        search("");//刷新一下
                        editText_search.setText("");//清空输入框
                    }
                });
			}
		});
	}
	/**
	 * Server-side search: sends loadVehicles with carname set to the text and parses the response
	 * as getData does. Unlike getData, it does not add vehicles to UtilData.vehicle_op. Matching
	 * vehicles go to VehicleList and are shown through a new adapter over listForSearch.
	 */
	public void loadBicycle(final String theBicycle) {	
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http2 = new HttpUtils();
        RequestParams params2 = new RequestParams();
        params2.addBodyParameter("version", "" + EXData.version);
        params2.addBodyParameter("method", "loadVehicles");
        params2.addBodyParameter("uid", "" + EXData.uid);
        params2.addBodyParameter("key", "" + EXData.key);
        params2.addBodyParameter("sid", "" + EXData.sid);	
        params2.addBodyParameter("carname", theBicycle);
        http2.send(HttpRequest.HttpMethod.POST, url, params2, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
		                ToastUtils.show(context, context.getString(R.string.networkTimeout));
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<Vehicle> list_op = new ArrayList<Vehicle>();
						list_op = new ArrayList<Vehicle>(UtilData.vehicle__map.values());
						String result = responseInfo.result;
						if (result != null) {
							System.out.println("查询结果" + result);
							JSONObject jObject = HelpUtil.getJSONObject(result);
							try {
								boolean success = jObject.getBoolean("success");
								if (success) {
									DeviceActivity.getDeviceJsonData(jObject);
									JSONArray vehicleTypes = jObject.getJSONArray("vehicleType");
									for (int i = 0; i < vehicleTypes.length(); i++) {
										VhcType vhcTYYypeCl = new VhcType();
										JSONObject jsonObject = vehicleTypes
												.getJSONObject(i);
										int id = jsonObject.getInt("id");
										String use = jsonObject.getString("use");
										vhcTYYypeCl.setId(id);
										try {
											String language = AttrToEnglish.getLocaleLanguage();
											if (!"zh-CN".equalsIgnoreCase(language)) {
												//非中文环境使用本地化的车辆类型名称
												int rid = vhcTYYypeCl.getId();
												int resId = getResources().getIdentifier("vhcType"+rid, "string","cn.calrivex.monitor");
												if (getString(resId) != null) {
													vhcTYYypeCl.setVhcType(getString(resId));
												} else {
													vhcTYYypeCl.setVhcType(use);
												}
											}else{
												vhcTYYypeCl.setVhcType(use);
											}
										} catch (Exception e) {
											vhcTYYypeCl.setVhcType(use);
										}
										UtilData.vehicle_type.put(String.valueOf(id),vhcTYYypeCl);
									}
									List<VhcType> vhcTypes = new ArrayList<VhcType>(UtilData.vehicle_type.values());
									//查询所有设备类型
									JSONArray mobileTypes = jObject.getJSONArray("mobileType");
									String mobileTypeStr="";
									for (int i = 0; i < mobileTypes.length(); i++) {
										MobileType mtypeCl = new MobileType();
										JSONObject jsonObject = mobileTypes.getJSONObject(i);
										int id = jsonObject.getInt("id");
										int level = jsonObject.getInt("level");
										int pid = jsonObject.getInt("pid");
										String name = jsonObject.getString("name");
										String cparam = jsonObject.getString("cparam");
										mobileTypeStr = mobileTypeStr + name+ "  "+ id + "\n";									
										mtypeCl.setId(id);
										mtypeCl.setName(name);
										mtypeCl.setCparam(cparam);
										mtypeCl.setLevel(level);
										mtypeCl.setPid(pid);
										UtilData.mobileType.put(String.valueOf(id),mtypeCl);
									}
									List<MobileType> ltypeAll = new ArrayList<MobileType>(UtilData.mobileType.values());
									//查询所有车辆
									JSONArray dataArray = jObject.getJSONArray("data");
									int dataLength = 0;
									if (dataArray != null) {
										dataLength = dataArray.length();
									}
									currvhcops = new HashMap<String, Vehicle>();
									// VehicleList is cleared only when the response has vehicles;
									// an empty response leaves earlier server results in it, and
									// the list is bound to listForSearch, which is empty when this
									// is called from search after no local match.
									if (dataArray.length() > 0) {
										VehicleList.clear();
										for (int i = 0; i < dataArray.length(); i++) {
											Vehicle vhc = new Vehicle();
											Vehicle vhc2 = new Vehicle();
											MobileType mtpc = new MobileType();
											VhcType vhcTpc = new VhcType();
											JSONObject jsonObject = dataArray.getJSONObject(i);
											int id = jsonObject.getInt("id");
											String name = jsonObject.getString("carName");
											String overduetime = jsonObject.getString("overduetime");
											String sim = jsonObject.getString("sim");
											String vedio = jsonObject.getString("vedio");
											String gprs = jsonObject.getString("gprs");
											int colorId = jsonObject.getInt("colorId");
											int mobileId = jsonObject.getInt("mobileId");
											int vehicleTypeId = jsonObject.getInt("vehicleTypeId");
											int clientID = jsonObject.getInt("clientID");
											vhc.setId(id);
											vhc.setName(name);
											vhc.setOverduetime(overduetime);
											vhc.setSim(sim);
											vhc.setVedio(vedio);
											vhc.setGprs(gprs);
											vhc.setColorId(colorId);
											vhc.setClientId(clientID);
											vhc.setCpys(jsonObject.getInt("cpys"));
											vhc.setDeviceTypeId(mobileId);
											for (MobileType mtypeCl : ltypeAll) {
												if (mtypeCl.getId() == mobileId) {
													mtpc = mtypeCl;
													break;
												}
											}
											vhc.setDeviceTypeName(mtpc.getName());
											vhc.setVhcTypeId(vehicleTypeId);
											for (VhcType vhcTYYypeCl : vhcTypes) {
												if (vhcTYYypeCl.getId() == vehicleTypeId) {
													vhcTpc = vhcTYYypeCl;
													break;
												}
											}
											vhc.setVhcTypeName(vhcTpc.getVhcType());
											vhc.setVhcTypeId(vehicleTypeId);
											for (Vehicle vehicle : list_op) {
												if (vehicle.getId() == id) {
													vhc2 = vehicle;
													break;
												}
											}
											vhc.setGname(vhc2.getGname());
											// ------------进行有有效车辆筛选(车辆名称\设备号\sim卡)---------------
											if (name.toUpperCase().indexOf(theBicycle.toString().toUpperCase()) > -1
													|| String.valueOf(id).toUpperCase().indexOf(theBicycle.toString().toUpperCase()) > -1
													|| sim.toUpperCase().indexOf(theBicycle.toString().toUpperCase()) > -1) {
												VehicleList.add(vhc);
											}
										}
										//删除重复的车辆
										for (int i = 0; i < VehicleList.size() - 1; i++) {
											for (int j = VehicleList.size() - 1; j > i; j--) {
												if (VehicleList.get(j).equals(VehicleList.get(i))) {
													VehicleList.remove(j);
												}
											}
										}
										System.out.println("VehicleList数量"+ VehicleList.size());
										listForSearch.clear();
										HashMap<String, Object> maps;
										for (int i = 0; i < VehicleList.size(); i++) {
											maps = new HashMap<String, Object>();
											maps.put("tv_item",
													VehicleList.get(i).getName());
											maps.put("img",
													R.drawable.ex_guanli_shebei);
											listForSearch.add(maps);
										}
										System.out.println("listForSearch数量"+ listForSearch.size());
										theAdapter = new SimpleAdapter(VehicleManageActivity.this,
												listForSearch,
												R.layout.item_manage_client,
												new String[] { "img", "tv_item" },
												new int[] { R.id.client_ico,
														R.id.tv_client_name });
										if (theAdapter != null) {
											theAdapter.notifyDataSetChanged();
										}
										listView.setAdapter(theAdapter);
									} else {
										theAdapter = new SimpleAdapter(VehicleManageActivity.this,
												listForSearch,
												R.layout.item_manage_client,
												new String[] { "img", "tv_item" },
												new int[] { R.id.client_ico,
														R.id.tv_client_name });
										if (theAdapter != null) {
											theAdapter.notifyDataSetChanged();
										}
										listView.setAdapter(theAdapter);
									}
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}
	@Override
	public void onRefresh() {
		// A refresh request only calls onRefreshComplete at once; no data is requested.
		if (listView != null) {
			listView.onRefreshComplete();
        }
	}
	@Override
	public void onLoadMore() {
        // Load-more reruns the full getData request without showing a new loading dialog.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
	}
}
