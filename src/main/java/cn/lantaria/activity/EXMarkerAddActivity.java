/*
 * Lets the user create or edit a map marker at a coordinate passed in by the caller, filing it
 * under a named group. onCreate reads the intent extras (type, gid, mid, str_latlng and, when
 * editing, the current texts), and onResume picks up a group chosen in EXMarkerGroupShowActivity
 * through the shared GlobalApplication field. On upload, verfiy decides whether the typed group is
 * already cached; an unknown group is first created on the server by addMakerGroup, whose success
 * callback then calls addMaker. A successful save goes through mainHandler, which hands the marker
 * id back to the caller and closes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class EXMarkerAddActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.editText_group_marker)
	private EditText editText_group_marker;// 标注分组
	@ViewInject(R.id.editText_name_marker)
	private EditText editText_name_marker;// 标注名称
	@ViewInject(R.id.editText_desc_marker)
	private EditText editText_desc_marker;// 标注描述
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.editText_upload_marker)
	private Button editText_upload_marker;
	@ViewInject(R.id.editText_select_group)
	private Button editText_select_group;
	private Handler mainHandler;
	@ViewInject(R.id.text_latlng)
	private TextView text_latlng;// 经纬度
	/**
	 * Set by verfiy: true sends the flow through addMakerGroup before the marker is saved, false
	 * goes straight to addMaker.
	 */
	private boolean is = false;// 是否需要新建分组
	/**
	 * 0 shows the add title; any other value shows the update title and prefills the fields, but
	 * addMaker sends mid only when the value is exactly 1.
	 */
	private int type = 0;// 传递过来的数值，确定修改还是添加
	@ViewInject(R.id.tv_titles)
	private TextView tv_titles;
	/**
	 * Group id sent with the marker; it starts from the intent and may be replaced in onResume, in
	 * verfiy or in addMakerGroup's success callback.
	 */
	private int gid = 0;// 标注分组id
	private int mid = 0;// 标注Id
	/**
	 * Expected as "lat,lng": addMaker splits on the comma and sends part 0 as lat and part 1 as
	 * lng, so "31.2,121.5" gives lat 31.2 and lng 121.5.
	 */
	private String str_latlng = "";// 地址经纬度、
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exmarker_add);
		ViewUtils.inject(this);
		Intent data=getIntent();
	    type=data.getIntExtra("type", 0);
		if (type==0){
			tv_titles.setText(getResources().getString(R.string.addmarker));
		}else{
			tv_titles.setText(getResources().getString(R.string.updatemarker));
			editText_group_marker.setText(data.getStringExtra("groupname"));
			editText_name_marker.setText(data.getStringExtra("markername"));
			editText_desc_marker.setText(data.getStringExtra("markerdesc"));
		}
		gid=data.getIntExtra("gid",0);
		mid=data.getIntExtra("mid",0);
		str_latlng= data.getStringExtra("str_latlng");
		text_latlng.setText(str_latlng);
		editText_upload_marker.setOnClickListener(this);
		editText_select_group.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// Message 0 carries the saved marker id in arg1; it is returned to the caller under result
		// code 10001 with the extra "mid", and the screen closes. Other codes are ignored.
		mainHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Intent intent = new Intent();
                        intent.putExtra("mid", msg.arg1);
                        setResult(10001, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
	}

	@Override
	protected void onResume() {
		// Set by EXMarkerGroupShowActivity when a row is tapped and not cleared here, so the last
		// chosen group overrides the intent's gid and the group text on every resume.
		MarkerGroup mg = GlobalApplication.getInstance().mg;
		if (mg != null) {
			gid = mg.getId();
			editText_group_marker.setText(mg.getName());
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editText_upload_marker:
			verfiy();
			break;
		// The choice comes back through GlobalApplication and is applied in onResume, not through
		// an activity result.
		case R.id.editText_select_group:
			Intent show = new Intent(EXMarkerAddActivity.this,
					EXMarkerGroupShowActivity.class);
			startActivity(show);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void verfiy() {
		String group_name = editText_group_marker.getText().toString()
				.trim();
		// An empty group name stops here with a prompt and nothing is sent.
		if (group_name.equalsIgnoreCase("") || group_name == null) {
			ToastUtils.show(EXMarkerAddActivity.this, getResources()
					.getString(R.string.tishi));
			return;
		} else if (group_name.equalsIgnoreCase("未分组")) {
			is = false;// 未分组，无需新建分组
		} else {
			is = true;// 默认分组不存在
			// Case-insensitive search of the cached groups. A match needs both marker name and
			// description filled, otherwise the prompt is shown and nothing is sent; on a match
			// its id becomes gid and the loop stops. If no group matches, is stays true.
			for (MarkerGroup mg : EXData.biaozhu_tree_data) {
				if (mg.getName().equalsIgnoreCase(group_name)) {
					if (editText_name_marker.getText().toString().trim()
							.equalsIgnoreCase("")
							|| editText_name_marker.getText().toString()
									.trim() == null
							|| editText_desc_marker.getText().toString()
									.trim().equalsIgnoreCase("")
							|| editText_desc_marker.getText().toString()
									.trim() == null) {
						ToastUtils.show(EXMarkerAddActivity.this,
								getResources().getString(R.string.tishi));
						return;
					} else {
						is = false;// 有选择分组，且存在
						gid = mg.getId();
						break;
					}
				} else {
					is = true;// 有选择分组，且不存在
				}
			}
		}
		// For a new group the marker save waits until the server returns the group's id.
		if (is) {// 如果分组不存在，先新建分组
			addMakerGroup();
		} else {// 如果分组已存在
			addMaker(type);
		}
	}

	/**
	 * 添加标注组
	 * 
	 * 
	 */
	private void addMakerGroup() {
		// The host comes from UtilData.address; both requests go to this same endpoint and differ
		// by the method parameter.
		String url="http://"+UtilData.address+":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "2");
        params.addBodyParameter("method", "saveOrUpdateMarkerGroup".trim());
        params.addBodyParameter("uid", EXData.uid + "".trim());
        params.addBodyParameter("key", EXData.key + "".trim());
		// The name is left out when the text equals 未分组, though verfiy never routes that name
		// here.
		if (editText_group_marker != null
				&& !(editText_group_marker.getText().toString()
                .equalsIgnoreCase("未分组"))) {
            params.addBodyParameter("name", editText_group_marker.getText().toString().trim());
		}
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            //失败
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(EXMarkerAddActivity.this, getResources().getString(R.string.requestback));
            }
            //返回string
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.print("添加标注分组"+result);
                if (result!=null){
                    JSONObject jsonObject = HelpUtil.getJSONObject(result);
                    try {
                        // On success the new group joins both cached lists so later lookups in
                        // verfiy find it, gid takes its id and the marker save follows. A false
                        // success flag or a parse error ends silently with no marker saved.
                        if (jsonObject.getBoolean("success")) {
                            JSONObject data = jsonObject.getJSONObject("data");
							int did = data.getInt("id");
							String dname = data.getString("name");
                            MarkerGroup mg = new MarkerGroup();
                            mg.setId(did);
                            mg.setName(dname);
                            mg.setOperate(true);// 在此默认可修改
                            EXData.biaozhu_tree_data.add(mg);
                            EXData.biaozhu_tree_datagroup.add(mg);
                            gid = did;
                            addMaker(type);// 只有分组成功才进行添加标注
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
	}

	/**
	 * 添加标注点
	 * 
	 * 
	 */
	private void addMaker(int typea) {
		String url="http://"+UtilData.address+":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "2");
        params.addBodyParameter("method", "saveOrUpdateMarker".trim());
        params.addBodyParameter("uid", EXData.uid + "".trim());
        params.addBodyParameter("key", EXData.key + "".trim());
        params.addBodyParameter("name", editText_name_marker.getText().toString().trim());
        // A str_latlng without a comma makes index 1 throw here, before any request is sent.
        params.addBodyParameter("lng", str_latlng.split(",")[1].trim());
        params.addBodyParameter("lat", str_latlng.split(",")[0].trim());
            params.addBodyParameter("gid", gid + "".trim());
			// Only in edit mode (type 1) is the existing marker's id included.
			if (typea == 1) {// 修改标注点
                params.addBodyParameter("mid", mid + "".trim());
			}// 添加标注
        params.addBodyParameter("remark", editText_desc_marker.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            //失败
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(EXMarkerAddActivity.this, getResources().getString(R.string.requestback));
            }
            //返回string
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.print("添加标注"+result);
                if (result!=null){
                    JSONObject jsonObject = HelpUtil.getJSONObject(result);
                    try {
                        if (jsonObject.getBoolean("success")) {
                            JSONObject data = jsonObject.getJSONObject("data");
							// Only a non-empty data object produces the message; its id goes to
							// mainHandler, which finishes the activity.
							if(data.length()>0){
								Message msg=new Message();
					            msg.what=0;
					            msg.arg1=data.getInt("id");
					            mainHandler.sendMessage(msg);
							}
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
	}

	/**
	 * 解析Json数据
	 * @param object Json数据
	 */
	private void analyzeJsonData(JSONObject object) {
		try {
			// Reads one marker's fields into a MapMarker. lat and lng arrive as strings and go
			// through Double.valueOf, so a non-numeric value throws and is printed just like a
			// missing key; the built object stays local to this method.
			int id = object.getInt("id");
			String name = object.getString("name");
			int gid = object.getInt("gid");
			boolean op = object.getBoolean("op");
			String remark = object.getString("remark");
			Double lat = Double.valueOf(object.getString("lat"));
			Double lng = Double.valueOf(object.getString("lng"));
			MapMarker mapMarker = new MapMarker();
			mapMarker.setId(id);
			mapMarker.setName(name);
			mapMarker.setRemark(remark);
			mapMarker.setOp(op);
			mapMarker.setLat(lat);
			mapMarker.setLng(lng);
			mapMarker.setGid(gid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
