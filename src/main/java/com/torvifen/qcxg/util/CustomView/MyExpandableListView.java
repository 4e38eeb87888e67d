/*
 * Wraps an ExpandableListView with a pull-to-refresh frame, a load-more container and an empty
 * mask, all looked up by fixed ids in an activity or a view. The library handlers are installed at
 * construction and forward to ILoadMore and IPullToRefresh callbacks supplied later through the
 * setters. The mask is hidden when a refresh begins and shown by refreshComplete when the adapter
 * has no groups; setMask sets it directly. A caller therefore sets its callbacks, triggers or
 * waits for a refresh, and calls refreshComplete or loadMoreFinish once its data is ready.
 */
package com.torvifen.qcxg.util.CustomView;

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

/**
 * 可隐藏的listview
 * 加载更多&自动刷新
 */
public class MyExpandableListView {
    /**
     * Outer layout that setVisable shows or hides as a whole.
     */
    private RelativeLayout root;
    private LoadMoreListViewContainer loadmore;
    private PtrClassicFrameLayout pulltorefresh;
    public ExpandableListView listView;
    /**
     * Shown by refreshComplete when there are no groups; hidden by refreshBegin and
     * setMask(false).
     */
    private LinearLayout emptyback;//遮罩

    /**
     * The handlers read these callbacks only when an event fires, so they may be set after
     * construction. While a callback is null, its event is ignored.
     */
    private ILoadMore iLoadMore;
    private IPullToRefresh iPullToRefresh;

    /**
     * Looks up fixed view ids in the activity, including root, which
     * setVisable uses.
     */
    public MyExpandableListView(Activity activity,
                                boolean canLoadMore,
                                boolean canPullToReRefresh) {
        // Each id must exist in the activity's layout; otherwise findViewById returns null and the
        // first use of that field throws.
        root = (RelativeLayout) activity.findViewById(R.id.root_eview);
        loadmore = (LoadMoreListViewContainer) activity.findViewById(R.id.loadmore);
        pulltorefresh = (PtrClassicFrameLayout) activity.findViewById(R.id.epulltorefresh);
        listView = (ExpandableListView) activity.findViewById(R.id.custom_elv);
        emptyback = (LinearLayout) activity.findViewById(R.id.myelistview_empty);

        // Without this flag no PtrHandler is installed, so refreshBegin and the IPullToRefresh
        // callback are never reached.
        if (canPullToReRefresh) {
            pulltorefresh.setLastUpdateTimeRelateObject(this);
            pulltorefresh.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // The library asks before each pull, so the list top check in canDoRefresh
                    // decides whether a drag starts a refresh.
                    return MyExpandableListView.this.canDoRefresh();
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    refreshBegin();
                }
            });
        }
        if (canLoadMore) {
            loadmore.useDefaultHeader();
            // Load-more requests go to iLoadMore; the caller must answer with loadMoreFinish for
            // the container to leave its loading state.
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
     * Looks up the same ids inside the given view. Unlike the Activity constructor, it also hides
     * the mask when pull-to-refresh is off.
     */
    public MyExpandableListView(View view, boolean canLoadMore, boolean canPullToReRefresh) {
        root = (RelativeLayout) view.findViewById(R.id.root_eview);
        loadmore = (LoadMoreListViewContainer) view.findViewById(R.id.loadmore);
        pulltorefresh = (PtrClassicFrameLayout) view.findViewById(R.id.epulltorefresh);
        listView = (ExpandableListView) view.findViewById(R.id.custom_elv);
        emptyback = (LinearLayout) view.findViewById(R.id.myelistview_empty);

        if (canPullToReRefresh) {
            pulltorefresh.setLastUpdateTimeRelateObject(this);
            pulltorefresh.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return MyExpandableListView.this.canDoRefresh();
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    refreshBegin();
                }
            });
        } else {
            emptyback.setVisibility(View.GONE);
        }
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
     * 刷新开始
     */
    private void refreshBegin() {
        // The mask is hidden before the callback runs, so it does not cover the list while new
        // data loads.
        emptyback.setVisibility(View.GONE);
        if (iPullToRefresh != null) {
            iPullToRefresh.pullToRefreshData();
        }
    }

    /**
     * 设置下拉刷新
     *
     * @return
     */
    private boolean canDoRefresh() {
        // True with no child, or with first position 0 and the first child's top at the padding
        // edge. An empty list can therefore always be pulled.
        return (listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() <= 0 && listView.getChildAt(0).getTop() == listView
                .getPaddingTop()));
    }


    /**
     * 自动刷新
     */
    public void autoRefresh() {
        pulltorefresh.autoRefresh();
    }

    public void autoRefresh2() {
        // The arguments go to the library's overload (not immediate, 1000 ms) instead of the
        // defaults that autoRefresh() uses.
        pulltorefresh.autoRefresh(false, 1000);
    }

    /**
     * 完成刷新
     */
    public void refreshComplete() {
        pulltorefresh.refreshComplete();
        // Without an adapter nothing changes. With groups present, the mask is not hidden here and
        // keeps whatever state it had.
        if (listView != null && listView.getExpandableListAdapter() != null) {
            if (listView.getExpandableListAdapter().getGroupCount() < 1) {
                //遮罩层
                emptyback.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 完成加载
     */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // Both flags go to the container unchanged; the caller decides whether the page was empty
        // and whether more can load.
        loadmore.loadMoreFinish(emptyResult, hasMore);
    }


    /**
     * 设置接口
     */
    public void setLoadMoreData(ILoadMore iLoadMore) {
        this.iLoadMore = iLoadMore;
    }

    /**
     * 设置接口
     */
    public void setPullToRefreshData(IPullToRefresh iPullToRefresh) {
        this.iPullToRefresh = iPullToRefresh;
    }


    /**
     * 设置可见性
     *
     * @param visable
     */
    public void setVisable(int visable) {
        // Needs root, which both constructors set.
        root.setVisibility(visable);
    }

    /**
     * 设置遮罩
     *
     * @param visable
     */
    public void setMask(boolean visable) {
        // Sets the mask directly, without checking the list content or the refresh state.
        if (visable) {
            emptyback.setVisibility(View.VISIBLE);
        } else {
            emptyback.setVisibility(View.GONE);
        }
    }
}
