/*
 * Shows a statistics screen inside a sliding menu. The centre panel is a list of report types, and
 * the right panel holds a vehicle search box and an expandable tree of groups and vehicles with
 * checkboxes. Selection state lives on the shared Group and Vehicle objects held in EXData, so the
 * tree, the search box, onResume and readSelectedVehicleIds all read and write the same flags. For
 * grouped users the group list is fetched first, and each group's vehicles are fetched only on
 * that group's first click, with parsing on a background task and tree updates posted back to the
 * UI thread. Tapping a report joins the checked vehicle ids and starts that report's activity with
 * them.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.ADSBaoJingActivity;
import cn.lantaria.activity.ChaGangJiLuActivity;
import cn.lantaria.activity.DaiSuBaoJingActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.OBDGuZhuangMaTJActivity;
import cn.lantaria.activity.OBDJiaShiTongJiActivity;
import cn.lantaria.activity.OBDTongJiActivity;
import cn.lantaria.activity.ReportAlarmActivity;
import cn.lantaria.activity.ReportBaiOildvActivity;
import cn.lantaria.activity.ReportDistanceActivity;
import cn.lantaria.activity.ReportIgnitionActivity;
import cn.lantaria.activity.ReportOildvActivity;
import cn.lantaria.activity.TempActivity;
import cn.lantaria.activity.TingcheActivity;
import cn.lantaria.adapter.EXTongJiListViewAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.service.PlayerMusicService;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.tool.tree.TreeViewAdapter;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class EXTabTongJiFm extends Fragment{
	Context context;//上下文
	/**
	 * Root sliding menu holding the left, centre and right views; its showCenterView and
	 * showRightView calls switch between the report list and the vehicle picker.
	 */
	private SlidingMenu ex_tab_tongji ;
	View rightView;
	private ListView ex_tongjiListView;
	private EXTongJiListViewAdapter listViewAdapter;
    /**
     * Report titles in display order; a row's position in this list is the switch index used to
     * pick the report activity, so adding or reordering entries must be matched in that switch.
     */
    private List<String> tongjis  = new ArrayList<String>();
	private TreeViewAdapter shebeiAdapter;
    /**
     * Vehicle last chosen from the search box or taken from the host activity; it feeds the search
     * hint, and for single users it replaces the checked ids.
     */
    public Vehicle selectVehicle;
    public AutoCompleteTextView sousuoTxt;
    private ExpandableListView shebeilistview;//用来显示设备组树视图
    /**
     * Node list taken from shebeiAdapter; each index matches the same index in
     * EXData.getShebei_tree_datagroup, which the group and child click handlers rely on.
     */
    List<TreeViewAdapter.TreeNode> shebeiTreeNode = null;//设备组展开树结点
	public TextView tv_title;
	private TextView chagang;
	/**
	 * Current search matches, replaced on each filter run; MyAdapter draws from it and the search
	 * item click indexes into it by dropdown position.
	 */
	private ArrayList<Vehicle> mFilterData;
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
 
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	DisplayMetrics dm     = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm) ;
    	ex_tab_tongji = (SlidingMenu) inflater.inflate(R.layout.ex_tab_tongji,
                container, false);    	
    	// Integer division rounds the width down to a multiple of 5, e.g. 1082 px gives 1082/5 =
    	// 216, times 5 = 1080.
    	ex_tab_tongji.setAlignScreenWidth(dm.widthPixels/5*5);    	
		context         = EXTabTongJiFm.this.getActivity();
		tongjis 		= new ArrayList<String>();
    	//获取左边菜单页  
		View left = inflater.inflate(R.layout.ex_tab_tongji_left, null);
	    ex_tab_tongji.setLeftView(left,10);
	    rightView = inflater.inflate(R.layout.ex_tab_tongji_right, null);
	    ex_tab_tongji.setRightView(rightView);
	    View centerView = inflater.inflate(R.layout.ex_tab_tongji_center, null);
	    ex_tab_tongji.setCenterView(centerView);
	    // Both panels are wired here once; the right panel is rebuilt again each time the right
	    // button opens it.
	    initRight(rightView);
	    initCenter(centerView);
		return ex_tab_tongji;
	}
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
 
    public void onStart() {
        super.onStart();
    }
 
    public void onResume() {
        super.onResume();
		// Picks the vehicle to highlight: the host activity's selection first, then
		// EXData.currvhc, returning early when neither exists.
		selectVehicle = ((EXRootActivity)getActivity()).selectedSheBei();
		if(selectVehicle==null){
			if(EXData.currvhc!=null){
				selectVehicle = EXData.currvhc;
			}
		}
		if(selectVehicle == null)return;
  		selectVehicle.setSelected(true);
		if(shebeiAdapter!=null){
			// Marks every group that contains the selected vehicle id; the break leaves only the
			// inner loop, so all groups are still scanned, and ids are compared as int values
			// rather than as Integer objects.
			for(int y=0;y<EXData.getShebei_tree_datagroup.size();y++){
				Group group = EXData.getShebei_tree_datagroup.get(y);
				for(int z=0;z<group.getList().size();z++){
					Vehicle item = (Vehicle) group.getList().get(z);
					if(selectVehicle!=null&&item.getId().intValue()==selectVehicle.getId().intValue()){
						group.setSelected(true);
						break;
					}

				}
			}
			shebeiAdapter.notifyDataSetChanged();
		}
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
 
    public void onDestroy() {
        super.onDestroy();
        // Starts PlayerMusicService when the fragment is destroyed, using the context saved in
        // onCreateView.
        Intent intent=new Intent();
        intent.setClass(context,PlayerMusicService.class);
        context.startService(intent);
        System.out.println("开启后台播放服务6");
    }
 
    public void onDetach() {
        super.onDetach();
    }
    
    /**
     * Builds the right panel from EXData.getShebei_tree_datagroup as it stands, creating a new
     * TreeViewAdapter and node list on each call. It triggers a server load only when that list is
     * empty and the user is a grouped user (kind 0, loginshowtype 1).
     */
    public void initRight(View rightView){
    	sousuoTxt = (AutoCompleteTextView) rightView.findViewById(R.id.sousuoTxt);
    	sousuoTxt.setAdapter(new MyAdapter());
    	// Threshold 1 starts filtering after the first typed character.
    	sousuoTxt.setThreshold(1);
    	sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the hint is cleared for typing; on losing focus the hint shows the
				// selected vehicle as "name  [gprs]" and any typed text is discarded.
				if(hasFocus){
					sousuoTxt.setHint("");
				}else {
					if(selectVehicle!=null){
            			sousuoTxt.setHint(selectVehicle.getName()+"  ["+selectVehicle.getGprs() +"]");
            			sousuoTxt.setText("");
            		}
				}
			}
		});
 		sousuoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 			@Override
 			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
 				// The position indexes the filtered list, not the whole device map, so mFilterData
 				// must still hold the list the dropdown was drawn from.
 				Vehicle sheBeiInfo = mFilterData.get(position);
 				selectVehicle = sheBeiInfo;
        		sousuoTxt.setHint(selectVehicle.getName()+"  ["+selectVehicle.getGprs()+"]");
        		sousuoTxt.setText("");
        		// Collapsing every group first leaves only the group holding the chosen vehicle
        		// open.
        		for(int i=0;i<EXData.getShebei_tree_datagroup.size();i++){
        			shebeilistview.collapseGroup(i);
        		}
        		//找到第一个匹配的设备后即停止查找
        		found:
        		for(int y=0;y<EXData.getShebei_tree_datagroup.size();y++){
        			Group group = EXData.getShebei_tree_datagroup.get(y);
        			for(int z=0;z<group.getList().size();z++){
        				Vehicle item = (Vehicle) group.getList().get(z);
        				// Only the first group containing the id is marked and expanded; the
        				// labelled break stops both loops. Vehicles checked earlier stay checked.
        				if(item.getId().intValue()==selectVehicle.getId().intValue()){
        					item.setSelected(true);
        					group.setSelected(true);
        					shebeiAdapter.notifyDataSetChanged();
        					shebeilistview.expandGroup(y);									    
        					break found;
        				}
        			}
        		}
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				// Hides the keyboard using the window token of the focused view; clearing focus
				// afterwards fires the focus listener, which resets the hint and text.
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				sousuoTxt.clearFocus();
 			}
 		});
    	
    	Button backBtn = (Button) rightView.findViewById(R.id.backBtn);
    	backBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			ex_tab_tongji.showCenterView();
    		}
    	});
    	//全部清空
    	Button clearBtn = (Button) rightView.findViewById(R.id.clearBtn);
    	clearBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears the checked flag on every group and vehicle in the shared data, so
				// readSelectedVehicleIds returns an empty string until something is checked again.
				for(int y=0;y<EXData.getShebei_tree_datagroup.size();y++){
					Group groupItem = EXData.getShebei_tree_datagroup.get(y);
					groupItem.setSelected(false);
					for(int z=0;z<groupItem.getList().size();z++){
						Vehicle vehicle = (Vehicle) groupItem.getList().get(z);
						vehicle.setSelected(false);						
					}
				}
				shebeiAdapter.notifyDataSetChanged();
			}
		});
		//设备列表
		shebeilistview = (ExpandableListView) rightView.findViewById(R.id.shebeilistview);
		shebeilistview.setGroupIndicator(null);
		shebeiAdapter = new TreeViewAdapter(getActivity(), 0x26);
        shebeiTreeNode = shebeiAdapter.getTreeNode();
        Log.i("ghhhhh===",EXData.getShebei_tree_datagroup.size()+"");
        // With no groups cached, a grouped user gets them from the server; other users fall
        // through with an empty tree.
        if(EXData.getShebei_tree_datagroup.size()==0){//如果分组设备树不存在
        	if(EXData.kind==0&&EXData.loginshowtype==1){//如果登录为分组用户
        		loadFenzuTreeInUser();//加载分组设备树
        	}
        }else{//如果分组设备树存在
        	//初始化设备树
        	for(int i=0;i<EXData.getShebei_tree_datagroup.size();i++){
        		// Builds one node per cached group, copying that group's already loaded vehicles
        		// as its children.
        		TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
        		Group group = EXData.getShebei_tree_datagroup.get(i);
        		node.parent = group;
        		for(int j=0;j<group.getList().size();j++){
        			Vehicle sheBeiInfo = (Vehicle) group.getList().get(j);
        			node.childs.add(sheBeiInfo);
        		}
        		shebeiTreeNode.add(node);
        	}
        }
        shebeilistview.setAdapter(shebeiAdapter);
        // The node list is handed over after setAdapter, either already filled above or still
        // empty and filled later by the load callbacks.
        shebeiAdapter.updateTreeNode(shebeiTreeNode);
        if(EXData.kind==0&&EXData.loginshowtype==1){
	        shebeilistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView arg0, View arg1,int groupPosition, long arg3) {
					Log.i("hjjgfkgkf====",shebeiAdapter.getChildrenCount(groupPosition)+"");
					// Lazy load on first click: a node without children either fetches the group's
					// vehicles when the group's own list is empty, or copies the list already on
					// the group into the node. Returning false lets the list expand or collapse
					// the group as usual.
					if(shebeiAdapter.getChildrenCount(groupPosition)==0){
	 					if(EXData.getShebei_tree_datagroup.get(groupPosition).getList().size()==0){
	 						getVehiclelist(EXData.getShebei_tree_datagroup.get(groupPosition).getId(),EXData.getShebei_tree_datagroup.get(groupPosition),groupPosition);
	 					}else{
	 						TreeViewAdapter.TreeNode node = shebeiTreeNode.get(groupPosition);
	 						ArrayList list = EXData.getShebei_tree_datagroup.get(groupPosition).getList();
	 						for(int j=0;j<list.size();j++){
	 							Vehicle sheBeiInfo = (Vehicle) list.get(j);
	 							node.childs.add(sheBeiInfo);
	 						}
	 						shebeiTreeNode.set(groupPosition, node);
	 						shebeiAdapter.updateTreeNode(shebeiTreeNode);
	 					}
	 				}
					return false;
				}
	        });
        }
        shebeilistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,int groupPosition, int childPosition, long arg4) {
				// The row's checkbox is toggled by hand, and its new state is copied onto the
				// vehicle so the selection survives redraws and view reuse.
				CheckBox checkbox = (CheckBox) arg1.findViewById(R.id.checked_box);
				checkbox.toggle();			
				Vehicle speedVehicle = (Vehicle) EXData.getShebei_tree_datagroup.get(groupPosition).getList().get(childPosition);
				speedVehicle.setSelected(checkbox.isChecked());
				//判断设备父节点
				Group group = EXData.getShebei_tree_datagroup.get(groupPosition);
				// The group is selected when the clicked vehicle is checked, or otherwise when any
				// of its vehicles is still checked; e.g. unchecking the last checked vehicle of a
				// group leaves flag false and unselects the group.
				Boolean flag = false;
				if(speedVehicle.getSelected()){
					flag = true;
				}
				//判断下级节点是否被选择
				if(flag==false){
					for(int j=0;j<group.getList().size();j++){
						Vehicle item = (Vehicle) group.getList().get(j);
						if(item.getSelected()){
							flag=true;
						}
					}
				}
				CheckBox parentCheckBox = (CheckBox)arg0.findViewById(R.id.checked_box);
				group.setSelected(flag);
				parentCheckBox.setChecked(flag);
				shebeiAdapter.notifyDataSetChanged();
				return false;
			}
		});
    }
    //加载分组设备树
    public void loadFenzuTreeInUser(){
    	// Loads the user's groups. It empties several EXData collections, then posts method, uid
    	// and key to the server with a 120000 ms timeout while a loading dialog is shown.
    	EXData.shefangVehicle.clear();
		EXData.shefangVhcId.clear();
		EXData.shefangCircle.clear();
		EXData.dadianvhcids.clear();
		final Dialog dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
		dialog.show();
		// Endpoint built from EXData.sip on port 89; getVehiclelist posts to the same URL.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils httputils = new HttpUtils(120000);
		RequestParams params = new RequestParams();
		//请求标识
		params.addBodyParameter("method","loadGroupVehicleByUser");
		//用户id
		params.addBodyParameter("uid",EXData.uid+"");
		//用户key
		params.addBodyParameter("key",EXData.key+"");
		// The logged URL masks the key.
		System.out.println("所有分组设备数据Url,"+url+"?method=loadGroupVehicleByUser&uid="+ EXData.uid + "&key=***");
		httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(context, context.getString(R.string.requesterror));
				if (dialog != null)dialog.dismiss(); 
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				final String result = arg0.result;
				System.out.println("所有分组设备" + result);
				if(result==null){
					if (dialog != null)dialog.dismiss();
					return;
				}
				JSONObject jsonObject = HelpUtil.getJSONObject(result);
				try {
					EXData.onlinevhccount.clear();
					// Only a response with success true and a groups array is used; every other
					// outcome just dismisses the dialog.
					if(jsonObject.getBoolean("success")){
						final JSONArray jsonArray = HelpUtil.convertArrayKey(jsonObject, "groups");
						if(jsonArray==null){
							if (dialog != null)dialog.dismiss();
							return;
						}
						EXData.oldAllmFilterData = EXData.allmFilterData;
						EXData.allmFilterData.clear();
						// Parsing runs on a background task, and the tree is then built in a
						// runnable posted back to the UI thread, because adapter updates must
						// happen there.
						x.task().run(new Runnable() {
							@Override
							public void run() {
								try {
									for(int i=0;i<jsonArray.length();i++){
										JSONObject object = jsonArray.getJSONObject(i);
										int id = HelpUtil.convertIntKey(object, "id");
										int total = HelpUtil.convertIntKey(object, "total");
										String name = HelpUtil.convertStrKey(object, "groupname");
										Group group = new Group();
										group.setId(id);
										group.setName(name);
										// Each group arrives with only id, name and total; the
										// online count starts at 0, and groupmapstr records the
										// group's index in the response.
										group.setOnlines(0);
										group.setTotal(total);
										EXData.groupmap.put(id,group);
										EXData.groupmapstr.put(id,i);
										EXData.shebei_tree_data.add(group);
										EXData.getShebei_tree_datagroup.add(group);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								x.task().post(new Runnable(){ 
									public void run() {
										//初始化设备树
										for(int i=0;i<EXData.getShebei_tree_datagroup.size();i++){
											TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
											Group group = EXData.getShebei_tree_datagroup.get(i);
											node.parent = group;
											for(int j=0;j<group.getList().size();j++){
												Vehicle sheBeiInfo = (Vehicle) group.getList().get(j);
												node.childs.add(sheBeiInfo);
											}
											// Nodes are appended to the existing node list, so
											// group and node indexes stay aligned only if both
											// lists were empty before this load.
											shebeiTreeNode.add(node);
										}
										shebeiAdapter.updateTreeNode(shebeiTreeNode);
									}    
								});
							}
						});
						// The dialog closes as soon as parsing is scheduled, so the tree can fill
						// in after it disappears.
						if(dialog!=null)dialog.dismiss();
					}else{
						if (dialog != null)dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null)dialog.dismiss();
				}
			}
		});
    }
    //初始化统计列表
    public void initCenter(View v){
    	// Fills the centre panel: the record link, the button that opens the vehicle picker, and
    	// the report list.
    	tv_title = (TextView) v.findViewById(R.id.tv_title);
    	chagang = (TextView) v.findViewById(R.id.chagang);
    	chagang.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	            intent.setClass(context, ChaGangJiLuActivity.class);  
	            startActivity(intent);
			}
		});
    	TextView rightBtn = (TextView) v.findViewById(R.id.rightBtn);
    	rightBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ex_tab_tongji.showRightView();
				// Rebuilding the right panel on each open picks up groups and vehicles loaded
				// since it was last shown.
				initRight(rightView);
			}
		});

    	
    	// For single users (kind 1) the picker button is hidden and the title shows the host
    	// activity's selected vehicle.
    	if(EXData.kind==1){   		
    		//终端用户
    		if(rightBtn.getVisibility() == View.VISIBLE){
        		rightBtn.setVisibility(View.GONE);		
    		}
    		
    		EXRootActivity activity =	(EXRootActivity) getActivity();
    		if(activity.selectedSheBei()!=null){
    			selectVehicle = activity.selectedSheBei();
    			tv_title.setText(selectVehicle.getName()+"  ["+selectVehicle.getGprs()+"]");
        		
    		}
    	}    	
    	ex_tongjiListView =  (ListView) v.findViewById(R.id.ex_tongjiListView);    	
    	tongjis.add(getResources().getString(R.string.lichengtongji));
    	tongjis.add(getResources().getString(R.string.baojingtongji));
    	tongjis.add(getResources().getString(R.string.jiayoutongji));
    	tongjis.add(getResources().getString(R.string.louyoutongji));
    	tongjis.add(getResources().getString(R.string.dianhuotongji));
    	tongjis.add(getResources().getString(R.string.wendutongji));
    	tongjis.add(getResources().getString(R.string.baigongliyouhaotongji));
    	tongjis.add(getResources().getString(R.string.stopcartotal));
    	tongjis.add(getResources().getString(R.string.obdtongji));
    	tongjis.add(getResources().getString(R.string.jiashitongji));
    	tongjis.add(getResources().getString(R.string.guzhangtongji));
    	tongjis.add(getResources().getString(R.string.adstongji));
    	tongjis.add(getResources().getString(R.string.daisutongji));
    	listViewAdapter = new EXTongJiListViewAdapter(getActivity(),tongjis);
    	ex_tongjiListView.setAdapter(listViewAdapter);
    	ex_tongjiListView.setItemsCanFocus(false);
    	ex_tongjiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		Intent intent = null;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// With nothing selected, the picker is opened and a prompt shown instead of
				// starting a report.
				String vhcIds = readSelectedVehicleIds();
				if(vhcIds.equals("")){
					ex_tab_tongji.showRightView();
					Toast.makeText(getActivity(),getResources().getString(R.string.xuanzecheliang),Toast.LENGTH_SHORT).show();
					return;
				}
				// Positions follow the order of tongjis; positions 2 and 3 open the same activity
				// and differ only by the type extra, 0 or 1.
				switch (position) {
				case 0://历程统计
					intent  = new Intent(getActivity(), ReportDistanceActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;
				case 1://报警统计
					intent  = new Intent(getActivity(), ReportAlarmActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;
				case 2://加油统计
					intent  = new Intent(getActivity(), ReportOildvActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					intent.putExtra("type",0);
					getActivity().startActivity(intent);
					break;
				case 3://漏油统计
					intent  = new Intent(getActivity(), ReportOildvActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					intent.putExtra("type",1);
					getActivity().startActivity(intent);
					break;
				case 4://点火统计
					intent  = new Intent(getActivity(), ReportIgnitionActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;
				case 5://温感统计
					intent  = new Intent(getActivity(), TempActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;
				case 6://百公里油耗统计
					intent  = new Intent(getActivity(), ReportBaiOildvActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;
				case 7://停车统计
					intent  = new Intent(getActivity(), TingcheActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;	
				case 8://OBD统计
					intent  = new Intent(getActivity(), OBDTongJiActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;	
				case 9://驾驶统计
					intent  = new Intent(getActivity(), OBDJiaShiTongJiActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;	
				case 10://故障码统计
					intent  = new Intent(getActivity(), OBDGuZhuangMaTJActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;
				case 11://adas统计
					intent  = new Intent(getActivity(), ADSBaoJingActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;
				case 12://怠速统计
					intent  = new Intent(getActivity(), DaiSuBaoJingActivity.class);
					intent.putExtra("vhcIds",vhcIds);
					getActivity().startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
    }
    //加载车辆设备列表
    public void getVehiclelist(int groupid,final Group group,final int groupPosition){
		// Fetches the vehicles of one group with loadVehicleByGroupId and attaches them to that
		// group and to its tree node at groupPosition, which must match the group's index in
		// EXData.getShebei_tree_datagroup.
		final Dialog dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils httputils = new HttpUtils(120000);
		RequestParams params = new RequestParams();
		//请求方法
		params.addBodyParameter("method","loadVehicleByGroupId");
		//用户id
		params.addBodyParameter("uid",EXData.uid+"");
		//用户key
		params.addBodyParameter("key",EXData.key+"");
		//分组id
		params.addBodyParameter("groupid",groupid+"");
		System.out.println("分组下设备数据Url,"+url+"?method=loadVehicleByGroupId&uid="+ EXData.uid + "&key=***&groupid="+groupid);
		httputils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(context, context.getString(R.string.requesterror));
				if (dialog != null)dialog.dismiss(); 
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				final String result = arg0.result;
				System.out.println("分组下设备数据" + result);
				if(result==null){
					if (dialog != null)dialog.dismiss();
					return;
				}
				JSONObject jsonObject = HelpUtil.getJSONObject(result);
				try {
					if(jsonObject.getBoolean("success")){
						final JSONArray vhcJsonObject = HelpUtil.convertArrayKey(jsonObject, "vehicles");
						if(vhcJsonObject==null){
							if (dialog != null)dialog.dismiss();
							return;
						}
						x.task().run(new Runnable() {
							@Override
							public void run() {
								try {									
									Log.i("yyuuuu1213===", EXData.shebeiId_list.size()+"");
									final ArrayList<Vehicle> vhcs = new ArrayList<Vehicle>();
									// The loop stops early once the fragment is detached, because
									// jsonObjToVhc1 is handed the activity.
									for(int i=0;i<vhcJsonObject.length()&&getActivity()!=null;i++){
										Vehicle vhc = EXData.jsonObjToVhc1(vhcJsonObject.getJSONObject(i),group, getActivity());
										vhcs.add(vhc);
										// Keeps each id once in shebeiId_list and moves a reloaded
										// id to the end; e.g. [3,7,9] after reloading 7 becomes
										// [3,9,7].
										if(EXData.shebeiId_list.indexOf(vhc.getId())!=-1){
											EXData.shebeiId_list.remove(EXData.shebeiId_list.indexOf(vhc.getId()));
											EXData.shebeiId_list.add(vhc.getId());
										}else{
											EXData.shebeiId_list.add(vhc.getId());
										}
										// shebei_map is keyed by the id as a string and is what
										// the search filter reads, so vehicles become searchable
										// only after their group is loaded. vhcindex stores each
										// vehicle's position within this response.
										EXData.shebei_map.put(vhc.getId()+"",vhc);
										EXData.vhcindex.put(vhc.getId(), i);
									}
									x.task().post(new Runnable(){ 
										public void run() {
											// Runs on the UI thread and appends the vehicles to
											// both the group and its node; the group click calls
											// this only while the group's list is empty, which
											// keeps a group from being filled twice.
											TreeViewAdapter.TreeNode node = shebeiTreeNode.get(groupPosition);
											group.getList().addAll(vhcs);
											node.childs.addAll(vhcs);
											EXData.getShebei_tree_datagroup.set(groupPosition, group);
											shebeiTreeNode.set(groupPosition, node);
											shebeiAdapter.updateTreeNode(shebeiTreeNode);
											if (dialog != null)dialog.dismiss(); 
										}    
									});
									
								} catch (Exception e) {
									e.printStackTrace();
									if (dialog != null)dialog.dismiss();
								}
							}
						});
					}else{
						if (dialog != null)dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null)dialog.dismiss();
				}
			}
		});
    }
    /**
     * Returns the checked vehicle ids as a comma-separated string; e.g. checked ids 12 and 34
     * build "12,34," which is trimmed to "12,34". With nothing checked the result is "".
     */
    public String readSelectedVehicleIds(){
		String vhcIds = "";
		for(int i=0;i<EXData.getShebei_tree_datagroup.size();i++){
			Group group = EXData.getShebei_tree_datagroup.get(i);
			for(int j=0;j<group.getList().size();j++){
				Vehicle item = (Vehicle) group.getList().get(j);
				if(item.getSelected()){
					vhcIds+=item.getId()+",";
				}
			}
		}
		vhcIds = (vhcIds.length()>1?vhcIds.substring(0,vhcIds.length()-1):vhcIds); 
		// For single users the chosen vehicle replaces the checked list entirely.
		if(EXData.kind==1){//如果为单用户
			if(selectVehicle!=null){
				vhcIds = selectVehicle.getId()+""; //选择所选车辆
			}
		}
		return vhcIds;
	}
    /**
     * Dropdown adapter for the search box, backed by mFilterData; its filter searches every
     * vehicle in EXData.shebei_map.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {//自动补全控件适配器
		@Override
		public int getCount() {
			return mFilterData.size();
		}
		
		@Override  
	    public Object getItem(int position) {  
	        return mFilterData.get(position).getName();  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        // A new row is inflated on each call, with its height set to 100 pixels and its text
	        // size to 18 sp.
	        TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate( android.R.layout.simple_dropdown_item_1line, null);  
	        tv.setText(mFilterData.get(position).getName()+"  ["+mFilterData.get(position).getGprs()+"]");  
	        tv.setHeight(100); 
	        tv.setTextSize(18);
	        return tv;  
	    }
	    @Override  
	    public Filter getFilter() {  
	        return new Filter() {  
	            @Override  
	            protected FilterResults performFiltering(CharSequence prefix) {  
	                /*使用输入字符串prefix，对 EXData.shebei_map内的数据进行过滤，得到符合条件的集合list*/  
	                Log.d("AutoCompleteTest", String.format("prefix = %s", prefix)); 
	                FilterResults results = new FilterResults();  
	                ArrayList<Vehicle> list = new ArrayList<Vehicle>();  
	                // Filtering runs on a worker thread. A vehicle matches when its name or gprs
	                // contains the typed text anywhere, case-sensitively; e.g. typing "12" matches
	                // gprs "881234". The map values are copied into a list on each pass so they
	                // can be read by index.
	                for(int i=0,length = EXData.shebei_map.values().size();i<length;i++){
	                	ArrayList<Vehicle> newlist = new ArrayList<Vehicle>(EXData.shebei_map.values());
	                	Vehicle sheBeiInfo  = newlist.get(i);
	                	if((sheBeiInfo.getName().contains(prefix))||(sheBeiInfo.getGprs().contains(prefix))){
	                		list.add(newlist.get(i));
	                	}
	                }
	                results.values = list;  
	                results.count = list.size(); 
	                return results;  
	            }  
	            @Override  
	            protected void publishResults(CharSequence constraint, FilterResults results) {  
	                // Runs on the UI thread; the new mFilterData is what the count, rows and item
	                // clicks see next. An empty result invalidates the dropdown instead of
	                // refreshing it.
	                mFilterData = (ArrayList<Vehicle>) results.values;  
	                if (results.count > 0) {  
	                    notifyDataSetChanged(); //数据集变更
	                } else {  
	                    notifyDataSetInvalidated();  //无效数据变更
	                }  
	            }

	        };  
	    }  
	      
	}
}
