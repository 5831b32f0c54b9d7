/*
 * ListView that turns a downward drag at the top into a refresh and reaching the footer into a
 * next-page request, reporting both through OnRefreshOrLoadListener. The header's height follows
 * the drag. The loading and refreshing flags block repeat requests until the caller reports
 * completion with onRefreshComplete or onNextPageComplete. removeFooterView turns paging off until
 * onNextPageComplete adds the footer back.
 */
package com.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、底部加载更多的列表。
 * 构造时自己加一个下拉头部（列表第 0 行）和一个"加载更多"底部。
 */
public class RefreshLoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshOrLoadListener {
		void onRefresh(View view);

		void onNextPage(View view);
	}

	/** 下拉超过这个高度（px）松手才刷新 */
	private static final int REFRESH_HEIGHT = 120;

	private OnRefreshOrLoadListener listener;
	private LinearLayout headerLayout;
	private TextView headerText;
	private TextView footerText;
	private boolean footerAdded = false;
	private boolean loading = false;
	/**
	 * While true, drags are ignored and loadNextPage does nothing.
	 */
	private boolean refreshing = false;
	/**
	 * -1 means the current touch began with the list scrolled away from the top, so it cannot pull
	 * the header.
	 */
	private float downY = -1;
	/**
	 * Mirrors the height last set, so the release knows how far the user pulled.
	 */
	private int pullHeight = 0;

	public RefreshLoadListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 下拉头部：平时高度为 0
		headerLayout = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(Color.GRAY);
		headerLayout.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passed as not selectable, so the header row does not act as a list item.
		addHeaderView(headerLayout, null, false);

		// 加载更多
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.GRAY);
		footerText.setPadding(0, 30, 0, 30);
		footerText.setText("加载更多");
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		addFooterView(footerText, null, false);
		footerAdded = true;

		// The view listens to its own scroll state; a later outside setOnScrollListener call would
		// replace this.
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshOrLoadListener listener) {
		this.listener = listener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/** 这一页加载完，底部恢复成可以再加载 */
	public void onNextPageComplete() {
		// Resets the text set by loadNextPage and re-adds the footer if removeFooterView took it
		// away.
		loading = false;
		footerText.setText("加载更多");
		if (!footerAdded) {
			addFooterView(footerText, null, false);
			footerAdded = true;
		}
	}

	/** 删除底部加载按钮 */
	public void removeFooterView() {
		loading = false;
		// Without the footer, loadNextPage returns early, so neither taps nor scrolling to the end
		// request more.
		if (footerAdded) {
			removeFooterView(footerText);
			footerAdded = false;
		}
	}

	private void loadNextPage() {
		// No footer means paging is off, loading stops double requests, refreshing waits for the
		// refresh to end, and a missing listener leaves nobody to call.
		if (!footerAdded || loading || refreshing || listener == null) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		listener.onNextPage(footerText);
	}

	private void setHeaderHeight(int height) {
		pullHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = height;
		headerText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header, so a pull can start only when the top of the list is
			// showing.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				// Halving the finger distance adds resistance: a 300 px drag gives 150, which is
				// past REFRESH_HEIGHT, so the release prompt shows.
				int dy = (int) ((ev.getY() - downY) / 2);
				if (dy > 0) {
					headerText.setText(dy >= REFRESH_HEIGHT ? "松开刷新" : "下拉刷新");
					setHeaderHeight(dy);
					// Consuming the move keeps the list from scrolling while the header is pulled.
					return true;
				}
				// Dragging back above the start point collapses the header and lets the list
				// scroll normally.
				setHeaderHeight(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (!refreshing && pullHeight > 0) {
				// A pull of at least 120 px with a listener starts a refresh and holds the header
				// at 120 until onRefreshComplete; shorter pulls spring back to 0.
				if (pullHeight >= REFRESH_HEIGHT && listener != null) {
					refreshing = true;
					headerText.setText("正在刷新...");
					setHeaderHeight(REFRESH_HEIGHT);
					listener.onRefresh(headerLayout);
				} else {
					setHeaderHeight(0);
				}
				// Consumed, so the release after a pull is not also handled as a normal list
				// touch.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动时到了最后一行就加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so while the footer is attached, the last
			// position is the footer itself.
			loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
