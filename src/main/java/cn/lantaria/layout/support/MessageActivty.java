/*
 * Lists stored messages from the local "msg.db" database in two tabs, alarms (msgtype "MSG", left
 * button) and broadcasts (msgtype "BROADCAST", right button), and lets the user act on chosen
 * rows. getDbValue reads the current tab's rows, which are copied into broadcastlist and given to
 * a new MsgAdapter; the handler then asks the adapter to redraw. A long press turns on selection
 * mode through the shared GlobalApplication.IsCheckAbl flag and the bottom action bar. The chosen
 * rows are kept in the application-wide GlobalApplication.msglist, which the accept, position,
 * copy and delete actions read and then clear. A registered receiver rebuilds the current tab
 * whenever a message-update broadcast arrives, and a chosen vehicle id goes back to the caller
 * with result code 10010.
 */
package cn.lantaria.layout.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.adapter.MsgAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.service.BadgeView;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息窗口
 * 可以长按 进行删除 位置搜索操作 上下滚动  进行广播和警报切换
 */
@SuppressLint("NewApi")
public class MessageActivty extends Activity implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
	/**
	 * 消息窗体
	 */
	private ListView listView_message;
	/**
	 * 消息适配器
	 */
	private MsgAdapter msgAdapter = null;
	/**
	 * 数据
	 * 警报 广播
	 */
	private List<Msgs> list = null,broadcastlist = null;
	/**
	 * 布局加载器
	 */
	private LayoutInflater mInflater = null;
	/**
	 * 批量删除
	 */
	private CheckBox checkBox;
	
	/**
	 * 下面删除，报警，搜索布局
	 */
	@ViewInject(R.id.layout_delCal)
	private LinearLayout layout_delCal;
	
	/**
	 * 删除动画
	 */
	private Animation animation;
	
	/**
	 * 用于标记 警报或者广播 为广播
	 */
	private boolean boo;
	
	/**
	 * 底部返回
	 */
	@ViewInject(R.id.button_down)
	private Button button_down;
	
	/**
	 * 标题显示控制
	 */
	@ViewInject(R.id.relativeLayout6)
	private RelativeLayout relativeLayout6;
	
	/**
	 * Select-all button; its handler puts every row of the current tab into the selection, not
	 * only the rows on screen.
	 */
	@ViewInject(R.id.msgquanxuan)
	private Button msgquanxuan;
	
	
	//接警 所在位置
	@ViewInject(R.id.rl_jiejing)
	private LinearLayout rl_jiejing;
	/**
	 * Accept-alarm and position actions in the bottom bar; onItemLongClick shows them only while
	 * the alarm tab is selected.
	 */
	@ViewInject(R.id.msgjiejinglinear)
	private LinearLayout msgjiejinglinear;
	@ViewInject(R.id.msgweizhilinear)
	private LinearLayout msgweizhilinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message);
		animation = AnimationUtils.loadAnimation(this, R.anim.item_remove);
		// Injection fills the @ViewInject fields and binds the @OnClick handlers, so it must run
		// before leftBtn, rightBtn and layout_delCal are used further down.
		ViewUtils.inject(this);		
		EXData.count = EXData.count-EXData.msgcount;
		mInflater = LayoutInflater.from(this);
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Only this action is received; onDestroy unregisters the receiver registered here.
		intentFilter.addAction("cn.lantaria.chache.msgbroadcastupdate");
		broadcast = new Broadcast();
		registerReceiver(broadcast, intentFilter);
		EXData.count=0;
		listView_message = (ListView) findViewById(R.id.listView_message);
		listView_message.setOnItemLongClickListener(this);
		listView_message.setOnItemClickListener(this);
		//查询数据库
		list = getDbValue(boo);
		//将查询到的值放入列表
		if(broadcastlist == null)broadcastlist = new ArrayList<Msgs>();
		// boo is still false here, so the first load is the alarm tab and getDbValue has just
		// reset EXData.msgcount; the type check keeps only "MSG" rows, which the query already
		// filtered for.
		for(Msgs m : list){
			if("MSG".equalsIgnoreCase(m.getMsgtype())){
				System.out.print("消息=="+m);
				broadcastlist.add(m);
			}
		}
		// The final false tells the adapter it is showing alarms; rightBtnOnClick passes true for
		// broadcasts.
		msgAdapter = new MsgAdapter(mInflater, this, broadcastlist,getResources(),false);
		listView_message.setAdapter(msgAdapter);
		handler.sendEmptyMessage(0);
		//初始化控件背景
		switchBtnBackground(true);
		//初始化框
		MsgBadgeViewRight(EXData.broadcastcount, rightBtn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10000 comes back from OrderViewActivty, started with request code 1 by
		// msgjiejingOnClick; a "doAlarmed" value marks the selected alarm as handled.
		if (resultCode == 10000) {
			Bundle bundle = data.getExtras();
			String doAlarm =  bundle.getString("doAlarm");
		    if (doAlarm.equals("doAlarmed")) {
		    	// The selection is still held in msglist, so entry 0 is the alarm that was sent;
		    	// its content gains the "[已处理]" prefix, which msgjiejingOnClick checks to refuse a
		    	// second accept, and only the content column is written back.
		    	if (GlobalApplication.getInstance().msglist.size() > 0) {
		    		//数据库修改状态
		    		Msgs msgs = GlobalApplication.getInstance().msglist.get(0);
					msgs.setContent("[已处理]"+msgs.getContent());
					updateMsgs(msgs, "content");
		    		//修改listItem的样式
		    		msgAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Created along with the activity on the main thread, so posted messages run on the UI thread;
	 * what 0 asks the adapter to redraw with its current data, what 1 marks that data invalid, and
	 * other values are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				msgAdapter.notifyDataSetInvalidated();
				break;
			case 0:
				msgAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 查询数据库
	 * @param b true查询广播，false查询报警
	 */
	private List<Msgs> getDbValue(boolean b){
		// Messages are keyed by owner id: EXData.uid when EXData.kind is 0, otherwise EXData.vid.
		int uid = EXData.kind==0?EXData.uid:EXData.vid;
		//查询数据库
		DbUtils dbUtils = DbUtils.create(getApplicationContext(), "msg.db");
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);  
		try {
			String valuemsg = null;
			// Loading a tab resets its unread counter, so the badge for that tab starts again from
			// zero.
			if(b){
				valuemsg = "BROADCAST";
				EXData.broadcastcount = 0;
			}else{
				valuemsg = "MSG";
				EXData.msgcount = 0;
			}
			// Rows come back in descending id order; the result is also stored in the list field,
			// which onItemClick indexes by position.
			list = dbUtils.findAll(Selector.from(Msgs.class).where("uid", "=", uid).and("msgtype", "=", valuemsg).orderBy("id", true));
			// findAll may give null when nothing matches, so an empty list is used and callers can
			// loop without a null check; on a DbException the earlier contents of the list field
			// are returned unchanged.
			if(list == null)list = new ArrayList<Msgs>();
		} catch (DbException e) {
		}
		return list;
	}
	
	/**
	 * Writes only the named column of the row with the same id in "msg.db"; a DbException is
	 * printed and otherwise ignored.
	 */
	public void updateMsgs(Msgs modelMsgs,String androidColumnName) {
		DbUtils dbUtils = DbUtils.create(getApplicationContext(), "msg.db");
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);  
        try {  
        	dbUtils.update(modelMsgs, androidColumnName);
        } catch (DbException e) {  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * 切换按钮焦点
	 * @param choose
	 */
	
	public void switchBtnBackground(boolean choose){
		// The chosen tab gets the selected state and white text, the other tab the login text
		// colour.
		Resources resources = getResources();
		int white = resources.getColor(R.color.white);
		int txtcolor = resources.getColor(R.color.ex_login_ziti);
		if(choose){//选中左边				
			leftBtn.setSelected(true);
			rightBtn.setSelected(false);
			leftBtn.setTextColor(white);
			rightBtn.setTextColor(txtcolor);
		}else{//选中右边
			rightBtn.setSelected(true);
			leftBtn.setSelected(false);
			rightBtn.setTextColor(white);
			leftBtn.setTextColor(txtcolor);
		}
	}
	
	/**
	 * 左标签　报警　事件
	 */
	@ViewInject(R.id.leftBtnmess)
	private Button leftBtn;
	@OnClick(R.id.leftBtnmess)
	public void leftBtnOnClick(View v) {
		// Leaves selection mode, reloads alarms into the same broadcastlist and installs a new
		// adapter with the alarm flag.
		broadcastlist.clear();
		GlobalApplication.getInstance().msglist.clear();
		GlobalApplication.IsCheckAbl = false;
		layout_delCal.setVisibility(View.GONE);
		boo = false;
		list = getDbValue(boo);
		for(Msgs m : list){
			if("MSG".equalsIgnoreCase(m.getMsgtype())){
				broadcastlist.add(m);
			}
		}
		msgAdapter = new MsgAdapter(mInflater, this,broadcastlist,getResources(),false);
		listView_message.setAdapter(msgAdapter);
		handler.sendEmptyMessage(0);
		switchBtnBackground(true);
		//清空数量
		if(badgeleft != null)badgeleft.hide();
		EXData.msgcount = 0;
		// The title bar relativeLayout6 is shown on the alarm tab and hidden on the broadcast tab.
		relativeLayout6.setVisibility(View.VISIBLE);//显示
	}
	
	/**
	 * 右标签　广播事件
	 */
	@ViewInject(R.id.rightBtnmess)
	private Button rightBtn;
	@OnClick(R.id.rightBtnmess)
	public void rightBtnOnClick(View v) {
		// Mirrors leftBtnOnClick for broadcasts; badgeright always exists here because onCreate
		// creates it.
		broadcastlist.clear();
		GlobalApplication.getInstance().msglist.clear();
		GlobalApplication.IsCheckAbl = false;
		layout_delCal.setVisibility(View.GONE);
		boo = true;
		list = getDbValue(boo);
		for(Msgs m : list){
			if("BROADCAST".equalsIgnoreCase(m.getMsgtype())){
				broadcastlist.add(m);
			}
		}
		msgAdapter = new MsgAdapter(mInflater, this,broadcastlist,getResources(),true);
		listView_message.setAdapter(msgAdapter);
		handler.sendEmptyMessage(0);
		switchBtnBackground(false);
		//清空数量
		EXData.count = 0;
		EXData.broadcastcount = 0;
		badgeright.hide();
		relativeLayout6.setVisibility(View.GONE);//隐藏
	}
	
	/**
	 * 底部返回按钮 
	 */
	@OnClick(R.id.button_down)
	public void button_downOnClick(View v) {
		//清空数据
		GlobalApplication.getInstance().msglist.clear();
		// Selection state is global, so msglist is emptied and IsCheckAbl reset before leaving,
		// leaving nothing selected for the next visit.
		finish();
		GlobalApplication.IsCheckAbl = false;
	}
	
	
	//接警
	@OnClick(R.id.msgjiejinglinear)
	public void msgjiejingOnClick(View v) {
		List<Msgs> list = GlobalApplication.getInstance().msglist;
		// Accepting needs exactly one selected alarm without the "[已处理]" marker; its vehicle is
		// looked up in EXData.shebei_map by the message's vehicle id as a string, and a missing
		// vehicle ends the click with no message.
		if (list != null && list.size() == 1) {
			if (list.get(0).getContent().indexOf("[已处理]") ==-1) {
				Vehicle vehicle = EXData.shebei_map.get(""+list.get(0).getVhcid());
				if (vehicle == null) {
					return;
				}
				Intent intent = new Intent(this,OrderViewActivty.class);
				intent.putExtra("vhcId",vehicle.getId());
				UtilData.vhcOrderId = vehicle.getId();
				intent.putExtra("vhc_mobileId", vehicle.getMobileId());
				intent.putExtra("vhc_gprs", vehicle.getGprs());
				intent.putExtra("vhc_name", vehicle.getName());
				// The position sent is the stored coordinate plus its correction offset, both as
				// floats; for example a lat of 30.5 with lat_xz 0.002 sends about 30.502.
				intent.putExtra("vhc_lat", vehicle.getLat().floatValue()+vehicle.getLat_xz().floatValue());
				intent.putExtra("vhc_lng", vehicle.getLng().floatValue()+vehicle.getLng_xz().floatValue());
				intent.putExtra("doAlarm", "doAlarm");
				intent.putExtra("alarmTime", list.get(0).getTime());
				// The reply arrives in onActivityResult; only result code 10000 is acted on there.
				startActivityForResult(intent, 1);
			}else{
				ToastUtils.show(this,getResources().getString(R.string.isbaojing));
			}
		}else{
			// Shown both when nothing and when more than one row is selected.
			ToastUtils.show(this,getResources().getString(R.string.xuanzebaojing));
		}
	}
	
	
	/**
	 * 全选
	 */
	@OnClick(R.id.msgquanxuan)
	public void msgquanxuanOnClick(View v) {
		// getChildCount counts only the row views on screen, so only those checkboxes are ticked,
		// while msglist gets a copy of every row of the current tab from a fresh query; that query
		// also resets the tab's unread counter and replaces the list field.
		int len = listView_message.getChildCount();
		for(int index=0;index<len;index++){
			LinearLayout linearLayout =  (LinearLayout) listView_message.getChildAt(index);
			checkBox = (CheckBox) linearLayout.findViewById(R.id.item_cb);
			checkBox.setChecked(true);
		}
		GlobalApplication.getInstance().msglist.clear();
		List<Msgs> list = getDbValue(boo);
		GlobalApplication.getInstance().msglist = new ArrayList<Msgs>(list);
	}
	
	/**
	 * 全部不选
	 */
	@OnClick(R.id.msgquanbuxuan)
	public void msgquanbuxuanOnClick(View v) {
		// Unticks the rows on screen and empties the selection; selection mode itself stays on.
		int len = listView_message.getChildCount();
		for(int index=0;index<len;index++){
			LinearLayout linearLayout =  (LinearLayout) listView_message.getChildAt(index);
			checkBox = (CheckBox) linearLayout.findViewById(R.id.item_cb);
			checkBox.setChecked(false);
		}
		GlobalApplication.getInstance().msglist.clear();
	}
	
	
	/**
	 * 取消
	 */
	@OnClick(R.id.msgquxiao)
	public void msgquxiaoOnClick(View v) {
		// Acts only while the bottom bar is showing: it clears the selection, slides the bar out
		// and posts a redraw so rows are drawn with IsCheckAbl false.
		if(layout_delCal.getVisibility() == View.VISIBLE){
			GlobalApplication.getInstance().msglist.clear();
			GlobalApplication.IsCheckAbl = false;
			Animation animationin = AnimationUtils.loadAnimation(MessageActivty.this, R.anim.slide_out_bottom);
			layout_delCal.startAnimation(animationin);
			layout_delCal.setVisibility(View.GONE);
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 删除
	 */
	@OnClick(R.id.msgshanchu)
	public void msgshanchuOnClick(View v) {
		// Nothing is deleted until the OK button of the confirmation dialog is pressed.
		queren(this);
	}
	
	/**
	 * 位置
	 */
	@OnClick(R.id.msgweizhilinear)
	public void msgweizhiOnClick(View v) {
		try {
			List<Msgs> list = GlobalApplication.getInstance().msglist;
			// The catch also covers a vehicle id absent from EXData.shebei_map; the resulting
			// failure is swallowed and the click does nothing.
			if (list != null && list.size() > 0) {
				if (list.size() == 1) {
					Vehicle vehicle = EXData.shebei_map.get(""+list.get(0).getVhcid());
					Intent intent = new Intent();
					intent.putExtra("vhcId",vehicle.getId());
					// Same result code 10010 and vhcId extra as a row click on the alarm tab.
					setResult(10010,intent);
					finish();
				}else{
					ToastUtils.show(this,getResources().getString(R.string.onlybaojing));
				}
			}else{
				ToastUtils.show(this,getResources().getString(R.string.xuanzebaojing));
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 复制
	 */
	@OnClick(R.id.msgfuzhi)
	public void msgfuzhiOnClick(View v) {
		ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		List<Msgs> list = GlobalApplication.getInstance().msglist;
		String change ="";
		// Each selected message becomes three lines, time, device number and content, with nothing
		// between one message and the next; an empty selection copies an empty string.
		for(Msgs msgs : list){
			change+="时间："+msgs.getTime()+"\n设备："+msgs.getVhcnumber()+"\n内容："+msgs.getContent()+"\n";
		}
		clip.setText(change);
		// Copying ends selection mode the same way msgquxiaoOnClick does.
		GlobalApplication.getInstance().msglist.clear();
		GlobalApplication.IsCheckAbl = false;
		Animation animationin = AnimationUtils.loadAnimation(MessageActivty.this, R.anim.slide_out_bottom);
		layout_delCal.startAnimation(animationin);
		layout_delCal.setVisibility(View.GONE);
		handler.sendEmptyMessage(0);
		ToastUtils.show(this, getString(R.string.msgcopy));
	}
	
	/**
	 * 确认取消选项
	 */
	public void queren(Context context){
		//自定义的弹框
		final AlertDialog dlg = new AlertDialog.Builder(context).create();  
        // The dialog is shown first so that the custom layout set on its window afterwards is the
        // one displayed, and its buttons are found in that layout.
        dlg.show();         
        Window window = dlg.getWindow();
        window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);  
        window.setContentView(R.layout.shrew_choose_dialog);  
        //窗口按钮  
        Button btnOK = (Button) window.findViewById(R.id.btn_ok);  
        //窗口标题
        TextView showMsgName = (TextView) window.findViewById(R.id.show_message_name);
        showMsgName.setText(context.getResources().getString(R.string.msgshanchu));
        //窗口内容
        TextView showMsgContent = (TextView) window.findViewById(R.id.show_message_content);
        showMsgContent.setText(context.getResources().getString(R.string.isshanchu));
        btnOK.setOnClickListener(new android.view.View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            List<Msgs> list = GlobalApplication.getInstance().msglist;
			// With nothing selected, OK only shows a toast and the dialog stays open.
			if (list == null || list.size() == 0) {
				ToastUtils.show(MessageActivty.this, "未选中");
			}else{
				DbUtils dbUtils = DbUtils.create(getApplicationContext(), "msg.db");
				dbUtils.configAllowTransaction(true);
				dbUtils.configDebug(true);  
				try {
					// Rows are removed from the database first; the screen list is reloaded after
					// the animation ends, in deleteItem's listener, or at once when no checked row
					// is on screen.
					dbUtils.deleteAll(list);
					// Only row views on screen are checked; each ticked row starts the removal
					// animation and is unticked.
					int index = listView_message.getChildCount();
					boolean animated = false;
					for(int position=0;position<index;position++){
						LinearLayout linearLayout =  (LinearLayout) listView_message.getChildAt(position);
						checkBox = (CheckBox) linearLayout.findViewById(R.id.item_cb);
						if(checkBox.isChecked()){
							deleteItem(linearLayout);
							animated = true;
							checkBox.setChecked(false);
						}
					}
					if(!animated){
						reloadAfterDelete();
					}
					// On a DbException the dialog stays open and the list is not reloaded.
					dlg.cancel();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
            }  
        });  
        Button btnReturn = (Button) window.findViewById(R.id.btn_cancel);  
        btnReturn.setOnClickListener(new android.view.View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                dlg.cancel();  
            }  
        });     
	}
	
	
	
	/**
	 * 删除对应的Item项
	 * @param view
	 */
	public void deleteItem(final View view){
		// All rows share the one animation field, and setting the listener here replaces any
		// listener set by an earlier call.
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the removal animation ends, the bottom bar slides out and the tab is
				// reloaded from the database.
				Animation animationin = AnimationUtils.loadAnimation(MessageActivty.this, R.anim.slide_out_bottom);
				layout_delCal.startAnimation(animationin);
				reloadAfterDelete();
			}
		});
		
		
	}

	/** Shows the current tab as the database holds it after a delete, and leaves selection mode. */
	private void reloadAfterDelete() {
		// The selection and the shown rows are emptied and refilled from a fresh query of the
		// current tab; the adapter keeps the same list object, so a what-0 message is enough to
		// redraw it. The query also resets that tab's unread counter.
		try {
			//清空列表
			GlobalApplication.getInstance().msglist.clear();
			broadcastlist.clear();
			broadcastlist.addAll(getDbValue(boo));
		} catch (Exception e) {
		}
		ToastUtils.show(MessageActivty.this, getString(R.string.msgdelete));
		GlobalApplication.IsCheckAbl = false;
		layout_delCal.setVisibility(View.GONE);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 右标签数量
	 */
	private BadgeView badgeright,badgeleft;
	/**
	 * Shows the count on a badge on the given button and caps the text: 42 shows "42", 150 shows
	 * "99+", and 0 or less hides the badge; the badge is made once and then reused.
	 */
	private void MsgBadgeViewRight(int count,Button btn){
		if(badgeright == null){
			badgeright = new BadgeView(this, btn);
			if(count<=99){
				badgeright.setText(""+count);
			}else{
				badgeright.setText("99+");
			}
			badgeright.setTextSize(12);
			badgeright.setBadgePosition(2);
			if(count>0){
				badgeright.show();	
			}else{
				badgeright.hide();
			}		
		}else{
			if(count<=99){
				badgeright.setText(""+count);
			}else{
				badgeright.setText("99+");
			}
			badgeright.setTextSize(12);
			badgeright.setBadgePosition(2);
			if(count>0){
				badgeright.show();	
			}else{
				badgeright.hide();
			}		
		}
	}
	
	/**
	 *左标签数量
	 */
	private void MsgBadgeViewLeft(int count,Button btn){
		// Same as MsgBadgeViewRight for the left badge, with badge position 1; onReceive is its
		// only caller.
		if(badgeleft == null){
			badgeleft = new BadgeView(this, btn);
			if(count<=99){
				badgeleft.setText(""+count);
			}else{
				badgeleft.setText("99+");
			}
			badgeleft.setTextSize(12);
			badgeleft.setBadgePosition(1);
			if(count>0){
				badgeleft.show();	
			}else{
				badgeleft.hide();
			}	
		}else{
			if(count<=99){
				badgeleft.setText(""+count);
			}else{
				badgeleft.setText("99+");
			}
			badgeleft.setTextSize(12);
			badgeleft.setBadgePosition(1);
			if(count>0){
				badgeleft.show();	
			}else{
				badgeleft.hide();
			}	
			
		}
	}
	
	//BroadcastReceiver
	public class Broadcast extends BroadcastReceiver{
		/**
		 * Runs on the main thread for each "cn.lantaria.chache.msgbroadcastupdate" broadcast and
		 * rebuilds the list for whichever tab is selected.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The total unread counter is cleared on every update, whichever tab is open.
				EXData.count = 0;
				//查询数据库
				List<Msgs> tlist = getDbValue(boo);
				//清空列表
				GlobalApplication.getInstance().msglist.clear();
				broadcastlist.clear();
				//左-报警，右广播
				if(leftBtn.isSelected()){
					// The alarm query holds no broadcast rows, so the badge follows the unread
					// broadcast counter, which that query does not reset.
					if(EXData.broadcastcount > 0)
					{
						MsgBadgeViewRight(EXData.broadcastcount, rightBtn);
						Log.i("TAG", "给系统按钮+1给系统按钮+1");
					}
					// Setting msgcount to 0 inside the loop repeats the reset getDbValue(false)
					// already made for the alarm tab.
					for(Msgs m : tlist){
						if("MSG".equalsIgnoreCase(m.getMsgtype())){
							broadcastlist.add(m);
							EXData.msgcount = 0;
						}
					}					
				}else{
					// The broadcast query holds no alarm rows, so the badge follows the unread
					// alarm counter, which that query does not reset.
					if(EXData.msgcount > 0)
					{
						MsgBadgeViewLeft(EXData.msgcount, leftBtn);
						Log.i("TAG", "给报警按钮+1");
					}
					for(Msgs m : tlist){
						if("BROADCAST".equalsIgnoreCase(m.getMsgtype())){
							broadcastlist.add(m);
							EXData.broadcastcount = 0;
						}
					}
				}
				//重新装载列表
				msgAdapter = new MsgAdapter(mInflater, MessageActivty.this,broadcastlist,getResources(),boo);
				listView_message.setAdapter(msgAdapter);
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the global selection and the selection flag so they do not outlive this screen,
		// then unregisters the receiver registered in onCreate.
		GlobalApplication.getInstance().msglist.clear();
		GlobalApplication.IsCheckAbl = false;
		layout_delCal.setVisibility(View.GONE);
		handler.sendEmptyMessage(0);
		if(broadcast!=null)unregisterReceiver(broadcast);
	}

	/**
	 * 广播 
	 */
	private Broadcast broadcast;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		try {
			Animation animation = AnimationUtils.loadAnimation(MessageActivty.this, R.anim.slide_in_bottom);
			// Each long press starts a new, empty selection and shows the bottom bar; the pressed
			// row itself is not added here.
			GlobalApplication.getInstance().msglist.clear();
			layout_delCal.setVisibility(View.VISIBLE);
			layout_delCal.startAnimation(animation);
			GlobalApplication.IsCheckAbl = true;
			if(leftBtn.isSelected())
			{
				msgjiejinglinear.setVisibility(View.VISIBLE);
				msgweizhilinear.setVisibility(View.VISIBLE);
			}else if (rightBtn.isSelected()) {
				msgjiejinglinear.setVisibility(View.GONE);
				msgweizhilinear.setVisibility(View.GONE);
			}
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
		}
		// Returning true consumes the long press, so onItemClick does not also run for it.
		return true;
	}

	/**
	 * 点击报警消息，返回对应设备
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
		// Row clicks act only on the alarm tab; position indexes the list field, which holds the
		// rows of the last query.
		if(leftBtn.isSelected()){
			try {
				Msgs msgs = list.get(position);
				if(msgs != null)
				{
					// EXData.isbtbaojing is set only when EXData.kind is 0 and
					// EXData.loginshowtype is 1.
					if (EXData.kind == 0) {
						if (EXData.loginshowtype == 1) {
							EXData.isbtbaojing = true;
						}
					}
					Intent intent = new Intent();
					// The clicked alarm's vehicle id goes back with result code 10010 and the
					// screen closes; any exception here is swallowed and the screen stays open.
					intent.putExtra("vhcId",msgs.getVhcid());
					setResult(10010,intent);
					finish();
				}
			} catch (Exception e) {
			}
		}
	}
}
