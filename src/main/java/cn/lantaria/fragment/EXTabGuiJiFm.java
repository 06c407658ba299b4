/*
 * Builds the track-playback tab as a SlidingMenu with left, right and center panes, where the
 * center pane holds the playback options and the time range. onCreateView inflates the panes and
 * loads the UserSetting row for EXData.uid and EXData.kind, then initCenter wires every button.
 * Each on/off option pair is highlighted through switchBtnBackground and written to UserSettingDB
 * as soon as it is tapped, so the stored row carries those choices between visits. The playback
 * button reads the static selectVehicle, the chosen mode and the begin and end button texts, then
 * starts one of two track activities. openStartDate and openEndDate edit those texts through a
 * date-and-time dialog.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.layout.TrackActivity;
import cn.lantaria.layout.TrackOldActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.service.PlayerMusicService;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.tool.tree.TreeViewAdapter;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EXTabGuiJiFm extends Fragment {

	/**
	 * Set from getActivity() in onCreateView and reused by the listeners, the dialogs and
	 * onDestroy, so none of those may run before the view has been created.
	 */
	private Context context;

	private SlidingMenu ex_tab_guiji;
	private Button huifangBtn;
	private AutoCompleteTextView sousuoTxt;
	private TextView trackmoresettingbtn;//更多
	private RelativeLayout trackmoresettingrelat;
	private LinearLayout trackmoresettingcontent;
	private LinearLayout trackmodelinear;

	private Button mode_leftBtn;
	private Button mode_centerBtn;
	private Button mode_rightBtn;

	/**
	 * Today and yesterday presets. Only their highlight is kept here; the range itself lives in
	 * the texts of date_beginBtn and date_endBtn.
	 */
	private Button date_leftBtn;
	private Button date_rightBtn;
	private TreeViewAdapter adapter;
	private ExpandableListView ex_guiji_right_ListView;
	/**
	 * Static, so a vehicle picked by one instance is still seen by later ones. initCenter
	 * refreshes it only when EXData.kind is 1, and the playback button refuses to start while it
	 * is null.
	 */
	private static Vehicle selectVehicle;
	private Button allparkbtn;
	private Button noparkbtn;
	private Button guiji_gpstime;
	private Button guiji_recvtime;

	private Button onjiupianbtn;
	private Button offjiupianbtn;
	private Button onlbsbtn;
	private Button offlbsbtn;
	private Button onavbtn;
	private Button offavbtn;

	/**
	 * These open the same dialogs as date_beginBtn and date_endBtn, so they edit those two
	 * buttons' texts, not their own.
	 */
	private Button s_date_beginBtn;
	private Button s_date_endBtn;

	/**
	 * Their texts, in yyyy-MM-dd HH:mm form, are the range sent to playback and the values the
	 * dialogs parse back.
	 */
	private Button date_beginBtn;
	private Button date_endBtn;

	/**
	 * Loaded once per view creation. The click listeners change this same object and persist one
	 * named column at a time.
	 */
	private UserSetting userSetting;
	public TextView tv_title;

	/**
	 * Mode sent to the playback screen: the left button sets 1, the center button 0 and the right
	 * button 2, and only 2 opens TrackActivity. The start value 0 matches the center button being
	 * preselected in initCenter.
	 */
	private int playBackType = 0;//默认回放模式
	
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("BBBBBBBBBBB____onAttach");
		
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("BBBBBBBBBBB____onCreate");
	}

	/**
	 * Builds the three-pane layout and returns the SlidingMenu as the fragment's root. userSetting
	 * must be loaded before initCenter, because initCenter reads it at once to restore the button
	 * states.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The root is inflated as a SlidingMenu whose align width below is widthPixels / 5 * 5.
		// Integer division rounds down to a multiple of five, so 1082 px gives 216 * 5 = 1080.
		ex_tab_guiji = (SlidingMenu) inflater.inflate(R.layout.ex_tab_guiji,container, false);

		// set the width of left & right menu
		ex_tab_guiji.setAlignScreenWidth(dm.widthPixels / 5 * 5);

		View leftView = (View) inflater.inflate(R.layout.ex_tab_guiji_left,null);
		ex_tab_guiji.setLeftView(leftView, 100);

		View rightView = inflater.inflate(R.layout.ex_tab_guiji_right, null);
		// 设置右拉菜单的view对象
		ex_tab_guiji.setRightView(rightView);

		View centerView = inflater.inflate(R.layout.ex_tab_guiji_center,null);
		ex_tab_guiji.setCenterView(centerView);
		
		userSetting=UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid,EXData.kind);
		
		initCenter(centerView);

		return ex_tab_guiji;
	}


	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}


	public void onPause() {
		super.onPause();

	}


	public void onStop() {
		super.onStop();

	}
	public void onDestroyView() {
		super.onDestroyView();

	}
	/**
	 * Besides the normal teardown, starts PlayerMusicService with an explicit intent each time the
	 * fragment is destroyed, using the context kept from onCreateView.
	 */
	public void onDestroy() {
		super.onDestroy();
		Intent serIntent2 = new Intent();
		serIntent2.setClass(context, PlayerMusicService.class);
		context.startService(serIntent2);
		System.out.println("开启后台播放服务7");
	
	}

	
	public void onDetach() {
		super.onDetach();
	}
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Finds every center-pane view, restores the saved option states and attaches all listeners.
	 * Listeners read fields such as date_beginBtn only at click time, so it is enough that those
	 * fields are assigned later in this method.
	 */
	public void initCenter(View centerView) {
		tv_title = (TextView) centerView.findViewById(R.id.tv_title);
		sousuoTxt = (AutoCompleteTextView) centerView
				.findViewById(R.id.sousuoTxt);
		// 选中车辆
		if(EXData.kind==1){
			// This branch runs only when EXData.kind is 1: the title shows the vehicle name and
			// the search box is hidden. For any other kind, selectVehicle keeps its earlier static
			// value.
			tv_title.setVisibility(View.VISIBLE);
			sousuoTxt.setVisibility(View.GONE);
			EXRootActivity activity = (EXRootActivity) getActivity();
			// Provider 0 reads jianKongFm and provider 1 reads jianKongBaiduFm. Any other value
			// leaves selectVehicle unchanged, and EXData.currvhc then fills it only if it is still
			// null.
			if(userSetting.getMapProvider()==0){
				selectVehicle = activity.jianKongFm.selectVehicle;
			}else if(userSetting.getMapProvider()==1){
				selectVehicle = activity.jianKongBaiduFm.selectVehicle;
			}
			if( selectVehicle==null&& EXData.currvhc!=null){
				 selectVehicle=EXData.currvhc;
			}
			if( selectVehicle!=null){
				tv_title.setText(selectVehicle.getName());
			}
		}

		// Three exclusive mode buttons. Each click highlights itself through ids 1 to 3 and sets
		// playBackType: left gives 1, center 0, right 2.
		mode_leftBtn = (Button) centerView.findViewById(R.id.mode_leftBtn);
		mode_leftBtn.setSelected(false);
		mode_leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(1);
				playBackType = 1;
			}
		});

		mode_centerBtn = (Button) centerView.findViewById(R.id.mode_centerBtn);
		mode_centerBtn.setSelected(true);
		mode_centerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(2);
				playBackType = 0;
			}
		});

		mode_rightBtn = (Button) centerView.findViewById(R.id.mode_rightBtn);
		mode_rightBtn.setSelected(false);
		mode_rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(3);
				playBackType = 2;
			}
		});

		// Pairs of option buttons. Each pair maps to one UserSetting column and to two consecutive
		// switchBtnBackground ids.
		allparkbtn = (Button) centerView.findViewById(R.id.allparkbtn);
		noparkbtn = (Button) centerView.findViewById(R.id.noparkbtn);
		
		guiji_gpstime = (Button) centerView.findViewById(R.id.guiji_gpstime);
		guiji_recvtime = (Button) centerView.findViewById(R.id.guiji_recvtime);

		onjiupianbtn = (Button) centerView.findViewById(R.id.onjiupianbtn);
		offjiupianbtn = (Button) centerView.findViewById(R.id.offjiupianbtn);
		onlbsbtn = (Button) centerView.findViewById(R.id.onlbsbtn);
		offlbsbtn = (Button) centerView.findViewById(R.id.offlbsbtn);
		s_date_beginBtn = (Button) centerView.findViewById(R.id.s_date_beginBtn);
		s_date_endBtn = (Button) centerView.findViewById(R.id.s_date_endBtn);
		onavbtn = (Button) centerView.findViewById(R.id.onavbtn);
		offavbtn = (Button) centerView.findViewById(R.id.offavbtn);
		// guijijiupian is set to 0 and saved before the restore block below. That block therefore
		// finds 0 and highlights the off button (id 11), and its null default of 1 is not reached
		// from this call.
		userSetting.setGuijijiupian(0);
		trackmodelinear = (LinearLayout)centerView.findViewById(R.id.trackmodelinear);
		UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"guijijiupian");
		
		
		// Restore pattern repeated for five columns. A stored 1 or 0 highlights the matching
		// button, any other non-null value leaves both buttons as they are, and null writes a
		// default to the database and highlights it. For vhcalltrack, 1 selects allparkbtn (id 6)
		// and 0 selects noparkbtn (id 7).
		if (userSetting != null && userSetting.getVhcalltrack()!=null) {
			if (userSetting.getVhcalltrack() == 1) {
				switchBtnBackground(6);
			}else if (userSetting.getVhcalltrack() == 0) {
				switchBtnBackground(7);
			}
		}else{
			userSetting.setVhcalltrack(0);
			UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"vhcalltrack");
			switchBtnBackground(7);
		}
		
		if (userSetting != null && userSetting.getLbs()!=null) {
			if (userSetting.getLbs() == 1) {
				switchBtnBackground(12);
			}else if (userSetting.getLbs() == 0) {
				switchBtnBackground(13);
			}
		}else{
			userSetting.setLbs(0);
			UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"lbs");
			switchBtnBackground(13);
		}
		
		// gpstimetrack runs the other way round: 0 selects guiji_gpstime (id 8), 1 selects
		// guiji_recvtime (id 9), and the null default is 0.
		if (userSetting != null && userSetting.getGpstimetrack()!=null) {
			if (userSetting.getGpstimetrack() == 0) {
				switchBtnBackground(8);
			}else if (userSetting.getGpstimetrack() == 1) {
				switchBtnBackground(9);
			}
		}else{
			userSetting.setGpstimetrack(0);
			UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"gpstimetrack");
			switchBtnBackground(8);
		}
		
		
		if (userSetting != null && userSetting.getGuijijiupian()!=null) {
			if (userSetting.getGuijijiupian() == 1) {
				switchBtnBackground(10);
			}else if (userSetting.getGuijijiupian() == 0) {
				switchBtnBackground(11);
			}
		}else{
			userSetting.setGuijijiupian(1);
			UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"guijijiupian");
			switchBtnBackground(10);
		}
		
		if (userSetting != null && userSetting.getAv()!=null) {
			if (userSetting.getAv() == 1) {
				switchBtnBackground(14);
			}else if (userSetting.getAv() == 0) {
				switchBtnBackground(15);
			}
		}else{
			userSetting.setAv(0);
			UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"av");
			switchBtnBackground(15);
		}
		
		
		// Each option click first updates the highlight, then sets the field and persists only
		// that column by name, so the screen and the stored row change together.
		allparkbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(6);
				userSetting.setVhcalltrack(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"vhcalltrack");
			}
		});
		
		noparkbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(7);
				userSetting.setVhcalltrack(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"vhcalltrack");
			}
		});
		
		
		guiji_gpstime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(8);
				userSetting.setGpstimetrack(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"gpstimetrack");
			}
		});
		
		guiji_recvtime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(9);
				userSetting.setGpstimetrack(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"gpstimetrack");
			}
		});
		
		
		onjiupianbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(10);
				userSetting.setGuijijiupian(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"guijijiupian");
			}
		});
		
		offjiupianbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(11);
				userSetting.setGuijijiupian(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"guijijiupian");
			}
		});
		
		
		onlbsbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(12);
				userSetting.setLbs(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"lbs");
			}
		});
		
		offlbsbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(13);
				userSetting.setLbs(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"lbs");
			}
		});
		
		onavbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(14);
				userSetting.setAv(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"av");
			}
		});
		
		offavbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(15);
				userSetting.setAv(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting,"av");
			}
		});
		
		//实时追踪开始时间
		s_date_beginBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openStartDate();
			}
		});
		
		//实时追踪结束时间
		s_date_endBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openEndDate();
			}
		});
		

		// Today preset: fills the range with today's 00:00 to 23:59 in yyyy-MM-dd HH:mm form, the
		// same form openStartDate and openEndDate parse.
		date_leftBtn = (Button) centerView.findViewById(R.id.date_leftBtn);
		date_leftBtn.setSelected(true);
		date_leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(4);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				date_beginBtn.setText(dateFormat.format(curDate) + " 00:00");
				date_endBtn.setText(dateFormat.format(curDate) + " 23:59");
			}
		});

		date_rightBtn = (Button) centerView.findViewById(R.id.date_rightBtn);
		date_rightBtn.setSelected(false);
		date_rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchBtnBackground(5);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				// Yesterday preset: subtracts 24*60*60*1000 = 86,400,000 ms from now, which fits
				// in an int, then formats the same 00:00 to 23:59 range on that date.
				long b = curDate.getTime() - 24 * 60 * 60 * 1000;
				curDate.setTime(b);
				date_beginBtn.setText(dateFormat.format(curDate) + " 00:00");
				date_endBtn.setText(dateFormat.format(curDate) + " 23:59");
			}
		});

		// Playback shows a toast and stops while selectVehicle is null. Otherwise mode 2 opens
		// TrackActivity and modes 0 and 1 open TrackOldActivity, with id, name, both times and the
		// mode as extras.
		huifangBtn = (Button) centerView.findViewById(R.id.huifangBtn);
		huifangBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EXRootActivity activity = (EXRootActivity) getActivity();

				if (selectVehicle == null) {
					ToastUtils.show(context, "未找到此设备");
				} else {
					Intent intent;
					if(playBackType == 2){//新版本回放
						intent = new Intent(activity,TrackActivity.class);
					}else {
						intent = new Intent(activity,TrackOldActivity.class);
					}
					intent.putExtra("vhcId", selectVehicle.getId());
					intent.putExtra("vhcName", selectVehicle.getName());
					// Seconds are appended here: begin gets :00 and end gets :59, so a shown end
					// of 23:59 becomes 23:59:59 and the last minute is included.
					intent.putExtra("bTime", date_beginBtn.getText()
							.toString() + ":00");
					intent.putExtra("eTime", date_endBtn.getText().toString() + ":59");
					intent.putExtra("playBackType", playBackType);
					activity.startActivity(intent);
				}
			}
		});

		// The initial range is today from 00:00 to 23:59, matching the preselected date_leftBtn.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		
		
		date_beginBtn = (Button) centerView.findViewById(R.id.date_beginBtn);
		date_beginBtn.setText(dateFormat.format(curDate) + " 00:00");
		date_beginBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openStartDate();
			}
		});
		
		date_endBtn = (Button) centerView.findViewById(R.id.date_endBtn);
		date_endBtn.setText(dateFormat.format(curDate) + " 23:59");
		date_endBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openEndDate();
			}
		});
		
		
		trackmoresettingrelat = (RelativeLayout) centerView.findViewById(R.id.trackmoresettingrelat);
		trackmoresettingbtn = (TextView) centerView.findViewById(R.id.trackmoresettingbtn);
		
		trackmoresettingcontent = (LinearLayout) centerView.findViewById(R.id.trackmoresettingcontent);
		// Expands the extra settings once by hiding the header row and showing the content;
		// nothing here collapses it again.
		trackmoresettingbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!trackmoresettingcontent.isShown()){
					trackmoresettingrelat.setVisibility(View.GONE);
					trackmoresettingcontent.setVisibility(View.VISIBLE);
					}
				
			}
		});
	
	}



	/**
	 * Highlights one choice by id: the chosen button gets selected state and white text, and its
	 * partners get unselected state and gray text. Ids 1 to 3 cover the mode buttons, 4 and 5 the
	 * date presets, 6 and 7 vhcalltrack, 8 and 9 gpstimetrack, 10 and 11 guijijiupian, 12 and 13
	 * lbs, and 14 and 15 av; any other id does nothing. initCenter must already have found the
	 * buttons.
	 */
	public void switchBtnBackground(int id) {
		Resources res = getResources();
		int white = res.getColor(R.color.white);
		int gray = res.getColor(R.color.ex_login_ziti);

		if (id == 1) {
			mode_leftBtn.setSelected(true);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(false);
			mode_leftBtn.setTextColor(white);
			mode_centerBtn.setTextColor(gray);
			mode_rightBtn.setTextColor(gray);
		} else if (id == 2) {
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(true);
			mode_rightBtn.setSelected(false);
			mode_leftBtn.setTextColor(gray);
			mode_centerBtn.setTextColor(white);
			mode_rightBtn.setTextColor(gray);
		} else if (id == 3) {
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(true);
			mode_leftBtn.setTextColor(gray);
			mode_centerBtn.setTextColor(gray);
			mode_rightBtn.setTextColor(white);
		} else if (id == 4) {
			date_leftBtn.setSelected(true);
			date_rightBtn.setSelected(false);
			date_leftBtn.setTextColor(white);
			date_rightBtn.setTextColor(gray);
		} else if (id == 5) {
			date_leftBtn.setSelected(false);
			date_rightBtn.setSelected(true);
			date_leftBtn.setTextColor(gray);
			date_rightBtn.setTextColor(white);
		} else if (id==6) {
			allparkbtn.setSelected(true);
			noparkbtn.setSelected(false);
			allparkbtn.setTextColor(white);
			noparkbtn.setTextColor(gray);
		} else if (id==7) {
			allparkbtn.setSelected(false);
			noparkbtn.setSelected(true);
			allparkbtn.setTextColor(gray);
			noparkbtn.setTextColor(white);
		} else if (id==8) {
			guiji_gpstime.setSelected(true);
			guiji_recvtime.setSelected(false);
			guiji_gpstime.setTextColor(white);
			guiji_recvtime.setTextColor(gray);
		} else if (id==9) {
			guiji_gpstime.setSelected(false);
			guiji_recvtime.setSelected(true);
			guiji_gpstime.setTextColor(gray);
			guiji_recvtime.setTextColor(white);
		} else if (id==10) {
			onjiupianbtn.setSelected(true);
			offjiupianbtn.setSelected(false);
			onjiupianbtn.setTextColor(white);
			offjiupianbtn.setTextColor(gray);
		}  else if (id==11) {
			onjiupianbtn.setSelected(false);
			offjiupianbtn.setSelected(true);
			onjiupianbtn.setTextColor(gray);
			offjiupianbtn.setTextColor(white);
		}  else if (id==12) {
			onlbsbtn.setSelected(true);
			offlbsbtn.setSelected(false);
			onlbsbtn.setTextColor(white);
			offlbsbtn.setTextColor(gray);
		}  else if (id==13) {
			onlbsbtn.setSelected(false);
			offlbsbtn.setSelected(true);
			onlbsbtn.setTextColor(gray);
			offlbsbtn.setTextColor(white);
		}  else if (id==14) {
			onavbtn.setSelected(true);
			offavbtn.setSelected(false);
			onavbtn.setTextColor(white);
			offavbtn.setTextColor(gray);
		}  else if (id==15) {
			onavbtn.setSelected(false);
			offavbtn.setSelected(true);
			onavbtn.setTextColor(gray);
			offavbtn.setTextColor(white);
		} 
	}

   /**
    * Shows a date-and-time dialog seeded from date_beginBtn and writes the confirmed choice back
    * to it as yyyy-MM-dd HH:mm. Only the positive button changes anything; dismissing leaves the
    * text as it was.
    */
   public void openStartDate(){
	   AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		
		// The text is parsed with :00 added to fit the seconds pattern. If parsing fails, the
		// Calendar keeps the current time, so the pickers open on now.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		try {
			cal.setTime(sdf.parse(date_beginBtn.getText().toString() + ":00"));
		} catch (ParseException e) {}
		
		// Calendar.MONTH is zero-based, as DatePicker expects, so it goes in unchanged; the
		// confirm listener adds 1 when formatting the month out.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Hour and minute are padded by hand: 9 becomes 09, while 10 and above are
				// appended as they are, giving for example 09:05.
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d",datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth()))
					.append(" ")
					.append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : ("0" + timePicker.getCurrentHour()))
					.append(":")
					.append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : ("0" + timePicker.getCurrentMinute()));
				date_beginBtn.setText(sb);
			}
		});

		

		AlertDialog dialog = builder.create();
		dialog.show();
   }
   
   
   /**
    * Same dialog for date_endBtn. The stored text keeps minutes only, and playback later appends
    * :59.
    */
   public void openEndDate(){
	   AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		try {
			// The end text is parsed with :00 even though playback sends :59. Only the hour and
			// minute seed the picker, so the seconds do not matter here.
			cal.setTime(sdf.parse(date_endBtn.getText().toString() + ":00"));
		} catch (ParseException e) {}
		
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d",datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth()))
					.append(" ")
					.append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : ("0" + timePicker.getCurrentHour()))
					.append(":")
					.append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : ("0"	+ timePicker.getCurrentMinute()));
				date_endBtn.setText(sb);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
   }
   
}
