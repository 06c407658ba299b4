package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.activity.CanOBDActivity;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXOBDActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
		AMap.OnCameraChangeListener, AMap.OnMapLongClickListener,AMap.OnMarkerDragListener,View.OnClickListener, AMap.OnMapTouchListener, AMap.OnMapClickListener {

	private static int SHOW_MAX_BIAOZHU = 50;
	private static Polyline currzuizong;
	private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();

	private AMap aMap;
	private Context context;
	
	private TextView julitext; //人车距离

	private LinearLayout julibtnlinear;  //人车距离栏
	private LinearLayout shebeifenyebtnlinear; //设备分页栏
	
	private Button button_zhuizong;      //追踪栏
	private int gid=0;            //分组ID
	
	// marker移动 单击 拖动   。。。。。
	private LatLng latlng = null;
	private Marker marker = null;
	private String str_latlng = "";
	TextView marker_lanlat;
	
	private int ZHUIZONG_STATE = 0;
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
	private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();
	
	boolean qiehuanview = true;  //判断上下个标记左右图图标是否偏移

	private Handler mainHandler;
	public Vehicle selectVehicle;
	public UserSetting userSetting;

	private String groupname;
	MapMarker mapmarker = null;

	public void refreshUserSetting(final UserSetting us) {
		
//		showInfoBtns选择模式改变，隐藏已显示的信息栏
		if(userSetting.getShowInfoBtns().intValue()!=us.getShowInfoBtns().intValue())
		{
			//隐藏已显示的弹层
			Collection<Marker>markers=EXData.shebei_marker_map.values();
			for(Marker marker:markers)
			{
				marker.hideInfoWindow();
			}
			try {
				Collection<SmoothMoveMarker>smoves=movemarks.values();
				for (SmoothMoveMarker sm:smoves) 
				{
					sm.getMarker().hideInfoWindow();
				}
			} catch (Exception e) {
			}

		}
		
		if(userSetting.getShowOtherSheBei().booleanValue()!=us.getShowOtherSheBei().booleanValue()||userSetting.getShowBiaoZhu().booleanValue() != us.getShowBiaoZhu().booleanValue()||userSetting.getShowSheBeiName().booleanValue() != us.getShowSheBeiName().booleanValue())
		{
			//偏好更改，重新加载地图标注
			aMap.clear();
			if(us.getMapType()==0)
			{
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}else
			{
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if(userSetting.getShowOtherSheBei()==false && userSetting.getShowSheBeiName().booleanValue() == us.getShowSheBeiName().booleanValue()){
						
						x.task().run(new Runnable() {
							@Override
							public void run() {
									MarkerOptions markOptions=EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle,userSetting.getShowSheBeiName());
									
									Marker marker0 =  EXData.shebei_marker_map.get(""+ selectVehicle.getId());
									Log.i("ceshibb66t55==","ceshibb66t55=="+selectVehicle.getId()+","+selectVehicle.getName());

										UpdateMark(markOptions, null, selectVehicle);
							}
						});
					}else
					{
						Log.i("ceshibb66t66hhhh==",""+EXData.shebei_map.size()+","+EXData.shebei_marker_map.size());
						final int acoount= EXData.shebei_marker_map.size();
						x.task().run(new Runnable() {
							@Override
							public void run() {
								int mark = 0;
								for(Vehicle vhc:EXData.shebei_map.values()){
									FragmentActivity ac=getActivity();
									
									if(ac==null)
									{
										break;
									}
									if(mark < acoount ){
										MarkerOptions markOptions=EXMapTool.addVhcMarker(ac, aMap, vhc, userSetting.getShowSheBeiName());

										Marker marker1 =  EXData.shebei_marker_map.get(""+ vhc.getId());
										
											UpdateMark(markOptions, null, vhc);
									}
									mark++;
								}
							}
						});
					}
					if(userSetting.getShowBiaoZhu()){
						int mk = 0;
						for(MapMarker mptMarker:EXData.biaozhu_map.values())
						{
							FragmentActivity ac=getActivity();
							if(ac==null)
							{
								return;
							}
							if(mk < SHOW_MAX_BIAOZHU )
							{
								Marker markerb=EXMapTool.addMarkerForMarker(ac, aMap, mptMarker);
								EXData.biaozhu_marker_map.put(""+mptMarker.getId(), markerb);
								mk++;
							}
							
						}
					}
						
					
				}
			});
			
		}
		
		if(selectVehicle!=null)
		{
			getShebeiIndex(selectVehicle.getId());
			Log.i("gghh1u06==","gghh1u06==");
		}
		
		userSetting = us;
	}

	// 长按地图时在该处添加标记
	@Override
	public void onMapLongClick(LatLng arg0) {
		latlng = new LatLng(arg0.latitude,arg0.longitude);
		str_latlng = arg0.latitude + "," + arg0.longitude;

		addMarkersToMap();// 往地图上添加Marker。
	}

	//在地图上加标注点
	private void addMarkersToMap() {
		if (marker != null) 
		{
			marker.remove();
		}
		Log.i("ceshibb44==", "ceshibb44");
		this.marker = aMap
				.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(latlng)
						.title("t")
						.snippet("成都市:30.679879, 104.064855")
						.icon(BitmapDescriptorFactory
								.defaultMarker(210.0f))
						.perspective(true)
						.draggable(true).period(50));

		marker.setRotateAngle(0);
		Log.i("gghh1u01==","gghh1u01");
		marker.showInfoWindow();
	}

	// 移动Marker代码
	@Override
	public void onMarkerDrag(Marker arg0) {
		str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
		marker_lanlat.setText(str_latlng);
	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {
		str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
		marker_lanlat.setText(str_latlng);
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
		str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
		marker_lanlat.setText(str_latlng);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shebeibt_next:
			EXData.gongZuoTime=null;
			EXData.dianjiflag=true;
			qiehuanview=false;
			nextshebei(); 
			break;
			
		case R.id.shebeibt_prev:
			EXData.gongZuoTime=null;
			EXData.dianjiflag=true;
			qiehuanview=false;
			prevshebei(); 
			break;
			
		case R.id.button_queren: // 标记对话框:确认
			type = 0;
			Intent e_intent = new Intent(getActivity(),EXMarkerAddActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("str_latlng", str_latlng);
			bundle3.putInt("type", type);
			bundle3.putInt("gid", gid);
			e_intent.putExtras(bundle3);
			getActivity().startActivityForResult(e_intent, 10001);
			break;
			
		case R.id.button_quxiao: // 取消标记对话框
			if (marker != null) {
				marker.remove();
			}
			break;
		case R.id.tixing:
			showDialog(getActivity());
			break;
			
		case R.id.client_update:
			dlg.cancel();
			type = 1;
			for(MarkerGroup mg:EXData.biaozhu_tree_data)
			{
				if(mg.getId().intValue()==mapmarker.getGid().intValue())
				{
					groupname = mg.getName();
					break;
				}
			}
			Intent client_intent = new Intent(getActivity(), EXMarkerAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("str_latlng", mapmarker.getLat()+","+mapmarker.getLng());
			bundle.putString("groupname", groupname);
			bundle.putInt("type", type);
			bundle.putString("markername", mapmarker.getName());
			bundle.putString("markerdesc", mapmarker.getRemark());
			bundle.putInt("gid", mapmarker.getGid());
			bundle.putInt("mid", mapmarker.getId());
			client_intent.putExtras(bundle);
			getActivity().startActivityForResult(client_intent, 10001);
			break;
		case R.id.client_del:
			showChooseDialog(getActivity(),getResources().getString(R.string.wenxintishi),
					getResources().getString(R.string.querenshanchu));
			break;
		case R.id.client_cancel:
			dlg.cancel();
			break;
			
		case R.id.btn_ok:
			dlgd.cancel();
			deleteMarker();
			break;
		case R.id.btn_cancel:
			dlgd.cancel();
			
			break;
		}

	}

	private int type = 0;

	private Dialog dialog; // 加载进度条
	private void deleteMarker() {
		// 提交删除标注请求
		dialog = UpdateUi
				.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("version", EXData.version + "".trim());
		params.addBodyParameter("method", "deleteMarker".trim());
		params.addBodyParameter("uid", EXData.uid + "".trim());
		params.addBodyParameter("key", EXData.key + "".trim());
		params.addBodyParameter("gid", mapmarker.getGid() + "".trim());
		params.addBodyParameter("mid", mapmarker.getId() + "".trim());// mid

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						String result = arg0.result;
						System.out.print("标注删除===" + result);
						if (result != null) {
							JSONObject obj = HelpUtil.getJSONObject(result);
							try {
								if (obj.getBoolean("success")) {
									dialog.hide();
									Marker delMk=EXData.biaozhu_marker_map.get(""+mapmarker.getId());
									if(delMk!=null)
									{
										delMk.remove();
									}
									
									//删除分组树缓存
									for(MarkerGroup mg:EXData.biaozhu_tree_data)
									{
										//找到分组
										if(mg.getId().intValue()==mapmarker.getGid().intValue())
										{
											//获取选中的标注点
											MapMarker selectMM=EXData.biaozhu_map.get(""+mapmarker.getId()); 
											mg.getList().remove(selectMM);
										}
									}
									//标注列表缓存
									EXData.biaozhu_map.remove(""+mapmarker.getId());
									mainHandler.sendEmptyMessage(4);
								} else {
									if (obj.getInt("errorType") == 9) {
										Toast.makeText(context, "无权限", Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	// 显示修改 删除 对话框
	private AlertDialog dlg;

	public void showDialog( Activity activity) {
		dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);

		// 初始化控件
		TextView client_update = (TextView) window.findViewById(R.id.client_update);
		TextView client_del = (TextView) window.findViewById(R.id.client_del);
		TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);

		// 设置监听
		client_update.setOnClickListener(this);
		client_del.setOnClickListener(this);
		client_cancel.setOnClickListener(this);
	}

	private AlertDialog dlgd;
	/**
	 * 弹出提示对话框
	 * 
	 * @param activity
	 */
	public void showChooseDialog( Activity activity,String titleStr,String messageStr) {
		dlg.cancel();
		dlgd = new AlertDialog.Builder(activity).create();
		dlgd.show();
		Window window = dlgd.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置窗口的内容页面,shrew_choose_dialog.xml文件中定义view内容
		window.setContentView(R.layout.shrew_choose_dialog);
		// 确认按钮
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		// 取消按钮
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		TextView tv_title_name = (TextView) window.findViewById(R.id.show_message_name);
		tv_title_name.setText(titleStr.toString());
		TextView tv_title_conetnt = (TextView) window.findViewById(R.id.show_message_content);
		tv_title_conetnt.setText(messageStr.toString());
	}

	public void openDaoHang(Boolean isburied,Double lat,Double lng) {
				if (EXData.dangqianLatLng != null) {
					launchNavigator(EXData.dangqianLatLng, lat, lng);
				}else{
					String s = getResources().getString(R.string.dingweipower);
					Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
				}
	}
	// 开启追踪
	public void openZhuiZong() {
		ZHUIZONG_STATE = 1;
		Drawable drawable = getResources().getDrawable(R.drawable.ex_ico_zhuizong_quxiao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		button_zhuizong.setCompoundDrawables(null, drawable, null, null);
		String s = getResources().getString(R.string.zhuizongkaiqi);
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
		UserDis();
	}

	
//	距离人为标记变化而变化
	public void UserDis()
	{
		x.task().post(new Runnable() {
			@Override
			public void run() {
				if(ZHUIZONG_STATE==1)
				{
					if(EXData.dangqianLatLng!=null&&selectVehicle!=null){
						
						julibtnlinear.setVisibility(View.VISIBLE);
						shebeifenyebtnlinear.setVisibility(View.GONE);
						LatLng ll = new LatLng(EXData.dangqianLatLng.latitude,EXData.dangqianLatLng.longitude);
						System.out.println("当前经纬度"+EXData.dangqianLatLng.latitude+","+EXData.dangqianLatLng.longitude);
						LatLng ll1 = new LatLng(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue(),selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue());
						System.out.println("车辆经纬度"+selectVehicle.getLat()+selectVehicle.getLat_xz()+","+selectVehicle.getLng()+selectVehicle.getLng_xz());

						julitext.setText(HelpUtil.convertFloatFix(AMapUtils.calculateLineDistance(ll,ll1)/1000, 2)+"");//人车距离
						System.out.println("人车距离"+HelpUtil.convertFloatFix(AMapUtils.calculateLineDistance(ll,ll1)/1000, 2));
					}
				}else
				{
					julibtnlinear.setVisibility(View.GONE);
					shebeifenyebtnlinear.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	//取消追踪
	public void cancelZhuiZong() {
		ZHUIZONG_STATE = 0;
		for (Marker marker : ZHUIZONG_Marker) {
			marker.remove();
		}
		for (Polyline line : ZHUIZONG_Line) {
			line.remove();
		}
		if (currzuizong != null) {
			currzuizong.remove();
		}
		Drawable drawable = getResources().getDrawable(R.drawable.ex_ico_zhuizong);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		button_zhuizong.setCompoundDrawables(null, drawable, null, null);
		ZHUIZONG_Marker.clear();
		String s = getResources().getString(R.string.zhuizongguanbi);
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
		julibtnlinear.setVisibility(View.GONE);
		shebeifenyebtnlinear.setVisibility(View.VISIBLE);
	}

	
	// OBD
	public void loadOBDBySheBei() {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadOBD");
		if (EXData.kind == 0) {
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("vid", selectVehicle.getId()+ "");
		}else{
			params.addBodyParameter("vid", EXData.vid + "");
		}
		params.addBodyParameter("key", EXData.key);
		params.addBodyParameter("offsetTime", "0");
		params.addBodyParameter("length", "1");
		params.addBodyParameter("type", "0");

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (result != null) {
							JSONObject json = HelpUtil.getJSONObject(result);

							try {
								if (json.getBoolean("success")) {
									JSONArray cmdToJson = json.getJSONArray("data");
									if (cmdToJson.length() > 0) {

										Intent obdIntent = null;
										if (json.getInt("type") == 0) {
											obdIntent = new Intent(getActivity(), VhcOBDActivity.class);
											obdIntent.putExtra("vhcId", selectVehicle.getId());
											obdIntent.putExtra("vhcName", selectVehicle.getName());
											obdIntent.putExtra("OBDJsonObj", cmdToJson.getJSONObject(0).toString());

										} else if (json.getInt("type") == 1) {
											obdIntent = new Intent(getActivity(), CanOBDActivity.class);
											obdIntent.putExtra("vhcId", selectVehicle.getId());
											obdIntent.putExtra("vhcName", selectVehicle.getName());
											obdIntent.putExtra("OBDJsonObj", cmdToJson.getJSONObject(0).toString());
											
										} else if (json.getInt("type") == 2) {
											obdIntent = new Intent(getActivity(), EXOBDActivity.class);
											obdIntent.putExtra("vhcId", selectVehicle.getId());
											obdIntent.putExtra("vhcName", selectVehicle.getName());
											obdIntent.putExtra("OBDJsonObj", cmdToJson.getJSONObject(0).toString());
											
										}

										
										getActivity().startActivity(obdIntent);

									} else {
										// 提示车辆没有OBD数据
										ToastUtils.show(context, context.getString(R.string.noOBDData));
									}

								} else {
									// 提示无法获取车辆OBD数据
									ToastUtils.show(context,context.getString(R.string.loadVhcOBDFail));
								}
							} catch (Exception e) {

							}

						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}
	
}
