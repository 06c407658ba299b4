/*
 * Lets the user pick a plate category and returns it to the caller as extra "chepai" with result
 * code 2. Categories are first read from the "chepaileibie" JSON cached in the "chepaitype"
 * preferences. Only when that cache is empty are they fetched by POST from the server. A fetched
 * reply is cached only when it has data, and each successful load binds a new ChePaiLeiBieAdapter
 * over the shared list. The refresh button fetches again and ignores the cache.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lantaria.adapter.ChePaiLeiBieAdapter;
import cn.lantaria.pojo.ChePaiLeiBie;
import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ChePaiLeiBieAcitvity extends Activity implements View.OnClickListener {

	private List<ChePaiLeiBie> chepaileibielist = new ArrayList<ChePaiLeiBie>();
	private ListView chepaileibie = null;
	private ChePaiLeiBieAdapter chepaileibieadapter = null;
	private Context context;
	private SharedPreferences spf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.layout_chepai_leibie);
		InitData();
	}

	public void InitData() {
		// Mode 0 is Context.MODE_PRIVATE.
		spf=getSharedPreferences("chepaitype", 0);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_refresh).setOnClickListener(this);
		
		chepaileibie=(ListView)findViewById(R.id.listview_chepaileibie);
		chepaileibie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The chosen row is marked in the adapter before the activity returns the item and
				// finishes.
				chepaileibieadapter.setCurrindex(position);
				chepaileibieadapter.notifyDataSetChanged();
				ChePaiLeiBie chepai=(ChePaiLeiBie) chepaileibieadapter.getItem(position);
				Intent intent=new Intent();
				intent.putExtra("chepai", chepai);
				// Callers must check result code 2 and read the "chepai" extra.
				setResult(2,intent);
				finish();
			}
		});
		String str=spf.getString("chepaileibie","");
		// An empty default means nothing is cached yet, so the list comes from the network.
		if(str.equals("")){
			loadchepaileibie();
		}else{
			try {
				// Cached text is parsed the same way as a network reply; any exception is
				// swallowed and leaves the list without an adapter.
				ListResultBean result=GsonUtils.json2List(str,ChePaiLeiBie.class);
				if(result!=null){
					if(chepaileibielist!=null&&chepaileibielist.size()>0){
						chepaileibielist.clear();
					}else{
						chepaileibielist = new ArrayList<ChePaiLeiBie>();
					}
					if(result.getData()!=null&&result.getData().size()>0){
						chepaileibielist.addAll(result.getData());
					}
					// An adapter is attached only when there is at least one category.
					if(chepaileibielist!=null&&chepaileibielist.size()>0){
						chepaileibieadapter = new ChePaiLeiBieAdapter(context,chepaileibielist);
						chepaileibie.setAdapter(chepaileibieadapter);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 加载车牌类别
	 */
	private void loadchepaileibie() {
		HttpUtils httpUtils=new HttpUtils();
		StringBuilder url=new StringBuilder("http://app.vendor.example");
		url.append("/synthReports/mobile_to_synth/");
		url.append("weiZhangAction_jvhctype");
		url.append(".action");
		// The POST carries no parameters.
		httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(getApplicationContext(), context.getString(R.string.queryFail));
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					ListResultBean result=GsonUtils.json2List(arg0.result,ChePaiLeiBie.class);
					if(result!=null){
						if(chepaileibielist!=null&&chepaileibielist.size()>0){
							chepaileibielist.clear();
						}else{
							chepaileibielist = new ArrayList<ChePaiLeiBie>();
						}
						// The raw reply is cached only when it holds data, so an empty reply never
						// overwrites an earlier cache.
						if(result.getData()!=null&&result.getData().size()>0){
							if(spf!=null){
								SharedPreferences.Editor et=spf.edit();
								et.putString("chepaileibie", arg0.result);
								// commit writes synchronously before the list is filled.
								et.commit();
							}
							chepaileibielist.addAll(result.getData());
						}
						if(chepaileibielist!=null&&chepaileibielist.size()>0){
							chepaileibieadapter = new ChePaiLeiBieAdapter(context,chepaileibielist);
							chepaileibie.setAdapter(chepaileibieadapter);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:// 返回
			ChePaiLeiBieAcitvity.this.finish();
			// Plays the slide-out animation as the screen closes.
			overridePendingTransition(0,R.anim.slide_out_right);
			break;
		case R.id.button_refresh:// 刷新
				refresh();
			break;
		}
	}
	
	/**
	 * A refresh always goes to the network; a non-empty reply replaces the cached JSON.
	 */
	private void refresh() {
		ToastUtils.show(getApplicationContext(), "正在获取数据...");
		loadchepaileibie();
	}
}
