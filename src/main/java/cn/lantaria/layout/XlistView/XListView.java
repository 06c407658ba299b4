/*
 * Renames ListViews methods for the photo screen, each method forwarding to its matching base
 * method.
 */
package cn.lantaria.layout.XlistView;

import android.content.Context;
import android.util.AttributeSet;

import cn.lantaria.tool.listview.ListViews;

/**
 * The photo list's pull-to-refresh / load-more ListView: ListViews under the names the photo screen
 * uses, plus the times shown under the header and footer.
 */
public class XListView extends ListViews {

	/** Number of items the photo screen has loaded; set by that screen after each page. */
	public static int count;

	/**
	 * Adds nothing to OnRefreshLoadingMoreListener; it only gives the listener the type that
	 * setXListViewListener takes.
	 */
	public interface IXListViewListener extends OnRefreshLoadingMoreListener {
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener listener) {
		// Registered through the base class's refresh listener setter.
		setOnRefreshListener(listener);
	}

	/** Ends the refresh or load more in progress (the photo screen calls it for both). */
	public void stopRefresh() {
		onRefreshComplete();
		// Both completions are signalled on every call, because the caller does not say which
		// action was running.
		onLoadMoreComplete(false);
	}

	public void setHeaderRefreshTime(String time) {
		setHeaderTime(time);
	}

	public void setFooterRefreshTime(String time) {
		setFooterTime(time);
	}
}
