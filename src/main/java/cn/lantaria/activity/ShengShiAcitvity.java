/*
 * Two-level province and city picker whose chosen city is handed back to the calling screen. The
 * raw province JSON is cached in the shengshi preferences file under the key shengshijson. If that
 * cache is empty, loadsheng POSTs for fresh data, and the refresh button always does. Either path
 * parses the text into Province objects, fills selectsheng and shows the first province's cities
 * in selectshi. Tapping a province swaps the city column; tapping a city returns it and closes the
 * screen.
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

import cn.lantaria.adapter.CityAdapter;
import cn.lantaria.adapter.ProvinceAdapter;
import cn.lantaria.pojo.City;
import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.pojo.Province;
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

public class ShengShiAcitvity extends Activity implements View.OnClickListener{

	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 保存省和市镇的json数据
	 */
	private SharedPreferences spf;
	
	/**省**/
	private ListView lvsheng = null;
	
	/**市镇**/
	private ListView lvshi = null;
	
	/**省适配**/
	private ProvinceAdapter lvshengadapter = null;
	
	/**市镇适配**/
	private CityAdapter lvshiadapter = null;
	
	/**省**/
	private List<Province> selectsheng = new ArrayList<Province>();
	
	/**市镇**/
	private List<City> selectshi = new ArrayList<City>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = ShengShiAcitvity.this;
		setContentView(R.layout.layout_sheng_shi);
		InitData();
	}

	/**
	 * 初始化
	 */
	public void InitData(){
		
		
		// Must be opened before the cache read below and before loadsheng, which writes the
		// fetched text back through the same field.
		spf = getSharedPreferences("shengshi",MODE_PRIVATE);
		
		// 获取返回点
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_refresh).setOnClickListener(this);
		
		lvsheng = (ListView) findViewById(R.id.listView_sheng);
		lvshi = (ListView) super.findViewById(R.id.listView_shi);
		
		lvsheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				
				// The province adapter exists whenever this fires, because rows can only be tapped
				// after a load has set it.
				lvshengadapter.setCurrindex(position);
				lvshengadapter.notifyDataSetChanged();
				
				// A province whose city list is null or empty leaves the city column showing the
				// previous province's cities.
				Province province = (Province) lvshengadapter.getItem(position);
				if (province != null 
						&& province.getCitys() != null 
						&& province.getCitys().size() > 0) {
					// The same selectshi instance is cleared and refilled because an existing
					// CityAdapter holds it, so notifyDataSetChanged redraws from the new contents.
					if (selectshi != null && selectshi.size() > 0) {
						selectshi.clear();
					} else {
						selectshi = new ArrayList<City>();
					}
					
					if (province.getCitys() != null && province.getCitys().size() > 0) {
						selectshi.addAll(province.getCitys());
						if (lvshiadapter == null) {
							lvshiadapter = new CityAdapter(context,selectshi);
							lvshi.setAdapter(lvshiadapter);
						} else {
							lvshiadapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		
		lvshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				lvshiadapter.setCurrindex(position);
				// position indexes selectshi directly, since it is the backing list of the city
				// adapter.
				City city = selectshi.get(position);
				
				Intent intent = new Intent();
				intent.putExtra("city", city);
				// The caller receives the City under the key city with result code 1.
				setResult(1, intent);
				lvshiadapter.notifyDataSetChanged();
				
				ShengShiAcitvity.this.finish();
			}
		});
		
		// The empty-string default means no cache, which sends control to loadsheng in the else
		// branch.
		String shengshistr = spf.getString("shengshijson", "");
		if (!shengshistr.equals("")) {
			try {
				// Cached text is parsed exactly like a fresh response. If parsing throws, the
				// lists stay empty and no network fetch is made.
				ListResultBean<Province> list = GsonUtils.json2List(shengshistr, Province.class);
				if (list != null && list.isFlag()){
					if (selectsheng != null && selectsheng.size() > 0) {
						selectsheng.clear();
					} else {
						selectsheng = new ArrayList<Province>();
					}
					
					if (list.getData() != null && list.getData().size() > 0) {
						selectsheng.addAll(list.getData());
					}
					
					if (selectsheng != null && selectsheng.size() > 0) {
						lvshengadapter = new ProvinceAdapter(context,selectsheng);
						lvsheng.setAdapter(lvshengadapter);
						
						// The first province's cities fill the city column so both lists show data
						// on open.
						Province province = selectsheng.get(0);
						if(province != null 
								&& province.getCitys() != null 
								&& province.getCitys().size() > 0) {
							if (selectshi != null && selectshi.size() > 0) {
								selectshi.clear();
							} else {
								selectshi = new ArrayList<City>();
							}
							
							if (province.getCitys() != null && province.getCitys().size() > 0) {
								selectshi.addAll(province.getCitys());
							}
							
							if (selectshi != null && selectshi.size() > 0) {
								lvshiadapter = new CityAdapter(context,selectshi);
								lvshi.setAdapter(lvshiadapter);
							}
						}
					}
				}
			} catch (Exception e) {}
		} else {
			loadsheng();
		}
	}
	
	/**
	 * 加载省的信息
	 */
	private void loadsheng(){
		//用http请求获取省份信息
        HttpUtils httpUtils = new HttpUtils();
        // The request carries no parameters, and the callbacks below update the same fields that
        // InitData uses.
        httpUtils.send(HttpRequest.HttpMethod.POST,
        		"http://app.tracker.example/synthReports/mobile_to_synth/weiZhangAction_jcitytype.action",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	// On failure only a toast appears, and any lists already shown stay
                    	// unchanged.
                    	ToastUtils.show(getApplicationContext(), context.getString(R.string.queryFail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	try {
							ListResultBean<Province> list = GsonUtils.json2List(responseInfo.result, Province.class);
							if (list != null && list.isFlag()){
								if(selectsheng != null && selectsheng.size() > 0) {
									selectsheng.clear();
								} else {
									selectsheng = new ArrayList<Province>();
								}
								
								
								// The cache is written only when the response has its flag set and
								// non-empty data, so an empty reply never overwrites earlier
								// cached text.
								if (list.getData() != null && list.getData().size() > 0) {
									if (spf != null) {
										SharedPreferences.Editor editor = spf.edit();
										editor.putString("shengshijson", responseInfo.result);
										editor.commit();
									}
									
									selectsheng.addAll(list.getData());
								}
								if (selectsheng != null && selectsheng.size() > 0) {
									// Each successful load builds new adapters over the same list
									// instances instead of notifying the old ones.
									lvshengadapter = new ProvinceAdapter(context,selectsheng);
									lvsheng.setAdapter(lvshengadapter);
									
									Province province = selectsheng.get(0);
									if(province != null 
											&& province.getCitys() != null 
											&& province.getCitys().size() > 0) {
										if (selectshi != null && selectshi.size() > 0) {
											selectshi.clear();
										} else {
											selectshi = new ArrayList<City>();
										}
										
										if (province.getCitys() != null && province.getCitys().size() > 0) {
											selectshi.addAll(province.getCitys());
										}
										
										if (selectshi != null && selectshi.size() > 0) {
											lvshiadapter = new CityAdapter(context,selectshi);
											lvshi.setAdapter(lvshiadapter);
										}
									}
								}
							}
						} catch (Exception e) {}
                    }
                });
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		// 返回点
		case R.id.button_back:
			this.finish();
			// The slide-out animation is applied after finish so it plays as this screen closes.
			this.overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.button_refresh:
			refresh();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新数据
	 */
	private void refresh() {
		// Refresh always goes to the network even when a cache exists, and a good response
		// replaces the cached text.
		ToastUtils.show(getApplicationContext(), "正在获取数据...");
		loadsheng();
	}
}
