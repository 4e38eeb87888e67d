/*
 * Wraps a pull-to-refresh layout, a load-more list container, a ListView and an empty-data mask,
 * all found by id in an Activity or View, and routes the library callbacks to ILoadMore and
 * IPullToRefresh listeners. Either constructor looks up the views and installs the refresh and
 * load-more handlers that its two flags ask for. The listeners may be set after construction,
 * because the handlers read those fields only when they fire. After loading data the caller calls
 * refreshComplete, which ends the refresh animation and later shows or hides the mask and resets
 * load-more by whether the list has data rows.
 */
package com.torvifen.qcxg.util.CustomView;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MyListView {
	private LoadMoreListViewContainer loadmore;
	private PtrClassicFrameLayout pulltorefresh;
	private ILoadMore iLoadMore;
	private IPullToRefresh iPullToRefresh;
	public ListView listView;
	private LinearLayout emptyback;
	/**
	 * Only gates the mask that refreshComplete shows on an empty list; setMaskShow and setVisable
	 * ignore it.
	 */
	private boolean showEmptyBack = true;
	private TextView emptybackTv;

	/**
	 * Expects the layout to contain all five ids; views whose flag is false are still looked up
	 * but get no handler.
	 */
	public MyListView(Activity mActivity, boolean canLoadMore, boolean canPullToReRefresh) {
		loadmore = (LoadMoreListViewContainer) mActivity.findViewById(R.id.loadmore);
		pulltorefresh = (PtrClassicFrameLayout) mActivity.findViewById(R.id.pulltorefresh);
		listView = (ListView) mActivity.findViewById(R.id.custom_lv);
		emptyback = (LinearLayout) mActivity.findViewById(R.id.mylistview_empty);
		emptybackTv = (TextView) mActivity.findViewById(R.id.mask_tv);

		// 添加下拉刷新事件
		if (canPullToReRefresh) {
			pulltorefresh.setLastUpdateTimeRelateObject(this);
			pulltorefresh.setPtrHandler(new PtrHandler() {

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// Lets the library start a pull only when the list is scrolled to its very
					// top.
					return canDoRefresh();
				}

				@Override
				public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
					refreshBegin();
				}
			});
		}

		// 添加加载更多动作
		if (canLoadMore) {
			loadmore.useDefaultHeader();
			loadmore.setLoadMoreHandler(new LoadMoreHandler() {
				@Override
				public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					// A null listener makes a load-more trigger do nothing, so setLoadMoreData may
					// be called after construction.
					if (iLoadMore != null) {
						iLoadMore.loadMoreData();
					}
				}
			});
		}
	}

	/**
	 * Like the Activity constructor, this one also looks up mask_tv, so setMaskText has an effect
	 * on instances built from either.
	 */
	public MyListView(View mView, boolean canLoadMore, boolean canPullToReRefresh) {
		loadmore = (LoadMoreListViewContainer) mView.findViewById(R.id.loadmore);
		pulltorefresh = (PtrClassicFrameLayout) mView.findViewById(R.id.pulltorefresh);
		listView = (ListView) mView.findViewById(R.id.custom_lv);
		emptyback = (LinearLayout) mView.findViewById(R.id.mylistview_empty);
		emptybackTv = (TextView) mView.findViewById(R.id.mask_tv);

		// 添加下拉刷新事件
		if (canPullToReRefresh) {
			pulltorefresh.setLastUpdateTimeRelateObject(this);
			pulltorefresh.setPtrHandler(new PtrHandler() {

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					return canDoRefresh();
				}

				@Override
				public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
					refreshBegin();
				}
			});
		}

		// 添加加载更多动作
		if (canLoadMore) {
			loadmore.useDefaultHeader();
			loadmore.setLoadMoreHandler(new LoadMoreHandler() {
				@Override
				public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					if (iLoadMore != null) {
						iLoadMore.loadMoreData();
					}
				}
			});
		}
	}

	/**
	 * Hides the mask before the listener reloads, so an old empty notice isn't shown while data is
	 * fetched.
	 */
	private void refreshBegin(){
		emptyback.setVisibility(View.GONE);
		if (iPullToRefresh != null) {
			iPullToRefresh.pullToRefreshData();
		}
	}
	
	public void setMaskShow(boolean isShow){
		if(isShow){
			emptyback.setVisibility(View.VISIBLE);
		}else{
			emptyback.setVisibility(View.GONE);
		}
	}

	public void setMaskText(String maskNotice) {
		if(emptybackTv != null){
			// The string concatenation turns a null argument into the text "null"; nothing happens
			// if mask_tv isn't in the layout.
			this.emptybackTv.setText(""+maskNotice);
		}
	}
	
	// 显示空数据页面
	public void showEmptyBack(boolean isShow) {
		// Takes effect at the next refreshComplete; it doesn't change the mask's current
		// visibility.
		this.showEmptyBack = isShow;
	}

	// 检查是否可以刷新
	private boolean canDoRefresh() {
		// Refresh is allowed only when the first row sits flush with the top padding. A list with
		// no children can always be pulled.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() <= 0
				&& (listView.getChildAt(0).getTop() == listView.getPaddingTop()));
	}

	// 主动开始刷新
	public void autoRefresh() {
		pulltorefresh.autoRefresh();
	}

	public void autoRefresh2() {
		pulltorefresh.autoRefresh(false,1000);
	}

	// 刷新完毕,重置状态
	public void refreshComplete() {
		pulltorefresh.refreshComplete();
		// Posted so the row count is read on a later turn of the list's message queue, not during
		// this call.
		listView.post(new Runnable() {
			@Override
			public void run() {
				// Header and footer views are included in getCount, so they are subtracted: with
				// one header, one footer and a count of 2 there are 0 data rows and the empty
				// branch runs.
				if (listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount() == 0) {
					if (showEmptyBack) {
						emptyback.setVisibility(View.VISIBLE);
					}
					// Both branches report hasMore as true, so load-more stays enabled; only
					// emptyResult follows the row count.
					loadMoreFinish(true,true);
				} else {
					emptyback.setVisibility(View.GONE);
					loadMoreFinish(false,true);
				}
			}
		});
	}

	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		loadmore.loadMoreFinish(emptyResult, hasMore);
	}

	public void setLoadMoreData(ILoadMore iLoadMore) {
		this.iLoadMore = iLoadMore;
	}

	public void setPullToRefreshData(IPullToRefresh iPullToRefresh) {
		this.iPullToRefresh = iPullToRefresh;
	}

	public void setVisable(int visable) {
		emptyback.setVisibility(visable);
		pulltorefresh.setVisibility(visable);
	}

}
