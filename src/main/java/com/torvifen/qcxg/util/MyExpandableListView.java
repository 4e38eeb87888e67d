/*
 * Wraps an ExpandableListView layout, made of a pull-to-refresh frame, a load-more container and
 * an empty-state mask, which it finds by fixed ids in an Activity or an inflated View. Pull and
 * load-more events are forwarded to the IPullToRefresh and ILoadMore callbacks. These are read
 * when each event fires, so they can be set after construction. The mask is hidden when a refresh
 * begins. refreshComplete shows it again only when the adapter has no groups.
 */
package com.torvifen.qcxg.util;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MyExpandableListView {
    private PtrClassicFrameLayout pulltorefresh;

    public ExpandableListView listView;
    private LoadMoreListViewContainer loadmore; //加载更多

    private ILoadMore iLoadMore;
    private IPullToRefresh iPullToRefresh;

    private LinearLayout emptyback;

    private RelativeLayout root;

    /**
     * Looks up the views in the activity's content. Only the View constructor sets root, which
     * setVisable uses.
     */
    public MyExpandableListView(Activity activity, boolean canLoadMore, boolean canPullToReRefresh) {

        this.loadmore = (LoadMoreListViewContainer) activity.findViewById(R.id.loadmore);
        this.pulltorefresh = (PtrClassicFrameLayout) activity.findViewById(R.id.epulltorefresh);
        this.listView = (ExpandableListView) activity.findViewById(R.id.custom_elv);
        this.emptyback = (LinearLayout) activity.findViewById(R.id.myelistview_empty);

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
                    // each event, so setLoadMoreData may be called at any time.
                    if (iLoadMore != null)
                        iLoadMore.loadMoreData();
                }
            });
        }
    }

    public MyExpandableListView(View view, boolean canLoadMore, boolean canPullToReRefresh) {
        this.root = (RelativeLayout) view.findViewById(R.id.root_eview);
        this.loadmore = (LoadMoreListViewContainer) view.findViewById(R.id.loadmore);
        this.pulltorefresh = (PtrClassicFrameLayout) view.findViewById(R.id.epulltorefresh);
        this.listView = (ExpandableListView) view.findViewById(R.id.custom_elv);
        this.emptyback = (LinearLayout) view.findViewById(R.id.myelistview_empty);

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
        } else {
            // With pull-to-refresh disabled, the mask starts hidden, since no refresh will ever
            // hide it. This applies only to this constructor.
            emptyback.setVisibility(View.GONE);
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


    //开始刷新
    private void refreshBegin() {
        // Hides the mask before the reload starts, then calls the refresh callback if one is set.
        emptyback.setVisibility(View.GONE);
        if (iPullToRefresh != null)
            iPullToRefresh.pullToRefreshData();
    }

    /**
     * Pull is allowed only at the very top: the first row is visible and its top sits at the top
     * padding. An empty list has no children, so the pull is always allowed.
     */
    private boolean canDoRefresh() {
        return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() <= 0
                && listView.getChildAt(0).getTop() == listView.getPaddingTop());
    }

    //自动刷新
    public void autoRefresh() {
        // Starts a refresh from code. This runs the same PtrHandler as a manual pull.
        pulltorefresh.autoRefresh();
    }

    //自动刷新，时长 1000 毫秒
    public void autoRefresh2() {
        pulltorefresh.autoRefresh(false, 1000);
    }

    public void refreshComplete() {
        pulltorefresh.refreshComplete();
        // The mask is shown only when an adapter is set and has zero groups. With no adapter, or
        // with one or more groups, the mask is left as it was, not hidden.
        if (listView == null || listView.getExpandableListAdapter() == null || listView.getExpandableListAdapter().getGroupCount() >= 1)
            return;
        emptyback.setVisibility(View.VISIBLE);
    }

    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // Passes the result to the container. emptyResult and hasMore tell it whether the last
        // page was empty and whether more pages can be requested.
        loadmore.loadMoreFinish(emptyResult, hasMore);
    }

    // 加载更多
    public void setLoadMoreData(ILoadMore iLoadMore) {
        this.iLoadMore = iLoadMore;
    }

    public void setPullToRefreshData(IPullToRefresh iPullToRefresh) {
        this.iPullToRefresh = iPullToRefresh;
    }

    /**
     * Changes the visibility of the whole root layout.
     */
    public void setVisable(int visable) {
        root.setVisibility(visable);
    }

    /**
     * Shows or hides the mask directly, without checking the adapter.
     */
    public void setMask(boolean visable) {
        if (visable) {
            emptyback.setVisibility(View.VISIBLE);
        } else {
            emptyback.setVisibility(View.GONE);
        }
    }
}
