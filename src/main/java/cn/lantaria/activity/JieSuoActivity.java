/*
 * Sends one command to an electronic lock through the server. onCreate builds the radio button
 * map, wires the views, then reads the order, the GPRS value, the mobile id and the vehicle id
 * from the launching intent. Picking a radio button sets type to a code from 0 to 4. The send
 * button checks that every field has a value, then the public sendCmd builds an XML command using
 * the order's mask. The private sendCmd POSTs that command with method "sendCmd" and shows a toast
 * that depends on type.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Order;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class JieSuoActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private Button backbtn; 
	private Context context;
	private EditText dianzisuoid,caozuomima,xianluid,querenmima,zaihuodanhaoid;
	/**
	 * Filled from the "gprs" intent extra and pre-filled into the lock id field. Spaces are
	 * removed before the send checks use it.
	 */
	private String GPRS = "";
	private Button sendjiechubtn;
	private Order order = null;
	/**
	 * -1 means no operation has been chosen. The send button refuses to send until
	 * onCheckedChanged has set a code from 0 to 4.
	 */
	private int type = -1;
	//操作命令
	private RadioButton shifeng,jiefeng,jiechubaojing,jianchazhuangtai,duqushuju;
	/**
	 * Holds the five radio buttons keyed by view id, so that onCheckedChanged can uncheck every
	 * button except the one just chosen.
	 */
	private Map<Integer, RadioButton> map = null;
	/**
	 * Static, so every instance of this activity shares these values, and each launch overwrites
	 * the values of the previous one.
	 */
	private static int vhcId; // vehicle id
	private static int mobileId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_jiesuo);
		context = this;
		// The map must exist before initView puts the radio buttons into it.
		map = new HashMap<Integer, RadioButton>();
		initView();
		// Runs after initView because it writes into dianzisuoid.
		InitData();
	}
	


	public void initView(){
		dianzisuoid = (EditText) findViewById(R.id.dianzisuoid);
		caozuomima = (EditText) findViewById(R.id.caozuomima);
		xianluid = (EditText) findViewById(R.id.xianluid);
		querenmima =  (EditText) findViewById(R.id.querenmima);
		zaihuodanhaoid =  (EditText) findViewById(R.id.zaihuodanhaoid);
		sendjiechubtn = (Button) findViewById(R.id.sendjiechubtn);
		sendjiechubtn.setOnClickListener(this);
		
		shifeng = (RadioButton) findViewById(R.id.shifeng);
		jiefeng = (RadioButton) findViewById(R.id.jiefeng);
		jiechubaojing = (RadioButton) findViewById(R.id.jiechubaojing);
		jianchazhuangtai = (RadioButton) findViewById(R.id.jianchazhuangtai);
		duqushuju = (RadioButton) findViewById(R.id.duqushuju);
		
		map.put(shifeng.getId(), shifeng);
		map.put(jiefeng.getId(), jiefeng);
		map.put(jiechubaojing.getId(), jiechubaojing);
		map.put(jianchazhuangtai.getId(), jianchazhuangtai);
		map.put(duqushuju.getId(), duqushuju);
		
		shifeng.setOnCheckedChangeListener(this);
		jiefeng.setOnCheckedChangeListener(this);
		jiechubaojing.setOnCheckedChangeListener(this);
		jianchazhuangtai.setOnCheckedChangeListener(this);
		duqushuju.setOnCheckedChangeListener(this);
		
		backbtn = (Button)findViewById(R.id.ex_kehu_add_backBtn);
		backbtn.setOnClickListener(this);
		
	}
	public void InitData(){
		Intent intent = this.getIntent();
		//获取
		order = (Order) intent.getBundleExtra("order").getSerializable("order");
		GPRS =  intent.getStringExtra("gprs");
		// Both ids default to -1 when the extra is missing. vhcId is sent as "vid", and mobileId
		// is added to the end of the cmd value.
		mobileId = intent.getIntExtra("mobileId", -1);
		vhcId = intent.getIntExtra("vhcId", -1);
		dianzisuoid.setText(""+GPRS);
	}
	/**
	 * 发送命令 人员
	 * @param gprs
	 * @param mask
	 * @param type
	 * @param lockId
	 * @param loadNo
	 * @param operatePwd
	 * @param lineId
	 * @param confirmPwd
	 */
	public void sendCmd(String gprs, int mask,int type,String lockId,String loadNo,String operatePwd,String lineId,String confirmPwd) {
		try{
			// lockId and loadNo share the second param, joined by one space. For example, type 1,
			// lockId "A1" and loadNo "B2" give <param type="select">1</param><param>A1 B2</param>,
			// followed by the password and line params.
			String param = "<param type=\"select\">"+ type + "</param>" +
							"<param>" + lockId + " "+loadNo+"</param>"+
							"<param>" + operatePwd+"</param>"+
							"<param>"+ lineId +"</param>"+
							"<param>"+confirmPwd+"</param>";
			String cmds = "*EXCMD,XML2," + gprs + ","
					+ "<cmd>"
					+ "<id>"+mask+"</id>"
					+ param
					+ "</cmd>";
			System.out.println("电子锁cmd=="+cmds);
			// Calls the private overload, which does the HTTP work. Any exception thrown while
			// building the string shows a "send failed" toast instead.
			sendCmd(gprs, mask, cmds,type);
		}catch(Exception e){
			UpdateUi.showToast(this, "发送失败");
		}
	}
	
	/**
	 * 发送命令
	 * @param gprs
	 * @param mask
	 * @param data
	 * @param type
	 */
	private void sendCmd(String gprs,int mask, String data, final int type) {
		try {
			String address = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "sendCmd");
			// trim() applies to the empty literal, not to the uid, so the values are sent as they
			// are.
			params.addBodyParameter("uid", EXData.uid + "".trim());
			params.addBodyParameter("key", EXData.key + "".trim());
			params.addBodyParameter("vid", vhcId + "");
			// For example, with uid 7 and mobileId 12 the cmd value ends with "</cmd>,7,12".
			params.addBodyParameter("cmd",data + "," + EXData.uid + "".trim() + "," + mobileId);
			
			httpUtils.send(HttpRequest.HttpMethod.POST, address, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException ee, String msg) {
					HelpUtil.makeText(JieSuoActivity.this.getApplicationContext(), "发送失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					// A reply with "success" true picks its message by type, using the same codes
					// onCheckedChanged assigns. Every other reply is reported as a wrong command
					// password.
					if (HelpUtil.convertBooleanKey(HelpUtil.getJSONObject(info.result), "success")) {
						switch (type) {
						case 0:
							HelpUtil.makeText(JieSuoActivity.this.getApplicationContext(), "检查状态成功");
							break;
						case 1:
							HelpUtil.makeText(JieSuoActivity.this.getApplicationContext(), "施封成功");
							break;
						case 2:
							HelpUtil.makeText(JieSuoActivity.this.getApplicationContext(), "解封成功");
							break;
						case 3:
							HelpUtil.makeText(JieSuoActivity.this.getApplicationContext(), "解除报警成功");
							break;
						case 4:
							HelpUtil.makeText(JieSuoActivity.this.getApplicationContext(), "读取数据成功");
							break;
						}
					} else {
						// 接口调用不成功
						HelpUtil.makeText(JieSuoActivity.this.getApplicationContext(), "命令密码不正确");
					
					}

				}

			});
		} catch (Exception e) {

		}
	
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ex_kehu_add_backBtn:
			onBackPressed();
			finish();
			break;

		case R.id.sendjiechubtn:
			// 先检查所有的参数是不是都有值
			String lockId = dianzisuoid.getText().toString().replace(" ", "");
			String loadNo = zaihuodanhaoid.getText().toString().replace(" ", "");
			String operatePwd = caozuomima.getText().toString().replace(" ", "");
			String lineId = xianluid.getText().toString().replace(" ", "");
			// The fields are checked in this order. Only the first empty one is reported, and
			// nothing is sent.
			if(lockId == ""||lockId.length() == 0){
				UpdateUi.showToast(this, "电子锁id不能为空");
			}else if(loadNo == ""||loadNo.length() == 0){
				UpdateUi.showToast(this, "载货单号不能为空");
			}else if(operatePwd == ""||operatePwd.length() == 0){
				UpdateUi.showToast(this, "操作密码不能为空");
			}else if(lineId == ""||lineId.length() == 0){
				UpdateUi.showToast(this, "线路id不能为空");
			}else if(GPRS.replace(" ", "") == ""||GPRS.replace(" ", "").length() == 0){
				UpdateUi.showToast(this, "发送失败");
			}else{
				if(order == null){
					UpdateUi.showToast(this, "发送失败");
				}else{
					if(type > -1){
						String confirmPwd = querenmima.getText().toString().replace(" ", "");
						// The command id is the order's mask, and type picks the operation.
						sendCmd(GPRS.replace(" ", ""), order.getMask(), type,lockId, loadNo, operatePwd, lineId, confirmPwd);
						
					}else{
						UpdateUi.showToast(this, "请选择操作类型");
					}
				}
			}
			break;
		}
	}



	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checkType) {
		// Uncheck events are ignored. This also stops the setChecked(false) calls below from
		// running this logic again.
		if(checkType == true){
			switch (btn.getId()) {
				case R.id.shifeng:
					type = 1;
					break;
				case R.id.jiefeng:
					type = 2;
					break;
				case R.id.jiechubaojing:
					type = 3;
					break;
				case R.id.jianchazhuangtai:
					type = 0;
					break;
				case R.id.duqushuju:
					type = 4;
					break;
			}
			btn.setChecked(true);
			if(map != null && map.size() > 0){
				for(Integer iii : map.keySet()){
					// iii is unboxed here, so the ids are compared by value and not by object
					// identity.
					if(iii == btn.getId()){
						map.get(iii).setChecked(true);
					}else{
						map.get(iii).setChecked(false);
					}
				}
			}
		}
	}
}
