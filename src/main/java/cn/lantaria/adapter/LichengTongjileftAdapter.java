/*
 * Lists one "vname" string per row, centred in a TextView, with an image beside it. Clicking the
 * image forwards the view, that name and the row position to the registered SubClickListener. Rows
 * are reused through a ViewHolder kept in the row's tag.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.List;
import java.util.Map;

public class LichengTongjileftAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<Map<String,Object>> items = null;
	/**
	 * Optional listener, read when a click happens, so setting it after rows are bound still takes
	 * effect; while it is null, clicks do nothing.
	 */
	private SubClickListener subClickListener;
	public LichengTongjileftAdapter(Context context,List<Map<String,Object>> items)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		
		public ViewHolder(){
			
		}
		/**
		 * Gives both cached views the view id pos.
		 */
		void setId(final int pos){
		Lv_tv1.setId(pos);
		tongjituview.setId(pos);
		}

		public TextView Lv_tv1;
		public ImageView tongjituview;		
	
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{	
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_tongjileft_table, null);
			holder = new ViewHolder();
			holder.Lv_tv1 = (TextView)convertView.findViewById(R.id.tongji_vname);
			holder.tongjituview=(ImageView) convertView.findViewById(R.id.tongjituview);
			convertView.setTag(holder);
		}else{			
			holder = (ViewHolder)convertView.getTag();
		}
		if (holder != null) {
			// "vname" must be present and non-null in every item, or toString throws.
			holder.Lv_tv1.setText("" + items.get(position).get("vname").toString());
			holder.Lv_tv1.setGravity(Gravity.CENTER);
		}
		// A new listener is attached on every bind, replacing the old one, so a recycled row
		// reports the position and name it now shows.
		holder.tongjituview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != subClickListener) {
					subClickListener.OntopicClickListener(arg0,items.get(position).get("vname").toString(),position);
				}
			}
		});
		return convertView;
	}
	
	
	public  void setsubClickListener(SubClickListener subClickListener) {
		this.subClickListener = subClickListener;
	}

	/**
	 * Same as in the table adapter: an unbounded measure that returns the height when isWHeight is
	 * true and the width otherwise, or 0 for null.
	 */
	public static int getViewHeight(View view, boolean isWHeight){
		if(view == null)
			return 0;
		int vHeight = 0;
		if(isWHeight){
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0);
			vHeight = view.getMeasuredHeight();
		}
		else{
			view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			vHeight = view.getMeasuredWidth();
		}
		return vHeight;
	}
	/**
	 * 为item点击提供监听事件
	 */
	public interface SubClickListener {
		/**
		 * vid receives the row's "vname" text, not a separate id.
		 */
		void OntopicClickListener(View v, String vid, int position);
	}
	
}
