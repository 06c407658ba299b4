/*
 * Shows the violations returned by the query screen. It parses the "weizhangjson" extra into
 * WeiZhang items, totals their points and fines into a header row, and lists them through
 * WeiZhangAdapter, which also receives the city name. All of this happens once, in InitData called
 * from onCreate.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.WeiZhangAdapter;
import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.pojo.WeiZhang;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: WeiZhangInfoAcitvity
 * @Description: 违章信息列表，展示违章信息
 */
public class WeiZhangInfoAcitvity extends Activity implements View.OnClickListener {
	// 上下文
	private Context context;
	/**
	 * All three are extras set by WeiZhangActivity: the vehicle name, the raw query reply and the
	 * city name.
	 */
	private String vhcname, wzjson, cityname;
	private ListView weizhanglistview = null;
	private WeiZhangAdapter weizhangadapter = null;
	private View headview;
	private TextView vhccode, weizhangcount, weizhangfen, weizhangmoney;
	private List<WeiZhang> weizhang = new ArrayList<WeiZhang>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_weizhanginfo);
		InitData();

	}

	public void InitData() {
		Intent intent = getIntent();
		vhcname = intent.getStringExtra("vhccode");
		wzjson = intent.getStringExtra("weizhangjson");
		cityname = intent.getStringExtra("cityname");
		findViewById(R.id.back_vhcinfo).setOnClickListener(this);
		weizhanglistview = (ListView) findViewById(R.id.weizhanglistview);
		// The header is inflated without a parent and added before setAdapter, an order that older
		// ListView versions require.
		headview = LayoutInflater.from(this).inflate(R.layout.item_weizhang_head, null);
		vhccode = (TextView) headview.findViewById(R.id.vhccode);
		weizhangcount = (TextView) headview.findViewById(R.id.weizhangcount);
		weizhangfen = (TextView) headview.findViewById(R.id.weizhangfen);
		weizhangmoney = (TextView) headview.findViewById(R.id.weizhangmoney);
		weizhanglistview.addHeaderView(headview);
		// A parse error or an empty data list leaves weizhang empty, which leads to the toast
		// below.
		try {
			ListResultBean<WeiZhang> weizhangs = GsonUtils.json2List(wzjson, WeiZhang.class);
			if (weizhangs != null && weizhangs.getData() != null && weizhangs.getData().size() > 0) {
				weizhang.clear();
				weizhang.addAll(weizhangs.getData());
			}
		} catch (Exception e) {
		}
		if (weizhang != null && weizhang.size() > 0) {
			// The totals are summed over all items: two violations of 3 points and 200.0, and 6
			// points and 100.0, give count 2, fen 9 and money 300.0, shown as "300.0".
			Integer fen = 0;
			Double money = 0.0;
			for (WeiZhang wz : weizhang) {
				money += wz.getMoney();
				fen += wz.getFen();
			}
			Integer count = weizhang.size();

			vhccode.setText(vhcname);
			weizhangcount.setText(count + "");
			weizhangfen.setText(fen + "");
			weizhangmoney.setText(money + "");
			weizhangadapter = new WeiZhangAdapter(context, weizhang, cityname);
			weizhanglistview.setAdapter(weizhangadapter);
		} else {
			ToastUtils.show(context, "没有违章信息");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_vhcinfo:
			finish();
			// Passing 0 as the enter animation means none, so only the closing slide-out to the
			// right plays.
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		}
	}
}
