/*
 * Shows a paged bulletin list with pull-to-refresh and load-more. Each row has a title, a time, a
 * read-status text that opens the readers screen, expandable content, and a four-column photo grid
 * whose taps open a photo preview. A refresh requests page 1 and builds a new MyAdapter around
 * info's list. Load-more asks for the next page and appends to that same list and to the adapter's
 * photoList together, because getView reads both at the same position. On creation it also calls
 * PushMsgCache.read2 for this user's "newBulletin" messages.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.BBSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.photopicker.PhotoPreview;
import com.torvifen.qcxg.page.base.common.photopicker.utils.AndroidLifecycleUtils;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.ExpandableTextView;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class XSJL_BBSActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    private DataControl data;
    private MyListView myListView;
    private MyAdapter adapter;
    /**
     * pageindex is 1-based and always points at the last page requested; pagesize is the page
     * length sent with every request.
     */
    private int pageindex = 1, pagesize = 20;
    /**
     * Holds the latest page-1 result. Its list object is the one MyAdapter keeps as mList, so
     * addAll in loadMore updates the rows the adapter shows.
     */
    private BBSModel info;
    private String auid;
    /**
     * Stays false until the posted runnable runs, so a pullToRefresh started before then does not
     * show the loading dialog itself. The runnable shows it instead once the view has been laid
     * out.
     */
    private boolean show = false;

    public XSJL_BBSActivity() {
        super("XSJL_BBSActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_bydd);
        DataCollectionUtil.setQuoteByActivity(this);
        PushMsgCache.read2(getUserInfo().getAu_id(), "newBulletin");
        data = new DataControl(this);
        title.setText("公告栏");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // auid is set only for role "3"; for every other role it stays null and is sent as null
        // with each request.
        if ("3".equals(getUserInfo().getRole_id()))
            auid = getUserInfo().getAu_id();

        myListView = new MyListView(this, true, true);
        myListView.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {
                loadMore();
            }
        });
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();

        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });

    }

    private void pullToRefresh() {
        myListView.loadMoreFinish(true, true);
        // A refresh always restarts paging, so a later load-more asks for page 2.
        pageindex = 1;
        if (show)
            StaticMethod.showLoading(This);
        data.getBulletinIndex(auid, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // A new adapter on each successful refresh rebuilds photoList from page 1 alone
                // and starts the collapsed states over.
                info = getGson().fromJson(response.toString(), BBSModel.class);
                adapter = new MyAdapter(This, info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                // A failed refresh leaves the previous info and adapter in place.
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }

    private void loadMore() {
        // info is null until a refresh has succeeded; in that case nothing is requested and
        // load-more is ended at once.
        if (info != null) {
            // Advanced before the request so the call uses the next page; onFail steps it back.
            // Example: from page 1 this asks for page 2, and if that fails pageindex returns to 1,
            // so the next attempt asks for page 2 again.
            pageindex++;
            data.getBulletinIndex(auid, pagesize, pageindex, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    BBSModel temp = getGson().fromJson(response.toString(), BBSModel.class);
                    // An empty page ends load-more with false as its second argument, unlike the
                    // non-empty case, which passes true.
                    if (temp.getList().size() > 0) {
                        info.getList().addAll(temp.getList());
                        // Returns the adapter's own list, so the entries added below extend the
                        // lists that getView reads.
                        ArrayList<ArrayList<String>> photoList = adapter.getPhotoList();
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                        }
                        // Adds one child list per new item even when the item has no images, so
                        // photoList stays the same length as mList. Example: with 20 rows and a
                        // new page of 3, both reach 23.
                        for (int i = 0; i < temp.getList().size(); i++) {
                            ArrayList<String> childList = new ArrayList<>();
                            if (temp.getList().get(i).getImages() != null) {
                                for (int j = 0; j < temp.getList().get(i).getImages().size(); j++) {
                                    if (temp.getList().get(i).getImages().get(j).getBase_url() != null && temp.getList().get(i).getImages().get(j).getPath() != null) {
                                        // A photo URL is base_url followed directly by path. If
                                        // either part is null, an empty string is added instead so
                                        // each image keeps its place.
                                        String photoString = temp.getList().get(i).getImages().get(j).getBase_url() + temp.getList().get(i).getImages().get(j).getPath();
                                        childList.add(photoString);
                                    } else {
                                        childList.add("");
                                    }
                                }
                            }
                            photoList.add(childList);
                        }

                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);

                    } else
                        myListView.loadMoreFinish(false, false);
                }

                @Override
                public void onFail(String response) {
                    showMsg(response);
                    pageindex--;
                    myListView.loadMoreFinish(false, true);
                }
            });
        } else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView title, time, read_tv;
        private ExpandableTextView content;
        private RecyclerView image;
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<BBSModel.ListBean> mList;
        /**
         * One child list per row, kept in the same order as mList, and read by position in
         * getView.
         */
        private ArrayList<ArrayList<String>> photoList = new ArrayList<>();
        /**
         * Shared by every row and keyed by row position, then passed to each row's
         * ExpandableTextView.
         */
        private SparseBooleanArray mCollapsedStatus;

        public MyAdapter(Context context, List<BBSModel.ListBean> list) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mList = list;
            mCollapsedStatus = new SparseBooleanArray();
            // Builds photoList with the same rules loadMore uses, so rows from the first page and
            // appended rows hold URLs in the same form.
            for (int i = 0; i < mList.size(); i++) {
                ArrayList<String> childList = new ArrayList<>();
                if (mList.get(i).getImages() != null) {
                    for (int j = 0; j < mList.get(i).getImages().size(); j++) {
                        if (mList.get(i).getImages().get(j).getBase_url() != null && mList.get(i).getImages().get(j).getPath() != null) {
                            String photoString = mList.get(i).getImages().get(j).getBase_url() + mList.get(i).getImages().get(j).getPath();
                            childList.add(photoString);
                        } else {
                            childList.add("");
                        }
                    }
                }
                photoList.add(childList);
            }
        }

        public ArrayList<ArrayList<String>> getPhotoList() {
            return photoList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_activity_bbs_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.read_tv = (TextView) convertView.findViewById(R.id.read_tv);
                holder.content = (ExpandableTextView) convertView.findViewById(R.id.content);
                holder.image = (RecyclerView) convertView.findViewById(R.id.image);

                // The four-column vertical grid manager is attached once, when a row is inflated;
                // recycled rows keep it.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                holder.image.setLayoutManager(layoutManager);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The "" prefix turns a null title or time into the text "null" instead of failing.
            holder.title.setText("" + mList.get(position).getTitle());
            holder.time.setText("" + mList.get(position).getCreated_at());
            holder.read_tv.setTextColor(getResources().getColor(R.color.green));
            if (mList.get(position).getRead() != null) {
                holder.read_tv.setText(mList.get(position).getRead());

            } else {
                holder.read_tv.setText("");

            }
            // The listener is set again on every bind, so it always uses the row's current
            // position. It stores that row's bulletin_id under "bulletin_id" before opening the
            // readers screen.
            holder.read_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("bulletin_id", "" + mList.get(position).getBulletin_id());
                    activityRoute(XSJL_BBSReadedActivity.class);
                }
            });

            // Rows without photos hide the grid. Other rows get a new MyRecyclerAdapter for their
            // own URL list on every bind.
            if (photoList.get(position).size() <= 0) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                MyRecyclerAdapter photoAdapter = new MyRecyclerAdapter(mContext, photoList.get(position));
                holder.image.setAdapter(photoAdapter);
            }

            // Passes the shared state array and this row's position to the content view.
            holder.content.setText("" + mList.get(position).getContent(), mCollapsedStatus, position);

            return convertView;
        }

    }

    /**
     * Shows one bulletin's photo URLs as grid cells, and a tap opens the full set in a preview.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
        ArrayList<String> photoPaths;
        private Context mContext;
        private LayoutInflater inflater;

        public MyRecyclerAdapter(Context context, ArrayList<String> photoPaths) {
            this.mContext = context;
            this.photoPaths = photoPaths;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return photoPaths.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // When this check fails, nothing is loaded, and a recycled cell can keep its earlier
            // image.
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage((Context) holder.ivPhoto.getContext());
            if (canLoadImage) {
                // Loads a 10% thumbnail first, cropped to fill the cell. It shows the placeholder
                // drawable while loading and the broken-image drawable on error.
                Glide.with(mContext)
                        .load(photoPaths.get(position))
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.picker_ic_photo_black)
                        .error(R.drawable.picker_ic_broken_image_black)
                        .into(holder.ivPhoto);
            }

            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview gets the whole list of the row's photos, starts at the tapped
                    // one, allows long-press saving and hides the delete button. mContext is cast
                    // to Activity, so this adapter must be built with an Activity context, as
                    // MyAdapter does.
                    PhotoPreview.builder()
                            .setLongClickToSave(true)
                            .setShowDeleteButton(false)
                            .setPhotos(photoPaths)
                            .setCurrentItem(position)
                            .start((Activity) mContext);
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.picker_item_photo, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivPhoto;
            private View vSelected;

            public MyViewHolder(View itemView) {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
                vSelected = itemView.findViewById(R.id.v_selected);
                // The shared photo item layout has a selection overlay; it is always hidden here
                // because this grid only displays photos.
                vSelected.setVisibility(View.GONE);
            }
        }

    }

}
