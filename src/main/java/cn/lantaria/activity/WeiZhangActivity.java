/*
 * Collects the details for a traffic-violation query on one vehicle, sends the query to the
 * server, and passes the JSON reply to WeiZhangInfoAcitvity. onCreate runs InitData first, which
 * reads the Vehicle and UserSetting extras and fills the plate-type list from SharedPreferences or
 * the network. It then runs InitView, which binds the views and calls VehicleData to prefill the
 * engine number, frame number, city and plate type for this vehicle. The user picks city and plate
 * type in ShengShiAcitvity and ChePaiLeiBieAcitvity, and the choices come back through
 * onActivityResult. A submit is checked in onClick, checked again in weizhang, and only then
 * posted.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.ChePaiLeiBie;
import cn.lantaria.pojo.ChePaiTypeCheJiaHao;
import cn.lantaria.pojo.City;
import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.pojo.ResultMsg;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class WeiZhangActivity extends Activity implements View.OnClickListener{
	
	private Context context;
	private Vehicle vhc;							//车辆信息
	/**
	 * Holds the first record returned by VehicleData and is set only in its success callback.
	 */
	private ChePaiTypeCheJiaHao chepaichejia;
	private Button btn_back;			//返回按钮
	private LinearLayout weizhangsubmit;	//提交按钮
	
	private EditText chengshi,chepaileibie,fadongjihao,chejiahao;
	private LinearLayout btnchengshi,btnchepaileibie;
	private ImageView btnchengshi2,btnchepaileibie2;
	
	/**
	 * Set when a picker returns result code 1; weizhang sends the text of the city field, not this
	 * object.
	 */
	private City city;		//选中的城市
	/**
	 * Set either by the plate-type picker (result code 2) or by VehicleData matching the vehicle's
	 * hpzl id; weizhang will not submit while it is null and sends its id as wz.hpzl.
	 */
	private ChePaiLeiBie chepai;	//选中的车牌类别
	/**
	 * Filled from the cache by InitChePaiLeiBie or by loadchepaileibie; VehicleData searches it
	 * for the vehicle's plate type, so if the list is still empty when that reply arrives, no
	 * plate type is prefilled.
	 */
	private List<ChePaiLeiBie> chepaileibielist =new ArrayList<ChePaiLeiBie>();//车牌类别列表
	
	/**
	 * Both stay empty until VehicleData succeeds and are passed as extras to the result screen, so
	 * a query sent before then shows empty values there.
	 */
	private String vhcname="",cityname="";
	
	/**
	 * Key "chepaileibie" in this preferences file holds the raw JSON of the plate-type list.
	 */
	private SharedPreferences spf;					//车牌类别存储
	
	private UserSetting userSetting;//用户设置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhang);
		context = this;
		// InitData must come first: VehicleData, called from InitView, reads vhc and matches
		// against the plate-type list that InitData starts loading.
		InitData();
		InitView();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_vhcinfo:
				finish();
			break;
		case R.id.weizhangchaxunsubmit:		//违章查询提交
			// Only the city and plate-type text are checked here; weizhang repeats these checks
			// and also requires chepai, the engine number and the frame number.
			if (chengshi.getText().toString().trim().length()==0) {
				Toast.makeText(context, getResources().getString(R.string.chengshinoepmpty), Toast.LENGTH_SHORT).show();
				return;
			}
			if (chepaileibie.getText().toString().trim().length()>0) {
				weizhang();
			}else{
				Toast.makeText(context, getResources().getString(R.string.chepaileibieString), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnchengshi://城市选择
			Intent intent=new Intent(context, ShengShiAcitvity.class);
			// All four picker buttons use request code 100, so onActivityResult tells the pickers
			// apart by result code alone.
			startActivityForResult(intent, 100);
			break;
		case R.id.btnchepaileibie://车牌类别选择
			Intent chepaileibie_intent=new Intent(context, ChePaiLeiBieAcitvity.class);
			startActivityForResult(chepaileibie_intent, 100);
			break;
		// These ImageView buttons open the same pickers as the two LinearLayout buttons above.
		case R.id.btnchengshi2://城市选择
			Intent intent2=new Intent(context, ShengShiAcitvity.class);
			startActivityForResult(intent2, 100);
			break;
		case R.id.btnchepaileibie2://车牌类别选择
			Intent chepaileibie_intent2=new Intent(context, ChePaiLeiBieAcitvity.class);
			startActivityForResult(chepaileibie_intent2, 100);
			break;

		default:
			break;
		}	
		
	}
	
	public void InitData(){
		spf = getSharedPreferences("chepaitype", MODE_PRIVATE);//车牌类别存储
		// An exception while reading the extras is ignored, and the fields keep their previous
		// values.
		try {
			Intent intent=getIntent();
			vhc=(Vehicle) intent.getSerializableExtra("vehicle");
			userSetting=(UserSetting) intent.getSerializableExtra("userSetting");
		} catch (Exception e) {}
		InitChePaiLeiBie();
	}
	
	/**
	 * 选择的值-回显
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries a City under "city" and 2 carries a ChePaiLeiBie under "chepai";
		// any other code, including a cancel, changes nothing.
		switch (resultCode) {
		case 1:
			city=(City)data.getSerializableExtra("city");
			if (city!=null&&chengshi!=null) {
				chengshi.setText(city.getCity_name());	
			}
			break;
		case 2:
			chepai=(ChePaiLeiBie)data.getSerializableExtra("chepai");
			if (chepai!=null&&chepaileibie!=null) {
				chepaileibie.setText(chepai.getName());
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 控件初始化赋值
	 */
	public void InitView(){
		btn_back=(Button) findViewById(R.id.back_vhcinfo);
		chengshi=(EditText) findViewById(R.id.edittext_chengshi);
		chepaileibie=(EditText) findViewById(R.id.edittext_chepaileibie);
		fadongjihao=(EditText) findViewById(R.id.edittext_fadongjihao);
		chejiahao=(EditText) findViewById(R.id.edittext_chejiahao);
		weizhangsubmit=(LinearLayout) findViewById(R.id.weizhangchaxunsubmit);
		btnchengshi=(LinearLayout) findViewById(R.id.btnchengshi);//城市选择
		btnchepaileibie=(LinearLayout) findViewById(R.id.btnchepaileibie);//车牌类别选择
		btnchengshi2=(ImageView) findViewById(R.id.btnchengshi2);//城市选择
		btnchepaileibie2=(ImageView) findViewById(R.id.btnchepaileibie2);//车牌类别选择
		weizhangsubmit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btnchengshi.setOnClickListener(this);
		btnchepaileibie.setOnClickListener(this);
		btnchengshi2.setOnClickListener(this);
		btnchepaileibie2.setOnClickListener(this);
		VehicleData();
	}
	//车牌类别列表，如果缓存有存缓存没有执行网络请求
	public void InitChePaiLeiBie(){
		// An empty default means there is no cache, so the list is fetched; within this activity a
		// stored value is always parsed instead, and only loadchepaileibie writes it.
		String chepai=spf.getString("chepaileibie", "");
		if (!chepai.equals("")) {
			try {
				ListResultBean<ChePaiLeiBie> datas=GsonUtils.json2List(chepai, ChePaiLeiBie.class);
				if (datas!=null) {
					// The old entries are cleared, or a null list is replaced, so new data
					// replaces the list instead of adding to it.
					if (chepaileibielist!=null&&chepaileibielist.size()>0) {chepaileibielist.clear();
					}else{chepaileibielist=new ArrayList<ChePaiLeiBie>();}
					if (datas.getData()!=null&&datas.getData().size()>0) {
						chepaileibielist.addAll(datas.getData());
					}
				}
			} catch (Exception e) {}
		}else{
			loadchepaileibie();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void loadchepaileibie() {
		HttpUtils httpUtils = new HttpUtils();
		// A POST with no parameters; the callback runs later, so VehicleData may already have been
		// sent before the list fills.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.vendor.example/synthReports/mobile_to_synth/weiZhangAction_jvhctype.action",new RequestCallBack<String>() {
			@Override 
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(getApplicationContext(), context.getString(R.string.requesterror));
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					ListResultBean<ChePaiLeiBie> datas=GsonUtils.json2List(info.result, ChePaiLeiBie.class);
					if (datas!=null) {
						if (chepaileibielist!=null&&chepaileibielist.size()>0) {chepaileibielist.clear();
						}else{chepaileibielist=new ArrayList<ChePaiLeiBie>();}
						if (datas.getData()!=null&&datas.getData().size()>0) {
							// The raw reply is cached only when it parses into at least one item,
							// so an empty reply is fetched again on the next launch.
							if (spf!=null) {
								SharedPreferences.Editor editor =spf.edit();
								editor.putString("chepaileibie", info.result);
								editor.commit();
							}
							chepaileibielist.addAll(datas.getData());
						}
					}
				} catch (Exception e) {}			}
		});
	}	
	
	/**
	 * 违章查询请求
	 */
	public void	weizhang(){
		// 1.城市
		if(chengshi!=null){
			if(chengshi.getText().toString().replace(" ", "").equals("")){
				HelpUtil.makeText(getApplicationContext(), context.getString(R.string.chengshinoepmpty));
				return;
			}
		}
		// 2.车辆类型
		if(chepaileibie!=null){
			// The plate type needs both a chosen chepai object and non-empty text, because its id
			// is what gets sent.
			if(chepai==null||chepaileibie.getText().toString().replace(" ", "").equals("")){
				HelpUtil.makeText(getApplicationContext(), context.getString(R.string.chepaileibienoepmpty));
				return;
			}
		}
		// 3.发动机號
		if(fadongjihao!=null){
			if(fadongjihao.getText().toString().replace(" ", "").equals("")){
				HelpUtil.makeText(getApplicationContext(), context.getString(R.string.fadongjinoepmpty));
				return;
			}
		}
		// 4.车架號
		if(chejiahao!=null){
			if(chejiahao.getText().toString().replace(" ", "").equals("")){
				HelpUtil.makeText(getApplicationContext(), context.getString(R.string.chejiahaonoepmpty));
				return;
			}
		}
		// 5.请求网络查询违章
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The city, engine and frame values are taken straight from the text fields, as typed or
		// as prefilled.
		params.addBodyParameter("wz.city_code", chengshi.getText().toString());
		params.addBodyParameter("wz.vhcid", vhc.getId()+"");
		params.addBodyParameter("wz.serverId", EXData.sid+"");
		params.addBodyParameter("userid", EXData.uid+"");
		params.addBodyParameter("wz.hpzl", chepai.getId()+"");
		params.addBodyParameter("wz.engineno", fadongjihao.getText().toString());
		params.addBodyParameter("wz.classno", chejiahao.getText().toString());
		System.out.println("违章查询http://app.vendor.example/synthReports/mobile_to_synth/weiZhangAction_search.action?wz.city_code="+chengshi.getText().toString()
				+"&wz.vhcid="+vhc.getId()+"&wz.serverId="+EXData.sid+"&userid="+EXData.uid+"&wz.hpzl="+chepai.getId()+"&wz.engineno="+fadongjihao.getText().toString()+"&wz.classno="+chejiahao.getText().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.vendor.example/synthReports/mobile_to_synth/weiZhangAction_search.action",params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try{
				// When flag is true, the whole reply string goes unchanged to the info screen,
				// which parses the list itself; when false, the server's msg is shown; a null
				// result or a parse error shows the no-violation message.
				ResultMsg ret=new Gson().fromJson(info.result, ResultMsg.class);
				if (ret!=null) {
					if (ret.flag) {
						Intent intent=new Intent(context, WeiZhangInfoAcitvity.class);
						intent.putExtra("vhccode", vhcname);
						intent.putExtra("cityname", cityname);
						intent.putExtra("weizhangjson", info.result.toString());
						context.startActivity(intent);
					} else {
						ToastUtils.show(context,ret.msg);
					}
				} else{
					ToastUtils.show(context, context.getString(R.string.meiyouweizhangxinxi));
				}
				} catch (Exception e) {
					ToastUtils.show(context, context.getString(R.string.meiyouweizhangxinxi));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(getApplicationContext(), context.getString(R.string.requesterror));
			}
		});
	}
	
	/**
	 * 获取车辆其他信息
	 */
	public void VehicleData() {
		// Fetches the saved query details for vhc; on success it prefills the form and sets
		// vhcname and cityname.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("wz.vhcid", vhc.getId()+"");
		params.addBodyParameter("wz.serverId", EXData.sid+"");
		System.out.println("获取车辆信息http://app.vendor.example/synthReports/mobile_to_synth/weiZhangAction_vsid.action?wz.vhcid="+vhc.getId()+"&wz.serverId"+EXData.sid);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.vendor.example/synthReports/mobile_to_synth/weiZhangAction_vsid.action",params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					ListResultBean<ChePaiTypeCheJiaHao> ret = GsonUtils.json2List(info.result, ChePaiTypeCheJiaHao.class);
					if (ret != null && ret.getData() != null&& ret.getData().size() > 0) {
						// Only the first record is used, even if the server returns several.
						chepaichejia = ret.getData().get(0);
						fadongjihao.setText(chepaichejia.getEngineno());//发动机号
						chejiahao.setText(chepaichejia.getClassno());//车架号
						chengshi.setText(chepaichejia.getCity_name());//查询城市
						try {
							// hpzl is parsed as an int id; a non-numeric value skips the
							// plate-type match, but the catch stays local, so vhcname and cityname
							// are still set below.
							int id=Integer.parseInt(chepaichejia.getHpzl());
							if (chepaileibielist!=null&&chepaileibielist.size()>0) {
								for (ChePaiLeiBie chepai : chepaileibielist) {
									if (chepai.getId()==id) {
										WeiZhangActivity.this.chepai=chepai;
										break;
									}
								}
								// Here chepai is the field, because the loop variable is out of
								// scope, so if no id matched, any plate type chosen earlier stays
								// shown.
								if (chepai!=null&&chepaileibie!=null) {//回显车牌类别
									chepaileibie.setText(chepai.getName());
								}
							}
						} catch (Exception e) {}
						vhcname = chepaichejia.getVhcName();
						cityname = chepaichejia.getCity_name();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request only shows a toast, and the fields stay as the user left them.
				ToastUtils.show(getApplicationContext(),
						context.getString(R.string.requesterror));
			}
		});
	}

}
