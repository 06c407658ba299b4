/*
 * Lets the user write an announcement and post it to the server. A submit click first checks the
 * server version held in GlobalApplication, then checks that the text is not blank, then shows a
 * loading dialog and sends a POST with method "notice" and the user's uid, sid and key from
 * EXData. The activity closes only when the reply's "success" is true. Any other reply leaves the
 * user's text in place.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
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
import org.xutils.x;

public class GongGaoActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.btn_sub)
	private Button btn_sub;
	@ViewInject(R.id.cleargonggao)
	private TextView cleargonggao;
	/**
	 * A new dialog is created for each submission. Both request callbacks dismiss it before doing
	 * anything else, so it never stays on screen after a reply.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_gao);
		
		ViewUtils.inject(this);
		
		
		btn_back.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		cleargonggao.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_sub:
			// Servers whose reported gpsonline_ver is below this value get a toast, and nothing is
			// sent to them.
			if (GlobalApplication.getInstance().gpsonline_ver >= 20150428) {
				sendGongGao();
			} else {
				ToastUtils.show(this, getResources().getString(R.string.serverVersionLow));
			}
			break;
		case R.id.cleargonggao:
			// Clearing runs as a posted task, not directly inside the click handler.
			x.task().post(new Runnable() {
				
				@Override
				public void run() {
					et_content.setText("");
				}
			});
			break;
		}
	}

	/**
	 * 发送公告
	 */
	private void sendGongGao() {
		String content = et_content.getText().toString();
		boolean validata = validata(content);
		if (validata) {
			dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
			dialog.show();
			// The host comes from EXData.sip. JieSuoActivity sends its requests to the same port
			// and path.
			String address = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
			HttpUtils httpUtils = new HttpUtils();
			// The socket read timeout is 30000 ms, which is 30 seconds.
			httpUtils.configSoTimeout(30000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "notice");
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("sid", EXData.sid + "");
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("content", content);

			// This string only goes to standard output. The request itself carries the same values
			// as POST body parameters.
			String url = address + "?version=" + EXData.version + "&method=notice" + "&uid=" + EXData.uid + "&sid="
					+ EXData.sid + "&content=" + content;
			System.out.print("发布公告==" + url);
			httpUtils.send(HttpRequest.HttpMethod.POST, address, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					ToastUtils.show(GongGaoActivity.this, getResources().getString(R.string.requestback));
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					dialog.dismiss();
					String result = info.result;
					// A null body has already dismissed the dialog, so the screen stays open and
					// shows no message.
					if(result != null){
						JSONObject jsonObject = HelpUtil.getJSONObject(result);
						try {
							// If the reply lacks a boolean "success", a JSONException is thrown
							// and printed, and the user sees no toast.
							if ((jsonObject.getBoolean("success"))) {
								ToastUtils.show(GongGaoActivity.this, getResources().getString(R.string.gonggaosuccess));
								GongGaoActivity.this.finish();
							}else{
								ToastUtils.show(GongGaoActivity.this, getResources().getString(R.string.requestback));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * 公告内容校验
	 */
	private boolean validata(String content) {
		// Text made only of whitespace counts as empty. For example, "   " trims to "" and shows
		// the inputContent toast.
		if (content == null || "".equals(content.trim())) {
			UpdateUi.showToast(GongGaoActivity.this, R.string.inputContent, 0);
			return false;
		}
		return true;
	}

}
