/*
 * Backs a list of video rows, one per data string. Each row holds a SurfaceView and several
 * buttons. Rather than binding text, getView adds each row's views to static lists in EXData in
 * position order and forwards their clicks, with the row position, to an OnClickLitener. When
 * EXData.fistadapter is true, the position 0 call clears those lists and starts them over. When
 * the last position is bound, initData is called, so the listener should be set before the rows
 * are built.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 多路视频
 * */
public class ShiPinDuoLuAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	/**
	 * Receives the four click callbacks and initData; set through setmOnClickLitener.
	 */
	private OnClickLitener mOnClickLitener;
	LayoutInflater layoutInflater;
	/**
	 * 设置点击监听
	 * */
	public void setmOnClickLitener(OnClickLitener mOnClickLitener)
	{
		this.mOnClickLitener = mOnClickLitener;
	}
	public ShiPinDuoLuAdapter(Context context, List<String> data) {
		
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 重新设置数据
	 * */

	public void setDaiSuAdapter(List<String> data) {
		// Only swaps the data; the caller must notify the adapter for the list to redraw.
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {

		return data.size();

	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// Views are looked up once per inflated row and kept in the tag, so recycled rows reuse
		// the same holder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_duolushipin,
					null);
			viewHolder = new ViewHolder();
			viewHolder.zanting = (ImageButton) convertView
					.findViewById(R.id.zanting);
			viewHolder.surfaceView = (SurfaceView) convertView
					.findViewById(R.id.surfaceview);
			viewHolder.guanbi = (ImageButton) convertView
					.findViewById(R.id.guanbi);
			viewHolder.dis = (TextView) convertView.findViewById(R.id.dis);
			viewHolder.quanpingduofang = (ImageButton) convertView
					.findViewById(R.id.quanpingduofang); // 全屏单路播放
			viewHolder.firstoneLiear = (LinearLayout) convertView
					.findViewById(R.id.firstoneLiear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (EXData.fistadapter && position == 0) {
			// The flag is cleared here, so a later rebind of row 0 does not wipe the lists again.
			EXData.fistadapter = false;
			Log.i("45=====1=", "1122");
			// All five lists are emptied together, so index 0 in each again refers to the first
			// row.
			EXData.guanbiList.clear();
			EXData.SurfaceViewList.clear();
			EXData.disList.clear();
			EXData.zantingList.clear();
			EXData.quanpingduofangList.clear();
			System.out.println(" convertView != nullposition==" + position);
			try {
				EXData.guanbiList.add(viewHolder.guanbi);
				EXData.SurfaceViewList.add(position,
						viewHolder.surfaceView);
				EXData.disList.add(viewHolder.dis);
				EXData.zantingList.add(viewHolder.zanting);
				EXData.quanpingduofangList
						.add(viewHolder.quanpingduofang);
				// With a single data item, row 0 is also the last row, so initData is called from
				// this branch.
				if (position == (data.size() - 1)) {
						mOnClickLitener.initData();
					
				}
				// Each listener captures the row's final position and passes it through with the
				// clicked view.
				viewHolder.guanbi
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mOnClickLitener.guanbiOnClick(v, position);
							}
						});
				viewHolder.zanting
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mOnClickLitener.zantingOnClick(v, position);
							}
						});
				viewHolder.surfaceView
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mOnClickLitener.surfaceViewOnClick(v,
										position);
							}
						});
				viewHolder.quanpingduofang
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOnClickLitener.quanpingOnClick(v,
								position);
					}
				});
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		} else if (position > 0) {
			System.out
					.println(" convertView != nullposition==" + position);
			Log.i("45=====8=", "1122");
			try {
				// A row is appended only when its position is the next free index. For example,
				// with a list size of 2, position 2 is added, but rebinding position 1 adds
				// nothing, so each index is filled once.
				if (position == EXData.SurfaceViewList.size()) {
					EXData.guanbiList.add(viewHolder.guanbi);
					EXData.SurfaceViewList.add(position,
							viewHolder.surfaceView);
					EXData.disList.add(viewHolder.dis);
					EXData.zantingList.add(viewHolder.zanting);
					EXData.quanpingduofangList
							.add(viewHolder.quanpingduofang);
				}
				// Nothing guards this call, so initData runs each time the last position is bound,
				// not only the first time.
				if (position == (data.size() - 1)) {
						mOnClickLitener.initData();
					
				}
				viewHolder.guanbi
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mOnClickLitener.guanbiOnClick(v,
										position);
							}
						});
				viewHolder.zanting
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mOnClickLitener.zantingOnClick(v,
										position);
							}
						});
				viewHolder.surfaceView
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mOnClickLitener.surfaceViewOnClick(v,
										position);
							}
						});
				
				viewHolder.quanpingduofang
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOnClickLitener.quanpingOnClick(v,
								position);
					}
				});
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's views, found once when the row is inflated.
	 */
	class ViewHolder {
		ImageButton guanbi;// 关闭
		LinearLayout firstoneLiear;
		ImageButton zanting;
		ImageButton quanpingduofang;// 全屏单路播放
		TextView dis;
		SurfaceView surfaceView;

	}

	/**
	 * 回调函数
	 * */

	public interface OnClickLitener {
		public void guanbiOnClick(View view, int position);
		public void zantingOnClick(View view, int position);
		public void surfaceViewOnClick(View view, int position);
		public void quanpingOnClick(View view, int position);
		/**
		 * Called from getView when the last data position is bound, after that row's views have
		 * been handled.
		 */
		public void initData();
	}
}
