/*
 * Runs the idle report screen. onCreate sets up the title bar, presets the two time buttons to
 * today 00:00 and 23:59, wires the threshold fields and the list, and then queries at once. Every
 * query goes through loadDaiSu. It copies the buttons and fields into btime, etime, inTimes and
 * maxTimes, posts them, and refills daisuList, which is the only data the adapter and the row
 * click read. The row click passes those copies rather than the live inputs, so the detail screen
 * matches the list shown even if the inputs were edited since. Picking vehicles through
 * XuancheActivity replaces vhcIds and queries again.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.lantaria.data.DaiSuAData;
import cn.lantaria.data.EXData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 怠速统计: idle-speed totals per vehicle (vehicleAction_daisu.action with dataType 0) for the
 * vehicles of the statistics tab ("vhcIds") over a time range, counting idle spells of at least
 * inTimes (and at most maxTimes, when given) minutes. A row opens DaiSuMingXiTJActivity, the same
 * action's detail list (dataType 1) for that vehicle.
 */
public class DaiSuBaoJingActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for XuancheActivity. onActivityResult acts only on this code together with
     * result code 1.
     */
    private static final int REQUEST_REGION_PICK = 5;

    private Context context;
    /**
     * Comma-separated vehicle ids. loadDaiSu wraps them in parentheses for carids and refuses to
     * query while this is null or empty.
     */
    private String vhcIds;
    private Button btn_beginTime, btn_endTime;
    private EditText et_inTimes, et_maxTimes;
    private TextView rightBtn;
    private ListView listView;
    /**
     * Loading dialog of the latest request. Each callback dismisses whatever dialog this field
     * holds when the callback runs.
     */
    private Dialog dialog;
    /**
     * Backing rows for both DaiSuAdapter and the row click, so a clicked position always indexes
     * the same row the list drew.
     */
    private final List<DaiSuAData.AfListBean> daisuList = new ArrayList<DaiSuAData.AfListBean>();
    private DaiSuAdapter adapter;

    // The range and thresholds of the list shown, handed on to the detail screen.
    private String btime, etime, inTimes, maxTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daisu_baojing);
        context = this;
        vhcIds = getIntent().getStringExtra("vhcIds");

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.daisutongji));
        findViewById(R.id.btn_back).setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        // For kind 1 the picker button is hidden, so the screen keeps the vhcIds from its intent.
        if (EXData.kind == 1) {
            rightBtn.setVisibility(View.GONE);
        }

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        btn_beginTime = (Button) findViewById(R.id.btn_beginTime);
        btn_endTime = (Button) findViewById(R.id.btn_endTime);
        // Button text is yyyy-MM-dd HH:mm without seconds. loadDaiSu adds :00 and :59, so these
        // defaults become 00:00:00 and 23:59:59, which covers the whole day.
        btn_beginTime.setText(day.format(now) + " 00:00");
        btn_endTime.setText(day.format(now) + " 23:59");
        btn_beginTime.setOnClickListener(this);
        btn_endTime.setOnClickListener(this);
        et_inTimes = (EditText) findViewById(R.id.et_inTimes);
        et_maxTimes = (EditText) findViewById(R.id.et_maxTimes);
        findViewById(R.id.btn_query).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.daisu_listview);
        adapter = new DaiSuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes daisuList directly because the list has no header rows.
                DaiSuAData.AfListBean bean = daisuList.get(position);
                Intent intent = new Intent(context, DaiSuMingXiTJActivity.class);
                // The vehicle id goes as text. The range and thresholds come from the last query,
                // not from the current inputs.
                intent.putExtra("vhcid", String.valueOf(bean.getVid()));
                intent.putExtra("btime", btime);
                intent.putExtra("etime", etime);
                intent.putExtra("inTimes", inTimes);
                intent.putExtra("maxTimes", maxTimes);
                startActivity(intent);
            }
        });
        loadDaiSu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rightBtn:
                startActivityForResult(new Intent(this, XuancheActivity.class), REQUEST_REGION_PICK);
                break;
            case R.id.btn_beginTime:
                // The suffix only lets the stored text parse with seconds. The button text is
                // written back without them.
                pickTime(btn_beginTime, ":00");
                break;
            case R.id.btn_endTime:
                pickTime(btn_endTime, ":59");
                break;
            case R.id.btn_query:
                loadDaiSu();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is the picker's accept. Any other code, or no data, leaves the current
        // vehicles and list untouched.
        if (requestCode == REQUEST_REGION_PICK && resultCode == 1 && data != null) {
            vhcIds = data.getStringExtra("vhcIds");
            // vhcIds is replaced even when it comes back empty, so later queries also refuse until
            // vehicles are picked again.
            if (vhcIds == null || vhcIds.length() <= 0) {
                ToastUtils.show(context, "请选择设备", 2000);
            } else {
                loadDaiSu();
            }
        }
    }

    /** The date and time picker of the report screens; the button shows "yyyy-MM-dd HH:mm". */
    private void pickTime(final Button button, String seconds) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.date_time_dialog, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        alert.setView(view);
        Calendar calendar = Calendar.getInstance();
        try {
            // Parses the shown text plus seconds so the pickers open on the button's current
            // value. On a parse error the calendar stays at the current time.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(button.getText().toString() + seconds));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.MONTH is zero-based, which is what DatePicker.init expects. No change listener
        // is set because only the values read on OK matter.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        alert.setPositiveButton(getString(R.string.queding), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // getMonth is zero-based, hence the +1. Zero padding keeps the yyyy-MM-dd HH:mm
                // shape that loadDaiSu and the next pickTime rely on; for example, month index 0,
                // day 5 at 8:07 becomes "-01-05 08:07" after the year.
                button.setText(String.format("%d-%02d-%02d %02d:%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
            }
        });
        // Cancelling leaves the button unchanged. Nothing is queried until the query button is
        // pressed.
        alert.create().show();
    }

    private void loadDaiSu() {
        if (vhcIds == null || vhcIds.length() == 0) {
            ToastUtils.show(context, "请选择设备", 2000);
            return;
        }
        // The added seconds make the end minute count through its last second. For example, an end
        // of 18:30 is sent as 18:30:59.
        btime = btn_beginTime.getText().toString() + ":00";
        etime = btn_endTime.getText().toString() + ":59";
        // Both thresholds are sent trimmed, exactly as typed, and may be empty. No number check is
        // made here.
        inTimes = et_inTimes.getText().toString().trim();
        maxTimes = et_maxTimes.getText().toString().trim();
        dialog = UpdateUi.createLoadingDialog(this, getString(R.string.dataSumbit));
        dialog.show();
        String url = "http://" + EXData.sip + ":89/exstatic/json/vehicleAction_daisu.action";
        RequestParams params = new RequestParams();
        // For example, vhcIds "12,15" is sent as "(12,15)".
        params.addBodyParameter("carids", "(" + vhcIds + ")");
        params.addBodyParameter("btime", btime);
        params.addBodyParameter("etime", etime);
        params.addBodyParameter("inTimes", inTimes);
        params.addBodyParameter("maxTimes", maxTimes);
        params.addBodyParameter("dataType", "0");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the list keeps its previous rows.
                dialog.dismiss();
                ToastUtils.show(context, getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                String result = responseInfo.result;
                // The list is cleared before parsing, so an unreadable or empty reply shows no
                // rows rather than stale ones.
                daisuList.clear();
                try {
                    JSONObject json = HelpUtil.getJSONObject(result);
                    // pageAllCount gates the Gson pass. A count of zero skips it, and a missing
                    // key throws into the catch, leaving the list empty.
                    if (json.getInt("pageAllCount") > 0) {
                        DaiSuAData data = GsonUtils.GsonToBean(result, DaiSuAData.class);
                        if (data != null && data.getAfList() != null) {
                            daisuList.addAll(data.getAfList());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every successful reply, so the ListView also reflects the cleared list.
                adapter.notifyDataSetChanged();
                if (daisuList.isEmpty()) {
                    HelpUtil.makeText(context, getString(R.string.notmessage));
                }
            }
        });
    }

    /**
     * Reads daisuList live, so it depends on notifyDataSetChanged being called after each refill.
     */
    private class DaiSuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return daisuList.size();
        }

        @Override
        public Object getItem(int position) {
            return daisuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and all four fields are set every time, so no text carries
            // over from another vehicle.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_daisu_baojing, parent, false);
            }
            DaiSuAData.AfListBean bean = daisuList.get(position);
            ((TextView) convertView.findViewById(R.id.daisu_vhcode)).setText(bean.getVhCode());
            ((TextView) convertView.findViewById(R.id.daisu_group)).setText(bean.getGroupName());
            ((TextView) convertView.findViewById(R.id.daisu_driver)).setText(bean.getDriverName());
            // The formatted time is preferred. When it is null or empty the raw getDsTime value is
            // shown instead.
            String time = bean.getDsTimeStr();
            ((TextView) convertView.findViewById(R.id.daisu_time)).setText(
                    time != null && time.length() > 0 ? time : String.valueOf(bean.getDsTime()));
            return convertView;
        }
    }
}
