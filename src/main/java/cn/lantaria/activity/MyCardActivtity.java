/*
 * Shows the user's vehicle entries fetched from the NBAPI endpoint and lets the user filter them
 * by name and pick one. getCardVehiclelist clears and refills three shared lists in EXData
 * (entries, vehicle ids, entry ids) in the same order, so index i refers to one record in all
 * three. The search box filters EXData.cardlist into locallist. Choosing a row broadcasts the
 * vehicle id under action cn.lantaria.map.cardvhc and closes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.lantaria.adapter.CardAdapter;
import cn.lantaria.data.CardData;
import cn.lantaria.data.EXData;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCardActivtity extends Activity implements AdapterView.OnItemClickListener {
	private Context context;
	private ListView listview;
	private CardAdapter cardAdapter;
	private EditText et_danxiang;
	/**
	 * Holds the filter results; it is cleared on every text change, so the adapter shows it only
	 * until the next edit.
	 */
	private List<CardData> locallist = new ArrayList<CardData>();
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card_activtity);

		context = this;
		init();
		// Loads once on create; the refresh button repeats the load.
		getCardVehiclelist();
	}

	private void init() {
		cardAdapter = new CardAdapter(context);
		listview = (ListView) findViewById(R.id.shebeilistview);
		listview.setAdapter(cardAdapter);
		listview.setOnItemClickListener(this);
		et_danxiang = (EditText) findViewById(R.id.editText_search);
		findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.button_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing the search first makes afterTextChanged give the adapter the
						// full shared list again before the reload.
						et_danxiang.setText("");
						getCardVehiclelist();
					}
				});
		et_danxiang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String et_name = et_danxiang.getText().toString();
				locallist.clear();
				/*
				 * 否则进行搜索
				 */
				if (!et_name.trim().equals("")) {
					for (CardData CardData : EXData.cardlist) {
						if (CardData.getVidname().toUpperCase()// 转换大写
								.indexOf(et_name.toUpperCase()) > -1) {
							locallist.add(CardData);
						}
					}
					cardAdapter.setList(locallist);

				} else {
					cardAdapter.setList(EXData.cardlist);
				}

			}
		});

	}

	public void getCardVehiclelist() {
		// All three shared lists are emptied before the request, so anything reading them sees
		// nothing until the reply is parsed.
		EXData.cardlist.clear();
		EXData.cardIDlist.clear();
		EXData.cardindexidlist.clear();
		dialog = UpdateUi.createLoadingDialog(context, getResources()
				.getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";

		// 120000 is passed to xUtils HttpUtils as its timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(120000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "getXingBiaoByUserId");
		params.addBodyParameter("uid", EXData.uid + "");
		params.addBodyParameter("key", EXData.key + "");

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ToastUtils.show(context,
								context.getString(R.string.requesterror));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						System.out.println("关注数据" + result);
						if (result != null) {
							JSONObject object = HelpUtil.getJSONObject(result);
							try {
								// A false or missing "success", or a missing "data" array, leaves
								// the lists empty; the dialog is dismissed on every path.
								boolean request = object.getBoolean("success");
								if (request) {
									JSONArray array = HelpUtil.convertArrayKey(object,
											"data");
									if (array == null) {
										if (dialog != null) {
											dialog.dismiss();
										}
										return;
									} else {
										try {
											Log.i("yyuuuu1213===",
													EXData.shebeiId_list.size()
															+ "");
											// Each element supplies vehicleid, vhcname and id,
											// appended to the three lists in the same step to keep
											// them aligned. A missing field stops the loop,
											// keeping the earlier rows, but the adapter is not
											// refreshed.
											for (int i = 0; i < array.length(); i++) {

												JSONObject json1 = array
														.getJSONObject(i);
												CardData CardData = new CardData();
												CardData.setVidId(json1
														.getString("vehicleid"));
												CardData.setVidname(json1
														.getString("vhcname"));
												CardData.setCardid(json1
														.getString("id"));
												EXData.cardlist.add(CardData);
												EXData.cardIDlist.add(json1.getString("vehicleid"));
												EXData.cardindexidlist.add(json1.getString("id"));
											}

											cardAdapter.setList(EXData.cardlist);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row is read from the adapter, which may hold the filtered or the full list.
		CardData CardData = (CardData) cardAdapter.getItem(arg2);

		Intent i = new Intent();
		i.setAction("cn.lantaria.map.cardvhc");	
		// The extra named "cardid" carries the vehicle id, not the entry id.
		i.putExtra("cardid", CardData.getVidId());
		sendBroadcast(i);
		finish();

	}

}
