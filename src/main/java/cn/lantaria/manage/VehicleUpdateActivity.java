/*
 * Edits one existing vehicle record. onCreate fills the form from Intent extras and from the
 * EXData caches, then starts two server lookups: the vehicle's group IDs and its ws/bj peripheral
 * selections. Each lookup fills its own label when it answers. The picker buttons all start
 * activities with the same request code, and onActivityResult uses the result code to route each
 * answer into fields and into static lists shared with UtilData and DeviceActivity. Update
 * validates the form and saveOrUpdateVehicle posts it. On success the cached Vehicle is refreshed,
 * and for most user types run() then posts the owner name and phone as a second request.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.CPColorActivity;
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
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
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
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 车辆信息修改界面
 */

public class VehicleUpdateActivity extends Activity implements View.OnClickListener,Runnable {
    private TextView tv_titles, textView1, textView2, textView3,tv_showVhcType,tv_showDeviceType,
    tv_showOwnnGroup, tv_showWaishe, tv_showCpcolor;   //标题

    private EditText etVhcNumber,etChezhu,  //增加车辆界面的数据文本框
    etSimNumber, etFacilityID,etPhone;

    private Button btnVhcType, btnDeviceType, btnVhcGroup, btnWaishe,btnCpcolor,
    		btn_back ;  //返回按钮
    private TextView btn_finish;	//完成按钮
    private RelativeLayout rl_overTime;

    private View oldView;
    private int lastItem = -1;
    private ProgressDialog pd;	//显示加载数据提示框

    public Intent intentToManage;	//界面跳转
    private Intent intent;

    /**
     * Failure text built in the save callback, combining the updateVhcFail string with any server
     * msg. It is static, so all instances share it.
     */
    private static String MSG = "";	//数据获取失败提示信息
    /**
     * Set to true or false by every branch of the save callback.
     */
    private static boolean IS_UPDATE_SUC = false;    //是否修改成功


    /**
     * Never assigned in this class, so it keeps the default 0. Every picker is started with it,
     * and onActivityResult tells the pickers apart by resultCode instead.
     */
    private static int REQUEST_CODE;    //请求码
    private static String vehicle_vhcType = "";
    private static String vehicle_devType = "";
    private static String vehicle_group = "";
    private static String vehicle_group_first, vehicle_dev_show = "";
    private static int vehicle_groupId_first;
    private static String vehicle_name = "";
    private static String vehicle_sim = "";
    private static int backGroupId = 0;
    private static String vehicle_gps;
    private static int vehicle_Id;
    /**
     * Seeded from the Vehicle extra in onCreate and replaced by picker results 222 and 111. They
     * are sent as mbid and vtid when saving.
     */
    private static int deviceId, vhcTypeId;
    /**
     * Filled from the server in getGroupId or from the group picker (result 333). When it is null
     * or empty, the save request carries no gid parameter at all.
     */
    List<Integer> groupIntArray = null; //所选分组ID

    /**
     * Names of checked peripherals, rebuilt on result 55 and then handed to
     * DeviceActivity.showDevForAdd.
     */
    private static List<String> showWaisheList;   //外设记录表    
    /**
     * Static and recreated in each onCreate. All four requests on this screen go through this one
     * instance.
     */
    private static HttpUtils http;

    private String companyName;    //车辆名称

    private String simphone;           //sim卡号
    private String address;         //设备ID记录号

    /**
     * Assigned only in the save success callback. DanCheZhuUpdate writes the owner fields into it,
     * which is why that request is started from inside the callback.
     */
    private Vehicle vhcData;
    
    private String jsessionid;
    private List<MobileType> mobileType_all = new ArrayList<MobileType>();
    private String vhcType,vhcGroup,devType;
    private RelativeLayout cheZhuNameView, cheZhuPhoneView;
    /**
     * Both stay null unless Update reads them, which it does only when utype is neither -1 nor 10.
     */
    private String cheZhuName = null;
	private String cheZhuPhone = null;
	private String vid;
	/**
	 * Defaults to 蓝色 with value 0. cyps or the colour picker may replace both, and the value is
	 * sent as cpys.
	 */
	private String cpColor="蓝色";
	private int cpColorValue=0;
    private Dialog dialog;
    ImageView chepaisys;//车牌色样本显示
    private Context context;
    
    /**
     * Reads the vehicle's current values from the Intent and caches, builds the form, applies the
     * read-only mode and starts the group and peripheral lookups under a loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_manage_vhc_add);
        context=this;
        
        chepaisys=(ImageView)this.findViewById(R.id.chepaisys);
        chepaisys.setVisibility(View.GONE);
      //车主姓名、电话、车牌色
        cheZhuNameView = (RelativeLayout) this.findViewById(R.id.chezhuXingMingView);
        cheZhuPhoneView = (RelativeLayout) this.findViewById(R.id.chezhuDianhuaView);
        btnCpcolor = (Button) findViewById(R.id.btnCpcolor);
        btnCpcolor.setOnClickListener(this);
        tv_showCpcolor = (TextView) findViewById(R.id.tv_showCpcolor);

        // Created before any request is sent, because getGroup, saveOrUpdateVehicle and
        // DanCheZhuUpdate all use it.
        http = new HttpUtils();
        intentToManage = new Intent();
        Intent intent = getIntent();
        // Defaults to -1 when the caller passes no ID. That value would then be sent as vid and
        // id, and used as the cache key "-1".
        vehicle_Id = intent.getIntExtra("vehicle_Id", -1);
        System.out.println("vehicle_Id" + vehicle_Id);
        vehicle_name = (String) intent.getStringExtra("vehicle_name");
        System.out.println("vehicle_name" + vehicle_name);
        vehicle_sim = intent.getStringExtra("vehicle_sim");
        System.out.println("vehicle_sim" + vehicle_sim);
        vehicle_gps = intent.getStringExtra("vehicle_gps");
        System.out.println("vehicle_gps" + vehicle_gps);
        vhcType = intent.getStringExtra("vehicle_vhcType");
        devType = intent.getStringExtra("vehicle_devType");
        vhcGroup = intent.getStringExtra("vehicle_group_first");
        // The serialized Vehicle must be present: its ID is read on the next line to form vid,
        // which is the key the updated record is later stored under in houTaiUpdataData.
        Vehicle v =(Vehicle) this.getIntent().getSerializableExtra("Vehicle");
        vid=String.valueOf(v.getId());
        //从车辆车牌色
        cpColorValue=intent.getIntExtra("cyps", 0);
        if (cpColorValue==0) {
			cpColor="蓝色";
		}else if (cpColorValue==1) {
			cpColor="黄色";
		}else if (cpColorValue==2) {
			cpColor="黑色";
		}else if (cpColorValue==3) {
			cpColor="白色";
		}else if (cpColorValue==4) {
			cpColor="绿色";
		}
        tv_showCpcolor.setText(cpColor);
        
        etChezhu=(EditText) findViewById(R.id.etChezhu);
        etPhone=(EditText) findViewById(R.id.etPhone);
        System.out.println("EXData.houTaiUpdataData===="+EXData.houTaiUpdataData);
        // Owner and phone come first from houTaiUpdataData, where records saved earlier in this
        // session are kept, using the vehicle ID as a string key (57 looks up "57"). If there is
        // no entry there, ShowCheZhu reads shebei_map instead.
        if (EXData.houTaiUpdataData.size()>0) {
        	Vehicle v2= EXData.houTaiUpdataData.get(String.valueOf(vehicle_Id));
        	if (v2!= null) {
            	etChezhu.setText(v2.getOwner()==null?"":v2.getOwner());
            	etPhone.setText(v2.getPhone()==null?"":v2.getPhone());
			}else {
				   ShowCheZhu();
			}
		}else {
	        ShowCheZhu();		
		}
        
        if (v != null) {
        	vhcTypeId=v.getVhcTypeId();
            deviceId=v.getDeviceTypeId();
		}
        // Must run before the read-only block below, because it assigns the title, text fields and
        // buttons that block changes.
        initMainView();
        // With isvip 0 and utype -1 or 10 the screen is view-only: the title changes, the text
        // fields cannot take focus, and the finish, type, group and peripheral buttons are hidden.
        if(EXData.isvip==0&&(EXData.utype==-1||EXData.utype==10))
        {
        	tv_titles.setText("查看设备");
            etVhcNumber.setFocusable(false);
            etSimNumber.setFocusable(false);
            etFacilityID.setFocusable(false);
            etChezhu.setFocusable(false);
            etPhone.setFocusable(false);
            if(btn_finish.getVisibility()==View.VISIBLE)
            btn_finish.setVisibility(View.GONE);
            if(btnVhcType.getVisibility()==View.VISIBLE)
            	btnVhcType.setVisibility(View.GONE);
            if(btnDeviceType.getVisibility()==View.VISIBLE)
            btnDeviceType.setVisibility(View.GONE);
            if(btnVhcGroup.getVisibility()==View.VISIBLE)
            btnVhcGroup.setVisibility(View.GONE);
            if(btnWaishe.getVisibility()==View.VISIBLE)
            btnWaishe.setVisibility(View.GONE);
        }
        // This dialog is cancelled when getDeviceId_2 answers, or by a failure callback of either
        // lookup. A successful group lookup alone does not close it.
        dialog = UpdateUi.createLoadingDialog(VehicleUpdateActivity.this, getResources().getString(R.string.dataSumbit));
	    dialog.show();
        getGroup();   //显示车辆组信息
        // Resets the shared group-ID list. getGroupId resets it again before its request and then
        // replaces it with the server's IDs.
        UtilData.ownGroupIds = new ArrayList<Integer>();    //用户所选分组列表
    }  
    
    /**
     * Fallback source for owner and phone. If shebei_map has no entry for this ID, both fields
     * keep whatever the layout gave them.
     */
    public void ShowCheZhu(){
		Vehicle vehicle=EXData.shebei_map.get(String.valueOf(vehicle_Id));
		if (vehicle!=null) {
			etChezhu.setText(vehicle.getOwner()==null?"":vehicle.getOwner());
			etPhone.setText(vehicle.getPhone()==null?"":vehicle.getPhone());
		}
	}
    
    /**
     * Binds the title, buttons, labels and edit fields, and registers this activity as their click
     * listener. It then fills them from the values onCreate took from the Intent. The overtime row
     * is hidden on this screen.
     */
    private void initMainView() {
        btn_back = (Button) findViewById(R.id.btn_back); 
        btn_finish = (TextView) findViewById(R.id.btn_finish);

        btnVhcType = (Button) findViewById(R.id.btnVhcType);
        btnVhcGroup = (Button) findViewById(R.id.btnVhcGroup);
        btnDeviceType = (Button) findViewById(R.id.btnDeviceType);
        btnWaishe = (Button) findViewById(R.id.btnWaishe);
        btnVhcType.setOnClickListener(this);
        btnVhcGroup.setOnClickListener(this);
        btnDeviceType.setOnClickListener(this);
        btnWaishe.setOnClickListener(this);

        tv_titles = (TextView) findViewById(R.id.tv_titles);
        tv_titles.setText(getResources().getString(R.string.vehicleUpdate));
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.txtvhcId);
        textView3 = (TextView) findViewById(R.id.textView3);
        
        rl_overTime = (RelativeLayout) findViewById(R.id.rl_overTime);

        tv_showVhcType = (TextView) findViewById(R.id.tv_showVhcType);
        tv_showDeviceType = (TextView) findViewById(R.id.tv_showDeviceType);
        tv_showOwnnGroup = (TextView) findViewById(R.id.tv_showOwnnGroup);
        tv_showWaishe = (TextView) findViewById(R.id.tv_showWaishe);


        etVhcNumber = (EditText) findViewById(R.id.etVhcNumber);
        etSimNumber = (EditText) findViewById(R.id.etSimNumber);
        etFacilityID = (EditText) findViewById(R.id.etFacilityID);

        rl_overTime.setVisibility(View.GONE);
        etVhcNumber.setText(vehicle_name);
        etSimNumber.setText(vehicle_sim);
        // Appending an empty string turns the extra into text even when it is null.
        etFacilityID.setText(vehicle_gps + "");
        tv_showVhcType.setText(vhcType);
        tv_showDeviceType.setText(devType);
        tv_showOwnnGroup.setText(vhcGroup);
        System.out.println("tv_showOwnnGroup1===="+vehicle_group_first);
        btn_back.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }

    /**
     * Checks the trimmed inputs in order, and the first failure shows a toast and returns before
     * any dialog or request. The plate must be 1 to 16 characters, so 17 is rejected. SIM must be
     * non-empty. The device ID must be 1 to 50 characters. Type, group and device-type names are
     * read back from their labels, while their IDs come from the fields set by the pickers.
     */
    public void Update() {
    	companyName = etVhcNumber.getText().toString().trim();
        if (companyName.equals("")) {
            ToastUtils.show(context,context.getString(R.string.vhcNumEmpty));
            return;
        }
        if (companyName.length()>16) {
            ToastUtils.show(context,context.getString(R.string.vhcNumCountTooLang));
            return;
		}
        
        simphone = etSimNumber.getText().toString().trim();
        if (simphone.equals("")) {
            ToastUtils.show(context,context.getString(R.string.SIMEmpty));
            return;
        }

        address = etFacilityID.getText().toString().trim();
        if (address.equals("")) {
            ToastUtils.show(context,context.getString(R.string.deviceIDEmpty));
            return;
        }
        if (address.length() > 50) {
        	ToastUtils.show(context,context.getString(R.string.deviceIDCountTooLang));
			return;
		}
        if (EXData.utype!=-1&&EXData.utype!=10) {
            cheZhuName = etChezhu.getText().toString().trim();
            cheZhuPhone = etPhone.getText().toString().trim();
		}
        
        vhcType = tv_showVhcType.getText().toString().trim();
        if (vhcType.equals("")) {
        	ToastUtils.show(context,context.getString(R.string.deviceUseEmpty));
			return;
		}
        vhcGroup = tv_showOwnnGroup.getText().toString().trim();
        if (vhcGroup.equals("")) {
        	ToastUtils.show(context,context.getString(R.string.ownGroupEmpty));
			return;
		}
        devType = tv_showDeviceType.getText().toString().trim();
        if (devType.equals("")) {
        	ToastUtils.show(context,context.getString(R.string.deviceTypeEmpty));
			return;
		}
        
        // A new dialog replaces the reference. Only the save callbacks cancel it.
        dialog = UpdateUi.createLoadingDialog(VehicleUpdateActivity.this, getResources().getString(R.string.dataSumbit));
	    dialog.show();
        saveOrUpdateVehicle();
    }

    /**
     * 修改车辆数据
     */
    private void saveOrUpdateVehicle() {


        // Builds one POST carrying the form values, the type IDs and the plate colour. The gid and
        // peripheral parameters are repeated once per value.
        String uri = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("version",UtilData.serverVersion+"");	
		requestParams.addBodyParameter("method","saveOrUpdateVehicle");	
		requestParams.addBodyParameter("uid",UtilData.id+"");		
		requestParams.addBodyParameter("key",UtilData.key+"");	
		requestParams.addBodyParameter("sid",UtilData.serverId+"");		
		requestParams.addBodyParameter("name",companyName);	
		requestParams.addBodyParameter("gprs",address);			
		requestParams.addBodyParameter("sim", simphone);	
		requestParams.addBodyParameter("mbid",deviceId+"");//设备类型ID
		requestParams.addBodyParameter("vtid",vhcTypeId+"");//车辆类型ID
		requestParams.addBodyParameter("cpys", cpColorValue+"");
		
		// A parallel string used only for the console log, with the key masked. cpys is not
		// included in it.
		String paramStr = uri + "?version=" + UtilData.serverVersion + "&method=saveOrUpdateVehicle&uid=" + UtilData.id +
				"&key=***" + "&sid=" + UtilData.serverId + "&name=" + companyName +
				"&gprs=" + address + "&sim=" + simphone+ "&mbid=" + deviceId+ "&vtid=" + vhcTypeId;


        // Each group is its own gid parameter. For example, groups [3, 8] send gid=3 and gid=8.
        if (groupIntArray != null && groupIntArray.size() > 0) {
            for (int i = 0; i < groupIntArray.size(); i++) {
            	requestParams.addBodyParameter("gid",groupIntArray.get(i)+"");
                paramStr += "&gid=" + groupIntArray.get(i);
            }
        }

        // Identifies the vehicle being edited. It is the ID taken from the Intent in onCreate.
        requestParams.addBodyParameter("id", vehicle_Id + "");

        paramStr += "&id=" + vehicle_Id;


        // ws1, ws2, bj1 and bj2 are the shared lists kept by DeviceActivity and filled by
        // getDeviceJsonData. Each is first passed through UtilData.removeDuplicate and sent as
        // repeated values. An empty list sends the single value 0.
        if (DeviceActivity.ws1.size()!=0) {
            UtilData.removeDuplicate(DeviceActivity.ws1);
            for (int i = 0; i < DeviceActivity.ws1.size(); i++) {
            	requestParams.addBodyParameter("ws1",DeviceActivity.ws1.get(i));
            	paramStr += "&ws1=" + DeviceActivity.ws1.get(i);
            }
        }else {
        	requestParams.addBodyParameter("ws1","0");
        	paramStr += "&ws1=0";
        }
        
        if (DeviceActivity.ws2.size()!=0) {
            UtilData.removeDuplicate(DeviceActivity.ws2);
            for (int i = 0; i < DeviceActivity.ws2.size(); i++) {
            	requestParams.addBodyParameter("ws2",DeviceActivity.ws2.get(i));
            	paramStr += "&ws2=" + DeviceActivity.ws2.get(i);
            }
        }else {
        	requestParams.addBodyParameter("ws2","0");
        	paramStr += "&ws2=0";
        }
        
        if (DeviceActivity.bj1.size()!=0) {
            UtilData.removeDuplicate(DeviceActivity.bj1);
            for (int i = 0; i < DeviceActivity.bj1.size(); i++) {
            	requestParams.addBodyParameter("bj1",DeviceActivity.bj1.get(i));
            	paramStr += "&bj1=" + DeviceActivity.bj1.get(i);
            }
        }else {
        	requestParams.addBodyParameter("bj1","0");
        	paramStr += "&bj1=0";
        }
        if (DeviceActivity.bj2.size()!=0) {
            UtilData.removeDuplicate(DeviceActivity.bj2);
            for (int i = 0; i < DeviceActivity.bj2.size(); i++) {
            	requestParams.addBodyParameter("bj2",DeviceActivity.bj2.get(i));
            	paramStr += "&bj2=" + DeviceActivity.bj2.get(i);
            }
        }else {
        	requestParams.addBodyParameter("bj2","0");
        	paramStr += "&bj2=0";
        }
        
        
        System.out.println("车辆修改数据"+paramStr);
    	// The response is expected to be JSON with a boolean success and an optional msg.
    	http.send(HttpRequest.HttpMethod.POST, uri, requestParams, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure only closes the dialog. No message is shown and the form is
				// left as it was.
				if (dialog != null) {
					dialog.cancel();					
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null) {
					dialog.cancel();					
				}
				String json = responseInfo.result;
				System.out.println("车辆修改"+json);
				try {
	                if (json != null) {
	                    String result = json.toString();
	                    try {
	                        JSONObject jsonObject = new JSONObject(result);
	                        boolean _result = jsonObject.getBoolean("success");
	                        if (_result) {
	                            // On success the cached Vehicle is reused, or created when
	                            // shebei_map lacks it. It is then overwritten with the submitted
	                            // values, and setGid is called for each selected group ID in list
	                            // order.
	                            vhcData = EXData.shebei_map.get(vehicle_Id+"");
	                            if (vhcData == null) {
									vhcData=new Vehicle();
								}
	                            vhcData.setId(vehicle_Id);
	                            vhcData.setName(companyName);
	    		                vhcData.setSim(simphone);
	    		                vhcData.setGprs(address);
	    		                if (groupIntArray!=null&&groupIntArray.size()>0) {
	    		                	for (int i = 0; i < groupIntArray.size(); i++) {
	    		                		vhcData.setGid(groupIntArray.get(i));								
									}	
								}
	    		                vhcData.setVhcTypeId(vhcTypeId);
	    		                vhcData.setDeviceTypeId(deviceId);
	    		                vhcData.setVhcTypeName(vhcType);
	    		                vhcData.setDeviceTypeName(devType);
	    		                vhcData.setGname(vhcGroup);
	    		                System.out.println("分组数据"+vhcGroup);
	    		                // For utype other than -1 and 10, the owner update runs next and
	    		                // stores the record itself only if the server accepts it. For the
	    		                // other two types the record is stored here under vid straight
	    		                // away.
	    		                if (EXData.utype!=-1&&EXData.utype!=10) {
	    		                	new Thread(VehicleUpdateActivity.this).start();									
								}else {
									EXData.houTaiUpdataData.put(""+vid, vhcData);
								}
	                            Intent intent = new Intent();
	                            // Result code 100 tells the caller a change was saved. The
	                            // activity stays open, and the user leaves with back.
	                            setResult(100, intent);
	                            IS_UPDATE_SUC = true;
	                          ToastUtils.show(context,context.getString(R.string.updateVhcSucc));
	                        } else {
	                            // A msg from the server is appended to the updateVhcFail string. A
	                            // reply with no msg shows just that string.
	                            if (jsonObject.has("msg")) {
	                                MSG = jsonObject.getString("msg");
	                                MSG = (MSG != "" && MSG != null) ? (getResources().getString(R.string.updateVhcFail) + MSG) : MSG;
	                            } else {
	                                MSG = getResources().getString(R.string.updateVhcFail);
	                            }
	                            IS_UPDATE_SUC = false;
	                          ToastUtils.show(context,MSG);
	                        }
	                    } catch (JSONException e1) {
	                        IS_UPDATE_SUC = false;
	                      ToastUtils.show(context,context.getString(R.string.updateVhcFail));
	                       }
	                } else {
	                    IS_UPDATE_SUC = false;
	                  ToastUtils.show(context,context.getString(R.string.updateVhcFail));
	                }
	            } catch (Exception e) { 
	                IS_UPDATE_SUC = false;
	              ToastUtils.show(context,context.getString(R.string.updateVhcFail));
	               }
			}
		});

    }

    /**
     * Posts one task that starts both lookups. Each only sends an asynchronous request, so their
     * callbacks can come back in either order.
     */
    public void getGroup()
    {
    	x.task().post(new Runnable() {
			
			@Override
			public void run() {
				getGroupId();
				getDeviceId_2();
				
			}
		});
    	
    }
    
    /**
     * 获取车辆组
     */
    private void getGroupId()
    {
    	// Cleared before the request so that a fresh result is never mixed with an older one. If
    	// success is false or parsing fails, the empty string is still posted below, which clears
    	// the group label.
    	UtilData.ownGroupIds = new ArrayList<Integer>();
    	vehicle_group="";
        String uri = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("version", "" + UtilData.serverVersion);
        requestParams.addBodyParameter("method", "loadGroupIDsByVehicleID");
        requestParams.addBodyParameter("uid", "" + UtilData.id);
        requestParams.addBodyParameter("key", "" + UtilData.key);
        requestParams.addBodyParameter("sid", "" + UtilData.serverId);
        requestParams.addBodyParameter("vid",""+vehicle_Id);
        http.send(HttpRequest.HttpMethod.POST, uri, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String arg1) {
				if (dialog != null) {
					dialog.cancel();					
				}
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The data array holds plain integer group IDs in server order.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<Integer> group_ids = new ArrayList<Integer>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                group_ids.add(jsonArray.getInt(i));
                            }
                        }
                        
                        UtilData.ownGroupIds = group_ids;
                        // Each server ID is matched against EXData.getShebei_tree_datagroup, and
                        // IDs missing from that list are dropped. For example, server [4, 9] with
                        // only group 4 known gives a single name and groupIntArray [4].
                        List<Group> gs = new ArrayList<Group>();
                        for (int i = 0; i < group_ids.size(); i++) {
                            int gid = group_ids.get(i);
                            for (int j = 0; j < EXData.getShebei_tree_datagroup.size(); j++) {
                                Group group =new Group();
                                group = EXData.getShebei_tree_datagroup.get(j);
                                if (gid == group.getId()) {
                                    gs.add(group);
                                }
                            }
                        }
                        // Joins the matched names with commas, with no comma after the last one.
                        for (int j = 0; j < gs.size(); j++) {
                            if (j < gs.size() - 1) {
                                vehicle_group += ((Group) gs.get(j)).getName().toString().trim() + ",";
                            } else {
                                vehicle_group += ((Group) gs.get(j)).getName().toString().trim();
                            }
                        }
                        // Rebuilt from the matched groups, so a save made without opening the
                        // group picker sends exactly these IDs.
                        groupIntArray = new ArrayList<Integer>();
                        for (int i = 0; i < gs.size(); i++) {
                            Group oneGroup =new Group();
                            oneGroup = gs.get(i);
                            groupIntArray.add(i, oneGroup.getId());
                        }
                    }
                } catch (Exception e) {
                    System.out.println("获取数据失败");
                }
                
                // Writes the joined names to the label and to vhcGroup once the response has been
                // handled.
                x.task().post(new Runnable() {
					
					@Override
					public void run() {
						System.out.println("tv_showOwnnGroup2===="+vehicle_group);
                         tv_showOwnnGroup.setText(vehicle_group);
                         vhcGroup=vehicle_group;
						
					}
				});
            }
        });
    }
    
    /**
     * 获取已选设备列表
     */
    private void getDeviceId_2(){
    	// Replaces the shared selection list with a new one before asking the server, so
    	// getDeviceJsonData fills a fresh list each time the screen opens.
    	DeviceActivity.checked_devices=new ArrayList<Device>();//初始化已选设备列表, 每次返回都会更新数值
    	vehicle_dev_show="";//初始化显示内容
        String uri = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("version", "" + UtilData.serverVersion);
        requestParams.addBodyParameter("method", "loadWSBJByVehicleID");
        requestParams.addBodyParameter("uid", "" + UtilData.id);
        requestParams.addBodyParameter("key", "" + UtilData.key);
        requestParams.addBodyParameter("sid", "" + UtilData.serverId);
        requestParams.addBodyParameter("vid",""+vehicle_Id);
        System.out.println("外设数据=="+uri+"?version=" + UtilData.serverVersion + "&method=loadWSBJByVehicleID"
                + "&uid=" + UtilData.id + "&key=***" + "&sid=" + UtilData.serverId + "&vid=" + vehicle_Id);
        http.send(HttpRequest.HttpMethod.POST, uri, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String arg1) {
				if (dialog != null) {
					dialog.cancel();					
				}
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json;
                try {
                    json = responseInfo.result;
                    JSONObject jsonObject = new JSONObject(json);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // getDeviceJsonData clears and refills the shared lists for each entry.
                        // When data holds several entries, only the last one's selections remain.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                        	getDeviceJsonData(jsonArray.getJSONObject(i));
                        }
                        // Each checked device is looked up in DeviceActivity.devices by both id
                        // and type. The first match is taken, so the label uses the server's
                        // names.
                        List<Device> showList=new ArrayList<Device>();//显示的列表内容
                        for (int i = 0; i < DeviceActivity.checked_devices.size(); i++) {
                        	Device d = DeviceActivity.checked_devices.get(i);
                        	int _id=d.getId();
                        	for (int j = 0; j < DeviceActivity.devices.size(); j++) {
            		        	Device device = new Device();
            		        	device =DeviceActivity. devices.get(j);//device为存在于服务器的设备
            		        	if (_id==device.getId()&&device.getType()==d.getType()) {//该设备被选中
            		        		showList.add(DeviceActivity. devices.get(j));
            		        		break;				
            					}
            				}
						}
                        
                        // Names pass through AttrToEnglish.otherDevice and are joined with commas.
                        // A device whose name is null adds nothing.
                        for (int j = 0; j < showList.size(); j++) {
                            if (j < showList.size() - 1) {
                            	if (showList.get(j).getName()!=null) {
                            		vehicle_dev_show += AttrToEnglish.otherDevice(showList.get(j).getName()) + ",";
    							}
                            } else {
                            	if (showList.get(j).getName()!=null) {
                            		vehicle_dev_show += AttrToEnglish.otherDevice(showList.get(j).getName());
    							}
                                
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("获取数据失败");
                }
                
                x.task().post(new Runnable() {
					
					@Override
					public void run() {
						 tv_showWaishe.setText(vehicle_dev_show);
					}
				});
                // Closes the loading dialog opened in onCreate, after the peripheral label has
                // been posted.
                if (dialog != null) {
					dialog.cancel();					
				}
            }
        });
    }


    /**
     * Back closes the screen without saving, and the event is still passed to Activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
        	VehicleUpdateActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * All pickers share REQUEST_CODE. Each one answers with its own result code: 111 type, 222
     * device type, 333 group, 55 peripherals, 666 colour. The peripheral and colour pickers also
     * receive isAddVehilce false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: //返回
            	VehicleUpdateActivity.this.finish();
                break;
            case R.id.btnVhcType:
                Intent i5 = new Intent(VehicleUpdateActivity.this, VhcTypeShowActivity.class);
                startActivityForResult(i5, REQUEST_CODE);
                break;
            case R.id.btnVhcGroup:
                Intent i4 = new Intent(VehicleUpdateActivity.this, GroupShowActivity.class);
                startActivityForResult(i4, REQUEST_CODE);
                break;
            case R.id.btnDeviceType:
                Intent i2 = new Intent(VehicleUpdateActivity.this, DeviceTypeShowActivity.class);
                startActivityForResult(i2, REQUEST_CODE);
                break;
            case R.id.btnWaishe:
                Intent i = new Intent(VehicleUpdateActivity.this, DeviceActivity.class);
                i.putExtra("isAddVehilce",false);
                startActivityForResult(i, REQUEST_CODE);
                break;
            case R.id.btnCpcolor:
                Intent i6 = new Intent(VehicleUpdateActivity.this, CPColorActivity.class);
                i6.putExtra("isAddVehilce",false);
                startActivityForResult(i6, REQUEST_CODE);
                break;
            case R.id.btn_finish:   //完成
                Update();
                break;
        }
    }

    /*----------解析所选外设设备----------*/
    public static void getDeviceJsonData(JSONObject json) {
        System.out.println("解析已选外接设备"+json.toString());
        List<Device> devices1 = new Vector<Device>();
        for (int i = 0; i < 1; i++) {
            try {
                JSONObject zyJson = json.getJSONObject("ws"); //在位状态
                JSONArray zyJsonArray1 = zyJson.getJSONArray("ws1");
                JSONArray zyJsonArray2 = zyJson.getJSONArray("ws2");
                JSONObject baojingJson = json.getJSONObject("bj"); //报警状态
                JSONArray bjJsonArray1 = baojingJson.getJSONArray("bj1");
                JSONArray bjJsonArray2 = baojingJson.getJSONArray("bj2");

                DeviceActivity.ws1.clear();
                DeviceActivity.ws2.clear();
                DeviceActivity.bj1.clear();
                DeviceActivity.bj2.clear();
                DeviceActivity.checked_devices.clear();
                if (zyJsonArray1 != null && zyJsonArray2 != null) {
                    for (int m = 0; m < zyJsonArray1.length()-1; m++) {
                    	Device device = new Device();
                        int zy1 = zyJsonArray1.getInt(m);
                        device.setId(zy1);
                        device.setType(0);
                        DeviceActivity.ws1.add(String.valueOf(zy1));
                        device.setChecked(1);
                        devices1.add(device);
                    }
                    for (int n = 0; n < zyJsonArray2.length()-1; n++) {
                    	Device device = new Device();
                        int zy2 = zyJsonArray2.getInt(n);
                        device.setId(zy2);
                        device.setType(1);
                        DeviceActivity.ws2.add(String.valueOf(zy2));
                        device.setChecked(1);
                        devices1.add(device);
                    }
                }

                if (bjJsonArray1 != null && bjJsonArray2 != null) {

                    for (int p = 0; p < bjJsonArray1.length()-1; p++) {
                    	Device device = new Device();
                        int bj1 = bjJsonArray1.getInt(p);
                        device.setId(bj1);
                        device.setType(2);
                        DeviceActivity.bj1.add(String.valueOf(bj1));
                        device.setChecked(1);
                        devices1.add(device);
                    }
                    for (int q = 0; q < bjJsonArray2.length()-1; q++) {
                    	Device device = new Device();
                        int bj2 = bjJsonArray2.getInt(q);
                        device.setId(bj2);
                        device.setType(3);
                        DeviceActivity.bj2.add(String.valueOf(bj2));
                        device.setChecked(1);
                        devices1.add(device);
                    }
                }
                // The shared selection list is filled only after all four arrays have been read.
                DeviceActivity.checked_devices.addAll(devices1);
                System.out.println("已选外接设备"+DeviceActivity.checked_devices.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Only results carrying REQUEST_CODE are handled. The switch routes on the picker's result
     * code and updates both the label and the field that saving reads.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 选择界面返回处理
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			// vhcTypeId becomes -1 if the picker sent no ID.
			case 111:  //车辆类型
                String type = data.getStringExtra("vhcTypeName");
                int id = data.getIntExtra("vhcTypeId", -1);
                vhcType = type;
                vhcTypeId = id;
                tv_showVhcType.setText(type);
				break;
			case 222:
                String deviceType = data.getStringExtra("mobileTypeName");
                deviceId = data.getIntExtra("mobileTypeId", -1);
                devType = deviceType;
                tv_showDeviceType.setText(deviceType);
				break;
			// An empty groupChecked restores the names loaded from the server. Otherwise names and
			// IDs are taken from groupChecked in order. For example, A with id 2 and B with id 5
			// give "A,B" and groupIntArray [2, 5], which also becomes UtilData.ownGroupIds.
			case 333://分组
				System.out.println("分组返回处理请求");
				System.out.println("UtilData.groupChecked.size()"+UtilData.groupChecked.size());
				if (UtilData.groupChecked.size()==0) {
					tv_showOwnnGroup.setText(vehicle_group);
					vhcGroup=vehicle_group;
				}else {
					//分组返回列表
	                List<String> Models = new ArrayList<String>();
	                for (int i = 0; i < UtilData.groupChecked.size(); i++) {
	                	GroupInUser g=new GroupInUser();
	                	g = UtilData.groupChecked.get(i);
	                    Models.add(i, g.getName());
	                }
	                //分组ID
	                groupIntArray = new ArrayList<Integer>();
	                for (int i = 0; i < UtilData.groupChecked.size(); i++) {
	                	GroupInUser g=new GroupInUser();
	                	g = UtilData.groupChecked.get(i);
	                    groupIntArray.add(i, g.getId());
	                }
	                
	                UtilData.ownGroupIds = groupIntArray;
	                
	                String o = "";
	                for (int i1 = 0; i1 < Models.size(); i1++) {
	                    if (i1 < Models.size() - 1) {
	                        o += Models.get(i1).toString().trim() + ",";
	                    } else {
	                        o += Models.get(i1).toString().trim();
	                    }
	                }
	                vhcGroup=o;
	                tv_showOwnnGroup.setText(o);
				}
				break;
			
			// The label is built from showDevForAdd. Then showWaisheList is rebuilt from checked
			// devices with checked 1 that match the known devices by id and type. The save request
			// does not use this list: it reads DeviceActivity's ws and bj lists.
			case 55://外设设备
                UtilData.removeDuplicate(DeviceActivity.showDevForAdd);
                String m = "";
                for (int i = 0; i < DeviceActivity.showDevForAdd.size(); i++) {
                    if (i < DeviceActivity.showDevForAdd.size() - 1) {
                        if (DeviceActivity.showDevForAdd.get(i) != null) {
                            m += DeviceActivity.showDevForAdd.get(i) + ",";
                        }
                    } else {
                        if (DeviceActivity.showDevForAdd.get(i) != null) {
                            m += DeviceActivity.showDevForAdd.get(i);
                        }
                    }
                }
                tv_showWaishe.setText(m);
                List<Device> showList=new ArrayList<Device>();//显示的列表内容
                for(int i=0;i<DeviceActivity.checked_devices.size();i++){
                	Device d = DeviceActivity.checked_devices.get(i);
                    for (int j = 0; j < DeviceActivity.devices.size(); j++) {
    		        	Device device = new Device();
    		        	device =DeviceActivity. devices.get(j);//device为存在于服务器的设备
    		        	if (d.getId()==device.getId()&&d.getType()==device.getType()&&d.getChecked()==1) {//该设备被选中
    		        		showList.add(DeviceActivity. devices.get(j));
    					}
    				}
                }
                showWaisheList=new ArrayList<String>();
				for (int i = 0; i < showList.size(); i++) {
					showWaisheList.add(showList.get(i).getName());
					// 过滤掉重复元素
					UtilData.removeDuplicate(showWaisheList);
					// Assigned only inside the loop, so when nothing matches, showDevForAdd keeps
					// its earlier contents.
					DeviceActivity.showDevForAdd = showWaisheList;
				}
                break;
                
            // colorvalue defaults to -1 when absent, and that value would be sent as cpys.
            case 666:
            	String color=data.getStringExtra("color");
            	int cvalue=data.getIntExtra("colorvalue", -1);
            	cpColor=color;
            	cpColorValue=cvalue;
            	tv_showCpcolor.setText(cpColor);
            	break;
			}
		}
	}
    
    /**
     * These lifecycle overrides only delegate to Activity.
     */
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
        // A dialog still showing when the activity ends is dismissed here.
        if (dialog != null) {
        	dialog.dismiss();
		}
    }

	/**
	 * Runs on the thread started by the save success callback, so vhcData is already set when the
	 * request below is built.
	 */
	@Override
	public void run() {
		DanCheZhuUpdate();
		
	}
    
	/**
	 * Sends owner name and phone for the vehicle. Unlike the other requests it uses version 2 and
	 * EXData.uid and sid. When the server's flag is true, the owner fields are written into
	 * vhcData and the record is stored under vid. With flag false, errorType 1 gives a long toast
	 * asking for a server update, and any other failure gives a short one.
	 */
	public void DanCheZhuUpdate(){
        String uri = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version","2");	
		params.addBodyParameter("key",UtilData.key);		
		params.addBodyParameter("uid",String.valueOf(EXData.uid));
		params.addBodyParameter("id",String.valueOf(vehicle_Id));		
		params.addBodyParameter("sid",String.valueOf(EXData.sid));		
		params.addBodyParameter("name",cheZhuName);	
		params.addBodyParameter("mobile",cheZhuPhone);		
		params.addBodyParameter("tableName","driver");	
		params.addBodyParameter("method", "updateVhcAndDriver");		
		http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Network failure shows the timeout message. The saved vehicle data is left as the
				// save callback stored it.
				if (dialog != null) {
					dialog.dismiss();					
				}
				ToastUtils.show(context,context.getString(R.string.networkTimeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					System.out.println("修改结果"+json);
					if (json != null) {
						JSONObject jsonObject = HelpUtil.getJSONObject(json);
						
						try {
							if (jsonObject.getBoolean("flag")) {
								vhcData.setOwner(cheZhuName);
								vhcData.setPhone(cheZhuPhone);
								EXData.houTaiUpdataData.put(""+vid, vhcData);
							}
							else{
								// A missing flag or errorType key throws JSONException, which is
								// printed with no toast shown.
								if(!jsonObject.getBoolean("flag")&&jsonObject.getInt("errorType")==1){
									Toast.makeText(context, "车主信息修改失败，请更新服务器", 1).show();
								}
								else{
									ToastUtils.show(context,"修改车主信息失败");
								}
							}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}catch (JSONException e1) {
							e1.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		});
	}
}
