/*
 * Collects four text fields in a form and posts them to a fixed server action as a suggestion.
 * onCreate inflates the layout and lets ViewUtils fill the @ViewInject fields before listeners are
 * attached. Submitting runs validata, which stops at the first blank field, then shows a loading
 * dialog, builds form parameters whose ids depend on EXData.kind, and sends an asynchronous POST.
 * Both callbacks dismiss the dialog, and the activity only closes when the response's flag is
 * true.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class EXFanKuiActivity extends Activity implements View.OnClickListener {

    /**
     * Created anew on each submit and dismissed by whichever callback runs.
     */
    private Dialog dialog;
    @ViewInject(R.id.ex_fankhui_backBtn)
    private Button ex_fankhui_backBtn;//返回
    @ViewInject(R.id.etSugtitle)
    private EditText etSugtitle = null;//被反馈人
    @ViewInject(R.id.etSugtel)
    private EditText etSugtel = null;//电话
    @ViewInject(R.id.etqq)
    private EditText etqq = null;//qq
    @ViewInject(R.id.etSugcontent)
    private EditText etSugcontent = null;//意见描述
    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit = null;//提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_activity_fan_kui);
        // Must follow setContentView, because injection looks the ids up in the inflated layout;
        // before it, every annotated field is still null.
        ViewUtils.inject(this);
        ex_fankhui_backBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ex_fankhui_backBtn:
                finish();
                break;
            case R.id.btnSubmit:
                submitSugg();
                break;
        }

    }

    /**
     * Reads the four fields, validates them, then posts them; the request is asynchronous and its
     * outcome is only handled in the callbacks.
     */
    private void submitSugg() {

        //标题， 内容，qq,
        String title = etSugtitle.getText().toString();//项目名称
        String content = etSugcontent.getText().toString();//内容
        String tel = etSugtel.getText().toString();//联系电话
        String qq = etqq.getText().toString();// qq

        // validata already shows the toast for the first blank field, so this only has to stop.
        boolean flag = validata(title, tel, content, qq);
        if (!flag) {
            return;
        }
        dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // 30000 ms socket timeout for this request only.
        httpUtils.configSoTimeout(30000);
        RequestParams params = new RequestParams();
        // Title, phone and qq are trimmed before sending, while content is sent exactly as typed.
        params.addBodyParameter("form.title", title.trim());
        params.addBodyParameter("form.content", content);
        params.addBodyParameter("form.phone", tel.trim());
        params.addBodyParameter("form.type", "2");
        params.addBodyParameter("form.qq", qq.trim());
        params.addBodyParameter("form.code", "-1");
        //根据用户类型组合意见反馈数据
        if (EXData.kind == -1) {
            // When kind is -1 both serverId and userId are sent as 0.
            params.addBodyParameter("form.serverId", (0 + "").trim());
            params.addBodyParameter("form.userId", (0 + "").trim());
        } else {
            // Any other kind sends serverId; kind 0 adds userId, kind 1 adds vehicleId instead,
            // and other values add neither.
            params.addBodyParameter("form.serverId", EXData.sid + "".trim());

            if (EXData.kind == 0) {//用户
                params.addBodyParameter("form.userId", EXData.uid + "".trim());
            } else if (EXData.kind == 1) {
                params.addBodyParameter("form.vehicleId", EXData.vid + "".trim());
            }
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.tracker.example/manager/suggestionAction_saveSuggestion.action", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Dismissed before the toast so the loading dialog never stays up after a failure.
                dialog.dismiss();
                ToastUtils.show(EXFanKuiActivity.this, getResources().getString(R.string.requestback));

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                String result = responseInfo.result;
                if (result != null) {
                    JSONObject jsObj = HelpUtil.getJSONObject(result);
                    try {
                        // A false flag shows nothing and keeps the form open; a missing flag
                        // throws a JSONException that is only printed.
                        boolean flag = jsObj.getBoolean("flag");
                        if (flag) {
                            ToastUtils.show(EXFanKuiActivity.this, getResources().getString(R.string.fankuisuccess));
                            EXFanKuiActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checks title, phone, content and qq in that order; a null or whitespace-only value shows a
     * toast and returns false at once, e.g. a title of "  " fails before the phone is checked.
     */
    private boolean validata(String title, String tel, String content, String qq) {

        if (title == null || "".equals(title.trim())) {
            UpdateUi.showToast(EXFanKuiActivity.this, R.string.inputTitel, Toast.LENGTH_SHORT);
            return false;
        }


        if (tel == null || "".equals(tel.trim())) {
            UpdateUi.showToast(EXFanKuiActivity.this, R.string.inputContact, Toast.LENGTH_SHORT);
            return false;
        }
        if (content == null || "".equals(content.trim())) {
            UpdateUi.showToast(EXFanKuiActivity.this, R.string.inputContent, Toast.LENGTH_SHORT);
            return false;
        }
        if (qq == null || "".equals(qq.trim())) {
            UpdateUi.showToast(EXFanKuiActivity.this, R.string.inputContent, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

}
