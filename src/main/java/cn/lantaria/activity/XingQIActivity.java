/*
 * Builds and sends one device command from a form: two read-only text fields filled from a bottom
 * list dialog, a free-text time field, and fourteen check boxes whose states are mirrored into
 * integer flags. onCreate reads the target identifiers from the launching Intent and wires every
 * listener. Touches on the two chooser fields open showDialogIn, which fills its list through
 * showListView and writes the picked value back. The send button runs sendCmd, which packs the
 * flags into a 0/1 string and embeds it with the other inputs in an XML-like command. It posts
 * that over HTTP and stores a CmdRecord marked with the outcome in the local command database.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import cn.lantaria.data.EXData;
import cn.lantaria.db.CmdRecordDB;
import cn.lantaria.pojo.CmdRecord;
import cn.lantaria.util.HelpUtil;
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

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and send buttons, and as the check-change listener
 * of quanxuan only; each item box gets its own inner listener class.
 */
public class XingQIActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    Button back_info, buttonfasong;
    EditText moshi,jiange;
    /**
     * Master box: checking it checks all item boxes, and any item listener unchecks it.
     */
    CheckBox quanxuan;
    EditText time;
    CheckBox cba1,cba2,cbb1,cbb2,cbc1,cbc2,cbd1,cbd2,cbe1,cbe2,cbf1,cbf2,cbg1,cbg2;
    /**
     * Holds the fourteen item boxes in the same order as cbtext1..cbtext14, so the quanxuan
     * handler can set them all in one loop.
     */
    List<CheckBox> checkBoxView = new ArrayList<>();

    Context context;
    /**
     * Static, so the record built by the latest sendCmd is the one any pending HTTP callback
     * updates and saves, and it outlives this Activity instance.
     */
    private static CmdRecord cmdrecord;
    private static CmdRecordDB cmddb;
    /**
     * Labels shown in the moshi chooser; only the picked position, not the text, is sent, as
     * moshiindex.
     */
    String[] moshiValues = {"基站定位","GPS+基站定位","基站+Wifi定位","GPS+基站+Wifi定位"};
    /**
     * Labels for the jiange chooser; here the picked text itself is sent, read back from the field
     * in sendCmd.
     */
    String[] jiangeValues ={"1","2","3","4","6","8","12","24"};

    /**
     * One 0/1 flag per item box, written by ItemCheckListener1..14 and by the quanxuan handler;
     * sendCmd concatenates them in numeric order. All start at 1, so a send before any box changes
     * reports fourteen ones.
     */
    public Integer cbtext1 = 1, cbtext2 = 1, cbtext3 = 1, cbtext4 = 1, cbtext5 = 1, cbtext6 = 1, cbtext7 = 1, cbtext8 = 1,cbtext9 = 1, cbtext10 = 1,cbtext11 = 1, cbtext12 = 1,cbtext13 = 1, cbtext14 = 1;

    private int vhcId = -1;
    private String gprs = "";
    private int maskId = -1;
    private int mobileId = -1;
    /**
     * Position in moshiValues sent as the first command parameter; it stays 1 until the user picks
     * an entry.
     */
    private int moshiindex =1;
    private String vhc_name="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingqi);

        back_info = (Button) findViewById(R.id.back_info);
        buttonfasong = (Button) findViewById(R.id.button_fasong);
        buttonfasong.setOnClickListener(this);
        moshi = (EditText) findViewById(R.id.moshi);
        jiange = (EditText) findViewById(R.id.jiange);
        quanxuan = (CheckBox) super.findViewById(R.id.quanxuan);
        time = (EditText) super.findViewById(R.id.time);
        quanxuan.setOnCheckedChangeListener(this);

        // Cleared so the list holds exactly the fourteen boxes added below, in order.
        checkBoxView.clear();
        Intent intent=getIntent();
        // Missing int extras fall back to -1; missing gprs or vhcName leave those fields null, and
        // string concatenation in sendCmd then writes them as the text "null".
        vhcId = intent.getIntExtra("vhcId",-1);
        gprs = intent.getStringExtra("gprs");
        maskId = intent.getIntExtra("maskId", -1);
        mobileId = intent.getIntExtra("mobileId", -1);
        vhc_name = intent.getStringExtra("vhcName");

        // The database handle is stored in a static field and used later from the HTTP callbacks
        // in sendCmd.
        cmddb = CmdRecordDB.getInstance("exliveapp");
        System.out.print(vhcId+"//"+gprs+"//"+maskId+"//"+mobileId);


        cba1 = (CheckBox) findViewById(R.id.cba1);
        cba2 = (CheckBox) findViewById(R.id.cba2);
        cbb1 = (CheckBox) findViewById(R.id.cbb1);
        cbb2 = (CheckBox) findViewById(R.id.cbb2);
        cbc1 = (CheckBox) findViewById(R.id.cbc1);
        cbc2 = (CheckBox) findViewById(R.id.cbc2);
        cbd1 = (CheckBox) findViewById(R.id.cbd1);
        cbd2 = (CheckBox) findViewById(R.id.cbd2);
        cbe1 = (CheckBox) findViewById(R.id.cbe1);
        cbe2 = (CheckBox) findViewById(R.id.cbe2);
        cbf1 = (CheckBox) findViewById(R.id.cbf1);
        cbf2 = (CheckBox) findViewById(R.id.cbf2);
        cbg1 = (CheckBox) findViewById(R.id.cbg1);
        cbg2 = (CheckBox) findViewById(R.id.cbg2);

        // Listener k writes only cbtextk and also unchecks quanxuan, so changing any single box
        // drops the select-all state.
        cba1.setOnCheckedChangeListener(new ItemCheckListener1());
        cba2.setOnCheckedChangeListener(new ItemCheckListener2());
        cbb1.setOnCheckedChangeListener(new ItemCheckListener3());
        cbb2.setOnCheckedChangeListener(new ItemCheckListener4());
        cbc1.setOnCheckedChangeListener(new ItemCheckListener5());
        cbc2.setOnCheckedChangeListener(new ItemCheckListener6());
        cbd1.setOnCheckedChangeListener(new ItemCheckListener7());
        cbd2.setOnCheckedChangeListener(new ItemCheckListener8());
        cbe1.setOnCheckedChangeListener(new ItemCheckListener9());
        cbe2.setOnCheckedChangeListener(new ItemCheckListener10());
        cbf1.setOnCheckedChangeListener(new ItemCheckListener11());
        cbf2.setOnCheckedChangeListener(new ItemCheckListener12());
        cbg1.setOnCheckedChangeListener(new ItemCheckListener13());
        cbg2.setOnCheckedChangeListener(new ItemCheckListener14());


        checkBoxView.add(cba1);
        checkBoxView.add(cba2);
        checkBoxView.add(cbb1);
        checkBoxView.add(cbb2);
        checkBoxView.add(cbc1);
        checkBoxView.add(cbc2);
        checkBoxView.add(cbd1);
        checkBoxView.add(cbd2);
        checkBoxView.add(cbe1);
        checkBoxView.add(cbe2);
        checkBoxView.add(cbf1);
        checkBoxView.add(cbf2);
        checkBoxView.add(cbg1);
        checkBoxView.add(cbg2);

        back_info.setOnClickListener(this);
        // Index 0 routes the chooser result to moshi and index 1 to jiange; see showListView.
        InitEditTouch(moshi, moshiValues, 0);
        InitEditTouch(jiange, jiangeValues, 1);



    }
    @Override
    public void onClick(View v) {
        // back_info closes both this screen and the Activity held in EXData.orderActivity;
        // button_fasong starts sendCmd.
        switch (v.getId()) {
            case R.id.back_info: {
                finish();
                EXData.orderActivity.finish();
            }
            break;
            case R.id.button_fasong: {
             sendCmd();
            }
            break;
        }

    }

    /**
     * 提示框
     */
    public void showDialogIn(String[] valueMore, int whichView) {
        // The flag is set here and cleared only by the cancel button or a list pick, so other code
        // reading UtilData.isDialogShowed sees the dialog as open until then.
        UtilData.isDialogShowed = true;

        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.cancel();
        dlg.show();
        // The window is sized and given its custom layout after show(), replacing the dialog's
        // default content with item_param_choose stretched full width and anchored at the bottom.
        Window window = dlg.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.item_param_choose);
        window.setGravity(Gravity.BOTTOM);

        ListView listView_params_show = (ListView) window
                .findViewById(R.id.listView_params_show);
        RelativeLayout cancel_btn = (RelativeLayout) window
                .findViewById(R.id.cancel);

        int length = valueMore.length;
        // Picking an item also cancels dlg inside showListView, so either path closes the dialog
        // and resets the flag.
        showListView(valueMore, listView_params_show, whichView, dlg);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                UtilData.isDialogShowed = false;
            }
        });
    }

    /**
     * 显示listViewIn
     */
    public void showListView(final String[] valueMore, ListView listView,
                             final int whichView, final AlertDialog dlg) {
        listView.setCacheColorHint(0);
        // The click handler is attached before the adapter; position indexes valueMore directly
        // because the adapter rows are built from the same array in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (valueMore == null || valueMore.length == 0)
                    return;
                String valueStr = valueMore[position];

                // whichView 0 updates moshi and moshiindex; 1 updates jiange only, as its value is
                // later read from the field text. Example: tapping the third moshi row stores
                // position 2 as both the tag and moshiindex.
                if (whichView == 0) {

                    moshi.setText(valueMore[position]);
                    moshi.setTag(position);
                    moshiindex=position;
                    System.out.print("position=="+position);
                }
                if (whichView == 1) {
                    jiange.setText(valueMore[position]);
                    jiange.setTag(position);

                }
                dlg.cancel();
                UtilData.isDialogShowed = false;
            }
        });

        // Each row is a one-entry map whose "tv_item" value SimpleAdapter binds to tvParamName in
        // item_param_show.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < valueMore.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tv_item", valueMore[i]);
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.item_param_show, new String[] { "tv_item" },
                new int[] { R.id.tvParamName });
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * 初始化对话框编辑框
     */
    public void InitEditTouch(EditText editText, final String[] valueMore,
                              final int whichView) {

        // Each EditText gets its own anonymous listener, so moshi and jiange keep separate
        // touch_flag counters.
        editText.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the chooser dialog opens on every second touch event
                touch_flag++;
                if (touch_flag == 2) {
                    showDialogIn(valueMore, whichView);
                    // Reset after opening, so the next dialog again needs two more touch events.
                    touch_flag = 0;
                }
                // Returning false leaves the event unconsumed, so the EditText's own touch
                // handling still runs.
                return false;
            }
        });

    }

    //全选一键是否
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // Checking each item box fires its item listener, which calls quanxuan.setChecked(false)
        // and re-enters this method with false. The flags are then reset to 1 and quanxuan is set
        // back to true below.
        if (isChecked){
            System.out.print("全选");
            for (int i = 0; i < checkBoxView.size(); i++){
                CheckBox item = checkBoxView.get(i);
                item.setChecked(true);
            }
            cbtext1 = 1;
            cbtext2 = 1;
            cbtext3 = 1;
            cbtext4 = 1;
            cbtext5 = 1;
            cbtext6 = 1;
            cbtext7 = 1;
            cbtext8 = 1;
            cbtext9 = 1;
            cbtext10 = 1;
            cbtext11 = 1;
            cbtext12 = 1;
            cbtext13 = 1;
            cbtext14 = 1;
            quanxuan.setChecked(true);

        } else {
            // Unchecking quanxuan clears the boxes only when all fourteen are checked; if any is
            // already clear the method returns. An item listener unchecking quanxuan therefore
            // leaves the other boxes as they are.
            for (CheckBox box : checkBoxView) {
                if (!box.isChecked()) return;
            }
            System.out.print("取消全选");
            for (int i = 0; i< checkBoxView.size(); i++) {
                CheckBox item = checkBoxView.get(i);
                item.setChecked(false);
            }

            cbtext1 = 0;
            cbtext2 = 0;
            cbtext3 = 0;
            cbtext4 = 0;
            cbtext5 = 0;
            cbtext6 = 0;
            cbtext7 = 0;
            cbtext8 = 0;
            cbtext9 = 0;
            cbtext10 = 0;
            cbtext11 = 0;
            cbtext12 = 0;
            cbtext13 = 0;
            cbtext14 = 0;
            quanxuan.setChecked(false);
        }
    }

    /**
     * Pattern shared by all fourteen item listeners; they differ only in which cbtext field they
     * write.
     */
    private class ItemCheckListener1 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            // When quanxuan was checked, this fires the activity's onCheckedChanged with false;
            // CompoundButton.setChecked notifies listeners only when the state actually changes.
            quanxuan.setChecked(false);
            if(isChecked)
            cbtext1 = 1;
            else
                cbtext1 = 0;

        }
    }

    private class ItemCheckListener2 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext2= 1;
            else
                cbtext2 = 0;

        }
    }

    private class ItemCheckListener3 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext3 = 1;
            else
                cbtext3 = 0;

        }
    }

    private class ItemCheckListener4 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext4 = 1;
            else
                cbtext4= 0;

        }
    }

    private class ItemCheckListener5 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext5 = 1;
            else
                cbtext5 = 0;

        }
    }

    private class ItemCheckListener6 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext6 = 1;
            else
                cbtext6 = 0;

        }
    }
    private class ItemCheckListener7 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext7 = 1;
            else
                cbtext7 = 0;

        }
    }
    private class ItemCheckListener8 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext8 = 1;
            else
                cbtext8 = 0;

        }
    }
    private class ItemCheckListener9 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext9 = 1;
            else
                cbtext9 = 0;

        }
    }
    private class ItemCheckListener10 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext10 = 1;
            else
                cbtext10 = 0;

        }
    }
    private class ItemCheckListener11 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext11= 1;
            else
                cbtext11 = 0;

        }
    }
    private class ItemCheckListener12 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext12= 1;
            else
                cbtext12 = 0;

        }
    }
    private class ItemCheckListener13 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext13= 1;
            else
                cbtext13 = 0;

        }
    }
    private class ItemCheckListener14 implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            quanxuan.setChecked(false);
            if(isChecked)
                cbtext14 = 1;
            else
                cbtext14 = 0;

        }
    }

    /**
     * Any exception while building or sending is caught and dropped, so a failure here shows no
     * message and saves no record.
     */
    private void sendCmd() {


        // Yields fourteen characters in box order cba1..cbg2. Example: everything checked except
        // cbb2 gives "11101111111111".
        String cb_value = String.valueOf(""+cbtext1+cbtext2+cbtext3+cbtext4+cbtext5+cbtext6+cbtext7+cbtext8+cbtext9+cbtext10+cbtext11+cbtext12+cbtext13+cbtext14);

        // 获得串口命令
        try {
            // The command is *EXCMD,XML2, then gprs, then a cmd element holding id maskId and
            // params moshiindex, time text, jiange text, cb_value and one empty param. A
            // description joins maskId, time, jiange and cb_value with commas, and uid and
            // mobileId follow. Example: maskId 7, time "08:00", jiange "2" gives a description of
            // "7,08:00,2," followed by the flag string.
            String cmd = "*EXCMD,XML2," + this.gprs + ",<cmd><id>" + maskId
                    + "</id><param type=\"select\">"
                    +moshiindex+"</param><param >"
                    +time.getText().toString().trim()+"</param><param >"
                    +jiange.getText().toString().trim()
                    + "</param><param >"
                    +cb_value+"</param><param ></param><description>"
                    + maskId+","
                    +time.getText().toString().trim()+","
                    +jiange.getText().toString().trim()+","
                    +cb_value
                    + "</description></cmd>,"
                    + EXData.uid + "," + mobileId;

            // The record is built in its own try, so a failure here does not stop the command from
            // being sent.
            try {
                cmdrecord = new CmdRecord();
            // Kind 0 records the logged-in EXData.uid as user id and kind 1 records vhcId; any
            // other kind leaves it unset.
            if (EXData.kind == 0) {
                cmdrecord.setUserid(EXData.uid);
            } else if (EXData.kind == 1) {
                cmdrecord.setUserid(vhcId);
            }
            cmdrecord.setUsername(EXData.name);
            cmdrecord.setVid(vhcId);
            cmdrecord.setVhcname(vhc_name);

                // The address comes from currvhc.getInfo() only when getPosinfo() returns null;
                // otherwise, or with no current vehicle, it is empty.
                if (EXData.currvhc != null) {
                    cmdrecord.setAddress(EXData.currvhc.getPosinfo() == null ? EXData.currvhc.getInfo() : "");
                } else {
                    cmdrecord.setAddress("");
                }
                cmdrecord.setCmdname(EXData.order != null ? EXData.order.getMean() : "");
                cmdrecord.setCmdcontent("");
                cmdrecord.setGprs(gprs);
            } catch (Exception e2) {
            }

            // 发送cmd命令
            System.out.print("省电cmd=="+cmd);

            // The endpoint host is EXData.sip with fixed port 89; the POST body carries version,
            // method sendCmd, uid, key, vid and the command string.
            String serviceUrl = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("version", EXData.version + "");
            params.addBodyParameter("method", "sendCmd");
            params.addBodyParameter("uid", EXData.uid + "".trim());
            params.addBodyParameter("key", EXData.key + "".trim());
            params.addBodyParameter("vid", vhcId + "");
            params.addBodyParameter("cmd", cmd);
            // send returns at once; the callbacks run later, set the record's sendstate and save
            // it.
            http.send(HttpRequest.HttpMethod.POST, serviceUrl, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            HelpUtil.makeText(getApplicationContext(),
                                    getResources().getString(R.string.minglingfalse));
                            // On transport failure the record is saved with the failure state,
                            // provided both the database and a record exist.
                            if (cmddb != null && cmdrecord != null) {
                                cmdrecord.setSendstate("失败");
                                cmddb.save(cmdrecord);
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseinfo) {
                            // A reply counts as success only when HelpUtil.convertBooleanKey finds
                            // "success" true in the parsed JSON. Any other reply is handled like a
                            // failure, with the failure toast and record state.
                            JSONObject vo = HelpUtil.getJSONObject(responseinfo.result);
                            System.out.println("命令"+responseinfo.result);
                            if (HelpUtil.convertBooleanKey(vo, "success")) {
                                if (cmddb != null && cmdrecord != null) {
                                    cmdrecord.setSendstate("成功");
                                    cmddb.save(cmdrecord);
                                }
                                HelpUtil.makeText(getApplicationContext(), getResources().getString(
                                        R.string.minglingchenggong));
                            } else {
                                if (cmddb != null && cmdrecord != null) {
                                    cmdrecord.setSendstate("失败");
                                    cmddb.save(cmdrecord);
                                }
                                HelpUtil.makeText(getApplicationContext(), getResources().getString(
                                        R.string.minglingfalse));
                            }
                        }

                    });

        } catch (Exception e) {
        }
    }


}
