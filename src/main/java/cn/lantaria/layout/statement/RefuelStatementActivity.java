/*
 * Shows a vehicle's fuel or fuel-leak record list for a chosen period, using the vhcId, vhcName
 * and type extras from the launching intent. The period buttons write the day span and page into
 * static fields of OilStatementData, clear the shared UtilData.all_oilCpt_vehicles list and call
 * getInterData. getInterData fetches on an xUtils background task only while that list is empty,
 * then messages handlerData on the UI thread to fill the ListView. Those settings are static and
 * outlive the activity, so both the on-screen back button and the hardware back key reset them to
 * DAYS 0, PAGE 1 and PAGE_SIZE 5 before leaving.
 */
package cn.lantaria.layout.statement;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.OilStatementData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.xutils.x;

/**
 * 油量/偷漏油统计明细
 */
public class RefuelStatementActivity extends Activity implements View.OnClickListener{
    private ProgressDialog pd;//加载条
    
    private TextView titleTextView = null;
    
    /**
     * The four period buttons act as a single-choice group: onClick selects one and colours it
     * white, and turns the others blue.
     */
    Button onedayBtn = null; // 1天按钮
    Button threedaysBtn = null; // 3天按钮
    Button oneweekBtn = null; // 1周按钮
    Button onemonthBtn = null; // 1月按钮
    
    LinearLayout layoutChartView_oilCpt;
    public static GraphicalView chartView; // 统计图
    /**
     * These are static, so all instances share them and each onCreate overwrites them with the
     * latest intent extras.
     */
    public static int getVhcId;//车辆id
    public static String vhcName="";//车牌名称
    /**
     * 0 selects fuel statistics and any other value selects leak statistics. It decides the title
     * and the empty-data toast, and it is passed to getChartData.
     */
    public static int type;//判断是油量还是偷漏油
	private Dialog dialog;
    
    private TextView tv_title;
    private Button btn_back;
    ListView listView_detail;//明细列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_statement_detail);
        
        // Missing extras give id 0 and type 0 (fuel). A missing vhcName stays null, and the title
        // then shows the text "(null)".
        getVhcId = getIntent().getIntExtra("vhcId", 0);
        vhcName = getIntent().getStringExtra("vhcName");
        type = getIntent().getIntExtra("type", 0);
        System.out.println("getVhcId_001"+vhcName+"|"+getVhcId);
        //初始化状态
        OilStatementData.ID_VEHICLE = getVhcId;
        // initMainView reads type and vhcName, so the extras must be read before it runs.
        initMainView();
        
        // Emptying the shared list is what makes getInterData fetch. A non-empty list left by an
        // earlier screen would be shown without a new request.
        UtilData.all_oilCpt_vehicles  = new ArrayList<Vehicle>();
        getInterData();
    }
    private  void initMainView() {
	   btn_back = (Button) findViewById(R.id.btn_back);
	   onedayBtn = (Button) findViewById(R.id.onedayBtn);
       // One day is the initial selection, matching the DAYS value 0 that the back handlers
       // restore.
       onedayBtn.setSelected(true);
       threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
       oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
       onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
       // 标题
       titleTextView = (TextView) findViewById(R.id.titleTextView);
       if(type==0){
    	   titleTextView.setText(getResources().getString(R.string.fuelStat));
       }else{
    	   titleTextView.setText(getResources().getString(R.string.leakStat));
       }
       String newTxt = titleTextView.getText()+"("+vhcName+")";
       titleTextView.setText(newTxt);
       
       onedayBtn.setOnClickListener(this);
       threedaysBtn.setOnClickListener(this);
       oneweekBtn.setOnClickListener(this);
       onemonthBtn.setOnClickListener(this);
       btn_back.setOnClickListener(this);
       
       listView_detail = (ListView) findViewById(R.id.listView_detail);//获取id
	   // A cache colour hint of 0 (transparent) stops the list from painting a solid background
	   // while it scrolls.
	   listView_detail.setCacheColorHint(0);
   }
    /**
     * listview填充显示
     * @param listVhcs
     */
    public void showListView(List<Vehicle> listVhcs){
    	// Each vehicle becomes one row map whose four keys are bound, in order, to the time, fuel,
    	// position and state views of item_refuel_showvhc.
    	List<Map<String,String>> listTmp = new ArrayList<Map<String,String>>();
		for(int i=0;i<listVhcs.size();i++){
			Map<String,String> map = new HashMap<String,String>();
			// The state text is translated only for en-US and zh-TW locales. For any other locale
			// it is shown as stored.
			String state = listVhcs.get(i).getState();
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				state= AttrToEnglish.stateReplace(state);
			}else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
				state= AttrToEnglish.stateReplaceTw(state);
			}
			map.put("tv_item_time", listVhcs.get(i).getCreatetime());
			// Concatenating with "" turns the value into text, and a null reference becomes the
			// string "null".
			map.put("tv_item_oil", listVhcs.get(i).getFuel()+"");
			map.put("tv_item_posinfo", listVhcs.get(i).getInfo()+"");
			map.put("tv_item_cstate", state+"");
			listTmp.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listTmp,
				R.layout.item_refuel_showvhc, new String[] { "tv_item_time",
						"tv_item_oil", "tv_item_posinfo","tv_item_cstate" }, 
						new int[] { R.id.tv_time,R.id.showvhc_refuel,R.id.tv_posinfo,R.id.tv_cstate});
		adapter.notifyDataSetChanged();//强制刷新
    	listView_detail.setAdapter(adapter);
    }
    @Override
    public void onClick(View view) {
        Resources resource = getResources(); // 获得res资源对象
        int colorWhite = resource.getColor(R.color.white);
        int colorBlue = resource.getColor(R.color.ex_login_ziti);
        
        // count is only printed; no paging is driven from it in this method.
        double fenye =  OilStatementData.ALARMVHC_COUNT/OilStatementData.PAGE_SIZE;
        int fenye2 =  OilStatementData.ALARMVHC_COUNT/OilStatementData.PAGE_SIZE;
        int count = fenye>fenye2?fenye2+1:fenye2;
        System.out.println("最大页数"+count);
        switch (view.getId()) {
        case R.id.onedayBtn:
            onedayBtn.setSelected(true);
            threedaysBtn.setSelected(false);
            oneweekBtn.setSelected(false);
            onemonthBtn.setSelected(false);
            
            onedayBtn.setTextColor(colorWhite);
            threedaysBtn.setTextColor(colorBlue);
            oneweekBtn.setTextColor(colorBlue);
            onemonthBtn.setTextColor(colorBlue);
            
            // DAYS is the span handed to the statistics query: 0 for one day, 2 for three days, 6
            // for a week and 30 for a month. PAGE restarts at 1 for every new span.
            OilStatementData.DAYS = 0;
            OilStatementData.PAGE = 1;
            // Clearing the list is required, because getInterData skips the fetch whenever the
            // list already holds data.
            UtilData.all_oilCpt_vehicles  = new ArrayList<Vehicle>();
            getInterData();
            break;
        case R.id.btn_back:
        	//返回
        	OilStatementData.DAYS = 0;
        	// Restores the shared OilStatementData defaults so that later users of them start from
        	// one day, page 1 and five rows per page.
        	OilStatementData.PAGE_SIZE = 5;
        	OilStatementData.PAGE =  1;
        	finish();
        	break;
        case R.id.threedaysBtn:
            onedayBtn.setSelected(false);
            threedaysBtn.setSelected(true);
            oneweekBtn.setSelected(false);
            onemonthBtn.setSelected(false);
            
            onedayBtn.setTextColor(colorBlue);
            threedaysBtn.setTextColor(colorWhite);
            oneweekBtn.setTextColor(colorBlue);
            onemonthBtn.setTextColor(colorBlue);

            OilStatementData.DAYS = 2;
            OilStatementData.PAGE = 1;
            UtilData.all_oilCpt_vehicles  = new ArrayList<Vehicle>();
            getInterData();
            break;
        case R.id.oneweekBtn:
        	onedayBtn.setSelected(false);
            threedaysBtn.setSelected(false);
            oneweekBtn.setSelected(true);
            onemonthBtn.setSelected(false);
            
            onedayBtn.setTextColor(colorBlue);
            threedaysBtn.setTextColor(colorBlue);
            oneweekBtn.setTextColor(colorWhite);
            onemonthBtn.setTextColor(colorBlue);
            
            OilStatementData.DAYS = 6;
            OilStatementData.PAGE = 1;
            UtilData.all_oilCpt_vehicles  = new ArrayList<Vehicle>();
            getInterData();
            break;
        case R.id.onemonthBtn:
            onedayBtn.setSelected(false);
            threedaysBtn.setSelected(false);
            oneweekBtn.setSelected(false);
            onemonthBtn.setSelected(true);
            
            onedayBtn.setTextColor(colorBlue);
            threedaysBtn.setTextColor(colorBlue);
            oneweekBtn.setTextColor(colorBlue);
            onemonthBtn.setTextColor(colorWhite);

            OilStatementData.DAYS = 30;
            OilStatementData.PAGE = 1;
            UtilData.all_oilCpt_vehicles  = new ArrayList<Vehicle>();
            getInterData();
            break;
        default:
            break;
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*
		 * 按返回键时重置统计参数
		 */
		if(keyCode == KeyEvent.KEYCODE_BACK){
			OilStatementData.DAYS = 0;
			OilStatementData.PAGE_SIZE = 5;
			OilStatementData.PAGE =  1;
		}
		// Returning the superclass result keeps the normal back handling, so the activity still
		// closes after the reset.
		return super.onKeyDown(keyCode, event);
	}
    // 开启任务获取接口数据
  	public void getInterData() {
  		// A new dialog is created on every call and stored in dialog, replacing the reference to
  		// any earlier one.
  		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
  		dialog.show();//加载
  		x.task().run(new Runnable() {
  			public void run() {
  				// This runs off the UI thread. When the list is already filled, the fetch is
  				// skipped and the handler only redraws it.
  				if(UtilData.all_oilCpt_vehicles.size()==0){
  					OilStatementData.getChartData(type);// 获取统计数据
  				}
  				// The handler is built with the activity on the main thread, so this message
  				// carries control back to the UI thread.
  				handlerData.sendEmptyMessage(0);
  			}
  		});
  	}
  	Handler handlerData = new Handler() {
  		@Override
  		public void handleMessage(Message msg) {
  			
  			// Both branches differ only in the toast text. An empty result shows a toast and an
  			// empty list. Otherwise the list is drawn in a posted runnable, which runs after this
  			// method has already dismissed the dialog.
  			if(type==0){
  				if (UtilData.all_oilCpt_vehicles.size() == 0) {
  					ToastUtils.show(RefuelStatementActivity.this, getResources().getString(R.string.noFuelData));
  					showListView(UtilData.all_oilCpt_vehicles);
  				} else {
  					post(new Runnable() {
  						public void run() {
  							showListView(UtilData.all_oilCpt_vehicles);// 显示列表信息
  						}
  					});
  					
  				}
  			}else{
  				if (UtilData.all_oilCpt_vehicles.size() == 0) {
  					ToastUtils.show(RefuelStatementActivity.this, getResources().getString(R.string.noLeakData));
  					showListView(UtilData.all_oilCpt_vehicles);
  				} else {
  					post(new Runnable() {
  						public void run() {
  							showListView(UtilData.all_oilCpt_vehicles);// 显示列表信息
  						}
  					});
  				}
  			}
  			dialog.dismiss();
  		}			
  	};
  	
  	// 计算当前日期往前推day天的日期，index为0时只取日期
  	public static String todaysCalendar(int index, int day) {
  		// 使用预设格式提取详细时间
  		Date date = new Date();
  		// now is used only for the log line. The result comes from the calendar moved back by day
  		// days.
  		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  		String now = formatter.format(date);
  		System.out.println("当前日期" + now);
  		Calendar calendar = Calendar.getInstance();
  		calendar.setTime(date);
  		// 日
  		calendar.add(Calendar.DATE, -day);
  		String today = "";
  		// For example, index 0 with day 6 returns only the date part of six days ago, while any
  		// other index also keeps the current time of day.
  		if (index == 0) {
  			today = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
  		} else {
  			today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
  		}
  		return today;
  	}
    /**
     * These lifecycle overrides only delegate to the superclass. Loading is started only from
     * onCreate and the period buttons.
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
		//关闭加载条
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
}
