/*
 * Wraps a ListView layout, made of a pull-to-refresh frame, a load-more container and an
 * empty-state mask with a text view, which it finds by fixed ids in an Activity or an inflated
 * View. Pull and load-more events go to the IPullToRefresh and ILoadMore callbacks set through the
 * setters. refreshComplete counts the data rows once the UI thread's queued work has run. It then
 * shows or hides the mask, subject to the showEmptyBack flag, and resets the load-more container.
 */
package com.torvifen.qcxg.util;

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
    private PtrClassicFrameLayout pulltorefresh;

    public ListView listView;
    private LoadMoreListViewContainer loadmore; //加载更多

    private ILoadMore iLoadMore;
    private IPullToRefresh iPullToRefresh;

    private LinearLayout emptyback;
    private TextView emptybackTv;
    /**
     * Affects only the mask shown by refreshComplete. setMaskShow ignores it.
     */
    private boolean showEmptyBack = true;

    /**
     * This constructor looks up mask_tv as well, so setMaskText works on instances built from an
     * Activity.
     */
    public MyListView(Activity activity, boolean canLoadMore, boolean canPullToReRefresh) {

        this.loadmore = (LoadMoreListViewContainer) activity.findViewById(R.id.loadmore);
        this.pulltorefresh = (PtrClassicFrameLayout) activity.findViewById(R.id.pulltorefresh);
        this.listView = (ListView) activity.findViewById(R.id.custom_lv);
        this.emptyback = (LinearLayout) activity.findViewById(R.id.mylistview_empty);
        this.emptybackTv = (TextView) activity.findViewById(R.id.mask_tv);

        if (canPullToReRefresh) {
            // Ties the refresh header's last-update time to this instance.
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
        if (canLoadMore) {
            loadmore.useDefaultHeader();
            loadmore.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    // A null callback means the load-more event is ignored. The field is read on
                    // each event, so it may be set after construction.
                    if (iLoadMore != null)
                        iLoadMore.loadMoreData();
                }
            });
        }
    }

    public MyListView(View view, boolean canLoadMore, boolean canPullToReRefresh) {

        this.loadmore = (LoadMoreListViewContainer) view.findViewById(R.id.loadmore);
        this.pulltorefresh = (PtrClassicFrameLayout) view.findViewById(R.id.pulltorefresh);
        this.listView = (ListView) view.findViewById(R.id.custom_lv);
        this.emptyback = (LinearLayout) view.findViewById(R.id.mylistview_empty);
        this.emptybackTv = (TextView) view.findViewById(R.id.mask_tv);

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
        if (canLoadMore) {
            loadmore.useDefaultHeader();
            loadmore.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    if (iLoadMore != null)
                        iLoadMore.loadMoreData();
                }
            });
        }
    }

    /**
     * 开始刷新数据
     */
    private void refreshBegin() {
        // Hides the mask before the reload starts, then calls the refresh callback if one is set.
        emptyback.setVisibility(View.GONE);
        if (iPullToRefresh != null)
            iPullToRefresh.pullToRefreshData();
    }

    /**
     * 设置遮罩是否显示
     */
    public void setMaskShow(boolean isShow) {
        if (isShow) {
            emptyback.setVisibility(View.VISIBLE);
        } else {
            emptyback.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提示文字
     */
    public void setMaskText(String maskNotice) {
        if (emptybackTv != null) {
            // Concatenating with "" makes a null argument show as the text "null".
            emptybackTv.setText("" + maskNotice);
        }
    }

    /**
     * 设置是否显示的遮罩
     */
    public void showEmptyBack(boolean isShow) {
        // Pass false to keep the mask hidden for empty results after a refresh.
        this.showEmptyBack = isShow;
    }

    /**
     * 能否下拉刷新
     */
    private boolean canDoRefresh() {
        // Pull is allowed at the very top, where the first row is visible and its top is at the top
        // padding, and on an empty list, so that it can be reloaded.
        return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() <= 0
                && listView.getChildAt(0).getTop() == listView.getPaddingTop());
    }

    //自动刷新
    public void autoRefresh() {
        pulltorefresh.autoRefresh();
    }

    //自动刷新，时长 1000 毫秒
    public void autoRefresh2() {
        pulltorefresh.autoRefresh(false, 1000);
    }

    public void refreshComplete() {
        pulltorefresh.refreshComplete();
        // Posting the check puts it on the list's UI-thread message queue, so it runs after work
        // already queued there.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Data rows are the total count minus header and footer views. For example, with 1
                // header and 1 footer and getCount of 2, the result is 0, so the list counts as
                // empty.
                if ((listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount()) == 0) {
                    if (showEmptyBack) {
                        emptyback.setVisibility(View.VISIBLE);
                    }
                    // Both branches pass hasMore as true. Only emptyResult depends on the row
                    // count.
                    loadMoreFinish(true, true);
                } else {
                    emptyback.setVisibility(View.GONE);
                    loadMoreFinish(false, true);
                }
            }
        });
    }

    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loadmore.loadMoreFinish(emptyResult, hasMore);
    }

    // 加载更多
    public void setLoadMoreData(ILoadMore iLoadMore) {
        this.iLoadMore = iLoadMore;
    }

    public void setPullToRefreshData(IPullToRefresh iPullToRefresh) {
        this.iPullToRefresh = iPullToRefresh;
    }

    public void setVisable(int visable) {
        // Applies the visibility to the mask and to the refresh frame, not to the ListView itself.
        emptyback.setVisibility(visable);
        pulltorefresh.setVisibility(visable);
    }
}
