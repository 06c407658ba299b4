/*
 * Lets the user pick a vehicle's track playback mode, time range and five on/off track display
 * settings, then opens a track screen with those choices. onCreate reads the vehicle id and name
 * from the launching intent, loads the shared UserSetting row and binds every toggle button. Each
 * toggle click goes through switchBtnBackground to highlight one button of its pair and writes the
 * matching setting field back through UserSettingDB. A broadcast can later reload the settings and
 * replace the time range while the screen is open. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.lantaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.layout.TrackActivity;
import cn.lantaria.layout.TrackOldActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class EXGuiJiActivity extends Activity{
	/**
	 * Paired toggle buttons, one pair per stored setting; switchBtnBackground always selects one
	 * button of a pair and deselects the other.
	 */
	private Button allparkbtn,noparkbtn,guiji_gpstime,guiji_recvtime,onjiupianbtn,offjiupianbtn,onlbsbtn,
	offlbsbtn,onavbtn,offavbtn;
	private Button s_date_beginBtn,s_date_endBtn;
	private Button backBtn, huifangBtn;
	private Button mode_leftBtn, mode_centerBtn, mode_rightBtn, date_leftBtn, date_rightBtn, date_beginBtn, date_endBtn;
	private TextView tv_title;
	private Context context;
	private UserSetting userSetting;
	/**
	 * Playback mode sent to the track screen: 0 from the center button (the default), 1 from the
	 * left, 2 from the right.
	 */
	private int playBackType = 0;
	private int vid;
	private String name;
	private LinearLayout trackmodelinear;
	private RelativeLayout trackmoresettingrelat;
	private TextView trackmoresettingbtn;
	private LinearLayout trackmoresettingcontent;
	/**
	 * Kept so onDestroy can unregister the same instance that onCreate registered.
	 */
	private InitBroadcasrReceive initBroadcasrReceive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_gui_ji);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		Intent intent = getIntent();
		context = this;
		// Defaults to 0 when the launcher sends no "id" extra.
		vid=intent.getIntExtra("id", 0);
		name=intent.getStringExtra("name");
		tv_title.setText(tv_title.getText()+"("+name+")");
		
		// Settings are looked up by the global uid and kind, not by this vehicle's id, so every
		// vehicle screen shares one settings row.
		userSetting= UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(
				EXData.uid, EXData.kind);
		allparkbtn=(Button) findViewById(R.id.allparkbtn);
		noparkbtn = (Button) findViewById(R.id.noparkbtn);
		guiji_gpstime = (Button) findViewById(R.id.guiji_gpstime);
		guiji_recvtime = (Button) findViewById(R.id.guiji_recvtime);
		onjiupianbtn = (Button) findViewById(R.id.onjiupianbtn);
		offjiupianbtn = (Button) findViewById(R.id.offjiupianbtn);
		onlbsbtn = (Button) findViewById(R.id.onlbsbtn);
		offlbsbtn = (Button) findViewById(R.id.offlbsbtn);
		s_date_beginBtn = (Button) findViewById(R.id.s_date_beginBtn);
		s_date_endBtn = (Button) findViewById(R.id.s_date_endBtn);
		onavbtn = (Button) findViewById(R.id.onavbtn);
		offavbtn = (Button) findViewById(R.id.offavbtn);
		// Forces the guijijiupian setting to 0 and saves it before initSetting runs, so every time
		// the screen opens the off button of that pair is highlighted, whatever was stored before.
		userSetting.setGuijijiupian(0);
		trackmodelinear = (LinearLayout) findViewById(R.id.trackmodelinear);
		trackmoresettingrelat = (RelativeLayout) findViewById(R.id.trackmoresettingrelat);
		trackmoresettingbtn = (TextView) findViewById(R.id.trackmoresettingbtn);
		trackmoresettingcontent = (LinearLayout) findViewById(R.id.trackmoresettingcontent);
		// The second argument names the field being saved; every toggle handler below passes the
		// name of the field it just changed.
		UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
		// Needs the toggle buttons above already bound, because initSetting calls
		// switchBtnBackground on them.
		initSetting();
		
		initBroadcasrReceive = new InitBroadcasrReceive();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
		context.registerReceiver(initBroadcasrReceive, mIntentFilter);
		
		allparkbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Codes 6 to 15 in switchBtnBackground come in on/off pairs; each handler pairs
				// its code with the value it stores, e.g. 6 with vhcalltrack 1 and 7 with
				// vhcalltrack 0.
				switchBtnBackground(6);
				userSetting.setVhcalltrack(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
			}
		});
		noparkbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(7);
				userSetting.setVhcalltrack(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
			}
		});
		guiji_gpstime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(8);
				userSetting.setGpstimetrack(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			}
		});
		guiji_recvtime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(9);
				userSetting.setGpstimetrack(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			}
		});
		onjiupianbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(10);
				userSetting.setGuijijiupian(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			}
		});
		offjiupianbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(11);
				userSetting.setGuijijiupian(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			}
		});
		onlbsbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(12);
				userSetting.setLbs(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
			}
		});
		offlbsbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(13);
				userSetting.setLbs(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
			}
		});
		onavbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(14);
				userSetting.setAv(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
			}
		});
		offavbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(15);
				userSetting.setAv(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
			}
		});
		
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		huifangBtn = (Button) findViewById(R.id.huifangBtn);
		huifangBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both labels hold "yyyy-MM-dd HH:mm" text, as written by the date buttons, the
				// pickers or the broadcast, and are parsed back to times so the range can be
				// checked.
				Long starttime = Utils.getStringToDate(date_beginBtn.getText().toString(), "yyyy-MM-dd HH:mm"); 
				Long endtime = Utils.getStringToDate(date_endBtn.getText().toString(), "yyyy-MM-dd HH:mm"); 
				// A start later than the end shows the timeerror message and opens nothing; equal
				// times are allowed.
				if (starttime>endtime) {
					HelpUtil.makeText(context,
							context.getResources().getString(R.string.timeerror));
					return ;
				}
				Intent intent = null;
				// Mode 2 opens TrackActivity; modes 0 and 1 both open TrackOldActivity, which gets
				// the mode in the extras to tell them apart.
				if (playBackType==2) {
					intent = new Intent(context,TrackActivity.class);
				}else {
					intent = new Intent(context,TrackOldActivity.class);
					
				}
				intent.putExtra("vhcId", vid);
				intent.putExtra("vhcName", name);
				String b, e;
				// Seconds are added to cover whole minutes: a start label ending "08:30" becomes
				// "08:30:00", and an end label ending "23:59" becomes "23:59:59".
				b = date_beginBtn.getText().toString() + ":00";
				e = date_endBtn.getText().toString() + ":59";
				intent.putExtra("bTime", b);
				intent.putExtra("eTime", e);
				intent.putExtra("playBackType", playBackType); 
				startActivity(intent);
			}
		});
		mode_leftBtn = (Button) findViewById(R.id.mode_leftBtn);
		// These starting selections match playBackType's default of 0 and the today range set
		// below, so the highlight agrees with the stored state before any click.
		mode_leftBtn.setSelected(false);
		mode_leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchBtnBackground(1);
				playBackType = 1;
				
			}
		});
		mode_centerBtn = (Button) findViewById(R.id.mode_centerBtn);
		mode_centerBtn.setSelected(true);
		mode_centerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchBtnBackground(2);
				playBackType = 0;
			}
		});
		mode_rightBtn = (Button) findViewById(R.id.mode_rightBtn);
		mode_rightBtn.setSelected(false);
		mode_rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchBtnBackground(3);
				playBackType = 2;
			}
		});
		date_leftBtn = (Button) findViewById(R.id.date_leftBtn);
		date_leftBtn.setSelected(true);
		date_leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 4 highlights "today"; the range is set to run from 00:00 to 23:59 of the
				// current day.
				switchBtnBackground(4);
				SimpleDateFormat date_format = new SimpleDateFormat(
						"yyyy-MM-dd");
				Date date = new Date();
				date_beginBtn.setText(date_format.format(date) + " 00:00");
				date_endBtn.setText(date_format.format(date) + " 23:59");
			}
		});

		date_rightBtn = (Button) findViewById(R.id.date_rightBtn);
		date_rightBtn.setSelected(false);
		date_rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchBtnBackground(5);
				SimpleDateFormat date_format = new SimpleDateFormat(
						"yyyy-MM-dd");
				Date date = new Date();
				// Subtracts 86,400,000 ms (one day) from now, so both labels show the previous
				// calendar day.
				date.setTime(date.getTime() - 1000 * 60 * 60 * 24);
				date_beginBtn.setText(date_format.format(date) + " 00:00");
				date_endBtn.setText(date_format.format(date) + " 23:59");
			
			}
		});

		// 设置默认时间
		SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		// Both labels and the dialog methods depend on this button; it is bound here, after the
		// earlier listeners that read it, which works because no click can arrive before onCreate
		// returns.
		date_beginBtn = (Button) findViewById(R.id.date_beginBtn);
		date_beginBtn.setText(date_format.format(date) + " 00:00");

		date_beginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openStartDate();
			}
		});
		// The small and large begin buttons both open the same start picker, which always edits
		// date_beginBtn.
		s_date_beginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openStartDate();
			}
		});

		date_endBtn = (Button) findViewById(R.id.date_endBtn);
		date_endBtn.setText(date_format.format(date) + " 23:59");

		date_endBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openEndDate();
			}
		});
		s_date_endBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openEndDate();
			}
		});

		trackmoresettingbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expands only: once shown, the row holding this link is hidden, so there is no
				// way back to the collapsed state.
				if (!trackmoresettingcontent.isShown()) {
					trackmoresettingrelat.setVisibility(View.GONE);
					trackmoresettingcontent.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Highlights the stored value for each of the five settings. A null value is replaced with a
	 * default, saved and then highlighted: 0 for vhcalltrack, lbs, gpstimetrack and av, but 1 for
	 * guijijiupian. A stored value other than 0 or 1 leaves that pair's highlight unchanged.
	 */
	public void initSetting() {
		if (userSetting!=null&&userSetting.getVhcalltrack()!=null) {
			if (userSetting.getVhcalltrack() == 1) {
				switchBtnBackground(6);
			} else if (userSetting.getVhcalltrack() == 0) {
				switchBtnBackground(7);
			}
		}else {
			userSetting.setVhcalltrack(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
			switchBtnBackground(7);
		}
		if (userSetting!=null&&userSetting.getLbs()!=null) {
			if (userSetting.getLbs() == 1) {
				switchBtnBackground(12);
			} else if (userSetting.getLbs() == 0) {
				switchBtnBackground(13);
			}
		}else {
			userSetting.setLbs(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
			switchBtnBackground(13);
		}
		if (userSetting!=null&&userSetting.getGpstimetrack()!=null) {
			if (userSetting.getGpstimetrack() == 0) {
				switchBtnBackground(8);
			} else if (userSetting.getGpstimetrack() == 1) {
				switchBtnBackground(9);
			}
		}else {
			userSetting.setGpstimetrack(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			switchBtnBackground(8);
		}
		if (userSetting!=null&&userSetting.getGuijijiupian()!=null) {
			if (userSetting.getGuijijiupian() == 1) {
				switchBtnBackground(10);
			} else if (userSetting.getGuijijiupian() == 0) {
				switchBtnBackground(11);
			}
		}else {
			userSetting.setGuijijiupian(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			switchBtnBackground(10);
		}
		if (userSetting!=null&&userSetting.getAv()!=null) {
			if (userSetting.getAv() == 1) {
				switchBtnBackground(14);
			} else if (userSetting.getAv() == 0) {
				switchBtnBackground(15);
			}
		}else {
			userSetting.setAv(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
			switchBtnBackground(15);
		}
	}
	/**
	 * Codes 1 to 3 pick the playback mode button, 4 and 5 the day button, and 6 to 15 the setting
	 * pairs; the chosen button is selected with white text, its partners deselected with gray.
	 * Codes outside 1 to 15 change nothing.
	 */
	public void switchBtnBackground(int val) {
		Resources res = getResources();
		int white = res.getColor(R.color.white);
		int gray = res.getColor(R.color.ex_login_ziti);
		if (val == 1) {// 背景左
			mode_leftBtn.setSelected(true);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(false);

			mode_leftBtn.setTextColor(white);
			mode_centerBtn.setTextColor(gray);
			mode_rightBtn.setTextColor(gray);
		} else if (val == 2) {// 背景中
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(true);
			mode_rightBtn.setSelected(false);

			mode_leftBtn.setTextColor(gray);
			mode_centerBtn.setTextColor(white);
			mode_rightBtn.setTextColor(gray);
		} else if (val == 3) {// 背景右
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(true);

			mode_leftBtn.setTextColor(gray);
			mode_centerBtn.setTextColor(gray);
			mode_rightBtn.setTextColor(white);
		} else if (val == 4) {
			date_leftBtn.setSelected(true);
			date_rightBtn.setSelected(false);
			date_leftBtn.setTextColor(white);
			date_rightBtn.setTextColor(gray);
		} else if (val == 5) {
			date_leftBtn.setSelected(false);
			date_rightBtn.setSelected(true);
			date_leftBtn.setTextColor(gray);
			date_rightBtn.setTextColor(white);
		} else if (val==6) {
			allparkbtn.setSelected(true);
			noparkbtn.setSelected(false);
			allparkbtn.setTextColor(white);
			noparkbtn.setTextColor(gray);
		} else if (val==7) {
			allparkbtn.setSelected(false);
			noparkbtn.setSelected(true);
			allparkbtn.setTextColor(gray);
			noparkbtn.setTextColor(white);
		} else if (val==8) {
			guiji_gpstime.setSelected(true);
			guiji_recvtime.setSelected(false);
			guiji_gpstime.setTextColor(white);
			guiji_recvtime.setTextColor(gray);
		} else if (val==9) {
			guiji_gpstime.setSelected(false);
			guiji_recvtime.setSelected(true);
			guiji_gpstime.setTextColor(gray);
			guiji_recvtime.setTextColor(white);
		} else if (val==10) {
			onjiupianbtn.setSelected(true);
			offjiupianbtn.setSelected(false);
			onjiupianbtn.setTextColor(white);
			offjiupianbtn.setTextColor(gray);
		} else if (val==11) {
			onjiupianbtn.setSelected(false);
			offjiupianbtn.setSelected(true);
			onjiupianbtn.setTextColor(gray);
			offjiupianbtn.setTextColor(white);
		} else if (val==12) {
			onlbsbtn.setSelected(true);
			offlbsbtn.setSelected(false);
			onlbsbtn.setTextColor(white);
			offlbsbtn.setTextColor(gray);
		} else if (val==13) {
			onlbsbtn.setSelected(false);
			offlbsbtn.setSelected(true);
			onlbsbtn.setTextColor(gray);
			offlbsbtn.setTextColor(white);
		} else if (val==14) {
			onavbtn.setSelected(true);
			offavbtn.setSelected(false);
			onavbtn.setTextColor(white);
			offavbtn.setTextColor(gray);
		} else if (val==15) {
			onavbtn.setSelected(false);
			offavbtn.setSelected(true);
			onavbtn.setTextColor(gray);
			offavbtn.setTextColor(white);
		}
	}

	/**
	 * Shows a date and time dialog set to the current start label and, on confirm, writes the
	 * choice back into that label in the same "yyyy-MM-dd HH:mm" form the rest of the screen
	 * parses.
	 */
	public void openStartDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);

		final Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// ":00" is added so the label matches the pattern with seconds; if parsing fails, the
			// calendar stays at the current time and the pickers open on now.
			cal.setTime(sdf.parse(date_beginBtn.getText().toString()+":00"));
		} catch (ParseException e) {
		}
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months count from 0, hence the +1; e.g. a picked month of 0 is
				// printed as "01".
				sb.append(String.format("%d-%02d-%02d",
						datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth()));
				// Hours and minutes are zero-padded by hand: hour 7 becomes "07", while hour 14 is
				// appended as is.
				sb.append(" ").append(
						timePicker.getCurrentHour()>=10 ? timePicker
								.getCurrentHour() : "0" + timePicker
								.getCurrentHour()).append(":")
								.append(timePicker.getCurrentMinute()>=10 ? timePicker
										.getCurrentMinute() : "0" + timePicker
										.getCurrentMinute());

				date_beginBtn.setText(sb);
			}
		});
		builder.create().show();
	}
	/**
	 * Same dialog as openStartDate, but reads from and writes to the end label.
	 */
	public void openEndDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			cal.setTime(sdf.parse(date_endBtn.getText().toString()+":00"));
		} catch (ParseException e) {
		}
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d",
						datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth()));
				sb.append(" ").append(
						timePicker.getCurrentHour()>=10 ? timePicker
								.getCurrentHour() : "0" + timePicker
								.getCurrentHour()).append(":")
								.append(timePicker.getCurrentMinute()>=10 ? timePicker
										.getCurrentMinute() : "0" + timePicker
										.getCurrentMinute());

				date_endBtn.setText(sb);
			}
		});
		builder.create().show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}
	@Override
	protected void onDestroy() {
		// Unregisters through the activity context that did the registering in onCreate.
		super.onDestroy();
		if (null!=initBroadcasrReceive) {
			context.unregisterReceiver(initBroadcasrReceive);
		}
	}
	/**
	 * Handles the "initsetting" broadcast: reloads the shared settings row, replaces both time
	 * labels with the "starttime" and "endtime" extras, and highlights the settings again.
	 */
	class InitBroadcasrReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("nmmmmmmmmmmmm==", "tttttt");
			userSetting=UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(
					EXData.uid, EXData.kind);
			// The extras are shown as given; the playback button later parses them with
			// "yyyy-MM-dd HH:mm", so senders need to use that form.
			date_beginBtn.setText(intent.getStringExtra("starttime"));
			date_endBtn.setText(intent.getStringExtra("endtime"));
			// Unlike onCreate, guijijiupian is not forced to 0 here, so its stored value is
			// highlighted.
			initSetting();
		}
	}
	
}
