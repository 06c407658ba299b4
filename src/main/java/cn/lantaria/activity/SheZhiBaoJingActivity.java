/*
 * Lets the user choose, for each alarm type, whether it is shown or hidden, using a pair of
 * buttons per type whose selected flags are the only place the choice is held while the screen is
 * open. onCreate reads a UserSetting bitmask from the launching intent, plus six per-user ints
 * from the "baojing" preferences, and turns each into a call to switchBtnBackground with an odd
 * code (show) or even code (hide). Clicks only move the selection through the same method. Nothing
 * is saved until the back button runs backSetting, which rebuilds the mask from the selected show
 * buttons, writes the six preference keys, returns the updated UserSetting as the result and
 * finishes.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.util.AlarmType;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SheZhiBaoJingActivity extends Activity implements View.OnClickListener {

	/**
	 * Comes from the launching intent's "userSetting" extra. It is read for the initial mask and
	 * written back with the new mask in backSetting, then returned to the caller.
	 */
	private UserSetting userSetting;
	
	/**
	 * Fields are filled by ViewUtils.inject from the layout ids in the annotations, so they stay
	 * null until onCreate has called inject after setContentView.
	 */
	@ViewInject(R.id.btn_back)
	private Button btn_back;

	/**
	 * Each alarm type has a show/hide pair of buttons. Exactly one of the pair is expected to be
	 * selected, and backSetting reads only the show button's selected flag.
	 */
	@ViewInject(R.id.showALARM_OVERSPEEDBtn)
	private Button showALARM_OVERSPEEDBtn;

	@ViewInject(R.id.hiddenALARM_OVERSPEEDBtn)
	private Button hiddenALARM_OVERSPEEDBtn;

	@ViewInject(R.id.showALARM_LOWSPEEDBtn)
	private Button showALARM_LOWSPEEDBtn;

	@ViewInject(R.id.hiddenALARM_LOWSPEEDBtn)
	private Button hiddenALARM_LOWSPEEDBtn;

	@ViewInject(R.id.showALARM_SOSBtn)
	private Button showALARM_SOSBtn;

	@ViewInject(R.id.hiddenALARM_SOSBtn)
	private Button hiddenALARM_SOSBtn;

	@ViewInject(R.id.showALARM_POWEROFFBtn)
	private Button showALARM_POWEROFFBtn;

	@ViewInject(R.id.hiddenALARM_POWEROFFBtn)
	private Button hiddenALARM_POWEROFFBtn;

	@ViewInject(R.id.showALARM_OUTREGIONBtn)
	private Button showALARM_OUTREGIONBtn;

	@ViewInject(R.id.hiddenALARM_OUTREGIONBtn)
	private Button hiddenALARM_OUTREGIONBtn;

	@ViewInject(R.id.showALARM_INREGIONBtn)
	private Button showALARM_INREGIONBtn;

	@ViewInject(R.id.hiddenALARM_INREGIONBtn)
	private Button hiddenALARM_INREGIONBtn;

	@ViewInject(R.id.showALARM_TIREDDRIVEBtn)
	private Button showALARM_TIREDDRIVEBtn;

	@ViewInject(R.id.hiddenALARM_TIREDDRIVEBtn)
	private Button hiddenALARM_TIREDDRIVEBtn;

	@ViewInject(R.id.showALARM_LINEAWAYBtn)
	private Button showALARM_LINEAWAYBtn;

	@ViewInject(R.id.hiddenALARM_LINEAWAYBtn)
	private Button hiddenALARM_LINEAWAYBtn;

	@ViewInject(R.id.showALARM_LINEOFFBtn)
	private Button showALARM_LINEOFFBtn;

	@ViewInject(R.id.hiddenALARM_LINEOFFBtn)
	private Button hiddenALARM_LINEOFFBtn;

	@ViewInject(R.id.showALARM_TEMPERATUREBtn)
	private Button showALARM_TEMPERATUREBtn;

	@ViewInject(R.id.hiddenALARM_TEMPERATUREBtn)
	private Button hiddenALARM_TEMPERATUREBtn;

	@ViewInject(R.id.showALARM_UNLAWOPENDOORBtn)
	private Button showALARM_UNLAWOPENDOORBtn;

	@ViewInject(R.id.hiddenALARM_UNLAWOPENDOORBtn)
	private Button hiddenALARM_UNLAWOPENDOORBtn;

	@ViewInject(R.id.showALARM_UNLAWFIREBtn)
	private Button showALARM_UNLAWFIREBtn;

	@ViewInject(R.id.hiddenALARM_UNLAWFIREBtn)
	private Button hiddenALARM_UNLAWFIREBtn;

	@ViewInject(R.id.showALARM_STOPDEFBtn)
	private Button showALARM_STOPDEFBtn;

	@ViewInject(R.id.hiddenALARM_STOPDEFBtn)
	private Button hiddenALARM_STOPDEFBtn;

	@ViewInject(R.id.showALARM_TINGCHECHAOSHIBtn)
	private Button showALARM_TINGCHECHAOSHIBtn;

	@ViewInject(R.id.hiddenALARM_TINGCHECHAOSHIBtn)
	private Button hiddenALARM_TINGCHECHAOSHIBtn;

	@ViewInject(R.id.showALARM_LOUYOU_VALBtn)
	private Button showALARM_LOUYOU_VALBtn;

	@ViewInject(R.id.hiddenALARM_LOUYOU_VALBtn)
	private Button hiddenALARM_LOUYOU_VALBtn;

	@ViewInject(R.id.showALARM_LOWPOWER_ORDERBtn)
	private Button showALARM_LOWPOWER_ORDERBtn;

	@ViewInject(R.id.hiddenALARM_LOWPOWER_ORDERBtn)
	private Button hiddenALARM_LOWPOWER_ORDERBtn;

	@ViewInject(R.id.showALARM_TURNOFF_ORDERBtn)
	private Button showALARM_TURNOFF_ORDERBtn;

	@ViewInject(R.id.hiddenALARM_TURNOFF_ORDERBtn)
	private Button hiddenALARM_TURNOFF_ORDERBtn;

	@ViewInject(R.id.showALARM_FANZHUAN_ORDERBtn)
	private Button showALARM_FANZHUAN_ORDERBtn;

	@ViewInject(R.id.hiddenALARM_FANZHUAN_ORDERBtn)
	private Button hiddenALARM_FANZHUAN_ORDERBtn;

	@ViewInject(R.id.showALARM_VHCONLINEBtn)
	private Button showALARM_VHCONLINEBtn;

	@ViewInject(R.id.hiddenALARM_VHCONLINEBtn)
	private Button hiddenALARM_VHCONLINEBtn;

	@ViewInject(R.id.showALARM_VHCOFFLINEBtn)
	private Button showALARM_VHCOFFLINEBtn;

	@ViewInject(R.id.hiddenALARM_VHCOFFLINEBtn)
	private Button hiddenALARM_VHCOFFLINEBtn;

	@ViewInject(R.id.showALARM_ZHENDONGBJBtn)
	private Button showALARM_ZHENDONGBJBtn;

	@ViewInject(R.id.hiddenALARM_ZHENDONGBJBtn)
	private Button hiddenALARM_ZHENDONGBJBtn;

	@ViewInject(R.id.showALARM_FEIFACHAICHUBtn)
	private Button showALARM_FEIFACHAICHUBtn;

	@ViewInject(R.id.hiddenALARM_FEIFACHAICHUBtn)
	private Button hiddenALARM_FEIFACHAICHUBtn;

	@ViewInject(R.id.showALARM_TUOLUOBtn)
	private Button showALARM_TUOLUOBtn;

	@ViewInject(R.id.hiddenALARM_TUOLUOBtn)
	private Button hiddenALARM_TUOLUOBtn;

	@ViewInject(R.id.showALARM_DIANHUOBtn)
	private Button showALARM_DIANHUOBtn;

	@ViewInject(R.id.hiddenALARM_DIANHUOBtn)
	private Button hiddenALARM_DIANHUOBtn;
	
	/**
	 * This pair and the five pairs below it take their starting state from the preference ints
	 * rather than from the UserSetting mask.
	 */
	@ViewInject(R.id.showALARM_DIANPINGCHAICHU)
	private Button showALARM_DIANPINGCHAICHU;

	@ViewInject(R.id.hiddenALARM_DIANPINGCHAICHU)
	private Button hiddenALARM_DIANPINGCHAICHU;
	
	@ViewInject(R.id.showALARM_TINGCHEDIANHUO)
	private Button showALARM_TINGCHEDIANHUO;

	@ViewInject(R.id.hiddenALARM_TINGCHEDIANHUO)
	private Button hiddenALARM_TINGCHEDIANHUO;
	
	@ViewInject(R.id.showALARM_YEJIANJIEBO)
	private Button showALARM_YEJIANJIEBO;

	@ViewInject(R.id.hiddenALARM_YEJIANJIEBO)
	private Button hiddenALARM_YEJIANJIEBO;
	
	@ViewInject(R.id.showALARM_YOULIANGXINHAO)
	private Button showALARM_YOULIANGXINHAO;

	@ViewInject(R.id.hiddenALARM_YOULIANGXINHAO)
	private Button hiddenALARM_YOULIANGXINHAO;
	
	@ViewInject(R.id.showALARM_GUANGGAN)
	private Button showALARM_GUANGGAN;

	@ViewInject(R.id.hiddenALARM_GUANGGAN)
	private Button hiddenALARM_GUANGGAN;

	/**
	 * Area hidden in onCreate when EXData.kind is not 0; its buttons stay in the layout and are
	 * still read by backSetting.
	 */
	@ViewInject(R.id.rl_mingling)
	private RelativeLayout rl_mingling;
	
	/**
	 * The "baojing" preferences file, opened in onCreate and written in backSetting; every key is
	 * suffixed with EXData.uid so each user gets separate values.
	 */
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, because injection looks the annotated
		// ids up in the content view; swapping these lines leaves every button field null.
		setContentView(R.layout.activity_she_zhi_bao_jing);
		ViewUtils.inject(this);
		// Mode 0 is Context.MODE_PRIVATE, so only this app reads the file.
		preferences = this.getSharedPreferences("baojing", 0);
		// Keys are built by appending EXData.uid; for a uid of 42 this reads "dianhuoBaojing42". A
		// missing key returns the default 0. These reads must come before the checks further down
		// that test the fields.
		dianhuoBaojing = preferences.getInt("dianhuoBaojing"+EXData.uid, 0);
		dianpingchaichuBaojing = preferences.getInt("dianpingchaichuBaojing"+EXData.uid, 0);
		tingchedianhuoBaojing = preferences.getInt("tingchedianhuoBaojing" + EXData.uid, 0);
		yejianjieboBaojing = preferences.getInt("yejianjieboBaojing" + EXData.uid, 0);
		youliangxinhaoKailuBaojing = preferences.getInt("youliangxinhaoKailuBaojing" + EXData.uid, 0);
		guangganBaojing = preferences.getInt("guangganBaojing" + EXData.uid, 0);
		// One listener, this activity, serves every button; onClick tells them apart by view id.
		btn_back.setOnClickListener(this);
		showALARM_OVERSPEEDBtn.setOnClickListener(this);
		hiddenALARM_OVERSPEEDBtn.setOnClickListener(this);
		showALARM_LOWSPEEDBtn.setOnClickListener(this);
		hiddenALARM_LOWSPEEDBtn.setOnClickListener(this);
		showALARM_SOSBtn.setOnClickListener(this);
		hiddenALARM_SOSBtn.setOnClickListener(this);
		showALARM_POWEROFFBtn.setOnClickListener(this);
		hiddenALARM_POWEROFFBtn.setOnClickListener(this);
		showALARM_OUTREGIONBtn.setOnClickListener(this);
		hiddenALARM_OUTREGIONBtn.setOnClickListener(this);
		showALARM_INREGIONBtn.setOnClickListener(this);
		hiddenALARM_INREGIONBtn.setOnClickListener(this);
		showALARM_TIREDDRIVEBtn.setOnClickListener(this);
		hiddenALARM_TIREDDRIVEBtn.setOnClickListener(this);
		showALARM_LINEAWAYBtn.setOnClickListener(this);
		hiddenALARM_LINEAWAYBtn.setOnClickListener(this);
		showALARM_LINEOFFBtn.setOnClickListener(this);
		hiddenALARM_LINEOFFBtn.setOnClickListener(this);
		showALARM_TEMPERATUREBtn.setOnClickListener(this);
		hiddenALARM_TEMPERATUREBtn.setOnClickListener(this);
		showALARM_UNLAWOPENDOORBtn.setOnClickListener(this);
		hiddenALARM_UNLAWOPENDOORBtn.setOnClickListener(this);
		showALARM_UNLAWFIREBtn.setOnClickListener(this);
		hiddenALARM_UNLAWFIREBtn.setOnClickListener(this);
		showALARM_STOPDEFBtn.setOnClickListener(this);
		hiddenALARM_STOPDEFBtn.setOnClickListener(this);
		showALARM_TINGCHECHAOSHIBtn.setOnClickListener(this);
		hiddenALARM_TINGCHECHAOSHIBtn.setOnClickListener(this);
		showALARM_LOUYOU_VALBtn.setOnClickListener(this);
		hiddenALARM_LOUYOU_VALBtn.setOnClickListener(this);
		showALARM_LOWPOWER_ORDERBtn.setOnClickListener(this);
		hiddenALARM_LOWPOWER_ORDERBtn.setOnClickListener(this);
		showALARM_TURNOFF_ORDERBtn.setOnClickListener(this);
		hiddenALARM_TURNOFF_ORDERBtn.setOnClickListener(this);
		showALARM_FANZHUAN_ORDERBtn.setOnClickListener(this);
		hiddenALARM_FANZHUAN_ORDERBtn.setOnClickListener(this);
		showALARM_VHCONLINEBtn.setOnClickListener(this);
		hiddenALARM_VHCONLINEBtn.setOnClickListener(this);
		showALARM_VHCOFFLINEBtn.setOnClickListener(this);
		hiddenALARM_VHCOFFLINEBtn.setOnClickListener(this);
		showALARM_ZHENDONGBJBtn.setOnClickListener(this);
		hiddenALARM_ZHENDONGBJBtn.setOnClickListener(this);
		showALARM_FEIFACHAICHUBtn.setOnClickListener(this);
		hiddenALARM_FEIFACHAICHUBtn.setOnClickListener(this);
		showALARM_TUOLUOBtn.setOnClickListener(this);
		hiddenALARM_TUOLUOBtn.setOnClickListener(this);
		showALARM_DIANHUOBtn.setOnClickListener(this);
		hiddenALARM_DIANHUOBtn.setOnClickListener(this);
		showALARM_DIANPINGCHAICHU.setOnClickListener(this);
		hiddenALARM_DIANPINGCHAICHU.setOnClickListener(this);
		showALARM_TINGCHEDIANHUO.setOnClickListener(this);
		hiddenALARM_TINGCHEDIANHUO.setOnClickListener(this);
		showALARM_YEJIANJIEBO.setOnClickListener(this);
		hiddenALARM_YEJIANJIEBO.setOnClickListener(this);
		showALARM_YOULIANGXINHAO.setOnClickListener(this);
		hiddenALARM_YOULIANGXINHAO.setOnClickListener(this);
		showALARM_GUANGGAN.setOnClickListener(this);
		hiddenALARM_GUANGGAN.setOnClickListener(this);
		// A missing "userSetting" extra gives null here and the mask checks below then throw, so
		// callers must always supply it.
		userSetting = (UserSetting)this.getIntent().getSerializableExtra("userSetting");
		
		// Tests whether the alarm's bit is fully set in the mask. If it is, the odd code selects
		// the show button; otherwise the even code selects the hide button. For example, a mask
		// containing ALARM_OVERSPEED gives switchBtnBackground(1).
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_OVERSPEED) == AlarmType.ALARM_OVERSPEED) {
			switchBtnBackground(1);
		} else {
			switchBtnBackground(2);
		}
		// Each block after this repeats the same test for the next alarm constant, with codes
		// advancing by two: the k-th alarm uses 2k-1 for show and 2k for hide.
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LOWSPEED) == AlarmType.ALARM_LOWSPEED) {
			switchBtnBackground(3);
		} else {
			switchBtnBackground(4);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_SOS) == AlarmType.ALARM_SOS) {
			switchBtnBackground(5);
		} else {
			switchBtnBackground(6);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_POWEROFF) == AlarmType.ALARM_POWEROFF) {
			switchBtnBackground(7);
		} else {
			switchBtnBackground(8);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_OUTREGION) == AlarmType.ALARM_OUTREGION) {
			switchBtnBackground(9);
		} else {
			switchBtnBackground(10);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_INREGION) == AlarmType.ALARM_INREGION) {
			switchBtnBackground(11);
		} else {
			switchBtnBackground(12);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TIREDDRIVE) == AlarmType.ALARM_TIREDDRIVE) {
			switchBtnBackground(13);
		} else {
			switchBtnBackground(14);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LINEAWAY) == AlarmType.ALARM_LINEAWAY) {
			switchBtnBackground(15);
		} else {
			switchBtnBackground(16);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LINEOFF) == AlarmType.ALARM_LINEOFF) {
			switchBtnBackground(17);
		} else {
			switchBtnBackground(18);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TEMPERATURE) == AlarmType.ALARM_TEMPERATURE) {
			switchBtnBackground(19);
		} else {
			switchBtnBackground(20);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_UNLAWOPENDOOR) == AlarmType.ALARM_UNLAWOPENDOOR) {
			switchBtnBackground(21);
		} else {
			switchBtnBackground(22);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_UNLAWFIRE) == AlarmType.ALARM_UNLAWFIRE) {
			switchBtnBackground(23);
		} else {
			switchBtnBackground(24);
		}
		// Codes 25 and 26 belong to the stop pair; this and every later pair depend on the order
		// of branches in switchBtnBackground matching these numbers.
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_STOPDEF) == AlarmType.ALARM_STOPDEF) {
			switchBtnBackground(25);
		} else {
			switchBtnBackground(26);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TINGCHECHAOSHI) == AlarmType.ALARM_TINGCHECHAOSHI) {
			switchBtnBackground(27);
		} else {
			switchBtnBackground(28);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LOUYOU_VAL) == AlarmType.ALARM_LOUYOU_VAL) {
			switchBtnBackground(29);
		} else {
			switchBtnBackground(30);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LOWPOWER_ORDER) == AlarmType.ALARM_LOWPOWER_ORDER) {
			switchBtnBackground(31);
		} else {
			switchBtnBackground(32);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TURNOFF_ORDER) == AlarmType.ALARM_TURNOFF_ORDER) {
			switchBtnBackground(33);
		} else {
			switchBtnBackground(34);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_FANZHUAN_ORDER) == AlarmType.ALARM_FANZHUAN_ORDER) {
			switchBtnBackground(35);
		} else {
			switchBtnBackground(36);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_VHCONLINE) == AlarmType.ALARM_VHCONLINE) {
			switchBtnBackground(37);
		} else {
			switchBtnBackground(38);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_VHCOFFLINE) == AlarmType.ALARM_VHCOFFLINE) {
			switchBtnBackground(39);
		} else {
			switchBtnBackground(40);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_ZHENDONGBJ) == AlarmType.ALARM_ZHENDONGBJ) {
			switchBtnBackground(41);
		} else {
			switchBtnBackground(42);
		}
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_FEIFACHAICHU) == AlarmType.ALARM_FEIFACHAICHU) {
			switchBtnBackground(43);
		} else {
			switchBtnBackground(44);
		}
		// This is the last alarm taken from the UserSetting mask; the pairs after it are set from
		// the preference ints.
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TUOLUO) == AlarmType.ALARM_TUOLUO) {
			switchBtnBackground(45);
		} else {
			switchBtnBackground(46);
		}
		
		// A stored value of 0 selects hide and anything else selects show, but the bit test right
		// after sets the same pair again.
		if (dianhuoBaojing == 0) {
			switchBtnBackground(47);
		} else {
			switchBtnBackground(48);
		}
		
		// Runs after the check above on the same pair, so its outcome is what the dianhuo buttons
		// finally show. The stored value is a running sum from backSetting, so only this alarm's
		// own bit is looked at.
		if ((dianhuoBaojing & AlarmType.ALARM_DIANHUOBAOJING) == AlarmType.ALARM_DIANHUOBAOJING) {
			switchBtnBackground(47);
		} else {
			switchBtnBackground(48);
		}
		
		// The stored int may contain other alarms' bits added before it in backSetting; masking
		// with this alarm's constant ignores them.
		if ((dianpingchaichuBaojing & AlarmType.ALARM_DIANPINGCHAICHU) == AlarmType.ALARM_DIANPINGCHAICHU) {
			switchBtnBackground(49);
		} else {
			switchBtnBackground(50);
		}
		
		// Same masked test for the next locally stored alarm, using its own preference value and
		// constant.
		if ((tingchedianhuoBaojing & AlarmType.ALARM_TINGCHEDIANHUO) == AlarmType.ALARM_TINGCHEDIANHUO) {
			switchBtnBackground(51);
		} else {
			switchBtnBackground(52);
		}
		
		// The mask constant here is ALARM_YEJIANJIEBOBJ, the same constant backSetting adds when
		// this show button is selected.
		if ((yejianjieboBaojing & AlarmType.ALARM_YEJIANJIEBOBJ) == AlarmType.ALARM_YEJIANJIEBOBJ) {
			switchBtnBackground(53);
		} else {
			switchBtnBackground(54);
		}
		
		// The field and key carry "Kailu" in their names while the buttons do not; the key must
		// match the one written in backSetting.
		if ((youliangxinhaoKailuBaojing & AlarmType.ALARM_YOULIANGXINHAO) == AlarmType.ALARM_YOULIANGXINHAO) {
			switchBtnBackground(55);
		} else {
			switchBtnBackground(56);
		}
		
		// Unlike the five above, this value is stored as a plain 1 or 0 flag, not a bitmask, so it
		// is compared with 1 directly; a missing key reads as 0 and selects hide.
		if (guangganBaojing == 1) {
			switchBtnBackground(57);
		} else {
			switchBtnBackground(58);
		}
		
		// Only the visibility of the area changes; selection states set above are kept and still
		// count when saving.
		if (EXData.kind != 0) {
			//kind 非 0 时隐藏命令设置区域
			rl_mingling.setVisibility(View.GONE);
		}
	}
	
	/**
	 * These fields are initialized to 0 when the activity is constructed, before onCreate runs,
	 * then overwritten from preferences there. Their only uses are the initial-state checks in
	 * onCreate.
	 */
	private int dianhuoBaojing = 0;
	private int dianpingchaichuBaojing = 0;
	private int tingchedianhuoBaojing = 0;
	private int yejianjieboBaojing = 0;
	private int youliangxinhaoKailuBaojing = 0;
	/**
	 * Holds a 0/1 flag rather than a bitmask.
	 */
	private int guangganBaojing = 0;
	
	@Override
	public void onClick(View v) {
		// Relies on the R.id values being compile-time constants, which case labels require.
		switch (v.getId()) {
		// Pressing an already selected button calls the same code again and changes nothing, since
		// the method sets absolute states rather than toggling.
		case R.id.showALARM_OVERSPEEDBtn:
			switchBtnBackground(1);
			break;

		case R.id.hiddenALARM_OVERSPEEDBtn:
			switchBtnBackground(2);
			break;

		case R.id.showALARM_LOWSPEEDBtn:
			switchBtnBackground(3);
			break;

		case R.id.hiddenALARM_LOWSPEEDBtn:
			switchBtnBackground(4);
			break;

		case R.id.showALARM_SOSBtn:
			switchBtnBackground(5);
			break;

		case R.id.hiddenALARM_SOSBtn:
			switchBtnBackground(6);
			break;

		case R.id.showALARM_POWEROFFBtn:
			switchBtnBackground(7);
			break;

		case R.id.hiddenALARM_POWEROFFBtn:
			switchBtnBackground(8);
			break;

		case R.id.showALARM_OUTREGIONBtn:
			switchBtnBackground(9);
			break;

		case R.id.hiddenALARM_OUTREGIONBtn:
			switchBtnBackground(10);
			break;

		case R.id.showALARM_INREGIONBtn:
			switchBtnBackground(11);
			break;

		case R.id.hiddenALARM_INREGIONBtn:
			switchBtnBackground(12);
			break;

		case R.id.showALARM_TIREDDRIVEBtn:
			switchBtnBackground(13);
			break;

		case R.id.hiddenALARM_TIREDDRIVEBtn:
			switchBtnBackground(14);
			break;

		case R.id.showALARM_LINEAWAYBtn:
			switchBtnBackground(15);
			break;

		case R.id.hiddenALARM_LINEAWAYBtn:
			switchBtnBackground(16);
			break;

		case R.id.showALARM_LINEOFFBtn:
			switchBtnBackground(17);
			break;

		case R.id.hiddenALARM_LINEOFFBtn:
			switchBtnBackground(18);
			break;

		case R.id.showALARM_TEMPERATUREBtn:
			switchBtnBackground(19);
			break;

		case R.id.hiddenALARM_TEMPERATUREBtn:
			switchBtnBackground(20);
			break;

		case R.id.showALARM_UNLAWOPENDOORBtn:
			switchBtnBackground(21);
			break;

		case R.id.hiddenALARM_UNLAWOPENDOORBtn:
			switchBtnBackground(22);
			break;

		case R.id.showALARM_UNLAWFIREBtn:
			switchBtnBackground(23);
			break;

		case R.id.hiddenALARM_UNLAWFIREBtn:
			switchBtnBackground(24);
			break;

		case R.id.showALARM_STOPDEFBtn:
			switchBtnBackground(25);
			break;

		case R.id.hiddenALARM_STOPDEFBtn:
			switchBtnBackground(26);
			break;

		case R.id.showALARM_TINGCHECHAOSHIBtn:
			switchBtnBackground(27);
			break;

		case R.id.hiddenALARM_TINGCHECHAOSHIBtn:
			switchBtnBackground(28);
			break;

		case R.id.showALARM_LOUYOU_VALBtn:
			switchBtnBackground(29);
			break;

		case R.id.hiddenALARM_LOUYOU_VALBtn:
			switchBtnBackground(30);
			break;

		case R.id.showALARM_LOWPOWER_ORDERBtn:
			switchBtnBackground(31);
			break;

		case R.id.hiddenALARM_LOWPOWER_ORDERBtn:
			switchBtnBackground(32);
			break;

		case R.id.showALARM_TURNOFF_ORDERBtn:
			switchBtnBackground(33);
			break;

		case R.id.hiddenALARM_TURNOFF_ORDERBtn:
			switchBtnBackground(34);
			break;

		case R.id.showALARM_FANZHUAN_ORDERBtn:
			switchBtnBackground(35);
			break;

		case R.id.hiddenALARM_FANZHUAN_ORDERBtn:
			switchBtnBackground(36);
			break;

		case R.id.showALARM_VHCONLINEBtn:
			switchBtnBackground(37);
			break;

		case R.id.hiddenALARM_VHCONLINEBtn:
			switchBtnBackground(38);
			break;

		case R.id.showALARM_VHCOFFLINEBtn:
			switchBtnBackground(39);
			break;

		case R.id.hiddenALARM_VHCOFFLINEBtn:
			switchBtnBackground(40);
			break;

		case R.id.showALARM_ZHENDONGBJBtn:
			switchBtnBackground(41);
			break;

		case R.id.hiddenALARM_ZHENDONGBJBtn:
			switchBtnBackground(42);
			break;

		case R.id.showALARM_FEIFACHAICHUBtn:
			switchBtnBackground(43);
			break;

		case R.id.hiddenALARM_FEIFACHAICHUBtn:
			switchBtnBackground(44);
			break;

		case R.id.showALARM_TUOLUOBtn:
			switchBtnBackground(45);
			break;

		case R.id.hiddenALARM_TUOLUOBtn:
			switchBtnBackground(46);
			break;

		// This and the following five pairs are also saved to preferences in backSetting, but a
		// click only changes the buttons here.
		case R.id.showALARM_DIANHUOBtn:
			switchBtnBackground(47);
			break;

		case R.id.hiddenALARM_DIANHUOBtn:
			switchBtnBackground(48);
			break;
			
		case R.id.showALARM_DIANPINGCHAICHU:
			switchBtnBackground(49);
			break;
			
		case R.id.hiddenALARM_DIANPINGCHAICHU:
			switchBtnBackground(50);
			break;
			
		case R.id.showALARM_TINGCHEDIANHUO:
			switchBtnBackground(51);
			break;
			
		case R.id.hiddenALARM_TINGCHEDIANHUO:
			switchBtnBackground(52);
			break;
			
		case R.id.showALARM_YEJIANJIEBO:
			switchBtnBackground(53);
			break;
			
		case R.id.hiddenALARM_YEJIANJIEBO:
			switchBtnBackground(54);
			break;
			
		case R.id.showALARM_YOULIANGXINHAO:
			switchBtnBackground(55);
			break;
			
		case R.id.hiddenALARM_YOULIANGXINHAO:
			switchBtnBackground(56);
			break;
			
		case R.id.showALARM_GUANGGAN:
			switchBtnBackground(57);
			break;
			
		case R.id.hiddenALARM_GUANGGAN:
			switchBtnBackground(58);
			break;
			
		// The only path that saves anything and returns a result.
		case R.id.btn_back:
			backSetting();
			break;
			
		// Ids not listed, for example a view added to the layout later with this listener, are
		// ignored.
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the visible-alarm mask from the show buttons' selected flags, writes the six
	 * preference keys, stores the mask in userSetting and returns it with result code 10001 before
	 * finishing. The hide buttons are never read; an unselected show button counts as hidden.
	 */
	private void backSetting() {
		// Each selected show button adds its constant once. The sum equals a bitwise OR only while
		// the AlarmType constants share no bits; for example, with overspeed and SOS selected the
		// result is ALARM_OVERSPEED + ALARM_SOS.
		int alarmBtns = 0;
		
		// Order matters from the dianhuo block on, because each stored preference value is the
		// running total at that point.
		if (showALARM_OVERSPEEDBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_OVERSPEED;
		}
		
		if (showALARM_LOWSPEEDBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_LOWSPEED;
		}
		
		if (showALARM_SOSBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_SOS;
		}
		
		if (showALARM_POWEROFFBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_POWEROFF;
		}
		
		if (showALARM_OUTREGIONBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_OUTREGION;
		}
		
		if (showALARM_INREGIONBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_INREGION;
		}
		
		if (showALARM_TIREDDRIVEBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_TIREDDRIVE;
		}
		
		if (showALARM_LINEAWAYBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_LINEAWAY;
		}
		
		if (showALARM_LINEOFFBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_LINEOFF;
		}
		
		if (showALARM_TEMPERATUREBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_TEMPERATURE;
		}
		
		if (showALARM_UNLAWOPENDOORBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_UNLAWOPENDOOR;
		}
		
		if (showALARM_UNLAWFIREBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_UNLAWFIRE;
		}
		
		if (showALARM_STOPDEFBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_STOPDEF;
		}
		
		if (showALARM_TINGCHECHAOSHIBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_TINGCHECHAOSHI;
		}
		
		if (showALARM_LOUYOU_VALBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_LOUYOU_VAL;
		}
		
		if (showALARM_LOWPOWER_ORDERBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_LOWPOWER_ORDER;
		}
		
		if (showALARM_TURNOFF_ORDERBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_TURNOFF_ORDER;
		}
		
		if (showALARM_FANZHUAN_ORDERBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_FANZHUAN_ORDER;
		}
		
		if (showALARM_VHCONLINEBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_VHCONLINE;
		}
		
		if (showALARM_VHCOFFLINEBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_VHCOFFLINE;
		}
		
		if (showALARM_ZHENDONGBJBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_ZHENDONGBJ;
		}
		
		if (showALARM_FEIFACHAICHUBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_FEIFACHAICHU;
		}
		
		// After this line alarmBtns holds every mask-based alarm that is selected; the blocks
		// below add more bits and also write preferences.
		if (showALARM_TUOLUOBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_TUOLUO;
		}
		
		// When selected, the stored value is the whole running total, including any alarms added
		// above. For example, with overspeed also selected it is ALARM_OVERSPEED +
		// ALARM_DIANHUOBAOJING. onCreate then tests only the dianhuo bit of it.
		if (showALARM_DIANHUOBtn.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_DIANHUOBAOJING;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("dianhuoBaojing"+EXData.uid, alarmBtns);
			// commit writes to disk synchronously before returning; its boolean result is not
			// checked, so a failed write goes unnoticed.
			editor.commit();
		} else {
			// When not selected, 0 is stored, which onCreate reads back as hidden through both the
			// zero check and the bit test.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("dianhuoBaojing"+EXData.uid, 0);
			editor.commit();
		}
		
		// The stored total now also contains the dianhuo bit if that alarm was selected, since it
		// was added just above.
		if (showALARM_DIANPINGCHAICHU.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_DIANPINGCHAICHU;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("dianpingchaichuBaojing"+EXData.uid, alarmBtns);
			editor.commit();
		}else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("dianpingchaichuBaojing"+EXData.uid, 0);
			editor.commit();
		}
		
		// Same pattern: add the bit, then store the running total, or store 0.
		if (showALARM_TINGCHEDIANHUO.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_TINGCHEDIANHUO;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("tingchedianhuoBaojing"+EXData.uid, alarmBtns);
			editor.commit();
		}else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("tingchedianhuoBaojing"+EXData.uid, 0);
			editor.commit();
		}
		
		// Adds ALARM_YEJIANJIEBOBJ, the constant onCreate masks with when reading this key back.
		if (showALARM_YEJIANJIEBO.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_YEJIANJIEBOBJ;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("yejianjieboBaojing"+EXData.uid, alarmBtns);
			editor.commit();
		}else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("yejianjieboBaojing"+EXData.uid, 0);
			editor.commit();
		}
		
		// The running total stored here can include the bits of every earlier selected alarm.
		if (showALARM_YOULIANGXINHAO.isSelected()) {
			alarmBtns = alarmBtns + AlarmType.ALARM_YOULIANGXINHAO;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("youliangxinhaoKailuBaojing"+EXData.uid, alarmBtns);
			editor.commit();
		}else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("youliangxinhaoKailuBaojing"+EXData.uid, 0);
			editor.commit();
		}
		// This alarm adds no bit to alarmBtns, so it is kept only in preferences and EXData, never
		// in the returned mask.
		if(showALARM_GUANGGAN.isSelected()){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("guangganBaojing"+EXData.uid, 1);
			editor.commit();
			// Also sets the shared EXData.guanganbjIndex, so other code reading it sees the new
			// choice without reopening preferences.
			EXData.guanganbjIndex = 1;
		}else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("guangganBaojing"+EXData.uid, 0);
			editor.commit();
			EXData.guanganbjIndex = 0;
		}
		
		// Replaces the whole mask, so an alarm whose show button is not selected is dropped from
		// it.
		userSetting.setShowAlarmBtns(alarmBtns);
		Intent intent = new Intent();
		intent.putExtra("userSetting", userSetting);
		// The caller receives this intent, with the updated UserSetting under "userSetting", in
		// onActivityResult under result code 10001.
		this.setResult(10001, intent);
		// The result has to be set before finish so that it reaches the caller.
		finish();
	}

	/**
	 * func: 切换一对显示/隐藏按钮的选中状态和文字颜色
	 * param: type 奇数选中该报警的显示按钮，偶数选中隐藏按钮；1~58 依次对应各报警类型
	 */
	public void switchBtnBackground(int type){
		// Colours are looked up on every call; white marks the selected button of a pair and
		// ex_login_ziti marks the other. Codes outside 1 to 58 match no branch and change nothing.
		Resources res = getResources();
		int enableColor = res.getColor(R.color.white);
		int unenableColor = res.getColor(R.color.ex_login_ziti);
		// Each odd code selects the show button and each even code the hide button of the same
		// pair, always setting both flags and both colours so that exactly one of the pair is
		// selected afterwards. For example, 7 selects the power-off show button and 8 its hide
		// button.
		if (type == 1) {
			showALARM_OVERSPEEDBtn.setSelected(true);
			hiddenALARM_OVERSPEEDBtn.setSelected(false);
			showALARM_OVERSPEEDBtn.setTextColor(enableColor);
			hiddenALARM_OVERSPEEDBtn.setTextColor(unenableColor);
		} else if (type == 2) {
			showALARM_OVERSPEEDBtn.setSelected(false);
			hiddenALARM_OVERSPEEDBtn.setSelected(true);
			showALARM_OVERSPEEDBtn.setTextColor(unenableColor);
			hiddenALARM_OVERSPEEDBtn.setTextColor(enableColor);
		} else if (type == 3) {
			showALARM_LOWSPEEDBtn.setSelected(true);
			hiddenALARM_LOWSPEEDBtn.setSelected(false);
			showALARM_LOWSPEEDBtn.setTextColor(enableColor);
			hiddenALARM_LOWSPEEDBtn.setTextColor(unenableColor);
		} else if (type == 4) {
			showALARM_LOWSPEEDBtn.setSelected(false);
			hiddenALARM_LOWSPEEDBtn.setSelected(true);
			showALARM_LOWSPEEDBtn.setTextColor(unenableColor);
			hiddenALARM_LOWSPEEDBtn.setTextColor(enableColor);
		} else if (type == 5) {
			showALARM_SOSBtn.setSelected(true);
			hiddenALARM_SOSBtn.setSelected(false);
			showALARM_SOSBtn.setTextColor(enableColor);
			hiddenALARM_SOSBtn.setTextColor(unenableColor);
		} else if (type == 6) {
			showALARM_SOSBtn.setSelected(false);
			hiddenALARM_SOSBtn.setSelected(true);
			showALARM_SOSBtn.setTextColor(unenableColor);
			hiddenALARM_SOSBtn.setTextColor(enableColor);
		} else if (type == 7) {
			showALARM_POWEROFFBtn.setSelected(true);
			hiddenALARM_POWEROFFBtn.setSelected(false);
			showALARM_POWEROFFBtn.setTextColor(enableColor);
			hiddenALARM_POWEROFFBtn.setTextColor(unenableColor);
		} else if (type == 8) {
			showALARM_POWEROFFBtn.setSelected(false);
			hiddenALARM_POWEROFFBtn.setSelected(true);
			showALARM_POWEROFFBtn.setTextColor(unenableColor);
			hiddenALARM_POWEROFFBtn.setTextColor(enableColor);
		} else if (type == 9) {
			showALARM_OUTREGIONBtn.setSelected(true);
			hiddenALARM_OUTREGIONBtn.setSelected(false);
			showALARM_OUTREGIONBtn.setTextColor(enableColor);
			hiddenALARM_OUTREGIONBtn.setTextColor(unenableColor);
		} else if (type == 10) {
			showALARM_OUTREGIONBtn.setSelected(false);
			hiddenALARM_OUTREGIONBtn.setSelected(true);
			showALARM_OUTREGIONBtn.setTextColor(unenableColor);
			hiddenALARM_OUTREGIONBtn.setTextColor(enableColor);
		} else if (type == 11) {
			showALARM_INREGIONBtn.setSelected(true);
			hiddenALARM_INREGIONBtn.setSelected(false);
			showALARM_INREGIONBtn.setTextColor(enableColor);
			hiddenALARM_INREGIONBtn.setTextColor(unenableColor);
		} else if (type == 12) {
			showALARM_INREGIONBtn.setSelected(false);
			hiddenALARM_INREGIONBtn.setSelected(true);
			showALARM_INREGIONBtn.setTextColor(unenableColor);
			hiddenALARM_INREGIONBtn.setTextColor(enableColor);
		} else if (type == 13) {
			showALARM_TIREDDRIVEBtn.setSelected(true);
			hiddenALARM_TIREDDRIVEBtn.setSelected(false);
			showALARM_TIREDDRIVEBtn.setTextColor(enableColor);
			hiddenALARM_TIREDDRIVEBtn.setTextColor(unenableColor);
		} else if (type == 14) {
			showALARM_TIREDDRIVEBtn.setSelected(false);
			hiddenALARM_TIREDDRIVEBtn.setSelected(true);
			showALARM_TIREDDRIVEBtn.setTextColor(unenableColor);
			hiddenALARM_TIREDDRIVEBtn.setTextColor(enableColor);
		} else if (type == 15) {
			showALARM_LINEAWAYBtn.setSelected(true);
			hiddenALARM_LINEAWAYBtn.setSelected(false);
			showALARM_LINEAWAYBtn.setTextColor(enableColor);
			hiddenALARM_LINEAWAYBtn.setTextColor(unenableColor);
		} else if (type == 16) {
			showALARM_LINEAWAYBtn.setSelected(false);
			hiddenALARM_LINEAWAYBtn.setSelected(true);
			showALARM_LINEAWAYBtn.setTextColor(unenableColor);
			hiddenALARM_LINEAWAYBtn.setTextColor(enableColor);
		} else if (type == 17) {
			showALARM_LINEOFFBtn.setSelected(true);
			hiddenALARM_LINEOFFBtn.setSelected(false);
			showALARM_LINEOFFBtn.setTextColor(enableColor);
			hiddenALARM_LINEOFFBtn.setTextColor(unenableColor);
		} else if (type == 18) {
			showALARM_LINEOFFBtn.setSelected(false);
			hiddenALARM_LINEOFFBtn.setSelected(true);
			showALARM_LINEOFFBtn.setTextColor(unenableColor);
			hiddenALARM_LINEOFFBtn.setTextColor(enableColor);
		} else if (type == 19) {
			showALARM_TEMPERATUREBtn.setSelected(true);
			hiddenALARM_TEMPERATUREBtn.setSelected(false);
			showALARM_TEMPERATUREBtn.setTextColor(enableColor);
			hiddenALARM_TEMPERATUREBtn.setTextColor(unenableColor);
		} else if (type == 20) {
			showALARM_TEMPERATUREBtn.setSelected(false);
			hiddenALARM_TEMPERATUREBtn.setSelected(true);
			showALARM_TEMPERATUREBtn.setTextColor(unenableColor);
			hiddenALARM_TEMPERATUREBtn.setTextColor(enableColor);
		} else if (type == 21) {
			showALARM_UNLAWOPENDOORBtn.setSelected(true);
			hiddenALARM_UNLAWOPENDOORBtn.setSelected(false);
			showALARM_UNLAWOPENDOORBtn.setTextColor(enableColor);
			hiddenALARM_UNLAWOPENDOORBtn.setTextColor(unenableColor);
		} else if (type == 22) {
			showALARM_UNLAWOPENDOORBtn.setSelected(false);
			hiddenALARM_UNLAWOPENDOORBtn.setSelected(true);
			showALARM_UNLAWOPENDOORBtn.setTextColor(unenableColor);
			hiddenALARM_UNLAWOPENDOORBtn.setTextColor(enableColor);
		} else if (type == 23) {
			showALARM_UNLAWFIREBtn.setSelected(true);
			hiddenALARM_UNLAWFIREBtn.setSelected(false);
			showALARM_UNLAWFIREBtn.setTextColor(enableColor);
			hiddenALARM_UNLAWFIREBtn.setTextColor(unenableColor);
		} else if (type == 24) {
			showALARM_UNLAWFIREBtn.setSelected(false);
			hiddenALARM_UNLAWFIREBtn.setSelected(true);
			showALARM_UNLAWFIREBtn.setTextColor(unenableColor);
			hiddenALARM_UNLAWFIREBtn.setTextColor(enableColor);
		} else if (type == 25) {
			showALARM_STOPDEFBtn.setSelected(true);
			hiddenALARM_STOPDEFBtn.setSelected(false);
			showALARM_STOPDEFBtn.setTextColor(enableColor);
			hiddenALARM_STOPDEFBtn.setTextColor(unenableColor);
		} else if (type == 26) {
			showALARM_STOPDEFBtn.setSelected(false);
			hiddenALARM_STOPDEFBtn.setSelected(true);
			showALARM_STOPDEFBtn.setTextColor(unenableColor);
			hiddenALARM_STOPDEFBtn.setTextColor(enableColor);
		} else if (type == 27) {
			showALARM_TINGCHECHAOSHIBtn.setSelected(true);
			hiddenALARM_TINGCHECHAOSHIBtn.setSelected(false);
			showALARM_TINGCHECHAOSHIBtn.setTextColor(enableColor);
			hiddenALARM_TINGCHECHAOSHIBtn.setTextColor(unenableColor);
		} else if (type == 28) {
			showALARM_TINGCHECHAOSHIBtn.setSelected(false);
			hiddenALARM_TINGCHECHAOSHIBtn.setSelected(true);
			showALARM_TINGCHECHAOSHIBtn.setTextColor(unenableColor);
			hiddenALARM_TINGCHECHAOSHIBtn.setTextColor(enableColor);
		} else if (type == 29) {
			showALARM_LOUYOU_VALBtn.setSelected(true);
			hiddenALARM_LOUYOU_VALBtn.setSelected(false);
			showALARM_LOUYOU_VALBtn.setTextColor(enableColor);
			hiddenALARM_LOUYOU_VALBtn.setTextColor(unenableColor);
		} else if (type == 30) {
			showALARM_LOUYOU_VALBtn.setSelected(false);
			hiddenALARM_LOUYOU_VALBtn.setSelected(true);
			showALARM_LOUYOU_VALBtn.setTextColor(unenableColor);
			hiddenALARM_LOUYOU_VALBtn.setTextColor(enableColor);
		}else if (type == 31) {
			showALARM_LOWPOWER_ORDERBtn.setSelected(true);
			hiddenALARM_LOWPOWER_ORDERBtn.setSelected(false);
			showALARM_LOWPOWER_ORDERBtn.setTextColor(enableColor);
			hiddenALARM_LOWPOWER_ORDERBtn.setTextColor(unenableColor);
		} else if (type == 32) {
			showALARM_LOWPOWER_ORDERBtn.setSelected(false);
			hiddenALARM_LOWPOWER_ORDERBtn.setSelected(true);
			showALARM_LOWPOWER_ORDERBtn.setTextColor(unenableColor);
			hiddenALARM_LOWPOWER_ORDERBtn.setTextColor(enableColor);
		}else if (type == 33) {
			showALARM_TURNOFF_ORDERBtn.setSelected(true);
			hiddenALARM_TURNOFF_ORDERBtn.setSelected(false);
			showALARM_TURNOFF_ORDERBtn.setTextColor(enableColor);
			hiddenALARM_TURNOFF_ORDERBtn.setTextColor(unenableColor);
		} else if (type == 34) {
			showALARM_TURNOFF_ORDERBtn.setSelected(false);
			hiddenALARM_TURNOFF_ORDERBtn.setSelected(true);
			showALARM_TURNOFF_ORDERBtn.setTextColor(unenableColor);
			hiddenALARM_TURNOFF_ORDERBtn.setTextColor(enableColor);
		}else if (type == 35) {
			showALARM_FANZHUAN_ORDERBtn.setSelected(true);
			hiddenALARM_FANZHUAN_ORDERBtn.setSelected(false);
			showALARM_FANZHUAN_ORDERBtn.setTextColor(enableColor);
			hiddenALARM_FANZHUAN_ORDERBtn.setTextColor(unenableColor);
		} else if (type == 36) {
			showALARM_FANZHUAN_ORDERBtn.setSelected(false);
			hiddenALARM_FANZHUAN_ORDERBtn.setSelected(true);
			showALARM_FANZHUAN_ORDERBtn.setTextColor(unenableColor);
			hiddenALARM_FANZHUAN_ORDERBtn.setTextColor(enableColor);
		}else if (type == 37) {
			showALARM_VHCONLINEBtn.setSelected(true);
			hiddenALARM_VHCONLINEBtn.setSelected(false);
			showALARM_VHCONLINEBtn.setTextColor(enableColor);
			hiddenALARM_VHCONLINEBtn.setTextColor(unenableColor);
		} else if (type == 38) {
			showALARM_VHCONLINEBtn.setSelected(false);
			hiddenALARM_VHCONLINEBtn.setSelected(true);
			showALARM_VHCONLINEBtn.setTextColor(unenableColor);
			hiddenALARM_VHCONLINEBtn.setTextColor(enableColor);
		}else if (type == 39) {
			showALARM_VHCOFFLINEBtn.setSelected(true);
			hiddenALARM_VHCOFFLINEBtn.setSelected(false);
			showALARM_VHCOFFLINEBtn.setTextColor(enableColor);
			hiddenALARM_VHCOFFLINEBtn.setTextColor(unenableColor);
		} else if (type == 40) {
			showALARM_VHCOFFLINEBtn.setSelected(false);
			hiddenALARM_VHCOFFLINEBtn.setSelected(true);
			showALARM_VHCOFFLINEBtn.setTextColor(unenableColor);
			hiddenALARM_VHCOFFLINEBtn.setTextColor(enableColor);
		}else if (type == 41) {
			showALARM_ZHENDONGBJBtn.setSelected(true);
			hiddenALARM_ZHENDONGBJBtn.setSelected(false);
			showALARM_ZHENDONGBJBtn.setTextColor(enableColor);
			hiddenALARM_ZHENDONGBJBtn.setTextColor(unenableColor);
		} else if (type == 42) {
			showALARM_ZHENDONGBJBtn.setSelected(false);
			hiddenALARM_ZHENDONGBJBtn.setSelected(true);
			showALARM_ZHENDONGBJBtn.setTextColor(unenableColor);
			hiddenALARM_ZHENDONGBJBtn.setTextColor(enableColor);
		} else if (type == 43) {
			showALARM_FEIFACHAICHUBtn.setSelected(true);
			hiddenALARM_FEIFACHAICHUBtn.setSelected(false);
			showALARM_FEIFACHAICHUBtn.setTextColor(enableColor);
			hiddenALARM_FEIFACHAICHUBtn.setTextColor(unenableColor);
		} else if (type == 44) {
			showALARM_FEIFACHAICHUBtn.setSelected(false);
			hiddenALARM_FEIFACHAICHUBtn.setSelected(true);
			showALARM_FEIFACHAICHUBtn.setTextColor(unenableColor);
			hiddenALARM_FEIFACHAICHUBtn.setTextColor(enableColor);
		}else if (type == 45) {
			showALARM_TUOLUOBtn.setSelected(true);
			hiddenALARM_TUOLUOBtn.setSelected(false);
			showALARM_TUOLUOBtn.setTextColor(enableColor);
			hiddenALARM_TUOLUOBtn.setTextColor(unenableColor);
		} else if (type == 46) {
			showALARM_TUOLUOBtn.setSelected(false);
			hiddenALARM_TUOLUOBtn.setSelected(true);
			showALARM_TUOLUOBtn.setTextColor(unenableColor);
			hiddenALARM_TUOLUOBtn.setTextColor(enableColor);
		}else if (type == 47) {
			showALARM_DIANHUOBtn.setSelected(true);
			hiddenALARM_DIANHUOBtn.setSelected(false);
			showALARM_DIANHUOBtn.setTextColor(enableColor);
			hiddenALARM_DIANHUOBtn.setTextColor(unenableColor);
		} else if (type == 48) {
			showALARM_DIANHUOBtn.setSelected(false);
			hiddenALARM_DIANHUOBtn.setSelected(true);
			showALARM_DIANHUOBtn.setTextColor(unenableColor);
			hiddenALARM_DIANHUOBtn.setTextColor(enableColor);
		}else if (type == 49) {
			showALARM_DIANPINGCHAICHU.setSelected(true);
			hiddenALARM_DIANPINGCHAICHU.setSelected(false);
			showALARM_DIANPINGCHAICHU.setTextColor(enableColor);
			hiddenALARM_DIANPINGCHAICHU.setTextColor(unenableColor);
		} else if (type == 50) {
			showALARM_DIANPINGCHAICHU.setSelected(false);
			hiddenALARM_DIANPINGCHAICHU.setSelected(true);
			showALARM_DIANPINGCHAICHU.setTextColor(unenableColor);
			hiddenALARM_DIANPINGCHAICHU.setTextColor(enableColor);
		}else if (type == 51) {
			showALARM_TINGCHEDIANHUO.setSelected(true);
			hiddenALARM_TINGCHEDIANHUO.setSelected(false);
			showALARM_TINGCHEDIANHUO.setTextColor(enableColor);
			hiddenALARM_TINGCHEDIANHUO.setTextColor(unenableColor);
		} else if (type == 52) {
			showALARM_TINGCHEDIANHUO.setSelected(false);
			hiddenALARM_TINGCHEDIANHUO.setSelected(true);
			showALARM_TINGCHEDIANHUO.setTextColor(unenableColor);
			hiddenALARM_TINGCHEDIANHUO.setTextColor(enableColor);
		}else if (type == 53) {
			showALARM_YEJIANJIEBO.setSelected(true);
			hiddenALARM_YEJIANJIEBO.setSelected(false);
			showALARM_YEJIANJIEBO.setTextColor(enableColor);
			hiddenALARM_YEJIANJIEBO.setTextColor(unenableColor);
		} else if (type == 54) {
			showALARM_YEJIANJIEBO.setSelected(false);
			hiddenALARM_YEJIANJIEBO.setSelected(true);
			showALARM_YEJIANJIEBO.setTextColor(unenableColor);
			hiddenALARM_YEJIANJIEBO.setTextColor(enableColor);
		}else if (type == 55) {
			showALARM_YOULIANGXINHAO.setSelected(true);
			hiddenALARM_YOULIANGXINHAO.setSelected(false);
			showALARM_YOULIANGXINHAO.setTextColor(enableColor);
			hiddenALARM_YOULIANGXINHAO.setTextColor(unenableColor);
		} else if (type == 56) {
			showALARM_YOULIANGXINHAO.setSelected(false);
			hiddenALARM_YOULIANGXINHAO.setSelected(true);
			showALARM_YOULIANGXINHAO.setTextColor(unenableColor);
			hiddenALARM_YOULIANGXINHAO.setTextColor(enableColor);
		}else if (type == 57) {
			showALARM_GUANGGAN.setSelected(true);
			hiddenALARM_GUANGGAN.setSelected(false);
			showALARM_GUANGGAN.setTextColor(enableColor);
			hiddenALARM_GUANGGAN.setTextColor(unenableColor);
		} else if (type == 58) {
			showALARM_GUANGGAN.setSelected(false);
			hiddenALARM_GUANGGAN.setSelected(true);
			showALARM_GUANGGAN.setTextColor(unenableColor);
			hiddenALARM_GUANGGAN.setTextColor(enableColor);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
