/*
 * Supplies a ListView as the refreshable content and listens to its scrolling: a pull-down may
 * start only when the list is empty or its first row sits at the top, and any scroll that shows
 * the last row asks the base class for the next page.
 */
package com.QuameFen.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * ListView的下拉刷新、滑到底部加载
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With 20 rows, 15 of them above and 5 visible, 15 + 5 >= 20 asks for a load; an empty
		// list never asks.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startPullUpRefresh();
		}
	}
}
