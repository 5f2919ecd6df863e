/*
 * A vertical LinearLayout wrapping a subclass-made content view between a header and a footer
 * TextView. onInterceptTouchEvent takes over a touch once it moves down further than the touch
 * slop while the content is at its top; onTouchEvent then updates the header and, on release past
 * the header height, sets pullDownRefreshing and calls the listener. Subclasses call
 * startPullUpRefresh when the end is reached. The listener must call the matching completion
 * method, because the flags block further refreshes until then.
 */
package com.QuameFen.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：表头在上，内容视图居中，表尾在下。
 * 内容视图在顶端时下拉超过表头高度，松手后刷新；滑到底部且还有数据时加载下一页。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private OnRefreshListener<T> refreshListener;
	private CharSequence lastUpdatedLabel = "";
	/**
	 * Starts true; once a caller sets it false, reaching the end starts no more loads until it is
	 * set back.
	 */
	private boolean hasMoreData = true;
	private boolean pullDownRefreshing = false;
	private boolean pullUpRefreshing = false;
	private boolean beingDragged = false;
	private float downY;
	private int headerHeight;
	private int touchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(View.GONE);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("正在加载...");
		footerView.setVisibility(View.GONE);
		// Called from this constructor before subclass field initializers run, so
		// createRefreshableView must not rely on subclass fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// A height of 0 with weight 1 gives the content all the space left after the header and
		// footer.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	// 内容视图是否已在顶端
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		// Updates the header text at once, using the wording that matches whether a refresh is
		// running.
		showHeader(pullDownRefreshing ? "正在刷新..." : "下拉可以刷新");
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	public void onPullDownRefreshComplete() {
		pullDownRefreshing = false;
		headerView.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
		pullUpRefreshing = false;
		footerView.setVisibility(View.GONE);
	}

	private void showHeader(String state) {
		headerView.setText(state + "\n最后更新：" + lastUpdatedLabel);
	}

	// 滑到底部：有更多数据且没有正在加载时加载下一页
	protected void startPullUpRefresh() {
		// All flags must allow it, so while a pull-down refresh runs, scrolling to the end does
		// not also load the next page.
		if (hasMoreData && !pullUpRefreshing && !pullDownRefreshing && refreshListener != null) {
			pullUpRefreshing = true;
			footerView.setVisibility(View.VISIBLE);
			refreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance counts from the down point: with a touch slop of 24px, moving from y=10 to
			// y=40 starts a drag, while moving to y=30 does not.
			if (!pullDownRefreshing && event.getY() - downY > touchSlop && isReadyForPullDown()) {
				beingDragged = true;
			}
			break;
		default:
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!beingDragged) {
			return false;
		}
		float distance = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			headerView.setVisibility(View.VISIBLE);
			showHeader(distance > headerHeight ? "松开立即刷新" : "下拉可以刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			// A cancelled drag counts like a release. At density 2.0 headerHeight is 120px, so
			// ending 150px below the down point refreshes, and ending at 100px only hides the
			// header.
			if (distance > headerHeight && refreshListener != null) {
				pullDownRefreshing = true;
				showHeader("正在刷新...");
				refreshListener.onPullDownToRefresh(this);
			} else {
				headerView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
