package cn.lantaria.fragment;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.BaiDuJieJingActivity;
import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.OBDViewActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.ShiPinActivity;
import cn.lantaria.activity.ShiPinDuoLuActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import org.xutils.x;

/**
 * Handles the Baidu map's marker, status, click, long-click and drag events, and fills the info
 * window of the selected vehicle with its action buttons.
 */
public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener , BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMapLongClickListener, BaiduMap.OnMapClickListener ,BaiduMap.OnMarkerDragListener {

	private BaiduMap mBaiduMap;

	public static boolean isok = false;

	/**
	 * The command screen is started with this request code. It is never assigned here, so it stays
	 * 0.
	 */
	private static int REQUEST_CODE;

	// 当前三个窗口中显示已经渲染对象
	public Vehicle selectVehicle;

	private AlertDialog paizhaodlg;
	private TextView ex_gongneng;

	public TextView locationBtn;

	public SlidingMenu ex_tab_jiankong;

	private com.amap.api.maps.model.LatLng slat = null;
	private com.amap.api.maps.model.LatLng elat = null;
	private Context context;
	Button button_daohang;

	private Button button_zhuizong;
	// 追踪状态标识
	private int ZHUIZONG_STATE = 0;
	private Button simka;

	public UserSetting userSetting;

	/**
	 * Holds the mobile number whose SIM data was last requested, so the query only runs again when
	 * the selected vehicle's number changes.
	 */
	private String simString = "";

	// 设备信息框
	public void renderVhc(Marker marker, View view2) {
		String title = marker.getTitle();
		// The marker title is expected to contain "&"; only the part before it is kept. Without
		// "&", indexOf returns -1 and substring throws.
		title = title.substring(0, title.indexOf("&"));
		// Every "s" is removed from that prefix, not just a leading one; the result is the key
		// used later to look up the vehicle in EXData.shebei_map.
		String id = title.replaceAll("s", "");

		// 渲染当前的选中车辆
		if (selectVehicle != null) {
			// This compares references, not text, so an equal number held in a different String
			// object still counts as changed and triggers a new SIM query.
			if (simString != selectVehicle.getMobile()) {
				simString = selectVehicle.getMobile();
				// The SIM status text is reset to placeholder values before the background query
				// starts, so the info window never shows figures left over from the previous
				// vehicle.
				EXData.baiDuSimString = "已用:获取中 剩余:获取中 过期:获取中";
				// simKa runs on an xUtils task rather than the calling thread, so this method
				// returns before the SIM data arrives.
				x.task().run(new Runnable() {
					@Override
					public void run() {
						simKa();
					}
				});
			}
			EXBaiduMapTool.InitWindowInfo(context, selectVehicle, view2,userSetting);
		}

		// The locate button is only shown and wired when EXData.kind is 0.
		if (EXData.kind == 0) {
			// 定位过程显示的按钮
			locationBtn = (TextView) view2.findViewById(R.id.locationBtn);
			if (locationBtn.getVisibility() == View.GONE) {
				locationBtn.setVisibility(View.VISIBLE);
			}
			locationBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ToastUtils.show(context,
							context.getString(R.string.dataSumbit));
					// 定位
					DanloadVehiclesByRangeInUser();
				}
			});
		}

		// 气泡按钮
		((Button) view2.findViewById(R.id.bubblebtn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								BubbleAcitivty.class);
						getActivity().startActivityForResult(intent, 10000);
					}
				});

		// 详情按钮
		Button buttonInfo = (Button) view2.findViewById(R.id.button_xiangxi);
		buttonInfo
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								VhcDetailActivity.class);
						intent.putExtra("vehicle", selectVehicle);
						getActivity().startActivityForResult(intent,
								10000);
					}
				});
		// 管理按钮
		Button buttonMange = (Button) view2.findViewById(R.id.button_guanli);
		buttonMange
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						sheBeiGuanLi();

					}
				});
		// 轨迹按钮
		Button guijiBtn = (Button) view2.findViewById(R.id.button_guiji);
		guijiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This uses the id parsed from the marker title, not selectVehicle, so the track
				// screen opens for the clicked marker's vehicle. If the id has no entry in the
				// map, vhc is null and this throws.
				Vehicle vhc = EXData.shebei_map.get(id);
				Intent intent = new Intent(getActivity(),
						EXGuiJiActivity.class);
				intent.putExtra("id", vhc.getId());
				intent.putExtra("name", vhc.getName());
				getActivity().startActivity(intent);
			}
		});
		// 命令按钮
		Button orderbtn = (Button) view2.findViewById(R.id.button_mingling);
		orderbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OrderViewActivty.class);
				intent.putExtra("vhcId", selectVehicle.getId());
				UtilData.vhcOrderId = selectVehicle.getId();
				intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
				intent.putExtra("vhc_gprs", selectVehicle.getGprs());
				intent.putExtra("vhc_name", selectVehicle.getName());
				// The position passed on is the stored coordinate plus its _xz correction. For
				// example, lat 23.10 with lat_xz 0.003 gives 23.103. The navigation, street-view
				// and command screens all add the same correction.
				intent.putExtra("vhc_lat", selectVehicle.getLat().floatValue()
						+ selectVehicle.getLat_xz().floatValue());
				intent.putExtra("vhc_lng", selectVehicle.getLng().floatValue()
						+ selectVehicle.getLng_xz().floatValue());
				getActivity().startActivityForResult(intent, REQUEST_CODE);
			}
		});
		// 车辆相片
		Button photosBtn = (Button) view2.findViewById(R.id.button_tuku);
		photosBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoIntent = new Intent(getActivity(),
						VhcPhotosActivity.class);
				photoIntent.putExtra("vhcId", selectVehicle.getId());
				photoIntent.putExtra("vhcGprs", selectVehicle.getGprs());
				photoIntent.putExtra("vhcName", selectVehicle.getName());
				getActivity()
						.startActivityForResult(photoIntent, 10002);
			}
		});
		// OBD状态
		Button obdBtn = (Button) view2.findViewById(R.id.button_obd);

		obdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A mobileId of 251 opens the OBD screen directly; any other value goes through
				// loadOBDBySheBei.
				if (selectVehicle.getMobileId() == 251) {
					System.out.println("MobileId=="
							+ selectVehicle.getMobileId());
					Intent obdIntent = new Intent(getActivity(),
							OBDViewActivity.class);
					obdIntent.putExtra("vhcId",
							selectVehicle.getId() + "");
					getActivity().startActivity(obdIntent);
				} else {
					loadOBDBySheBei();

				}
			}
		});
		// 导航按钮
		Button buttonDaohang = (Button) view2.findViewById(R.id.button_daohang);
		buttonDaohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EXTabJianKongFm.isok = true;
				// Navigation needs the user's own location from the map's location layer. Until
				// that is available, the user gets a toast and nothing else happens.
				if (mBaiduMap.getLocationData() == null) {
					Toast.makeText(getActivity(), "正在获取位置信息", Toast.LENGTH_LONG).show();
					return;
				}
				if (selectVehicle == null) {
					return;
				}
				slat = new com.amap.api.maps.model.LatLng(mBaiduMap.getLocationData().latitude,
						mBaiduMap.getLocationData().longitude);
				elat = new com.amap.api.maps.model.LatLng(selectVehicle.getLat().doubleValue()
						+ selectVehicle.getLat_xz().doubleValue(),
						selectVehicle.getLng().doubleValue()
						+ selectVehicle.getLng_xz().doubleValue());
				autonAvi(slat, elat);
			}
		});

		simka = (Button) view2.findViewById(R.id.button_simka);
		simka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EXData.kind == 0) {
					// With kind 0, utype 0, 1 or 2 may open the SIM screen. Any other utype except
					// -1 and 10 does nothing at all. Only -1 and 10 fall through to the
					// JsonUitl.is check.
					if ( EXData.utype != -1&& EXData.utype!= 10) {
						if(EXData.utype ==0 || EXData.utype ==1 || EXData.utype == 2){
							Intent simIntent = new Intent(getActivity(),
									SimSelectActivity.class);
							simIntent.putExtra("vehicle", selectVehicle);
							context.startActivity(simIntent);
						}
					} else if (JsonUitl.is(991030)) {
						Intent simIntent = new Intent(getActivity(),
								SimSelectActivity.class);
						simIntent.putExtra("vehicle", selectVehicle);
						context.startActivity(simIntent);
					} else {
						ToastUtils.show(context, context.getResources().getString(R.string.powersim));
					}
				}else if (EXData.kind == 1) {
					if(EXData.simPermissions){
						Intent simIntent = new Intent(getActivity(),
								SimSelectActivity.class);
						simIntent.putExtra("vehicle", selectVehicle);
						context.startActivity(simIntent);
					}else{
						ToastUtils.show(context, context.getResources().getString(R.string.powersim));
					}

				}
			}
		});
		//轨迹追踪
		button_zhuizong = (Button)view2.findViewById(R.id.button_zhuizong);
		button_zhuizong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ZHUIZONG_STATE switches the button's meaning: 0 starts tracking, and any other
				// value cancels it.
				if(ZHUIZONG_STATE == 0) {
					openZhuiZong();
				}else{
					cancelZhuiZong();
				}
			}
		});
		//街景
		Button button_jiejing = (Button)view2.findViewById(R.id.button_jiejing);
		button_jiejing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent jjintent = new Intent(getActivity(),
						BaiDuJieJingActivity.class);
				jjintent.putExtra("lat", selectVehicle.getLat().doubleValue()+selectVehicle.getLat_xz().doubleValue());
				jjintent.putExtra("lng", selectVehicle.getLng().doubleValue()+selectVehicle.getLng_xz().doubleValue());
				jjintent.putExtra("vhcName", selectVehicle.getName());
				getActivity().startActivity(jjintent);
			}
		});
		//呼叫
		Button button_hujiao = (Button)view2.findViewById(R.id.button_hujiao);
		button_hujiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or blank phone number shows a toast instead of dialling.
				if(selectVehicle.getPhone() ==null || selectVehicle.getPhone().trim().equals("")){
					Toast.makeText(getActivity(), getActivity().getString(R.string.konghaoma), Toast.LENGTH_SHORT).show();
				}else{
					call("tel:"+selectVehicle.getPhone());
				}
			}
		});
		//气泡设置
		Button button_shezhi = (Button)view2.findViewById(R.id.button_shezhi);
		button_shezhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SheZhiQiPaoActivity.class);
				intent.putExtra("userSetting",userSetting);
				getActivity().startActivityForResult(intent,10000);
			}
		});
		//拍照
		Button button_paizhao = (Button)view2.findViewById(R.id.button_paizhao);
		button_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paizhaodlg = DownShowDialog.showDialog(context,
						paizhaolistener, "拍照","相册");
			}
		});
		//更多
		Button button_gengduo = (Button)view2.findViewById(R.id.button_gengduo);
		button_gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ex_gongneng.setText(getActivity().getResources().getString(
						R.string.ex_jiankong_gongneng)
						+ "("
						+ selectVehicle.getName() + ")");
				ex_tab_jiankong.showRightView();
			}
		});
		//视频
		Button v_buttom_videoRec = (Button)view2.findViewById(R.id.button_shipin);
		v_buttom_videoRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out
						.println("Datecode==" + selectVehicle.getDatecode());
				// The shared video lists and the adapter flag are reset before either video screen
				// opens, so state from an earlier session is not carried over.
				EXData.SurfaceViewList.clear();
				EXData.disList.clear();
				EXData.guanbiList.clear();
				EXData.zantingList.clear();
				EXData.quanpingduofangList.clear();
				EXData.fistadapter = true;
				if (selectVehicle.getDatecode() != null
						&& selectVehicle.getDatecode().length() > 0) {
					String ddd = "";
					// The channel count is the text after "CH" in the datecode. For example,
					// "xxCH8" gives 8. Integer.valueOf throws if that text is not numeric.
					if (selectVehicle.getDatecode().indexOf("CH") > -1) {
						int ind = selectVehicle.getDatecode().indexOf(
								"CH");
						ddd = selectVehicle.getDatecode().substring(
								ind + 2,
								selectVehicle.getDatecode().length());
					}
					System.out.println("Datecode1==" + ddd);
					if (ddd.length() > 0) {
						// More than 4 channels opens the multi-channel screen. In every other
						// case, including no "CH" marker or an empty datecode, the single video
						// screen opens.
						if (Integer.valueOf(ddd) > 4) {
							EXData.shipinlushu = Integer.valueOf(ddd);
							Intent intent = new Intent(getActivity(),
									ShiPinDuoLuActivity.class);
							intent.putExtra("vehiclegprs",
									selectVehicle.getGprs());
							intent.putExtra("datecode",
									selectVehicle.getDatecode());
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									ShiPinActivity.class);
							intent.putExtra("vehiclegprs",
									selectVehicle.getGprs());
							intent.putExtra("datecode",
									selectVehicle.getDatecode());
							context.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(getActivity(),
								ShiPinActivity.class);
						intent.putExtra("vehiclegprs",
								selectVehicle.getGprs());
						intent.putExtra("datecode",
								selectVehicle.getDatecode());
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getActivity(),
							ShiPinActivity.class);
					intent.putExtra("vehiclegprs", selectVehicle.getGprs());
					intent.putExtra("datecode",
							selectVehicle.getDatecode());
					context.startActivity(intent);
				}
			}
		});

		// A value of 0 in shipinValue or simValue means the matching button is shown; any other
		// value hides it.
		if (EXData.shipinValue == 0) {
			v_buttom_videoRec.setVisibility(View.VISIBLE);
		} else {
			v_buttom_videoRec.setVisibility(View.GONE);
		}
		if (EXData.simValue == 0) {
			simka.setVisibility(View.VISIBLE);
		} else {
			simka.setVisibility(View.GONE);
		}
		// Both branches hide the photo button, so it is hidden whatever kind is.
		if (EXData.kind == 0) {
			button_paizhao.setVisibility(View.GONE);
		} else {
			button_paizhao.setVisibility(View.GONE);
		}

		// Each bit of getShowInfoBtns controls one button: 0x0001 track, 0x0002 command, 0x0004
		// photos, 0x0008 OBD, 0x0010 navigation, 0x0020 tracking, 0x0040 street view, 0x0080 call,
		// 0x0100 manage, 0x0200 details. For example, a value of 0x0011 shows only the track and
		// navigation buttons.
		if ((userSetting.getShowInfoBtns() & 0x0001) == 0x0001) {
			guijiBtn.setVisibility(View.VISIBLE);
		} else
			guijiBtn.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0002) == 0x0002) {
			orderbtn.setVisibility(View.VISIBLE);
		} else
			orderbtn.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0004) == 0x0004) {
			photosBtn.setVisibility(View.VISIBLE);
		} else
			photosBtn.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0008) == 0x0008) {
			obdBtn.setVisibility(View.VISIBLE);
		} else
			obdBtn.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0010) == 0x0010) {
			buttonDaohang.setVisibility(View.VISIBLE);
		} else
			buttonDaohang.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0020) == 0x0020) {
			button_zhuizong.setVisibility(View.VISIBLE);
		} else
			button_zhuizong.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0040) == 0x0040) {
			button_jiejing.setVisibility(View.VISIBLE);
		} else
			button_jiejing.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0080) == 0x0080) {
			button_hujiao.setVisibility(View.VISIBLE);
		} else
			button_hujiao.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0100) == 0x0100) {
			//管理button_guanli
			buttonMange.setVisibility(View.VISIBLE);
		} else
			buttonMange.setVisibility(View.GONE);
		if ((userSetting.getShowInfoBtns() & 0x0200) == 0x0200) {
			//详情button_xiangxi
			buttonInfo.setVisibility(View.VISIBLE);
		} else
			buttonInfo.setVisibility(View.GONE);

	}
}
