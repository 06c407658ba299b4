/*
 * Binds alarm entries to rows of item_adsbjxiangxi and forwards taps on each row's three buttons,
 * with the row position, to one ItemOnClickListener. getView inflates a row or reuses one through
 * the ViewHolder in its tag, fills in the description and coordinates, and then attaches fresh
 * click listeners. The listener may be set at any time, since each click reads
 * mItemOnClickListener only when it happens.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.lantaria.data.ADSBaoJingData;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * ADAS报警明细: one row per alarm (description and position) with three buttons, photo, video and
 * position, each reported with the row position through ItemOnClickListener.
 */
public class ADSBjXiangXiAdapter extends BaseAdapter {

	private Context context;
	private List<ADSBaoJingData> list;
	/**
	 * Null until setmItemOnClickListener is called; taps before then are ignored.
	 */
	private ItemOnClickListener mItemOnClickListener;

	public ADSBjXiangXiAdapter(Context context, List<ADSBaoJingData> list) {
		this.context = context;
		this.list = list;
	}

	public void setmItemOnClickListener(ItemOnClickListener mItemOnClickListener) {
		this.mItemOnClickListener = mItemOnClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adsbjxiangxi, null);
			holder.tv_ads_alarmdes = (TextView) convertView.findViewById(R.id.tv_ads_alarmdes);
			holder.tv_ads_latlng = (TextView) convertView.findViewById(R.id.tv_ads_latlng);
			holder.btn_ads_photo = (Button) convertView.findViewById(R.id.btn_ads_photo);
			holder.btn_ads_vedio = (Button) convertView.findViewById(R.id.btn_ads_vedio);
			holder.btn_ads_weizhi = (Button) convertView.findViewById(R.id.btn_ads_weizhi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ADSBaoJingData data = list.get(position);
		holder.tv_ads_alarmdes.setText(data.getAlarmDes());
		// Coordinates are shown longitude first, then latitude, separated by a comma.
		holder.tv_ads_latlng.setText(data.getLng() + "," + data.getLat());
		// New listeners on every bind, so a recycled row reports its current position.
		holder.btn_ads_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so a listener set after the rows were drawn still
				// receives taps.
				if (mItemOnClickListener != null) {
					mItemOnClickListener.itemOnClickListener1(v, position);
				}
			}
		});
		holder.btn_ads_vedio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemOnClickListener != null) {
					mItemOnClickListener.itemOnClickListener2(v, position);
				}
			}
		});
		holder.btn_ads_weizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemOnClickListener != null) {
					mItemOnClickListener.itemOnClickListener3(v, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tv_ads_alarmdes, tv_ads_latlng;
		public Button btn_ads_photo, btn_ads_vedio, btn_ads_weizhi;
	}

	/**
	 * 1 图片, 2 视频, 3 位置.
	 */
	public interface ItemOnClickListener {
		/**
		 * Called from the photo button; the position indexes the adapter's list.
		 */
		void itemOnClickListener1(View v, int position);

		/**
		 * Called from the video button with the same row position.
		 */
		void itemOnClickListener2(View v, int position);

		/**
		 * Called from the position button with the same row position.
		 */
		void itemOnClickListener3(View v, int position);
	}
}
