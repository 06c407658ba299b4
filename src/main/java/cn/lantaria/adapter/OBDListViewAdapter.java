/*
 * Inherits all row handling from EXGongNengListViewAdapter and supplies only the OBD row layout
 * and the id of its title view.
 */
package cn.lantaria.adapter;

import android.content.Context;

import cn.calrivex.monitor.R;

/**
 * OBD菜单: one row per entry added with addData, each a map whose "title" is shown; its "id" is
 * read back by the screen through getDatas() when a row is tapped.
 */
public class OBDListViewAdapter extends EXGongNengListViewAdapter {

	public OBDListViewAdapter(Context context) {
		super(context, R.layout.item_obd_list, R.id.tv_obd_list_title);
	}
}
