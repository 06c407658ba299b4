/*
 * Shows a list of obdtongjiData records as rows, one item_tongji_obd row per record. The
 * constructor and setOBDTreeAdapter both store the list and the context and build the inflater
 * from that context. getCount, getItem and getView all read that one list, so it must be set
 * before the list widget asks for rows. getView inflates a row only when no recycled view is
 * given, caches its TextViews in a Viewholer kept as the view's tag, and then copies the record's
 * getter values into those views.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.obdtongjiData;
import cn.calrivex.monitor.R;

import java.util.List;

public class OBDTreeAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up the next
	 * time the widget calls getCount or getView.
	 */
	private List<obdtongjiData> obdlist = null;
	private Context context = null;
	/**
	 * Rebuilt from the context each time the context is replaced, so new rows are inflated from
	 * the latest context.
	 */
	private LayoutInflater inflater = null;

	public OBDTreeAdapter(Context context, List<obdtongjiData> mPortStatlist) {
		this.context = context;
		this.obdlist = mPortStatlist;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps the list and context in place instead of building a new adapter. A list already
	 * showing this adapter redraws with the new data only after notifyDataSetChanged is called on
	 * it.
	 */
	public void setOBDTreeAdapter(Context context, List<obdtongjiData> mPortStatlist) {
		this.context = context;
		this.obdlist = mPortStatlist;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Needs a non-null list: a null list passed in makes this call throw the first time the
		// widget asks for a count.
		return obdlist.size();
		
	}

	@Override
	public Object getItem(int position) {
		return obdlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids follow positions rather than records. For
		// example, after the first record is removed, the record that was at position 3 now
		// reports id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Viewholer holer = null;
		if (null == convertView) {
			// A recycled view is only reused when the widget passes one in, so this lookup-heavy
			// branch runs once per visible row rather than once per bind. With a null root, the
			// layout_ attributes on the row's top-level element are not applied here.
			convertView = inflater.inflate(R.layout.item_tongji_obd, null);
			holer = new Viewholer();
			// Each findViewById happens only once per inflated row. Later binds read the cached
			// references from the holder instead of searching the view tree again.
			holer.obdcp = (TextView) convertView
					.findViewById(R.id.obdcp);
			
			holer.obdfz = (TextView) convertView
					.findViewById(R.id.obdfz);
			
			holer.obdtime = (TextView) convertView
					.findViewById(R.id.obdtime);
			
			holer.obdbz = (TextView) convertView
					.findViewById(R.id.obdbz);
			
			holer.obdxslc = (TextView) convertView
					.findViewById(R.id.obdxslc);
			
			holer.obdbaigongliyouhao = (TextView) convertView
					.findViewById(R.id.obdbaigongliyouhao);
			
			holer.obdfadongjiyunxingshijian = (TextView) convertView
					.findViewById(R.id.obdfadongjiyunxingshijian);
			
			holer.obdfangqianchesu = (TextView) convertView
					.findViewById(R.id.obdfangqianchesu);
			
			holer.obdranyouxiuzhengzhi = (TextView) convertView
					.findViewById(R.id.obdranyouxiuzhengzhi);
			holer.obdjieqimenweizhi = (TextView) convertView
					.findViewById(R.id.obdjieqimenweizhi);
			holer.obddingpingdianya = (TextView) convertView
					.findViewById(R.id.obddingpingdianya);
			holer.obdfadongjishuiwen = (TextView) convertView
					.findViewById(R.id.obdfadongjishuiwen);
			holer.obdkongqiliuliang = (TextView) convertView
					.findViewById(R.id.obdkongqiliuliang);
			holer.obddianhuotiqianjiao = (TextView) convertView
					.findViewById(R.id.obddianhuotiqianjiao);
			holer.obdfadongjifuhe = (TextView) convertView
					.findViewById(R.id.obdfadongjifuhe);
			holer.obdfadongjizhuansu = (TextView) convertView
					.findViewById(R.id.obdfadongjizhuansu);
			holer.obdguzhuangxingshilicheng = (TextView) convertView
					.findViewById(R.id.obdguzhuangxingshilicheng);
			holer.obdguzhangshuliang = (TextView) convertView
					.findViewById(R.id.obdguzhangshuliang);
			holer.obdjinqikongwendu = (TextView) convertView
					.findViewById(R.id.obdjinqikongwendu);
			holer.obdyoumentabanweizhi = (TextView) convertView
					.findViewById(R.id.obdyoumentabanweizhi);
			holer.obdcheliangzhuangtai = (TextView) convertView
					.findViewById(R.id.obdcheliangzhuangtai);
			holer.obdguzhangkaiguan = (TextView) convertView
					.findViewById(R.id.obdguzhangkaiguan);
			
			holer.obdyibiaopanlicheng = (TextView) convertView
					.findViewById(R.id.obdyibiaopanlicheng);
			holer.obdshengyuyouliang = (TextView) convertView
					.findViewById(R.id.obdshengyuyouliang);
			holer.obdyanyouliya = (TextView) convertView
					.findViewById(R.id.obdyanyouliya);
			holer.obdzuohoutaiya = (TextView) convertView
					.findViewById(R.id.obdzuohoutaiya);
			holer.obdzuoqiantaiya = (TextView) convertView
					.findViewById(R.id.obdzuoqiantaiya);
			holer.obdyouhoutaiya = (TextView) convertView
					.findViewById(R.id.obdyouhoutaiya);
			holer.obdyouqiantaiya = (TextView) convertView
					.findViewById(R.id.obdyouqiantaiya);
			holer.obdchemenzhuangtai = (TextView) convertView
					.findViewById(R.id.obdchemenzhuangtai);
			holer.obdchemensuzhuangtai = (TextView) convertView
					.findViewById(R.id.obdchemensuzhuangtai);
			holer.obdchewaihuanjingweidu = (TextView) convertView
					.findViewById(R.id.obdchewaihuanjingweidu);
			holer.obdchechuangzhuangtai = (TextView) convertView
					.findViewById(R.id.obdchechuangzhuangtai);
			holer.obdzonglichengleixing = (TextView) convertView
					.findViewById(R.id.obdzonglichengleixing);
			holer.obdchewaidaqiyali = (TextView) convertView
					.findViewById(R.id.obdchewaidaqiyali);
			holer.obdjinqiyali = (TextView) convertView
					.findViewById(R.id.obdjinqiyali);

			// The tag carries the holder with the view. The else branch depends on every
			// convertView having been created by this method, so that getTag returns a Viewholer.
			convertView.setTag(holer);
		} else {
			holer = (Viewholer) convertView.getTag();
		}
		// The holder is null only if a recycled view has no tag. In that case the row is returned
		// as it is, without the record's values.
		if(holer != null){
			
			// position runs from 0 to getCount() - 1, so it indexes the same list whose size
			// getCount reported.
			obdtongjiData d = obdlist.get(position);
			// Every field is set on every call, because a recycled row still shows the values of
			// the record it displayed before. A field that was skipped here would keep showing
			// another record's data.
			holer.obdcp.setText(d.getVname());
			holer.obdfz.setText(d.getGname());
			holer.obdtime.setText(d.getObj34());
			holer.obdbz.setText(d.getObj7());
			holer.obdxslc.setText(d.getObj32());
			holer.obdbaigongliyouhao.setText(d.getBoil());
			holer.obdfadongjiyunxingshijian.setText(d.getObj20());
			holer.obdfangqianchesu.setText(d.getObj10());
			holer.obdranyouxiuzhengzhi.setText(d.getObj24());
			holer.obdjieqimenweizhi.setText(d.getObj18());
			holer.obddingpingdianya.setText(d.getObj8());
			holer.obdfadongjishuiwen.setText(d.getObj12());
			holer.obdkongqiliuliang.setText(d.getObj17());
			holer.obddianhuotiqianjiao.setText(d.getObj25());
			holer.obdfadongjifuhe.setText(d.getObj23());
			holer.obdfadongjizhuansu.setText(d.getObj9());
			holer.obdguzhuangxingshilicheng.setText(d.getObj21());
			holer.obdguzhangshuliang.setText(d.getObj6());
			holer.obdjinqikongwendu.setText(d.getObj11());
			holer.obdyoumentabanweizhi.setText(d.getObj19());
			holer.obdcheliangzhuangtai.setText(d.getObj1());
			holer.obdguzhangkaiguan.setText(d.getObj15());
			holer.obdyibiaopanlicheng.setText(d.getObj26());
			holer.obdshengyuyouliang.setText(d.getObj22());
			holer.obdyanyouliya.setText(d.getObj15());
			holer.obdzuohoutaiya.setText(d.getObj29());
			holer.obdzuoqiantaiya.setText(d.getObj27());
			holer.obdyouhoutaiya.setText(d.getObj30());
			holer.obdyouqiantaiya.setText(d.getObj28());
			holer.obdchemenzhuangtai.setText(d.getObj2());
			holer.obdchemensuzhuangtai.setText(d.getObj4());
			holer.obdchewaihuanjingweidu.setText(d.getObj13());
			holer.obdchechuangzhuangtai.setText(d.getObj3());
			holer.obdzonglichengleixing.setText(d.getObj31());
			holer.obdchewaidaqiyali.setText(d.getObj16());
			holer.obdjinqiyali.setText(d.getObj14());
		}
		return convertView;
	}

	static class Viewholer {
		TextView obdcp; // 车牌
		TextView obdfz; // 分组
		TextView obdtime; // 定位时间
		TextView  obdbz; // 车型
		TextView  obdxslc; // 总里程
		TextView  obdbaigongliyouhao;//百公里油耗
		TextView  obdfadongjiyunxingshijian;// 发动机运行时间
	    TextView  obdfangqianchesu; //防抢车速
	    TextView  obdranyouxiuzhengzhi ; // 燃油修正值
	    TextView  obdjieqimenweizhi  ; // 节气门位置
	    TextView  obddingpingdianya ; // 蓄电池电压   
	    TextView  obdfadongjishuiwen ; //发动机水温   
	    TextView  obdkongqiliuliang ; //空气流量    
	    TextView  obddianhuotiqianjiao ; //点火提前角  
	    TextView  obdfadongjifuhe ; // 发动机负荷   
	    TextView  obdfadongjizhuansu  ; // 发动机转速   
	    TextView  obdguzhuangxingshilicheng ; // 故障行驶里程  
	    TextView  obdguzhangshuliang ; //  故障数量  
	    TextView  obdjinqikongwendu ; //进气空温度
	    TextView  obdyoumentabanweizhi ;// 油门踏板位置 
	    TextView  obdcheliangzhuangtai  ;// 车辆状态     
	    TextView  obdguzhangkaiguan  ;// 故障指示灯
	    TextView  obdyibiaopanlicheng ; // 仪表盘里程   
	    TextView  obdshengyuyouliang ; //  燃油剩余量 
	    TextView  obdyanyouliya ;      //  燃油压力
	    TextView  obdzuohoutaiya ;     //  左后胎压
	    TextView  obdzuoqiantaiya ;   //   左前胎压
	    TextView  obdyouhoutaiya  ;   //   右后胎压  
	    TextView  obdyouqiantaiya ;  //    右前胎压  
	    TextView  obdchemenzhuangtai ;  //  车门状态      
	    TextView  obdchemensuzhuangtai ;   // 车门锁状态   
	    TextView  obdchewaihuanjingweidu ; // 车外环境温度  
	    TextView  obdchechuangzhuangtai  ;   //车窗状态     
	    TextView  obdzonglichengleixing  ;   //总里程类型   
	    TextView  obdchewaidaqiyali  ; // 车外大气压力      
	    TextView  obdjinqiyali ;    //  进气压力    
		
	}
}
