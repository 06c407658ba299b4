/*
 * Shows a selectable list of vehicle types, each row with an icon and a name, and returns the
 * chosen type's name and id to the calling screen. On create it reads types from the shared
 * UtilData.vehicle_type map. If that map is empty it shows a loading dialog and fetches types from
 * the server. getData rebuilds the shared map and then signals handlerData, which redraws the list
 * and closes the dialog. If the server answers "请登录", denglu logs in again and calls getData once
 * more. Typing in the search box filters the list, and isSearchIng tells the click handler which
 * list row positions refer to.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.VhcType;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 车辆类型
 */
public class VhcTypeShowActivity extends Activity implements View.OnClickListener{

    private ListView listView_manage_cilent;
    private Button backToManage;//回退按钮
    /**
     * Position and view of the row tapped last; -1 means no row has been tapped yet, so there is
     * no old background to restore.
     */
    private int lastItem = -1;
    private View oldView;
    private static int REQUEST_CODE;


    private Button client_add;
    private TextView manage_title;
    //车辆类型对象
    private VhcType theVhcType=new VhcType();
    //列表
    private ListView listView;
    //声明一些存放数据的List
    private List<VhcType> vhcType_all=new ArrayList<VhcType>();
    //搜索结果
    private List<VhcType> searchList = null;
    //是否搜索状态
    private boolean isSearchIng = false;
    //进度条
    private ProgressDialog pd;
    /**
     * Created only in typeNewData, and handlerData dismisses it, so handlerData must only be
     * signalled after typeNewData has run.
     */
    private Dialog dialog;
    //更新界面
    Handler handlerData=new Handler() {
        // Reached from every getData callback, success or failure; the list redraw is queued on
        // this handler's thread, so the view is touched on the thread that created the activity.
        public void handleMessage(Message msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    //更新数据
                    showListView();
                }
            });
            dialog.dismiss();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_manage_client);
        initMainView();
        // Copies the cached map's values; the list order follows HashMap iteration, not id order.
        // An empty cache triggers a server fetch instead of drawing.
        vhcType_all = new ArrayList<VhcType>(UtilData.vehicle_type.values());
        if(vhcType_all.size()!=0){
            showListView();
        }else{
            typeNewData();
        }
    }


    //初始化界面
    private void initMainView() {
        backToManage=(Button) this.findViewById(R.id.backToManage);
        //添加按钮（隐藏）
        client_add=(Button) this.findViewById(R.id.client_add);
        // Hidden because this screen only picks an existing type.
        client_add.setVisibility(View.GONE);

        //标题
        manage_title=(TextView) this.findViewById(R.id.manage_title);
        manage_title.setText(getResources().getString(R.string.vhcType));
        listView = (ListView) this.findViewById(R.id.listView_manage_cilent);

        backToManage.setOnClickListener(this); //回退按钮监听事件

        EditText etSearch=(EditText)super.findViewById(R.id.editText_search);
        // Re-runs search with the whole current text after every edit, including deletions.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSq, int start, int before, int count) {
                search(charSq.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSq, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
    }
    /**
     * 搜索车辆类型
     * @param key
     */
    private void search(final String key) {
        System.out.println("search......................");
        final List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
        // A blank or whitespace-only key restores the full list and clears the search flag, so
        // click positions index vhcType_all again.
        if(key==null||"".equals(key.toString().trim())){
            showListView();
            isSearchIng=false;
        }else{
            isSearchIng=true;
            searchList =new ArrayList<VhcType>();
            if (vhcType_all != null){
                for (int i = 0; i < vhcType_all.size(); i++) {
                    String name=vhcType_all.get(i).getVhcType();
                    // Case-insensitive substring match: key "bus" matches "MiniBus"; types with a
                    // null name are never matched.
                    if(name!=null&&name.toUpperCase().indexOf(key.toString().toUpperCase())>-1){
                        searchList.add(vhcType_all.get(i));
                    }
                }
            }
            for (int i = 0; i < searchList.size(); i++) {
                //设置字符串
                String str = "cjlx_" + searchList.get(i).getId().intValue();
                System.out.println("vhcUse_show+1:::" + str);
                int img;
                img = getResources().getIdentifier(str, "drawable", "cn.calrivex.monitor");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tv_item", searchList.get(i).getVhcType());
                //添加图片
                map.put("img", img);
                mData.add(map);
            }
            // "img" binds to the row icon and "tv_item" to the name text, in the same key order as
            // the view ids.
            SimpleAdapter adapter = new SimpleAdapter(VhcTypeShowActivity.this, mData, R.layout.item_manage_client, new String[]{"img", "tv_item"}, new int[]{R.id.client_ico, R.id.tv_client_name});
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }
    /**
     * 显示listView
     */
    @SuppressWarnings("deprecation")
    public void showListView() {
        // Called from onCreate, from search when the key is cleared, and from handlerData; each
        // call rebinds the click listener and rebuilds the adapter from vhcType_all.
        listView = (ListView) this.findViewById(R.id.listView_manage_cilent);
        listView.setCacheColorHint(0);
        ImageView client_ico=(ImageView) findViewById(R.id.client_ico);
        /**
         * 选择列表被点击的方法
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             *  选中车辆类型并返回
             */
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置view背景
                view.setBackgroundResource(R.color.gray);
                // Only a different row gets its old background restored; tapping the same row
                // again keeps it gray.
                if(lastItem!=-1&&lastItem!=position){
                    oldView.setBackgroundResource(R.drawable.view_click_style);

                }
                oldView=view;
                lastItem=position;
                VhcType vhct =new VhcType();
                // The tapped position indexes whichever list is on screen: vhcType_all normally,
                // searchList while filtering. Nothing is returned if the full list is empty.
                if(vhcType_all!=null&&vhcType_all.size()!=0){
                    if(isSearchIng==false){
                        vhct=vhcType_all.get(position);
                    }else{
                        vhct=searchList.get(position);
                    }
                    theVhcType=vhct;
                    Intent intent = new Intent();
                    intent.putExtra("vhcTypeName",theVhcType.getVhcType());
                    intent.putExtra("vhcTypeId",theVhcType.getId());
                    // The caller receives result code 111 with the extras "vhcTypeName" and
                    // "vhcTypeId". The exit animation is applied right after finish.
                    setResult(111, intent);
                    finish();
                    overridePendingTransition(0, R.anim.slide_out_right);
                }
            }

        });
        List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < vhcType_all.size(); i++) {
            //设置字符串
            String str = "cjlx_" + vhcType_all.get(i).getId().intValue();
            int img;
            img = getResources().getIdentifier(str, "drawable", "cn.calrivex.monitor");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tv_item", vhcType_all.get(i).getVhcType());
            //添加图片
            map.put("img", "" + img);
            mData.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(VhcTypeShowActivity.this, mData, R.layout.item_manage_client, new String[]{"img", "tv_item"}, new int[]{R.id.client_ico, R.id.tv_client_name});
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * 点击事件的方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backToManage:
                // Leaves without setting a result, with the same slide-out animation used after a
                // pick.
                this.finish();
                overridePendingTransition(0,R.anim.slide_out_right);
                break;
        }
    }
    //安卓实体返回键监听事件
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also closes the screen with the slide-out animation before the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(0,R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }







    public void typeNewData(){
        // The loading dialog is shown on the calling thread before getData is handed to an xUtils
        // background task; getData only queues an asynchronous request.
        dialog = UpdateUi.createLoadingDialog(this,getResources().getString(R.string.dataSumbit));
        dialog.show();
        x.task().run(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    /**
     * MD5加密再重新登陆
     */
    public void denglu(){
        MD5 md5 = new MD5();
        String strMD5 = null;
        // The request key is the MD5 of a fixed prefix joined to the stored user name.
        String md5Time = "LANTARIA_NBAPI" + EXData.name;//加密字符串
        strMD5 = md5.md5String(md5Time);
        // Same endpoint as getData; only the method and parameters differ.
        String path_vhc = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
        HttpUtils httpUtilsp = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "2");
        params.addBodyParameter("method", "loginSystemInUser");
        params.addBodyParameter("name", EXData.name);
        params.addBodyParameter("pwd", EXData.pwd);
        params.addBodyParameter("key", strMD5);
        // clientid is sent only when one has been stored.
        if (EXData.clientid != null) {
            params.addBodyParameter("clientid", EXData.clientid);
        }
        params.addBodyParameter("m", "1");
        httpUtilsp.send(HttpRequest.HttpMethod.POST, path_vhc, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String temp = responseInfo.result;
                System.out.println("登录数据=" + temp);
                if (temp != null) {
                    JSONObject json = HelpUtil.getJSONObject(temp);
                    try {
                        // Only a reply with success true repeats the data fetch; a false flag, a
                        // JSON error or a network failure ends quietly.
                        if (json.getBoolean("success")) {
                            getData();
                        }
                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    public void getData(){
        // Session values from UtilData identify the user and server; each is sent as a string, so
        // a null value becomes "null".
        String path_vhc="http://"+ UtilData.address+":89/gpsonline/NBAPI";
        final HttpUtils httpUtilsp=new HttpUtils();
        final RequestParams params=new RequestParams();
        params.addBodyParameter("version", "" + UtilData.serverVersion);
        params.addBodyParameter("method", "loadVehicles");
        params.addBodyParameter("uid", "" + UtilData.id);
        params.addBodyParameter("key", "" + UtilData.key);
        params.addBodyParameter("sid", "" + UtilData.serverId);

        httpUtilsp.send(HttpRequest.HttpMethod.POST, path_vhc, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String temp = responseInfo.result;
                System.out.println("设备类型="+temp);
                if (temp != null) {
                    try {
                        JSONObject json_data = new JSONObject(temp);
                        if(json_data.getBoolean("success")){
                            // The shared cache is replaced only when the reply succeeds, so types
                            // missing from the new reply disappear from every screen that reads
                            // it.
                            UtilData.vehicle_type = new HashMap<String, VhcType>();//重置
                            //获取车类型
                            JSONArray jArrayvhc_type = json_data.getJSONArray("vehicleType");
                            for (int i = 0; i < jArrayvhc_type.length(); i++) {
                                VhcType vhcType = new VhcType();
                                JSONObject vhc_type = jArrayvhc_type.getJSONObject(i);
                                int id = vhc_type.getInt("id");
                                String use = vhc_type.getString("use");
                                vhcType.setId(id);
                                //判断语言
                                if (!"zh-CN".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())) {
                                    int m = getResources().getIdentifier("vhcType" + id, "string", "cn.calrivex.monitor");
                                    try {
                                        if (getString(m) != null) {
                                            vhcType.setVhcType(getString(m));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    vhcType.setVhcType(use);
                                }
                                // Keyed by the id as a string; if the array repeats an id, the
                                // later entry wins.
                                UtilData.vehicle_type.put(String.valueOf(id), vhcType);
                            }
                            vhcType_all=new ArrayList<VhcType>(UtilData.vehicle_type.values());
                            System.out.println("VhcTypes"+vhcType_all.size());
                        }else{
                            // Only this exact message starts a re-login; any other failure just
                            // redraws the current list. A missing "msg" field throws and is caught
                            // below.
                            if(json_data.getString("msg").equals("请登录")){
                                denglu();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent after every reply, including parse errors and relogin attempts, so the
                // loading dialog is always dismissed.
                handlerData.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure also redraws the list (empty if nothing was cached) and closes
                // the dialog.
                handlerData.sendEmptyMessage(0);
            }
        });
    }


    /**
     * These lifecycle overrides only delegate to the base class and add no behaviour of their own.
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
    }
}
