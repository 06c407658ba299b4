/*
 * Lets the user choose, item by item, which vehicle details appear in the map bubble and which
 * function buttons are offered, with a show/hide button pair for each item. onCreate loads saved
 * choices from a private SharedPreferences file (keys are the item name plus EXData.uid) and from
 * the UserSetting row found by EXData.uid and EXData.kind. InitQiPaoView and InitGongNengView then
 * register this activity as the listener and paint each pair through switchBtnBackground or
 * switchGongNengBackground. Bubble clicks are saved at once, and some are also copied into EXData
 * fields. Function clicks only change selection and the sumbtn counter; the bitmask is built from
 * the selected buttons and returned through setResult when btn_back or the Back key is used.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * All buttons on the screen share the one onClick below, which tells them apart by view id.
 */
public class BubbleAcitivty extends Activity implements View.OnClickListener {
	
	/**
	 * Loaded in InitData and read directly by both init methods and by onClick, so InitData has to
	 * run first. Bubble toggles change a field on this object before writing that one item to the
	 * database, and the same object is returned in the result Intent.
	 */
	private UserSetting userSetting;
	
	/**
	 * Counts the function items currently marked as shown. InitGongNengView adds one for each of
	 * the 11 mask bits it finds set, show clicks refuse to go past 7, and hide clicks subtract one
	 * but stop at 0. Example: a mask of 0x23 has bits 1, 2 and 32 set, so the count starts at 3.
	 */
	private int sumbtn = 0; 
	
	/** 气泡 **/
	@ViewInject(R.id.rl_mingling)
	private RelativeLayout rl_mingling;// 命令按钮是否显示
	/**
	 * Panel holding the bubble toggles; the two tab clicks in onClick switch between this panel
	 * and gongnenglinear, with one visible at a time.
	 */
	@ViewInject(R.id.qipaolinear)
	private LinearLayout qipaolinear;
	
	@ViewInject(R.id.showsimBtn)
	private Button showsimBtn;
	@ViewInject(R.id.hiddensimBtn)
	private Button hiddensimBtn; // 显示和隐藏SIM卡号按钮
	
	/**
	 * Unlike the other pairs, the show button here has no show prefix; this item is kept only in
	 * SharedPreferences and EXData.shipinValue.
	 */
	@ViewInject(R.id.shipinBtn)
	private Button shipinBtn;
	@ViewInject(R.id.hiddenshipinBtn)
	private Button hiddenshipinBtn; //开启/关闭视频按钮
	
	@ViewInject(R.id.showguoqitimeBtn)
	private Button showguoqitimeBtn;
	@ViewInject(R.id.hiddenguoqitimeBtn)
	private Button hiddenguoqitimeBtn; //显示和隐藏过期时间
	
	@ViewInject(R.id.showgongzuotimeBtn)
	private Button showgongzuotimeBtn;
	@ViewInject(R.id.hiddengongzuotimeBtn)
	private Button hiddengongzuotimeBtn; //显示和隐藏工作时间
	
	private Button showlchejiahaoBtn;
	private Button hiddenchejiahaoBtn;//显示和隐藏车架号
	
	private Button showlixianscBtn;
	private Button hiddenlixianscBtn;//离线上传数据
	
	@ViewInject(R.id.showgpstimeBtn)
	private Button showgpstimeBtn;
	@ViewInject(R.id.hiddengpstimeBtn)
	private Button hiddengpstimeBtn; //显示和隐藏定位时间
	
	@ViewInject(R.id.showshebeiidBtn)
	private Button showshebeiidBtn; 
	@ViewInject(R.id.hiddenshebeiidBtn)
	private Button hiddenshebeiidBtn;// 显示和隐藏设备号按钮
	@ViewInject(R.id.showshebeitimeBtn)
	private Button showshebeitimeBtn; 
	@ViewInject(R.id.hiddenshebeitimeBtn)
	private Button hiddenshebeitimeBtn; //显示和隐藏设备时间
	@ViewInject(R.id.showstateBtn)
	private Button showstateBtn; // 显示和隐藏车辆电池电量按钮
	@ViewInject(R.id.hiddenstateBtn)
	private Button hiddenstateBtn; //  显示和隐藏车辆电池电量按钮
	@ViewInject(R.id.showspeedBtn)
	private Button showspeedBtn; // 显示和隐藏车辆速度按钮
	@ViewInject(R.id.hiddenspeedBtn)
	private Button hiddenspeedBtn; // 显示和隐藏车辆速度按钮
	@ViewInject(R.id.showoilBtn)
	private Button showoilBtn; // 显示和隐藏车辆油量按钮
	@ViewInject(R.id.hiddenoilBtn)
	private Button hiddenoilBtn; // 显示和隐藏车辆油量按钮
	/**
	 * Read from key syouxiang. Only the value 0 paints the hide button, so any other stored value,
	 * including the -1 default when nothing is stored, selects the show button (flag 25).
	 */
	private int shuangyouxiangtype = 0; // 0 单油箱 1双油箱
	@ViewInject(R.id.showoil2Btn)
	private Button showoil2Btn; // 显示和隐藏车辆双油箱油量按钮
	@ViewInject(R.id.hiddenoil2Btn)
	private Button hiddenoil2Btn; // 显示和隐藏车辆双油箱油量按钮
	@ViewInject(R.id.showtempBtn)
	private Button showtempBtn; // 显示和隐藏车辆温度按钮
	@ViewInject(R.id.hiddentempBtn)
	private Button hiddentempBtn; // 显示和隐藏车辆温度按钮
	@ViewInject(R.id.showmilBtn)
	private Button showmilBtn; // 显示和隐藏车辆里程按钮
	@ViewInject(R.id.hiddenmilBtn)
	private Button hiddenmilBtn; // 显示和隐藏车辆里程按钮
	@ViewInject(R.id.showfenzuBtn)
	private Button showfenzuBtn; // 显示和隐藏车辆分组按钮
	@ViewInject(R.id.hiddenfenzuBtn)
	private Button hiddenfenzuBtn; // 显示和隐藏车辆分组按钮
	@ViewInject(R.id.showlocationBtn)
	private Button showlocationBtn; // 显示和隐藏车辆位置按钮
	@ViewInject(R.id.hiddenlocationBtn)
	private Button hiddenlocationBtn; // 显示和隐藏车辆位置按钮
	@ViewInject(R.id.showlatlngBtn)
	private Button showlatlngBtn; // 显示和隐藏车辆坐标按钮
	@ViewInject(R.id.hiddenlatlngBtn)
	private Button hiddenlatlngBtn; // 显示和隐藏车辆坐标按钮
	@ViewInject(R.id.showTotaldisBtn)
	private Button showTotaldisBtn; // 显示和隐藏车辆今日里程按钮
	@ViewInject(R.id.hiddenTotaldisBtn)
	private Button hiddenTotaldisBtn; // 显示和隐藏车辆今日里程按钮
	@ViewInject(R.id.showliuliangkaBtn)
	private Button showliuliangkaBtn; // 显示和隐藏车辆流量卡信息
	@ViewInject(R.id.hiddenliuliangkaBtn)
	private Button hiddenliuliangkaBtn; // 显示和隐藏车辆流量卡信息
	
	/** 功能 **/
	@ViewInject(R.id.gongnenglinear)
	private LinearLayout gongnenglinear;

	/**
	 * The function pairs have no stored value of their own while this screen is open; their
	 * selected state is read back into the mask on the back path.
	 */
	@ViewInject(R.id.showGuiJiBtn)
	private Button showGuiJiBtn;// 显示轨迹按钮
	@ViewInject(R.id.hiddenGuiJiBtn)
	private Button hiddenGuiJiBtn;// 隐藏轨迹按钮
	@ViewInject(R.id.showMingLingBtn)
	private Button showMingLingBtn;// 显示命令按钮
	@ViewInject(R.id.hiddenMingLingBtn)
	private Button hiddenMingLingBtn;// 隐藏命令按钮
	@ViewInject(R.id.showTuKuBtn)
	private Button showTuKuBtn;// 显示图库按钮
	@ViewInject(R.id.hiddenTuKuBtn)
	private Button hiddenTuKuBtn;// 隐藏图库按钮
	@ViewInject(R.id.showOBDBtn)
	private Button showOBDBtn;// 显示OBD按钮
	@ViewInject(R.id.hiddenOBDBtn)
	private Button hiddenOBDBtn;// 隐藏OBD按钮
	@ViewInject(R.id.showDaoHangBtn)
	private Button showDaoHangBtn;// 显示导航按钮
	@ViewInject(R.id.hiddenDaoHangBtn)
	private Button hiddenDaoHangBtn;// 隐藏导航按钮
	@ViewInject(R.id.showZhuiZongBtn)
	private Button showZhuiZongBtn;// 显示追踪按钮
	@ViewInject(R.id.hiddenZhuiZongBtn)
	private Button hiddenZhuiZongBtn;// 隐藏追踪按钮
	@ViewInject(R.id.showJieJingBtn)
	private Button showJieJingBtn;// 显示解警按钮
	@ViewInject(R.id.hiddenJieJingBtn)
	private Button hiddenJieJingBtn;// 隐藏解警按钮
	@ViewInject(R.id.showHuJiaoBtn)
	private Button showHuJiaoBtn;// 显示呼叫按钮
	@ViewInject(R.id.hiddenHuJiaoBtn)
	private Button hiddenHuJiaoBtn;// 隐藏呼叫按钮
	@ViewInject(R.id.showGuanLiBtn)
	private Button showGuanLiBtn;// 显示管理按钮
	@ViewInject(R.id.hiddenGuanLiBtn)
	private Button hiddenGuanLiBtn;// 隐藏管理按钮
	@ViewInject(R.id.showDetailsBtn)
	private Button showDetailsBtn;// 显示详情按钮
	@ViewInject(R.id.hiddenDetailsBtn)
	private Button hiddenDetailsBtn;// 隐藏详情按钮

	
	/**
	 * The two tab buttons. After InitQiPaoView marks the left one selected, only
	 * switchBtnBackground(boolean) changes their state.
	 */
	@ViewInject(R.id.rightgongnengBtn)
	private Button rightBtn;// 切换显示气泡还是功能信息按钮
	@ViewInject(R.id.leftqipaoBtn)
	private Button leftBtn;// 切换显示气泡还是功能信息按钮
	/**
	 * Kept in the jksmooth column, separate from the function bitmask, and it does not count
	 * toward sumbtn.
	 */
	@ViewInject(R.id.showsmoothBtn)
	private Button showsmoothBtn;// 是否显示速度不平滑
	@ViewInject(R.id.hiddensmoothBtn)
	private Button hiddensmoothBtn;// 是否显示速度不平滑
	/**
	 * Included in the mask as bit 0x400, but the meaning is reversed: the bit is set when the hide
	 * button of this pair is selected.
	 */
	@ViewInject(R.id.showtubiaoBtn)
	private Button showtubiaoBtn;// 是否显示信息控件
	@ViewInject(R.id.hiddentubiaoBtn)
	private Button hiddentubiaoBtn;// 是否显示信息控件
	
	@ViewInject(R.id.btn_back)
	private Button btn_back;// 回退按钮
	
	/**
	 * Only its text is changed, once, in InitQiPaoView.
	 */
	@ViewInject(R.id.totalmileageview)
	private TextView totalmileageview;
	
	/**
	 * Row holding the video pair; onCreate shows or hides it depending on EXData.kind.
	 */
	private RelativeLayout shipinview;

	
	/**
	 * Private preferences file named shuangyouxiang. It holds the bubble items kept outside
	 * UserSettingDB, and each key has EXData.uid appended, so every uid gets its own set of
	 * values.
	 */
	private SharedPreferences preferences;
	/**
	 * Replaced in onCreate. If nothing is stored it reads -1, which is not 0, so the hide button
	 * is selected.
	 */
	private int liuliangka = 0;//0:显示 1:隐藏
	/**
	 * Each of these is replaced in onCreate by its stored value, and the defaults used there equal
	 * these initializers. With nothing stored, gpst shows and the others hide.
	 */
	private int chejiahao = 1;//0:显示 1:隐藏
	private int lixiansc = 1;//0:显示 1:隐藏
	private int gpst = 0;//0:显示 1:隐藏
	private int simValue = 1; //0显示，1隐藏
	private int shipinValue = 1;
	private int guoqivalue = 1;//0:显示 1:隐藏
	private int gongzuotimeValue = 1;//0:显示 1:隐藏
	
	/**
	 * Order matters here. setContentView must come before ViewUtils.inject so the annotated fields
	 * find their views. The preference reads and InitData must come before the two init methods,
	 * because those methods paint the buttons from the values loaded here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubble);
		// Fills every @ViewInject field from the layout just set; any field without the annotation
		// stays null until it is looked up by hand below.
		ViewUtils.inject(this);
		
		shipinview = (RelativeLayout) findViewById(R.id.shipinview);
		
		// With kind 1 the video row is hidden, and with any other kind it is shown. The visibility
		// checks only skip setting a value that is already in place.
		if(EXData.kind == 1){// kind为1时不显示视频按钮
			if (shipinview.getVisibility() == View.VISIBLE) {
				shipinview.setVisibility(View.GONE);
			}
		}else{
			if (shipinview.getVisibility() == View.GONE) {
				shipinview.setVisibility(View.VISIBLE);
			}
		}
		
		showlchejiahaoBtn = (Button)findViewById(R.id.showlchejiahaoBtn);
		hiddenchejiahaoBtn= (Button)findViewById(R.id.hiddenchejiahaoBtn);
		
		showlixianscBtn = (Button)findViewById(R.id.showlixianscBtn);
		hiddenlixianscBtn= (Button)findViewById(R.id.hiddenlixianscBtn);
		
		preferences = getSharedPreferences("shuangyouxiang", MODE_PRIVATE);
		// The uid is appended as text, so with uid 5 this reads the key simValue5. The second
		// argument is the default used when the key is missing.
		simValue = preferences.getInt("simValue" + EXData.uid, 1);
		shipinValue = preferences.getInt("shipinValue" + EXData.uid, 1);
		
		// Default is -1, so a user who never touched the dual-tank pair sees its show button
		// selected (see the painting step in InitQiPaoView).
		shuangyouxiangtype  = preferences.getInt("syouxiang" + EXData.uid, -1);
		liuliangka = preferences.getInt("liuliangka" + EXData.uid, -1);
		chejiahao = preferences.getInt("chejiahao" + EXData.uid, 1);
		lixiansc = preferences.getInt("lixiansc" + EXData.uid, 1);
		// gpst is the only preference here that defaults to 0, so the GPS time pair starts on
		// show.
		gpst = preferences.getInt("gpst" + EXData.uid, 0);
		guoqivalue = preferences.getInt("guoqitime" + EXData.uid, 1);
		gongzuotimeValue = preferences.getInt("gongzuotimeValue" + EXData.uid, 1);
		InitData();
		InitQiPaoView();
		InitGongNengView();

	}
	/**
	 * Fetches the settings row for the current uid and kind through the UserSettingDB singleton
	 * and keeps it in userSetting for the rest of the screen's life.
	 */
	public void InitData(){
		userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
	}
	
	/**
	 * Registers listeners for the bubble pairs, the back button and the two tabs, then paints each
	 * pair from the values loaded in onCreate or held in userSetting. In most pairs 0 selects the
	 * show button and any other value selects hide; the dual-tank pair is the exception.
	 */
	public void InitQiPaoView(){
		showsimBtn.setOnClickListener(this);
		hiddensimBtn.setOnClickListener(this);
		
		shipinBtn.setOnClickListener(this);
		hiddenshipinBtn.setOnClickListener(this);
		
		showguoqitimeBtn.setOnClickListener(this);
		hiddenguoqitimeBtn.setOnClickListener(this);
		
		showgongzuotimeBtn.setOnClickListener(this);
		hiddengongzuotimeBtn.setOnClickListener(this);
		
		showshebeiidBtn.setOnClickListener(this);
		hiddenshebeiidBtn.setOnClickListener(this);
		showshebeitimeBtn.setOnClickListener(this);
		hiddenshebeitimeBtn.setOnClickListener(this);
		showstateBtn.setOnClickListener(this);
		hiddenstateBtn.setOnClickListener(this);
		showspeedBtn.setOnClickListener(this);
		hiddenspeedBtn.setOnClickListener(this);
		showoilBtn.setOnClickListener(this);
		hiddenoilBtn.setOnClickListener(this);
		showoil2Btn.setOnClickListener(this);
		hiddenoil2Btn.setOnClickListener(this);
		showtempBtn.setOnClickListener(this);
		hiddentempBtn.setOnClickListener(this);
		showmilBtn.setOnClickListener(this);
		hiddenmilBtn.setOnClickListener(this);
		showfenzuBtn.setOnClickListener(this);
		hiddenfenzuBtn.setOnClickListener(this);
		showlocationBtn.setOnClickListener(this);
		hiddenlocationBtn.setOnClickListener(this);
		showlatlngBtn.setOnClickListener(this);
		hiddenlatlngBtn.setOnClickListener(this);
		showTotaldisBtn.setOnClickListener(this);
		hiddenTotaldisBtn.setOnClickListener(this);
		showliuliangkaBtn.setOnClickListener(this);
		hiddenliuliangkaBtn.setOnClickListener(this);
		showlchejiahaoBtn.setOnClickListener(this);
		hiddenchejiahaoBtn.setOnClickListener(this);
		showlixianscBtn.setOnClickListener(this);
		hiddenlixianscBtn.setOnClickListener(this);
		showgpstimeBtn.setOnClickListener(this);//gps时间 
		hiddengpstimeBtn.setOnClickListener(this);
		
		// Removes every colon from the label's text; any exception is swallowed so the remaining
		// setup still runs.
		try {
			totalmileageview.setText(totalmileageview.getText().toString().replace(":", ""));
		} catch (Exception e) {
			/* ignore */
		}
		
		btn_back.setOnClickListener(this);
		
		// Only the selected state of the tabs is set here; their text colors and the panels'
		// visibility come from the layout until a tab is clicked.
		leftBtn.setSelected(true);
		rightBtn.setSelected(false);
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
		// The first four pairs are painted from preference values, with 0 meaning show: for
		// example, gongzuotimeValue 0 gives flag 49 and 1 gives flag 50.
		if (gongzuotimeValue == 0) {
			switchBtnBackground(49);
		} else {
			switchBtnBackground(50);
		}
		
		if(guoqivalue == 0){
			switchBtnBackground(47);
		}else{
			switchBtnBackground(48);
		}
		
		if (shipinValue == 0) {
			switchBtnBackground(45);
		} else {
			switchBtnBackground(46);
		}
		
		if (simValue == 0) {
			switchBtnBackground(1);
		} else {
			switchBtnBackground(2);
		}
		// From here the pairs are painted from userSetting columns rather than preferences, using
		// the same rule that 0 selects show.
		if (userSetting.getShebeiid() == 0) {
			switchBtnBackground(3);
		} else {
			switchBtnBackground(4);
		}
		if (userSetting.getShebeitime() == 0) {
			switchBtnBackground(5);
		} else {
			switchBtnBackground(6);
		}
		if (userSetting.getState() == 0) {
			switchBtnBackground(7);
		} else {
			switchBtnBackground(8);
		}
		if (userSetting.getSpeed() == 0) {
			switchBtnBackground(9);
		} else {
			switchBtnBackground(10);
		}
		if (userSetting.getOil() == 0) {
			switchBtnBackground(11);
		} else {
			switchBtnBackground(12);
		}
		if (userSetting.getTemp() == 0) {
			switchBtnBackground(13);
		} else {
			switchBtnBackground(14);
		}
		if (userSetting.getMil() == 0) {
			switchBtnBackground(15);
		} else {
			switchBtnBackground(16);
		}
		if (userSetting.getFenzu() == 0) {
			switchBtnBackground(17);
		} else {
			switchBtnBackground(18);
		}
		if (userSetting.getLocation() == 0) {
			switchBtnBackground(19);
		} else {
			switchBtnBackground(20);
		}
		if (userSetting.getLatlng() == 0) {
			switchBtnBackground(21);
		} else {
			switchBtnBackground(22);
		}
		if (userSetting.getTotaldis() == 0) {
			switchBtnBackground(23);
		} else {
			switchBtnBackground(24);
		}
		
		// Reversed compared with the other pairs: 0 selects the hide button. This matches onClick,
		// where the show click stores 1 and the hide click stores 0 under syouxiang.
		if(shuangyouxiangtype==0){
			switchBtnBackground(26);
		}else{
			switchBtnBackground(25);
		}
		
		if(liuliangka==0){//默认为不显示流量卡状态信息
			switchBtnBackground(27);
		}else{
			switchBtnBackground(28);
		}
		
		if(chejiahao==0){
			switchBtnBackground(40);
		}else{
			switchBtnBackground(41);
		}
		
		// lixiansc and chejiahao both default to 1 in onCreate, so these pairs start on hide.
		if(lixiansc==0){
			switchBtnBackground(42);
		}else{
			switchBtnBackground(43);
		}
		
		if (gpst == 0) {
			switchBtnBackground(30);
		} else {
			switchBtnBackground(31);
		}
		
	}
	
	/**
	 * Registers the function-panel listeners, then paints each item from the bitmask returned by
	 * getShowInfoBtns and adds one to sumbtn for each of the 11 bits it finds set. Bits 0x1
	 * through 0x200 select the show button of their item when set; bit 0x400 is reversed and
	 * selects the hide button of the tubiao pair. jksmooth is a separate column and does not
	 * affect sumbtn. sumbtn starts at 0, so this should run once per activity instance.
	 */
	public void InitGongNengView(){
		showGuiJiBtn.setOnClickListener(this);
		hiddenGuiJiBtn.setOnClickListener(this);
		showMingLingBtn.setOnClickListener(this);
		hiddenMingLingBtn.setOnClickListener(this);
		showTuKuBtn.setOnClickListener(this);
		hiddenTuKuBtn.setOnClickListener(this);
		showOBDBtn.setOnClickListener(this);
		hiddenOBDBtn.setOnClickListener(this);
		showDaoHangBtn.setOnClickListener(this);
		hiddenDaoHangBtn.setOnClickListener(this);
		showZhuiZongBtn.setOnClickListener(this);
		hiddenZhuiZongBtn.setOnClickListener(this);
		showJieJingBtn.setOnClickListener(this);
		hiddenJieJingBtn.setOnClickListener(this);
		showHuJiaoBtn.setOnClickListener(this);
		hiddenHuJiaoBtn.setOnClickListener(this);
		showGuanLiBtn.setOnClickListener(this);
		hiddenGuanLiBtn.setOnClickListener(this);
		showDetailsBtn.setOnClickListener(this);
		hiddenDetailsBtn.setOnClickListener(this);
		
		showsmoothBtn.setOnClickListener(this);
		hiddensmoothBtn.setOnClickListener(this);
		showtubiaoBtn.setOnClickListener(this);
		hiddentubiaoBtn.setOnClickListener(this);
		
		showgpstimeBtn.setOnClickListener(this);
		hiddengpstimeBtn.setOnClickListener(this);
		
		// Example: a mask of 0x105 (261) has bits 0x1, 0x4 and 0x100 set, so showGuiJiBtn,
		// showTuKuBtn and showGuanLiBtn are selected, every other item hides, and sumbtn ends at
		// 3.
		if ((userSetting.getShowInfoBtns() & 0x1) == 1) {
			sumbtn++;
			switchGongNengBackground(1);
		} else {
			switchGongNengBackground(2);
		}
		if ((userSetting.getShowInfoBtns() & 0x2) == 2) {
			sumbtn++;
			switchGongNengBackground(3);
		} else {
			switchGongNengBackground(4);
		}
		if ((userSetting.getShowInfoBtns() & 0x4) == 4) {
			sumbtn++;
			switchGongNengBackground(5);
		} else {
			switchGongNengBackground(6);
		}
		if ((userSetting.getShowInfoBtns() & 0x8) == 8) {
			sumbtn++;
			switchGongNengBackground(7);
		} else {
			switchGongNengBackground(8);
		}
		if ((userSetting.getShowInfoBtns() & 0x10) == 16) {
			sumbtn++;
			switchGongNengBackground(9);
		} else {
			switchGongNengBackground(10);
		}
		if ((userSetting.getShowInfoBtns() & 0x20) == 32) {
			sumbtn++;
			switchGongNengBackground(11);
		} else {
			switchGongNengBackground(12);
		}
		if ((userSetting.getShowInfoBtns() & 0x40) == 64) {
			sumbtn++;
			switchGongNengBackground(13);
		} else {
			switchGongNengBackground(14);
		}
		if ((userSetting.getShowInfoBtns() & 0x80) == 128) {
			sumbtn++;
			switchGongNengBackground(15);
		} else {
			switchGongNengBackground(16);
		}
		// Flags 17 and 18 belong to the smooth pair, so from this bit onward the show and hide
		// flags are 19/20, 21/22 and so on.
		if ((userSetting.getShowInfoBtns() & 0x100) == 256) {
			sumbtn++;
			switchGongNengBackground(19);
		} else {
			switchGongNengBackground(20);
		}
		if ((userSetting.getShowInfoBtns() & 0x200) == 512) {
			sumbtn++;
			switchGongNengBackground(21);
		} else {
			switchGongNengBackground(22);
		}
		// The reversed bit: when set, it selects hiddentubiaoBtn through flag 24, and it still
		// counts toward sumbtn.
		if ((userSetting.getShowInfoBtns() & 0x400) == 1024) {//控件
			sumbtn++;
			switchGongNengBackground(24);
		} else {
			switchGongNengBackground(23);
		}
		// jksmooth 0 selects showsmoothBtn. This value sits in its own column and is saved when
		// clicked, unlike the mask.
		if (userSetting.getJksmooth() == 0) {
			switchGongNengBackground(17);
		} else {
			switchGongNengBackground(18);
		}
	}
	
	/**
	 * Puts one bubble pair into the state named by flag: the chosen button is selected with white
	 * text, and its partner is unselected with the ex_login_ziti color. Each flag touches only one
	 * pair. Values with no branch (0, 29, 32 to 39, 44, or above 50) change nothing. Both colors
	 * are looked up again on every call.
	 */
	private void switchBtnBackground(int flag){
		Resources resources = this.getResources();
		int colorWhite = resources.getColor(R.color.white);
		int colorZiti = resources.getColor(R.color.ex_login_ziti);
		
		if (flag == 1) {// 显示SIM卡号
			showsimBtn.setSelected(true);
			hiddensimBtn.setSelected(false);
			showsimBtn.setTextColor(colorWhite);
			hiddensimBtn.setTextColor(colorZiti);
		} else if (flag == 2) {// 隐藏SIM卡号
			showsimBtn.setSelected(false);
			hiddensimBtn.setSelected(true);
			showsimBtn.setTextColor(colorZiti);
			hiddensimBtn.setTextColor(colorWhite);
		} else if (flag == 3) {// 显示设备号
			showshebeiidBtn.setSelected(true);
			hiddenshebeiidBtn.setSelected(false);
			showshebeiidBtn.setTextColor(colorWhite);
			hiddenshebeiidBtn.setTextColor(colorZiti);
		} else if (flag == 4) {// 隐藏设备号
			showshebeiidBtn.setSelected(false);
			hiddenshebeiidBtn.setSelected(true);
			showshebeiidBtn.setTextColor(colorZiti);
			hiddenshebeiidBtn.setTextColor(colorWhite);
		} else if (flag == 5) {// 显示设备时间
			showshebeitimeBtn.setSelected(true);
			hiddenshebeitimeBtn.setSelected(false);
			showshebeitimeBtn.setTextColor(colorWhite);
			hiddenshebeitimeBtn.setTextColor(colorZiti);
		} else if (flag == 6) {// 隐藏设备时间
			showshebeitimeBtn.setSelected(false);
			hiddenshebeitimeBtn.setSelected(true);
			showshebeitimeBtn.setTextColor(colorZiti);
			hiddenshebeitimeBtn.setTextColor(colorWhite);
		} else if (flag == 7) {// 显示车辆电池电量
			showstateBtn.setSelected(true);
			hiddenstateBtn.setSelected(false);
			showstateBtn.setTextColor(colorWhite);
			hiddenstateBtn.setTextColor(colorZiti);
		} else if (flag == 8) {// 隐藏车辆电池电量
			showstateBtn.setSelected(false);
			hiddenstateBtn.setSelected(true);
			showstateBtn.setTextColor(colorZiti);
			hiddenstateBtn.setTextColor(colorWhite);
		} else if (flag == 9) {// 显示车辆速度
			showspeedBtn.setSelected(true);
			hiddenspeedBtn.setSelected(false);
			showspeedBtn.setTextColor(colorWhite);
			hiddenspeedBtn.setTextColor(colorZiti);
		} else if (flag == 10) {// 隐藏车辆速度
			showspeedBtn.setSelected(false);
			hiddenspeedBtn.setSelected(true);
			showspeedBtn.setTextColor(colorZiti);
			hiddenspeedBtn.setTextColor(colorWhite);
		} else if (flag == 11) {// 显示车辆油量
			showoilBtn.setSelected(true);
			hiddenoilBtn.setSelected(false);
			showoilBtn.setTextColor(colorWhite);
			hiddenoilBtn.setTextColor(colorZiti);
		} else if (flag == 12) {// 隐藏车辆油量
			showoilBtn.setSelected(false);
			hiddenoilBtn.setSelected(true);
			showoilBtn.setTextColor(colorZiti);
			hiddenoilBtn.setTextColor(colorWhite);
		} else if (flag == 13) {// 显示车辆温度
			showtempBtn.setSelected(true);
			hiddentempBtn.setSelected(false);
			showtempBtn.setTextColor(colorWhite);
			hiddentempBtn.setTextColor(colorZiti);
		} else if (flag == 14) {// 隐藏车辆温度
			showtempBtn.setSelected(false);
			hiddentempBtn.setSelected(true);
			showtempBtn.setTextColor(colorZiti);
			hiddentempBtn.setTextColor(colorWhite);
		} else if (flag == 15) {// 显示车辆里程
			showmilBtn.setSelected(true);
			hiddenmilBtn.setSelected(false);
			showmilBtn.setTextColor(colorWhite);
			hiddenmilBtn.setTextColor(colorZiti);
		} else if (flag == 16) {// 隐藏车辆里程
			showmilBtn.setSelected(false);
			hiddenmilBtn.setSelected(true);
			showmilBtn.setTextColor(colorZiti);
			hiddenmilBtn.setTextColor(colorWhite);
		} else if (flag == 17) {// 显示车辆分组
			showfenzuBtn.setSelected(true);
			hiddenfenzuBtn.setSelected(false);
			showfenzuBtn.setTextColor(colorWhite);
			hiddenfenzuBtn.setTextColor(colorZiti);
		} else if (flag == 18) {// 隐藏车辆分组
			showfenzuBtn.setSelected(false);
			hiddenfenzuBtn.setSelected(true);
			showfenzuBtn.setTextColor(colorZiti);
			hiddenfenzuBtn.setTextColor(colorWhite);
		} else if (flag == 19) {// 显示车辆地址
			showlocationBtn.setSelected(true);
			hiddenlocationBtn.setSelected(false);
			showlocationBtn.setTextColor(colorWhite);
			hiddenlocationBtn.setTextColor(colorZiti);
		} else if (flag == 20) {// 隐藏车辆地址
			showlocationBtn.setSelected(false);
			hiddenlocationBtn.setSelected(true);
			showlocationBtn.setTextColor(colorZiti);
			hiddenlocationBtn.setTextColor(colorWhite);
		} else if (flag == 21) {// 显示坐标信息
			showlatlngBtn.setSelected(true);
			hiddenlatlngBtn.setSelected(false);
			showlatlngBtn.setTextColor(colorWhite);
			hiddenlatlngBtn.setTextColor(colorZiti);
		} else if (flag == 22) {// 隐藏坐标信息
			showlatlngBtn.setSelected(false);
			hiddenlatlngBtn.setSelected(true);
			showlatlngBtn.setTextColor(colorZiti);
			hiddenlatlngBtn.setTextColor(colorWhite);
		} else if (flag == 23) {// 显示今日里程信息
			showTotaldisBtn.setSelected(true);
			hiddenTotaldisBtn.setSelected(false);
			showTotaldisBtn.setTextColor(colorWhite);
			hiddenTotaldisBtn.setTextColor(colorZiti);
		} else if (flag == 24) {// 隐藏今日里程信息
			showTotaldisBtn.setSelected(false);
			hiddenTotaldisBtn.setSelected(true);
			showTotaldisBtn.setTextColor(colorZiti);
			hiddenTotaldisBtn.setTextColor(colorWhite);
		} else if(flag == 25){//显示双油箱
			showoil2Btn.setSelected(true);
			hiddenoil2Btn.setSelected(false);
			showoil2Btn.setTextColor(colorWhite);
			hiddenoil2Btn.setTextColor(colorZiti);
		} else if(flag == 26){//隐藏双油箱
			showoil2Btn.setSelected(false);
			hiddenoil2Btn.setSelected(true);
			showoil2Btn.setTextColor(colorZiti);
			hiddenoil2Btn.setTextColor(colorWhite);
		} else if (flag == 27) {//显示流量卡状态
			showliuliangkaBtn.setSelected(true);
			hiddenliuliangkaBtn.setSelected(false);
			showliuliangkaBtn.setTextColor(colorWhite);
			hiddenliuliangkaBtn.setTextColor(colorZiti);
		} else if (flag == 28) {//关闭流量卡状态
			showliuliangkaBtn.setSelected(false);
			hiddenliuliangkaBtn.setSelected(true);
			showliuliangkaBtn.setTextColor(colorZiti);
			hiddenliuliangkaBtn.setTextColor(colorWhite);
		} else if (flag == 30) {//显示gps时间
			showgpstimeBtn.setSelected(true);
			hiddengpstimeBtn.setSelected(false);
			showgpstimeBtn.setTextColor(colorWhite);
			hiddengpstimeBtn.setTextColor(colorZiti);
		}else if (flag == 31) {//隐藏gps时间
			showgpstimeBtn.setSelected(false);
			hiddengpstimeBtn.setSelected(true);
			showgpstimeBtn.setTextColor(colorZiti);
			hiddengpstimeBtn.setTextColor(colorWhite);
		}else if (flag == 40) {//显示车架号
			showlchejiahaoBtn.setSelected(true);
			hiddenchejiahaoBtn.setSelected(false);
			showlchejiahaoBtn.setTextColor(colorWhite);
			hiddenchejiahaoBtn.setTextColor(colorZiti);
		}else if (flag == 41) {//隐藏车架号
			showlchejiahaoBtn.setSelected(false);
			hiddenchejiahaoBtn.setSelected(true);
			showlchejiahaoBtn.setTextColor(colorZiti);
			hiddenchejiahaoBtn.setTextColor(colorWhite);
		}else if(flag == 42){//显示离线上传数据
			showlixianscBtn.setSelected(true);
			hiddenlixianscBtn.setSelected(false);
			showlixianscBtn.setTextColor(colorWhite);
			hiddenlixianscBtn.setTextColor(colorZiti);
		} else if (flag == 43) {// 隐藏离线上传数据
			showlixianscBtn.setSelected(false);
			hiddenlixianscBtn.setSelected(true);
			showlixianscBtn.setTextColor(colorZiti);
			hiddenlixianscBtn.setTextColor(colorWhite);
		} else if (flag == 45) {// 显示视频
			shipinBtn.setSelected(true);
			hiddenshipinBtn.setSelected(false);
			shipinBtn.setTextColor(colorWhite);
			hiddenshipinBtn.setTextColor(colorZiti);
		}else if (flag == 46) {//隐藏视频
			shipinBtn.setSelected(false);
			hiddenshipinBtn.setSelected(true);
			shipinBtn.setTextColor(colorZiti);
			hiddenshipinBtn.setTextColor(colorWhite);
		}else if (flag == 47) {//显示过期时间
			showguoqitimeBtn.setSelected(true);
			hiddenguoqitimeBtn.setSelected(false);
			showguoqitimeBtn.setTextColor(colorWhite);
			hiddenguoqitimeBtn.setTextColor(colorZiti);
		}else if (flag == 48) {//隐藏过期时间
			showguoqitimeBtn.setSelected(false);
			hiddenguoqitimeBtn.setSelected(true);
			showguoqitimeBtn.setTextColor(colorZiti);
			hiddenguoqitimeBtn.setTextColor(colorWhite);
		}else if (flag == 49) {//显示工作时间
			showgongzuotimeBtn.setSelected(true);
			hiddengongzuotimeBtn.setSelected(false);
			showgongzuotimeBtn.setTextColor(colorWhite);
			hiddengongzuotimeBtn.setTextColor(colorZiti);
		}else if(flag == 50){//隐藏工作时间
			showgongzuotimeBtn.setSelected(false);
			hiddengongzuotimeBtn.setSelected(true);
			showgongzuotimeBtn.setTextColor(colorZiti);
			hiddengongzuotimeBtn.setTextColor(colorWhite);
		}
	}

	/**
	 * Same scheme for the function pairs and the smooth pair. Only flags 1 to 24 have branches,
	 * and any other value is ignored. Flag 23 selects showtubiaoBtn and 24 selects
	 * hiddentubiaoBtn; the reversed meaning of bit 0x400 is applied by the callers, not here.
	 */
	public void switchGongNengBackground(int flag) {
		Resources resources = this.getResources();
		int colorWhite = resources.getColor(R.color.white);
		int colorZiti = resources.getColor(R.color.ex_login_ziti);
		if (flag == 1) {// 显示轨迹
			showGuiJiBtn.setSelected(true);
			hiddenGuiJiBtn.setSelected(false);
			showGuiJiBtn.setTextColor(colorWhite);
			hiddenGuiJiBtn.setTextColor(colorZiti);
		} else if (flag == 2) {// 隐藏轨迹
			showGuiJiBtn.setSelected(false);
			hiddenGuiJiBtn.setSelected(true);
			showGuiJiBtn.setTextColor(colorZiti);
			hiddenGuiJiBtn.setTextColor(colorWhite);
		} else if (flag == 3) {// 显示命令
			showMingLingBtn.setSelected(true);
			hiddenMingLingBtn.setSelected(false);
			showMingLingBtn.setTextColor(colorWhite);
			hiddenMingLingBtn.setTextColor(colorZiti);
		} else if (flag == 4) {// 隐藏命令
			showMingLingBtn.setSelected(false);
			hiddenMingLingBtn.setSelected(true);
			showMingLingBtn.setTextColor(colorZiti);
			hiddenMingLingBtn.setTextColor(colorWhite);
		} else if (flag == 5) {// 显示图库
			showTuKuBtn.setSelected(true);
			hiddenTuKuBtn.setSelected(false);
			showTuKuBtn.setTextColor(colorWhite);
			hiddenTuKuBtn.setTextColor(colorZiti);
		} else if (flag == 6) {// 隐藏图库
			showTuKuBtn.setSelected(false);
			hiddenTuKuBtn.setSelected(true);
			showTuKuBtn.setTextColor(colorZiti);
			hiddenTuKuBtn.setTextColor(colorWhite);
		} else if (flag == 7) {// 显示OBD
			showOBDBtn.setSelected(true);
			hiddenOBDBtn.setSelected(false);
			showOBDBtn.setTextColor(colorWhite);
			hiddenOBDBtn.setTextColor(colorZiti);
		} else if (flag == 8) {// 隐藏OBD
			showOBDBtn.setSelected(false);
			hiddenOBDBtn.setSelected(true);
			showOBDBtn.setTextColor(colorZiti);
			hiddenOBDBtn.setTextColor(colorWhite);
		} else if (flag == 9) {// 显示导航
			showDaoHangBtn.setSelected(true);
			hiddenDaoHangBtn.setSelected(false);
			showDaoHangBtn.setTextColor(colorWhite);
			hiddenDaoHangBtn.setTextColor(colorZiti);
		} else if (flag == 10) {// 隐藏导航
			showDaoHangBtn.setSelected(false);
			hiddenDaoHangBtn.setSelected(true);
			showDaoHangBtn.setTextColor(colorZiti);
			hiddenDaoHangBtn.setTextColor(colorWhite);
		} else if (flag == 11) {// 显示追踪
			showZhuiZongBtn.setSelected(true);
			hiddenZhuiZongBtn.setSelected(false);
			showZhuiZongBtn.setTextColor(colorWhite);
			hiddenZhuiZongBtn.setTextColor(colorZiti);
		} else if (flag == 12) {// 隐藏追踪
			showZhuiZongBtn.setSelected(false);
			hiddenZhuiZongBtn.setSelected(true);
			showZhuiZongBtn.setTextColor(colorZiti);
			hiddenZhuiZongBtn.setTextColor(colorWhite);
		} else if (flag == 13) {// 显示解警
			showJieJingBtn.setSelected(true);
			hiddenJieJingBtn.setSelected(false);
			showJieJingBtn.setTextColor(colorWhite);
			hiddenJieJingBtn.setTextColor(colorZiti);
		} else if (flag == 14) {// 隐藏解警
			showJieJingBtn.setSelected(false);
			hiddenJieJingBtn.setSelected(true);
			showJieJingBtn.setTextColor(colorZiti);
			hiddenJieJingBtn.setTextColor(colorWhite);
		} else if (flag == 15) {// 显示呼叫
			showHuJiaoBtn.setSelected(true);
			hiddenHuJiaoBtn.setSelected(false);
			showHuJiaoBtn.setTextColor(colorWhite);
			hiddenHuJiaoBtn.setTextColor(colorZiti);
		} else if (flag == 16) {// 隐藏呼叫
			showHuJiaoBtn.setSelected(false);
			hiddenHuJiaoBtn.setSelected(true);
			showHuJiaoBtn.setTextColor(colorZiti);
			hiddenHuJiaoBtn.setTextColor(colorWhite);
		} else if (flag == 17) {// 显示是否速度不平滑
			showsmoothBtn.setSelected(true);
			hiddensmoothBtn.setSelected(false);
			showsmoothBtn.setTextColor(colorWhite);
			hiddensmoothBtn.setTextColor(colorZiti);
		} else if (flag == 18) {// 隐藏是否速度不平滑
			showsmoothBtn.setSelected(false);
			hiddensmoothBtn.setSelected(true);
			showsmoothBtn.setTextColor(colorZiti);
			hiddensmoothBtn.setTextColor(colorWhite);
		} else if (flag == 19) {// 显示管理
			showGuanLiBtn.setSelected(true);
			hiddenGuanLiBtn.setSelected(false);
			showGuanLiBtn.setTextColor(colorWhite);
			hiddenGuanLiBtn.setTextColor(colorZiti);
		} else if (flag == 20) {// 隐藏管理
			showGuanLiBtn.setSelected(false);
			hiddenGuanLiBtn.setSelected(true);
			showGuanLiBtn.setTextColor(colorZiti);
			hiddenGuanLiBtn.setTextColor(colorWhite);
		} else if (flag == 21) {// 显示详情
			showDetailsBtn.setSelected(true);
			hiddenDetailsBtn.setSelected(false);
			showDetailsBtn.setTextColor(colorWhite);
			hiddenDetailsBtn.setTextColor(colorZiti);
		} else if (flag == 22) {// 隐藏详情
			showDetailsBtn.setSelected(false);
			hiddenDetailsBtn.setSelected(true);
			showDetailsBtn.setTextColor(colorZiti);
			hiddenDetailsBtn.setTextColor(colorWhite);
		} else if (flag == 23) {//显示控件
			showtubiaoBtn.setSelected(true);
			hiddentubiaoBtn.setSelected(false);
			showtubiaoBtn.setTextColor(colorWhite);
			hiddentubiaoBtn.setTextColor(colorZiti);
		} else if (flag == 24) {//隐藏控件
			showtubiaoBtn.setSelected(false);
			hiddentubiaoBtn.setSelected(true);
			showtubiaoBtn.setTextColor(colorZiti);
			hiddentubiaoBtn.setTextColor(colorWhite);
		}
	}

	/**
	 * Dispatches on view id. Preference-backed bubble items commit their key (name plus
	 * EXData.uid) at once, and some also copy the value into an EXData field. UserSetting-backed
	 * items set a field on userSetting and write it through updateUserSetting, passing the item's
	 * name. Function items only change selection and sumbtn; nothing for them is stored until the
	 * back path builds the mask.
	 */
	@Override
	public void onClick(View v) {
		// count and flag_lxfs are used only by the btn_back case.
		int count = 1;
		int flag_lxfs = 0;
		switch (v.getId()) {
		case R.id.shipinBtn:
			// commit writes synchronously, and EXData.shipinValue is set to the same value that
			// was stored.
			SharedPreferences.Editor spedit4 = preferences.edit();
			spedit4.putInt("shipinValue" + EXData.uid, 0);
			spedit4.commit();
			EXData.shipinValue = 0;
			switchBtnBackground(45);
			break;
		case R.id.hiddenshipinBtn:
			SharedPreferences.Editor spedit5 = preferences.edit();
			spedit5.putInt("shipinValue" + EXData.uid, 1);
			spedit5.commit();
			EXData.shipinValue = 1;
			switchBtnBackground(46);
			break;
		case R.id.showsimBtn:// 显示SIM卡号
			// The SIM choice is written to three places: the sim field and column, the simValue
			// preference, and EXData.simValue. InitQiPaoView paints this pair from the preference,
			// not from the column.
			userSetting.setSim(0);
			SharedPreferences.Editor spedit2 = preferences.edit();
			spedit2.putInt("simValue" + EXData.uid, 0);
			spedit2.commit();
			EXData.simValue = 0;
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "sim");
			switchBtnBackground(1);
			break;
		case R.id.hiddensimBtn:// 隐藏SIM卡号
			userSetting.setSim(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "sim");
			switchBtnBackground(2);
			SharedPreferences.Editor spedit3 = preferences.edit();
			spedit3.putInt("simValue" + EXData.uid, 1);
			spedit3.commit();
			EXData.simValue = 1;
			break;
		case R.id.showshebeiidBtn:// 显示设备号
			// The items from here to the oil pair are stored only through UserSettingDB; no
			// preference key or EXData field is written for them.
			userSetting.setShebeiid(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "shebeiid");
			switchBtnBackground(3);
			break;
		case R.id.hiddenshebeiidBtn:// 隐藏设备号
			userSetting.setShebeiid(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "shebeiid");
			switchBtnBackground(4);
			break;
		case R.id.showshebeitimeBtn:// 显示设备时间
			userSetting.setShebeitime(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "shebeitime");
			switchBtnBackground(5);
			break;
		case R.id.hiddenshebeitimeBtn:// 隐藏设备时间
			userSetting.setShebeitime(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "shebeitime");
			switchBtnBackground(6);
			break;
		case R.id.showstateBtn:// 显示车辆电池电量
			userSetting.setState(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "state");
			switchBtnBackground(7);
			break;
		case R.id.hiddenstateBtn:// 隐藏车辆电池电量
			userSetting.setState(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "state");
			switchBtnBackground(8);
			break;
		case R.id.showspeedBtn:// 显示速度
			userSetting.setSpeed(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "speed");
			switchBtnBackground(9);
			break;
		case R.id.hiddenspeedBtn:// 隐藏速度
			userSetting.setSpeed(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "speed");
			switchBtnBackground(10);
			break;
		case R.id.showoilBtn:// 显示油量
			userSetting.setOil(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "oil");
			switchBtnBackground(11);
			break;
		case R.id.hiddenoilBtn:// 隐藏油量
			userSetting.setOil(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "oil");
			switchBtnBackground(12);
			break;
		// Stores 1 for show and 0 for hide, the reverse of the other preference keys.
		// InitQiPaoView reads the key the same way, so the painted state agrees with what is
		// stored. No EXData field is updated for this item.
		case R.id.showoil2Btn:// 显示双油量
			SharedPreferences.Editor spedit100 = preferences.edit();
			spedit100.putInt("syouxiang" + EXData.uid, 1);
			spedit100.commit();
			switchBtnBackground(25);
			break;
		case R.id.hiddenoil2Btn:// 隐藏双油量
			SharedPreferences.Editor spedit = preferences.edit();
			spedit.putInt("syouxiang" + EXData.uid, 0);
			spedit.commit();
			switchBtnBackground(26);
			break;
		case R.id.showgongzuotimeBtn://显示工作时间
			SharedPreferences.Editor spedit11 = preferences.edit();
			spedit11.putInt("gongzuotimeValue" + EXData.uid, 0);
			spedit11.commit();
			EXData.gongzuotimeiValue = 0;
			switchBtnBackground(49);
			break;
		case R.id.hiddengongzuotimeBtn://隐藏工作时间
			SharedPreferences.Editor spedit12 = preferences.edit();
			spedit12.putInt("gongzuotimeValue" + EXData.uid, 1);
			spedit12.commit();
			EXData.gongzuotimeiValue = 1;
			switchBtnBackground(50);
			break;
		case R.id.showguoqitimeBtn:// 显示过期时间
			SharedPreferences.Editor spedit9 = preferences.edit();
			spedit9.putInt("guoqitime" + EXData.uid, 0);
			spedit9.commit();
			EXData.guoqishijian = 0;
			switchBtnBackground(47);
			break;
		case R.id.hiddenguoqitimeBtn:// 隐藏过期时间
			SharedPreferences.Editor spedit10 = preferences.edit();
			spedit10.putInt("guoqitime" + EXData.uid, 1);
			spedit10.commit();
			EXData.guoqishijian = 1;
			switchBtnBackground(48);
			break;
		case R.id.showlchejiahaoBtn:// 显示车架号
			SharedPreferences.Editor spedit7 = preferences.edit();
			spedit7.putInt("chejiahao" + EXData.uid, 0);
			spedit7.commit();
			EXData.chejiahaosz = 0;
			switchBtnBackground(40);
			break;
		case R.id.hiddenchejiahaoBtn:// 隐藏车架号
			SharedPreferences.Editor spedit8 = preferences.edit();
			spedit8.putInt("chejiahao" + EXData.uid, 1);
			spedit8.commit();
			EXData.chejiahaosz = 1;
			switchBtnBackground(41);
			break;
		// The liuliangka and gpst pairs write only their preference key; no EXData field is
		// updated for them.
		case R.id.showliuliangkaBtn://显示流量卡信息
			SharedPreferences.Editor spedit13 = preferences.edit();
			spedit13.putInt("liuliangka" + EXData.uid, 0);
			spedit13.commit();
			switchBtnBackground(27);
			break;
		case R.id.hiddenliuliangkaBtn://隐藏流量卡信息
			SharedPreferences.Editor spedit1 = preferences.edit();
			spedit1.putInt("liuliangka" + EXData.uid, 1);
			spedit1.commit();
			switchBtnBackground(28);
			break;
		case R.id.showgpstimeBtn://显示gps时间
			SharedPreferences.Editor spedit14 = preferences.edit();
			spedit14.putInt("gpst" + EXData.uid, 0);
			spedit14.commit();
			switchBtnBackground(30);
			break;
		case R.id.hiddengpstimeBtn://隐藏gps时间
			SharedPreferences.Editor speditgp = preferences.edit();
			speditgp.putInt("gpst" + EXData.uid, 1);
			speditgp.commit();
			switchBtnBackground(31);
			break;
		case R.id.showlixianscBtn://显示离线上传数据
			SharedPreferences.Editor spedit15 = preferences.edit();
			spedit15.putInt("lixiansc" + EXData.uid, 0);
			spedit15.commit();
			EXData.lixianscsz = 0;
			switchBtnBackground(42);
			break;
		case R.id.hiddenlixianscBtn://隐藏离线上传数据
			SharedPreferences.Editor spedit6 = preferences.edit();
			spedit6.putInt("lixiansc" + EXData.uid, 1);
			spedit6.commit();
			EXData.lixianscsz = 1;
			switchBtnBackground(43);
			break;
		// From here the bubble items are again the UserSetting-backed kind: a field change
		// followed by a database write.
		case R.id.showTotaldisBtn:// 显示今日里程
			userSetting.setTotaldis(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "totaldis");
			switchBtnBackground(23);
			break;
		case R.id.hiddenTotaldisBtn:// 隐藏今日里程
			userSetting.setTotaldis(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "totaldis");
			switchBtnBackground(24);
			break;
		case R.id.showlatlngBtn:// 显示坐标信息
			userSetting.setLatlng(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "latlng");
			switchBtnBackground(21);
			break;
		case R.id.hiddenlatlngBtn:// 隐藏坐标信息
			userSetting.setLatlng(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "latlng");
			switchBtnBackground(22);
			break;
		case R.id.showfenzuBtn:// 显示分组
			userSetting.setFenzu(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "fenzu");
			switchBtnBackground(17);
			break;
		case R.id.hiddenfenzuBtn:// 隐藏分组
			userSetting.setFenzu(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "fenzu");
			switchBtnBackground(18);
			break;
		case R.id.showlocationBtn:// 显示车辆地址
			userSetting.setLocation(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "location");
			switchBtnBackground(19);
			break;
		case R.id.hiddenlocationBtn:// 隐藏车辆地址
			userSetting.setLocation(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "location");
			switchBtnBackground(20);
			break;
		case R.id.hiddentempBtn:// 隐藏车辆温度
			userSetting.setTemp(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "temp");
			switchBtnBackground(14);
			break;
		case R.id.showtempBtn:// 显示车辆温度
			userSetting.setTemp(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "temp");
			switchBtnBackground(13);
			break;
		case R.id.hiddenmilBtn:// 隐藏车辆里程
			userSetting.setMil(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "mil");
			switchBtnBackground(16);
			break;
		case R.id.showmilBtn:// 显示车辆里程
			userSetting.setMil(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "mil");
			switchBtnBackground(15);
			break;
		// Enforces the limit of 7 shown function items. With sumbtn at 7, sumbtn + 1 is 8, which
		// is more than 7, so the only7 toast appears and the pair keeps its current look. With
		// sumbtn at 6, it rises to 7 and the show button is selected.
		case R.id.showGuiJiBtn:// 显示轨迹
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(1);
			}
			break;
		// The counter stops at 0, but the hide button is selected in every case.
		case R.id.hiddenGuiJiBtn:// 隐藏轨迹
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(2);
			break;
		case R.id.showMingLingBtn:// 显示命令
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(3);
			}
			break;
		case R.id.hiddenMingLingBtn:// 隐藏命令
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(4);
			break;
		case R.id.showTuKuBtn:// 显示图库
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(5);
			}
			break;
		case R.id.hiddenTuKuBtn:// 隐藏图库
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(6);
			break;
		case R.id.showOBDBtn:// 显示OBD
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(7);
			}
			break;
		case R.id.hiddenOBDBtn:// 隐藏OBD
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(8);
			break;
		case R.id.showDaoHangBtn:// 显示导航
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(9);
			}
			break;
		case R.id.hiddenDaoHangBtn:// 隐藏导航
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(10);
			break;
		case R.id.showZhuiZongBtn:// 显示追踪
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(11);
			}
			break;
		case R.id.hiddenZhuiZongBtn:// 隐藏追踪
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(12);
			break;
		case R.id.showJieJingBtn:// 显示解警
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(13);
			}
			break;
		case R.id.hiddenJieJingBtn:// 隐藏解警
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(14);
			break;
		case R.id.showHuJiaoBtn:// 显示呼叫
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(15);
			}
			break;
		case R.id.hiddenHuJiaoBtn:// 隐藏呼叫
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(16);
			break;
		case R.id.showGuanLiBtn:// 显示管理
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(19);
			}
			break;
		case R.id.hiddenGuanLiBtn:// 隐藏管理
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(20);
			break;
		case R.id.showDetailsBtn:// 显示详情
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(21);
			}
			break;
		case R.id.hiddenDetailsBtn:// 隐藏详情
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(22);
			break;
		// Saved to the jksmooth column at once and not counted in sumbtn, unlike the function
		// items around it.
		case R.id.showsmoothBtn:// 显示速度不平滑
			userSetting.setJksmooth(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "jksmooth");
			switchGongNengBackground(17);
			break;
		case R.id.hiddensmoothBtn:// 隐藏速度不平滑
			userSetting.setJksmooth(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "jksmooth");
			switchGongNengBackground(18);
			break;
		// Counted against the same limit of 7 as the function items, using the same add-on-show
		// and subtract-on-hide steps.
		case R.id.showtubiaoBtn: // 显示信息控件
			if (sumbtn + 1 > 7) {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
			} else {
				sumbtn += 1;
				switchGongNengBackground(23);
			}
			break;
		case R.id.hiddentubiaoBtn: // 隐藏信息控件
			if (sumbtn > 0) {
				sumbtn -= 1;
			}
			switchGongNengBackground(24);
			break;
		case R.id.btn_back:// 返回
			// Any exception in this block is swallowed, so the screen just stays open.
			try {
				// count starts at 1 for this first bit and is reset to 0 when the button is not
				// selected, so after all the checks it equals the number of bits added.
				if (showGuiJiBtn.isSelected()) {
					flag_lxfs += 1;
				} else {
					count = 0;
				}
				if (showMingLingBtn.isSelected()) {
					flag_lxfs += 2;
					count++;
				}
				if (showTuKuBtn.isSelected()) {
					flag_lxfs += 4;
					count++;
				}
				if (showOBDBtn.isSelected()) {
					flag_lxfs += 8;
					count++;
				}
				if (showDaoHangBtn.isSelected()) {
					flag_lxfs += 16;
					count++;
				}
				if (showZhuiZongBtn.isSelected()) {
					flag_lxfs += 32;
					count++;
				}
				if (showJieJingBtn.isSelected()) {
					flag_lxfs += 64;
					count++;
				}
				if (showHuJiaoBtn.isSelected()) {
					flag_lxfs += 128;
					count++;
				}
				if (showGuanLiBtn.isSelected()) {
					flag_lxfs += 256;
					count++;
				}
				if (showDetailsBtn.isSelected()) {
					flag_lxfs += 512;
					count++;
				}
				// Reversed here as in InitGongNengView: the hide button of this pair carries bit
				// 0x400, and it counts toward the limit. Example: showGuiJiBtn, showDaoHangBtn and
				// hiddentubiaoBtn selected give 1 + 16 + 1024 = 1041, with count 3.
				if (hiddentubiaoBtn.isSelected()) {
					flag_lxfs += 1024;
					count++;
				}
				// 最多只能显示7个功能按钮
				if (count < 8) {
					// This class does not write the mask to UserSettingDB; it is set on
					// userSetting, which goes back in the Intent with result code 10000.
					userSetting.setShowInfoBtns(flag_lxfs);
					Intent intent = new Intent();
					// putExtra takes the object only as a Serializable or a Parcelable, so
					// UserSetting must remain one of those for this line to compile.
					intent.putExtra("userSetting", userSetting);
					setResult(10000, intent);
					finish();
				} else {
					// With 8 or more items, nothing is stored and the activity stays open.
					ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
				}
			} catch (Exception e) {
			}
			break;
		// Switches tabs: the boolean overload repaints the two tab buttons, and the panels swap
		// visibility.
		case R.id.leftqipaoBtn:// 气泡
			switchBtnBackground(true);
			qipaolinear.setVisibility(View.VISIBLE);
			gongnenglinear.setVisibility(View.GONE);
			break;
		case R.id.rightgongnengBtn:// 功能
			switchBtnBackground(false);
			qipaolinear.setVisibility(View.GONE);
			gongnenglinear.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only the Back key; other keys get the default handling. It builds the same mask and
	 * result as btn_back. When the limit of 7 stops the finish, the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Follows the same steps as the btn_back case. If an exception is thrown, execution falls
		// through to the default super.onKeyDown call at the end.
		try {
			int count = 1;
			int flag_lxfs = 0;
			if (showGuiJiBtn.isSelected()) {
				flag_lxfs += 1;
			} else {
				count = 0;
			}
			if (showMingLingBtn.isSelected()) {
				flag_lxfs += 2;
				count++;
			}
			if (showTuKuBtn.isSelected()) {
				flag_lxfs += 4;
				count++;
			}
			if (showOBDBtn.isSelected()) {
				flag_lxfs += 8;
				count++;
			}
			if (showDaoHangBtn.isSelected()) {
				flag_lxfs += 16;
				count++;
			}
			if (showZhuiZongBtn.isSelected()) {
				flag_lxfs += 32;
				count++;
			}
			if (showJieJingBtn.isSelected()) {
				flag_lxfs += 64;
				count++;
			}
			if (showHuJiaoBtn.isSelected()) {
				flag_lxfs += 128;
				count++;
			}
			if (showGuanLiBtn.isSelected()) {
				flag_lxfs += 256;
				count++;
			}
			if (showDetailsBtn.isSelected()) {
				flag_lxfs += 512;
				count++;
			}
			if (hiddentubiaoBtn.isSelected()) {
				flag_lxfs += 1024;
				count++;
			}
			// 最多只能显示7个功能按钮
			if (count < 8) {
				// Unlike btn_back, after finish the method still goes on to super.onKeyDown for
				// the Back key.
				userSetting.setShowInfoBtns(flag_lxfs);
				Intent intent = new Intent();
				intent.putExtra("userSetting", userSetting);
				setResult(10000, intent);
				finish();
			} else {
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.only7));
				return true;
			}
		} catch (Exception e) {
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Overload called only by the two tab clicks. true selects leftBtn and false selects rightBtn,
	 * with the same white and ex_login_ziti coloring as the pair helpers.
	 */
	public void switchBtnBackground(boolean flag){
		Resources resources = this.getResources();
		int colorWhite = resources.getColor(R.color.white);
		int colorZiti = resources.getColor(R.color.ex_login_ziti);
		if(flag){
			leftBtn.setSelected(true);
			rightBtn.setSelected(false);
			
			leftBtn.setTextColor(colorWhite);
			rightBtn.setTextColor(colorZiti);
		}else{
			rightBtn.setSelected(true);
			leftBtn.setSelected(false);
			
			rightBtn.setTextColor(colorWhite);
			leftBtn.setTextColor(colorZiti);
		}
	}
}
