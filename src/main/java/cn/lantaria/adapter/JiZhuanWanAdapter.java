/*
 * Builds one multi-line string per JiZhuanWanData from localized labels and the record's values,
 * and puts it in the single TextView of each recycled row. Only the direction is rewritten,
 * through dirText, so the server's Chinese wording becomes the label of the device language. All
 * other values are appended as they arrive.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.JiZhuanWanData;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 急转弯: each sharp-turn record as one text block in the layout JiaShiXingWeiAdapter uses: time,
 * longitude and latitude, direction and duration, speed before and lowest speed, then the x, y and
 * z accelerations.
 */
public class JiZhuanWanAdapter extends BaseAdapter {

	private Context context;
	private List<JiZhuanWanData> list;
	/**
	 * Created once from the context, so getView does not look up the inflater for every new row.
	 */
	private LayoutInflater layoutInflater;

	public JiZhuanWanAdapter(Context context, List<JiZhuanWanData> list) {
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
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

	class ViewHolder {
		public TextView tv_jiashixingwei;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_jiashixingwei, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_jiashixingwei = (TextView) convertView.findViewById(R.id.tv_jiashixingwei);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JiZhuanWanData data = list.get(position);
		// The labels are fetched from string resources on every bind, so the text follows the
		// current locale. There are six lines separated by \n, and where two values share a line
		// they are split by two tabs.
		String text = context.getString(R.string.jizhuangwanshijian) + data.getCreatetime() + "\n"
				+ context.getString(R.string.lng) + data.getLng() + "\t\t" + context.getString(R.string.lat) + data.getLat() + "\n"
				+ context.getString(R.string.dir) + dirText(data.getDir()) + "\t\t" + context.getString(R.string.jizhuangwanchixunshijian) + data.getDuration() + "\n"
				+ context.getString(R.string.jizhuangwanqiandusu) + data.getVeo() + "\t\t" + context.getString(R.string.bianhuahousudu) + data.getLowSpeed() + "\n"
				+ context.getString(R.string.xzhoujiasudu) + data.getXData() + "\t\t" + context.getString(R.string.yzhoujiasudu) + data.getYData() + "\n"
				+ context.getString(R.string.zzhoujiasudu) + data.getZData();
		viewHolder.tv_jiashixingwei.setText(text);
		return convertView;
	}

	/**
	 * The server's Chinese direction word (正北, 东北, …, 停止) as a localized label; other text is
	 * shown as it came.
	 */
	private String dirText(String dir) {
		// A missing direction shows as empty text rather than as a label.
		if (dir == null) {
			return "";
		}
		// Matching is by substring in this order, so text that contains 停止 always becomes the stop
		// label whatever else it holds. For example, 偏东北 gives the northeast label, while 北 alone
		// matches nothing and is returned as is.
		if (dir.indexOf("停止") > -1) {
			return context.getString(R.string.stop);
		} else if (dir.indexOf("东北") > -1) {
			return context.getString(R.string.northeast);
		} else if (dir.indexOf("东南") > -1) {
			return context.getString(R.string.southeast);
		} else if (dir.indexOf("西南") > -1) {
			return context.getString(R.string.southwest);
		} else if (dir.indexOf("西北") > -1) {
			return context.getString(R.string.northwest);
		} else if (dir.indexOf("正北") > -1) {
			return context.getString(R.string.north);
		} else if (dir.indexOf("正东") > -1) {
			return context.getString(R.string.east);
		} else if (dir.indexOf("正南") > -1) {
			return context.getString(R.string.south);
		} else if (dir.indexOf("正西") > -1) {
			return context.getString(R.string.west);
		}
		return dir;
	}
}
