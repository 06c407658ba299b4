/*
 * Shows sent-command records from CmdRecordDB for the vehicle id and kind passed in the intent. A
 * long press opens a checkbox mode in which the user can copy or delete the checked records. On
 * start, old records are purged for EXData.vid or EXData.uid, depending on EXData.kind. The
 * checked set is the adapter's getCheckedindexs map, keyed by list position: item clicks change
 * it, and the copy, delete and count code reads it. List refreshes go through handler message 0,
 * and title and button text updates are posted through x.task().
 */
package cn.lantaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.EXCmdRecordAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.db.CmdRecordDB;
import cn.lantaria.pojo.CmdRecord;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

@SuppressLint("NewApi")
public class CmdRecordActivity extends Activity implements View.OnClickListener , AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Filled by ViewUtils.inject in onCreate, which must run after setContentView.
	 */
	@ViewInject(R.id.cmdrecord_listview)
	private ListView cmdrecord_listview;
	
	//=================Top============================
	@ViewInject(R.id.ex_backBtn)
	private Button ex_backBtn;
	@ViewInject(R.id.minglingtitle)
	private TextView minglingtitle;
	@ViewInject(R.id.clearBtn)
	private TextView clearbtn;
	
	public  TextView shebeinameview;
	public  TextView tingcheshichang;
	public  TextView tingchecishu;
	public  TextView tingcheshezhi;
	public  Context context;
	
	//======================= Bottom=====================================
	@ViewInject(R.id.cmdrecorddownmenu)
	private LinearLayout cmdrecorddownmenu;
	@ViewInject(R.id.checkallbtn)
	private Button checkallbtn;
	@ViewInject(R.id.copycmdrecordbtn)
	private Button copycmdrecordbtn;
	@ViewInject(R.id.delcmdrecordbtn)
	private Button delcmdrecordbtn;
	@ViewInject(R.id.cancelbtn)
	private Button cancelbtn;
	
	private EXCmdRecordAdapter adapter;
	private List<CmdRecord> cmdrecords=new ArrayList<CmdRecord>();
	/**
	 * Static, so it is shared by every instance; it is reassigned each time InitData runs.
	 */
	private static CmdRecordDB cmddb; 
	
	/**
	 * Only message 0 is handled; it redraws the list after records or check states change.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cmdrecord);
		// Injection must come before InitView, which uses the injected buttons.
		ViewUtils.inject(this);
		context=this;
		InitData();
		InitView();
	}
	
	public void InitData(){
		// Falls back to a direct lookup if injection left the field null.
		if(cmdrecord_listview==null)
			cmdrecord_listview=(ListView) findViewById(R.id.cmdrecord_listview);
		cmddb=CmdRecordDB.getInstance("exliveapp");
		// Any error from the purge is ignored so the list still loads.
		try {
			//删除一个月前的命令记录
			if(EXData.kind==1)
				cmddb.DelMonthAgeCmdRecord(EXData.vid);
			else
				cmddb.DelMonthAgeCmdRecord(EXData.uid);
		} catch (Exception e) {}
		// Without extras the query uses id 0 and kind -1.
		int vehicleid=getIntent().getIntExtra("id", 0);
		int kind=getIntent().getIntExtra("kind", -1);
		cmdrecords=cmddb.findCmdRecordId(vehicleid,kind);
	}
	
   public void InitView(){
		adapter=new EXCmdRecordAdapter(CmdRecordActivity.this, cmdrecords);
		cmdrecord_listview.setAdapter(adapter);
		cmdrecord_listview.setOnItemLongClickListener(this);
		cmdrecord_listview.setOnItemClickListener(this);
		
		ex_backBtn.setOnClickListener(this);
		clearbtn.setOnClickListener(this);
		checkallbtn.setOnClickListener(this);
		copycmdrecordbtn.setOnClickListener(this);
		delcmdrecordbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		
		
		// The title count is set only when records exist; otherwise the layout's title remains.
		if(cmdrecords!=null&&cmdrecords.size()>0)
		{
			updateCmdTitle(cmdrecords.size());
		}
	}
		
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_backBtn:
			CmdRecordActivity.this.finish();
			break;
		case R.id.clearBtn:
			if(cmddb != null){
				try {
					// Clears by the EXData ids rather than the intent's id, then empties the
					// in-memory list to match.
					if(EXData.kind==1)
						cmddb.ClearCmdRecord(EXData.vid);
					else
						cmddb.ClearCmdRecord(EXData.uid);
					cmdrecords.clear();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {}
			}
			break;
	    case R.id.checkallbtn:
	    	// The button's selected state is the toggle. Selecting sets the adapter's check-all
	    	// flag; deselecting also empties the checked map.
	    	if(!checkallbtn.isSelected()){
				checkallbtn.setSelected(true);
				checkallbtn.setText("全清");
				if(adapter!=null){
					adapter.setCheckall(true);
					handler.sendEmptyMessage(0);
				}
			}else{
				checkallbtn.setSelected(false);	
				checkallbtn.setText("全选");
				if(adapter!=null){
					adapter.setCheckall(false);
					adapter.getCheckedindexs().clear();
					handler.sendEmptyMessage(0);
				}	
			}
	    	updateBtn();
	    	break;
	    case R.id.copycmdrecordbtn:
	    	{
				// Builds one text block per checked record, each ending in a dashed line, in the
				// map's value order.
				Map<Integer, CmdRecord>  checkmap=adapter.getCheckedindexs();
				if(checkmap!=null&&checkmap.size()>0){
					 ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					 String cliptext="";
					 for(CmdRecord cmdrecord  : checkmap.values()){
						 cliptext+=("发送人："+cmdrecord.getUsername()+"\n车牌号码："+cmdrecord.getVhcname()+"\nGPRS号码："+cmdrecord.getGprs()+"\n发送时间："+cmdrecord.getCreatedate()+"\n命令名称："+cmdrecord.getCmdname()+"\n"+cmdrecord.getCmdcontent()+"\n发送位置："+cmdrecord.getAddress()+"\n"+"----------------------------------------------------------------------"+"\n");
					 }
					  
					 clipboard.setText(cliptext);
					 ToastUtils.show(context,context.getString(R.string.msgcopy));
				}
			}
	    	break;
	    case R.id.delcmdrecordbtn:
	    	if(adapter!=null){
				Map<Integer, CmdRecord>  checkmap=adapter.getCheckedindexs();
				if(checkmap!=null&&checkmap.size()>0){
					try {
						// Each checked record is deleted from the database and removed from the
						// list by object rather than by index, so earlier removals cannot shift
						// later ones. An exception stops the loop and leaves the map uncleared.
						for(int index :checkmap.keySet()){
							cmddb.delete(checkmap.get(index));
							cmdrecords.remove(checkmap.get(index));
						}
						adapter.getCheckedindexs().clear();
					} catch (Exception e) {}
				}
				// The adapter gets the shortened list, then message 0 redraws it.
				adapter.setList(cmdrecords);
				ToastUtils.show(context,context.getString(R.string.msgdelete));
				handler.sendEmptyMessage(0);
			}
	    	updateBtn();
			// The button counts and title are refreshed after the delete.
			updateCmdTitle(cmdrecords.size());
	    	break;
	    case R.id.cancelbtn:
	    	// Hides the bottom menu and turns off checkboxes; the checked map is left as it is.
	    	ViewVisibility(cmdrecorddownmenu,View.GONE);
	    	if(adapter!=null){
	    		adapter.setCheckboo(false);
	    		handler.sendEmptyMessage(0);
	    	}
	    	break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// A long press shows the bottom menu and checkboxes; returning false leaves the event
		// unconsumed.
		ViewVisibility(cmdrecorddownmenu,View.VISIBLE);
		if(adapter!=null){
			adapter.setCheckboo(true);
			handler.sendEmptyMessage(0);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks change the checked set only while checkbox mode is on.
		if(adapter!=null&&adapter.isCheckboo()){
			EXCmdRecordAdapter.ViewHolder viewholder=(EXCmdRecordAdapter.ViewHolder)view.getTag();
			if(viewholder!=null){
				if(cmdrecords!=null){
					CmdRecord cmdrecord=cmdrecords.get(position);
					if(cmdrecord!=null){
						viewholder.item_checkbox.toggle();
						// Positions are the map keys. Tapping position 2 once stores that record;
						// tapping it again finds a record with the same id there and removes it.
						CmdRecord model=adapter.getCheckedindexs().get(position);
						if(model!=null){
							if(model.getId()==cmdrecord.getId())
								adapter.getCheckedindexs().remove(position);
							else
								adapter.getCheckedindexs().put(position, cmdrecord);
						}else{
							adapter.getCheckedindexs().put(position, cmdrecord);
						}
					}
				}
			}
			
			updateBtn();
		}
	}
	
	public void ViewVisibility(final View view,final int flag){
		// The visibility change is queued through x.task().post rather than applied inline; a null
		// view is skipped.
		x.task().post(new Runnable() {
			
			@Override
			public void run() {
				if(view!=null){
					view.setVisibility(flag);
				}
			}
		});
	}

	public void updateCmdTitle(final int size)
	{
		x.task().post(new Runnable() {
			
			@Override
			public void run() {
				// The title shows the record count, for example "命令记录(5)".
				minglingtitle.setText("命令记录("+size+")");
			}
		});
	}
	
	public void updateBtn()
	{
		x.task().post(new Runnable() {
			
			@Override
			public void run() {
				// Both buttons show the current size of the checked map.
				copycmdrecordbtn.setText("复制("+adapter.getCheckedindexs().size()+")");
				delcmdrecordbtn.setText("删除("+adapter.getCheckedindexs().size()+")");
			}
		});
	}
}
