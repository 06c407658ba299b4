package cn.lantaria.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.adapter.EXGongNengListViewAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.layout.VhcDriverActivity;
import cn.lantaria.layout.VhcInfoActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pay.SimRenewActivity;
import cn.lantaria.pay.SmsRenewActivity;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 监控界面（百度地图）
 */
public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMapLongClickListener, BaiduMap.OnMapClickListener,
		BaiduMap.OnMarkerDragListener {

	public TextView tv_title;
	public SlidingMenu ex_tab_jiankong;
	private Button rightBtn;
	public Vehicle selectVehicle;
	private PopupWindow popupWindow;
	private TextView ex_gongneng;
	private View popupWindow_view;
	private Context context;
	public Timer autoRefreshTimer;
	public EXGongNengListViewAdapter listViewAdapter;
	public AutoCompleteTextView sousuoTxt;

	private List<Vehicle> soonovertime = new ArrayList<Vehicle>();// 即将过期的车辆
	private List<Vehicle> overtime = new ArrayList<Vehicle>();// 已经过期的车辆

	private NotificationManager nm;

	public UserSetting userSetting;// 用户配置信息
	private static int REQUEST_CODE = 0;

	private Handler mainHandler;

	// 右菜单的功能点击
	public void initRight(View view) {
		// 右边功能 菜单
		ex_gongneng = (TextView) view.findViewById(R.id.ex_gongneng);
		EXData.exGongNeng=ex_gongneng;
		Button backBtn = (Button) view.findViewById(R.id.backBtn);

		backBtn.setOnClickListener(new View.OnClickListener() {
			// 从右边功能 进入 监控界面或者地图界面
			@Override
			public void onClick(View v) {

				// When the plate number has changed, the vehicle's marker is re-added before its
				// info is shown, and the flag is reset so later returns only show info.
				if (EXData.updateChePai) {
					// Vehicles are keyed in shebei_map by the id as a string, so the id is
					// concatenated with "".
					Vehicle vehicle = EXData.shebei_map.get(""
							+ selectVehicle.getId());
					addSheBeiToMap(context, vehicle);
					showSheBeiInfo(vehicle.getId());
					EXData.updateChePai = false;
				} else {
					Vehicle vehicle = EXData.shebei_map.get(""
							+ selectVehicle.getId());
					showSheBeiInfo(vehicle.getId());
				}

				ex_tab_jiankong.showCenterView();

			}
		});
		// 右边功能菜单列表
		listViewAdapter = new EXGongNengListViewAdapter(getActivity());
		ListView gongnengListView = (ListView) view
				.findViewById(R.id.ex_gongnengListView);
		gongnengListView.setAdapter(listViewAdapter);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", getResources().getString(R.string.guijihuifang));
		map1.put("id", R.string.guijihuifang);
		listViewAdapter.addData(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", getResources().getString(R.string.fasongmingling));
		map2.put("id", R.string.fasongmingling);
		listViewAdapter.addData(map2);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", getResources().getString(R.string.weizhangselect));
		map5.put("id", R.string.weizhangselect);
		listViewAdapter.addData(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", getResources().getString(R.string.vhcdetail));
		map6.put("id", R.string.vhcdetail);
		listViewAdapter.addData(map6);

		// Kind 0 alone gets device management; kinds 0 and 1 get SIM rebinding.
		if (EXData.kind == 0) {
			HashMap<String, Object> map8 = new HashMap<String, Object>();
			map8.put("title", getResources().getString(R.string.vhcManage));
			map8.put("id", R.string.vhcManage);
			listViewAdapter.addData(map8);
		}

		if (EXData.kind == 0 || EXData.kind == 1) {

			HashMap<String, Object> map9 = new HashMap<String, Object>();
			map9.put("title", getResources().getString(R.string.simselect));
			map9.put("id", R.string.simselect);
			listViewAdapter.addData(map9);
		}

		listViewAdapter.notifyDataSetChanged();

		gongnengListView.setItemsCanFocus(false);

		gongnengListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A single null Intent is passed to itemClick on every click; itemClick builds its own
			// intents.
			Intent intent = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int i,
					long rowId) {
				// Menu actions all need a selected vehicle, so without one only a toast is shown.
				if (selectVehicle != null) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>) listViewAdapter
							.getDatas().get(i);
					// Each row's "id" is the string resource id of its title, which itemClick
					// switches on.
					itemClick(intent, Integer.parseInt(map.get("id").toString()));
				} else {
					ToastUtils.show(context,
							context.getString(R.string.wushuju));
				}

			}

		});

		mainHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Marker shebei_marker;
				switch (msg.what) {
				case 0:// 初始化地图的覆盖物
					EXRootActivity a = (EXRootActivity) getActivity();
					// getActivity() returns null once the fragment is detached, so the group
					// refresh is skipped then while the marker load and timer start still run.
					if (a != null) {
						if (a.fenzuFm != null) {
							a.fenzuFm.refreshSheBeiFenZu();
						}

					}

					loadMarkerTreeInUser(0);
					// Only one auto-refresh timer is opened; later case-0 messages reuse the
					// running timer instead of stacking another.
					if (autoRefreshTimer == null) {
						openAutoRefreshTimer();
					}
				
					break;

				case 1:// 刷新设备状态
					// Only map provider 0 reads the Baidu marker; the looked-up marker is not used
					// further in this case.
					if (userSetting.getMapProvider() == 0) {
						shebei_marker = EXData.shebei_marker_baidumap.get(""
								+ selectVehicle.getId());
					} 
					
					break;

				case 3:// 下拉搜索选中监控车辆
					
					// Assumes selectVehicle was set before message 3 is sent.
					sousuoTxt.setHint(selectVehicle.getName());
					sousuoTxt.clearFocus();
					
					if (EXData.kind == 1) {
						tv_title.setText(selectVehicle.getName());
					}
					if (EXData.kind == 0) {
						rightBtn.setVisibility(View.VISIBLE);
					}

					
					break;
				case 4:// 标注车辆分组
					a = (EXRootActivity) getActivity();
					if (a != null) {
						if (a.fenzuFm != null) {
							a.fenzuFm.refreshBiaoZhuFenZu();
						}

					}
					
					break;
				case 6:// 车辆过期提醒
					// The reminder is shown at most once per application instance: the flag on
					// GlobalApplication is set after the first notification and never cleared
					// here.
					if(!GlobalApplication.getInstance().soonovertimeboo && ((soonovertime != null && soonovertime
							.size() > 0) || (overtime != null && overtime.size() > 0))) {
						// Example: 2 soon-expiring and 1 expired vehicle give "您有2辆车即将过期,1辆车已经过期".
						String content="您有"+soonovertime.size()+"辆车即将过期,"
								+ overtime.size()+"辆车已经过期";
						HelpUtil.showNotification(context,content, nm);
						GlobalApplication.getInstance().soonovertimeboo=true;

						Msgs msg1 = new Msgs();
						// Vehicle id -1 marks this as the single broadcast expiry message; the
						// delete below keys on it.
						msg1.setVhcid(-1);
						String time = HelpUtil.ConverDate(new Date(),"yyyy-MM-dd HH:mm:ss");
						msg1.setTime(time);
						msg1.setVhcnumber("");
						msg1.setContent(content);
						msg1.setMsgtype("BROADCAST");
						// Kind 0 stores the message under the user id, other kinds under the
						// vehicle id.
						if(EXData.kind == 0){
							msg1.setUid(EXData.uid);
						}else{
							msg1.setUid(EXData.vid);
						}

						// Any database error is swallowed; the notification has already been shown
						// and the flag already set, so it is not retried.
						try {
							DbUtils db = DbUtils.create(context, "msg.db");
							db.configAllowTransaction(true);
							db.configDebug(true);
							// Deleting the previous vhcid -1 row before saving keeps at most one
							// expiry broadcast in msg.db.
							db.delete(Msgs.class,WhereBuilder.b("vhcid", "=",-1));
							db.save(msg1);
						} catch (Exception e) {
						}
					}
					break;
				case 7:
					UserDis();
					break;
				default:
					break;
				}
			}

		};
	}

	/** 查询支付功能状态，开启时添加续费菜单 **/
	public void getPayFunState() {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		final String funNameStr = "getPayFunState";
		// The request times out after 10 000 ms.
		HttpUtils httpUtils = new HttpUtils(10 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", funNameStr);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String hinst) {
						addSimrenew();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String info = response.result;
						if (info != null) {
							try {
								// EXData.pay is updated only when the response parses; on failure
								// it keeps its previous value.
								EXData.pay = HelpUtil.getJSONObject(info)
										.getBoolean("pay");
								if (EXData.pay) {
									addSimrenew();
								}
							} catch (Exception e) {
								addSimrenew();
							}
						} else {
							addSimrenew();
						}
					}
				});
	}

	/**
	 * Adds the SIM and SMS renew rows only for kind 0. Each call appends again, so calling it
	 * twice duplicates the rows.
	 */
	public void addSimrenew() {

		HashMap<String, Object> map = new HashMap<String, Object>();

		if (EXData.kind == 0) {
			map.put("title",
					context.getResources().getString(R.string.simrenew));
			map.put("id", R.string.simrenew);
			listViewAdapter.addData(map);
			HashMap<String, Object> map7 = new HashMap<String, Object>();
			map7.put("title",
					context.getResources().getString(R.string.smsrenew));
			map7.put("id", R.string.smsrenew);
			listViewAdapter.addData(map7);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 功能项点击
	 * 
	 * @param intent
	 * @param i
	 */
	public void itemClick(Intent intent, int i) {
		switch (i) {
		case R.string.cheliangziliao: // 车辆资料
			Intent vhcinfo = new Intent(getActivity(), VhcInfoActivity.class);
			vhcinfo.putExtra("vhcId", this.selectVehicle.getId());
			vhcinfo.putExtra("vhcName", this.selectVehicle.getName());
			getActivity().startActivity(vhcinfo);
			break;
		case R.string.simrenew:
			Intent simActivity = new Intent(getActivity(),
					SimRenewActivity.class);
			// The whole Vehicle is passed as an extra, so it must be Serializable or Parcelable.
			simActivity.putExtra("vehicle", EXTabJianKongBaiduFm.this.selectVehicle);
			context.startActivity(simActivity);
			break;
		case R.string.smsrenew:
			Intent smsActivity = new Intent(context,
					SmsRenewActivity.class);
			smsActivity.putExtra("vehicle", EXTabJianKongBaiduFm.this.selectVehicle);
			smsActivity.putExtra("huoqu", true);
			context.startActivity(smsActivity);
			break;
		case R.string.jiashiyuanziliao:// 驾驶员资料
			Intent VhcDriverActivity = new Intent(getActivity(),
					VhcDriverActivity.class);
			VhcDriverActivity.putExtra("vhcId", this.selectVehicle.getId());
			VhcDriverActivity.putExtra("vhcName", this.selectVehicle.getName());
			getActivity().startActivity(VhcDriverActivity);
			break;
		case R.string.shebeituku:// 图库
			Intent vhcTuKuActivity = new Intent(getActivity(),
					VhcPhotosActivity.class);
			vhcTuKuActivity.putExtra("vhcId", this.selectVehicle.getId());
			vhcTuKuActivity.putExtra("vhcGprs", this.selectVehicle.getGprs());
			vhcTuKuActivity.putExtra("vhcName", this.selectVehicle.getName());
			// Result code 10002 is delivered to the activity, not this fragment, because the
			// activity starts it.
			getActivity().startActivityForResult(vhcTuKuActivity, 10002);
			
			break;

		case R.string.guijihuifang:// 轨迹回放
			Intent guiji = new Intent(getActivity(), EXGuiJiActivity.class);
			guiji.putExtra("id", this.selectVehicle.getId());
			guiji.putExtra("name", this.selectVehicle.getName());
			getActivity().startActivity(guiji);
			break;
		case R.string.fasongmingling:// 发送命令
			Intent orderIntent = new Intent(getActivity(),
					OrderViewActivty.class);
			orderIntent.putExtra("vhcId", this.selectVehicle.getId());
			// The vehicle id is also kept in UtilData.vhcOrderId for the order screen.
			UtilData.vhcOrderId=this.selectVehicle.getId();
			orderIntent.putExtra("vhc_mobileId",
					this.selectVehicle.getMobileId());
			orderIntent.putExtra("vhc_gprs", this.selectVehicle.getGprs());
			orderIntent.putExtra("vhc_name", this.selectVehicle.getName());
			
			// The passed position is the raw coordinate plus its correction; e.g. lat 23.10 with
			// lat_xz 0.003 sends 23.103. Both values become floats and lose precision.
			orderIntent.putExtra("vhc_lat", this.selectVehicle.getLat().floatValue()+this.selectVehicle.getLat_xz().floatValue());
			orderIntent.putExtra("vhc_lng", this.selectVehicle.getLng().floatValue()+this.selectVehicle.getLng_xz().floatValue());
			getActivity().startActivityForResult(orderIntent, REQUEST_CODE);
			break;
		case R.string.vhcdetail: // 车辆信息详细页面
			Intent vhcdetail = new Intent(this.context, VhcDetailActivity.class);
			vhcdetail.putExtra("vehicle", this.selectVehicle);
			this.context.startActivity(vhcdetail);
			break;
		case R.string.weizhangselect: // 违章查询
			Intent weizhang = new Intent(this.context, WeiZhangActivity.class);
			weizhang.putExtra("userSetting", this.userSetting);
			weizhang.putExtra("vehicle", this.selectVehicle);
			this.context.startActivity(weizhang);
			break;
		case R.string.simselect: {// SIM换绑

			// Kind 0 users of type -1 or 10 need permission 991030; types 0, 1 and 2 are let
			// through without a check. Other types get no response.
			if (EXData.kind == 0) {
				if (EXData.utype == -1 || EXData.utype == 10) {
					if (JsonUitl.is(991030)) {
						Intent simselect = new Intent(getActivity(),
								SimSelectActivity.class);
						simselect
								.putExtra("vehicle", this.selectVehicle);
						this.context.startActivity(simselect);
					} else {
						ToastUtils
								.show(this.context,
										getResources().getString(
												R.string.powersim));
					}
				} else if (EXData.utype == 0 || EXData.utype == 1
						|| EXData.utype == 2) {
					Intent simselect = new Intent(getActivity(),
							SimSelectActivity.class);
					simselect.putExtra("vehicle", this.selectVehicle);
					this.context.startActivity(simselect);
				}

			} else {
				// Kind 1 relies on EXData.simPermissions instead of a permission code.
				if (EXData.kind == 1) {
					if (EXData.simPermissions) {
						Intent simselect = new Intent(getActivity(),
								SimSelectActivity.class);
						simselect
								.putExtra("vehicle", this.selectVehicle);
						this.context.startActivity(simselect);
					} else {
						ToastUtils
								.show(this.context,
										getResources().getString(
												R.string.powersim));
					}

				}
			}

			break;
		}
		case R.string.vhcManage: // 设备管理
			sheBeiGuanLi();
			break;
		default:
			break;
		}
	}

	/** 创建PopupWindow */
	protected void initPopuptWindow() {
		// The popup matches the search box width, so it must be created after layout; before that
		// getWidth() is 0. Height is fixed at 400 px.
		popupWindow = new PopupWindow(popupWindow_view,sousuoTxt.getWidth(),400, false);
		// 触摸时取消PopupWindow
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// popupWindow隐藏时FLAG_NOT_FOCUSABLE
				// 取消，这样就点击就可以修改界面的元素了
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					// The popup is dropped when the search box loses focus, so getPopupWindow
					// builds a new one next time.
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	/** 获取PopupWindow实例 */
	private void getPopupWindow() {
		// An existing popup is only dismissed here, not shown; a new one is built only when none
		// exists.
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

}
