/*
 * Edits one vehicle record against the NBAPI server. It loads the vehicle, its groups and its
 * attached peripherals, lets the user change fields one at a time or all together, and writes
 * accepted changes back into the shared EXData.shebei_map cache. onCreate starts two background
 * tasks: run() calls loadBicycle for the vehicle fields, and myThread calls getGroupId and
 * getDeviceId_2; every request goes through one static HttpUtils and answers in callbacks. Each
 * editable row switches between read-only and editing through an int flag, and a second tap
 * submits through Update, which sends plate, SIM or device id via Danupdate and owner name or
 * phone via DanCheZhuUpdate. The whole-form submit runs saveOrUpdateVehicle and, only after it
 * succeeds, DanCheZhuUpdate(0) for the owner fields, while picker screens return through
 * onActivityResult and change the shared ids, names and peripheral lists that submit sends.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.DeviceActivity;
import cn.lantaria.manage.other.DeviceTypeShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.VhcTypeShowActivity;
import cn.lantaria.pojo.Device;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcType;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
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
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 *修改车辆页面
 */
public class DanVehicleUpdateActivity extends Activity implements View.OnClickListener,Runnable {

	private LinearLayout content;
	private Button btnVhcType, btnVhcGroup, btnDeviceType, btnWaishe;
	/**
	 * Group ids sent as repeated "gid" parameters by saveOrUpdateVehicle; rebuilt by getGroupId
	 * from the server's group list and replaced by onActivityResult when the group picker returns
	 * code 333.
	 */
	List<Integer> groupIntArray = null;
	private Vehicle vhc = null;
	/**
	 * Nothing in this class assigns it, so it keeps the Java default 0; every picker is started
	 * with request code 0, and onActivityResult only handles results whose request code matches
	 * it.
	 */
	private static int REQUEST_CODE;
	private ProgressDialog pd;
	private String vhcGprs;
	private String sim = null;
	private static String carname = "";
	/**
	 * One client created in onCreate and shared by every request here; being static, a second
	 * instance of this activity replaces it.
	 */
	private static HttpUtils http;
	/**
	 * Set true on any accepted save and false on a rejected one; static, so the last outcome is
	 * kept across instances.
	 */
	private static boolean IS_UPDATE_SUC;
	private static String MSG = "";
	private static String vehicle_name = "";
	private static String vehicle_sim = "";
	private static String vehicle_vhcType = "";
	private static String vehicle_gps;
	private static String vehicle_group = "";
	private static String vehicle_devType = "";
	private static String vehicle_dev_show = "";
	/**
	 * Vehicle type id sent as "vtid"; first read from the server record in loadBicycle, then
	 * overwritten when the vehicle type picker returns code 111, becoming -1 if that result
	 * carries no id.
	 */
	private static int vhcTypeId;
	/**
	 * Device type id sent as "mbid"; taken from the record's "mobileId" in loadBicycle and
	 * replaced by the device type picker (result code 222), with -1 when the extra is missing.
	 */
	private static int deviceId;
	private static int backGroupId;
	private static Map<String, Vehicle> currvhcops;
	private static List<String> showWaisheList;
	private static int vehicle_groupId_first;
	private static String vehicle_group_first;
	public String jsessionid = null;
	public String overduetime = null;
	private Context context;
	private boolean type1 = true;
	private Dialog dialog;
	private Handler handler;
	//修改按钮
	private TextView btn_finish, car_up,chezhu,phone,VhcNumber,FacilityID,SimNumber;
	private Button btn_back;
	private TextView tv_titles;
	private EditText etVhcNumber,etSimNumber,etFacilityID,etChezhu,etPhone;
	private Vehicle vehicle;
	
	/**
	 * Display names that saveOrUpdateVehicle stores into the cached record; they are kept in step
	 * with the matching labels by loadBicycle, getGroupId and onActivityResult.
	 */
	private String Device_Type;
	private String GroupName;
	private View oldView;
	private RelativeLayout rl_overTime;
	private TextView textView1,textView2,textView3;
	private TextView tv_showVhcType, tv_showDeviceType, tv_showOwnnGroup,
			tv_showWaishe;

	public String shebeiId;
	private String shebeiName;
	public Intent intentToManage; // 返回数据
	public String chepaih;
	public String vid;
	/**
	 * Cached record fetched by Danupdate and by single-field DanCheZhuUpdate calls, patched on
	 * success and put back into EXData.shebei_map.
	 */
	private Vehicle vhcData;
	private Intent in;

	/**
	 * Vehicle id from the "vhcId" extra, 0 when absent; its decimal string is the key into
	 * EXData.shebei_map, and it is sent as "vid" or "id" in every request.
	 */
	private static int vehicle_Id;
	private int lastItem = -1;
	/**
	 * Two-state flag for the whole-form label car_up: 0 means the next tap unlocks all five
	 * fields, 1 means it submits them through AllUpdate; reset to 0 whenever the save response
	 * parses, success or not.
	 */
	private int updateId = 0;
	/**
	 * Per-row edit state. 0 means the field is read-only, and 1 means it is editable and the next
	 * tap submits. Each flag goes back to 0 only after the server accepts that field, so a
	 * rejected submit leaves the row editable.
	 */
	private int VhcNumberIdType=0,SimNumberIdType=0,FacilityIdType=0,chezhuIdType=0,phoneIdType=0;
	/**
	 * Record built when saveOrUpdateVehicle succeeds; DanCheZhuUpdate(0) writes the owner name and
	 * phone into it and stores it in the cache, so it must be assigned before that call.
	 */
	private Vehicle AllvhcData; 
	private ScrollView scrooll;
	private RelativeLayout cheZhuNameView;
	private RelativeLayout cheZhuPhoneView;
	private String cheZhuName=null;
	private String cheZhuPhone=null;
	/**
	 * Trimmed plate text from etVhcNumber, set by Update(1) or AllUpdate; the back paths also use
	 * it to relabel EXData.exGongNeng.
	 */
	private String companyName = null;
	/**
	 * Trimmed device id text from etFacilityID, sent as "gprs".
	 */
	private String address;
	private String ShebeiType = null;
	private String sbYongtu = null;
	private String remark;
	private String vehicle_Type;
	private List<VhcType> vhcType_all=new ArrayList<VhcType>();
	
	private List<MobileType> mobileType_all=new ArrayList<MobileType>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_danvhc);
		context=(Context)this;
		
		cheZhuNameView= (RelativeLayout) findViewById(R.id.cheZhuNameView);
		cheZhuPhoneView=(RelativeLayout) findViewById(R.id.cheZhuPhoneView);
		in = getIntent();
		if (in != null) {
			sim = in.getStringExtra("sim");
			vehicle_Id = in.getIntExtra("vhcId", 0);
			vhcGprs = in.getStringExtra("vhcGprs");
			shebeiName = in.getStringExtra("vhcName");
			cheZhuName=in.getStringExtra("name");
			cheZhuPhone=in.getStringExtra("phone");
			vehicle=(Vehicle) in.getSerializableExtra("vehicle");
		}
		
		
		System.out.println("车主"+cheZhuName);
		System.out.println("车主电话"+cheZhuName);
		
		System.out.println(cheZhuPhone);
			vhcType_all = new ArrayList<VhcType>(
					UtilData.vehicle_type.values());
			mobileType_all = new ArrayList<MobileType>(
					UtilData.mobileType.values());
		
		// The client must exist before the background tasks below send their first request.
		http = new HttpUtils();
		initMainView();//初始化控件
		// The dialog is shown before the loads start; loadBicycle's callbacks dismiss it on both
		// success and failure, and a failed group or peripheral request cancels it too.
		dialog = UpdateUi.createLoadingDialog(context, getResources()
				.getString(R.string.dataSumbit));
		dialog.show();//加载对话框
		
		// Receives message 0 from run() right after loadBicycle has queued its request, not after
		// the response arrives, since the send is asynchronous.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					Vehicle current = vehicle;
				}
			}
		};
		// x.task().run hands both runnables to the xUtils3 background pool, so the vehicle, group
		// and peripheral requests start together and their callbacks can finish in any order.
		x.task().run(this);//查询车辆信息
		x.task().run(new myThread());//查询分组和外接设备
	}
	
	//初始化控件
	private void initMainView() {
		content = (LinearLayout) findViewById(R.id.content);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);

		btnVhcType = (Button) findViewById(R.id.btnVhcType);
		btnVhcGroup = (Button) findViewById(R.id.btnVhcGroup);
		btnDeviceType = (Button) findViewById(R.id.btnDeviceType);
		btnWaishe = (Button) findViewById(R.id.btnWaishe);
		
		chezhu=(TextView) findViewById(R.id.chezhu);
		// Each text label beside an editable field is a tap target handled by onClick; it switches
		// that field between read-only and editable, and on the second tap it submits.
		chezhu.setOnClickListener(this);
		phone=(TextView) findViewById(R.id.phone);
		phone.setOnClickListener(this);
		VhcNumber=(TextView) findViewById(R.id.VhcNumber);
		VhcNumber.setOnClickListener(this);
		SimNumber=(TextView) findViewById(R.id.SimNumber);
		SimNumber.setOnClickListener(this);
		FacilityID=(TextView) findViewById(R.id.FacilityID);
		FacilityID.setOnClickListener(this);
		car_up=(TextView) findViewById(R.id.car_up);
		car_up.setOnClickListener(this);
		btnVhcType.setOnClickListener(this);
		btnVhcGroup.setOnClickListener(this);
		btnDeviceType.setOnClickListener(this);
		btnWaishe.setOnClickListener(this);
		tv_titles=(TextView) findViewById(R.id.tv_titles);
		// The title includes the name passed in the intent; without that extra the layout's
		// default title stays.
		if (shebeiName != null) {
			tv_titles.setText(context.getString(R.string.vhcManage)+"（"+shebeiName+"）");
		}
		
		textView1=(TextView) findViewById(R.id.textView1);
		textView2=(TextView) findViewById(R.id.txtvhcId);
		textView3=(TextView) findViewById(R.id.textView3);
		
		rl_overTime = (RelativeLayout) findViewById(R.id.rl_overTime);
		
		tv_showVhcType = (TextView) findViewById(R.id.tv_showVhcType);
		tv_showDeviceType = (TextView) findViewById(R.id.tv_showDeviceType);
		tv_showOwnnGroup = (TextView) findViewById(R.id.tv_showOwnnGroup);
		tv_showWaishe = (TextView) findViewById(R.id.tv_showWaishe);
		
		etVhcNumber=(EditText) findViewById(R.id.etVhcNumber);
		etSimNumber=(EditText) findViewById(R.id.etSimNumber);
		etFacilityID=(EditText) findViewById(R.id.etFacilityID);
		etChezhu=(EditText) findViewById(R.id.etChezhu);
		etPhone=(EditText) findViewById(R.id.etPhone);
		
		
		btn_back.setOnClickListener(this);
	}

	//发送请求，查询单个车辆信息
	public void loadBicycle() {

	
		// The URL is built from EXData.sip on port 89; every request here shares this endpoint and
		// picks the server action with the "method" parameter.
		String url = "http://" + EXData.sip
				+ ":89/gpsonline/NBAPI";
		System.out.println("单车查询"+url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("key", UtilData.key);
		params.addBodyParameter("uid", String.valueOf(EXData.uid));
		params.addBodyParameter("vid", String.valueOf(vehicle_Id));
		params.addBodyParameter("sid", String.valueOf(EXData.sid));
		// Asks for page 0 with up to 8 rows; the record itself is selected by vid, carname, gprs
		// and sim.
		params.addBodyParameter("page", "0");
		params.addBodyParameter("pagenum", "8");
		params.addBodyParameter("carname", shebeiName);
		params.addBodyParameter("gprs", vhcGprs);
		params.addBodyParameter("sim", sim);
		System.out.println("sim"+sim);
		System.out.println("method=getVhcById");
		params.addBodyParameter("method", "getVhcById");

		System.out.println("http://" + EXData.sip+ ":89/gpsonline/NBAPI;method=getVhcById&version=2&uid=" + EXData.uid + "&vid="+String.valueOf(vehicle_Id)+"&sid="+EXData.sid+"&page=0&pagenum=8&carname"+shebeiName+"&gprs"+vhcGprs+"&sim="+sim);
		
		// The send returns at once; the callbacks below fill the form later.
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ToastUtils.show(context,context.getString(R.string.networkTimeout));
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String shebei = responseInfo.result;
						System.out.println("单辆车数据"+shebei);
						if (shebei != null) {
							JSONObject obj = HelpUtil.getJSONObject(shebei);
							try {
								// A true "success" with at least one row fills the form. A false
								// one with errorType 1 asks for a newer server, and any other
								// outcome shows the no-device-or-no-permission toast.
								if(obj.getBoolean("success")){
									JSONArray infoArray = obj.getJSONArray("data");
									//车辆类型
									JSONArray vhcTypeArray = obj.getJSONArray("vehicleType");
									//设备类型
									JSONArray shebeiTypeArray = obj.getJSONArray("mobileType");
								if (infoArray.length() > 0) {
								if (content.getVisibility() == View.GONE) {
										content.setVisibility(View.VISIBLE);
									}
								//有编辑权限时显示修改按钮
								if (JsonUitl.is(103030)) {
									if (car_up.getVisibility() == View.GONE) {
										car_up.setVisibility(View.VISIBLE);
									}
									if (btnVhcType.getVisibility() == View.GONE) {
										btnVhcType.setVisibility(View.VISIBLE);
									}
									if (btnDeviceType.getVisibility() == View.GONE) {
										btnDeviceType.setVisibility(View.VISIBLE);
									}
									if (btnVhcGroup.getVisibility() == View.GONE) {
										btnVhcGroup.setVisibility(View.VISIBLE);
									}
									if (btnWaishe.getVisibility() == View.GONE) {
										btnWaishe.setVisibility(View.VISIBLE);
									}
								}
									// Each pass overwrites the same fields, so when the array
									// holds several rows the last one wins; the vid set here keys
									// the cache lookup below.
									for (int i = 0; i < infoArray.length(); i++) {
										JSONObject info = (JSONObject) infoArray.get(i);
										chepaih = info.getString("carName");
										sim= info.getString("sim");
										shebeiId=info.getString("gprs");
										overduetime=info.getString("overduetime");
										vid=info.getString("id");
										//设备类型的Id
										deviceId=info.getInt("mobileId");
										//车辆类型的Id
										vhcTypeId=info.getInt("vehicleTypeId");
										
										remark=info.getString("remark");
									}
									// Owner and phone come from the cached Vehicle under vid, not
									// from the response. If the cache has no entry for vid, the
									// exception lands in the generic catch and the text fields
									// below are not filled.
									cheZhuName=EXData.shebei_map.get(vid).getOwner();
									cheZhuPhone=EXData.shebei_map.get(vid).getPhone();
									
									etChezhu.setText(cheZhuName);
									etPhone.setText(cheZhuPhone);
									System.out.println("车牌" + chepaih);
									System.out.println("sim" + sim);
									System.out.println("shebeiId" + shebeiId);
									etVhcNumber.setText(chepaih);
									etSimNumber.setText(sim);
									etFacilityID.setText(shebeiId);
									// Matches the record's vehicleTypeId against each entry's
									// "id"; that entry's "use" string becomes both the label and
									// vehicle_Type. Example: vhcTypeId 3 and an entry
									// {id:3,use:"Truck"} show "Truck"; with no match the label
									// stays as it was.
									for (int i = 0; i<vhcTypeArray.length(); i++) {
										JSONObject info =(JSONObject)vhcTypeArray.get(i);
										int b=info.getInt("id");
										String deviceTypeName=info.getString("use");
										if (b==vhcTypeId) {
											tv_showVhcType.setText(deviceTypeName);
											vehicle_Type=deviceTypeName;
										}
									}
									// Same lookup for device types, using "name"; Device_Type
									// keeps the match for the cache, and AllUpdate refuses to
									// submit while this label is empty.
									for (int i = 0; i<shebeiTypeArray.length(); i++) {
										JSONObject info =(JSONObject)shebeiTypeArray.get(i);
										int id=info.getInt("id");
										String a=info.getString("name");
										if (id==deviceId) {
											tv_showDeviceType.setText(a);
											Device_Type=a;
											deviceId=id;
										}
									}	
								
									}else{
										Toast.makeText(context, "当前没有此设备信息或无操作权限", Toast.LENGTH_LONG).show();
									}
								}else if(!obj.getBoolean("success")){
									if(obj.getInt("errorType") == 1){
										Toast.makeText(context, "请更新服务器", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(context, "当前没有此设备信息或无操作权限", Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(context, "当前没有此设备信息或无操作权限", Toast.LENGTH_LONG).show();
								}
							}  catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (JSONException e) {
							
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Runs after every response, parsed or not, so the loading dialog opened
						// in onCreate always closes.
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 公用修改
	 *
	 */
	public void Danupdate(int idString) {
		// The cached Vehicle is fetched first so that success can patch it in place. idString
		// picks the single field sent: 1 sends the plate as "carName", 2 the SIM, and 3 the device
		// id as "gprs".
		vhcData = EXData.shebei_map.get(vehicle_Id+"");
		String url = "http://" + EXData.sip
				+ ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version","2");
		params.addBodyParameter("key", UtilData.key);
		params.addBodyParameter("uid", String.valueOf(EXData.uid));
		params.addBodyParameter("id", String.valueOf(vehicle_Id));
		params.addBodyParameter("sid", String.valueOf(EXData.sid));
		if(idString==1){
		//车牌号
		  params.addBodyParameter("carName",companyName);
		}else if(idString==2){
		//sim
		  params.addBodyParameter("sim",sim);
		  vhcData.setSim(sim);
		}else if (idString==3) {
		//设备号
		  params.addBodyParameter("gprs",address);
		}
		// Vehicle fields go to updateVhcAndDriver with table "ptjky"; owner fields use the same
		// method with table "driver" in DanCheZhuUpdate.
		params.addBodyParameter("tableName","ptjky");
		params.addBodyParameter("method", "updateVhcAndDriver");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ToastUtils.show(context,context.getString(R.string.networkTimeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String reponseMsg = responseInfo.result;
						System.out.println("修改结果"+reponseMsg);
						if (reponseMsg != null) {

							JSONObject obj = HelpUtil.getJSONObject(reponseMsg);
							try {
								
								// This action reports its result under "flag" rather than
								// "success".
								if (obj.getBoolean("flag")) {
					
									// Mirrors the accepted value into the cached record; a SIM
									// change sets both sim and mobile.
									if(idString==1){
									vhcData.setName(companyName);
									}else if(idString==2){
									vhcData.setSim(sim);
									vhcData.setMobile(sim);
									}else if (idString==3) {
										vhcData.setGprs(address);	
									}
									Intent intent = new Intent();
									// Result code 100 with an empty intent tells the calling
									// screen that something was saved, even if the user later
									// leaves with the back key.
									setResult(100, intent);
									IS_UPDATE_SUC = true;//更新成功
									EXData.shebei_map.put(vehicle_Id+"",vhcData);
									ToastUtils.show(context,context.getString(R.string.updateVhcSucc));
									
									if(idString==1){
										// Raising EXData.updateChePai makes both back paths
										// rewrite EXData.exGongNeng with the new plate.
										EXData.updateChePai=true;	
										
										//隐藏编辑框
										etVhcNumber.setCursorVisible(false);
										etVhcNumber.setFocusableInTouchMode(false);
										VhcNumber.setText("修改");
										VhcNumberIdType=0;
									}else if (idString==2) {
									//隐藏编辑框	
									etSimNumber.setCursorVisible(false);
									etSimNumber.setFocusableInTouchMode(false);
									SimNumber.setText("修改");
									SimNumberIdType=0;
	
									}else if (idString==3) {
									//隐藏编辑框	
									etFacilityID.setCursorVisible(false);
									etFacilityID.setFocusableInTouchMode(false);
									FacilityID.setText("修改");
									FacilityIdType=0;
									}
									
								} else if(!obj.getBoolean("flag")){
									if(obj.getInt("errorType") == 1){
										Toast.makeText(context, "车辆信息修改失败，请更新服务器",Toast.LENGTH_LONG).show();
									}else{
										MSG = getResources().getString(R.string.updateVhcFail);
										IS_UPDATE_SUC = false;//更新失败
										ToastUtils.show(context,MSG);
									}
								}else{
									MSG = getResources().getString(R.string.updateVhcFail);
									IS_UPDATE_SUC = false;//更新失败
									ToastUtils.show(context,MSG);
								}
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
						// Update only passes 1 to 3 here, so the dialog it opened closes on every
						// response.
						if(idString>0){
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				});
	}
	/**
	 * 车主信息修改
	 * 
	*/
		public void DanCheZhuUpdate(int idString) {
		//idString>0为单独修改
		if(idString>0){
		vhcData = EXData.shebei_map.get(vehicle_Id+"");	
		}
		String url = "http://" + EXData.sip
				+ ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version","2");
		params.addBodyParameter("key", UtilData.key);
		params.addBodyParameter("uid", String.valueOf(EXData.uid));
		params.addBodyParameter("id", String.valueOf(vehicle_Id));
		params.addBodyParameter("sid", String.valueOf(EXData.sid));
		// Fields sent: 0 sends both name and mobile, 4 only name, 5 only mobile, all taken from
		// cheZhuName and cheZhuPhone as set by Update or AllUpdate.
		if(idString==0){
		//车主姓名和手机号
		params.addBodyParameter("name", cheZhuName);
		params.addBodyParameter("mobile", cheZhuPhone);
		System.out.println("name="+cheZhuName);
		System.out.println("mobile+"+cheZhuPhone);
		}
		if(idString==4){
		//车主姓名
			params.addBodyParameter("name", cheZhuName);
			System.out.println("name="+cheZhuName);
		}
		if (idString==5) {
		//车主手机号
			params.addBodyParameter("mobile", cheZhuPhone);
			System.out.println("mobile+"+cheZhuPhone);
		}
		params.addBodyParameter("tableName","driver");
		params.addBodyParameter("method", "updateVhcAndDriver");
		System.out.println("url="+url);
		System.out.println("version=2");
		System.out.println("uid="+EXData.uid);
		System.out.println("id="+String.valueOf(vehicle_Id));
		System.out.println("sid+"+EXData.sid);
		System.out.println("tableName=driver");
		System.out.println("method=updateVhcAndDriver");
	
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ToastUtils.show(context,context.getString(R.string.networkTimeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String reponseMsg = responseInfo.result;
						System.out.println("修改结果"+reponseMsg);
						if (reponseMsg != null) {
							
							JSONObject obj = HelpUtil.getJSONObject(reponseMsg);
							try {
								
								if (obj.getBoolean("flag")) {
							
									if(idString==0){
									AllvhcData.setOwner(cheZhuName);
									AllvhcData.setPhone(cheZhuPhone);
									}else if(idString==4){
										vhcData.setOwner(cheZhuName);
									}else if (idString==5) {
										vhcData.setPhone(cheZhuPhone);	
									}
									Intent intent = new Intent();
									setResult(100, intent);
									IS_UPDATE_SUC = true;//更新成功
									
									// Only single edits show a toast here; the whole-form path
									// shows its own success toast in saveOrUpdateVehicle, so the
									// user sees one message.
									if(idString>0){
										EXData.shebei_map.put(vehicle_Id+"",vhcData);
										System.out.println("成功");
										ToastUtils.show(context,context.getString(R.string.updateVhcSucc));	
									}else{
										EXData.shebei_map.put(vehicle_Id+"",AllvhcData);
										System.out.println("全部修改成功");
									}
									
									if(idString==4){
									//隐藏编辑框	
									etChezhu.setCursorVisible(false);
									etChezhu.setFocusableInTouchMode(false);
									chezhu.setText("修改");
									chezhuIdType=0;
									}else if(idString==5){
									//隐藏编辑框
									etPhone.setCursorVisible(false);
									etPhone.setFocusableInTouchMode(false);
									phone.setText("修改");
									phoneIdType=0;
									}
									
								} else if(!obj.getBoolean("flag")){
									if(obj.getInt("errorType") == 1){
										Toast.makeText(context, "车主信息修改失败，请更新服务器",Toast.LENGTH_LONG).show();
									}else{
										IS_UPDATE_SUC = false;//更新失败
										ToastUtils.show(context, "修改车主信息失败");
									}
								}else{
									IS_UPDATE_SUC = false;//更新失败
									ToastUtils.show(context, "修改车主信息失败");
								}
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
						// For idString 0 the dialog is left alone, because saveOrUpdateVehicle
						// already cancelled it before calling here.
						if(idString>0){
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				});
	}
		//独立更新
		public void Update(int idType){
			//车牌号
			if(idType==1){
				// Each branch reads and trims its own field and returns on a bad value before any
				// dialog or request is created; the plate is limited to 16 characters, so a
				// 17-character entry gets the too-long toast and stays editable.
				companyName=etVhcNumber.getText().toString().trim();
				if(companyName.equals("")){
					ToastUtils.show(context,context.getString(R.string.vhcNumEmpty));	
					return;
				}else if(companyName.length()>16){
					ToastUtils.show(context,context.getString(R.string.vhcNumCountTooLang));	
					return;
				}
			}else if (idType==2) {
				// The SIM only has to be non-empty; no length limit is checked.
				sim=etSimNumber.getText().toString().trim();
				if(sim.equals("")){
					ToastUtils.show(context,context.getString(R.string.SIMEmpty));	
					return;
				}
			}else if (idType==3) {
				// The device id may be 1 to 50 characters.
				address=etFacilityID.getText().toString().trim();
				if(address.equals("")){
					ToastUtils.show(context,context.getString(R.string.deviceIDEmpty));	
					return;
				}else if(address.length()>50){
					ToastUtils.show(context,context.getString(R.string.deviceIDCountTooLang));	
					return;
				}
			}else if (idType==4) {
				cheZhuName=etChezhu.getText().toString().trim();
				if(cheZhuName.equals("")){
					ToastUtils.show(context,context.getString(R.string.cheZhuName));	
					return;
				}
			}else if(idType==5){
				cheZhuPhone=etPhone.getText().toString().trim();
				if(cheZhuPhone.equals("")){
					ToastUtils.show(context,context.getString(R.string.cheZhuPhone));	
					return;
				}				
			}
			
			// A new loading dialog replaces the field's previous one; the request's callbacks
			// dismiss this one.
			dialog = UpdateUi.createLoadingDialog(DanVehicleUpdateActivity.this, getResources()
					.getString(R.string.dataSumbit));
			dialog.show();//加载对话框
			
			// idType 1 to 3 go to the vehicle table request and 4 to 5 to the owner request;
			// onClick only passes values from 1 to 5.
			if(idType==1||idType==2||idType==3){
				Danupdate(idType);
			}else if (idType==4||idType==5) {	
				DanCheZhuUpdate(idType);
			}		
		}
		
		/**
	     * 全部修改
	     */
		public void AllUpdate() {			
			
			//车牌号
			companyName=etVhcNumber.getText().toString().trim();
			// Same limits as the single-field edits: plate 1 to 16 characters, SIM non-empty,
			// device id 1 to 50 characters; the first failing check shows a toast and stops.
			if(companyName.equals("")){
				ToastUtils.show(context, context.getString(R.string.vhcNumEmpty));
				return;		
			}else if(companyName.length()>16){
				ToastUtils.show(context, context.getString(R.string.vhcNumCountTooLang));
				return; 
			}
			
			//SIM
			sim=etSimNumber.getText().toString().trim();
			if(sim.equals("")){
				ToastUtils.show(context, context.getString(R.string.SIMEmpty));
				return;
			}
			
			address=etFacilityID.getText().toString().trim();
			if(address.equals("")){
				ToastUtils.show(context, context.getString(R.string.deviceIDEmpty));
				return;
			}else if (address.length()>50) {
				ToastUtils.show(context, context.getString(R.string.deviceIDCountTooLang));
				return;
			}
			
			//车主
			cheZhuName=etChezhu.getText().toString().trim();
			
			//车主手机号
			cheZhuPhone=etPhone.getText().toString().trim();
			
			//设备类型
			String deviceType=tv_showDeviceType.getText().toString().trim();
			// The device type label must be filled, by loadBicycle or by the type picker, because
			// its id goes out as "mbid"; the owner name and phone above are read without checks
			// and sent as they are.
			if(deviceType.equals("")){
				ToastUtils.show(context, context.getString(R.string.deviceTypeEmpty));
				return;
			}

			dialog = UpdateUi.createLoadingDialog(DanVehicleUpdateActivity.this, getResources()
					.getString(R.string.dataSumbit));
			dialog.show();//加载对话框
			// Either callback of saveOrUpdateVehicle cancels the dialog shown above.
			saveOrUpdateVehicle();
		}
		/**
		 * Posts saveOrUpdateVehicle with every vehicle field, the chosen groups and the peripheral
		 * lists. On success it rebuilds the cached record and chains the owner update.
		 */
		private void saveOrUpdateVehicle() {
			String url = "http://" + EXData.sip
					+ ":89/gpsonline/NBAPI";
			RequestParams params = new RequestParams();
			// This request takes version, uid and sid from UtilData rather than from EXData,
			// unlike the single-field updates.
			params.addBodyParameter("version", UtilData.serverVersion+"");
			params.addBodyParameter("method", "saveOrUpdateVehicle");
			params.addBodyParameter("uid", UtilData.id+"");
			params.addBodyParameter("key", UtilData.key+"");
			params.addBodyParameter("sid", UtilData.serverId+"");
			System.out.println("url="+url);
			System.out.println("version="+UtilData.serverVersion);
			System.out.println("method=saveOrUpdateVehicle");
			System.out.println("uid="+UtilData.id);
			System.out.println("sid="+UtilData.serverId);
			params.addBodyParameter("name", companyName);
			System.out.println("name="+companyName);
			params.addBodyParameter("gprs", address);
			System.out.println("gprs="+address);
			params.addBodyParameter("sim", sim);
			System.out.println("sim="+sim);
			//设备类型
			params.addBodyParameter("mbid", deviceId+"");
			System.out.println("mbid="+deviceId);
			//车辆类型
			params.addBodyParameter("vtid", vhcTypeId+"");
			System.out.println("vtid="+vehicle_Id);
			
			// Each group id is added under the same name "gid", so the server receives one value
			// per group; with no groups, no gid parameter is sent.
			if (groupIntArray != null && groupIntArray.size() > 0) {
				for (int i = 0; i < groupIntArray.size(); i++) {
					params.addBodyParameter("gid", groupIntArray.get(i) + "");
					
					System.out.println("gid="+String.valueOf(groupIntArray.get(i)));
				}
			}
			
			params.addBodyParameter("id",vehicle_Id+"");
			System.out.println("id"+vehicle_Id);
			//去掉重复项
			if(DeviceActivity.ws1.size()!=0){
				UtilData.removeDuplicate(DeviceActivity.ws1);
				for (int i = 0; i < DeviceActivity.ws1.size(); i++) {
					String ws1= DeviceActivity.ws1.get(i);
					params.addBodyParameter("ws1", ws1);
					
					System.out.println("ws1="+ws1);
				}
			}else{
				params.addBodyParameter("ws1",0 + "");
				System.out.println("ws1=0");
			}
			
			if(DeviceActivity.ws2.size()!=0){
				UtilData.removeDuplicate(DeviceActivity.ws2);
				for (int i = 0; i < DeviceActivity.ws2.size(); i++) {
					String ws2= DeviceActivity.ws2.get(i);
					params.addBodyParameter("ws2", ws2);
					System.out.println("ws2="+ws2);
				}
			}else{
				params.addBodyParameter("ws2",0 + "");
				System.out.println("bj1=0");
			}
			
			if(DeviceActivity.bj1.size()!=0){
				UtilData.removeDuplicate(DeviceActivity.bj1);
				for (int i = 0; i < DeviceActivity.bj1.size(); i++) {
					String bj1= DeviceActivity.bj1.get(i);
					params.addBodyParameter("bj1", bj1);
					System.out.println("bj1="+bj1);
				}
			}else{
				params.addBodyParameter("bj1",0 + "");
				System.out.println("bj1=0");
			}
			
			if(DeviceActivity.bj2.size()!=0){
				UtilData.removeDuplicate(DeviceActivity.bj2);
				for (int i = 0; i < DeviceActivity.bj2.size(); i++) {
					String bj2= DeviceActivity.bj2.get(i);
					params.addBodyParameter("bj2", bj2);
					System.out.println("bj2="+bj2);
				}
			}else{
				params.addBodyParameter("bj2",0 + "");
				System.out.println("bj2=0");
			}
			
			
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				
						@Override
						public void onFailure(HttpException error, String msg) {
							if (dialog != null) {
								dialog.cancel();
							}
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is cancelled before parsing, so it closes even if parsing
							// fails.
							if (dialog != null) {
								dialog.cancel();
							}
							String responseString = responseInfo.result;
							System.out.println("全部修改结果"+responseString);
							try {
							if (responseString != null) {
									String msg = responseString.toString();
									try {
										
										JSONObject obj = new JSONObject(
												msg);
										if (obj.getBoolean("success")) {

										// On success the cached record, or a new Vehicle if the id
										// is not cached, takes the submitted plate, SIM, device
										// id, type ids and names, and the group label.
										AllvhcData = EXData.shebei_map.get((vehicle_Id+""));
										if(AllvhcData==null){
											AllvhcData=new Vehicle();
										}
										AllvhcData.setName(companyName);
										AllvhcData.setSim(sim);
										AllvhcData.setMobile(sim);
										System.out.println("sim====="+sim);
										AllvhcData.setGprs(address);
										if (groupIntArray != null&& groupIntArray.size() > 0) 
										{
											// Each pass calls setGid, so after the loop the record
											// holds the id from the final position of
											// groupIntArray.
											for (int i = 0; i < groupIntArray.size(); i++) {
												AllvhcData.setGid( groupIntArray.get(i) );
											}
										}
										AllvhcData.setVhcTypeId(vhcTypeId);
										AllvhcData.setDeviceTypeId(deviceId);
										AllvhcData.setVhcTypeName(vehicle_Type);
										AllvhcData.setDeviceTypeName(Device_Type);
										AllvhcData.setGname(GroupName);
										
										Intent intent = new Intent();
										setResult(100, intent);
										IS_UPDATE_SUC = true;//更新成功

										// The owner name and phone are sent in a second request
										// only after the vehicle save succeeds; it reuses the
										// AllvhcData assigned just above.
										DanCheZhuUpdate(0);//0为全部修改
										
										EXData.updateChePai = true;
												
										ToastUtils.show(context,
												context.getString(R.string.updateVhcSucc));
										
								} else {
									// A failure reply with a "msg" field appends that text to the
									// failure string.
									if (obj.has("msg")) {
										String ms = obj.getString("msg");
										if (ms != "" && ms != null) {
											MSG = getResources()
													.getString(
															R.string.updateVhcFail)
													+ ms;
										} else {
											MSG = ms;
										}
									} else {
										MSG = getResources()
												.getString(
														R.string.updateVhcFail);
									}
									IS_UPDATE_SUC = false;// 更新失败
									ToastUtils.show(context, MSG);
								}
								
								//隐藏编辑框
								etVhcNumber.setCursorVisible(false);
								etVhcNumber.setFocusableInTouchMode(false);
								
								etSimNumber.setCursorVisible(false);
								etSimNumber.setFocusableInTouchMode(false);
								
								etFacilityID.setCursorVisible(false);
								etFacilityID.setFocusableInTouchMode(false);
								
								etChezhu.setCursorVisible(false);
								etChezhu.setFocusableInTouchMode(false);
								
								etPhone.setCursorVisible(false);
								etPhone.setFocusableInTouchMode(false);
								
								//更改文字
								car_up.setText("修改");
								updateId=0;
								
								
				} catch (JSONException e) {
					// An unparseable response, or any other exception in the outer catch, ends in
					// the generic failure toast.
					IS_UPDATE_SUC = false;// 更新失败
					ToastUtils.show(context, context.getString(R.string.updateVhcFail));
								}
							} else {
							IS_UPDATE_SUC = false;// 更新失败
							ToastUtils.show(context, context.getString(R.string.updateVhcFail));
				}
				} catch (Exception e) {
				IS_UPDATE_SUC = false;// 更新失败
				ToastUtils.show(context, context.getString(R.string.updateVhcFail));
				}
						}
					});
		}

	/**
	 * 获取车辆组 id
	 */
	private void getGroupId() {

		// UtilData.ownGroupIds and vehicle_group are reset first, so a failed request leaves them
		// empty rather than holding an earlier vehicle's values; the label is still posted with
		// the empty string.
		UtilData.ownGroupIds = new ArrayList<Integer>();
		vehicle_group = "";

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "loadGroupIDsByVehicleID");
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		params.addBodyParameter("vid", vehicle_Id + "");

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String error1) {
						if (dialog != null) {
							dialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String groupString = responseInfo.result;
						try {

							JSONObject obj = new JSONObject(groupString);
							if (obj.getBoolean("success")) {
								JSONArray array = obj.getJSONArray("data");
								List<Integer> ownGroup = new ArrayList<Integer>();
								for (int i = 0; i < array.length(); i++) {
									// The server returns a plain array of group ids.
									ownGroup.add(array.getInt(i));
								}

								UtilData.ownGroupIds = ownGroup;
								List<Group> list = new ArrayList<Group>();
								// Each owned id is matched against the cached group tree. Ids
								// missing from the tree are dropped from the label and from
								// groupIntArray but stay in UtilData.ownGroupIds. Example: server
								// ids [3,7], with only group 3 named "A" in the tree, give label
								// "A", groupIntArray [3] and ownGroupIds [3,7].
								for (int i = 0; i < ownGroup.size(); i++) {
									int gid = ownGroup.get(i);
									for (int j = 0; j < EXData.getShebei_tree_datagroup
											.size(); j++) {
										Group ginfo = new Group();
										ginfo = EXData.getShebei_tree_datagroup
												.get(j);
										if (gid == ginfo.getId()) {
											list.add(ginfo);
										}
									}
								}
								// Names are joined with commas, with none after the last: groups
								// "A" and "B" give "A,B".
								for (int k = 0; k < list.size(); k++) {

									if (k < list.size() - 1) {
										vehicle_group += list.get(k).getName()
												+ ",";
									} else {
										vehicle_group += list.get(k).getName();
									}

								}
								groupIntArray = new ArrayList<Integer>();
								for (int i = 0; i < list.size(); i++) {
									Group info2 = new Group();
									info2 = list.get(i);
									groupIntArray.add(i, info2.getId());
								}
							}
						} catch (Exception e) {
							System.out.println("获取数据失败");
						}

						// x.task().post runs the runnable on the main thread, where the label may
						// be changed; GroupName mirrors the label for the cache write in
						// saveOrUpdateVehicle.
						x.task().post(new Runnable() {
							@Override
							public void run() {
								tv_showOwnnGroup.setText(vehicle_group);
								GroupName=vehicle_group;
							}
						});
					}
				});
	}


	/**
	 * Loads the vehicle's chosen peripherals and shows their names. checked_devices is replaced
	 * with a new list before the request, and getDeviceJsonData later clears and refills it along
	 * with ws1, ws2, bj1 and bj2.
	 */
	private void getDeviceId_2() {
		DeviceActivity.checked_devices = new ArrayList<Device>();
		vehicle_dev_show = "";
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "loadWSBJByVehicleID");
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		params.addBodyParameter("vid", vehicle_Id + "");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String error1) {

						if (dialog != null) {
							dialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String deviceString = responseInfo.result;
							JSONObject obj = new JSONObject(deviceString);
							if (obj.getBoolean("success")) {

								JSONArray array = obj.getJSONArray("data");

								// getDeviceJsonData clears the shared lists on every call, so if
								// data holds several items only the last item's selections remain.
								for (int i = 0; i < array.length(); i++) {

									JSONObject item = array.getJSONObject(i);
									getDeviceJsonData(item);
								}

								List<Device> checkDevInfo = new ArrayList<Device>();

								// Each checked entry carries only an id and a type; the full
								// Device with its name is found in DeviceActivity.devices by
								// matching both, taking the first match.
								for (int i = 0; i < DeviceActivity.checked_devices
										.size(); i++) {

									Device devinfo = DeviceActivity.checked_devices
											.get(i);
									int devId = devinfo.getId();
									for (int j = 0; j < DeviceActivity.devices
											.size(); j++) {

										Device devinfo2 = new Device();
										devinfo2 = DeviceActivity.devices
												.get(j);

										if (devId == devinfo2.getId()
												&& devinfo2.getType() == devinfo
														.getType()) {

											checkDevInfo
													.add(DeviceActivity.devices
															.get(j));
											break;
										}
									}

								}
								// Names go through AttrToEnglish.otherDevice and are joined with
								// commas; entries with a null name are skipped.
								for (int i = 0; i < checkDevInfo.size(); i++) {
									if (i < checkDevInfo.size() - 1) {
										if (checkDevInfo.get(i).getName() != null) {
											vehicle_dev_show += AttrToEnglish
													.otherDevice(checkDevInfo
															.get(i).getName())
													+ ",";
										}
									} else {
										if (checkDevInfo.get(i).getName() != null) {
											vehicle_dev_show += AttrToEnglish
													.otherDevice(checkDevInfo
															.get(i).getName());
										}
									}
								}

							}
						} catch (Exception e) {

							System.out.println("获取数据失败");
						}
						// Posted to the main thread after success or failure, so a failed request
						// shows an empty peripheral label.
						x.task().post(new Runnable() {
							@Override
							public void run() {
								tv_showWaishe.setText(vehicle_dev_show);
							}
						});

					}
				});
	}



	/**
	 * Back key: if a plate change was saved, the EXData.exGongNeng label is rewritten with the
	 * submitted plate before finishing; the btn_back branch in onClick does the same.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (EXData.updateChePai) {
				if (EXData.exGongNeng != null) {
					EXData.exGongNeng
							.setText("（" + getResources().getString(R.string.ex_jiankong_gongneng) + companyName + "）");
				}
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	
	/**
	 * Tap targets are the back button, five per-field edit labels, the whole-form label car_up,
	 * and four picker buttons that open child screens for a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (EXData.updateChePai) {
				if (EXData.exGongNeng != null) {
					EXData.exGongNeng
							.setText("（" + getResources().getString(R.string.ex_jiankong_gongneng) + companyName + "）");
				}
			}
			this.finish();
			break;
		case R.id.VhcNumber:	
			// The first tap unlocks the field and relabels it; the second tap submits through
			// Update(1), and the same pattern repeats for SIM, device id, owner and phone with 2
			// to 5.
			if(VhcNumberIdType==0){
				etVhcNumber.setCursorVisible(true);
				etVhcNumber.setFocusableInTouchMode(true);
				etVhcNumber.requestFocus();
				//改变提示文字
				VhcNumber.setText("提交");
				VhcNumberIdType=1;
			}else if(VhcNumberIdType==1){
				Update(1);
			}		
			break;
		case R.id.SimNumber:
			if(SimNumberIdType==0){
				etSimNumber.setCursorVisible(true);
				etSimNumber.setFocusableInTouchMode(true);
				etSimNumber.requestFocus();
				//改变提示文字
				SimNumber.setText("提交");
				SimNumberIdType=1;
			}else if(SimNumberIdType==1){
				Update(2);
			}				
			break;
		case R.id.FacilityID:
			if(FacilityIdType==0){
				etFacilityID.setCursorVisible(true);
				etFacilityID.setFocusableInTouchMode(true);
				etFacilityID.requestFocus();
				//改变提示文字
				FacilityID.setText("提交");
				FacilityIdType=1;
			}else if(FacilityIdType==1){
				Update(3);
			}					
			break;
		case R.id.chezhu:
			if(chezhuIdType==0){
				etChezhu.setCursorVisible(true);
				etChezhu.setFocusableInTouchMode(true);
				etChezhu.requestFocus();
				//改变提示文字
				chezhu.setText("提交");
				chezhuIdType=1;
			}else if(chezhuIdType==1){
				Update(4);
			}	
			break;
		case R.id.phone:
			if(phoneIdType==0){
				etPhone.setCursorVisible(true);
				etPhone.setFocusableInTouchMode(true);
				etPhone.requestFocus();
				//改变提示文字
				phone.setText("提交");
				phoneIdType=1;
			}else if(phoneIdType==1){
				Update(5);
			}				
			break;
		case R.id.car_up:
			//全部修改
				if(updateId==0){
					//显示输入框
					etVhcNumber.setCursorVisible(true);
					etVhcNumber.setFocusableInTouchMode(true);
					etVhcNumber.requestFocus();
					
					etSimNumber.setCursorVisible(true);
					etSimNumber.setFocusableInTouchMode(true);
					
					etFacilityID.setCursorVisible(true);
					etFacilityID.setFocusableInTouchMode(true);
					
					etChezhu.setCursorVisible(true);
					etChezhu.setFocusableInTouchMode(true);
					
					etPhone.setCursorVisible(true);
					etPhone.setFocusableInTouchMode(true);	
						
					//改变提示文字
					car_up.setText("提交");
					updateId=1;
				}else if (updateId==1) {
				//将修改发送给服务器
					AllUpdate();	

				}
			break;
		case R.id.btnVhcType: {
			// Pickers report back through onActivityResult with a result code naming the picker:
			// 111 for vehicle type, 333 for group, 222 for device type and 55 for peripherals.
			Intent intent = new Intent(this, VhcTypeShowActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			int alpha_enter = R.anim.slide_in_right;
			int alpha_exit = 0;
			overridePendingTransition(alpha_enter, alpha_exit);
			break;
		}
		case R.id.btnVhcGroup: {
			Intent intent = new Intent(this, GroupShowActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			int alpha_enter2 = R.anim.slide_in_right;
			int alpha_exit2 = 0;
			overridePendingTransition(alpha_enter2, alpha_exit2);
			break;
		}
		case R.id.btnDeviceType: {
			Intent intent = new Intent(this, DeviceTypeShowActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			int alpha_enter3 = R.anim.slide_in_right;
			int alpha_exit3 = 0;
			overridePendingTransition(alpha_enter3, alpha_exit3);
			break;
		}
		case R.id.btnWaishe: {
			Intent intent = new Intent(this, DeviceActivity.class);
			intent.putExtra("isAddVehilce", false);
			startActivityForResult(intent, REQUEST_CODE);
			int alpha_enter4 = R.anim.slide_in_right;
			int alpha_exit4 = 0;
			overridePendingTransition(alpha_enter4, alpha_exit4);
			break;
		}
		default:
			break;

		}

	}
	/**
	 * Parses one item shaped as {"ws":{"ws1":[...],"ws2":[...]},"bj":{"bj1":[...],"bj2":[...]}}.
	 * The ids go into DeviceActivity's string lists and into checked_devices as checked Device
	 * entries with type 0 for ws1, 1 for ws2, 2 for bj1 and 3 for bj2.
	 */
	public static void getDeviceJsonData(JSONObject data) {
		
		System.out.println("解析已选外接设备"+data.toString());
		List<Device> checkDevInfo = new Vector<Device>();
		try {
			JSONObject ws = data.getJSONObject("ws");
			JSONArray ws1 = null;
			JSONArray ws2 = null;
			ws1 = ws.getJSONArray("ws1");
			ws2 = ws.getJSONArray("ws2");
			JSONObject bj = data.getJSONObject("bj");
			JSONArray bj1 = null;
			JSONArray bj2 = null;
			bj1 = bj.getJSONArray("bj1");
			bj2 = bj.getJSONArray("bj2");
			 
			 // The shared lists are cleared only after all four arrays are found, so a malformed
			 // item throws before anything is cleared and the previous selection remains.
			 DeviceActivity.ws1.clear();
			 DeviceActivity.ws2.clear();
			  DeviceActivity.bj1.clear();
			   DeviceActivity.bj2.clear();
			     DeviceActivity.checked_devices.clear();

			// Add for devices
			if (ws1 != null && ws2 != null) {
				for (int i = 0, len = ws1.length() - 1; i < len; i++) {

					Device dinfo = new Device();
					int wsId=ws1.getInt(i);
					dinfo.setId(wsId);
					dinfo.setType(0);
					DeviceActivity.ws1.add(wsId+"");
					dinfo.setChecked(1);
					checkDevInfo.add(dinfo);
				}
				for (int i = 0, len = ws2.length() - 1; i < len; i++) {

					Device dinfo = new Device();
					int ws2Id=ws2.getInt(i);
					dinfo.setId(ws2Id);
					dinfo.setType(1);
					DeviceActivity.ws2.add(ws2Id+"");
					dinfo.setChecked(1);
					checkDevInfo.add(dinfo);
				}
			}

			if (bj1 != null && bj2 != null) {
				for (int i = 0, len = bj1.length() - 1; i < len; i++) {
					Device dinfo = new Device();
					int bj1Id=bj1.getInt(i);
					dinfo.setId(bj1Id);
					dinfo.setType(2);
					DeviceActivity.bj1.add(bj1Id+"");
					dinfo.setChecked(1);
					checkDevInfo.add(dinfo);
				}
				for (int i = 0, len = bj2.length() - 1; i < len; i++) {
					Device dinfo = new Device();
					int bj2Id=bj2.getInt(i);
					dinfo.setId(bj2Id);
					dinfo.setType(3);
					DeviceActivity.bj2.add(bj2Id+"");
					dinfo.setChecked(1);
					checkDevInfo.add(dinfo);
				}
			}
			// Entries are gathered in a local Vector and added to checked_devices in one call at
			// the end.
			DeviceActivity.checked_devices.addAll(checkDevInfo);
			System.out.println("已选外接设备"+ DeviceActivity.checked_devices.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results carrying REQUEST_CODE are handled; the result code tells which picker
		// returned.
		if (requestCode == REQUEST_CODE) {

			switch (resultCode) {
			case 333: // 车组返回处理请求
				System.out.println("分组返回处理请求");
				System.out.println("UtilData.groupChecked.size()"+UtilData.groupChecked.size());
				// An empty group selection restores the label from vehicle_group as loaded by
				// getGroupId, leaving groupIntArray unchanged.
				if (UtilData.groupChecked.size() == 0) {
					tv_showOwnnGroup.setText(vehicle_group);
					GroupName=vehicle_group;
				} else {
					GroupInUser group = null;
					List<String> groupName = new ArrayList<String>();
					for (int i = 0; i < UtilData.groupChecked.size(); i++) {
						group = new GroupInUser();
						groupName.add(i, UtilData.groupChecked.get(i).getName());
					}
					// The picked groups become both the ids sent by saveOrUpdateVehicle and
					// UtilData.ownGroupIds; their names are joined with commas, so "A" and "B"
					// give "A,B".
					groupIntArray = new ArrayList<Integer>();
					for (int i = 0; i < UtilData.groupChecked.size(); i++) {
						group = new GroupInUser();
						group = UtilData.groupChecked.get(i);
						groupIntArray.add(i, group.getId());
					}
					UtilData.ownGroupIds = groupIntArray;
					String groupNameString = "";
					System.out.println("分组数量："+groupName.size());
					for (int i = 0; i < groupName.size(); i++) {
						if (i < groupName.size() - 1) {
							groupNameString += groupName.get(i).toString()
									.trim()
									+ ",";
						} else {
							groupNameString += groupName.get(i).toString()
									.trim();
						}
					}
					System.out.println("分组数据："+groupNameString);
					tv_showOwnnGroup.setText(groupNameString);
					GroupName=groupNameString;
				}
				break;
			case 55: // 从内置外接设备对话框返回请求 显示在外接设备框中
				// Peripheral names chosen in DeviceActivity are joined with commas for the label;
				// null entries are skipped.
				UtilData.removeDuplicate(DeviceActivity.showDevForAdd);
				String showDevString = "";
				for (int i = 0; i < DeviceActivity.showDevForAdd.size(); i++) {
					if (i < DeviceActivity.showDevForAdd.size() - 1) {
						if (DeviceActivity.showDevForAdd.get(i) != null) {
							showDevString += DeviceActivity.showDevForAdd
									.get(i) + ",";
						}
					} else {
						if (DeviceActivity.showDevForAdd.get(i) != null) {
							showDevString += DeviceActivity.showDevForAdd
									.get(i);
						}
					}
				}
				tv_showWaishe.setText(showDevString);
				List<Device> checkDevInfo = new ArrayList<Device>();
				// Checked entries are resolved to full Device objects in DeviceActivity.devices
				// when id and type match and the entry is still checked; unlike getDeviceId_2,
				// every match is kept.
				for (int i = 0; i < DeviceActivity.checked_devices.size(); i++) {

					Device devinfo = DeviceActivity.checked_devices.get(i);

					for (int j = 0; j < DeviceActivity.devices.size(); j++) {

						Device devinfo2 = new Device();
						devinfo2 = DeviceActivity.devices.get(j);
						// If both id and type are same, we think the two are
						// same device
						if ((devinfo.getId() == devinfo2.getId())
								&& (devinfo.getType() == devinfo2.getType())
								&& (devinfo.getChecked() == 1)) {
							checkDevInfo.add(DeviceActivity.devices.get(j));
						}
					}
				}
				// 保存用户选中的外接设备名称
				showWaisheList = new ArrayList<String>();
				// Their names become the new showDevForAdd list, which supplies the label the next
				// time this result arrives.
				for (int i = 0; i < checkDevInfo.size(); i++) {
					showWaisheList.add(checkDevInfo.get(i).getName());
					UtilData.removeDuplicate(showWaisheList);
					DeviceActivity.showDevForAdd = showWaisheList;
				}
				break;
			case 222: // 从设备类型对话框返回请求 显示在设备类型标签中
				// The device type picker returns both name and id; the id lands in the static
				// deviceId that is sent as "mbid".
				String mobileTypeName = data.getStringExtra("mobileTypeName");
				deviceId = data.getIntExtra("mobileTypeId", -1);
				Device_Type=mobileTypeName;
				tv_showDeviceType.setText(mobileTypeName);
				break;
			case 111: // 从车辆类型对话框返回请求 显示在车辆类型标签中
				String vhcTypeName = data.getStringExtra("vhcTypeName");
				// The vehicle type picker works the same way; vehicle_Type keeps the name for the
				// cache update.
				vhcTypeId = data.getIntExtra("vhcTypeId", -1);
				vehicle_Type=vhcTypeName;
				tv_showVhcType.setText(vhcTypeName);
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
		
		// Closes a loading dialog that is still showing when the activity is destroyed, such as
		// one whose request is still pending.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs on the xUtils3 pool from onCreate; loadBicycle only queues its request, so message 0 is
	 * sent right after it.
	 */
	@Override
	public void run() {
		loadBicycle();
		handler.sendEmptyMessage(0);
	}
	
	//获取分组和外接设备
	public void getGroup()
	{
		// The two requests are sent back to back and run concurrently; each posts its own label
		// update when it answers.
		getGroupId();
		getDeviceId_2();
	}
	
	/**
	 * Second runnable from onCreate, giving the group and peripheral loads their own pool task.
	 */
	class myThread implements Runnable
	{
		@Override
		public void run()
		{
			//获取分组和外接设备
			getGroup();
		}
	}
}
