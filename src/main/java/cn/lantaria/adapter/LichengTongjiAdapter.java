/*
 * Fills one table row of distance figures from a map per item. Each map carries "drCount", a
 * numeric string giving the number of day cells; "daydis", the list of day values; and "totaldis",
 * the total. The row has 32 cells: cell 0 holds the total and cell i holds day value i-1. When
 * isbenyue is false, only day counts 1, 3, 7, 30 and 31 are drawn. When it is true, any count from
 * 0 to 31 shows that many day cells and hides the rest. setItems swaps the list and the mode
 * together.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LichengTongjiAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<Map<String,Object>> items = null;
	private List<TextView> tvList=null;
	/**
	 * Scratch reference to the current item's "daydis" list, replaced on every getView call.
	 */
	private List<String> drlistsdaydis=null;
	private List<String> dete=null;
	private List<TextView> textList=null;
	/**
	 * Day count of the item being bound, kept in a field and overwritten on each getView call.
	 */
	int drcount=0;
	/**
	 * Chooses between the fixed set of day counts (false) and the general count-driven layout
	 * (true); set only through setItems.
	 */
	boolean isbenyue=false;
	public LichengTongjiAdapter(Context context,List<Map<String,Object>> items)
	{

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	
	public List<Map<String, Object>> getItems() {
		return items;
	}

	/**
	 * Replaces the list reference and the mode at once, so the next redraw uses both.
	 */
	public void setItems(List<Map<String, Object>> items,boolean isbenyue) {
		this.items = items;
		this.isbenyue=isbenyue;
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
	/**
	 * Holds the 32 cell views of one row in holderTv, in the same order as ridTv.
	 */
	class ViewHolder {
		
		public ViewHolder(){
			
		}
		/**
		 * Gives every cached cell the same view id pos; it needs getView to have filled holderTv
		 * first.
		 */
		void setId(final int pos){
			for (int i = 0; i < holderTv.length; i++){
				holderTv[i].setId(pos);
			}
		}

		public TextView Lv_tv2;
		public TextView Lv_tv3;
		public TextView Lv_tv4;
		public TextView Lv_tv5;
		public TextView Lv_tv6;
		public TextView Lv_tv7;
		public TextView Lv_tv8;
		public TextView Lv_tv9;
		public TextView Lv_tv10;
		public TextView Lv_tv11;
		public TextView Lv_tv12;
		public TextView Lv_tv13;
		public TextView Lv_tv14;
		public TextView Lv_tv15;
		public TextView Lv_tv16;
		public TextView Lv_tv17;
		public TextView Lv_tv18;
		public TextView Lv_tv19;
		public TextView Lv_tv20;
		public TextView Lv_tv21;
		public TextView Lv_tv22;
		public TextView Lv_tv23;
		public TextView Lv_tv24;
		public TextView Lv_tv25;
		public TextView Lv_tv26;
		public TextView Lv_tv27;
		public TextView Lv_tv28;
		public TextView Lv_tv29;
		public TextView Lv_tv30;
		public TextView Lv_tv31;
		public TextView Lv_tv32;
		public TextView Lv_tv33;
		
		/**
		 * Built when the holder is created, while every named field is still null, so it starts as
		 * 32 nulls; getView writes straight into these slots and the named fields stay null.
		 */
		public TextView []holderTv = new TextView[]{Lv_tv2,Lv_tv3,Lv_tv4,Lv_tv5,Lv_tv6,Lv_tv7,Lv_tv8,Lv_tv9,Lv_tv10,Lv_tv11,Lv_tv12,
				Lv_tv13, Lv_tv14 , Lv_tv15, Lv_tv16, Lv_tv17, Lv_tv18, Lv_tv19, Lv_tv20, Lv_tv21, Lv_tv22, 
				Lv_tv23, Lv_tv24, Lv_tv25, Lv_tv26, Lv_tv27, Lv_tv28, Lv_tv29, Lv_tv30, Lv_tv31, Lv_tv32, Lv_tv33};
	
	}
	/**
	 * Cell view ids: index 0 is the total cell and index i is day i, 32 entries in all. Every loop
	 * in getView uses its length as the upper bound for holderTv.
	 */
	public Integer[] ridTv={
			R.id.tongji_total, 
			R.id.tongji_day1, 
			R.id.tongji_day2, 
			R.id.tongji_day3, 
			R.id.tongji_day4, 
			R.id.tongji_day5, 
			R.id.tongji_day6, 
			R.id.tongji_day7, 
			R.id.tongji_day8, 
			R.id.tongji_day9, 
			R.id.tongji_day10,
			R.id.tongji_day11, 
			R.id.tongji_day12,
			R.id.tongji_day13, 
			R.id.tongji_day14, 
			R.id.tongji_day15,
			R.id.tongji_day16,
			R.id.tongji_day17, 
			R.id.tongji_day18,
			R.id.tongji_day19, 
			R.id.tongji_day20, 
			R.id.tongji_day21,
			R.id.tongji_day22, 
			R.id.tongji_day23, 
			R.id.tongji_day24, 
			R.id.tongji_day25, 
			R.id.tongji_day26,
			R.id.tongji_day27, 
			R.id.tongji_day28,
			R.id.tongji_day29, 
			R.id.tongji_day30, 
			R.id.tongji_day31,

	};
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		final ViewHolder holder;
		textList = new ArrayList<TextView>();  
		drlistsdaydis= new ArrayList<String>();
		dete=new ArrayList<String>();
		drlistsdaydis.clear();
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(cn.calrivex.monitor.R.layout.item_tongji_table, null);
			holder = new ViewHolder();
			// Fills holderTv slot by slot from the matching ridTv id.
			for (int i = 0; i < ridTv.length; i++) {
				holder.holderTv[i] = (TextView)convertView.findViewById(ridTv[i]);
			}
			convertView.setTag(holder);
		}else{			
			holder = (ViewHolder)convertView.getTag();
		}
		if (holder != null) {
			 // drCount is stored as a String and parsed here; a non-numeric value throws
			 // NumberFormatException, which nothing here catches.
			 drcount=Integer.valueOf((String) items.get(position).get("drCount"));
			drlistsdaydis=(List<String>) items.get(position).get("daydis");
			dete=(List<String>) items.get(position).get("date");
		     // In this mode a drcount outside 1, 3, 7, 30 and 31 matches none of the blocks below,
		     // so a recycled row keeps its previous text and visibility.
		     if (!isbenyue) {
		    	 // With one day, cell 0 shows that day's value instead of "totaldis", and all 31
		    	 // day cells are hidden. Of the two visibility calls, the second wins, so cell 0
		    	 // ends up visible.
		    	 if (drcount == 1) {
					holder.holderTv[0].setText("" + drlistsdaydis.get(0));
					holder.holderTv[0].setVisibility(View.GONE);
					 holder.holderTv[0].setVisibility(View.VISIBLE);
					for (int i = 1; i < ridTv.length; i++) {
						holder.holderTv[i].setVisibility(View.GONE);
						
					}
				}
			}
		     if (!isbenyue) {
		    	 // Example: daydis ["5","8","2"] with totaldis "15" puts 15 in cell 0 and 5, 8, 2
		    	 // in cells 1 to 3, then hides cells 4 to 31. The list must hold at least three
		    	 // values.
		    	 if (drcount ==3) {
		    		 for (int i = 1; i < 4; i++) {
		    		if ( holder.holderTv[i].getVisibility()==View.GONE) {
		    			holder.holderTv[i].setVisibility(View.VISIBLE);
					}
					 }
		    		 holder.holderTv[0].setText("" + items.get(position).get("totaldis").toString());
		    		 for (int i = 1; i < 4; i++) {
						holder.holderTv[i].setText("" + drlistsdaydis.get(i-1));
					}
								
						for(int i = 4;i < ridTv.length;i++) {
							holder.holderTv[i].setVisibility(View.GONE);
							
						}
		    	}
			}
			if (!isbenyue) {
				// Same pattern for a week: cells 1 to 7 are shown and filled from daydis[0..6],
				// and cells 8 to 31 are hidden.
				if (drcount == 7) {
					for (int i = 1; i < 8; i++) {
						if (holder.holderTv[i].getVisibility() == View.GONE) {
							holder.holderTv[i].setVisibility(View.VISIBLE);
						}
					}
					holder.holderTv[0].setText("" + items.get(position).get("totaldis").toString());
					for (int i = 1; i < 8; i++) {
						holder.holderTv[i].setText("" + drlistsdaydis.get(i - 1));
					}
					for (int i = 8; i < ridTv.length; i++) {
						holder.holderTv[i].setVisibility(View.GONE);
					}
				}
			}

			if (!isbenyue) {
				// Thirty days fill cells 1 to 30 and hide cell 31 only.
				if (drcount == 30) {
					for (int i = 1; i < 31; i++) {
						if (holder.holderTv[i].getVisibility() == View.GONE) {
							holder.holderTv[i].setVisibility(View.VISIBLE);
						}
					}
					holder.holderTv[0].setText("" + items.get(position).get("totaldis").toString());
					for (int i = 1; i < 31; i++) {
						holder.holderTv[i].setText("" + drlistsdaydis.get(i - 1));
					}
					for (int i = 31; i < ridTv.length; i++) {
						holder.holderTv[i].setVisibility(View.GONE);
					}
				}
			}
			if (!isbenyue) {

				// All 31 day cells are shown, so daydis must hold 31 values or get throws
				// IndexOutOfBoundsException.
				if (drcount == 31) {
					for (int i = 1; i < ridTv.length; i++) {
						if (holder.holderTv[i].getVisibility() == View.GONE) {
							holder.holderTv[i].setVisibility(View.VISIBLE);
						}
					}
					holder.holderTv[0].setText("" + items.get(position).get("totaldis").toString());
					for (int i = 1; i < ridTv.length; i++) {
						holder.holderTv[i].setText("" + drlistsdaydis.get(i - 1));
					}
				}
			}

			// General layout: drcount 12 shows and fills cells 1 to 12 and hides 13 to 31; drcount
			// 0 shows only the total. drcount must not exceed 31, because holderTv has 32 slots,
			// and daydis needs at least drcount entries.
			if (isbenyue) {
				for (int i = 1; i < drcount + 1; i++) {
					if (holder.holderTv[i].getVisibility() == View.GONE) {
						holder.holderTv[i].setVisibility(View.VISIBLE);
					}
				}
				holder.holderTv[0].setText("" + items.get(position).get("totaldis").toString());
				for (int i = 1; i < drcount + 1; i++) {
					holder.holderTv[i].setText("" + drlistsdaydis.get(i - 1));
				}
				for (int i = drcount + 1; i < ridTv.length; i++) {
					holder.holderTv[i].setVisibility(View.GONE);
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * A raw spec of 0 equals UNSPECIFIED with size 0, so both dimensions are measured without
	 * limits; true returns the measured height, false the measured width, and a null view gives 0.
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
}
