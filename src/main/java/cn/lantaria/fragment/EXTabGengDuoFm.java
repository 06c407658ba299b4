/*
 * Builds the "more" tab: it picks a list of menu entries from the account state in EXData, shows
 * them through EXGengDuoListViewAdapter, and opens a different activity for each tapped entry.
 * Each entry is a map with a "title" string and an "id" drawable resource, and that drawable id is
 * also the key itemClick switches on to choose the target activity. A receiver registered in
 * onCreate and unregistered in onDestroy listens for message broadcasts. Both it and onResume
 * refresh a red count badge drawn over the list through MsgBadgeView, which needs the list view
 * created in onCreateView.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.lantaria.activity.EXFanKuiActivity;
import cn.lantaria.activity.EXGaunYuActivity;
import cn.lantaria.activity.EXGuanLiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.activity.GongGaoActivity;
import cn.lantaria.activity.UserManagerActivity;
import cn.lantaria.adapter.EXGengDuoListViewAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.support.MessageActivty;
import cn.lantaria.layout.support.OfflineMapActivity;
import cn.lantaria.service.BadgeView;
import cn.lantaria.service.PlayerMusicService;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更多模块
 *
 */
public class EXTabGengDuoFm extends Fragment {
	private Context context;
	private View ex_tab_gengduo;
	private EXGengDuoListViewAdapter listViewAdapter;
	private ListView ex_gengduoListView;//更多列表
	private Button zhuxiaoBtn; //注销按钮
	private BadgeView badge;//信鸽广播小红点
	private Broadcast broadcast;//信鸽自定义广播
	/**
	 * Snapshot of EXData.boo taken once in onCreate and handed unchanged to the adapter; later
	 * changes to EXData.boo do not reach an adapter built from this instance.
	 */
	private boolean boo;
	/**
	 * Replaced by a fresh list on every onCreateView, so entries never pile up when the view is
	 * rebuilt.
	 */
	private List<HashMap<String, Object>> gengduos = new ArrayList<HashMap<String, Object>>(); //更多列表数据源

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		boo=EXData.boo; //更多列表Item是否可见
		// Registered in onCreate rather than onCreateView so the receiver spans the whole fragment
		// instance across view rebuilds; it is registered on the host activity and paired with the
		// unregister in onDestroy.
		IntentFilter filter = new IntentFilter();//信鸽广播;  
		filter.addAction("cn.lantaria.chache.msgbroadcastdetail");  
		broadcast = new Broadcast(); 
		getActivity().registerReceiver(broadcast, filter);  
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("DDDDDDDDD____onCreateView");
		// context is assigned only here, and onDestroy later uses it to start PlayerMusicService.
		context=getActivity();	
		ex_tab_gengduo =inflater.inflate(R.layout.ex_tab_gengduo, container, false);	
		ex_gengduoListView = (ListView) ex_tab_gengduo.findViewById(R.id.ex_gengduoListView);
		gengduos=new ArrayList<HashMap<String, Object>>();

			// A fixed server address together with a fixed account name selects a six-entry menu
			// (shezhi, guanli, lixianditu, fankui, guanyu, zhuxiaodenglu) that ignores
			// EXData.kind; every other login is sorted by kind.
			if(EXData.sip.equals("203.0.113.8")&&EXData.name.equals("演示账户")){ 
				HashMap<String, Object> mapa = new HashMap<String, Object>();
				mapa.put("title", getResources().getString(R.string.shezhi));
				mapa.put("id",  R.drawable.ex_more_setting);
				gengduos.add(mapa);
				HashMap<String, Object> mapb = new HashMap<String, Object>();
				mapb.put("title", getResources().getString(R.string.guanli));
				mapb.put("id",  R.drawable.ex_more_guanli);
				gengduos.add(mapb);
				HashMap<String, Object> mapc = new HashMap<String, Object>();
				mapc.put("title", getResources().getString(R.string.lixianditu));
				mapc.put("id",  R.drawable.ex_more_lixian);
				gengduos.add(mapc);
				HashMap<String, Object> mapd = new HashMap<String, Object>();
				mapd.put("title", getResources().getString(R.string.fankui));
				mapd.put("id",  R.drawable.ex_more_fankui);
				gengduos.add(mapd);
				HashMap<String, Object> mape = new HashMap<String, Object>();
				mape.put("title", getResources().getString(R.string.guanyu));
				mape.put("id",  R.drawable.guanyu);
				gengduos.add(mape);
				HashMap<String, Object> mapf = new HashMap<String, Object>();
				mapf.put("title", getResources().getString(R.string.zhuxiaodenglu));
				mapf.put("id",  R.drawable.zx);
				gengduos.add(mapf);
			}else{
		
         // kind 0 gives six entries, kind 1 five (no gonggao entry), and kind -1 four (shezhi,
         // lixianditu, guanyu, zhuxiaodenglu). Any other kind leaves the list empty, so the tab
         // shows no rows.
         if (EXData.kind==0){//通用
		 	HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title",getResources().getString(R.string.xiaoxi));
			map.put("id",  R.drawable.ex_more_message);
			gengduos.add(map);
			
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("title", getResources().getString(R.string.gonggao));
			map1.put("id",  R.drawable.ex_more_gonggao);
			gengduos.add(map1);
			
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("title", getResources().getString(R.string.shezhi));
			map2.put("id",  R.drawable.ex_more_setting);
			gengduos.add(map2);
			
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("title",getResources().getString(R.string.guanli));
			map3.put("id",  R.drawable.ex_more_guanli);
			gengduos.add(map3);
			
			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("title", getResources().getString(R.string.lixianditu));
			map4.put("id",  R.drawable.ex_more_lixian);
			gengduos.add(map4);
			
			HashMap<String, Object> map8 = new HashMap<String, Object>();
			map8.put("title", getResources().getString(R.string.zhuxiaodenglu));
			map8.put("id",  R.drawable.zx);
			gengduos.add(map8);
		} else if (EXData.kind==1){//企业
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title",getResources().getString(R.string.xiaoxi));
			map.put("id",  R.drawable.ex_more_message);
			gengduos.add(map);
	
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("title", getResources().getString(R.string.shezhi));
			map2.put("id",  R.drawable.ex_more_setting);
			gengduos.add(map2);
			
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("title",getResources().getString(R.string.guanli));
			map3.put("id",  R.drawable.ex_more_guanli);
			gengduos.add(map3);
			
			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("title", getResources().getString(R.string.lixianditu));
			map4.put("id",  R.drawable.ex_more_lixian);
			gengduos.add(map4);

			HashMap<String, Object> map10 = new HashMap<String, Object>();
			map10.put("title", getResources().getString(R.string.zhuxiaodenglu));
			map10.put("id",  R.drawable.zx);
			gengduos.add(map10);		
			
			
		} else if (EXData.kind==-1){//体验账号
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("title", getResources().getString(R.string.shezhi));
			map2.put("id",  R.drawable.ex_more_setting);
			gengduos.add(map2);
			
			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("title", getResources().getString(R.string.lixianditu));
			map4.put("id",  R.drawable.ex_more_lixian);
			gengduos.add(map4);

			HashMap<String, Object> map9 = new HashMap<String, Object>();
			map9.put("title", getResources().getString(R.string.guanyu));
			map9.put("id",  R.drawable.guanyu);
			gengduos.add(map9);

			HashMap<String, Object> map8 = new HashMap<String, Object>();
			map8.put("title", getResources().getString(R.string.zhuxiaodenglu));
			map8.put("id",  R.drawable.zx);
			gengduos.add(map8);	
				
		}
		}
		// The adapter gets this same list object, and the click handler reads rows back through
		// getDatas(), so the order built above is the order clicks resolve against.
		listViewAdapter = new EXGengDuoListViewAdapter(getActivity(),EXData.kind,boo,gengduos);
		ex_gengduoListView.setAdapter(listViewAdapter);  
		ex_gengduoListView.setItemsCanFocus(false);
	    ex_gengduoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent= null;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Every map built above stores an Integer under "id", so toString followed by
				// parseInt gives back the drawable resource id that itemClick switches on.
				HashMap<String, Object> map = (HashMap<String, Object>) listViewAdapter.getDatas().get(position);
				String idx=map.get("id").toString();
				itemClick(intent, Integer.parseInt(idx));//项目点击事件;
			}
		});
		return ex_tab_gengduo; 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        System.out.println("DDDDDDDDD____onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// On resume the badge shows msgcount plus broadcastcount, so 3 + 2 shows "5". The receiver
		// path below shows EXData.count instead.
		MsgBadgeView(EXData.msgcount+EXData.broadcastcount);//小红点计数
	}

	@Override
	public void onPause() {
		 super.onPause();
	     System.out.println("DDDDDDDDD____onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("DDDDDDDDD____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("DDDDDDDDD____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every destruction of this fragment starts PlayerMusicService through the context saved
		// in onCreateView, before the receiver is unregistered.
		Intent intent=new Intent();
		intent.setClass(context, PlayerMusicService.class);
		context.startService(intent);
		System.out.println("开启后台播放服务5");
		// broadcast is assigned in onCreate right before registration, so a non-null value means
		// there is a registration on the host activity to undo.
		if(broadcast!=null)
		getActivity().unregisterReceiver(broadcast);//取消广播注册
		System.out.println("DDDDDDDDD____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("DDDDDDDDD____onDetach");
	}

	/**
	 * 小红点,信鸽消息提醒
	 */
	private void MsgBadgeView(int i){
		// The BadgeView is created once, anchored to the list view, and reused afterwards. Both
		// branches apply the same rule: counts up to 99 show as the number and anything higher
		// shows as "99+" (150 shows "99+"). The badge is visible only for a count above zero, so 0
		// or a negative count hides it.
		if(badge==null){
			badge=new BadgeView(getActivity().getApplicationContext(), ex_gengduoListView);
			if(i<=99){
			badge.setText(""+i);
			}else if(i>99){
				badge.setText("99+");
			}
			badge.setTextSize(12);
			badge.setBadgePosition(2);
			if(i>0){
			badge.show();
			}else{
				badge.hide();
			}
		}else{
			if(i<=99){
				badge.setText(""+i);
				}else if(i>99){
					badge.setText("99+");
				}
				badge.setTextSize(12);
				badge.setBadgePosition(2);

				if(i>0){
				badge.show();
				}else{
				badge.hide();
				}
		}
	}
	
	/**
	 * 更多列表项目点击事件,按图标id分发
	 */
	private void itemClick(Intent intent,int idx){
		// Dispatch goes by the row's icon resource id, so each icon must belong to one action
		// only, and an id not listed here does nothing. The xiaoxi and shezhi entries use the host
		// activity's startActivityForResult with request codes 10010 and 10000, so their results
		// go to that activity, not to this fragment.
		switch(idx){
        case R.drawable.ex_more_message: //消息
        	Intent targetIntent = new Intent(getActivity(),MessageActivty.class);
    		getActivity().startActivityForResult(targetIntent, 10010);
            break;
        case R.drawable.ex_more_gonggao: //公告
           Intent targetIntenta = new Intent(getActivity(),GongGaoActivity.class);
     	   getActivity().startActivity(targetIntenta);
             break;
        case R.drawable.ex_more_setting: //设置
		    Intent targetIntent1 = new Intent(getActivity(),EXSheZhiActivity.class);			
		    getActivity().startActivityForResult(targetIntent1, 10000);
		     break;
        case R.drawable.ex_more_guanli: //管理
             Intent targetIntentb = new Intent(getActivity(),EXGuanLiActivity.class);
             getActivity().startActivity(targetIntentb);           
            break;
        case R.drawable.ex_more_lixian: //离线地图
       	    Intent targetIntentc = new Intent(getActivity(),OfflineMapActivity.class);		
        	getActivity().startActivity(targetIntentc);
               break;
        case R.drawable.ex_more_fankui: //反馈
	          Intent targetIntentd = new Intent(getActivity(),EXFanKuiActivity.class);		
        	  getActivity().startActivity(targetIntentd);		            
          break;
        case R.drawable.guanyu://关于
           Intent targetIntente = new Intent(getActivity(),EXGaunYuActivity.class);
           getActivity().startActivity(targetIntente);
            break;
        case R.drawable.zx://注销
        	Intent targetIntentzx = new Intent(getActivity(),UserManagerActivity.class);
     	    getActivity().startActivity(targetIntentzx); 
	       break;
        }
	}
	
	/**
	 * 企业类
	 */
	private void setValueQiYe(Intent intent,int i){
		switch(i){
        case 0:
			    Intent targetIntent = new Intent(getActivity(),MessageActivty.class);
			    getActivity().startActivity(targetIntent);
			    break;
        case 1:
            Intent targetIntenta = new Intent(getActivity(),GongGaoActivity.class);
      	    getActivity().startActivity(targetIntenta);
              break;
        case 2:
	        Intent targetIntentb = new Intent(getActivity(),EXSheZhiActivity.class);			
            getActivity().startActivityForResult(targetIntentb, 10000);
		    break;
        case 3:
           Intent targetIntentc = new Intent(getActivity(),EXGuanLiActivity.class);
           getActivity().startActivity(targetIntentc);           
           break;
        case 4:
       	   Intent targetIntentd = new Intent(getActivity(),OfflineMapActivity.class);		
        	getActivity().startActivity(targetIntentd);
               break;
        case 5:
	        Intent targetInteneErr = new Intent(getActivity(),EXFanKuiActivity.class);		
        	getActivity().startActivity(targetInteneErr);		            
          break;
         case 6:
           Intent targetIntenteF = new Intent(getActivity(),EXGaunYuActivity.class);
           getActivity().startActivity(targetIntenteF);
            break;  
        case 7://注销
        	Intent targetIntenteG = new Intent(getActivity(),UserManagerActivity.class);
     	    getActivity().startActivity(targetIntenteG); 
          break;   
        }
	}	
	
	/**
	 * 个人7类
	 */
	private void setValueGeRen(Intent intent,int i){		
		switch(i){
        case 0:
			    Intent targetIntent = new Intent(getActivity(),MessageActivty.class);
			    getActivity().startActivity(targetIntent);
			    break;
        case 1:
             Intent targetIntenta = new Intent(getActivity(),GongGaoActivity.class);
       	    getActivity().startActivity(targetIntenta);
              break;
        case 2:
	           Intent targetIntentb = new Intent(getActivity(),EXSheZhiActivity.class);			
             getActivity().startActivityForResult(targetIntentb, 10000);
		    break;
        case 3:
       	   Intent targetIntentc = new Intent(getActivity(),OfflineMapActivity.class);		
        	getActivity().startActivity(targetIntentc);
               break;
        case 4:
	          Intent targetIntentd = new Intent(getActivity(),EXFanKuiActivity.class);		
        	  getActivity().startActivity(targetIntentd);		            
          break;
        case 5:
           Intent targetIntente = new Intent(getActivity(),EXGaunYuActivity.class);
           getActivity().startActivity(targetIntente);
            break;
        case 6://注销
        	Intent targetIntenteF = new Intent(getActivity(),UserManagerActivity.class);
     	    getActivity().startActivity(targetIntenteF); 
	       break;
        }
	}
	
	/**
	 * 体验账号4类
	 */
	private void setValueTiYan(Intent intent,int i){
		switch(i){
        case 0:		       
	        Intent targetIntentb = new Intent(getActivity(),EXSheZhiActivity.class);			
            getActivity().startActivityForResult(targetIntentb, 10000);
		    break;
        case 1:
       	   Intent targetIntentc = new Intent(getActivity(),OfflineMapActivity.class);		
        	getActivity().startActivity(targetIntentc);
               break;
        case 2:
           Intent targetIntente = new Intent(getActivity(),EXGaunYuActivity.class);
           getActivity().startActivity(targetIntente);
            break;  
        case 3://注销
        	Intent targetIntente3 = new Intent(getActivity(),UserManagerActivity.class);
     	    getActivity().startActivity(targetIntente3); 
          break;  
        }
	}
	
    /** 
     * 定义广播接收器 
     */  
    public class Broadcast extends BroadcastReceiver{    	
            @Override
            public void onReceive(Context context, Intent intent) {   
                // A missing "type" extra defaults to -1 and so takes the message-refresh branch.
                int type = intent.getIntExtra("type", -1);
                // Type 1 asks the host to show a device. It needs a "vhcId" extra other than -1,
                // and the host must be an EXRootActivity because getActivity() is cast to it.
                if(type==1){
	                int auto_vid = intent.getIntExtra("vhcId", -1);
	                if(auto_vid!=-1){
	                	((EXRootActivity)getActivity()).showSheBei(auto_vid);
	                }
                }else{
                try{
                // Other types re-broadcast an update action so other listeners refresh, then set
                // the badge from EXData.count. Any exception in these steps is caught and ignored,
                // which leaves the badge as it was.
                Intent intent1 = new Intent();
                intent1.setAction("cn.lantaria.chache.msgbroadcastupdate");
                getActivity().sendBroadcast(intent1);
                int msgidx=EXData.count;                 
                MsgBadgeView(msgidx);//小红点计数
                }catch(Exception ex){
                	
                }
                }
         }  
     }
}
