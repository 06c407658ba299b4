/*
 * Lists the remote commands a vehicle's device accepts, lets the user fill in their parameters and
 * posts the chosen one to the server. onCreate runs InitData, which lists the cached commands
 * whose mobileId matches the device and downloads them with getCommond when none are cached, then
 * InitCmdView, which builds the list and preselects an entry. A selection sets the shared static
 * order, paramsCount, mask and parameter lists, then posts a template with one to five fields. The
 * send button reads the fields through getParamList into sendCmd, or calls fortify for the arm and
 * disarm rows, and saves each attempt as a CmdRecord.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.CmdRecordActivity;
import cn.lantaria.activity.JieSuoActivity;
import cn.lantaria.activity.XingQIActivity;
import cn.lantaria.activity.YouHuaXingQIActivity;
import cn.lantaria.db.CmdRecordDB;
import cn.lantaria.db.SheFangDB;
import cn.lantaria.pojo.CmdRecord;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Most state lives in static fields, so it outlives one instance and is shared by every instance.
 * InitData reassigns the intent values and the display lists on each launch. order, newOrder,
 * paramsCount, mask, passboo and tempvalues keep the last selection until a new one is made.
 */
public class OrderViewActivty extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Context context;

    /**
     * Adapter over the names produced by stringListToRes. The getCommond callback replaces its
     * items when a download finishes, so InitCmdView must have created it before that response
     * arrives.
     */
    OrderAdapter adapter;
	/**
	 * Container that initView empties and refills with the template matching the selected
	 * command's parameter count.
	 */
	private RelativeLayout rl_three_page;
	/**
	 * Inflated once in InitCmdView and only passed to initView, which inflates a fresh template
	 * for counts 1 to 5 instead of adding these.
	 */
	private View view_one,view_two,view_three,view_four,view_five;
	/**
	 * These start as views of the activity layout. initView rebinds them to the views inside the
	 * newest template, and fields beyond that template's count keep pointing at views from an
	 * earlier layout.
	 */
	private TextView layout_tittle, rightbtn, tvOrderAllName,tv_First01,tv_First02,tv_First03,tv_First04,tv_First05,tvShowtvExplain,tvFinalOrder;
	private EditText tvOperate01,tvOperate02,tvOperate03,tvOperate04,tvOperate05;
	private RelativeLayout rlOperate01,rlOperate02,rlOperate03,rlOperate04;
	/**
	 * Row last highlighted by onCmdItemClick; it is reset to the normal look when a different
	 * position is clicked.
	 */
	private TextView oldView;
    
	private String params;
	private String result;
	/**
	 * Device and vehicle values copied from the launching intent by InitData. Missing ints and
	 * doubles default to -1, and missing strings to null.
	 */
	private static int mobileId;
	private static String GPRS;
	private static int vhcId;
	private static String vhc_name;
	/**
	 * Non-null when the screen was opened for an alarm. The list then holds only four
	 * alarm-handling masks, no arm or disarm rows are added, nothing is preselected, and a send
	 * also reports the alarm through updateAlarm.
	 */
	private static String doAlarm;
	private static String alarmTime;
	private static Double vhc_getLat;
	private static Double vhc_getLng;
	/**
	 * Untranslated command names in insertion order, rebuilt from mapShowOrders. The map is keyed
	 * by command id, so a repeated id keeps a single entry.
	 */
	private static List<String> listShowOrders = new ArrayList<String>();
	private static Map<String, String> mapShowOrders = new LinkedHashMap<String,String>();
	private static int okFlag=0;
	/**
	 * Field count of the selected command, from 1 to 5 after selection; a command with no
	 * parameters counts as 1. It decides how many fields getParamList reads.
	 */
	private static int paramsCount = 0;
	/**
	 * Mask of the selected command; sendCmd writes it into the id element of the command text.
	 */
	private static int mask = 0;
	/**
	 * Fallback choice index for InitSelectVal when a field's tag cannot be read. -1 means none,
	 * and it is reset on each selection and after each server answer.
	 */
	private static int select_index=-1;
	/**
	 * Holder reused by the parameter loops in onFirstItem2Click and onCmdItemClick; after a loop
	 * it refers to the last descriptor.
	 */
	private static OrderParams op = new OrderParams();
	/**
	 * Currently selected command. sendCmd, checkCustomML and the launch checks in onCmdItemClick
	 * all read it, so a selection has to set it before the send button is pressed.
	 */
	private static Order order  = new Order();
	/**
	 * Command found by onFirstItem2Click. It keeps its previous value when no listed order matches
	 * the first name.
	 */
	private static Order newOrder = new Order();
	/**
	 * True when the last descriptor of the selected command has type password. When it is false,
	 * sendCmd appends an empty param element.
	 */
	private static boolean passboo=false;
	/**
	 * History store, and the record built for the latest send; the HTTP callbacks set the record's
	 * send state and save it.
	 */
	private static CmdRecordDB cmddb = null;
	private static CmdRecord cmdrecord = null;
	/**
	 * Readable name:value summary of the last sent parameters, one per line, stored as the
	 * record's content.
	 */
	private static String cmdcontent="";
	private static String cmdname="";
	private Dialog dialog;
	private HttpUtils http;
	private static String DATA = "data";
    Handler handler;
    /**
     * Adapter position of the highlighted row, -1 until the first click. getView reads it so that
     * recycled rows show the right highlight.
     */
    private  int lastItem = -1;
    /**
     * Arming radius. It is parsed from the first field when arming, keeps its last value
     * (initially 1000) when disarming, and is only accepted from 0 to 5000.
     */
    private int distanceForAll = 1000;
    /**
     * Snapshot of every cached command taken by InitData, including other devices' commands, which
     * is why every lookup also compares mobileId.
     */
    private List<Order> orderList = null;
	/**
	 * Parameter descriptors of the selected command. sendCmd uses their types and names, and a
	 * value at a position past its size is not sent.
	 */
	private List<OrderParams> orderParamsList = null;
	/**
	 * Filled by getParamList in field order; the same list object is returned on every call.
	 */
	private List<String> paramList_sendUDP = new ArrayList<String>();//下发指令的参数值

    /**
     * Success flag from the last setSafeRangeInVehicle response; it is false after a failed or
     * unreadable response.
     */
    private static boolean isSuc_Fortify;
    /**
     * Localized arm and disarm labels. stringListToRes inserts them as rows, and onCmdItemClick
     * recognizes those rows by this text.
     */
    private static String fortification;
	private static String cancelfortification;

    /**
     * Parallel lists holding the translated names, raw types and translated values of the selected
     * command's parameters, rebuilt on every selection; index i belongs to field i+1.
     */
    List<String> paramsName = new ArrayList<String>();
    List<String> paramsType = new ArrayList<String>();
    List<String> paramsValue = new ArrayList<String>();

	/**
	 * Per-parameter values used by the templates. A value containing a comma is a list of choices,
	 * and the chosen position is sent instead of the text.
	 */
	private static String[] tempvalues;
	private ListView lvOrders = null;
	private int maskValue = -1;
	private int minglingID = -1;
	/**
	 * Set before the first download so that the InitData call made from its callback cannot start
	 * another one. It lasts for this instance only.
	 */
	private boolean cmdRequested = false;



	/**
	 * InitData must run before InitCmdView, which builds the adapter and the default selection
	 * from the lists InitData fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order);
		context = OrderViewActivty.this;
		EXData.orderActivity = this;
		InitData();
		InitCmdView();
	}

	/**
	 * Reads the launch extras, then rebuilds the display list from UtilData.order_show. The
	 * getCommond callback calls it again after caching new commands, and resetting mapShowOrders
	 * here keeps that second pass from mixing with the first.
	 */
	public void InitData()
	{
		cmddb=CmdRecordDB.getInstance("exliveapp");
		Intent intent = this.getIntent();
		mobileId = intent.getIntExtra("vhc_mobileId", -1);
		GPRS = intent.getStringExtra("vhc_gprs");
		vhcId = intent.getIntExtra("vhcId", -1);
		vhc_name = intent.getStringExtra("vhc_name");
		vhc_getLat=intent.getDoubleExtra("vhc_lat", -1);
		vhc_getLng=intent.getDoubleExtra("vhc_lng", -1);
		doAlarm = intent.getStringExtra("doAlarm");
		alarmTime = intent.getStringExtra("alarmTime");

		fortification = getResources().getString(R.string.fortification);
		cancelfortification = getResources().getString(R.string.cancelfortification);
		mapShowOrders = new LinkedHashMap<String,String>();
		listShowOrders = new ArrayList<String>(mapShowOrders.values());

        for(Order xx3: UtilData.order_show.values()){
            System.out.println("id值2 ====="+xx3.getMean());
        }

		orderList = new ArrayList<Order>(UtilData.order_show.values());
		if (orderList.size()>0){
			System.out.println("id值1 ====="+orderList.get(0).getMean());
		}
		boolean noTrace = false;

		if(orderList.size()==0){

		}else {
			// Every cached order is visited, but only those whose mobileId equals the device's are
			// listed. The loop also assigns the shared order field, so afterwards it holds the
			// last entry of orderList, whatever device that entry belongs to, until a selection
			// replaces it.
			for (int i = 0; i < orderList.size(); i++) {
				order = orderList.get(i);
				System.out.println("Mask值====="+order.getMask());
				System.out.println("id3值 ====="+order.getId()+","+order.getMean());
				if (mobileId == order.getMobileId()) {
					String means = order.getMean().trim();
					System.out.println("means====="+means);
					int ID = order.getId();
					System.out.println("order====="+order.getParamsList());
					System.out.println("order====="+order.getDescription());
					// In alarm mode only masks 7013, 7020, 7024 and 7029 are listed; otherwise
					// every matching command is. A second order with an id already in the map
					// overwrites the name but keeps the original position.
					if(doAlarm!=null){
						if(order.getMask()==7013||order.getMask()==7020||order.getMask()==7024||order.getMask()==7029){
							mapShowOrders.put(String.valueOf(ID), means);
							listShowOrders = new ArrayList<String>(mapShowOrders
									.values());
						}
					}else{
						mapShowOrders.put(String.valueOf(ID), means);
					}
					listShowOrders = new ArrayList<String>(mapShowOrders
							.values());
					// noTrace becomes true for any order of this device, even one filtered out in
					// alarm mode, so the download below is skipped whenever the cache already
					// holds the device's commands.
					noTrace = true;
				}
			}
		}

		// Downloads at most once per instance, and only when kind is 0 and loginshowtype is 1.
		// Otherwise an empty cache leaves the list empty.
		if(noTrace == false && !cmdRequested && EXData.kind==0 && EXData.loginshowtype==1){
			getCommond();
		}
		UtilData.removeDuplicate(listShowOrders);
	}

	/**
	 * Downloads the device's commands, caches them in UtilData.order_show and refreshes the list.
	 * A loading dialog is shown first and dismissed in both callbacks. The timeout given to
	 * HttpUtils is 120 * 1000 = 120000 milliseconds.
	 */
	public void getCommond(){
		cmdRequested = true;
		dialog=UpdateUi.createLoadingDialog(context, getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils(120 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "loadCmdByMobileId");
		params.addBodyParameter("uid", EXData.uid+"");
		params.addBodyParameter("key", EXData.key+"");
		params.addBodyParameter("mobileid", mobileId+"");
		System.out.println("命令数据Url,"+url+"?method=loadCmdByMobileId&uid="+EXData.uid+"&mobileid="+mobileId);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("命令数据设备"+result);
						if (null != result) {
							JSONObject jsonObject = HelpUtil.getJSONObject(result);
							try {
								// The response is parsed only when its success flag is true.
								// Otherwise the callback just closes the dialog, and a parse error
								// is printed and also ends with the dialog closed.
								if (jsonObject.getBoolean("success")) {
									if(EXData.kind==0){
										EXData.timestamp=HelpUtil.convertLongKey(jsonObject, "timestamp");
									}
									if (EXData.kind > -1) {
										UtilData.TOTAL_VEHICLE = UtilData.vehicle__map.size();
										try {
											JSONArray orders = jsonObject.getJSONArray(
													"cmd");

											if(orders.length()>0){
												for (int i = 0; i < orders.length(); i++) {
													JSONObject order = orders.getJSONObject(i);
													JSONArray arrays = HelpUtil.convertArrayKey(
															order, "params");
													// An entry without a params array stops the loop.
													// That entry and every entry after it are not
													// cached, while the entries before it are kept.
													if (arrays == null) {
														break;
													}
													int length = arrays.length();
													Order orderData = new Order();
													int Id = HelpUtil.convertIntKey(order, "id");
													int mobileId = HelpUtil.convertIntKey(order,
															"mobileId");
													int mask = HelpUtil.convertIntKey(order,
															"mask");
													String Pass = HelpUtil.convertStrKey(order,
															"pass");
													String mean = HelpUtil.convertStrKey(order,
															"mean");
													String description = HelpUtil.convertStrKey(order,
															"description");
													orderData.setMobileId(mobileId);
													orderData.setId(Id);
													orderData.setMean(mean);
													orderData.setPass(Pass);
													orderData.setMask(mask);
													orderData.setDescription(description);
													orderData.setParamsCount(length);
													List<OrderParams> paramList = new ArrayList<OrderParams>();
													for (int j = 0; j < length; j++) {
														OrderParams param = new OrderParams();
														JSONObject p = arrays
																.getJSONObject(j);
														String name = HelpUtil.convertStrKey(p, "name");
														String size = HelpUtil.convertStrKey(p, "size");
														String type = HelpUtil.convertStrKey(p, "type");
														String value = "";
														if (p.has("value")) {
															value = HelpUtil.convertStrKey(p, "value");
														}
														if (!"password".equals(type)) {
															param.setNeedPwd(true);
														} else {
															param.setNeedPwd(false);
														}
														param.setParamsName(name);
														param.setSize(size);
														param.setType(type);
														param.setValue(value);
														// paramsId is the position within the params array,
														// which is the same order the templates use for the
														// fields.
														param.setParamsId(j);
														paramList.add(param);
													}
													orderData.setParamsList(paramList);
													System.out.println("id值4 ====="+Id+","+orderData.getMean());
													// Keyed by the id as a string, so a repeated
													// download replaces a command with the same id
													// instead of adding a copy.
													UtilData.order_show.put(String.valueOf(Id), orderData);
												}
												// Rebuilds the display lists from the updated cache.
												// cmdRequested is already set, so this call cannot
												// start another download. It runs only when the
												// array was non-empty.
												InitData();
											}
										}catch (Exception e) {
											e.printStackTrace();
										}
									}

									// Refreshes the rows with translated names, even when the
									// array was empty. This relies on InitCmdView having created
									// the adapter before the response arrives.
									adapter.setItems(stringListToRes(listShowOrders));
								} else {

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						if (dialog != null) {
							dialog.dismiss();
						}
					}

					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(context, context.getString(R.string.requesterror));
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Binds the activity's views, fills the command list and chooses what the detail panel shows
	 * first. Neither arming flag set gives the first command; shefang set, with or without
	 * chefang, gives the arm panel; only chefang set gives the disarm panel. In alarm mode no row
	 * is preselected.
	 */
	public void InitCmdView()
	{
		findViewById(R.id.button_back).setOnClickListener(this);
		LayoutInflater factory = getLayoutInflater();
		view_five = factory.inflate(R.layout.item_order_operate_five, null);
		view_four = factory.inflate(R.layout.item_order_operate_four, null);
		view_three = factory.inflate(R.layout.item_order_operate_three, null);
		view_two = factory.inflate(R.layout.item_order_operate_two, null);
		view_one = factory.inflate(R.layout.item_order_operate_one, null);
		rl_three_page = (RelativeLayout) super.findViewById(R.id.rl_three_page);

		lvOrders = (ListView) findViewById(R.id.listView_order);

		tvOrderAllName = (TextView) super.findViewById(R.id.tvOrderAllName);
		tv_First01 = (TextView) super.findViewById(R.id.tv_First01);
		tv_First02 = (TextView) super.findViewById(R.id.tv_First02);
		tv_First03 = (TextView) super.findViewById(R.id.tv_First03);
		tv_First04 = (TextView) super.findViewById(R.id.tv_First04);
		tv_First05 = (TextView) super.findViewById(R.id.tv_First05);
		layout_tittle = (TextView) super.findViewById(R.id.layout_tittle);
		tvOperate01 = (EditText) super.findViewById(R.id.tvOperate01);
		tvOperate02 = (EditText) super.findViewById(R.id.tvOperate02);
		tvOperate03 = (EditText) super.findViewById(R.id.tvOperate03);
		tvOperate04 = (EditText) super.findViewById(R.id.tvOperate04);
		tvOperate05 = (EditText) super.findViewById(R.id.tvOperate05);
		rlOperate01 = (RelativeLayout) super.findViewById(R.id.rlOperate01);
		rlOperate02 = (RelativeLayout) super.findViewById(R.id.rlOperate02);
		rlOperate03 = (RelativeLayout) super.findViewById(R.id.rlOperate03);
		rlOperate04 = (RelativeLayout) super.findViewById(R.id.rlOperate04);
		tvShowtvExplain = (TextView) super.findViewById(R.id.tvShowtvExplain);
		tvFinalOrder = (TextView) super.findViewById(R.id.tvFinalOrder);
		tvFinalOrder.setOnClickListener(this);
		layout_tittle.setText(getResources().getString(R.string.Order) + "(" + vhc_name + ")");
		rightbtn = (TextView)findViewById(R.id.rightBtn);
		rightbtn.setOnClickListener(this);

		adapter = new OrderAdapter(stringListToRes(listShowOrders));
		lvOrders.setAdapter(adapter);
		if(doAlarm!=null){

		}else{
			if (!EXData.shefang && !EXData.chefang) {
				// Without either flag no arm or disarm rows are added, so this list is as long as
				// listShowOrders. A non-empty result therefore means onFirstItem2Click has a first
				// name to match.
				if(stringListToRes(listShowOrders).size()>0){
					onFirstItem2Click();
				} else {
					findViewById(R.id.ll_cmd_detail).setVisibility(View.GONE);
				}
			} else if(EXData.shefang && EXData.chefang){
				onFirstItemClick();
				findViewById(R.id.ll_cmd_detail).setVisibility(View.VISIBLE);
			} else if(EXData.shefang){
				onFirstItemClick();
				findViewById(R.id.ll_cmd_detail).setVisibility(View.VISIBLE);
			} else if(EXData.chefang){
				onFirstItemCheFangClick();
				findViewById(R.id.ll_cmd_detail).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.ll_cmd_detail).setVisibility(View.GONE);
			}
		}
		// The click listener is attached after the default selection has been posted.
		lvOrders.setOnItemClickListener(this);
	}

	/**
	 * Replaces the content of rl_three_page with a freshly inflated template for parmsCount fields
	 * and rebinds the label, input and row fields to it, so later reads such as getParamList see
	 * the displayed inputs. For counts 1 to 5 the view argument is replaced. For any other count
	 * the passed view is added unchanged and the old bindings stay.
	 */
	public void initView(View view,int parmsCount)
	{
		rl_three_page.removeAllViews();
		if(parmsCount==1)
		{
			view = getLayoutInflater().inflate(R.layout.item_order_operate_one, null);
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			rlOperate01 = (RelativeLayout) view.findViewById(R.id.rlOperate01);

		}
		else if(parmsCount==2)
		{
			view = getLayoutInflater().inflate(R.layout.item_order_operate_two, null);
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First02 = (TextView) view.findViewById(R.id.tv_First02);
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			tvOperate02 = (EditText) view.findViewById(R.id.tvOperate02);
			rlOperate01 = (RelativeLayout) view.findViewById(R.id.rlOperate01);
			rlOperate02 = (RelativeLayout) view.findViewById(R.id.rlOperate02);
		}
		else if(parmsCount==3)
		{
			view = getLayoutInflater().inflate(R.layout.item_order_operate_three, null);
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First02 = (TextView) view.findViewById(R.id.tv_First02);
			tv_First03 = (TextView) view.findViewById(R.id.tv_First03);
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			tvOperate02 = (EditText) view.findViewById(R.id.tvOperate02);
			tvOperate03 = (EditText) view.findViewById(R.id.tvOperate03);
			rlOperate01 = (RelativeLayout) view.findViewById(R.id.rlOperate01);
			rlOperate02 = (RelativeLayout) view.findViewById(R.id.rlOperate02);
			rlOperate03 = (RelativeLayout) view.findViewById(R.id.rlOperate03);
		}
		else if(parmsCount==4)
		{
			view = getLayoutInflater().inflate(R.layout.item_order_operate_four, null);
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First02 = (TextView) view.findViewById(R.id.tv_First02);
			tv_First03 = (TextView) view.findViewById(R.id.tv_First03);
			tv_First04 = (TextView) view.findViewById(R.id.tv_First04);
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			tvOperate02 = (EditText) view.findViewById(R.id.tvOperate02);
			tvOperate03 = (EditText) view.findViewById(R.id.tvOperate03);
			tvOperate04 = (EditText) view.findViewById(R.id.tvOperate04);
			rlOperate01 = (RelativeLayout) view.findViewById(R.id.rlOperate01);
			rlOperate02 = (RelativeLayout) view.findViewById(R.id.rlOperate02);
			rlOperate03 = (RelativeLayout) view.findViewById(R.id.rlOperate03);
			rlOperate04 = (RelativeLayout) view.findViewById(R.id.rlOperate04);
		}
		else if(parmsCount==5)
		{
			view = getLayoutInflater().inflate(R.layout.item_order_operate_five, null);
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First02 = (TextView) view.findViewById(R.id.tv_First02);
			tv_First03 = (TextView) view.findViewById(R.id.tv_First03);
			tv_First04 = (TextView) view.findViewById(R.id.tv_First04);
			tv_First05 = (TextView) view.findViewById(R.id.tv_First05);
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			tvOperate02 = (EditText) view.findViewById(R.id.tvOperate02);
			tvOperate03 = (EditText) view.findViewById(R.id.tvOperate03);
			tvOperate04 = (EditText) view.findViewById(R.id.tvOperate04);
			tvOperate05 = (EditText) view.findViewById(R.id.tvOperate05);
			rlOperate01 = (RelativeLayout) view.findViewById(R.id.rlOperate01);
			rlOperate02 = (RelativeLayout) view.findViewById(R.id.rlOperate02);
			rlOperate03 = (RelativeLayout) view.findViewById(R.id.rlOperate03);
			rlOperate04 = (RelativeLayout) view.findViewById(R.id.rlOperate04);
		}
		if(view!=null)//首先完成指令模板界面的加载
			rl_three_page.addView(view);//在该Activity界面添加模板
	}

	//让输入框获取焦点
	public void InitFocuse(EditText tvOperate)
	{
		if(tvOperate!=null)
		{
			tvOperate.requestFocus();
		}
	}

	//判断str是否包含searchStr
	static boolean containsAny(String str, String searchStr)
	{
		// Plain substring test. A null str throws NullPointerException, which the translation
		// methods pass on to their callers.
		return str.contains(searchStr);
	}

	//界面按钮点击事件
	@Override
	public void onClick(View v) {
		// Each case is told apart by the id of the clicked view; only the back button, the history
		// button and the send button are handled.
		switch (v.getId()) {
			//返回按钮
			case R.id.button_back:
				// In alarm mode the caller receives result code 10000 together with the doAlarm
				// value, which becomes doAlarmed after a send.
				if(doAlarm!=null){
					Intent intent = new Intent();
					intent.putExtra("doAlarm", doAlarm);
					this.setResult(10000, intent);
				}
				finish();
				break;
			//指令记录按钮
			case R.id.rightBtn:
				// Opens the command history for this vehicle id, with kind 1.
				HelpUtil.switchActivity(context, CmdRecordActivity.class, "id", vhcId, "kind",1);
				break;

			//发送按钮
			case R.id.tvFinalOrder:
				// Arm and disarm are recognized by the explanation text that onFirstItemClick,
				// onFirstItemCheFangClick and onSecondItemClick set, not by the selected row. A
				// command whose description contains either localized text is routed to fortify as
				// well.
				if(containsAny(tvShowtvExplain.getText().toString(), context.getResources().getString(R.string.expt_shefang)))
				{
					fortify(false);
				}
				else if(containsAny(tvShowtvExplain.getText().toString(), context.getResources().getString(R.string.expt_chefang)))
				{
					fortify(true);
				}
				else//先检查下发的指令是否合法
				{
					// When validation fails the screen stays as it is; checkCustomML has already
					// shown the reason.
					if(!checkCustomML()){
						return;
					}

					// Every branch passes paramsCount itself. A count outside 1 to 5 sends
					// nothing. getParamList reads the inputs at the moment of the click.
					if(paramsCount==1){
						sendCmd(GPRS,mask,1,getParamList());
					}else if(paramsCount==2){
						sendCmd(GPRS,mask,2,getParamList());
					}else if(paramsCount==3){
						sendCmd(GPRS,mask,3,getParamList());
					}else if(paramsCount==4){
						sendCmd(GPRS,mask,4,getParamList());
					}else if(paramsCount==5){
						sendCmd(GPRS,mask,5,getParamList());
					}
				    // After an alarm-mode send the alarm is reported. Mask 7013 only reports,
				    // while 7020, 7024 and 7029 first send a second command with mask 7020 and one
				    // empty value. The requests start one after another without waiting, so their
				    // responses can arrive in any order.
				    if(doAlarm!=null){
						if(mask==7013){
							updateAlarm("解除报警");
						}else if(mask==7020){
							List<String> values = new ArrayList<String>();
							values.add("");
							// The extra command reuses the current title, order and first
							// descriptor when sendCmd builds its XML and its record.
							sendCmd(GPRS,7020,2,values);
							updateAlarm("下发文本");
						}else if(mask==7024){
							List<String> values = new ArrayList<String>();
							values.add("");
							sendCmd(GPRS,7020,2,values);
							updateAlarm("下发拍照");
						}else if(mask==7029){
							List<String> values = new ArrayList<String>();
							values.add("");
							sendCmd(GPRS,7020,2,values);
							updateAlarm("车辆监听");
						}
						// Marks the alarm as handled. The value stays non-null, so the back button
						// still returns the result and stringListToRes still adds no arm or disarm
						// rows.
						doAlarm="doAlarmed";
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Replaces angle brackets with entities so that user text sits inside the command XML as text;
	 * for example a<b becomes a&lt;b. All other characters pass unchanged.
	 */
	private String cmd(String param){
		if(param.equals("")){
			return "";
		}
		return param.replace("<", "&lt;").replace(">", "&gt;");
	}


	//下发指令
	//gprs：GPRS地址，cmd：指令类型，paramsLength：参数个数，params：参数值
	private void sendCmd(String gprs,int cmd,int paramsLength, List<String> params)
	{
		// Builds the XML parameter list, a CmdRecord and the command string, then posts the string
		// with method sendCmd. An empty value list sends nothing. Any exception while building is
		// swallowed, so nothing is sent, recorded or shown.
		if (params == null||params.size()==0) {
			return;
		}
		cmdcontent = "";
		try {
			String val = "";
			// The displayed title is compared with the two listed names, and id 1764 with mask
			// 7531 is also accepted. A match selects the branch that adds a date to time values.
			if(tvOrderAllName.getText().toString().equals("定点上传设置")||(tvOrderAllName.getText().toString().equals("闹铃设定")&&order.getId()==1764&&order.getMask()==7531)){
				SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
				String dateString = sdf.format(new Date(System.currentTimeMillis()));
				// A value containing a colon is taken as a time and sent in a param element of
				// type time, prefixed with today's date in yyyy-MM-dd form and a space. For
				// example 08:30 becomes today's date followed by 08:30.
				for(int i=0;i<params.size();i++){
					if(orderParamsList!=null&&orderParamsList.size()>0&&orderParamsList.size()>i){
						// A select parameter sends its choice index unescaped, and the record
						// shows the matching choice from tempvalues at the same position, so index
						// 1 of Off,On records name:On. An unparseable index or a missing choice
						// leaves that line out of the record, but the element is still sent.
						if(orderParamsList.get(i).getType().indexOf("select")>-1){
							val = val+"<param type=\"select\">"+params.get(i)+"</param>";
							try{
								int idx = Integer.parseInt(params.get(i));
								if(tempvalues!=null&&tempvalues.length>0){
									String[] list = tempvalues[i].split(",");
									cmdcontent += orderParamsList.get(i).getParamsName()+":"+list[idx]+"\n";
								}
							}catch (Exception e){

							}
						}else{
							//判断输入参数是有效时间，而不是纯数字（含有：）
							if(params.get(i).contains(":")){
								val = val+"<param type=\"time\">"+dateString+" "+cmd(params.get(i))+"</param>";
							}else{
								val = val+"<param>"+cmd(params.get(i))+"</param>";
							}
							try{
								// Every text value's record line ends with a newline except the
								// last one's. Two values give name1:v1, a newline, then name2:v2,
								// while select lines always end with a newline.
								if(params.size()==i+1){
									cmdcontent += orderParamsList.get(i).getParamsName()+":"+params.get(i);
								}else{
									cmdcontent += orderParamsList.get(i).getParamsName()+":"+params.get(i)+"\n";
								}
							}catch (Exception e){

							}
						}
					}
				}
			}else{
				// The same building without date handling, used for every other command.
				for(int i=0;i<params.size();i++){
					// A value beyond the size of orderParamsList is dropped, so the XML never has
					// more elements than there are descriptors.
					if(orderParamsList!=null&&orderParamsList.size()>0&&orderParamsList.size()>i){
						if(orderParamsList.get(i).getType().indexOf("select")>-1){
							val = val+"<param type=\"select\">"+params.get(i)+"</param>";
							try{
								int idx = Integer.parseInt(params.get(i));
								if(tempvalues!=null&&tempvalues.length>0){
									String[] list = tempvalues[i].split(",");
									cmdcontent += orderParamsList.get(i).getParamsName()+":"+list[idx]+"\n";
								}
							}catch (Exception e){

							}
						}else{
							val = val+"<param>"+cmd(params.get(i))+"</param>";
							try{
								if(params.size()==i+1){
									cmdcontent += orderParamsList.get(i).getParamsName()+":"+params.get(i);
								}else{
									cmdcontent += orderParamsList.get(i).getParamsName()+":"+params.get(i)+"\n";
								}
							}catch (Exception e){

							}
						}
					}
				}
			}

			// When the last descriptor is not of type password, an empty param element is
			// appended. With one value 30 the list becomes an element holding 30 followed by an
			// empty element.
			if(!passboo){
				val = val+"<param></param>";
			}
			try{
				cmdrecord= new CmdRecord();
				// The record's user is the login uid for kind 0 and the vehicle id for kind 1; any
				// other kind leaves it unset.
				if(EXData.kind==0){
					cmdrecord.setUserid(EXData.uid);
				}else if(EXData.kind==1){
					cmdrecord.setUserid(vhcId);
				}
				cmdrecord.setUsername(EXData.name);
				cmdrecord.setVid(vhcId);
				cmdrecord.setVhcname(vhc_name);
				if(EXData.currvhc!=null){
					// The address is the vehicle's info text only when posinfo is null; otherwise
					// it is empty.
					cmdrecord.setAddress(EXData.currvhc.getPosinfo()==null?EXData.currvhc.getInfo():"");
				}else{
					cmdrecord.setAddress("");
				}
				if(order!=null){
					cmdrecord.setCmdname(order.getMean());
				}else{
					cmdrecord.setCmdname("");
				}
				cmdrecord.setCmdcontent(cmdcontent);
				cmdrecord.setGprs(GPRS);
			}catch (Exception e){

			}

			String cmdcontents = "";
			System.out.print("命令id=="+order.getId()+"maskid=="+order.getMask());

			//这些指令需要附带第一个输入框的内容作为描述
			if((order.getId()==1777&&order.getMask()==7018)|| (order.getId()==1775&&order.getMask()==7004)|| (order.getId()==1772&&order.getMask()==7006)|| (order.getId()==1771&&order.getMask()==7005)|| (order.getId()==3127&&order.getMask()==7554)|| (order.getId()==3129&&order.getMask()==7553)||(order.getId()==3128
					&&order.getMask()==7551)){
				// The int parameter cmd is the mask written into the id element, while cmd(...)
				// still calls the escaping method, because Java keeps method and variable names
				// apart. The whole string is *EXCMD, XML2, the gprs value, the cmd XML, the uid
				// and the mobileId, joined by commas.
				cmdcontents="*EXCMD,XML2,"+gprs+",<cmd><id>"+cmd+"</id>"+val+"<description>"+ cmd(tvOperate01.getText().toString().trim()) +"</description></cmd>,"+EXData.uid+","+mobileId;
			}else{
				cmdcontents="*EXCMD,XML2,"+gprs+",<cmd><id>"+cmd+"</id>"+val+"</cmd>,"+EXData.uid+","+mobileId;
				System.out.println("其他命令");
			}

			System.out.println("命令CMD"+cmdcontents);

			//通过HTTP接口下发指令
			String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
			HttpUtils http = new HttpUtils();
			RequestParams params1 = new RequestParams();
			params1.addBodyParameter("version", "" + EXData.version);
			params1.addBodyParameter("method", "sendCmd");
			params1.addBodyParameter("uid", EXData.uid + "".trim());
			params1.addBodyParameter("key", EXData.key + "".trim());
			params1.addBodyParameter("vid", "" + OrderViewActivty.vhcId);
			params1.addBodyParameter("cmd", cmdcontents);
			http.send(HttpRequest.HttpMethod.POST, url, params1,
					new RequestCallBack<String>() {

						// A failed request is saved with the failure state, and no message is
						// shown.
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if(cmddb!=null&&cmdrecord!=null){
								cmdrecord.setSendstate("失败");
								cmddb.save(cmdrecord);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Clears the choice fallback as soon as the server has answered.
							select_index=-1;
							JSONObject json = HelpUtil.getJSONObject((String)arg0.result);
							System.out.println("命令"+(String)arg0.result);
							Log.i("pppppuuii===",(String)arg0.result);
							// When the server answers, the record is saved with the success or the
							// failure state according to its success flag, and a toast reports the
							// result.
							if(HelpUtil.convertBooleanKey(json, "success"))
							{
								if(cmddb!=null&&cmdrecord!=null){
									cmdrecord.setSendstate("成功");
									cmddb.save(cmdrecord);
								}
								HelpUtil.makeText(getApplicationContext(), getResources().getString(R.string.minglingchenggong));
							}
							else
							{
								if(cmddb!=null&&cmdrecord!=null){
									cmdrecord.setSendstate("失败");
									cmddb.save(cmdrecord);
								}
								HelpUtil.makeText(getApplicationContext(), getResources().getString(R.string.minglingfalse));
							}
						}
					});
		}catch (Exception e){
		}
	}

	/**
	 * Reports how the alarm at alarmTime was handled, with the user's name and a label for the
	 * action taken. Both callbacks are empty, so the outcome is neither shown nor retried.
	 */
	private void updateAlarm(String cmd) {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + EXData.version);
		params.addBodyParameter("method", "updateAlarm");
		params.addBodyParameter("uid", EXData.uid + "".trim());
		params.addBodyParameter("key", EXData.key + "".trim());
		params.addBodyParameter("vid", "" + OrderViewActivty.vhcId);
		params.addBodyParameter("alarmTime",alarmTime);
		params.addBodyParameter("doAlarmPeople",EXData.name);
		params.addBodyParameter("doAlarmWay",cmd);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

					}
				});

	}

	//获取参数的值的列表
	public List<String> getParamList()
	{
		// It clears first because InitSelectVal inserts by position, and reading field k into
		// index k-1 in ascending order keeps every insert within the list size. For paramsCount 3,
		// with a text field 30, a choice tagged 1 and a text field 5, the result is 30, 1, 5.
		paramList_sendUDP.clear();
		if(paramsCount==1){
			InitSelectVal(0,tvOperate01);
		}
		else if(paramsCount==2){
			InitSelectVal(0,tvOperate01);
			InitSelectVal(1,tvOperate02);
		}
		else if(paramsCount==3){
			InitSelectVal(0,tvOperate01);
			InitSelectVal(1,tvOperate02);
			InitSelectVal(2,tvOperate03);
		}
		else if(paramsCount==4){
			InitSelectVal(0,tvOperate01);
			InitSelectVal(1,tvOperate02);
			InitSelectVal(2,tvOperate03);
			InitSelectVal(3,tvOperate04);
		}
		else if(paramsCount==5){
			InitSelectVal(0,tvOperate01);
			InitSelectVal(1,tvOperate02);
			InitSelectVal(2,tvOperate03);
			InitSelectVal(3,tvOperate04);
			InitSelectVal(4,tvOperate05);
		}
		return paramList_sendUDP;
	}


	//下发指令前，检查参数是否合法
	public boolean checkCustomML()
	{
		// Only orders whose mobileId is 235 are checked; any other order, and a null one, passes.
		// Each check depends on the parameter count and the mask. A number that cannot be parsed
		// shows the generic error toast and blocks the send, and every other case ends in true.
		Order order= OrderViewActivty.order;
		if(order==null||order.getMobileId()!=235)
		{
			return true;
		}

		switch (OrderViewActivty.order.getParamsCount())
		{
			case 2:
				try
				{
					// Mask 7000: the first field must be an integer from 20 to 60, so 15 or 61 is
					// rejected and 20 passes.
					if(OrderViewActivty.order.getMask()==7000)
					{
						if(tvOperate01.getText() == null)
						{
							ToastUtils.show(context, "回报间隔参数不能为空");
							return false;
						}
						else
						{
							if(tvOperate01.getText().toString().trim().equals(""))
							{
								ToastUtils.show(context, "回报间隔参数不能为空");
								return false;
							}
							else
							{
								int time = Integer.parseInt(tvOperate01.getText().toString().trim());
								if(time >= 20 && time <= 60)
								{
								}
								else
								{
									ToastUtils.show(context, "回报间隔范围20-60");
									return false;
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					ToastUtils.show(context, "参数处理错误");
					return false;
				}
				break;
			case 4:
				try
				{
					// Mask 7023: the second and third fields must be integers of 0 or more. -1 is
					// rejected, and abc fails at parsing.
					if(OrderViewActivty.order.getMask()==7023)
					{
						if(tvOperate02.getText() == null)
						{
							ToastUtils.show(context, "组网号参数不能为空");
							return false;
						}
						else
						{
							if(tvOperate02.getText().toString().trim().equals(""))
							{
								ToastUtils.show(context, "组网号参数不能为空");
								return false;
							}
							else
							{
								int id1 = Integer.parseInt(tvOperate02.getText().toString().trim());
								if(id1 >= 0)
								{
								}
								else
								{
									ToastUtils.show(context, "组网号必须大于0");
									return false;
								}
							}
						}

						if(tvOperate03.getText() == null)
						{
							ToastUtils.show(context, "通道号参数不能为空");
							return false;
						}
						else
						{
							if(tvOperate03.getText().toString().trim().equals(""))
							{
								ToastUtils.show(context, "通道号参数不能为空");
								return false;
							}
							else
							{
								int id2 = Integer.parseInt(tvOperate03.getText().toString().trim());
								if(id2 >= 0)
								{
								}
								else
								{
									ToastUtils.show(context, "通道号范围0-20");
									return false;
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					ToastUtils.show(context, "参数处理错误");
					return false;
				}
				break;
			case 5:
				try
				{
					// Mask 7004: the second field must be 0 to 15 and the fourth 3 to 240, so 16
					// days or a run time of 2 is rejected.
					if(OrderViewActivty.order.getMask()==7004)
					{
						if(tvOperate02.getText() == null)
						{
							ToastUtils.show(context, "休眠天数参数不能为空");
							break;
						}
						else
						{
							if(tvOperate02.getText().toString().trim().equals(""))
							{
								ToastUtils.show(context, "休眠天数参数不能为空");
								return false;
							}
							else
							{
								int day = Integer.parseInt(tvOperate02.getText().toString().trim());
								if(day >= 0 && day <=15)
								{
								}
								else
								{
									ToastUtils.show(context, "休眠天数范围0-15");
									return false;
								}
							}
						}

						if(tvOperate04.getText() == null)
						{
							ToastUtils.show(context, "上线时长参数不能为空");
							return false;
						}
						else
						{
							if(tvOperate04.getText().toString().trim().equals(""))
							{
								ToastUtils.show(context, "上线时长参数不能为空");
								return false;
							}
							else
							{
								int runtime = Integer.parseInt(tvOperate04.getText().toString().trim());
								if(runtime >= 3 && runtime <=240)
								{
								}
								else
								{
									ToastUtils.show(context, "上线时长范围3-240");
									return false;
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					ToastUtils.show(context, "参数处理错误");
					return false;
				}
				break;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back plays the slide-out exit animation, then the event still goes on to the default
	 * handling, whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		return super.onKeyDown(key, event);
	}

	/**
	 * Shows the arm panel, posted through x.task() so the view changes run as a later task. The
	 * explanation text set here is what onClick checks to route the send to fortify(false). The
	 * field's default 1000 becomes the radius unless it is edited.
	 */
	public void onFirstItemClick() {
		x.task().post(new Runnable(){
			public void run(){
				// Rows 2 and 3 are hidden before initView rebinds the fields, so this affects the
				// previous template's rows.
				rlOperate02.setVisibility(View.GONE);
				rlOperate03.setVisibility(View.GONE);
				tvOrderAllName.setText(fortification);
				tvShowtvExplain.setText(getResources().getString(R.string.expt_shefang));
				initView(view_one,1);
				tv_First01.setText(fortification);
				tvOperate01.setText("1000");
				rlOperate01.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Shows the disarm panel. fortify(true) does not parse the field, so no default is set. The
	 * request then sends distance 0, while the record keeps the current distanceForAll.
	 */
	public void onFirstItemCheFangClick() {
		x.task().post(new Runnable(){
			public void run(){
				rlOperate02.setVisibility(View.GONE);
				rlOperate03.setVisibility(View.GONE);
				tvOrderAllName.setText(cancelfortification);
				tvShowtvExplain.setText(getResources().getString(R.string.expt_chefang));
				initView(view_one,1);
				rlOperate01.setVisibility(View.VISIBLE);
			}
		});
	}


	//默认显示第一条指令
	public void onFirstItem2Click() {
		// Preselects the first listed command, using the same preparation steps as onCmdItemClick;
		// a change to one set of steps normally needs the same change in the other.
		x.task().post(new Runnable(){
			public void run(){
				if(orderList.size()>0)
				{
					for(int i = 0;i<orderList.size();i++)
					{
						String means = orderList.get(i).getMean().trim();

						// The untranslated first name and the device's mobileId identify the
						// order. The loop does not stop at a match, so when several orders match,
						// the last one wins.
						if(means.equals(listShowOrders.get(0).trim()) && orderList.get(i).getMobileId()==mobileId)
						{
							newOrder = orderList.get(i);
						}

					}
					if(newOrder!=null){
						// The match becomes the shared order, so a send without any click uses it.
						order = newOrder;
						tvOrderAllName.setText(stringToRes(newOrder.getMean().trim()));
						tvShowtvExplain.setText(exptToRes(newOrder.getDescription().trim()));
						paramsCount = newOrder.getParamsCount();
						mask = newOrder.getMask();
						orderParamsList = newOrder.getParamsList();
						//没有参数时按一个参数处理
						if(newOrder.getParamsCount()==0){
							// Counting it as one field lets a template be shown for a command with
							// no parameters.
							newOrder.setParamsCount(1);
							paramsCount = 1;
						}
						paramsName = new ArrayList<String>();
						paramsType = new ArrayList<String>();
						paramsValue = new ArrayList<String>();
						// A command without descriptors gets one password descriptor labelled 确认密码
						// so that the single field has a label. passboo becomes true as well.
						if(orderParamsList!=null&&orderParamsList.size()==0)
						{
							OrderParams op = new OrderParams();
							passboo = true;
							op.setNeedPwd(false);
							op.setValue("");
                            op.setParamsName("确认密码");
							op.setType("password");
							orderParamsList.add(op);
						}
						//在paramsName、paramsType、paramsValue中存储各参数的name、type、value
						if(orderParamsList!=null&&orderParamsList.size()>0)
						{
							for(int i = 0;i<orderParamsList.size();i++)
							{
								op = orderParamsList.get(i);
								String paramsName2 = op.getParamsName();
								//各个指令的类型信息
								String type2 = op.getType();
								// Each pass overwrites passboo, so it ends up reflecting only the
								// last descriptor.
								if(type2.equals("password")){
									passboo = true;
								}else{
									passboo = false;
								}
								String value2 = op.getValue();
								paramsName.add(paramsToRes(paramsName2));
								paramsType.add(type2);
								paramsValue.add(paramsToRes(value2));
							}
						}
						if(orderParamsList!=null&&orderParamsList.size()>0&&paramsType!=null&&paramsType.size()>0&&paramsValue!=null&&paramsValue.size()>0&&paramsName!=null&&paramsName.size()>0)
						{
							// Select values are translated a second time here, and other values
							// are copied. The result, one entry per descriptor, becomes
							// tempvalues.
							String[] valueStr = new String[orderParamsList.size()];
							if(paramsType!=null&&paramsType.size()>0&&paramsValue!=null&&paramsValue.size()>0)
							{
								for(int j2=0;j2<paramsType.size();j2++)
								{
									String type3 = paramsType.get(j2);
									String value3 = paramsValue.get(j2);
									//select类型的值需要翻译
									if(type3.endsWith("select"))
									{
										valueStr[j2] = paramsToRes(value3);
									}
									else
									{
										valueStr[j2] = value3;
									}
								}
							}
							tempvalues = valueStr;
							// The template task and InitEditValue are both posted, so they run
							// after this task and in that order. The fields are therefore filled
							// only after the new template is bound.
							if(tempvalues!=null&&tempvalues.length>0)
							{
								//根据参数个数显示对应的指令模板界面
								if(newOrder.getParamsCount()==1){
									InitOneParamView();
								}else if(newOrder.getParamsCount()==2){
									InitTwoParamView();
								}else if(newOrder.getParamsCount()==3){
									InitThreeParamView();
								}else if(newOrder.getParamsCount()==4){
									InitFourParamView();
								}else if(newOrder.getParamsCount()==5){
									InitFiveParamView();
								}else{
									InitOneParamView();
								}
								InitEditValue();
							}
						}
						findViewById(R.id.ll_cmd_detail).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.ll_cmd_detail).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.ll_cmd_detail).setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Disarm panel for a click on the disarm row; unlike onFirstItemCheFangClick it leaves rows 2
	 * and 3 unchanged.
	 */
	public void onSecondItemClick() {
		x.task().post(new Runnable(){
			public void run(){
				tvOrderAllName.setText(cancelfortification);
				tvShowtvExplain.setText(getResources().getString(R.string.expt_chefang));
				initView(view_one, 1);
				rlOperate01.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Arms the vehicle's safe range with a radius, or disarms it, through setSafeRangeInVehicle,
	 * and records the attempt. On success it updates the local SheFangDB row and closes the screen
	 * with a result code.
	 */
	public void fortify(final boolean isCancelFortify) {
		String distance = tvOperate01.getText().toString().trim();
		if (distance != null && !isCancelFortify) {
			try {
				// When arming, the first field is parsed as the radius: 800 gives 800, and abc
				// falls back to 1000.
				distanceForAll = Integer.parseInt(distance);
			} catch (NumberFormatException ex) {
				distanceForAll = 1000;
			}
		}
		// The range 0 to 5000 is checked when disarming too, against the last stored radius. A
		// value of 6000 stops here with a toast, and no request or record is made.
		if (distanceForAll < 0 || distanceForAll > 5000) {
			Toast.makeText(context, "设防范围大于5000不能设防",
					Toast.LENGTH_LONG).show();
			return;
		}
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + EXData.version);
		params.addBodyParameter("method", "setSafeRangeInVehicle");
		// For kind 1 the vehicle id is sent as the uid, matching the record's user below.
		if (EXData.kind == 1) {
			params.addBodyParameter("uid", "" + vhcId);
		} else {
			params.addBodyParameter("uid", "" + EXData.uid);
		}
		params.addBodyParameter("key", EXData.key + "".trim());
		params.addBodyParameter("vid", "" + vhcId);
		// The coordinates come from the launching intent and are -1 when they were not supplied.
		params.addBodyParameter("lng", vhc_getLng+"");
		System.out.print("///设防经纬度==////" +vhc_getLat+"/"+vhc_getLng);
		params.addBodyParameter("lat", vhc_getLat+"");
		if (isCancelFortify) {
			// Disarming always sends distance 0.
			params.addBodyParameter("distance", 0+"");
		} else {
			params.addBodyParameter("distance", distanceForAll+"");
		}

		try{
			cmdrecord= new CmdRecord();
			if(EXData.kind==0){
				cmdrecord.setUserid(EXData.uid);
			}else if(EXData.kind==1){
				cmdrecord.setUserid(vhcId);
			}
			cmdrecord.setUsername(EXData.name);
			cmdrecord.setVid(vhcId);
			cmdrecord.setVhcname(vhc_name);
			if(EXData.currvhc!=null){
				cmdrecord.setAddress(EXData.currvhc.getPosinfo()==null?EXData.currvhc.getInfo():"");
			}else{
				cmdrecord.setAddress("");
			}
			if(isCancelFortify){
				cmdrecord.setCmdname(cancelfortification);
			}else{
				cmdrecord.setCmdname(fortification);
			}
			// The record's content holds the radius text even when disarming.
			cmdrecord.setCmdcontent("半径:"+distanceForAll);
			cmdrecord.setGprs(GPRS);
		}catch (Exception e){

		}

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onFailure(HttpException arg0,
										  String arg1) {
						isSuc_Fortify = false;
						if(cmddb!=null&&cmdrecord!=null){
							cmdrecord.setSendstate("失败");
							cmddb.save(cmdrecord);
						}
						ToastUtils.show(context, context.getString(R.string.dataException));

					}

					public void onSuccess(
							ResponseInfo<String> responseInfo) {


						String result = responseInfo.result;
						try {
							if (null != result) {
								// JSONTokener strips a leading byte-order mark before parsing.
								// Only JSONException is caught here; a missing success key throws
								// it and leads to the failure path.
								JSONObject json = new JSONObject(JSONTokener(result));

								isSuc_Fortify = json.getBoolean("success");
								Intent data = new Intent();
								// A successful disarm deletes the stored row for this uid and
								// vehicle and finishes with result 1099.
								if (isCancelFortify) {
									if (isSuc_Fortify) {
										if(cmddb!=null&&cmdrecord!=null){
											cmdrecord.setSendstate("成功");
											cmddb.save(cmdrecord);
										}
										ToastUtils.show(context, context.getString(R.string.DisarmSuc));

										SheFangBean sfdb = SheFangDB.getInstance(
												context).findSheFangById(EXData.uid, vhcId);
										if (sfdb != null) {
											SheFangDB.getInstance(context).delete(sfdb);
										}
										setResult(1099, data);
										finish();
									} else {
										if(cmddb!=null&&cmdrecord!=null){
											cmdrecord.setSendstate("失败");
											cmddb.save(cmdrecord);
										}
										ToastUtils.show(context, context.getString(R.string.dataException));
									}
								} else {
									if (isSuc_Fortify) {
										if(cmddb!=null&&cmdrecord!=null){
											cmdrecord.setSendstate("成功");
											cmddb.save(cmdrecord);
										}
										ToastUtils.show(context, context.getString(R.string.ArmSuc));
										SheFangBean shf = new SheFangBean();
										shf.setId(EXData.uid);
										shf.setVid(vhcId);
										shf.setCircle(distanceForAll);
										SheFangBean sfdb = SheFangDB
												.getInstance(context)
												.findSheFangById(EXData.uid, vhcId);

										// A successful arm saves a row only when none exists, so
										// an existing row's radius stays as it was. The screen
										// then finishes with result 99 and the radius as
										// distanceForAll.
										if (sfdb == null) {
											SheFangDB.getInstance(context).save(shf);
										}

										data.putExtra("distanceForAll", distanceForAll);
										setResult(99, data);
										finish();
									} else {
										if(cmddb!=null&&cmdrecord!=null){
											cmdrecord.setSendstate("失败");
											cmddb.save(cmdrecord);
										}
										ToastUtils.show(context, context.getString(R.string.dataException));
									}
								}
							} else {
								if(cmddb!=null&&cmdrecord!=null){
									cmdrecord.setSendstate("失败");
									cmddb.save(cmdrecord);
								}
								isSuc_Fortify = false;
								ToastUtils.show(context, context.getString(R.string.dataException));
							}
						} catch (JSONException e1) {
							if(cmddb!=null&&cmdrecord!=null){
								cmdrecord.setSendstate("失败");
								cmddb.save(cmdrecord);
							}
							isSuc_Fortify = false;
							ToastUtils.show(context, context.getString(R.string.dataException));
						}
					}
				});
	}

	/**
	 * Returns the text without a leading U+FEFF byte-order mark, so parsing starts at the JSON
	 * itself. Null and any other text are returned unchanged.
	 */
	public static String JSONTokener(String in) {
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}

	/**
	 * Fills a choice dialog's list and handles a pick. The chosen text goes into field whichView
	 * (1 to 4) and its position into that field's tag, which InitSelectVal later sends as the
	 * value. select_index is set to whichView, then the dialog closes and the shared shown flag is
	 * cleared.
	 */
	public void showListView(final String[] valueMore,ListView lv_list,final int whichView,final AlertDialog dialog)
	{
		lv_list.setCacheColorHint(0);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent,View itemView,int pos,long id)
			{
				// With no choices, a tap does nothing and the dialog stays open.
				if(valueMore == null||valueMore.length==0)
				{

				}
				else
				{
					String value = valueMore[pos];
					select_index = whichView;
					if(whichView==1)
					{
						tvOperate01.setText(valueMore[pos]);
						tvOperate01.setTag(pos);
					}
					else if(whichView==2)
					{
						tvOperate02.setText(valueMore[pos]);
						tvOperate02.setTag(pos);
					}
					else if(whichView==3)
					{
						tvOperate03.setText(valueMore[pos]);
						tvOperate03.setTag(pos);
					}
					else if(whichView==4)
					{
						tvOperate04.setText(valueMore[pos]);
						tvOperate04.setTag(pos);
					}
					dialog.cancel();
					UtilData.isDialogShowed = false;
				}
			}
		});

		List<Map<String,String>> list = new ArrayList<Map<String, String>>();
		for(int i=0;i<valueMore.length;i++)
		{
			Map<String,String> map = new LinkedHashMap<String, String>();
			map.put("tv_item", valueMore[i]);
			list.add(map);
		}
		// Each choice is one map under the key tv_item, displayed in tvParamName.
		SimpleAdapter adapter = new SimpleAdapter(OrderViewActivty.this, list, R.layout.item_param_show, new String[]{"tv_item"},
				new int[] {R.id.tvParamName});
		adapter.notifyDataSetChanged();
		lv_list.setAdapter(adapter);
	}

	//根据获取的String value显示下拉选择框
	public void showDialogIn(String[] value,int whichView)
	{
		// Opens a full-width dialog at the bottom of the screen listing the choices for field
		// whichView. UtilData.isDialogShowed stays true until a pick or the cancel row closes the
		// dialog.
		UtilData.isDialogShowed=true;
		final AlertDialog dialog = new AlertDialog.Builder(OrderViewActivty.this).create();
		dialog.show();
		Window diaLogWin = dialog.getWindow();

		diaLogWin.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		diaLogWin.setContentView(R.layout.item_param_choose);
		diaLogWin.setGravity(Gravity.BOTTOM);

		ListView lv_list = (ListView) diaLogWin.findViewById(R.id.listView_params_show);
		RelativeLayout rl_cancle = (RelativeLayout) diaLogWin.findViewById(R.id.cancel);

		int dialogHei = value.length;

		showListView(value,lv_list,whichView,dialog);

		rl_cancle.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog.cancel();
				UtilData.isDialogShowed = false;
			}
		});
	}


	/**
	 * Turns cached command names into localized display names and adds the arm and disarm rows.
	 * Only the first matching key in the chain is replaced, so the order of the tests decides the
	 * result for a name containing several keys. The returned list can be up to two entries longer
	 * than listShowOrders, which is why clicks are matched by text rather than by position.
	 */
	public List<String> stringListToRes(List<String> mylist)
	{
		List<String> newList = new ArrayList<String>();
		for(int i = 0; i<mylist.size();i++)
		{
			String data = mylist.get(i);
			if (containsAny(data, "单次回报")) {
				data = data.replace("单次回报",getResources().getString(R.string.DCHB));
				newList.add(data);
			} else if(containsAny(data, "设置连续回报UDP")) {
				data = data.replace("设置连续回报UDP",getResources().getString(R.string.SZLXHB_UDP));
				newList.add(data);
			} else if(containsAny(data, "设置连续拍照参数(软)")) {
				data = data.replace("设置连续拍照参数(软)",getResources().getString(R.string.SZLXPZCS));
				newList.add(data);
			} else if(containsAny(data, "设置连续拍照")) {
				data = data.replace("设置连续拍照", getResources().getString(R.string.SZLXPZ));
				newList.add(data);
			} else if(containsAny(data, "设置连续回报TCP")) {
				data = data.replace("设置连续回报TCP",getResources().getString(R.string.SZLXHB_TCP));
				newList.add(data);
			} else if(containsAny(data, "车机拍照")) {
				data = data.replace("车机拍照", getResources().getString(R.string.CJPZ));
				newList.add(data);
			} else if(containsAny(data, "单次回报SMS")) {
				data = data.replace("单次回报SMS",getResources().getString(R.string.DCHB_SMS));
				newList.add(data);
			} else if(containsAny(data, "连续回报")) {
				data = data.replace("连续回报",getResources().getString(R.string.LXHB));
				newList.add(data);
			} else if(containsAny(data, "确认报警(不恢复油电)")) {
				data = data.replace("确认报警(不恢复油电)",getResources().getString(R.string.QRBJ_BHFYD));
				newList.add(data);
			} else if(containsAny(data, "切断油电")) {
				data = data.replace("切断油电",getResources().getString(R.string.QDYD));
				newList.add(data);
			} else if(containsAny(data, "恢复油电")) {
				data = data.replace("恢复油电",getResources().getString(R.string.HFYD));
				newList.add(data);
			} else if(containsAny(data, "切断油路")) {
				data = data.replace("切断油路",getResources().getString(R.string.QDYL));
				newList.add(data);
			} else if(containsAny(data, "恢复油路")) {
				data = data.replace("恢复油路",getResources().getString(R.string.HFYL));
				newList.add(data);
			} else if(containsAny(data, "断开油路")) {
				data = data.replace("断开油路",getResources().getString(R.string.DKYL));
				newList.add(data);
			} else if(containsAny(data, "监听车辆")) {
				data = data.replace("监听车辆",getResources().getString(R.string.JTCL));
				newList.add(data);
			} else if(containsAny(data,"回拨号码")) {
				data = data.replace("回拨号码",getResources().getString(R.string.HBHM));
				newList.add(data);
			} else if(containsAny(data, "控制输出指令")) {
				data = data.replace("控制输出指令",getResources().getString(R.string.KZSCZL));
				newList.add(data);
			} else if(containsAny(data, "升级程序")) {
				data = data.replace("升级程序",getResources().getString(R.string.JSCX));
				newList.add(data);
			} else if(containsAny(data, "设备行为指令")) {
				data = data.replace("设备行为指令",getResources().getString(R.string.SBXWZL));
				newList.add(data);
			} else if(containsAny(data, "拍照")) {
				data = data.replace("拍照", getResources().getString(R.string.PZ));
				newList.add(data);
			} else if(containsAny(data, "上传照片")) {
				data = data.replace("上传照片",getResources().getString(R.string.SCTP));
				newList.add(data);
			} else if(containsAny(data, "读取设备版本")) {
				data = data.replace("读取设备版本",getResources().getString(R.string.TQSBBB));
				newList.add(data);
			} else if(containsAny(data,"设置来电应答")) {
				data = data.replace("设置来电应答",getResources().getString(R.string.SZLDYD));
				newList.add(data);
			} else if(containsAny(data,"读取回报设置")) {
				data = data.replace("读取回报设置",getResources().getString(R.string.DQHBSZ));
				newList.add(data);
			} else if(containsAny(data,"读取中心号码")) {
				data = data.replace("读取中心号码",getResources().getString(R.string.DQZXHM));
				newList.add(data);
			} else if(containsAny(data,"设置中心号码")) {
				data = data.replace("设置中心号码",getResources().getString(R.string.SZZXHM));
				newList.add(data);
			} else if(containsAny(data,"修改密码")) {
				data = data.replace("修改密码",getResources().getString(R.string.XGMM));
				newList.add(data);
			} else if(containsAny(data,"设置服务器参数")) {
				data = data.replace("设置服务器参数",getResources().getString(R.string.SZFWQCS));
				newList.add(data);
			} else if(containsAny(data,"读服务器参数")) {
				data = data.replace("读服务器参数",getResources().getString(R.string.DQFWQCS));
				newList.add(data);
			} else if(containsAny(data,"获取来电应答")) {
				data = data.replace("获取来电应答",getResources().getString(R.string.HQLDYD));
				newList.add(data);
			} else if(containsAny(data,"获取报警设置")) {
				data = data.replace("获取报警设置",getResources().getString(R.string.HQBJSZ));
				newList.add(data);
			} else if(containsAny(data,"设置报警和电子围栏")) {
				data = data.replace("设置报警和电子围栏",getResources().getString(R.string.SZBJHDZWL));
				newList.add(data);
			} else if(containsAny(data,"连续回报")) {
				data = data.replace("连续回报",getResources().getString(R.string.LXHB));
				newList.add(data);
			} else if(containsAny(data,"连续回报")) {
				data = data.replace("连续回报",getResources().getString(R.string.LXHB));
				newList.add(data);
			} else {
				newList.add(data);
			}
		}
		// Outside alarm mode, arm goes first and disarm second; with only the disarm flag set,
		// disarm goes first. Both flags with names A and B give arm, disarm, A, B. A kind other
		// than 0 or 1 adds neither row.
		if(EXData.shefang&&doAlarm==null){
			if(EXData.kind==0){
				newList.add(0,fortification);
			}else if(EXData.kind==1){
				newList.add(0,fortification);
			}
		}
		if(EXData.chefang&&doAlarm==null){
			if(EXData.kind==0){
				if(EXData.shefang){
					newList.add(1,cancelfortification);
				}else{
					newList.add(0,cancelfortification);
				}
			}else if(EXData.kind==1){
				if(EXData.shefang){
					newList.add(1,cancelfortification);
				}else{
					newList.add(0,cancelfortification);
				}
			}
		}
		return newList;
	}


    /**
     * Translates one command name, both for the detail title and for the match in onCmdItemClick.
     * That match compares this output with the row text from stringListToRes, so a name must
     * translate the same way in both methods for a click to find its order.
     */
    public String stringToRes(String mean)
    {
        if (containsAny(mean, "单次回报")) {
            mean = mean.replace("单次回报",getResources().getString(R.string.DCHB));
        } else if(containsAny(mean, "设置连续回报UDP")) {
            mean = mean.replace("设置连续回报UDP",getResources().getString(R.string.SZLXHB_UDP));
        } else if(containsAny(mean, "设置连续回报TCP")) {
            mean = mean.replace("设置连续回报TCP",getResources().getString(R.string.SZLXHB_TCP));
        } else if(containsAny(mean, "车机拍照")) {
            mean = mean.replace("车机拍照", getResources().getString(R.string.CJPZ));
        } else if(containsAny(mean, "设置连续拍照参数(软)")) {
            mean = mean.replace("设置连续拍照参数(软)",getResources().getString(R.string.SZLXPZCS));
        } else if(containsAny(mean, "单次回报SMS")) {
            mean = mean.replace("单次回报SMS",getResources().getString(R.string.DCHB_SMS));
        } else if(containsAny(mean, "连续回报")) {
            mean = mean.replace("连续回报",getResources().getString(R.string.LXHB));
        } else if(containsAny(mean, "确认报警(不恢复油电)")) {
            mean = mean.replace("确认报警(不恢复油电)",getResources().getString(R.string.QRBJ_BHFYD));
        } else if(containsAny(mean, "切断油电")) {
            mean = mean.replace("切断油电",getResources().getString(R.string.QDYD));
        } else if(containsAny(mean, "恢复油电")) {
            mean = mean.replace("恢复油电",getResources().getString(R.string.HFYD));
        } else if(containsAny(mean, "切断油路")) {
            mean = mean.replace("切断油路",getResources().getString(R.string.QDYL));
        } else if(containsAny(mean, "恢复油路")) {
            mean = mean.replace("恢复油路",getResources().getString(R.string.HFYL));
        } else if(containsAny(mean, "设置连续拍照")) {
            mean = mean.replace("设置连续拍照", getResources().getString(R.string.SZLXPZ));
        } else if(containsAny(mean, "断开油路")) {
            mean = mean.replace("断开油路",getResources().getString(R.string.DKYL));
        } else if(containsAny(mean, "监听车辆")) {
            mean = mean.replace("监听车辆",getResources().getString(R.string.JTCL));
        } else if(containsAny(mean,"回拨号码")) {
            mean = mean.replace("回拨号码",getResources().getString(R.string.HBHM));
        } else if(containsAny(mean, "控制输出指令")) {
            mean = mean.replace("控制输出指令",getResources().getString(R.string.KZSCZL));
        } else if(containsAny(mean, "升级程序")) {
            mean = mean.replace("升级程序",getResources().getString(R.string.JSCX));
        } else if(containsAny(mean, "设备行为指令")) {
            mean = mean.replace("设备行为指令",getResources().getString(R.string.SBXWZL));
        } else if(containsAny(mean, "拍照")) {
            mean = mean.replace("拍照", getResources().getString(R.string.PZ));
        } else if(containsAny(mean, "上传照片")) {
            mean = mean.replace("上传照片",getResources().getString(R.string.SCTP));
        } else if(containsAny(mean, "读取设备版本")) {
            mean = mean.replace("读取设备版本",getResources().getString(R.string.TQSBBB));
        } else if(containsAny(mean,"设置来电应答")) {
            mean = mean.replace("设置来电应答",getResources().getString(R.string.SZLDYD));
        } else if(containsAny(mean,"读取回报设置")) {
            mean = mean.replace("读取回报设置",getResources().getString(R.string.DQHBSZ));
        } else if(containsAny(mean,"读取中心号码")) {
            mean = mean.replace("读取中心号码",getResources().getString(R.string.DQZXHM));
        } else if(containsAny(mean,"设置中心号码")) {
            mean = mean.replace("设置中心号码",getResources().getString(R.string.SZZXHM));
        } else if(containsAny(mean,"修改密码")) {
            mean = mean.replace("修改密码",getResources().getString(R.string.XGMM));
        } else if(containsAny(mean,"设置服务器参数")) {
            mean = mean.replace("设置服务器参数",getResources().getString(R.string.SZFWQCS));
        } else if(containsAny(mean,"读服务器参数")) {
            mean = mean.replace("读服务器参数",getResources().getString(R.string.DQFWQCS));
        } else if(containsAny(mean,"获取来电应答")) {
            mean = mean.replace("获取来电应答",getResources().getString(R.string.HQLDYD));
        } else if(containsAny(mean,"获取报警设置")) {
            mean = mean.replace("获取报警设置",getResources().getString(R.string.HQBJSZ));
        } else if(containsAny(mean,"设置报警和电子围栏")) {
            mean = mean.replace("设置报警和电子围栏",getResources().getString(R.string.SZBJHDZWL));
        } else if(containsAny(mean,"连续回报")) {
            mean = mean.replace("连续回报",getResources().getString(R.string.LXHB));
        }
        return mean;
    }

	//输入的描述翻译
	public String exptToRes(String mean)
	{
		// Translates a command description using the first matching key. Most branches replace the
		// phrase they test. Some test a short phrase but replace a longer one, and those change
		// nothing when the longer phrase is absent.
		if (containsAny(mean, "设置连续拍照的间隔、次数、通道等参数")) {
			mean = mean.replace("设置连续拍照的间隔、次数、通道等参数",getResources().getString(R.string.SZLXPZCS_EXPT));
		} else if(containsAny(mean, "设置连续拍照的间隔、次数、通道等参")) {
			mean = mean.replace("设置连续拍照的间隔、次数、通道等参",getResources().getString(R.string.SZLXPZCS_EXPT));
		} else if(containsAny(mean, "设置车辆上传数据的间隔")) {
			// After the replacement, every remaining 秒 in the text becomes s.
			mean = mean.replace("设置车辆上传数据的间隔，单位为秒",getResources().getString(R.string.SCJG_EXPT));
			if(containsAny(mean, "秒"))
			{
				mean = mean.replace("秒","s");
			}
		}  else if(containsAny(mean, "定时间间隔连呼")) {
			mean = mean.replace("定时间间隔连呼",getResources().getString(R.string.QDJGLH));
		} else if(containsAny(mean, "拍照间隔单位为分钟")) {
			mean = mean.replace("拍照间隔单位为分钟，间隔不得小于5分钟",getResources().getString(R.string.PZJG_EXPT));
		} else if(containsAny(mean, "定距、定时回传定位数据")) {
			mean = mean.replace("定距、定时回传定位数据",getResources().getString(R.string.LXHB_EXPT));
		} else if(containsAny(mean, "定时回传定位数据")) {
			mean = mean.replace("定时回传定位数据",getResources().getString(R.string.LXHB_EXPT_DS));
		} else if(containsAny(mean, "定距回传定位数据")) {
			mean = mean.replace("定距回传定位数据",getResources().getString(R.string.LXHB_EXPT_DJ));
		} else if(containsAny(mean, "单位为秒")) {
			mean = mean.replace("单位为秒，取值范围",getResources().getString(R.string.SZLXHB_EXPT));
		} else if(containsAny(mean, "获取车辆当前位置")) {
			mean = mean.replace("获取车辆当前位置",getResources().getString(R.string.HQCLDQWZ));
		} else if(containsAny(mean, "要求车机回传一个拍照照片")) {
			mean = mean.replace("要求车机回传一个拍照照片",getResources().getString(R.string.CJPZ_EXPT));
		} else if(containsAny(mean, "获取车辆当前监控图像")) {
			mean = mean.replace("获取车辆当前监控图像",getResources().getString(R.string.CJPZ_EXPT_JKTX));
		} else if(containsAny(mean, "回报间隔，单位为秒")) {
			// This branch replaces the whole description, not just the matched phrase.
			mean = getResources().getString(R.string.CXHB_EXPT);
		} else if(containsAny(mean, "确认报警后，不会自动恢复油电的断开状态")) {
			mean = mean.replace("确认报警后，不会自动恢复油电的断开状态",getResources().getString(R.string.QRBJ_EXPT));
		} else if(containsAny(mean, "撤销给车辆下发的熄火命令")) {
			mean = mean.replace("撤销给车辆下发的熄火命令",getResources().getString(R.string.YLHF_EXPT));
		} else if(containsAny(mean, "切断油电")) {
			mean = mean.replace("切断油电",getResources().getString(R.string.QDYD));
		} else if(containsAny(mean, "恢复油电")) {
			mean = mean.replace("恢复油电",getResources().getString(R.string.HFYD));
		} else if(containsAny(mean, "切断油路")) {
			mean = mean.replace("切断油路",getResources().getString(R.string.QDYL));
		} else if(containsAny(mean, "恢复油路")) {
			mean = mean.replace("恢复油路",getResources().getString(R.string.HFYL));
		} else if(containsAny(mean, "监听车辆")) {
			mean = mean.replace("监听车辆",getResources().getString(R.string.JTCL));
		} else if(containsAny(mean, "说明内容设备回拨指定号码，实现对车辆监听功能")) {
			mean = mean.replace("说明内容设备回拨指定号码，实现对车辆监听功能",getResources().getString(R.string.JTCL_EXPT));
		} else if(containsAny(mean, "输出1取值：0=无,1=恢复油路,2=断开油路,3=车门上锁.输出2取值：0=无,1=恢复电路,2=断开电路,3=车门解")) {
			mean = mean.replace("输出1取值：0=无,1=恢复油路,2=断开油路,3=车门上锁.输出2取值：0=无,1=恢复电路,2=断开电路,3=车门解",getResources().getString(R.string.KZSC_EXPT));
		} else if(containsAny(mean, "属性预留，填0即可")) {
			mean = mean.replace("属性预留，填0即可",getResources().getString(R.string.PZ_EXPT));
		} else if(containsAny(mean, "用来读取设备的软硬件版本号")) {
			mean = mean.replace("用来读取设备的软硬件版本号",getResources().getString(R.string.DQSBBB_EXPT));
		} else if(containsAny(mean, "行动取值：1=短信回复地图链接 2=接听来电。值取值：1=接听所有 2=只接听管理员 3=只接听管理员和授权号码")) {
			mean = mean.replace("行动取值：1=短信回复地图链接 2=接听来电。值取值：1=接听所有 2=只接听管理员 3=只接听管理员和授权号码",getResources().getString(R.string.SZLDYD_EXPT));
		} else if(containsAny(mean, "获取设备回报设置参数")) {
			mean = mean.replace("获取设备回报设置参数",getResources().getString(R.string.DQHBSZ_EXPT));
		} else if(containsAny(mean, "密码为6个数字")) {
			mean = mean.replace("密码为6个数字",getResources().getString(R.string.DQZXHM_EXPT));
		} else if(containsAny(mean, "密码为6个数字。授权号码有多个时用','隔开，最多可设置5个")) {
			mean = mean.replace("密码为6个数字。授权号码有多个时用','隔开，最多可设置5个",getResources().getString(R.string.SZZXHM_EXPT));
		} else if(containsAny(mean, "原密码、新密码都是6位数字")) {
			mean = mean.replace("原密码、新密码都是6位数字",getResources().getString(R.string.XGMM_EXPT));
		} else if(containsAny(mean, "协议类型：t-TCP协议 u-UDP协议。APN:参数用\",\"隔开")) {
			mean = mean.replace("协议类型：t-TCP协议 u-UDP协议。APN:参数用\",\"隔开",getResources().getString(R.string.SZFWQCS_EXPT));
		} else if(containsAny(mean, "读入设备GPRS设置")) {
			mean = mean.replace("读入设备GPRS设置",getResources().getString(R.string.DFWQCS_EXPT));
		} else if(containsAny(mean, "速度为0时取消超速报警")) {
			mean = mean.replace("速度为0时取消超速报警",getResources().getString(R.string.GQBJSZ_EXPT));
		} else if(containsAny(mean, "运行间隔、休眠间隔单位为秒小于65535.定距单位为米，角度最大359.TC80，TC85不能使用后两者")) {
			mean = mean.replace("运行间隔、休眠间隔单位为秒小于65535.定距单位为米，角度最大359.TC80，TC85不能使用后两者",getResources().getString(R.string.LXHBA_EXPT));
		} else if(containsAny(mean, "上传照片")) {
			mean = mean.replace("上传照片",getResources().getString(R.string.SCTP));
		}
		return mean;
	}

	//输入的参数翻译
	public String paramsToRes(String params)
	{
		// Translates parameter names and choice values using the first matching key. The selection
		// code applies it to names, to values and, for select types, to values a second time. The
		// channel branches are the exception: a string containing 0通道 or 1通道 also has 2通道
		// replaced.
		if (containsAny(params, "动态断油电")) {
			params = params.replace("动态断油电",getResources().getString(R.string.DTDYD));
		} else if(containsAny(params, "静态断油电")) {
			params = params.replace("静态断油电",getResources().getString(R.string.JTDYD));
		} else if(containsAny(params, "操作类型")) {
			params = params.replace("操作类型",getResources().getString(R.string.CZLX));
		} else if(containsAny(params, "确认密码")) {
			params = params.replace("确认密码",getResources().getString(R.string.QRMM));
		} else if(containsAny(params, "拍照间隔")) {
			params = params.replace("拍照间隔",getResources().getString(R.string.PZJG));
		} else if(containsAny(params, "回报间隔")) {
			params = params.replace("回报间隔",getResources().getString(R.string.HBJG));
		} else if(containsAny(params, "回报次数")) {
			params = params.replace("回报次数",getResources().getString(R.string.HBCS));
		} else if(containsAny(params, "时间间隔")) {
			params = params.replace("时间间隔",getResources().getString(R.string.SJJG));
		} else if(containsAny(params, "拍照通道")) {
			params = params.replace("拍照通道",getResources().getString(R.string.PZTD));
		} else if(containsAny(params, "图像大小")) {
			params = params.replace("图像大小",getResources().getString(R.string.TXDX));
		} else if(containsAny(params, "图像通道")) {
			params = params.replace("图像通道",getResources().getString(R.string.TXTD));
		} else if(containsAny(params, "0通道")) {
			params = params.replace("0通道",getResources().getString(R.string.Channel0));
			if(containsAny(params, "2通道")) {
				params = params.replace("2通道",getResources().getString(R.string.Channel2));
			}
		} else if(containsAny(params, "1通道")) {
			params = params.replace("1通道",getResources().getString(R.string.Channel1));
			if(containsAny(params, "2通道")) {
				params = params.replace("2通道",getResources().getString(R.string.Channel2));
			}
		} else if(containsAny(params, "2通道")) {
			params = params.replace("2通道",getResources().getString(R.string.Channel2));
		} else if(containsAny(params, "执行方式")) {
			params = params.replace("执行方式",getResources().getString(R.string.ZXFS));
		} else if(containsAny(params, "智能执行")) {
			params = params.replace("智能执行",getResources().getString(R.string.ZNZX));
		} else if(containsAny(params, "强制执行")) {
			params = params.replace("强制执行",getResources().getString(R.string.QZZX));
		} else if(containsAny(params, "回拨号码")) {
			params = params.replace("回拨号码",getResources().getString(R.string.HBHM));
		} else if(containsAny(params, "输出1")) {
			params = params.replace("输出1",getResources().getString(R.string.Output1));
		} else if(containsAny(params, "输出2")) {
			params = params.replace("输出2",getResources().getString(R.string.Output2));
		} else if(containsAny(params, "端口")) {
			params = params.replace("端口",getResources().getString(R.string.Port));
		} else if(containsAny(params, "升级程")) {
			params = params.replace("升级程",getResources().getString(R.string.Upgradefirmware));
		} else if(containsAny(params, "值")) {
			params = params.replace("值",getResources().getString(R.string.Value));
		} else if(containsAny(params, "继续追")) {
			params = params.replace("继续追",getResources().getString(R.string.ContinueTracking));
		} else if(containsAny(params, "属性")) {
			params = params.replace("属性",getResources().getString(R.string.Property));
		} else if(containsAny(params, "摄像头序号")) {
			params = params.replace("摄像头序号",getResources().getString(R.string.CameraNumber));
		} else if(containsAny(params, "图片质量")) {
			params = params.replace("图片质量",getResources().getString(R.string.PictureQuality));
		} else if(containsAny(params, "图片索引")) {
			params = params.replace("图片索引",getResources().getString(R.string.PictureIndex));
		} else if(containsAny(params, "图片包索引")) {
			params = params.replace("图片包索引",getResources().getString(R.string.PicturePacketIndex));
		} else if(containsAny(params, "上传照片")) {
			params = params.replace("上传照片",getResources().getString(R.string.UploadPicture));
		} else if(containsAny(params, "行动")) {
			params = params.replace("行动",getResources().getString(R.string.Action));
		} else if(containsAny(params, "密码")) {
			params = params.replace("密码",getResources().getString(R.string.Password));
		} else if(containsAny(params, "增加")) {
			params = params.replace("增加",getResources().getString(R.string.Add));
		} else if(containsAny(params, "授权号码列表")) {
			params = params.replace("授权号码列表",getResources().getString(R.string.Authorized));
		} else if(containsAny(params, "原密码")) {
			params = params.replace("原密码",getResources().getString(R.string.OldPws));
		} else if(containsAny(params, "新密码")) {
			params = params.replace("新密码",getResources().getString(R.string.NewPws));
		} else if(containsAny(params, "服务器参数")) {
			params = params.replace("服务器参数",getResources().getString(R.string.ServerParameter));
		} else if(containsAny(params, "时区")) {
			params = params.replace("时区",getResources().getString(R.string.Timezone));
		} else if(containsAny(params, "协议类型")) {
			params = params.replace("协议类型",getResources().getString(R.string.ProtocolType));
		} else if(containsAny(params, "速度")) {
			params = params.replace("速度",getResources().getString(R.string.Speed));
		} else if(containsAny(params, "围栏半径")) {
			params = params.replace("围栏半径",getResources().getString(R.string.FenceRadius));
		} else if(containsAny(params, "围栏类型")) {
			params = params.replace("围栏类型",getResources().getString(R.string.FenceType));
		} else if(containsAny(params, "出,进")) {
			params = params.replace("出,进",getResources().getString(R.string.ExitEnter));
		} else if(containsAny(params, "运行上报间隔")) {
			params = params.replace("运行上报间隔",getResources().getString(R.string.RunTimeInterval));
		} else if(containsAny(params, "休眠上报间隔")) {
			params = params.replace("休眠上报间隔",getResources().getString(R.string.SleepTimeInterval));
		} else if(containsAny(params, "定距上报")) {
			params = params.replace("定距上报",getResources().getString(R.string.DistanceInterval));
		} else if(containsAny(params, "角度间隔")) {
			params = params.replace("角度间隔",getResources().getString(R.string.AngleInterval));
		}
		return params;
	}



	/**
	 * position indexes the translated list, which can include the arm and disarm rows. The clicked
	 * view is passed on instead, and onCmdItemClick works from its text.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		System.out.print("选中"+stringListToRes(listShowOrders).get(position));
		onCmdItemClick(view, position);
	}

	/**
	 * Highlights the clicked row and finds its command by text. It then either opens a dedicated
	 * screen or prepares the detail panel and its template, following the same steps as
	 * onFirstItem2Click.
	 */
	public void onCmdItemClick(View view, int position) {
		select_index=-1;
		findViewById(R.id.ll_cmd_detail).setVisibility(View.VISIBLE);

		int left = PhoneEnvUtils.dpTopx(this, 8);
		// The cast relies on OrderAdapter.getView returning the TextView itself as the row.
		TextView temp = (TextView) view;

		temp.setPadding(left, 0, left, 0);
		temp.setBackgroundResource(R.drawable.ex_server_select);
		Resources res = getResources();
		temp.setTextColor(res.getColor(R.color.white));

		// oldView is set only after a first click, and the lastItem check ensures it exists
		// whenever it is used here.
		if (lastItem != -1 && lastItem != position) {
			oldView.setBackgroundResource(R.drawable.ex_server_left_bg);
			oldView.setTextColor(res.getColor(R.color.ex_server_left));
		}
		oldView = temp;
		lastItem = position;
		// The arm and disarm rows have no order behind them and only switch the panel; order and
		// the parameter state keep their previous values.
		if(temp.getText().toString().trim().equalsIgnoreCase(fortification)){
			onFirstItemClick();
		}else if(temp.getText().toString().trim().equalsIgnoreCase(cancelfortification)){
			onSecondItemClick();
		}else{
			// A row matches an order when the translated name equals the row text, ignoring case,
			// and the order belongs to this device. The first match wins; with no match, order
			// keeps its previous value.
			if(orderList!=null&&orderList.size()>0){
				for (int i = 0; i < orderList.size(); i++) {
					String means = stringToRes(orderList.get(i).getMean().toString().trim());
					int Mobileid = orderList.get(i).getMobileId();

					if (means.equalsIgnoreCase(temp.getText().toString()
							.trim())&&Mobileid==mobileId) {
						order = orderList.get(i);
						System.out.println("命令2"+order.getMean()+"...."+order.getId()+"...."+order.getMask());
						break;
					}
				}
			}

			if(order!=null){
				// These id, mask and mobileId combinations open XingQIActivity or
				// YouHuaXingQIActivity and pass the order through EXData.order. They do not
				// return, so the rebuild below still runs with the paramsCount, mask and
				// orderParamsList left from the previous selection.
				if(order.getId()==3117&&order.getMask()==7018){
					Intent it = new Intent();
					it.setClass(OrderViewActivty.this, XingQIActivity.class);
					it.putExtra("vhcId", vhcId);
					it.putExtra("gprs", GPRS);
					it.putExtra("vhcName", vhc_name);
					EXData.order = order;
					it.putExtra("maskId", order.getMask());
					it.putExtra("mobileId", mobileId);
					startActivity(it);
				}else if(order.getId()==1945&&order.getMask()==7018){
					Intent it = new Intent();
					it.setClass(OrderViewActivty.this, XingQIActivity.class);
					it.putExtra("vhcId", vhcId);
					it.putExtra("gprs", GPRS);
					it.putExtra("vhcName", vhc_name);
					EXData.order = order;
					it.putExtra("maskId", order.getMask());
					it.putExtra("mobileId", mobileId);
					startActivity(it);
				}else if(order.getMobileId()==252&&order.getMask()==7018){
					Intent it = new Intent();
					it.setClass(OrderViewActivty.this, XingQIActivity.class);
					it.putExtra("vhcId", vhcId);
					it.putExtra("gprs", GPRS);
					it.putExtra("vhcName", vhc_name);
					EXData.order = order;
					it.putExtra("maskId", order.getMask());
					it.putExtra("mobileId", mobileId);
					startActivity(it);
				}else if(order.getId()==3126&&order.getMask()==7552){
					Intent it = new Intent();
					it.setClass(OrderViewActivty.this, YouHuaXingQIActivity.class);
					it.putExtra("vhcId", vhcId);
					it.putExtra("gprs", GPRS);
					it.putExtra("vhcName", vhc_name);
					EXData.order = order;
					it.putExtra("maskId", order.getMask());
					it.putExtra("mobileId", mobileId);
					startActivity(it);
				}else if(order.getId()==1997&&order.getMask()==7552){
					Intent it = new Intent();
					it.setClass(OrderViewActivty.this, YouHuaXingQIActivity.class);
					it.putExtra("vhcId", vhcId);
					it.putExtra("gprs", GPRS);
					it.putExtra("vhcName", vhc_name);
					EXData.order = order;
					it.putExtra("maskId", order.getMask());
					it.putExtra("mobileId", mobileId);
					startActivity(it);
				}else if(order.getMobileId()==252&&order.getMask()==7552){
					Intent it = new Intent();
					it.setClass(OrderViewActivty.this, YouHuaXingQIActivity.class);
					it.putExtra("vhcId", vhcId);
					it.putExtra("gprs", GPRS);
					it.putExtra("vhcName", vhc_name);
					EXData.order = order;
					it.putExtra("maskId", order.getMask());
					it.putExtra("mobileId", mobileId);
					startActivity(it);
				}else if((order.getMobileId()==191&&order.getMean().replace(" ", "").equalsIgnoreCase("电子锁设置"))||(order!=null&&order.getMobileId()==265&&order.getMask()==7011)){
					System.out.println("电子锁id=="+order.getId()+"MobileId"+order.getMobileId()+"MobileId"+order.getMask());
					Intent it = new Intent();
					it.putExtra("gprs",GPRS);
					Bundle b = new Bundle();
					b.putSerializable("order", order);
					it.putExtra("order", b);
					it.putExtra("vhcId", vhcId);
					it.putExtra("mobileId", mobileId);
					it.setClass(OrderViewActivty.this, JieSuoActivity.class);
					startActivity(it);
					return;
				}else{
					tvOrderAllName.setText(stringToRes(order.getMean().trim()));
					tvShowtvExplain.setText(exptToRes(order.getDescription().trim()));

					paramsCount = order.getParamsCount();
					mask = order.getMask();
					// From here orderParamsList refers to the clicked order's descriptors.
					orderParamsList = order.getParamsList();//这里只是获取数据
					//没有参数时按一个参数处理
					if(order.getParamsCount()==0)
					{
						order.setParamsCount(1);
						paramsCount = 1;
					}
				}
			}
			paramsName = new ArrayList<String>();
			paramsType = new ArrayList<String>();
			paramsValue = new ArrayList<String>();
			if(orderParamsList!=null&&orderParamsList.size()==0)
			{
				OrderParams op = new OrderParams();
				passboo = true;
				op.setNeedPwd(false);
				op.setValue("");
				op.setParamsName("确认密码");
				op.setType("password");
				orderParamsList.add(op);
			}
			//在paramsName、paramsType、paramsValue中存储各参数的name、type、value
			if(orderParamsList!=null&&orderParamsList.size()>0)
			{
				for(int i = 0;i<orderParamsList.size();i++)
				{
					op = orderParamsList.get(i);
					String paramsName2 = op.getParamsName();
					//各个指令的类型信息
					String type2 = op.getType();
					if(type2.equals("password")){
						passboo = true;
					}else{
						passboo = false;
					}
					String value2 = op.getValue();
					paramsName.add(paramsToRes(paramsName2));
					paramsType.add(type2);
					paramsValue.add(paramsToRes(value2));
				}
			}
			if(orderParamsList!=null&&orderParamsList.size()>0&&paramsType!=null&&paramsType.size()>0&&paramsValue!=null&&paramsValue.size()>0&&paramsName!=null&&paramsName.size()>0)
			{
				String[] valueStr = new String[orderParamsList.size()];
				if(paramsType!=null&&paramsType.size()>0&&paramsValue!=null&&paramsValue.size()>0)
				{
					for(int j2=0;j2<paramsType.size();j2++)
					{
						String type3 = paramsType.get(j2);
						String value3 = paramsValue.get(j2);
						//select类型的值需要翻译
						if(type3.endsWith("select"))
						{
							valueStr[j2] = paramsToRes(value3);
						}
						else
						{
							valueStr[j2] = value3;
						}
					}
				}
				tempvalues = valueStr;
				// tempvalues has one entry per descriptor, and at least one after the placeholder
				// step, so a template is always posted here.
				if(tempvalues.length>0)
				{
					//根据参数个数显示对应的指令模板界面
					if(order.getParamsCount()==1){
						InitOneParamView();
					}else if(order.getParamsCount()==2){
						InitTwoParamView();
					}else if(order.getParamsCount()==3){
						InitThreeParamView();
					}else if(order.getParamsCount()==4){
						InitFourParamView();
					}else if(order.getParamsCount()==5){
						InitFiveParamView();
					}else{
						InitOneParamView();
					}
					InitEditValue();
				}
			}
		}
	}

	/**
	 * Posts the one-field template. A first value containing commas becomes a choice: the first
	 * choice is shown, tag 0 is preset and a tap opens the list. Otherwise the raw value is shown,
	 * and a missing value is ignored.
	 */
	public void InitOneParamView()
	{
		x.task().post(new Runnable(){
			public void run(){
				initView(view_one,1);
				// 参数名赋值
				tv_First01.setText(paramsName.get(0).toString());
				String sp = tempvalues[0].toString();
				if(containsAny(sp, ","))
				{
					String[] valueMore = sp.split(",");
					InitSelectEdit(tvOperate01,valueMore[0]);
					InitEditTouch(tvOperate01,valueMore,1);
				}
				else
				{
					try
					{
						tvOperate01.setText(paramsValue.get(0).toString());
					}
					catch(Exception e)
					{

					}
				}
			}
		});
	}

	/**
	 * Posts the two-field template. Only the first field can become a choice here, and
	 * InitEditValue fills the plain values afterwards. paramsName must hold at least two entries.
	 */
	public void InitTwoParamView()
	{
		x.task().post(new Runnable(){
			public void run(){
				initView(view_two,2);
				// 参数名赋值
				tv_First01.setText(paramsName.get(0).toString());
				tv_First02.setText(paramsName.get(1).toString());
				String sp = tempvalues[0].toString();
				if(containsAny(sp,","))
				{
					String[] valueMore = sp.split(",");
					InitSelectEdit(tvOperate01,valueMore[0]);
					InitEditTouch(tvOperate01,valueMore,1);
				}

			}
		});
	}

	/**
	 * Three fields, of which the first two can become choices; names and tempvalues need at least
	 * three entries.
	 */
	public void InitThreeParamView()
	{
		x.task().post(new Runnable(){
			public void run(){
				initView(view_three,3);
				// 参数名赋值
				tv_First01.setText(paramsName.get(0).toString());
				tv_First02.setText(paramsName.get(1).toString());
				tv_First03.setText(paramsName.get(2).toString());
				//下拉框赋值
				String sp = tempvalues[0].toString();
				if(containsAny(sp, ","))
				{
					String[] valueMore = sp.split(",");
					InitSelectEdit(tvOperate01,valueMore[0]);
					InitEditTouch(tvOperate01,valueMore,1);
				}
				String sp2 = tempvalues[1].toString();
				if(containsAny(sp2, ","))
				{
					String[] valueMore2 = sp2.split(",");
					InitSelectEdit(tvOperate02,valueMore2[0]);
					InitEditTouch(tvOperate02,valueMore2,2);
				}

			}
		});
	}

	/**
	 * Four fields, of which the first three can become choices.
	 */
	public void InitFourParamView()
	{
		x.task().post(new Runnable(){
			public void run(){
				initView(view_four,4);
				// 参数名赋值
				tv_First01.setText(paramsName.get(0).toString());
				tv_First02.setText(paramsName.get(1).toString());
				tv_First03.setText(paramsName.get(2).toString());
				tv_First04.setText(paramsName.get(3).toString());
				//下拉框赋值
				String sp = tempvalues[0].toString();
				if(containsAny(sp, ","))
				{
					String[] valueMore = sp.split(",");
					InitSelectEdit(tvOperate01,valueMore[0]);
					InitEditTouch(tvOperate01,valueMore,1);
				}
				String sp2 = tempvalues[1].toString();
				if(containsAny(sp2, ","))
				{
					String[] valueMore2 = sp2.split(",");
					InitSelectEdit(tvOperate02,valueMore2[0]);
					InitEditTouch(tvOperate02,valueMore2,2);
				}
				String sp3 = tempvalues[2].toString();
				if(containsAny(sp3, ","))
				{
					String[] valueMore3 = sp3.split(",");
					InitSelectEdit(tvOperate03,valueMore3[0]);
					InitEditTouch(tvOperate03,valueMore3,3);
				}

			}
		});
	}

	/**
	 * Five fields, of which the first four can become choices, matching the four fields
	 * showListView can fill.
	 */
	public void InitFiveParamView()
	{
		x.task().post(new Runnable(){
			public void run(){
				initView(view_five,5);
				// 参数名赋值
				tv_First01.setText(paramsName.get(0).toString());
				tv_First02.setText(paramsName.get(1).toString());
				tv_First03.setText(paramsName.get(2).toString());
				tv_First04.setText(paramsName.get(3).toString());
				tv_First05.setText(paramsName.get(4).toString());
				//下拉框赋值
				String sp = tempvalues[0].toString();
				if(containsAny(sp, ","))
				{
					String[] valueMore = sp.split(",");
					InitSelectEdit(tvOperate01,valueMore[0]);
					InitEditTouch(tvOperate01,valueMore,1);
				}
				String sp2 = tempvalues[1].toString();
				if(containsAny(sp2, ","))
				{
					String[] valueMore2 = sp2.split(",");
					InitSelectEdit(tvOperate02,valueMore2[0]);
					InitEditTouch(tvOperate02,valueMore2,2);
				}
				String sp3 = tempvalues[2].toString();
				if(containsAny(sp3, ","))
				{
					String[] valueMore3 = sp3.split(",");
					InitSelectEdit(tvOperate03,valueMore3[0]);
					InitEditTouch(tvOperate03,valueMore3,3);
				}
				String sp4 = tempvalues[3].toString();
				if(containsAny(sp4, ","))
				{
					String[] valueMore4 = sp4.split(",");
					InitSelectEdit(tvOperate04,valueMore4[0]);
					InitEditTouch(tvOperate04,valueMore4,4);
				}

			}
		});
	}


	/**
	 * Posted after the template task, so it writes into the new template's fields. Each value
	 * without a comma goes from paramsValue into field i+1. Values with commas are left to the
	 * choice setup in the template methods.
	 */
	public void InitEditValue()
	{
		x.task().post(new Runnable(){
			public void run(){
				if(tempvalues!=null&&tempvalues.length>0)
				{
					for(int i=0;i<tempvalues.length;i++)
					{
						if(containsAny(tempvalues[i], ","))
						{

						}else{
							switch(i)
							{
								case 0:
									EditValue(tvOperate01,0);
									break;
								case 1:
									EditValue(tvOperate02,1);
									break;
								case 2:
									EditValue(tvOperate03,2);
									break;
								case 3:
									EditValue(tvOperate04,3);
									break;
								case 4:
									EditValue(tvOperate05,4);
									break;
							}
						}
					}
				}
			}
		});

	}

	/**
	 * A null field is skipped, and an exception such as an index past paramsValue is swallowed,
	 * leaving the field as it was.
	 */
	public void EditValue(EditText editValue,int index)
	{
		if(editValue!=null)
		{
			try
			{
				editValue.setText(paramsValue.get(index)==null?"":paramsValue.get(index).toString());
			}
			catch(Exception e)
			{

			}
		}
	}

	/**
	 * Prepares a choice field. Tag 0 means the first choice is sent unless the user picks another,
	 * and TYPE_NULL keeps the soft keyboard from opening for this field.
	 */
	public void InitSelectEdit(EditText editValue,String value)
	{
		editValue.setText(value);
		editValue.setTag(0);
		editValue.setInputType(InputType.TYPE_NULL);
		select_index = 0;
	}

	/**
	 * Inserts the value for position where into paramList_sendUDP. A descriptor whose type
	 * contains select gives the field's tag parsed as an index, or select_index when the tag is
	 * missing or not a number; any other descriptor gives the typed text. A choice tagged 2 adds
	 * 2, a text field holding 30 adds 30, and a fallback of -1 sends the text instead.
	 */
	public void InitSelectVal(int where,EditText edit)
	{
		int index = -1;
		if(edit!=null)
		{
			// orderParamsList.get(where) needs at least where+1 descriptors.
			if(orderParamsList!=null&&orderParamsList.size()>0&&orderParamsList.get(where).getType().indexOf("select")>-1)
			{
				try
				{
					index = Integer.valueOf(edit.getTag().toString());
				}
				catch(Exception e)
				{
					index = select_index;
				}
			}
		}
		if(index>-1)
		{
			paramList_sendUDP.add(where,""+index);
		}
		else
		{
			paramList_sendUDP.add(where,edit.getText().toString());
		}
	}

	/**
	 * One tap delivers a down and an up event, so counting to two opens the choice list once per
	 * tap; extra move events shift the count. Each field gets its own listener and counter.
	 * Returning false lets the field handle the touch as usual.
	 */
	public void InitEditTouch(EditText editValue,String[] value,int whichView)
	{
		editValue.setOnTouchListener(new View.OnTouchListener(){
			int touch_flag=0;
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if(touch_flag==2){
					showDialogIn(value,whichView);
					touch_flag=0;
				}
				return false;
			}
		});
	}

	/**
	 * Adapter over display strings for the command list that draws the row at lastItem as
	 * selected.
	 */
	private class OrderAdapter extends BaseAdapter {

		private List<String> list = null;
		LayoutInflater inflater = LayoutInflater.from(OrderViewActivty.this);
		TextView textView = null;

		public OrderAdapter(List<String> mLists) {
			this.list = mLists;
		}

		public List<String> getList() {
			return this.list;
		}

		/**
		 * Keeps the caller's list reference rather than a copy, then redraws.
		 */
		public void setItems(List<String> mLists) {
			this.list = mLists;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Looks up tvOrderName in the row each time and returns that TextView as the row view,
		 * which onCmdItemClick casts back. Colour and background are set on every call so that a
		 * recycled row does not keep another row's highlight.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_order_show,
						null);
				textView = (TextView) convertView
						.findViewById(R.id.tvOrderName);

			} else {
				textView = (TextView) convertView.findViewById(R.id.tvOrderName);
			}

			Resources loginRes = getResources();
			if (lastItem == position) {
				textView.setBackgroundResource(R.drawable.ex_server_select);
				textView.setTextColor(loginRes.getColor(R.color.white));
			} else {
				textView.setTextColor(loginRes.getColor(R.color.ex_server_left));
				textView.setBackgroundResource(R.drawable.ex_server_left_bg);
			}

			textView.setText(list.get(position));

			return textView;
		}

	}
}
