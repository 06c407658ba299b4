/*
 * List adapter that shows recorded-video entries, one LishishipinData per row in the
 * lishishipin_item layout. setData swaps in a new list and redraws. getView inflates a row once
 * and keeps its six TextViews in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package cn.lantaria.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.LishishipinData;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

class ShipinAdapter extends BaseAdapter{

	private Context context;
	
	/*
	 * 数据
	 */
	private List<LishishipinData> list;
	
	//构造方法
	public ShipinAdapter(Context context){
		this.context = context;
		// Starts empty so getCount returns 0 until setData is called.
		list = new ArrayList<LishishipinData>();
	}
	
	//设置数据方法
	public void setData(List<LishishipinData> list){
		// The caller's list is kept by reference, so changes the caller makes to it show on the
		// next redraw.
		this.list = list;
		notifyDataSetChanged();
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
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no recycled view, the row is inflated and its lookups are cached in the tag.
		// Otherwise the cached holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lishishipin_item, null);
			viewHolder.stimetext = (TextView) convertView.findViewById(R.id.stimetext);
		    viewHolder.etimetext = (TextView) convertView.findViewById(R.id.etimetext);
		    viewHolder.maliuleixingtext = (TextView) convertView.findViewById(R.id.maliuleixingtext);
		    viewHolder.tongdaohaotext = (TextView) convertView.findViewById(R.id.tongdaohaotext);
		    viewHolder.bofangshijiantext = (TextView) convertView.findViewById(R.id.bofangshijiantext);
		    viewHolder.wenjiandaxiaotext = (TextView) convertView.findViewById(R.id.wenjiandaxiaotext);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//得到相应行的数据对象
		LishishipinData lishishipinData = list.get(position);
		// An exception while filling fields stops the remaining setText calls, so a recycled row
		// can keep earlier values in those fields.
		try {
			//赋值显示
		    viewHolder.stimetext.setText(lishishipinData.getStarttime());
		    viewHolder.etimetext.setText(lishishipinData.getEndtime());
		    viewHolder.maliuleixingtext.setText(lishishipinData.getStreamstr());
		    // Appending an empty string passes the channel to setText as text.
		    viewHolder.tongdaohaotext.setText(lishishipinData.getChannel()+"");
		    viewHolder.bofangshijiantext.setText(lishishipinData.getShipinshichang());
		    viewHolder.wenjiandaxiaotext.setText(lishishipinData.getShipindaxiao());
		} catch (Exception e) {}
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView stimetext;
		public TextView etimetext;
		public TextView maliuleixingtext;
		public TextView tongdaohaotext;
		public TextView bofangshijiantext;
		public TextView wenjiandaxiaotext;
	}

}
