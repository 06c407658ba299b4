/*
 * Shows a vehicle's install record as a list of label/value rows. onCreate first fills the list
 * from the Vehicle in the intent, leaving device type, vehicle type and remark blank.
 * loadInstallInfo then posts getVhcById to the server in EXData.sip with the session values from
 * EXData. On success, the first record and the type names looked up by id replace the list. Owner
 * and phone always come from the passed Vehicle, and any failure keeps the first list and shows a
 * toast.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安装信息: a vehicle's install record (extra "vehicle", the selected Vehicle), read with the NBAPI
 * method getVhcById as the single-vehicle edit screen does: plate, device number, SIM, device and
 * vehicle type, owner, install and expiry time, remark.
 */
public class AnzhuangInfoActivity extends Activity implements View.OnClickListener {

    private Context context;
    private Vehicle vehicle;
    private ListView listView;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anzhuang_info);
        context = this;
        // With no vehicle in the intent, only the title is shown and no request is made.
        vehicle = (Vehicle) getIntent().getSerializableExtra("vehicle");

        Button back = (Button) findViewById(R.id.back_vhcinfo);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.manage_title);
        title.setText(getString(R.string.anzhuangxinxi));
        listView = (ListView) findViewById(R.id.anzhuang_listview);

        if (vehicle == null) {
            return;
        }
        // What the map already knows is shown at once; the server's record fills in the rest.
        show(vehicle.getName(), vehicle.getGprs(), vehicle.getMobile(), "", "",
                vehicle.getCreatetime(), vehicle.getOverduetime(), "");
        loadInstallInfo();
    }

    private void loadInstallInfo() {
        // Both callbacks close this dialog before doing anything else, so it closes even when
        // parsing throws.
        dialog = UpdateUi.createLoadingDialog(this, getString(R.string.dataSumbit));
        dialog.show();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "");
        params.addBodyParameter("method", "getVhcById");
        params.addBodyParameter("key", EXData.key);
        params.addBodyParameter("uid", String.valueOf(EXData.uid));
        params.addBodyParameter("vid", String.valueOf(vehicle.getId()));
        params.addBodyParameter("sid", String.valueOf(EXData.sid));
        params.addBodyParameter("page", "0");
        params.addBodyParameter("pagenum", "8");
        params.addBodyParameter("carname", vehicle.getName());
        params.addBodyParameter("gprs", vehicle.getGprs());
        params.addBodyParameter("sim", vehicle.getMobile());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(context, context.getString(R.string.networkTimeout));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject obj = HelpUtil.getJSONObject(responseInfo.result);
                    // A reply with success false or with an empty data array keeps the first list
                    // and shows the no-info toast.
                    if (!obj.getBoolean("success")) {
                        ToastUtils.show(context, context.getString(R.string.anzhuang_noinfo));
                        return;
                    }
                    JSONArray infoArray = obj.getJSONArray("data");
                    if (infoArray.length() == 0) {
                        ToastUtils.show(context, context.getString(R.string.anzhuang_noinfo));
                        return;
                    }
                    JSONObject info = infoArray.getJSONObject(0);
                    // Missing ids become -1, which leaves the type name blank unless a listed
                    // entry has that id.
                    int mobileId = HelpUtil.convertIntKey(info, "mobileId", -1);
                    int vhcTypeId = HelpUtil.convertIntKey(info, "vehicleTypeId", -1);
                    String deviceType = "";
                    JSONArray mobileTypes = HelpUtil.convertArrayKey(obj, "mobileType");
                    // The loop does not break, so if two entries share an id the last one wins. A
                    // missing array leaves the name blank. Device types take "name"; vehicle types
                    // below take "use".
                    for (int i = 0; mobileTypes != null && i < mobileTypes.length(); i++) {
                        JSONObject t = mobileTypes.getJSONObject(i);
                        if (t.getInt("id") == mobileId) {
                            deviceType = t.getString("name");
                        }
                    }
                    String vhcType = "";
                    JSONArray vhcTypes = HelpUtil.convertArrayKey(obj, "vehicleType");
                    for (int i = 0; vhcTypes != null && i < vhcTypes.length(); i++) {
                        JSONObject t = vhcTypes.getJSONObject(i);
                        if (t.getInt("id") == vhcTypeId) {
                            vhcType = t.getString("use");
                        }
                    }
                    // The install time still comes from the passed Vehicle; only the other fields
                    // come from the server record.
                    show(HelpUtil.convertStrKey(info, "carName"), HelpUtil.convertStrKey(info, "gprs"),
                            HelpUtil.convertStrKey(info, "sim"), deviceType, vhcType,
                            vehicle.getCreatetime(), HelpUtil.convertStrKey(info, "overduetime"),
                            HelpUtil.convertStrKey(info, "remark"));
                } catch (Exception e) {
                    // Any parse error, such as a missing success or data key, also ends in the
                    // no-info toast.
                    ToastUtils.show(context, context.getString(R.string.anzhuang_noinfo));
                }
            }
        });
    }

    /**
     * Each call builds a new adapter, so the server's list fully replaces the first one.
     */
    private void show(String name, String gprs, String sim, String deviceType, String vhcType,
                      String installTime, String overduetime, String remark) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        addRow(rows, "车牌号", name);
        addRow(rows, "设备号", gprs);
        addRow(rows, "SIM卡号", sim);
        addRow(rows, "设备类型", deviceType);
        addRow(rows, "车辆类型", vhcType);
        addRow(rows, "车主", vehicle.getOwner());
        addRow(rows, "联系电话", vehicle.getPhone());
        addRow(rows, "安装时间", installTime);
        addRow(rows, "到期时间", overduetime);
        addRow(rows, "备注", remark);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"label", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private static void addRow(List<Map<String, Object>> rows, String label, String value) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("label", label);
        // Null values are stored as "", so every row has a value.
        row.put("value", value == null ? "" : value);
        rows.add(row);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_vhcinfo) {
            finish();
        }
    }
}
