/*
 * Binds cities to the shared SelectedRowAdapter, supplying its row layout, name view and row
 * container ids and each city's name.
 */
package cn.lantaria.adapter;

import android.content.Context;

import cn.lantaria.pojo.City;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 市镇列表: the row at currindex is drawn as selected, as in ProvinceAdapter.
 */
public class CityAdapter extends SelectedRowAdapter<City> {

	public CityAdapter(Context context, List<City> list) {
		super(context, list, R.layout.item_shi, R.id.tvshiname, R.id.ll_shi_linear);
	}

	@Override
	String nameOf(City item) {
		return item.getCity_name();
	}
}
