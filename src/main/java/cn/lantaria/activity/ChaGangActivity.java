/*
 * Shows a check-post question held in EXData, takes a typed answer and posts it to the server as a
 * queryAck command. On a reply whose JSON flag is true it reloads the stored history with
 * Utils.loadArray, appends a question, answer and time entry, and saves it back with
 * Utils.saveArray. The activity stores itself in EXData.chaGangActivity in onCreate and clears it
 * in onDestroy, so that static field holds the instance only while it exists.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaGangActivity extends Activity {

	EditText textinput;
	TextView chagangtext;
	Button buttonchagang;
	Context context;
	SimpleDateFormat df;

	RelativeLayout chagangview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cha_gang);
		// Registered before any view setup; onDestroy resets it to null.
		EXData.chaGangActivity = this;
		chagangview = (RelativeLayout) findViewById(R.id.chagangview);
		chagangtext = (TextView) findViewById(R.id.chagangtext);
		context = this;
		textinput = (EditText) findViewById(R.id.textinput);
		// The question text is read once at creation; later changes to EXData.chagangString do not
		// update this screen.
		chagangtext.setText("查岗问题："+EXData.chagangString);
		// Used only to time-stamp the history entry after a successful answer.
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		buttonchagang = (Button) findViewById(R.id.button_chagang);
		buttonchagang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = textinput.getText().toString().trim();
				// Input is trimmed first, so an answer of only spaces counts as empty and no
				// request is sent.
				if(content.length()==0){
					Toast.makeText(ChaGangActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				}else{
					ChaGangxiafa();
				}
			}
		});

	}

	/**
	 * 查岗下发
	 */
	private void ChaGangxiafa(){
		// The host comes from EXData.sip with a fixed port 89; all fields travel in the POST body,
		// not in this URL.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI?";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("method", "queryAck");
		params.addBodyParameter("uid", "" + EXData.uid);
		// The answer is wrapped in a comma-separated command frame ending in '#'. For example,
		// with company id 7 and answer "ok" the content is
		// "*EXCMD,JT809,SYS,QUERYACK,123,0,7,ok#".
		params.addBodyParameter("content", "*EXCMD,JT809,SYS,QUERYACK,123,0,"+ EXData.companyid+","+textinput.getText().toString().trim()+"#");
		params.addBodyParameter("key", EXData.key);
		// Built only for the log line below, with the key shown as *** instead of its value.
		String urlString = url + "method=queryAck&uid=" + EXData.uid+ "&content=*EXCMD,JT809,SYS,QUERYACK,123,0,"+EXData.companyid+","+textinput.getText().toString().trim()+"#&key=***";
		System.out.print("查岗命令下发URL" +urlString);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ChaGangActivity.this, "应答失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				System.out.println("查岗命令下发：" + result);
				if (result != null) {
					JSONObject json = HelpUtil.getJSONObject(result);
					try {
						if (json.getBoolean("flag")) {
							// The history is reloaded from storage before appending, so the saved
							// list is the base for the new entry.
							EXData.chagangList=Utils.loadArray(context);
							Toast.makeText(ChaGangActivity.this, "应答成功", Toast.LENGTH_SHORT).show();
							// The answer is read again from the field when the reply arrives.
							String string ="查岗问题："+EXData.chagangString+"\n查岗答案："+textinput.getText().toString().trim()+"\n查岗时间："+df.format(new Date());
							EXData.chagangList.add(string);
							Utils.saveArray(context,EXData.chagangList);
						} else {
							Toast.makeText(ChaGangActivity.this, "应答失败", Toast.LENGTH_SHORT).show();
						}
						// Runs after both flag outcomes; if parsing throws a JSONException this is
						// skipped and the screen stays open.
						ChaGangActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task to the background instead of closing, so the question screen
		// stays until an answer gets a reply.
		if(keyCode== KeyEvent.KEYCODE_BACK)
		{
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EXData.chaGangActivity = null;
	}
}
