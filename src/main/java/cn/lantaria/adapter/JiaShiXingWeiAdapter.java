/*
 * Shows each JiaShiXingWeiData record in a list row as one multi-line block of text. The
 * constructor's id chooses which of five label sets heads the event time, duration and pre-change
 * speed lines. All other lines are shared: position, direction, speeds, rpm and the three axis
 * values. getView reuses inflated rows through a ViewHolder kept in the row's tag. It turns the
 * record's direction keyword into a localized string resource, then builds and sets the text.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.JiaShiXingWeiData;
import cn.calrivex.monitor.R;

import java.util.List;

public class JiaShiXingWeiAdapter extends BaseAdapter{
	
	/**
	 * Used both to inflate rows and to look up every label and direction string in getView.
	 */
	private Context context;						//运行上下文
	/**
	 * Kept as passed in, not copied; getCount and getItem index straight into this list, so
	 * changes made to it by the caller show up on the next redraw.
	 */
	private List<JiaShiXingWeiData> JiaShiXingWeiDatas=null;
	LayoutInflater layoutInflater;
	/**
	 * Label set selector: 1 to 5 each pick their own time, duration and pre-speed labels, and any
	 * other value leaves the row text empty.
	 */
	private Integer id = null;
	 
	
	/**
	 * Stores the caller's list and id unchanged and creates the inflater once, so getView does not
	 * fetch it per row.
	 */
	public JiaShiXingWeiAdapter(Context context,List<JiaShiXingWeiData> persons,Integer id){
		this.context=context;
		this.JiaShiXingWeiDatas=persons;
		this.layoutInflater=LayoutInflater.from(context);	
		this.id=id;
	}
	
	
	@Override
	public int getCount() {
		return JiaShiXingWeiDatas.size();
	}

	@Override
	public Object getItem(int position) {		
		return JiaShiXingWeiDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}
	 /**
	  * Caches the single TextView of a row so a recycled row skips findViewById.
	  */
	 class ViewHolder{  
	        public TextView tv_jiashixingwei;  
	 } 
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView ==null){
			// Inflated with no parent; the new row gets a holder stored as its tag so the else
			// branch can recover it when the row is recycled.
			convertView = layoutInflater.inflate(R.layout.item_jiashixingwei, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_jiashixingwei = (TextView)convertView.findViewById(R.id.tv_jiashixingwei);
			convertView.setTag(viewHolder);			
		}else{			
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Any exception while reading the record or building the text, such as a null direction,
		// is swallowed; the row is still returned and a recycled row keeps the text it showed
		// before.
		try{
		final JiaShiXingWeiData JiaShiXingWeiData = (JiaShiXingWeiData)JiaShiXingWeiDatas.get(position);	
		String dir=JiaShiXingWeiData.getDir();
		
        // These are independent ifs, not else-ifs, and each tests the current value of dir, so
        // after one keyword is replaced the later checks look at the replaced text; a direction
        // containing none of the keywords is shown unchanged.
        if (dir.indexOf("正北")>-1) {
        	dir=context.getString(R.string.north);
		}
        if (dir.indexOf("正东")>-1) {
        	dir=context.getString(R.string.east);
		}
        if (dir.indexOf("正南")>-1) {
        	dir=context.getString(R.string.south);
		}
        if (dir.indexOf("正西")>-1) {
        	dir=context.getString(R.string.west);
		}
        if (dir.indexOf("东北")>-1) {
        	dir=context.getString(R.string.northeast);
		}
        if (dir.indexOf("东南")>-1) {
        	dir=context.getString(R.string.southeast);
		}
        if (dir.indexOf("西南")>-1) {
        	dir=context.getString(R.string.southwest);
		}
        if (dir.indexOf("西北")>-1) {
        	dir=context.getString(R.string.northwest);
		}
        if (dir.indexOf("停止")>-1) {
        	dir=context.getString(R.string.stop);
		}
		// Stays empty when id is not 1 to 5, so the row is cleared rather than left with old text.
		String text="";
		if (id==1) {
			 // Builds seven lines: time; longitude and latitude; direction and duration; speed
			 // before and after; rpm before and after; x and y axis values; z axis value. Pairs on
			 // one line are split by two tabs, and the time always comes from getJiasuTime
			 // whatever the id.
			 text=context.getString(R.string.jiasushijian)+JiaShiXingWeiData.getJiasuTime()+"\n"+context.getString(R.string.lng)+JiaShiXingWeiData.getLng()+"\t\t"+context.getString(R.string.lat)+JiaShiXingWeiData.getLat()+"\n"+context.getString(R.string.dir)+dir+"\t\t"+context.getString(R.string.jiasuchixushijian)+JiaShiXingWeiData.getDuration()+"\n"+context.getString(R.string.jiasuqiansudu)+JiaShiXingWeiData.getPreSpeed()+"\t\t"+context.getString(R.string.bianhuahousudu)+JiaShiXingWeiData.getFinalSpeed()+"\n"+context.getString(R.string.bianhuaqianzhunasu)+JiaShiXingWeiData.getPreRpm()+"\t\t"+context.getString(R.string.bianhuahouzhunasu)+JiaShiXingWeiData.getFinalRpm()+"\n"+context.getString(R.string.xzhoujiasudu)+JiaShiXingWeiData.getXData()+"\t\t"+context.getString(R.string.yzhoujiasudu)+JiaShiXingWeiData.getYData()+"\n"+context.getString(R.string.zzhoujiasudu)+JiaShiXingWeiData.getZData();
		}else if (id==2) {
			 // Same seven-line layout as id 1; only the time, duration and pre-speed labels
			 // differ.
			 text=context.getString(R.string.jiansushijian)+JiaShiXingWeiData.getJiasuTime()+"\n"+context.getString(R.string.lng)+JiaShiXingWeiData.getLng()+"\t\t"+context.getString(R.string.lat)+JiaShiXingWeiData.getLat()+"\n"+context.getString(R.string.dir)+dir+"\t\t"+context.getString(R.string.jiansuchixunshijian)+JiaShiXingWeiData.getDuration()+"\n"+context.getString(R.string.jiansuqiansudu)+JiaShiXingWeiData.getPreSpeed()+"\t\t"+context.getString(R.string.bianhuahousudu)+JiaShiXingWeiData.getFinalSpeed()+"\n"+context.getString(R.string.bianhuaqianzhunasu)+JiaShiXingWeiData.getPreRpm()+"\t\t"+context.getString(R.string.bianhuahouzhunasu)+JiaShiXingWeiData.getFinalRpm()+"\n"+context.getString(R.string.xzhoujiasudu)+JiaShiXingWeiData.getXData()+"\t\t"+context.getString(R.string.yzhoujiasudu)+JiaShiXingWeiData.getYData()+"\n"+context.getString(R.string.zzhoujiasudu)+JiaShiXingWeiData.getZData();
		}else if (id==3) {
			 // Same layout again with the third label set.
			 text=context.getString(R.string.shacheshijian)+JiaShiXingWeiData.getJiasuTime()+"\n"+context.getString(R.string.lng)+JiaShiXingWeiData.getLng()+"\t\t"+context.getString(R.string.lat)+JiaShiXingWeiData.getLat()+"\n"+context.getString(R.string.dir)+dir+"\t\t"+context.getString(R.string.shachechixunshijian)+JiaShiXingWeiData.getDuration()+"\n"+context.getString(R.string.shacheqiansudu)+JiaShiXingWeiData.getPreSpeed()+"\t\t"+context.getString(R.string.bianhuahousudu)+JiaShiXingWeiData.getFinalSpeed()+"\n"+context.getString(R.string.bianhuaqianzhunasu)+JiaShiXingWeiData.getPreRpm()+"\t\t"+context.getString(R.string.bianhuahouzhunasu)+JiaShiXingWeiData.getFinalRpm()+"\n"+context.getString(R.string.xzhoujiasudu)+JiaShiXingWeiData.getXData()+"\t\t"+context.getString(R.string.yzhoujiasudu)+JiaShiXingWeiData.getYData()+"\n"+context.getString(R.string.zzhoujiasudu)+JiaShiXingWeiData.getZData();
		}else if (id==4) {
			String text1=context.getString(R.string.pengzhuangshijian)+JiaShiXingWeiData.getJiasuTime()+"\n"+context.getString(R.string.lng)+JiaShiXingWeiData.getLng()+"\t\t"+context.getString(R.string.lat)+JiaShiXingWeiData.getLat()+"\n"+context.getString(R.string.dir)+dir+"\t\t"+context.getString(R.string.pengzhuangchixunshijian)+JiaShiXingWeiData.getDuration()+"\n"+context.getString(R.string.pengzhuangqiansudu)+JiaShiXingWeiData.getPreSpeed()+"\t\t"+context.getString(R.string.bianhuahousudu)+JiaShiXingWeiData.getFinalSpeed()+"\n"+context.getString(R.string.bianhuaqianzhunasu)+JiaShiXingWeiData.getPreRpm()+"\t\t"+context.getString(R.string.bianhuahouzhunasu)+JiaShiXingWeiData.getFinalRpm()+"\n"+context.getString(R.string.xzhoujiasudu)+JiaShiXingWeiData.getXData()+"\t\t"+context.getString(R.string.yzhoujiasudu)+JiaShiXingWeiData.getYData()+"\n"+context.getString(R.string.zzhoujiasudu)+JiaShiXingWeiData.getZData();
			 // Same layout with the fourth label set.
			 text=context.getString(R.string.pengzhuangshijian)+JiaShiXingWeiData.getJiasuTime()+"\n"+context.getString(R.string.lng)+JiaShiXingWeiData.getLng()+"\t\t"+context.getString(R.string.lat)+JiaShiXingWeiData.getLat()+"\n"+context.getString(R.string.dir)+dir+"\t\t"+context.getString(R.string.pengzhuangchixunshijian)+JiaShiXingWeiData.getDuration()+"\n"+context.getString(R.string.pengzhuangqiansudu)+JiaShiXingWeiData.getPreSpeed()+"\t\t"+context.getString(R.string.bianhuahousudu)+JiaShiXingWeiData.getFinalSpeed()+"\n"+context.getString(R.string.bianhuaqianzhunasu)+JiaShiXingWeiData.getPreRpm()+"\t\t"+context.getString(R.string.bianhuahouzhunasu)+JiaShiXingWeiData.getFinalRpm()+"\n"+context.getString(R.string.xzhoujiasudu)+JiaShiXingWeiData.getXData()+"\t\t"+context.getString(R.string.yzhoujiasudu)+JiaShiXingWeiData.getYData()+"\n"+context.getString(R.string.zzhoujiasudu)+JiaShiXingWeiData.getZData();
		}else if (id==5) {
			 // Same layout with the fifth label set.
			 text=context.getString(R.string.jizhuangwanshijian)+JiaShiXingWeiData.getJiasuTime()+"\n"+context.getString(R.string.lng)+JiaShiXingWeiData.getLng()+"\t\t"+context.getString(R.string.lat)+JiaShiXingWeiData.getLat()+"\n"+context.getString(R.string.dir)+dir+"\t\t"+context.getString(R.string.jizhuangwanchixunshijian)+JiaShiXingWeiData.getDuration()+"\n"+context.getString(R.string.jizhuangwanqiandusu)+JiaShiXingWeiData.getPreSpeed()+"\t\t"+context.getString(R.string.bianhuahousudu)+JiaShiXingWeiData.getFinalSpeed()+"\n"+context.getString(R.string.bianhuaqianzhunasu)+JiaShiXingWeiData.getPreRpm()+"\t\t"+context.getString(R.string.bianhuahouzhunasu)+JiaShiXingWeiData.getFinalRpm()+"\n"+context.getString(R.string.xzhoujiasudu)+JiaShiXingWeiData.getXData()+"\t\t"+context.getString(R.string.yzhoujiasudu)+JiaShiXingWeiData.getYData()+"\n"+context.getString(R.string.zzhoujiasudu)+JiaShiXingWeiData.getZData();
		}		
		// Runs only when no exception was thrown above.
		viewHolder.tv_jiashixingwei.setText(text);
		} catch (Exception e) {
		}		
		// Returns the freshly inflated or recycled row, filled or not.
		return convertView;
	}

	
}
