/*
 * Shows a paged bulletin list. Pull-to-refresh fetches page 1 and builds a fresh MyAdapter, while
 * load-more fetches the next page, appends its items to the same model list and extends the
 * adapter's photo URL lists for only the new rows. Each row shows title, time, read state and
 * expandable content, plus a 4-column image grid drawn by MyRecyclerAdapter with Glide. Tapping
 * the read toggle on an unread row calls bulletinMark and flips the row to read. pageindex and
 * info are shared by both loading paths, and loadMore sends no request until a refresh has set
 * info.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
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

public class XSGW_BBSActivity extends BaseActivity{
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;

    private MyListView myListView;
    /**
     * Page of the last request. Refresh resets it to 1, loadMore increments it, and a failed
     * loadMore decrements it again so the next attempt asks for the same page.
     */
    private int pageindex=1;
    private int pagesize=20;
    private DataControl data;
    private MyAdapter adapter;

    /**
     * Set to true only by the runnable posted in onCreate; until then pullToRefresh skips showing
     * the loading dialog.
     */
    private boolean show=false;//是否启动页面不显示loading

    /**
     * Model of the latest first page. loadMore appends into its list, and while it is null
     * loadMore issues no request.
     */
    private BBSModel info;

    public XSGW_BBSActivity() {
        super("XSGW_BBSActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_xsjl_bydd);
        DataCollectionUtil.setQuoteByActivity(this);
        data=new DataControl(this);
        PushMsgCache.read2(getUserInfo().getAu_id(),"newBulletin");

        //显示基本控件
        title.setText("公告栏");
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });

        //View初始化必做的
        myListView=new MyListView(this,true,true);
        //加载更多的回调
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

        //避免刷新显示loading
        title.post(new Runnable() {
            @Override
            public void run() {
                // Later refreshes read this flag and show the dialog themselves. This first show
                // happens here, from the posted runnable, rather than inside pullToRefresh.
                show=true;
                StaticMethod.showLoading(This);
            }
        });
    }

    private void pullToRefresh(){

        myListView.loadMoreFinish(true,true);
        pageindex=1;

        if (show)
            StaticMethod.showLoading(This);
        // The first argument is always null; each refresh asks for page 1 with page size 20.
        data.getBulletinIndex(null,pagesize,pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                info=getGson().fromJson(response.toString(),BBSModel.class);
                // A new adapter rebuilds photoList from scratch for the new list, so after a
                // refresh each photo list index again matches its row position.
                adapter = new MyAdapter(This,info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }

    private void loadMore(){
        if (info!=null) {
            pageindex++;
            // Same request as refresh, but with the incremented page number.
            data.getBulletinIndex(null,pagesize,pageindex, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    BBSModel temp = getGson().fromJson(response.toString(), BBSModel.class);
                    // An empty page finishes with (false,false) and nothing is appended; a
                    // non-empty page finishes with (false,true) after the redraw.
                    if (temp.getList().size() > 0) {
                        info.getList().addAll(temp.getList());
                        ArrayList<ArrayList<String>>photoList = adapter.getPhotoList();
                        //只为新加入的条目生成图片地址
                        for (int i = photoList.size(); i < info.getList().size(); i++) {
                            // photoList holds one entry per row already built, so starting at its
                            // size covers only the appended rows. With 20 rows and a second page
                            // of 20, i runs from 20 to 39.
                            ArrayList<String> childList = new ArrayList<>();
                            BBSModel.ListBean item = (BBSModel.ListBean) info.getList().get(i);
                            if(item.getImages()!=null)
                                for (int j = 0; j < item.getImages().size(); j++) {
                                    BBSModel.ListBean.ImagesBean image = (BBSModel.ListBean.ImagesBean) item.getImages().get(j);
                                    if(image.getBase_url()!=null&&
                                            image.getPath()!=null){
                                        String photoString=image.getBase_url() +
                                                image.getPath();
                                        childList.add(photoString);
                                    }else {
                                        // A blank entry keeps URL indexes aligned with the item's
                                        // image list when base_url or path is null.
                                        childList.add("");
                                    }
                                }
                            photoList.add(childList);
                        }
                        // The adapter was built on info.getList(), so the appended items show up
                        // through it on this redraw.
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false,true);
                    } else {
                        myListView.loadMoreFinish(false,false);
                    }

                }

                @Override
                public void onFail(String response) {
                    pageindex--;
                    myListView.loadMoreFinish(false,true);
                    showMsg(response);
                }
            });
        }else {
            // Reached when load-more fires before any refresh has succeeded.
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true,false);
        }
    }

    private class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private Context mContext;
        private List<BBSModel.ListBean> mList;
        private SparseBooleanArray mCollapsedStatus;
        private ArrayList<ArrayList<String>> photoList = new ArrayList<>();//二维动态数组，一维表示List的position，二维表示position对应的string数组

        /*获取photoList方法*/
        public ArrayList<ArrayList<String>> getPhotoList() {
            return photoList;
        }

        /*构造方法*/
        public MyAdapter(Context context, List<BBSModel.ListBean> list) {
            mContext =  context;
            mInflater = LayoutInflater.from(mContext);
            mList  =  list;
            // One array for all rows; it is handed to each row's content view together with the
            // row position.
            mCollapsedStatus = new SparseBooleanArray();

            // Builds one URL list per item in list order, so the photoList index equals the row
            // position. An item with null images gets an empty list, and its grid is hidden.
            for (int i = 0; i < mList.size(); i++) {
                ArrayList<String> childList = new ArrayList<>();
                if(mList.get(i).getImages()!=null)
                    for (int j = 0; j <mList.get(i).getImages().size(); j++) {
                        BBSModel.ListBean.ImagesBean image = (BBSModel.ListBean.ImagesBean) mList.get(i).getImages().get(j);
                        if(image.getBase_url()!=null&&
                                image.getPath()!=null){
                            String photoString=image.getBase_url() +
                                    image.getPath();
                            childList.add(photoString);
                        }else {
                            childList.add("");
                        }
                    }
                photoList.add(childList);
            }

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
                convertView =  mInflater.inflate(R.layout.xsjl_activity_bbs_list_item,null);
                holder = new ViewHolder();
                holder.title=(TextView) convertView.findViewById(R.id.title);
                holder.time=(TextView) convertView.findViewById(R.id.time);
                holder.read_ll=(LinearLayout) convertView.findViewById(R.id.read_ll);
                holder.read_iv=(ImageView) convertView.findViewById(R.id.read_iv);
                holder.read_tv=(TextView) convertView.findViewById(R.id.read_tv);
                holder.content=(ExpandableTextView) convertView.findViewById(R.id.content);
                holder.image=(RecyclerView) convertView.findViewById(R.id.image);
                // The 4-column vertical grid is set up once per inflated row. Reused rows keep it
                // and only get a new adapter.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                holder.image.setLayoutManager(layoutManager);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with "" turns a null title or time into the text "null" instead of
            // throwing.
            holder.title.setText(""+mList.get(position).getTitle());
            holder.time.setText(""+mList.get(position).getCreated_at());
            holder.read_iv.setVisibility(View.VISIBLE);
            // An is_read of 0 means unread; any other value is shown as read.
            if(mList.get(position).getIs_read()==0){
                holder.read_iv.setImageResource(R.drawable.check_box_not_selected);
                holder.read_tv.setText("未读");
            }else {
                holder.read_iv.setImageResource(R.drawable.check_box);
                holder.read_tv.setText("已读");
            }


            // Rows with no image URLs hide the grid. The others get a new MyRecyclerAdapter over
            // that row's list on every bind.
            if (photoList.get(position).size() <= 0) {
                holder.image.setVisibility(View.GONE);

            } else {
                holder.image.setVisibility(View.VISIBLE);
                MyRecyclerAdapter photoAdapter = new MyRecyclerAdapter(mContext, photoList.get(position));
                holder.image.setAdapter(photoAdapter);
            }

            final ViewHolder readHolder = holder;
            // Stamps the holder with the row it now shows. The reply callback compares this value,
            // so a reply that arrives after the view was recycled for another row leaves that
            // row's views alone.
            readHolder.position = position;
            holder.read_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only unread rows send a request; tapping a row that is already read does
                    // nothing.
                    if(mList.get(position).getIs_read()==0){
                        StaticMethod.showLoading(This);
                        data.bulletinMark(getUserInfo().getAu_id(), mList.get(position).getBulletin_id(), new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                StaticMethod.closeLoading();
                                // The model is updated even if the view has moved on, so the row
                                // draws as read the next time it is bound.
                                mList.get(position).setIs_read(1);

                                if (readHolder.position == position) {
                                    readHolder.read_iv.setImageResource(R.drawable.check_box);
                                    readHolder.read_tv.setText("已读");
                                }
                            }

                            @Override
                            public void onFail(String response) {
                                StaticMethod.closeLoading();
                                showMsg(response);
                            }
                        });
                    }
                }
            });


            // Every row gets the same mCollapsedStatus array plus its position, not per-view
            // state.
            holder.content.setText(""+mList.get(position).getContent(), mCollapsedStatus, position);

            return convertView;
        }
    }

    private class ViewHolder{

        private TextView title;
        private TextView time;
        private LinearLayout read_ll;
        private ImageView read_iv;
        private TextView read_tv;
        private ExpandableTextView content;
        private RecyclerView image;
        /**
         * Row last bound into this holder; read by the mark-as-read callback.
         */
        private int position;
    }

    /**
     * Adapter for one row's image grid. photoPaths is that row's list from photoList, held by
     * reference.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
        private Context mContext;
        private LayoutInflater inflater;//页面容器
        ArrayList<String> photoPaths;//地址数据

        public MyRecyclerAdapter(Context context,ArrayList<String> photoPaths) {
            mContext = context;
            this.photoPaths=photoPaths;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return photoPaths.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Glide is started only when this check on the view's context passes; the click
            // listener is set either way.
            boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
            if (canLoadImage) {
                // Centre-cropped, with a thumbnail at 0.1 of the target size shown first, the
                // placeholder while loading and the broken-image drawable on error.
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
                    // Opens the preview on the row's whole list at the tapped index, with
                    // long-press saving and no delete button. mContext must be an Activity for
                    // this cast; here it is the activity itself.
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
                // The selection overlay in the photo item layout stays hidden, since this grid
                // only displays photos.
                vSelected.setVisibility(View.GONE);
            }
        }


    }
}
