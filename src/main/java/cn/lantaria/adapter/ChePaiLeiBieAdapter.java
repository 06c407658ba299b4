/*
 * Binds plate categories to the shared SelectedRowAdapter, supplying its row layout, name view and
 * row container ids and the name of each category.
 */
package cn.lantaria.adapter;

import android.content.Context;

import cn.lantaria.pojo.ChePaiLeiBie;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 车牌类别列表: the row at currindex is drawn as selected, as in ProvinceAdapter.
 */
public class ChePaiLeiBieAdapter extends SelectedRowAdapter<ChePaiLeiBie> {

	public ChePaiLeiBieAdapter(Context context, List<ChePaiLeiBie> list) {
		super(context, list, R.layout.item_chepaileibie, R.id.tv_chepaileibie_name, R.id.ll_chepaileibie);
	}

	@Override
	String nameOf(ChePaiLeiBie item) {
		return item.getName();
	}
}
