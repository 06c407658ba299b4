/*
 * Callback for a click on a widget inside a list row, with the row's position and a which
 * selector.
 */
package cn.lantaria.adapter;

import android.view.View;

public interface ListItemClickHelp {
	void onClick(View item,View widget,int position,int which);
}
