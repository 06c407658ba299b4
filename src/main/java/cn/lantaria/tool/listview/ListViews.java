/*
 * A ListView that draws its own header and footer rows and drives them from touch and scroll
 * events. onTouchEvent grows the zero-height header while the list sits at its top, and moves
 * state from IDLE through PULLING and RELEASE_TO_REFRESH to REFRESHING on release.
 * onScrollStateChanged and the footer's tap both go through startLoadMore, which loadingMore and
 * allLoaded guard. The owner must call onRefreshComplete and onLoadMoreComplete after its listener
 * callbacks, since only they clear REFRESHING and loadingMore.
 */
package cn.lantaria.tool.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull to refresh and load more.
 * <ul>
 * <li>Pulling the list down from its top shows a header; pulling it past the header's height and
 * letting go calls {@link OnRefreshLoadingMoreListener#onRefresh()} and keeps the header shown
 * ("正在刷新…") until {@link #onRefreshComplete()}.</li>
 * <li>Scrolling to the last row, or tapping the footer, calls
 * {@link OnRefreshLoadingMoreListener#onLoadMore()} once and shows "正在加载…" until
 * {@link #onLoadMoreComplete(boolean)}; after onLoadMoreComplete(true) the footer reads "已全部加载"
 * and no further load is asked for until a refresh completes.</li>
 * </ul>
 */
public class ListViews extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Pull states: REFRESHING blocks both new pulls and load more until onRefreshComplete sets
	 * IDLE again.
	 */
	private static final int IDLE = 0, PULLING = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;

	private OnRefreshLoadingMoreListener listener;
	private final LinearLayout header;
	private final TextView headerText;
	private final TextView headerTime;
	private final LinearLayout footer;
	private final TextView footerText;
	private final TextView footerTime;
	/**
	 * 56dp in pixels, used three ways: the pull distance that arms a refresh, the header's height
	 * while refreshing, and the footer's minimum height.
	 */
	private final int headerHeight;
	private int state = IDLE;
	private boolean loadingMore;
	private boolean allLoaded;
	/**
	 * Y of the touch that started the pull; -1 means no ACTION_DOWN has been seen since the last
	 * release.
	 */
	private float downY = -1;

	public ListViews(Context context) {
		this(context, null);
	}

	public ListViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = label(context, "下拉刷新");
		headerTime = label(context, "");
		headerTime.setVisibility(View.GONE);
		header.addView(headerText);
		header.addView(headerTime);
		// Height 0 hides the header without removing it; setHeaderHeight later changes only this
		// height.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.VERTICAL);
		footer.setGravity(Gravity.CENTER);
		footer.setMinimumHeight(headerHeight);
		footerText = label(context, "加载更多");
		footerTime = label(context, "");
		footerTime.setVisibility(View.GONE);
		footer.addView(footerText);
		footer.addView(footerTime);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The list listens to its own scrolling so it can spot when the footer comes into view.
		super.setOnScrollListener(this);
	}

	private static TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh: hides the header; load more is possible again. */
	public void onRefreshComplete() {
		state = IDLE;
		allLoaded = false;
		// A running load keeps its "正在加载…" text; only an idle footer's text is reset.
		if (!loadingMore) {
			footerText.setText("加载更多");
		}
		setHeaderHeight(0);
		headerText.setText("下拉刷新");
	}

	/** Ends a load more; allLoaded true means there is nothing more to load. */
	public void onLoadMoreComplete(boolean allLoaded) {
		loadingMore = false;
		this.allLoaded = allLoaded;
		footerText.setText(allLoaded ? "已全部加载" : "加载更多");
	}

	/** Shows a second line (e.g. the time of the newest item) under the header's text. */
	protected void setHeaderTime(String time) {
		headerTime.setText(time);
		headerTime.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** Shows a second line (e.g. the time of the oldest item) under the footer's text. */
	protected void setFooterTime(String time) {
		footerTime.setText(time);
		footerTime.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private void startLoadMore() {
		// One load at a time, none once all is loaded and none during a refresh; without a
		// listener, taps and scrolls do nothing.
		if (listener == null || loadingMore || allLoaded || state == REFRESHING) {
			return;
		}
		loadingMore = true;
		footerText.setText("正在加载…");
		listener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		// The cast holds because the constructor gave the header AbsListView.LayoutParams.
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING || listener == null) {
				break;
			}
			// Re-anchors the pull when no ACTION_DOWN was seen or the list is scrolled away from
			// its top, so a pull counts only from where the top became visible.
			if (downY < 0 || getFirstVisiblePosition() > 0) {
				downY = ev.getY();
			}
			// Half the finger's travel: with 56dp at density 2 (112 px), a 224 px drag makes the
			// header 112 px high and arms the refresh.
			float pulled = (ev.getY() - downY) / 2;
			if (getFirstVisiblePosition() == 0 && pulled > 0) {
				setHeaderHeight((int) pulled);
				state = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULLING;
				headerText.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
				// Keeps the header at the top while it grows; returning true also keeps the
				// ListView from scrolling.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture is treated like a release, so a cancel past the threshold still
		// starts a refresh.
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				setHeaderHeight(headerHeight);
				headerText.setText("正在刷新…");
				listener.onRefresh();
			} else if (state == PULLING) {
				state = IDLE;
				setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so a last visible position of getCount() - 1
		// means the footer is on screen when scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	/**
	 * Left empty, since only the end of a scroll matters.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
