/*
 * Backs a province picker list in which each row shows a Province's name. The row whose position
 * equals currindex gets white text on the ex_server_select background, and all other rows use the
 * ex_server_left color and background. Callers move the highlight with setCurrindex. Because
 * getView reads currindex on every bind, the change appears once the list redraws its rows.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.pojo.Province;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends BaseAdapter{
	/**
	 * The empty list is only a default. The constructor replaces it with the caller's list, and
	 * that list is kept by reference.
	 */
	private List<Province> provinces = new ArrayList<Province>();
	private Context context;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrindex is called. A value outside 0
	 * to getCount() - 1 matches no position, so no row is highlighted.
	 */
	private int currindex;
	
	public ProvinceAdapter(Context context,List<Province> provinces) {
		this.provinces = provinces;
		this.context = context;
	}
	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCurrindex() {
		return currindex;
	}
	public void setCurrindex(int currindex) {
		this.currindex = currindex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		
		View view;
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_sheng, null);
			holder.tvshengname = (TextView)view.findViewById(R.id.tvshengname);   
			holder.ll_sheng_linear = (LinearLayout) view.findViewById(R.id.ll_sheng_linear);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		Province p =this.provinces.get(position);
	
		Resources resources = context.getResources();  
        //资源  
         if (currindex == position) {// 选中某个条目     
        	 holder.tvshengname.setTextColor(resources.getColor(R.color.white));    
        	 holder.ll_sheng_linear.setBackgroundResource(R.drawable.ex_server_select);
         }else{//没有选中某个条目
        	 holder.tvshengname.setTextColor(resources.getColor(R.color.ex_server_left));    
        	 holder.ll_sheng_linear.setBackgroundResource(R.drawable.ex_server_left_bg);
         }
        
		holder.tvshengname.setText(p.getProvince());

		return view;
	}
	
	class ViewHolder {       
       public TextView tvshengname;  
       private LinearLayout ll_sheng_linear;   
}
	

}
