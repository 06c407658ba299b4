/*
 * Pages through the vehicle list held in GlobalApplication, showing it ten rows at a time in a
 * list with pull-to-refresh and load-more. onCreate copies the first ten vehicles into newlist,
 * which backs EXSheBeiAdapter, and lastIndex records the last copied position. Each refresh or
 * load-more request runs a MyAsyncTask that waits in the background, then copies the next batch in
 * onPostExecute and reports to the list whether the last page was reached.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.lantaria.adapter.EXSheBeiAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.listview.ListViews;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹详情
 */

public class EXTrackDateliActivity extends Activity implements
		ListViews.OnRefreshLoadingMoreListener, View.OnClickListener {

	@ViewInject(R.id.dlv_main)
	private ListViews dlv_main;
	@ViewInject(R.id.ex_backBtn)
	private Button ex_backBtn;// 返回

	private List<Vehicle> list;// 车辆列表
	private List<Vehicle> newlist;// 已加载显示的车辆列表

	private final static int DRAG_INDEX = 1;// 拖动刷新

	private final static int LOADMORE_INDEX = 2;// 加载更多

	private final static int Nomal_INDEX = 3;// 正常

	private EXSheBeiAdapter adapter;// 设备列表适配器

	/**
	 * Becomes -1 for an empty list, so the next batch starts at index 0. For 25 vehicles it is 9
	 * after onCreate, 19 after one full page and 24 after the final partial page.
	 */
	private int lastIndex = 0;// 最后一个Item在列表中的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extrack_dateli);
		ViewUtils.inject(this);
		// 获取数据
		list = GlobalApplication.getInstance().vhclist;
		newlist = new ArrayList<Vehicle>();
		newlist = new ArrayList<Vehicle>();
		if (list.size() >= 10) {
			for (int j = 0; j < 10; j++) {
				newlist.add(list.get(j));
				lastIndex = j;
			}
		} else {
			newlist.addAll(list);
			lastIndex = list.size() - 1;
		}
		// 创建列表
		adapter = new EXSheBeiAdapter(this, DRAG_INDEX);
		dlv_main.setAdapter(adapter);
		adapter.setDatas(newlist);
		handler.sendEmptyMessage(0);
		dlv_main.setOnRefreshListener(this);
		ex_backBtn.setOnClickListener(this);
	}

	/** 主消息线程 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Refreshing only waits two seconds and ends the spinner; no data is reloaded.
		new MyAsyncTask(EXTrackDateliActivity.this, DRAG_INDEX).execute();
	}

	@Override
	public void onLoadMore() {
		// With 25 vehicles and 10 shown, 15 remain, so a full page of ten is loaded. At 20 shown
		// only 5 remain, so the rest is loaded at once.
		if (list.size() - adapter.getCount() < 10) {
			new MyAsyncTask(EXTrackDateliActivity.this, Nomal_INDEX).execute();
		} else {
			new MyAsyncTask(EXTrackDateliActivity.this, LOADMORE_INDEX)
					.execute();
		}
	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		private int index = 0;

		public MyAsyncTask(Context ctx, int index) {
			this.index = index;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the UI thread; the final partial page (Nomal_INDEX) skips the delay.
				if (index == DRAG_INDEX) {
					Thread.sleep(2000);
				} else if (index == LOADMORE_INDEX) {
					Thread.sleep(2000);
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so newlist and the adapter are changed only here.
			if (index == DRAG_INDEX) {
				dlv_main.onRefreshComplete();
			} else if (index == LOADMORE_INDEX) {
				int i = lastIndex + 1;
				int end = i + 10;
				// Copies exactly ten rows; onLoadMore picks this branch only when at least ten
				// remain past the adapter's count.
				for (int j = i; j < end; j++) {
					newlist.add(list.get(j));
					lastIndex++;
				}
				adapter.notifyDataSetChanged();
				dlv_main.onLoadMoreComplete(false);
			} else if (index == Nomal_INDEX) {
				for (int j = lastIndex + 1; j < list.size(); j++) {
					newlist.add(list.get(j));
					lastIndex++;
				}
				adapter.notifyDataSetChanged();
				// true is passed only after the final partial page; a full page passes false.
				dlv_main.onLoadMoreComplete(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_backBtn:
			finish();
			break;
		default:
			break;
		}
	}

}
