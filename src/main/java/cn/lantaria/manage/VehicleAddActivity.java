/*
 * Collects a new vehicle's plate number, SIM number, device ID, type, groups, device kind, expiry,
 * plate colour and peripherals, then posts them to the server as a saveOrUpdateVehicle request.
 * Picker screens are all started with one request code and report back through distinct result
 * codes, which onActivityResult uses to fill labels and fields. A scan path takes a camera or
 * gallery photo, sends it through CropActivity, uploads the cropped image for recognition and
 * fills the plate, colour or owner from the reply. After a successful add, owner details go out in
 * a second request, and the assembled Vehicle is put into the shared vehicle maps. Much state is
 * shared through static fields here and in UtilData, EXData and DeviceActivity.
 */
package cn.lantaria.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.CPColorActivity;
import cn.lantaria.activity.CropActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.DeviceActivity;
import cn.lantaria.manage.other.DeviceTypeShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.OverDateShowActivity;
import cn.lantaria.manage.other.VhcTypeShowActivity;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.UploadUtil;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.PhoUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * 添加车辆主界面
 * 
 * @className VehicleAddActivity
 */
public class VehicleAddActivity extends Activity implements OnClickListener,
		Runnable,UploadUtil.OnUploadProcessListener {
	/**
	 * Server-assigned id of the vehicle just added, stored as text; DanCheZhuUpdate sends it and
	 * it is the key under which the vehicle goes into UtilData.vehicle_op and
	 * EXData.houTaiUpdataData.
	 */
	private String vid;// 车辆id
	protected static final int TO_UPLOAD_FILE = 1;// 提交
	protected static final int UPLOAD_FILE_DONE = 2;// 上传文件响应
	public static final int TO_SELECT_PHOTO = 3;// 更换设备图片
	/**
	 * Filled from the type picker (result code 111) and sent as "vtid"; because it is static, a
	 * value picked earlier survives into a new instance of this screen.
	 */
	private static int vhcTypeId;// 车辆类型ID
	private static int backGroupId;// 组ID
	private static int deviceId;// 车辆手机类型ID
	/**
	 * Set true only after a successful add reply and checked by the posted UI step before the
	 * "continue adding" dialog is shown.
	 */
	private static boolean IS_ADD_SUC = false;// 添加车辆是否成功
	private static String MSG = ""; // 车辆不能添加显示信息
	private String companyName;// 车牌号码
	private String simPhone;
	private String cheZhuName = null;
	private String cheZhuPhone = null;
	private String address;// 设备ID
	private String vhcType;// 车辆类型
	/**
	 * One shared request code for every picker screen; onActivityResult tells the pickers apart by
	 * resultCode, not by this value.
	 */
	private static int REQUEST_CODE;// 类型添加返回标示
	private static String vehicle_Type;// 车辆类型
	private static String vehicle_Group;// 车辆组
	private static String Device_Type;// 车辆设备类型
	private static String overduetime;// 到期时间
	/**
	 * Static client shared by addVehicle and DanCheZhuUpdate; onCreate replaces it each time the
	 * screen is created.
	 */
	private static HttpUtils http;// 网络请求连接连接对象
	private Dialog dialog;
	public Intent intentToManage;
	/**
	 * Built in the add-success callback from the local fields plus the returned id; the owner
	 * request later adds owner and phone to this same object.
	 */
	private Vehicle vhcData;// 添加成功的车辆数据
	private int lastItem = -1;
	private EditText etVhcNumber, etSimNumber, etFacilityID;// 车辆属性
	private TextView textView1, textView2,textView3,// 车辆属性
							tv_showVhcType,	// 车辆属性
							tv_showDeviceType,	// 车辆属性
							tv_showOwnnGroup,
							tv_showOverTime,
							tv_showCpcolor,
							tv_showWaishe;
	
	/**
	 * Display name of the plate colour; onCreate sets it to the blue string, matching the default
	 * value 0, which shangchuan also maps to blue.
	 */
	private String cpColor = "";//车牌颜色
	private int cpColorValue = 0;//车牌颜色值
	private Button btnVhcType;// 车辆类型按钮
	private Button btnDeviceType;// 车辆设备类型按钮
	private Button btnVhcGroup;// 车辆分组按钮
	private Button btnOverTime;// 到期时间
	private Button btnCpcolor;//车牌颜色
	private Button btnWaishe;//外设
	private EditText  etChezhu;//车主  etPhone 电话
	private EditText etPhone;
	private Button btn_back;// 返回
	private TextView btn_finish;// 完成
	private TextView tv_titles;// 标题
	private String devType;// 车辆手机
	private String overTime;// 过期时间
	/**
	 * IDs of the chosen groups in the order they were checked; rebuilt on result code 333 and sent
	 * as one "gid" parameter per entry.
	 */
	List<Integer> groupIntArray = new ArrayList<Integer>();
	public ImageView ivShow;  //显示车辆图标
	
	private static final int REQUEST_CODE_CAMERA = 102 ;//拍照

	// 上传服务器响应回调
		private static final int UPLOAD_INIT_PROCESS = 4;
		private static final int UPLOAD_IN_PROCESS = 5;
	private ImageView chepaisys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any view exists so the colour label shows blue on first display, consistent
		// with cpColorValue 0.
		cpColor = getString(R.string.blue);
		setContentView(R.layout.layout_manage_vhc_add);
		// Kept in a field because toasts inside the network callbacks and shangchuan need a
		// Context.
		context = this;
		ivShow =(ImageView) findViewById(R.id.ivShow);
		// Camera output file read back when EXData.phototype is 0; it sits in the app-specific
		// external "img" directory.
		photoFile = new File(getExternalFilesDir("img"), "scan.jpg");
		
		chepaisys = (ImageView) findViewById(R.id.chepaisys);
		chepaisys.setOnClickListener(this);
		
		btnCpcolor = (Button) findViewById(R.id.btnCpcolor);
		btnCpcolor.setOnClickListener(this);
		tv_showCpcolor = (TextView)findViewById(R.id.tv_showCpcolor);
		tv_showCpcolor.setText(cpColor);
		
		
		//"车主姓名"和"车主电话"在utype为-1或10时不显示
		cheZhuNameView =(RelativeLayout)findViewById(R.id.chezhuXingMingView);
		cheZhuPhoneView =(RelativeLayout)findViewById(R.id.chezhuDianhuaView);
		  //utype是用户类型
		  if(EXData.utype==-1 || EXData.utype ==10){
		   if(cheZhuNameView.getVisibility()==View.VISIBLE){
		    cheZhuNameView.setVisibility(View.GONE);
		   }
		   if(cheZhuPhoneView.getVisibility()==View.VISIBLE){
		    cheZhuPhoneView.setVisibility(View.GONE);
		   }
		  }
		

		intentToManage = new Intent();
		http = new HttpUtils();
		initMainView();
		// Starts with no groups selected, so a selection from an earlier screen is not carried
		// over; onDestroy resets it again.
		UtilData.ownGroupIds = new ArrayList<Integer>();// 对已选择的分组初始化
		// 对已经选中要添加,删除,修改的设备进行初始化
		DeviceActivity.ws1 = new ArrayList<String>();
		DeviceActivity.ws2 = new ArrayList<String>();
		DeviceActivity.bj1 = new ArrayList<String>();
		DeviceActivity.bj2 = new ArrayList<String>();
		DeviceActivity.checked_devices = new Vector<>();
	}

	/**
	 * Binds views and listeners and empties the inputs and labels; Update treats an empty label as
	 * "nothing chosen", so these resets are what make the pickers mandatory.
	 */
	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);

		btnVhcType = (Button) findViewById(R.id.btnVhcType);// 设备用途
		btnVhcGroup = (Button) findViewById(R.id.btnVhcGroup);// 所属分组
		btnDeviceType = (Button) findViewById(R.id.btnDeviceType);// 车辆手机
	    btnOverTime = (Button) findViewById(R.id.btnOverTime);	//到期时间
	    btnWaishe = (Button) findViewById(R.id.btnWaishe);	//车辆外设
		etChezhu = (EditText)findViewById(R.id.etChezhu);
		etPhone = (EditText)findViewById(R.id.etPhone);
	    btnOverTime.setOnClickListener(this);
		btnVhcType.setOnClickListener(this);
		btnVhcGroup.setOnClickListener(this);
		btnDeviceType.setOnClickListener(this);
		btnWaishe.setOnClickListener(this);

		tv_titles = (TextView) findViewById(R.id.tv_titles);// 标题
		tv_titles
				.setText(getResources().getString(R.string.vehicleAdd));

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.txtvhcId);
		textView3 = (TextView)findViewById(R.id.textView3); // 车辆手机
		tv_showVhcType = (TextView) findViewById(R.id.tv_showVhcType);
		tv_showDeviceType = (TextView)findViewById(R.id.tv_showDeviceType);//车辆手机
		tv_showOwnnGroup = (TextView) findViewById(R.id.tv_showOwnnGroup);
		tv_showOverTime = (TextView)findViewById(R.id.tv_showOverTime);  //到期时间
		tv_showWaishe = (TextView)findViewById(R.id.tv_showWaishe);  //车辆外设
		etVhcNumber = (EditText) findViewById(R.id.etVhcNumber);
		etSimNumber = (EditText) findViewById(R.id.etSimNumber);

		etFacilityID = (EditText) findViewById(R.id.etFacilityID);
		
		etVhcNumber.setText("");
		etSimNumber.setText("");
		etFacilityID.setText("");
		tv_showVhcType.setText("");
		tv_showDeviceType.setText("");//车辆手机
		tv_showOwnnGroup.setText("");

		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	/**
	 * 添加
	 * 
	 * @return void
	 */
	public void Update() {
		// Checks inputs in a fixed order and stops at the first failure with a toast, so no
		// request is sent; for example a 17-character plate shows vhcNumCountTooLang before the
		// SIM is even looked at. Only when all checks pass is the loading dialog shown and
		// addVehicle called.
		companyName = etVhcNumber.getText().toString().trim();
		if (companyName.equals("")) {
			ToastUtils.show(context, context.getString(R.string.vhcNumEmpty));
			return;
		} else if (companyName.length() > 16) {
			ToastUtils.show(context,
					context.getString(R.string.vhcNumCountTooLang));
			return;
		}
		simPhone = etSimNumber.getText().toString().trim();
		if (simPhone.equals("")) {
			ToastUtils.show(context, context.getString(R.string.SIMEmpty));
			return;
		}
		// The device ID field is sent as the "gprs" parameter; it may be up to 50 characters after
		// trimming.
		address = etFacilityID.getText().toString().trim();
		if (address.equals("")) {
			ToastUtils.show(context, context.getString(R.string.deviceIDEmpty));
			return;
		} else if (address.length() > 50) {
			ToastUtils.show(context,
					context.getString(R.string.deviceIDCountTooLang));
			return;
		}
		
		//utype是用户类型，为-1或10时不读取车主信息
		if(!(EXData.utype==-1 || EXData.utype ==10)){
			// For user types -1 and 10 the owner rows are hidden in onCreate and these stay null,
			// and the add-success path then skips the owner request.
			cheZhuName=etChezhu.getText().toString().trim();
			cheZhuPhone=etPhone.getText().toString().trim();
		}
		
		// 车辆类型
		if (tv_showVhcType.getText().toString().trim().equals("")) {
			ToastUtils.show(context, context.getString(R.string.deviceUseEmpty));
			return;
		}
		//车辆组
				if (tv_showOwnnGroup.getText().toString().trim().equals("")) {
					ToastUtils.show(context, context.getString(R.string.ownGroupEmpty));
					return;
				}
		
		//设备类型
				devType = tv_showDeviceType.getText().toString().trim();
				if (devType.equals("")) {
					ToastUtils.show(context, context.getString(R.string.deviceTypeEmpty));
					return;
				}

		
				//到期时间
				overTime = tv_showOverTime.getText().toString().trim();
				if (overTime.equals("")) {
					ToastUtils.show(context, context.getString(R.string.overTimeEmpty));
					return;
				}
		
		
		
		
		// The dialog must exist before the request starts, because both add callbacks cancel it.
		dialog =  UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		addVehicle();
	}

	/**
	 * 添加车辆到服务器
	 * 
	 * @return void
	 */
	private void addVehicle() {
		    // Builds a form body where list values repeat the same key once per item; every list
		    // parameter is always present, using "0" when its list is empty.
		    RequestParams params = new RequestParams();
		    params.addBodyParameter("version", "" + UtilData.serverVersion);
			params.addBodyParameter("method", "saveOrUpdateVehicle");
			params.addBodyParameter("uid", "" + UtilData.id);
			params.addBodyParameter("key", "" + UtilData.key);
			params.addBodyParameter("sid", "" + UtilData.serverId);
			params.addBodyParameter("name", companyName);
            params.addBodyParameter("gprs", address);
			params.addBodyParameter("sim", simPhone);
			params.addBodyParameter("mbid", deviceId + "");
			params.addBodyParameter("vtid", vhcTypeId + "");//车辆类型
			params.addBodyParameter("cpys",""+cpColorValue);//车牌颜色
			// For groups [3, 7] the body gets gid=3 and gid=7.
			for (int j = 0; j < groupIntArray.size(); j++) {
				params.addBodyParameter("gid", groupIntArray.get(j)+"");
			}
			params.addBodyParameter("overduetime", overduetime + "");
	        // ws1/ws2 carry peripherals to add and remove, bj1/bj2 alarms to add and remove, per
	        // the inline notes; an empty list sends the single value "0" rather than leaving the
	        // key out.
	        if(DeviceActivity.ws1.size()!=0){
	        	for(int j=0;j<DeviceActivity.ws1.size();j++){
    	        	params.addBodyParameter("ws1", DeviceActivity.ws1.get(j));//外设添加
    	        }
	        }else{
	        	params.addBodyParameter("ws1", "0");//外设添加
	        }
	        
	        if(DeviceActivity.ws2.size()!=0){
	        	for(int j=0;j<DeviceActivity.ws2.size();j++){
    	        	params.addBodyParameter("ws2", DeviceActivity.ws2.get(j));//外设移除
    	        }
	        }else{
	        	params.addBodyParameter("ws2", "0");//外设移除
	        }
	        if(DeviceActivity.bj1.size()!=0){
	        	for(int j=0;j<DeviceActivity.bj1.size();j++){
    	        	params.addBodyParameter("bj1", DeviceActivity.bj1.get(j));//报警添加
    	        }
	        }else{
	        	params.addBodyParameter("bj1", "0");//报警添加
	        }
	        if(DeviceActivity.bj2.size()!=0){
	        	for(int j=0;j<DeviceActivity.bj2.size();j++){
	        		params.addBodyParameter("bj2", DeviceActivity.bj2.get(j));//报警移除
    	        }
	        }else{
	        	params.addBodyParameter("bj2", "0");//报警移除
	        }
		// The host comes from UtilData.address on port 89, while the owner request uses
		// EXData.sip.
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		 
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if ( dialog != null) {
							dialog.cancel();
						}
						ToastUtils.show(context,
								context.getString(R.string.addVhcFail));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (dialog != null) {
							dialog.cancel();
						}
						String result = arg0.result;
						System.out.println("增加设备"+result);
						if (result != null) {
							String json = result.toString();
							try {
								JSONObject jsonobject = new JSONObject(json);
								// A false "success" shows the server's "msg" appended to the
								// failure text when present, otherwise the failure text alone.
								if (!jsonobject.getBoolean("success")) {
									IS_ADD_SUC = false;
									if (jsonobject.has("msg")) {
										String msg = jsonobject
												.getString("msg");
										if (msg != "" && msg != null) {
											MSG = getResources()
													.getString(
															R.string.addVhcFail)
													+ msg;
										}
									} else {
										MSG = getResources().getString(
												R.string.addVhcFail);
									}

									ToastUtils.show(context, MSG);
								} else {
									// The reply supplies only the id; everything else in the
									// Vehicle comes from the fields and labels the user filled in.
									vhcData = new Vehicle();
									JSONObject dataJson = jsonobject.getJSONObject("data");
									int id = dataJson.getInt("id");// id
									
									vhcData.setId(id);
									vhcData.setName(companyName);
									vhcData.setSim(simPhone);
									System.out.println("Sim"+simPhone);
									vhcData.setGprs(address);
									// backGroupId is the group used when no group list was chosen;
									// the loop below overwrites it.
									vhcData.setGid(backGroupId);
									// 有选择的分组时，取最后一个分组
									if (groupIntArray !=null && groupIntArray.size() > 0) {
										for (int j = 0; j < groupIntArray.size(); j++) {
											vhcData.setGid(groupIntArray.get(j));
										}
										}
									vhcData.setVhcTypeId(vhcTypeId);
									vhcData.setCpys(cpColorValue);
									vhcData.setDeviceTypeId(deviceId);//添加车辆手机
									vhcData.setVhcTypeName(vehicle_Type);
									vhcData.setDeviceTypeName(Device_Type);//车辆手机
									vhcData.setGname(vehicle_Group);//车辆组
									System.out.println("分组数据"+vehicle_Group);
									vhcData.setOverduetime(overduetime);
									// Must be assigned before the owner thread starts, since
									// DanCheZhuUpdate reads vid.
									vid = "" + id;//车辆id
									
									// With owner info, the vehicle enters the shared maps only
									// when the owner request reports success; otherwise it is
									// stored right away.
									if(!(EXData.utype==-1 || EXData.utype ==10)){
										//添加单车车主信息
										new Thread(VehicleAddActivity.this).start();
										
									} else {
										//将已完整数据的vhcData放入数据集合中
										UtilData.vehicle_op.put(vid,vhcData);
								        EXData.houTaiUpdataData.put(vid+"", vhcData);
									}
									
									
									 // Set before posting so the posted step sees true and shows
									 // the dialog.
									 IS_ADD_SUC = true;
									 // Clears the text inputs only; the type, group, device,
									 // expiry and colour labels and their IDs stay set, so a
									 // follow-up add reuses them unless changed.
									 x.task().post(new Runnable() {
											public void run() {
												etVhcNumber.setText("");
												etFacilityID.setText("");
												etSimNumber.setText("");
												etChezhu.setText("");  //车主
												etPhone.setText("");   //电话	
												if (IS_ADD_SUC) {
													showChooseDialog(
															VehicleAddActivity.this,
															getResources()
																	.getString(
																			R.string.AddSuccess),
															getResources()
																	.getString(
																			R.string.isContinueAdd));
												}
											}
										});
								}
							} catch (JSONException e) {
								ToastUtils
										.show(context,
												context.getString(R.string.addVhcFail));
								IS_ADD_SUC = false;
							}

						} else {
							ToastUtils
									.show(context,
											context.getString(R.string.addVhcFail));
							IS_ADD_SUC = false;
						}
					}
				});
	}

	/**
	 * Back finishes the screen and the event is still passed to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			Update();
			break;
		case R.id.btnVhcType:
			intent = new Intent(this, VhcTypeShowActivity.class);
			// Each picker uses the same REQUEST_CODE; the result code they return decides which
			// branch of onActivityResult runs.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btnDeviceType:
			intent = new Intent(this, DeviceTypeShowActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btnVhcGroup:
			intent = new Intent(this, GroupShowActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btnOverTime:
			intent = new Intent(this, OverDateShowActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btnWaishe:
			intent = new Intent(this, DeviceActivity.class);
			intent.putExtra("isAddVehilce", true);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btnCpcolor:
			intent = new Intent(this, CPColorActivity.class);
			intent.putExtra("isAddVehilce", false);
			startActivityForResult(intent, REQUEST_CODE);
			break;
			//扫一扫
		case R.id.chepaisys:
			// Offers plate or licence recognition from camera or gallery.
			showPopueWindow();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three chains: camera result 10001 and gallery result IMAGE_REQUEST_CODE both
		// hand a bitmap to CropActivity with request 100; result 100 uploads the cropped picture;
		// REQUEST_CODE dispatches picker results by resultCode. The first two are separate ifs,
		// while 100 and REQUEST_CODE are exclusive.
		super.onActivityResult(requestCode, resultCode, data);
		//扫描结果返回
		if(requestCode  == 10001){
			// Without the camera file nothing further happens for this result.
			if(!PhoUtil.tempFile2.exists()){
				return;
			}
			// The EXIF orientation is read so a picture stored sideways is straightened, e.g.
			// ORIENTATION_ROTATE_90 rotates it 90 degrees before cropping.
			if(getBitmapDegree(PhoUtil.tempFile2.getPath())!=0){ //此方法判断一下返回的图片是否被旋转  
				Bitmap bitmap = BitmapFactory.decodeFile(PhoUtil.tempFile2.getPath()); //旋转了就矫正一下  
	            bitmap = rotateBitmapByDegree(bitmap, getBitmapDegree(PhoUtil.tempFile2.getPath()));  
	            // EXData.bitmapphoto is how the picture reaches CropActivity; nothing is passed in
	            // the Intent except the "type" extra.
	            EXData.bitmapphoto = bitmap;
	            
			}else{
				 EXData.bitmapphoto = BitmapFactory.decodeFile(PhoUtil.tempFile2.getPath());
			}
			Intent i = new Intent(this, CropActivity.class);
			i.putExtra("type", "1021");
			startActivityForResult(i, 100);
		}
		//图库返回
		if(requestCode==IMAGE_REQUEST_CODE){
            // Resolves the picked image to a file path through the MediaStore DATA column; any
            // exception, such as a null Intent, is only printed, so no crop screen starts.
            try { 
                Uri selectedImage = data.getData(); 
                String[] filePathColumns = { MediaStore.Images.Media.DATA }; 
                Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null); 
                c.moveToFirst(); 
                int columnIndex = c.getColumnIndex(filePathColumns[0]); 
                String imagePath = c.getString(columnIndex); 
                c.close(); 
                EXData.bitmapphoto = BitmapFactory.decodeFile(imagePath);
				Intent i = new Intent(this, CropActivity.class);
				i.putExtra("type", "1021");
				startActivityForResult(i, 100);
            } catch (Exception e) { 
                e.printStackTrace(); 
            } 
		}
		//图片裁剪完返回上传图片
		if(requestCode == 100){
			// Only when EXData.quxiao is 0 does recognition run; otherwise the crop result is
			// ignored.
			if(EXData.quxiao == 0){
				dialog =  UpdateUi.createLoadingDialog(this, "正在识别中，请稍后...");
				dialog.show();
				String pathUri ="";
				Bitmap bitmap = null;
				 // phototype 0 reads the camera file; phototype 1 takes the cropped bitmap,
				 // inserts it into MediaStore and turns the returned URI into a path, because
				 // shangchuan uploads a File by path.
				 if(EXData.phototype ==0){
					 if(!photoFile.exists()){
						 return;
					 }
					 bitmap = BitmapFactory.decodeFile(photoFile.getPath());		
				 }else if (EXData.phototype ==1){
					bitmap = EXData.caijianbitmapphoto;
					String pathResult = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,null); 
					 pathUri = getRealPathFromUri(this,Uri.parse(pathResult));
				}
				 
				// leixing, set by the popup buttons, picks the endpoint: 0 for plate recognition,
				// 1 for licence scanning; any other value uploads nothing.
				if ( leixing == 0) {
					if (EXData.phototype ==0) {
						Log.d("车牌", "相机==" + photoFile.getPath());
						shangchuan("http://" + cn.lantaria.util.Path.host("203.0.113.10") + ":90/lantariaPay/Json/PhoneAction/vehicleNameRecognition", photoFile.getPath());
					} else {					
						Log.d("车牌", "图库==" + pathUri);
						shangchuan("http://" + cn.lantaria.util.Path.host("203.0.113.10") + ":90/lantariaPay/Json/PhoneAction/vehicleNameRecognition", pathUri);
					}

				} else if (leixing ==1 ) {
					if (EXData.phototype ==0) {
						Log.d("行驶证", "相机==" + photoFile.getPath());
						shangchuan("http://" + cn.lantaria.util.Path.host("203.0.113.10") + ":90/lantariaPay/Json/PhoneAction/travelingLicenceScan", photoFile.getPath());
					} else {
						Log.d("行驶证", "图库==" + pathUri);
						shangchuan("http://" + cn.lantaria.util.Path.host("203.0.113.10") + ":90/lantariaPay/Json/PhoneAction/travelingLicenceScan", pathUri);
					}

				}
				 
				 // Shows the decoded or cropped bitmap as the preview image.
				 ivShow.setImageBitmap(bitmap);
			}
		}
		else if (requestCode == REQUEST_CODE) {
			switch (resultCode) {

			// Group names and IDs are both taken from UtilData.groupChecked in the same order, so
			// position i in each refers to the same group.
			case 333: // 车辆分组

				// 用户选择组名
				List<String> groupName = new ArrayList<String>();
				for (int i = 0; i < UtilData.groupChecked.size(); i++) {
					GroupInUser group = new GroupInUser();
					groupName.add(i, UtilData.groupChecked.get(i).getName());

				}
				// 用户选择组名id
				groupIntArray = new ArrayList<Integer>();
				for (int i = 0; i < UtilData.groupChecked.size(); i++) {
					GroupInUser group = new GroupInUser();
					group = UtilData.groupChecked.get(i);
					groupIntArray.add(i, group.getId());

				}

				// Shares the same list object, not a copy, so UtilData.ownGroupIds and
				// groupIntArray stay identical until one is replaced.
				UtilData.ownGroupIds = groupIntArray;

				// 分组显示
				String strGroup = "";
				// Joins names with commas and no trailing comma, e.g. ["A", "B"] gives "A,B"; this
				// string is also stored as the vehicle's group name.
				for (int i = 0; i < groupName.size(); i++) {
					if (i < groupName.size() - 1) {
						strGroup += groupName.get(i).toString().trim() + ",";

					} else {
						strGroup += groupName.get(i).toString().trim();
					}
				}
				vehicle_Group = strGroup;
				tv_showOwnnGroup.setText(strGroup);// 车辆分组
				break;
			case 222:
				// 车辆手机
				String MobileName = data.getStringExtra("mobileTypeName");
				// -1 is used when the picker returned no "mobileTypeId" extra.
				deviceId = data.getIntExtra("mobileTypeId", -1);
				Device_Type = MobileName;
				tv_showDeviceType.setText(MobileName);// 设备类型
				break;
			case 111:
				// 车辆类型
				String name = data.getStringExtra("vhcTypeName");
				vhcTypeId = data.getIntExtra("vhcTypeId", -1);
				vehicle_Type = name;
				tv_showVhcType.setText(name);// 车辆类型
				break;
			// Removes duplicates from DeviceActivity.showDevForAdd, then joins non-null entries
			// with commas for display, e.g. ["a", "b"] gives "a,b"; the request itself uses
			// ws1/ws2/bj1/bj2, not this text.
			case 55:
				// 车辆设备
				String newNumber = "";
				UtilData.removeDuplicate(DeviceActivity.showDevForAdd);
				for (int j = 0; j < DeviceActivity.showDevForAdd.size(); j++) {
					if (j < DeviceActivity.showDevForAdd.size() - 1) {
						if (DeviceActivity.showDevForAdd.get(j) != null) {
							newNumber = newNumber
									+ DeviceActivity.showDevForAdd.get(j)
									+ ",";
						}
					} else {
						if (DeviceActivity.showDevForAdd.get(j) != null) {
							newNumber = newNumber
									+ DeviceActivity.showDevForAdd.get(j);
						}
					}
				}
				tv_showWaishe.setText(newNumber);
				break;
			case 12:
				// The full string is kept for the request and the Vehicle, while only the text
				// before the first space is displayed.
				overduetime = data.getStringExtra("overduetime");
				tv_showOverTime.setText(overduetime.split(" ")[0]);
				break;
				
			case 666:
				// These locals shadow the fields of the same name, hence the explicit this.
				// assignments below.
				String cpColor = data.getStringExtra("color");
				int cpColorValue = data.getIntExtra("colorvalue", -1);
				this.cpColor = cpColor;
				this.cpColorValue = cpColorValue;
				tv_showCpcolor.setText(this.cpColor);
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
		// Dismissing here keeps a showing loading dialog from outliving the screen; the group
		// selection is cleared for the next screen.
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		UtilData.ownGroupIds = new ArrayList<Integer>();
	}

	/**
	 * 自定义一个由逻辑决定的对话框
	 * 
	 * @return void
	 */
	private View oldView;
	public void showChooseDialog(Activity c, String f, String s) {
		// The flag is raised while the dialog is up and lowered only by the OK button.
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(c).create();
		dlg.show();
		Window window = dlg.getWindow();
		// -1 is MATCH_PARENT, so the dialog spans the full width; the custom layout is set on the
		// window after show() and replaces the dialog's own content.
		window.setLayout(-1, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button btnOK = (Button) window.findViewById(R.id.btn_ok);
		TextView msgName = (TextView) window.findViewById(R.id.show_message_name);
		TextView msgContent = (TextView) window.findViewById(R.id.show_message_content);
		msgName.setText(f.toString());
		msgContent.setText(s.toString());
		// OK keeps this screen open for another vehicle and sets result code 99 for the screen
		// that started it; Cancel closes this screen.
		btnOK.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 对话框可以继续显示
				UtilData.isDialogShowed = false;
				Intent intent = new Intent();
				VehicleAddActivity.this.setResult(99, intent);
				dlg.cancel();
			}
		});
		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				VehicleAddActivity.this.finish();
			}
		});

	}
	//获取当前时间加时间days
	public static String daysUp(int days,int dayOrTime){
		// Returns the current time moved by days; dayOrTime 0 gives "yyyy-MM-dd", any other value
		// adds "HH:mm:ss". For days = 30 the result is 30 calendar days from now, and negative
		// days go back.
		Date dat=new Date();
		 SimpleDateFormat sdf1 = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		 System.out.println("当前日期"+sdf1.format(dat));
		Calendar gc=Calendar.getInstance();
		gc.setTime(dat);
		// Field 5 is Calendar.DATE, so the shift is in whole days and rolls over months and years.
		gc.add(5, days);
		
		if (dayOrTime==0) {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(gc.getTime());
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			return sdf.format(gc.getTime());
		}
	}
	
	/**
	 * 添加车辆成功后车主信息
	 */
	@Override
	public void run() {
		// Runs on the thread started after a successful add; it only issues the owner request,
		// whose reply arrives through the callback below.
		DanCheZhuUpdate();
	}
	
	/**
	 * 单车车主信息
	 */
	public void DanCheZhuUpdate(){
		// Sends the owner name and phone captured in Update for the new vehicle id, using EXData's
		// host, uid and sid and a fixed version "2".
		String url = "http://" +EXData.sip+":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("key", UtilData.key);
		params.addBodyParameter("uid", String.valueOf(EXData.uid));
		params.addBodyParameter("id", vid);//车辆ID
		params.addBodyParameter("sid", String.valueOf(EXData.sid));
		params.addBodyParameter("name", cheZhuName);
		params.addBodyParameter("mobile", cheZhuPhone);
		params.addBodyParameter("tableName", "driver");
		params.addBodyParameter("method", "updateVhcAndDriver");
		// 3、发送请求发送参数
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (VehicleAddActivity.this.dialog != null) {
					VehicleAddActivity.this.dialog.dismiss();
				}
				ToastUtils.show(context, context.getString(R.string.networkTimeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				//得到服务器返回的修改结果
				String result = arg0.result;
				System.out.println("修改结果"+result);
				if (result != null) {
					JSONObject jObjSer = HelpUtil.getJSONObject(result);
					try {
						// Only a true "flag" adds owner and phone to vhcData and puts it into both
						// maps; on this path that is the only place the new vehicle is stored.
						// errorType 1 gets its own message, and a missing key is caught below.
						if (jObjSer.getBoolean("flag")) {
							
							//刷新数据
							vhcData.setOwner(cheZhuName);
							vhcData.setPhone(cheZhuPhone);
							UtilData.vehicle_op.put(vid,vhcData);
					        EXData.houTaiUpdataData.put(vid+"", vhcData);
						}else if(!jObjSer.getBoolean("flag") && jObjSer.getInt("errorType")==1){
							Toast.makeText(context, "车主信息修改失败，请更新服务器", Toast.LENGTH_LONG).show();
						}
						else
						{
							ToastUtils.show(context, "修改车主信息失败");
						}
					}  catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}		
				}
			}

		});
	}
	
	
	private static final int IMAGE_REQUEST_CODE =1021;
	private Button turnBtn;
	private Button takeFromCameraBtn;
	private Button takeFromGalleyBtn;
	private Uri imageUri;
	private ImageView imageView;
	private Context context;
	private String jsessionid;
	private RelativeLayout cheZhuNameView,cheZhuPhoneView;
	File photoFile;
	/**
	 * -1 means no scan is pending; shangchuan resets it after each reply it can parse.
	 */
	private int  leixing =-1;//判断请求 车牌（leixing=0） 行驶证（leixing=1）
	//弹出拍照页面
	private void showPopueWindow(){
		
		// Builds the scan popup: the first two buttons open the camera, for plate (leixing 0) and
		// licence (leixing 1); the next two open the gallery in the same order. The screen is
		// dimmed while the popup shows.
		View popupView = View.inflate(this, R.layout.popupwindow_camera_need, null);// 这里是获取自定义布局的

		// 分别获取弹出布局里的按钮控件
		Button btnPopAlbum = (Button) popupView.findViewById(R.id.btn_pop_album);

		Button btnPopCamera = (Button) popupView.findViewById(R.id.btn_pop_camera);
		
		Button btnAlbumBt = (Button) popupView.findViewById(R.id.btn_album_bt);// 车牌图库选择
		Button btnCamera = (Button) popupView.findViewById(R.id.btn_camera_bt);// 行驶证图库选择

		Button btnPopCancel = (Button) popupView.findViewById(R.id.btn_pop_cancel);
		LinearLayout ll_popup = (LinearLayout) popupView.findViewById(R.id.pop_view);
		int width = getResources().getDisplayMetrics().widthPixels;
		// The popup is full screen width and half the screen height.
		int height = getResources().getDisplayMetrics().heightPixels*1/2;

		// 参数为1.弹出布局，2.宽，3.高
		final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.anim_popup_dir);
		// 获取焦点，点击back键的时候，窗口会消失
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		btnPopAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Despite its name this button opens the camera, for plate recognition.
				leixing =0;
				PhoUtil.openshibieCamera(VehicleAddActivity.this, 10001);
				popupWindow.dismiss();
			}
		});
		
		btnPopCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leixing =1;
				PhoUtil.openshibieCamera(VehicleAddActivity.this, 10001);
				popupWindow.dismiss();
			}
		});
		btnAlbumBt.setOnClickListener(new OnClickListener() {  //车牌图库按钮
			@Override
			public void onClick(View v) {
				leixing =0;
				// ACTION_PICK on external images; the choice comes back as IMAGE_REQUEST_CODE.
				Intent intent =new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				popupWindow.dismiss();
			}
			
		});
		btnCamera.setOnClickListener(new OnClickListener() {   //行驶证图库按钮
			@Override
			public void onClick(View v) {
				leixing=1;
				Intent intent =new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				popupWindow.dismiss();
			}
			
		});
		btnPopCancel.setOnClickListener(new OnClickListener() {//取消按钮

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
			
		});

		// 设置消失监听
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				// 在dismiss中恢复透明度
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});

		// 弹出时背景变暗
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		// 设置好参数之后再show
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

	}
	
	 /**
     * 根据Uri获取图片绝对路径
     */
	public static String getRealPathFromUri(Context context, Uri uri) {
        // Dispatches on the URI scheme: file URIs are cut to their path, content URIs go through a
        // CursorLoader, and anything else is treated as a document URI. Returns null for a null
        // context or URI.
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return getRealPathFromUri_Byfile(context, uri);
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri
                .getScheme())) {
            return getRealPathFromUri_Api11To18(context, uri);
        } else {
            return getRealPathFromUri_AboveApi19(context, uri);
        }
    }

	private static String getRealPathFromUri_Byfile(Context context, Uri uri) {
        String uriStr = uri.toString();
        String filePath = uriStr.substring(uriStr.indexOf(":") + 3);
        return filePath;
    }

    @SuppressLint("NewApi")
	private static String getRealPathFromUri_AboveApi19(Context context,
			Uri uri) {
		String filePath = null;
		// A document id such as "image:42" is split at ':' and "42" is looked up as the MediaStore
		// _ID.
		String wholeID = DocumentsContract.getDocumentId(uri);

		// 使用':'分割
		String id = wholeID.split(":")[1];

		String[] projection = { MediaStore.Images.Media.DATA };
		String selection = MediaStore.Images.Media._ID + "=?";
		String[] selectionArgs = { id };

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, null);
		int columnIndex = cursor.getColumnIndex(projection[0]);

		// filePath stays null when no row matches the id.
		if (cursor.moveToFirst()) {
			filePath = cursor.getString(columnIndex);
		}
		cursor.close();
		return filePath;
	}

	private static String getRealPathFromUri_Api11To18(Context context,
			Uri uri) {
		String filePath = null;
		String[] projection = { MediaStore.Images.Media.DATA };

		// loadInBackground is called directly, so the query runs on the calling thread.
		CursorLoader loader = new CursorLoader(context, uri, projection, null,
				null, null);
		Cursor cursor = loader.loadInBackground();

		if (cursor != null) {
			cursor.moveToFirst();
			filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
			cursor.close();
		}
		return filePath;
	}

	private static String getRealPathFromUri_BelowApi11(Context context,
			Uri uri) {
		String filePath = null;
		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
			cursor.close();
		}
		return filePath;
	}
	
	/* 
	 * 上传完成回调
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
	}
	/* 
	 * 上传进度回调
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}

	/* 
	 * 上传初始化回调
	 */
	@Override
	public void initUpload(int fileSize) {
	}

	/**
	 * Returns a rotated copy and recycles the original; if allocation fails with OutOfMemoryError,
	 * the original is returned unrotated and not recycled. For degree 90 a 400x300 bitmap becomes
	 * 300x400.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {  
        Bitmap returnBm = null;  
        // 根据旋转角度，生成旋转矩阵  
        Matrix matrix = new Matrix();  
        matrix.postRotate(degree);  
        try {  
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片  
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);  
        } catch (OutOfMemoryError e) {  
        }  
        if (returnBm == null) {  
            returnBm = bm;  
        }  
        if (bm != returnBm) {  
            bm.recycle();  
        }  
        return returnBm;  
    }  
	
	/**
	 * Maps the EXIF orientation to 0, 90, 180 or 270; any other orientation value, or an
	 * unreadable file, gives 0.
	 */
	private int getBitmapDegree(String path) {  
        int degree = 0;  
        try {  
            // 从指定路径下读取图片，并获取其EXIF信息  
            ExifInterface exifInterface = new ExifInterface(path);  
            // 获取图片的旋转信息  
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,  
                    ExifInterface.ORIENTATION_NORMAL);  
            switch (orientation) {  
                case ExifInterface.ORIENTATION_ROTATE_90:  
                    degree = 90;  
                    break;  
                case ExifInterface.ORIENTATION_ROTATE_180:  
                    degree = 180;  
                    break;  
                case ExifInterface.ORIENTATION_ROTATE_270:  
                    degree = 270;  
                    break;  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return degree;  
    } 
	/**
	 * Posts the image as a multipart body with the file and EXData.uid under "user_id"; the reply
	 * fills fields according to leixing, and onFinished closes the loading dialog on every
	 * outcome.
	 */
	private void shangchuan( String url,String fileUrl){
		  org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
	        List<KeyValue> filelist = new ArrayList<KeyValue>();
	        filelist.add(new  KeyValue("file", new File(fileUrl)));
	        filelist.add(new  KeyValue("user_id",String.valueOf(EXData.uid)));
	         MultipartBody body = new MultipartBody(filelist, "UTF-8");
	        params.setRequestBody(body);
	        x.http().post(params, new Callback.CommonCallback<String>() {
	            @Override
	            public void onSuccess(String result) {
	            	System.out.print("上传完成"+result);
	            	try {
						JSONObject jsonobject = new JSONObject(result);
						if (jsonobject.getBoolean("success")) {
							// "data" holds JSON as a string, so it is parsed a second time.
							String dataString = jsonobject.getString("data");
							JSONObject dataJsonobject = new JSONObject(dataString);
							// Only the first recognised plate is used; its colour maps to the same
							// values the colour picker yields: blue 0, yellow 1, black 2, white 3,
							// green 4. An unlisted colour keeps the previous colour and value.
							if (leixing==0) {  //车牌
								 JSONArray wordArray = (JSONArray) dataJsonobject.getJSONArray("words_result");
								 JSONObject wordResult= (JSONObject) wordArray.get(0);
								 String color  = wordResult.getString("color");
								 String number = wordResult.getString("number");
								 etVhcNumber.setText(number);
								 switch (color){
								 case "blue":
										cpColorValue=0;
										cpColor=context.getString(R.string.blue);
									 break;
								 case "black":
										cpColorValue=2;
										cpColor=context.getString(R.string.black);
										 break;
								 case "yellow":
										cpColorValue=1;
										cpColor=context.getString(R.string.yellow);
										 break;
								 case "white":
										cpColorValue=3;
										cpColor=context.getString(R.string.white);
										 break;
								 case "green":
										cpColorValue=4;
										cpColor=context.getString(R.string.green);
										 break;
								 }
								 tv_showCpcolor.setText(cpColor);
							}else if (leixing==1) { //行驶证
								// The licence entry for 号牌号码 is required, and a missing one ends
								// in the JSONException branch; 所有人 is optional and, when present,
								// fills the owner name.
								JSONObject hangshiobject = dataJsonobject.getJSONObject("words_result");
								JSONObject hangshiobject2 = (JSONObject) hangshiobject.getJSONObject("号牌号码");
								String hangshizhengnumber = hangshiobject2.getString("words");
								etVhcNumber.setText(hangshizhengnumber);
								if (hangshiobject.has("所有人")) {
									hangshiobject2= (JSONObject) hangshiobject.getJSONObject("所有人");
									String chezhu = hangshiobject2.getString("words");
									etChezhu.setText(chezhu); //车主名字
								}
			
							}


						}else {
							dialog.dismiss();
							Toast.makeText(context, "未正确识别，请重试", Toast.LENGTH_LONG).show();
						}
						// Reset after every parsed reply, so a later crop result without a fresh
						// button press uploads nothing.
						leixing = -1;
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						leixing = -1;
					}
	            	
	            }
	            //网络错误
	            @Override
	            public void onError(Throwable ex, boolean isOnCallback) {
	            	// Only a toast here; the dialog is closed by onFinished, which follows the
	            	// error.
	            	System.out.print("上传失败"+ex.toString());
	            	Toast.makeText(context, "未正确识别，请重试", Toast.LENGTH_LONG).show();
	            }

	            @Override
	            public void onCancelled(Callback.CancelledException cex) {

	            }

	            @Override
	            public void onFinished() {
	            	dialog.dismiss();
	            }
	        });

	}
	
}
