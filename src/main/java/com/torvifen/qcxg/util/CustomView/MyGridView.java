/*
 * Wraps a header-and-footer grid with a pull-to-refresh frame, a load-more container and an empty
 * mask with a text, all found by fixed ids in an activity or a view. The constructors install
 * library handlers that forward pulls to IPullToRefresh and load-more requests to ILoadMore, both
 * set later. refreshComplete counts the data items after the grid's pending work, shows or hides
 * the mask from that count, and resets the load-more state. showEmptyBack only decides whether an
 * empty result shows the mask; setMaskShow and setVisable set the mask directly.
 */
package com.torvifen.qcxg.util.CustomView;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 可隐藏的listview
 * 加载更多&自动刷新
 */
public class MyGridView {
    private LoadMoreGridViewContainer loadmore;
    private PtrClassicFrameLayout pulltorefresh;
    public GridViewWithHeaderAndFooter gridView;
    private LinearLayout emptyback;//遮罩
    /**
     * Text inside the mask. It is null-checked in setMaskText because mask_tv may be absent from
     * the layout.
     */
    private TextView emptybackTv;
    /**
     * Read only when a load-more or refresh event fires, so it can be set after construction;
     * while it is null, the event is ignored.
     */
    private ILoadMore iLoadMore;
    private IPullToRefresh iPullToRefresh;
    /**
     * Defaults to true. Only the empty branch of refreshComplete reads it; the other mask setters
     * ignore it.
     */
    private boolean showEmptyBack = true;

    /**
     * The ids must exist in the activity's layout, or the matching field stays null and later
     * calls throw.
     */
    public MyGridView(Activity activity,
                      boolean canLoadMore,
               boolean canPullToReRefresh) {
        loadmore = (LoadMoreGridViewContainer) activity.findViewById(R.id.loadmore);
        pulltorefresh = (PtrClassicFrameLayout) activity.findViewById(R.id.pulltorefresh);
        gridView = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.custom_glv);
        emptyback = (LinearLayout) activity.findViewById(R.id.mylistview_empty);
        emptybackTv = (TextView) activity.findViewById(R.id.mask_tv);
        // Without this flag no PtrHandler is set, so pulls never call refreshBegin.
        if (canPullToReRefresh) {
            pulltorefresh.setLastUpdateTimeRelateObject(this);
            pulltorefresh.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return MyGridView.this.canDoRefresh();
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
                    if (iLoadMore != null) {
                        iLoadMore.loadMoreData();
                    }
                }
            });
        }
    }

    /**
     * Same lookups inside a view. Unlike the expandable list, the mask is left as it is when
     * pull-to-refresh is off.
     */
    public MyGridView(View activity,
                      boolean canLoadMore,
               boolean canPullToReRefresh) {
        loadmore = (LoadMoreGridViewContainer) activity.findViewById(R.id.loadmore);
        pulltorefresh = (PtrClassicFrameLayout) activity.findViewById(R.id.pulltorefresh);
        gridView = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.custom_glv);
        emptyback = (LinearLayout) activity.findViewById(R.id.mylistview_empty);
        emptybackTv = (TextView) activity.findViewById(R.id.mask_tv);
        if (canPullToReRefresh) {
            pulltorefresh.setLastUpdateTimeRelateObject(this);
            pulltorefresh.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return MyGridView.this.canDoRefresh();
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
        // Hides the empty mask as soon as a refresh starts, before the caller's data request.
        emptyback.setVisibility(View.GONE);
        if (iPullToRefresh != null) {
            iPullToRefresh.pullToRefreshData();
        }
    }

    public void setMaskShow(boolean isShow){
        // Sets the mask directly, regardless of showEmptyBack or the grid content.
        if(isShow){
            emptyback.setVisibility(View.VISIBLE);
        }else {
            emptyback.setVisibility(View.GONE);
        }
    }

    public void setMaskText(String maskNotice){
        if(emptybackTv!=null){
            // A null argument is shown as the text null because of the string concatenation.
            emptybackTv.setText(""+maskNotice);
        }
    }

    public void showEmptyBack(boolean isShow) {
        // Affects only later refreshComplete calls; a mask that is already shown stays visible.
        this.showEmptyBack = isShow;
    }

    /**
     * 设置下拉刷新
     *
     * @return
     */
    private boolean canDoRefresh() {
        // True with no child, or with first position 0 and the first child's top at the padding
        // edge. An empty grid can therefore always be pulled.
        return (gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() <= 0 && gridView.getChildAt(0).getTop() == gridView
                .getPaddingTop()));
    }


    /**
     * 自动刷新
     */
    public void autoRefresh() {
        pulltorefresh.autoRefresh();
    }

    public void autoRefresh2() {
        // Passes not-immediate and a 1000 ms duration to the library instead of the defaults used
        // by autoRefresh().
        pulltorefresh.autoRefresh(false, 1000);
    }

    /**
     * 完成刷新
     */
    public void refreshComplete() {
        pulltorefresh.refreshComplete();
        // Posting delays the count until the grid's queued work has run, so an adapter change made
        // just before this call is counted.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                // Data items are the count minus headers and footers. For example, a count of 3
                // with one header and two footers gives 0, so the empty branch runs.
                if ((gridView.getCount() - gridView.getFooterViewCount() - gridView.getHeaderViewCount()) == 0) {
                    if (showEmptyBack == true) {
                        //遮罩层
                        emptyback.setVisibility(View.VISIBLE);
                    }
                    //自定义方式完成了loadmore的功能，要重置到初始状态
                    loadMoreFinish(true, true);
                } else {
                    // With data present the mask is always hidden, and load-more is reset to a
                    // non-empty state with more pages allowed.
                    emptyback.setVisibility(View.GONE);
                    loadMoreFinish(false, true);
                }
            }
        });
    }

    /**
     * 完成加载
     */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // Both flags go unchanged to the container, which shows its empty or no-more state from
        // them.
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
        // Applies the same value to the mask, so passing VISIBLE also shows the empty mask
        // whatever the grid holds.
        emptyback.setVisibility(visable);
        pulltorefresh.setVisibility(visable);
    }
}
