/*
 * Lets the signed-in user view and change display, map, notification and video options, and saves
 * each change as soon as it is made. Most toggles edit the UserSetting row loaded in onCreate and
 * write one named column through UserSettingDB. Icon, fence-circle, refresh, default-location and
 * video values go into SharedPreferences files named after EXData.uid. Button highlighting always
 * goes through switchBtnBackground, so screen state follows the stored values. Some choices also
 * change shared EXData fields, redraw circles on the live map, broadcast a map-type change, call
 * the server, or finish with a result code for the calling screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 功能按钮和提示信息设置
 * 
 */
@SuppressWarnings("deprecation")
public class EXSheZhiActivity extends Activity implements View.OnClickListener{
	//定义控件对象
	@ViewInject(R.id.showVhcNameBtn) private Button showVhcNameBtn;//显示车牌号
	@ViewInject(R.id.hiddenVhcNameBtn) private Button hiddenVhcNameBtn;//车牌号隐藏
	
	@ViewInject(R.id.showMarkerBtn) private Button showMarkerBtn;//显示标注
	@ViewInject(R.id.hiddenMarkerBtn) private Button hiddenMarkerBtn;//标注隐藏
	
	@ViewInject(R.id.gaodeBtn) private Button gaodeBtn;//高德地图
	@ViewInject(R.id.baiduBtn) private Button baiduBtn;//百度地图
	
	@ViewInject(R.id.mapClassicrBtn) private Button mapClassicrBtn;//地图经典模式
	@ViewInject(R.id.mapSatelliteBtn) private Button mapSatelliteBtn;//地图卫星模式
	@ViewInject(R.id.maplukuang) private Button maplukuangBtn;//路况
		
	@ViewInject(R.id.showAllVhcBtn) private Button showAllVhcBtn;//显示多个设备
	@ViewInject(R.id.showOneVhcBtn) private Button showOneVhcBtn;//显示单个设备
	
	@ViewInject(R.id.normalBtn) private Button normalBtn;//正常模式
	@ViewInject(R.id.noVoiceBtn) private Button noVoiceBtn;//静音模式
	@ViewInject(R.id.noMessageBtn) private Button noMessageBtn;//免扰模式
	
	@ViewInject(R.id.rl_showOneVhc) private RelativeLayout rl_showOneVhc;
	@ViewInject(R.id.rl_marker) private RelativeLayout rl_marker;
	@ViewInject(R.id.rl_mails) private RelativeLayout rl_mails;
	
	@ViewInject(R.id.showtubiaoBtn) private Button showtubiaoBtn;
	@ViewInject(R.id.hidetubiaoBtn) private Button hidetubiaoBtn;
	/**
	 * Loaded once in onCreate for the current uid and kind. Each toggle changes it and saves only
	 * the named column. It is replaced by the copy returned from the bubble and alarm screens, and
	 * handed back to the caller when the back button is pressed.
	 */
	private UserSetting userSetting;
	private SharedPreferences preferences = null;
	
	@ViewInject(R.id.hideSheFangBtn) private Button hideSheFangBtn;//隐藏设防
	@ViewInject(R.id.showSheFangBtn) private Button showSheFangBtn;//显示设防
	private SharedPreferences sheFangPreferences = null;
	
	@ViewInject(R.id.hideShuaXinBtn) private Button hideShuaXinBtn;//隐藏刷新
	@ViewInject(R.id.showShuaXinBtn) private Button showShuaXinBtn;//显示刷新
	private SharedPreferences shuXinPreferences  = null;
	
	@ViewInject(R.id.showmorendadainBtn) private Button showmorendadainBtn;//显示默认地点
	@ViewInject(R.id.hiddenmorendadainBtn) private Button hiddenmorendadainBtn;//隐藏默认地点
	@ViewInject(R.id.rl_qipao) private RelativeLayout rl_qipao;//气泡
	@ViewInject(R.id.rl_baojing) private RelativeLayout rl_baojing;//报警
	
	/**
	 * Each of these files is keyed by uid plus a suffix and holds a single value. They are
	 * reopened before every write, so the values in these fields are not relied on between calls.
	 */
	private SharedPreferences shipinPortPreferences = null;
	private SharedPreferences chagangPreferences = null;
	private SharedPreferences shipinIpPreferences = null;
	private SharedPreferences morendadainPreferences = null;
	private SharedPreferences shezhiplaytimePreferences = null;
	
	@ViewInject(R.id.youjiatext) private EditText youjiatext;
	@ViewInject(R.id.youjiabtn) private Button youjiabtn;
	
	@ViewInject(R.id.tingchebtn) private Button tingchebtn;
	@ViewInject(R.id.tingchetext) private TextView tingchetext;
	
	@ViewInject(R.id.shipinfuquqibtn) private Button shipinfuquqibtn;
	@ViewInject(R.id.shipinfuquqitext) private EditText shipinfuquqitext;
	
	@ViewInject(R.id.shezhiplaytimetext) private EditText shezhiplaytimetext;
	@ViewInject(R.id.shezhiplaytimebtn) private Button shezhiplaytimebtn;
	
	@ViewInject(R.id.shipinduankoubtn) private Button shipinduankoubtn;
	@ViewInject(R.id.shipinduankoutext) private EditText shipinduankoutext;
	
	@ViewInject(R.id.chagangbtn) private Button chagangbtn;
	@ViewInject(R.id.chagangtext) private EditText chagangtext;
	
	@ViewInject(R.id.btup) private Button btup;
	@ViewInject(R.id.btdown) private Button btdown;
	@ViewInject(R.id.etSetTime) private TextView etSetTime;
	
	
	@ViewInject(R.id.ex_shezhi_backBtn) private Button ex_shezhi_backBtn;//返回按钮
	
	/**
	 * Holds the last price parsed from youjiatext, and is assigned only when Double.parseDouble
	 * succeeds.
	 */
	double youjia;
	
	private LinearLayout shipinview;
	
	@ViewInject(R.id.rl_morendadian) private RelativeLayout Rlmorendadian;//默认地点
	
	private String sheFangData = "1";//设防默认隐藏
	private String shuXinData = "1";//刷新默认关闭
	
	/**
	 * 0 selects the show default-location button (code 32) and 1 selects the hide button (code
	 * 33). It mirrors the int stored under uid+"_morendadian".
	 */
	private int morendadainData= 0;
	
	private Context context;
	/**
	 * Stored as "0" for show and "1" for hide under the key uid in the preferences file named uid.
	 * When nothing is stored, neither branch in onCreate matches, so only the initial
	 * setSelected(true) on the show button applies.
	 */
	String tubiao=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps below must run in this order: inject the views, read the stored flags, hide
		// rows by kind, attach listeners, load userSetting, fill the text fields, and only then
		// highlight the buttons.
		super.onCreate(savedInstanceState);
		//设置布局文件
		setContentView(R.layout.ex_activity_she_zhi);
		//初始化注解
		ViewUtils.inject(this);
		
		//判断是看车还是看人添加视频片段
		shipinview=(LinearLayout) findViewById(R.id.shipinview);
		// The video section shows whenever kind is not 1; for example, kind 0 and kind -1 both
		// keep it visible.
		if(EXData.kind==1){
			if(shipinview.getVisibility()==View.VISIBLE){
				shipinview.setVisibility(View.GONE);
			}
		}else{
			if(shipinview.getVisibility()==View.GONE){
				shipinview.setVisibility(View.VISIBLE);
			}
		}
		
		
		//选择是否显示图标
		preferences  = getSharedPreferences(EXData.uid+"", Context.MODE_PRIVATE);
		// The file name and the key use the same string, such as uid 42 giving file "42_sf" and
		// key "42_sf". The hide and show handlers write to that same pair.
		sheFangPreferences = getSharedPreferences(EXData.uid+"_sf", Context.MODE_PRIVATE);
		shuXinPreferences = getSharedPreferences(EXData.uid+"_sx", Context.MODE_PRIVATE);
		morendadainPreferences = getSharedPreferences(EXData.uid+"_morendadian", Context.MODE_PRIVATE);
		
		// A failed read is ignored, and the field keeps the value it was given in its declaration.
		try {
			 tubiao = preferences.getString(EXData.uid+"", "");
			 sheFangData = sheFangPreferences.getString(EXData.uid+"_sf", "1");//默认关闭
			 shuXinData = shuXinPreferences.getString(EXData.uid+"_sx","1");
			 morendadainData=morendadainPreferences.getInt(EXData.uid+"_morendadian",0);
		} catch (Exception e) {
		}
		
		
		// Kind 1 and kind -1 each hide a different set of rows. Any other kind, such as 0, keeps
		// all three rows.
		if(EXData.kind == 1){//车
			rl_marker.setVisibility(View.GONE);
			rl_showOneVhc.setVisibility(View.GONE);
			Rlmorendadian.setVisibility(View.GONE);
		}else if(EXData.kind == -1){//人
			rl_marker.setVisibility(View.GONE);
			rl_mails.setVisibility(View.GONE);
			Rlmorendadian.setVisibility(View.GONE);
		}
		
		this.context = this;
		showmorendadainBtn.setOnClickListener(this);
		hiddenmorendadainBtn.setOnClickListener(this);
		
		showSheFangBtn.setOnClickListener(this);
		hideSheFangBtn.setOnClickListener(this);
		showShuaXinBtn.setOnClickListener(this);
		hideShuaXinBtn.setOnClickListener(this);
		ex_shezhi_backBtn.setOnClickListener(this);
		btup.setOnClickListener(this);
		btdown.setOnClickListener(this);
		
		//车牌号
		showVhcNameBtn.setOnClickListener(this);
		// These default selections only hold until the switchBtnBackground calls near the end of
		// onCreate overwrite them from the stored values.
		showVhcNameBtn.setSelected(true);
		hiddenVhcNameBtn.setOnClickListener(this);
		
		//标注
		showMarkerBtn.setOnClickListener(this);
		showMarkerBtn.setSelected(true);
		hiddenMarkerBtn.setOnClickListener(this);
		
		//高德百度
		gaodeBtn.setOnClickListener(this);
		gaodeBtn.setSelected(true);
		baiduBtn.setOnClickListener(this);
		
		//三种地图
		mapClassicrBtn.setOnClickListener(this);
		mapClassicrBtn.setSelected(true);
		maplukuangBtn.setOnClickListener(this);
		mapSatelliteBtn.setOnClickListener(this);
		
		//查看他人
		showAllVhcBtn.setOnClickListener(this);
		showAllVhcBtn.setSelected(true);
		
		showtubiaoBtn.setSelected(true);
		showtubiaoBtn.setOnClickListener(this);
		hidetubiaoBtn.setOnClickListener(this);
		
		//查看自己
		showOneVhcBtn.setOnClickListener(this);
		
		
		rl_qipao.setOnClickListener(this);
		rl_baojing.setOnClickListener(this);
		
		youjiabtn.setOnClickListener(this);
		tingchebtn.setOnClickListener(this);
		shipinfuquqibtn.setOnClickListener(this);
		shezhiplaytimebtn.setOnClickListener(this);
		chagangbtn.setOnClickListener(this);
		shipinduankoubtn.setOnClickListener(this);
		
		// Later lines call getters on this object without a check, so the lookup has to return a
		// row for this uid and kind.
		userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
		
		// The interval shown here is the one btup and btdown keep between 5 and 60.
		etSetTime.setText(userSetting.getInterval()+"");
		
		youjiatext.setText(userSetting.getYoujia()+"");
		tingchetext.setText(userSetting.getStopAlarmTime()+"");
		
		shipinIpPreferences = getSharedPreferences(EXData.uid+"shipinIP", Context.MODE_PRIVATE);
		chagangPreferences=getSharedPreferences(EXData.uid+"chagang", Context.MODE_PRIVATE);
		shipinPortPreferences=getSharedPreferences(EXData.uid+"shipinPort", Context.MODE_PRIVATE);
		shezhiplaytimePreferences=getSharedPreferences(EXData.uid+"shezhiplaytime", Context.MODE_PRIVATE);
		
		
		// The charge-group field is filled from EXData.companyid, which chagangbtn updates. It is
		// not filled from the "cg" preference that chagangbtn also writes.
		if(EXData.companyid.length() == 0){
			chagangtext.setText("");
		}else{
			chagangtext .setText(EXData.companyid);
		}
		
		
		// If no video address is saved, EXData.sip is shown, but nothing is written until
		// shipinfuquqibtn is pressed.
		if(shipinIpPreferences.getString("shipinIp", "").length()==0){
			shipinfuquqitext.setText(EXData.sip);
		}else{
			shipinfuquqitext.setText(shipinIpPreferences.getString("shipinIp", ""));
		}
		// The same fallback pattern is used for the port, which shows "9917" until a value is
		// saved.
		if(shipinPortPreferences.getString("shipinPort", "").length()==0){
			shipinduankoutext.setText("9917");
		}else{
			shipinduankoutext.setText(shipinPortPreferences.getString("shipinPort", ""));
		}
		// The play time shows "60" when none is saved. shezhiplaytimebtn only saves values above
		// zero.
		if(shezhiplaytimePreferences.getString("shezhiplaytime", "").length()==0){
			shezhiplaytimetext.setText("60");
		}else{
			shezhiplaytimetext .setText(shezhiplaytimePreferences.getString("shezhiplaytime", ""));
		}
		
		// The watcher is attached after setText, so the value loaded from the database is not
		// trimmed. Only later edits are limited.
		setPricePoint(youjiatext);
		
		//根据具体的信息切换按钮的背景
		//默认地点
		if(morendadainData==0){
			// Each stored flag is turned into a switchBtnBackground code. A value outside the
			// handled cases leaves the default selection from above.
			switchBtnBackground(32);
		}else if(morendadainData==1){
			switchBtnBackground(33);
		}
		//设防
		if(sheFangData.equals("0")){//显示
			// "0" means the fence circles are shown and "1" means they are hidden. This is the
			// same encoding that EXData.isShowSheFangYuan uses.
			switchBtnBackground(20);
		}else if(sheFangData.equals("1")){//隐藏
			switchBtnBackground(21);
		}
		//刷新
		if(shuXinData.equals("0")){//显示
			switchBtnBackground(30);
		}else if(shuXinData.equals("1")){//隐藏
			switchBtnBackground(31);
		}
		
		
		// Boolean settings map to a code pair: the true case gets the odd code and the false case
		// the even one, for example 1/2 for names and 3/4 for markers.
		if(userSetting.getShowSheBeiName()){
			switchBtnBackground(1);
		}else{
			switchBtnBackground(2);
		}
		if(userSetting.getShowBiaoZhu()){
			switchBtnBackground(3);
		}else{
			switchBtnBackground(4);
		}
		
		if(userSetting.getMapType() == 0){
			switchBtnBackground(5);
		}else if(userSetting.getMapType() == 1){
			switchBtnBackground(6);
		}else if(userSetting.getMapType() == 2){
			switchBtnBackground(14);
		}
		
		if(userSetting.getShowOtherSheBei()){
			switchBtnBackground(7);
		}else{
			switchBtnBackground(8);
		}
		
		if(userSetting.getMsgMode()==0){
			switchBtnBackground(9);
		}else if(userSetting.getMsgMode()==1){
			switchBtnBackground(10);
		}else {
			switchBtnBackground(11);
		}
		
		if(userSetting.getMapProvider() == 0){
			switchBtnBackground(12);
		}else if(userSetting.getMapProvider() == 1){
			switchBtnBackground(13);
		}
		
		if(tubiao.equals("0")){//显示
			switchBtnBackground(15);
		}else if(tubiao.equals("1")){//隐藏
			switchBtnBackground(16);
		}
		/*msgMode 0：正常 1：静音 2：免打扰*/
		normalBtn.setOnClickListener(this);
		// Message mode 0 is highlighted with code 9 and mode 1 with code 10. Any other value, not
		// only 2, falls to code 11.
		noVoiceBtn.setOnClickListener(this);
		noMessageBtn.setOnClickListener(this);
		// Both branches produce the same highlight that was already applied a few lines above.
		if(EXData.kind == 0){
			int msgMode = userSetting.getMsgMode();
			if(msgMode==0){
				switchBtnBackground(9);
			}else if(msgMode==1){
				switchBtnBackground(10);
			}else{
				switchBtnBackground(11);
			}
		}else{
			int msgMode = userSetting.getMsgMode();
			if(msgMode==0){
				switchBtnBackground(9);
			}else if(msgMode==1){
				switchBtnBackground(10);
			}else{
				switchBtnBackground(11);
			}
		}
	
	}
	
	//输入油价小数点位数  
	public static void setPricePoint(final EditText editText) {  
	  // The listener works in onTextChanged. Each setText inside it fires the listener again, and
	  // that repeated pass ends because the rewritten text already meets the rules.
	  editText.addTextChangedListener(new TextWatcher() {  
	   @Override  
	   public void onTextChanged(CharSequence s, int start, int before, int count) {  
	    // This limits the text to two digits after the point. For "12.345", the dot is at index 2
	    // and 6-1-2=3>2, so the text is cut to subSequence(0,5) = "12.34" and the cursor is moved
	    // to the end.
	    if (s.toString().contains(".")) {  
	     if (s.length() - 1 - s.toString().indexOf(".") > 2) {  
	      s = s.toString().subSequence(0,  
	        s.toString().indexOf(".") + 3);  
	      editText.setText(s);  
	      editText.setSelection(s.length());  
	     }  
	    }  
	    // A lone "." becomes "0." with the cursor after the point, at index 2.
	    if (s.toString().trim().substring(0).equals(".")) {  
	     s = "0" + s;  
	     editText.setText(s);  
	     editText.setSelection(2);  
	    }  
	    // A leading zero may only be followed by a point. For "05", the second character is "5",
	    // so the text is reset to "0". "0.5" is kept.
	    if (s.toString().startsWith("0")  
	      && s.toString().trim().length() > 1) {  
	     if (!s.toString().substring(1, 2).equals(".")) {  
	      editText.setText(s.subSequence(0, 1));  
	      editText.setSelection(1);  
	      return;  
	     }  
	    }  
	   }  
	   @Override  
	   public void beforeTextChanged(CharSequence s, int start, int count,  
	     int after) {  
	  
	   }  
	  
	   @Override  
	   public void afterTextChanged(Editable s) {  
	  
	   }  
	  });  
	}
	
	//切换状态并刷新UI
	public void switchBtnBackground(int button){
		// The selected button gets white text and the other buttons in its group get the
		// ex_login_ziti color. Selection and color always change together for the whole group.
		Resources res = getResources();
		int currentColor = res.getColor(R.color.white);
		int oldColor = res.getColor(R.color.ex_login_ziti);
		// Each code selects one button and clears its partners. The groups are 1/2 names, 3/4
		// markers, 5/6/14 map type, 7/8 other devices, 9/10/11 message mode, 12/13 provider, 15/16
		// icons, 20/21 fences, 30/31 refresh and 32/33 default location. Any other code does
		// nothing.
		if(button == 1){
			showVhcNameBtn.setSelected(true);
			hiddenVhcNameBtn.setSelected(false);
			showVhcNameBtn.setTextColor(currentColor);
			hiddenVhcNameBtn.setTextColor(oldColor);
		}else if(button == 2){
			showVhcNameBtn.setSelected(false);
			hiddenVhcNameBtn.setSelected(true);
			showVhcNameBtn.setTextColor(oldColor);
			hiddenVhcNameBtn.setTextColor(currentColor);
		}else if(button == 3){
			showMarkerBtn.setSelected(true);
			hiddenMarkerBtn.setSelected(false);
			showMarkerBtn.setTextColor(currentColor);
			hiddenMarkerBtn.setTextColor(oldColor);
		}else if(button == 4){
			showMarkerBtn.setSelected(false);
			hiddenMarkerBtn.setSelected(true);
			showMarkerBtn.setTextColor(oldColor);
			hiddenMarkerBtn.setTextColor(currentColor);
		}else if(button == 5){
			mapClassicrBtn.setSelected(true);
			mapSatelliteBtn.setSelected(false);
			maplukuangBtn.setSelected(false);
			mapClassicrBtn.setTextColor(currentColor);
			mapSatelliteBtn.setTextColor(oldColor);
			maplukuangBtn.setTextColor(oldColor);
		}else if(button == 6){
			mapClassicrBtn.setSelected(false);
			mapSatelliteBtn.setSelected(true);
			maplukuangBtn.setSelected(false);
			mapClassicrBtn.setTextColor(oldColor);
			mapSatelliteBtn.setTextColor(currentColor);
			maplukuangBtn.setTextColor(oldColor);
		}else if(button == 14){
			mapClassicrBtn.setSelected(false);
			mapSatelliteBtn.setSelected(false);
			maplukuangBtn.setSelected(true);
			mapClassicrBtn.setTextColor(oldColor);
			mapSatelliteBtn.setTextColor(oldColor);
			maplukuangBtn.setTextColor(currentColor);
		}else if(button == 7){
			showAllVhcBtn.setSelected(true);
			showOneVhcBtn.setSelected(false);
			showAllVhcBtn.setTextColor(currentColor);
			showOneVhcBtn.setTextColor(oldColor);
		}else if(button == 8){
			showAllVhcBtn.setSelected(false);
			showOneVhcBtn.setSelected(true);
			showAllVhcBtn.setTextColor(oldColor);
			showOneVhcBtn.setTextColor(currentColor);
		}else if(button == 9){
			normalBtn.setSelected(true);
			noVoiceBtn.setSelected(false);
			noMessageBtn.setSelected(false);
			normalBtn.setTextColor(currentColor);
			noVoiceBtn.setTextColor(oldColor);
			noMessageBtn.setTextColor(oldColor);
		}else if(button == 10){
			normalBtn.setSelected(false);
			noVoiceBtn.setSelected(true);
			noMessageBtn.setSelected(false);
			normalBtn.setTextColor(oldColor);
			noVoiceBtn.setTextColor(currentColor);
			noMessageBtn.setTextColor(oldColor);
		}else if(button == 11){
			normalBtn.setSelected(false);
			noVoiceBtn.setSelected(false);
			noMessageBtn.setSelected(true);
			normalBtn.setTextColor(oldColor);
			noVoiceBtn.setTextColor(oldColor);
			noMessageBtn.setTextColor(currentColor);
		}else if(button == 12){
			gaodeBtn.setSelected(true);
			baiduBtn.setSelected(false);
			gaodeBtn.setTextColor(currentColor);
			baiduBtn.setTextColor(oldColor);
		}else if(button == 13){
			gaodeBtn.setSelected(false);
			baiduBtn.setSelected(true);
			gaodeBtn.setTextColor(oldColor);
			baiduBtn.setTextColor(currentColor);
		}else if(button==15){
			showtubiaoBtn.setSelected(true);
			hidetubiaoBtn.setSelected(false);
			showtubiaoBtn.setTextColor(currentColor);
			hidetubiaoBtn.setTextColor(oldColor);
		}else if(button==16){
			showtubiaoBtn.setSelected(false);
			hidetubiaoBtn.setSelected(true);
			showtubiaoBtn.setTextColor(oldColor);
			hidetubiaoBtn.setTextColor(currentColor);
		}else if(button == 20){//显示设防
			showSheFangBtn.setSelected(true);
			hideSheFangBtn.setSelected(false);
			showSheFangBtn.setTextColor(currentColor);
			hideSheFangBtn.setTextColor(oldColor);
		}else if(button == 21){//隐藏设防
			showSheFangBtn.setSelected(false);
			hideSheFangBtn.setSelected(true);
			showSheFangBtn.setTextColor(oldColor);
			hideSheFangBtn.setTextColor(currentColor);
		}else if(button == 30){//显示刷新
			showShuaXinBtn.setSelected(true);
			hideShuaXinBtn.setSelected(false);
			showShuaXinBtn.setTextColor(currentColor);
			hideShuaXinBtn.setTextColor(oldColor);
		}else if(button == 31){//隐藏刷新
			showShuaXinBtn.setSelected(false);
			hideShuaXinBtn.setSelected(true);
			showShuaXinBtn.setTextColor(oldColor);
			hideShuaXinBtn.setTextColor(currentColor);
		}else if(button == 32){//显示默认地点
			showmorendadainBtn.setSelected(true);
			hiddenmorendadainBtn.setSelected(false);
			showmorendadainBtn.setTextColor(currentColor);
			hiddenmorendadainBtn.setTextColor(oldColor);
		}else if(button ==33){//隐藏默认地点
			hiddenmorendadainBtn.setSelected(true);
			showmorendadainBtn.setSelected(false);
			hiddenmorendadainBtn.setTextColor(currentColor);
			showmorendadainBtn.setTextColor(oldColor);
		}
	}
	
	//控件按钮点击事件
	@Override
	public void onClick(View v) {
		// Most cases follow the same sequence: highlight first, then change userSetting or the
		// preferences, then save. A save that throws has already left the new highlight on screen.
		switch (v.getId()) {
		case R.id.ex_shezhi_backBtn:
			// The caller gets result code 10000 with the current userSetting, which holds every
			// change made on this screen.
			Intent intent = new Intent();
			intent.putExtra("userSetting", userSetting);
			setResult(10000,intent);
			finish();
			break;
		case R.id.baiduBtn:
			switchBtnBackground(13);
			userSetting.setMapProvider(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"mapProvider");
			// Changing the map provider closes the screen right away with result 10003 and an
			// empty intent, so the caller can rebuild its map with the new provider.
			setResult(10003,new Intent());
			finish();
			break;
		case R.id.btup:
			// The interval is kept between 5 and 60. At 60, 60+1 is greater than 60, so the up
			// button does nothing. At 5, the down button does nothing for the same reason.
			if(userSetting.getInterval() + 1 <= 60){
				userSetting.setInterval(userSetting.getInterval() + 1);
				etSetTime.setText(userSetting.getInterval()+"");
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"interval");
			}
			break;
		case R.id.btdown:
			if(userSetting.getInterval() - 1 >=5){
				userSetting.setInterval(userSetting.getInterval() - 1);
				etSetTime.setText(userSetting.getInterval()+"");
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"interval");
			}
			break;
		case R.id.chagangbtn:
			{
				// This saves under key "cg", updates the shared EXData.companyid, and then uploads
				// it. The success toast is shown at once and does not wait for the upload to
				// finish.
				SharedPreferences.Editor editor = chagangPreferences.edit();
				editor.putString("cg", chagangtext.getText().toString());
				editor.commit();
				EXData.companyid = chagangtext.getText().toString();
				updateChaGang();
				Toast.makeText(EXSheZhiActivity.this, "保存成功",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.gaodeBtn:
			switchBtnBackground(12);
			userSetting.setMapProvider(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"mapProvider");
			setResult(10003,new Intent());
			finish();
			break;
		case R.id.hiddenMarkerBtn:
			switchBtnBackground(4);
			userSetting.setShowBiaoZhu(false);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"showBiaoZhu");
			break;
		case R.id.hiddenVhcNameBtn:
			switchBtnBackground(2);
			userSetting.setShowSheBeiName(false);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"showSheBeiName");
			break;
		case R.id.hiddenmorendadainBtn:
			getQuxian();
			break;
		case R.id.hideSheFangBtn://隐藏设防
			switchBtnBackground(21);
			// The flag is set before gaodeCircles or baiduCircles runs, because both choose their
			// branch by reading it.
			EXData.isShowSheFangYuan = "1";
			if(userSetting.getMapProvider() == 0){//高德地图
				System.out.println("隐藏设防的车:"+EXData.shefangVehicle.size()+"个");
				System.out.println("隐藏设防的圆:"+EXData.shefangCircle.size()+"个");
				// The loop runs from the end, so removing index i never shifts an entry that has
				// not been visited yet. Each circle is taken off the map and then out of the list.
				for (int i = EXData.shefangCircle.size()-1; i >=0; i--) {
					System.out.println("隐藏设防的车第:"+i+"个");
					EXData.shefangCircle.get(i).remove();
					EXData.shefangCircle.remove(i);
				}
				gaodeCircles();
			}else if(userSetting.getMapProvider() == 1){//百度地图
				for (int i = EXData.bdShefangCircle.size()-1; i >=0; i--) {
					System.out.println("隐藏设防的车第:"+i+"个");
					EXData.bdShefangCircle.get(i).remove();
					EXData.bdShefangCircle.remove(i);
				}
				baiduCircles();
			}
			// The value is saved after the redraw. If the save fails, the circles are hidden for
			// this session only.
			try {
				sheFangPreferences = getSharedPreferences(EXData.uid+"_sf", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sheFangPreferences.edit();
				editor.putString(EXData.uid+"_sf", "1");
				editor.commit();
			} catch (Exception e) {
			}
			
			break;
		case R.id.hideShuaXinBtn://隐藏刷新
			switchBtnBackground(31);
			try {
				shuXinPreferences = getSharedPreferences(EXData.uid+"_sx", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shuXinPreferences.edit();
				editor.putString(EXData.uid+"_sx", "1");
				editor.commit();
				EXData.shuXinData ="1";
			} catch (Exception e) {
			}
			
			break;
		case R.id.hidetubiaoBtn:
			// Only the preference is updated here. Nothing in this activity reads the icon value
			// again except onCreate.
			switchBtnBackground(16);
			try {
				preferences  = getSharedPreferences(EXData.uid+"", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=preferences.edit();
				editor.putString(EXData.uid+"", "1");
				editor.commit();
			} catch (Exception e) {
			}
			
			
			break;
		// Map type is saved to the database and also broadcast, so a map screen that is still open
		// can switch without being restarted.
		case R.id.mapClassicrBtn:
			switchBtnBackground(5);
			userSetting.setMapType(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"mapType");
			sendBroadcast(0);
			break;
		case R.id.mapSatelliteBtn:
			switchBtnBackground(6);
			userSetting.setMapType(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"mapType");
			sendBroadcast(1);
			break;
		case R.id.maplukuang:
			switchBtnBackground(14);
			userSetting.setMapType(2);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"mapType");
			sendBroadcast(2);
			break;
		case R.id.noMessageBtn:
			switchBtnBackground(11);
			userSetting.setMsgMode(2);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"msgMode");
			EXData.msgMode=2;
			try {
				// Do-not-disturb (mode 2) turns the push service off, and the normal and silent
				// modes turn it back on. Errors from PushManager are caught and ignored.
				PushManager.getInstance().turnOffPush(context.getApplicationContext());
			} catch (Exception e) {
			}
			
			break;
		case R.id.noVoiceBtn:
			switchBtnBackground(10);
			userSetting.setMsgMode(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"msgMode");
			EXData.msgMode=1;
			try {
				PushManager.getInstance().turnOnPush(context.getApplicationContext());
			} catch (Exception e) {
				
			}
			
			
			break;
		case R.id.normalBtn:
			switchBtnBackground(9);
			userSetting.setMsgMode(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"msgMode");
			EXData.msgMode=0;
			try {
				PushManager.getInstance().turnOnPush(context.getApplicationContext());
			} catch (Exception e) {
				
			}
			
			
			break;
		case R.id.rl_baojing:
			intent = new  Intent(this,SheZhiBaoJingActivity.class);
			intent.putExtra("userSetting", userSetting);
			// Both child screens are started with request code 10000. onActivityResult tells their
			// replies apart by resultCode instead.
			startActivityForResult(intent,10000);
			break;
		case R.id.rl_qipao:
			intent = new Intent(this,BubbleAcitivty.class);
			intent.putExtra("userSetting", userSetting);
			startActivityForResult(intent,10000);
			break;
		case R.id.shezhiplaytimebtn:
			{
				// Text that does not parse leaves playTime at 0, so "abc" and "0" both show the
				// minimum-length toast and save nothing.
				int playTime = 0;
				try {
					playTime = Integer.valueOf(shezhiplaytimetext.getText().toString());
				} catch (NumberFormatException e) {
				}
				if(playTime <= 0){
					Toast.makeText(EXSheZhiActivity.this, "最短播放时长为1分钟",Toast.LENGTH_LONG).show();
					return;
				}
				shezhiplaytimePreferences=getSharedPreferences(EXData.uid+"shezhiplaytime", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shezhiplaytimePreferences.edit();
				// The raw field text is saved, so "30" is stored as the string "30" and not as a
				// number.
				editor.putString("shezhiplaytime", shezhiplaytimetext.getText().toString());
				editor.commit();
				Toast.makeText(EXSheZhiActivity.this, "保存成功",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.shipinduankoubtn:
			{
				// The port text is saved as entered, with no check. An empty save makes onCreate
				// show "9917" again.
				shipinPortPreferences=getSharedPreferences(EXData.uid+"shipinPort", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shipinPortPreferences.edit();
				editor.putString("shipinPort", shipinduankoutext.getText().toString());
				editor.commit();
				Toast.makeText(EXSheZhiActivity.this, "保存成功",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.shipinfuquqibtn:
			{
				shipinIpPreferences = getSharedPreferences(EXData.uid+"shipinIP", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shipinIpPreferences.edit();
				editor.putString("shipinIp", shipinfuquqitext.getText().toString());
				editor.commit();
				Toast.makeText(EXSheZhiActivity.this, "保存成功",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.showAllVhcBtn:
			switchBtnBackground(7);
			userSetting.setShowOtherSheBei(true);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"showOtherSheBei");
			break;
		case R.id.showMarkerBtn:
			switchBtnBackground(3);
			userSetting.setShowBiaoZhu(true);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"showBiaoZhu");
			break;
		case R.id.showOneVhcBtn:
			switchBtnBackground(8);
			userSetting.setShowOtherSheBei(false);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"showOtherSheBei");
			break;
		// Showing the fences only calls the redraw helpers. They clear any tracked circles first
		// and then draw one circle per fenced vehicle.
		case R.id.showSheFangBtn://显示设防
			switchBtnBackground(20);
			EXData.isShowSheFangYuan = "0";
			if(userSetting.getMapProvider() == 0){//高德地图
				gaodeCircles();
			}else if(userSetting.getMapProvider() == 1){//百度地图
				baiduCircles();
			}
			try {
				sheFangPreferences = getSharedPreferences(EXData.uid+"_sf", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sheFangPreferences.edit();
				editor.putString(EXData.uid+"_sf", "0");
				editor.commit();
			} catch (Exception e) {
			}
			
			break;
		case R.id.showShuaXinBtn://显示刷新
			switchBtnBackground(30);
			try {
				shuXinPreferences = getSharedPreferences(EXData.uid+"_sx", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shuXinPreferences.edit();
				editor.putString(EXData.uid+"_sx", "0");
				editor.commit();
				EXData.shuXinData ="0";
			} catch (Exception e) {
			}
			
			break;
		case R.id.showVhcNameBtn:
			switchBtnBackground(1);
			userSetting.setShowSheBeiName(true);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"showSheBeiName");
			break;
		case R.id.showmorendadainBtn:
			switchBtnBackground(32);
			// EXData.loginshowtype takes the same 0/1 value written to the preference, so the
			// change applies for this session and after restart. Hiding goes through getQuxian
			// instead and is only saved if the server answers success.
			EXData.loginshowtype=0;
			try {
				morendadainPreferences=getSharedPreferences(EXData.uid+"_morendadian", Context.MODE_PRIVATE);
				SharedPreferences.Editor e=morendadainPreferences.edit();
				e.putInt(EXData.uid+"_morendadian", 0);
				e.commit();
			} catch (Exception e1) {
			}
	
	
			break;
		case R.id.showtubiaoBtn:
			switchBtnBackground(15);
			try {
				preferences  = getSharedPreferences(EXData.uid+"", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=preferences.edit();
				editor.putString(EXData.uid+"", "0");
				editor.commit();
			} catch (Exception e) {
			}
			
			
			break;
		case R.id.tingchebtn:
			try {
				// If parsing fails, the exception skips everything after it, so nothing is saved
				// and no toast appears. The catch hides the failure from the user.
				userSetting.setStopAlarmTime(Integer.parseInt(tingchetext.getText().toString()));
				EXData.stopAlarmTime=Integer.parseInt(tingchetext.getText().toString());
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"stopAlarmTime");
				Toast.makeText(EXSheZhiActivity.this, "保存成功",Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			
			break;
		case R.id.youjiabtn:
			// A price that will not parse leaves the switch early with no save and no toast.
			try {
				youjia=Double.parseDouble(youjiatext.getText().toString());
			} catch (NumberFormatException e) {
				break;
			}
			userSetting.setYoujia(youjia);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"youjia");
			Toast.makeText(EXSheZhiActivity.this, "保存成功",Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * This field is shared with the request callbacks, which dismiss it on both success and
	 * failure.
	 */
	public Dialog dialog;
	public void getQuxian(){
		// The loading dialog stays open until one of the HTTP callbacks dismisses it.
		dialog = UpdateUi.createLoadingDialog(context, getResources().getString(R.string.dataSumbit));
		dialog.show();
		
		// The request goes to EXData.sip on port 89 and asks for method "getVersion". Switching to
		// the hidden default location depends on the answer.
		String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
		// 120*1000 gives a 120000 ms timeout for this request.
		HttpUtils httpUtils = new HttpUtils(120*1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "getVersion");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.i("mmmkkkkgg===", result);
				JSONObject jsonObject = HelpUtil.getJSONObject(result);
				
				//根据服务端返回结果切换默认地点
				try {
					// A false "success" keeps the current selection and shows the imUpdate
					// message. A missing key throws, is caught below, and also keeps the current
					// selection.
					if(jsonObject.getBoolean("success") != true){
						ToastUtils.show(context, context.getString(R.string.imUpdate));
					}else{
						switchBtnBackground(33);
						EXData.loginshowtype=1;
						try {
							morendadainPreferences=getSharedPreferences(EXData.uid+"_morendadian", Context.MODE_PRIVATE);
							SharedPreferences.Editor e=morendadainPreferences.edit();
							e.putInt(EXData.uid+"_morendadian", 1);
							e.commit();
						} catch (Exception e1) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dismiss comes after the try block, so the dialog closes even when reading
				// the JSON fails.
				if(dialog != null){
					dialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(context, context.getString(R.string.requesterror));
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This returns true without inflating any items, so the options menu has no entries.
		return true;
	}
	
	//获取回调数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the child's resultCode, not on requestCode. For example, a reply with
		// 10001 saves only the alarm-button column.
		switch (resultCode) {
		case 10000://泡泡回调
			// The returned object replaces userSetting completely, so later toggles on this screen
			// save on top of the child's version.
			userSetting = (UserSetting) data.getSerializableExtra("userSetting");
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"showInfoBtns");
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"sim");
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"shebeiid");
			break;
		case 10001://报警回调
			userSetting = (UserSetting) data.getSerializableExtra("userSetting");
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting,"showAlarmBtns");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送更改地图类型广播
	 * @param type 0经典模式;1卫星模式;2路况
	 */
	public void sendBroadcast(int type){
		// Listeners must register for action "cn.lantaria.map.maptype" and read the int extra
		// "maptype", which is 0, 1 or 2 as passed in.
		Intent intent = new Intent();
		intent.setAction("cn.lantaria.map.maptype");
		intent.putExtra("maptype",type);
		sendBroadcast(intent);
	}
	
	
	public void baiduCircles(){//百度圆
		
		// Only the tracking list is emptied here, and no overlay is removed from the map. The hide
		// handler removes the overlays before it calls this method.
		EXData.bdShefangCircle.clear();
		System.out.println("设防的车:"+EXData.shefangVehicle.size()+"个");
		// Each fenced vehicle's stored coordinates go through EXBaiduMapTool.Convert_GCJ02_To_BD09
		// before being used as the circle center. The radius comes from getDis, and each overlay
		// is kept in bdShefangCircle so it can be removed later.
		if(EXData.isShowSheFangYuan.equals("0")){
			
			for (int i = 0; i< EXData.shefangVehicle.size(); i++) {
				Overlay dlayout = EXData.baiduMap.addOverlay
						(new CircleOptions().center(EXBaiduMapTool.Convert_GCJ02_To_BD09(EXData.shefangVehicle.get(i).getLat(),
								EXData.shefangVehicle.get(i).getLng())).
								radius(EXData.shefangVehicle.get(i).getDis()).
								fillColor(Color.parseColor("#7f387ede"))
						);
				EXData.bdShefangCircle.add(dlayout);
								
			}
		}else if(EXData.isShowSheFangYuan.equals("1")){
			// In the hidden state, one radius-0 overlay is added per vehicle, and these overlays
			// are not kept in bdShefangCircle.
			for (int i = 0; i< EXData.shefangVehicle.size(); i++) {
				EXData.baiduMap.addOverlay
						(new CircleOptions().center(EXBaiduMapTool.Convert_GCJ02_To_BD09(EXData.shefangVehicle.get(i).getLat(),
								EXData.shefangVehicle.get(i).getLng())).
								radius(0).
								fillColor(Color.parseColor("#7f387ede"))
						);
			}
		}
		
	}
	
	public void gaodeCircles(){//高德圆

		// Every tracked circle is removed from the map before the list is cleared, so calling this
		// method again does not stack a second set of tracked circles.
		for (int i = EXData.shefangCircle.size()-1; i >=0; i--) {
			EXData.shefangCircle.get(i).remove();
		}
		EXData.shefangCircle.clear();
		System.out.println("设防的车共有:"+EXData.shefangVehicle.size()+"个");
		// "0" draws each fence as a circle with radius getDis around the vehicle's lat/lng, with a
		// white 2-pixel outline, and records it in shefangCircle.
		if(EXData.isShowSheFangYuan.equals("0")){
			for (int i = 0; i< EXData.shefangVehicle.size(); i++) {
				Circle circle = EXData.aMap.addCircle(new com.amap.api.maps.model.CircleOptions().
						center(new LatLng(EXData.shefangVehicle.get(i).getLat(),EXData.shefangVehicle.get(i).getLng())).
						radius(EXData.shefangVehicle.get(i).getDis()).
						strokeColor(Color.WHITE).
						fillColor(Color.parseColor("#7f387ede")).
						strokeWidth(2)
				);
				EXData.shefangCircle.add(circle);
			}
		}else if(EXData.isShowSheFangYuan.equals("1")){
			// "1" adds radius-0 circles that are not recorded in shefangCircle. Any value other
			// than "0" or "1" draws nothing.
			for (int i = 0; i< EXData.shefangVehicle.size(); i++) {
				EXData.aMap.addCircle(new com.amap.api.maps.model.CircleOptions().
						center(new LatLng(EXData.shefangVehicle.get(i).getLat(),
								EXData.shefangVehicle.get(i).getLng())).
								radius(0).//不显示
								strokeColor(Color.WHITE).fillColor(Color.parseColor("#7f387ede")).
								strokeWidth(2)
				);
			}
			
		}
		
	}
	
	/**
	 * 上传车组编号
	 */
	private void updateChaGang() {
		
		// The upload sends method "uploadCompanyId" along with uid, companyid and key as POST body
		// fields.
		String url="http://"+EXData.sip+":89/gpsonline/NBAPI?";
		HttpUtils utils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("method", "uploadCompanyId");
		params.addBodyParameter("uid", EXData.uid+"");
		params.addBodyParameter("companyid", EXData.companyid);
		params.addBodyParameter("key", EXData.key);
		
		// A failed request is ignored and no message is shown. By this point chagangbtn has
		// already saved the value locally and shown its toast.
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				String info=arg0.result;
				
				System.out.println("添加companyid："+info);
				// The response is logged and passed to HelpUtil.getJSONObject, and its return
				// value is not used.
				if(info!=null){
					HelpUtil.getJSONObject(info);
				}
			}
		});
	}

}
