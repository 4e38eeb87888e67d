/*
 * Shows a paged, pull-to-refresh list of comment records for the current user, each row with the
 * commenter, the comment and an optional linked follow-up log. onCreate wires the header bar and
 * the MyListView callbacks, then triggers the first refresh. pullToRefresh requests page 1 and
 * replaces the adapter with a new one. loadMore appends later pages to the same model list.
 * comHisModel, adapter and pageindex are shared between the two paths, and loadMore only runs once
 * a refresh has succeeded. Tapping a row that has a follow-up log opens KHZL_NEW1_Activity for
 * that log's uid.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CommentHistroyModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XSGW_ManagerCommentActivity extends BaseActivity
{
    public XSGW_ManagerCommentActivity()
    {
        super("XSGW_ManagerCommentActivity");
    }
    
    /**
     * Caches one row's child views so recycled rows skip findViewById; it is stored on the row
     * through setTag and read back through getTag.
     */
    class ViewHolder
    {
        private SimpleDraweeView fromPhote;
        private TextView fromName;
        private TextView commentTime;
        private TextView commentContent;
        private TextView toName;
        private TextView customerName;
        private TextView followTime;
        private TextView followContent;
    }
    
    /**
     * Reads straight from the list it was built with, so appending to comHisModel's list and then
     * calling notifyDataSetChanged is enough to show a new page.
     */
    class MyAdapter extends BaseAdapter
    {
        private LayoutInflater      mInflater;
        private List<CommentHistroyModel.ListBean>      list;
        
        public MyAdapter(Context context, List<CommentHistroyModel.ListBean> list)
        {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }
        
        @Override
        public int getCount()
        {
            return list.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.xsjl_com_history_lv_row, null);
                holder = new ViewHolder();
                holder.fromPhote = convertView.findViewById(R.id.fromPhote);
                holder.fromName = convertView.findViewById(R.id.fromName);
                holder.commentTime = convertView.findViewById(R.id.commentTime);
                holder.commentContent = convertView.findViewById(R.id.commentContent);
                holder.toName = convertView.findViewById(R.id.toName);
                holder.customerName = convertView.findViewById(R.id.customerName);
                holder.followTime = convertView.findViewById(R.id.followTime);
                holder.followContent = convertView.findViewById(R.id.followContent);
                
                // The circular rounding is applied only when a row is first inflated; a recycled
                // row keeps the hierarchy it was given then.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                roundingParams.setRoundAsCircle(true);
                GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) holder.fromPhote.getHierarchy();
                hierarchy.setRoundingParams(roundingParams);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Every field below gets an explicit empty fallback, so a recycled row never keeps
            // text or an image left from the record it showed before.
            if (list.get(position).getFrom_wxface() != null)
            {
                holder.fromPhote.setImageURI(Uri.parse(list.get(position).getFrom_wxface()));
            }
            else
            {
                holder.fromPhote.setImageURI("");
            }
            
            if (list.get(position).getFrom_name() != null)
            {
                holder.fromName.setText(list.get(position).getFrom_name());
            }
            else
            {
                holder.fromName.setText("");
            }
            
            if (list.get(position).getAddtime() != null)
            {
                // The stored time is parsed as "yyyy-MM-dd HH:mm" and shown as "MM-dd HH:mm",
                // which drops the year. A value that does not match the pattern leaves the time
                // blank instead of failing the row.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                Date date;
                try
                {
                    date = sdf.parse(list.get(position).getAddtime());
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                    holder.commentTime.setText(sdf1.format(date));
                }
                catch (ParseException e)
                {
                    holder.commentTime.setText("");
                    e.printStackTrace();
                }
            }
            else
            {
                holder.commentTime.setText("");
            }
            
            if (list.get(position).getContent() != null)
            {
                holder.commentContent.setText(list.get(position).getContent());
            }
            else
            {
                holder.commentContent.setText("");
            }
            
            // The follow-up fields come from the nested sell log; when it is absent, all four of
            // them are cleared together.
            if (list.get(position).getSellLog() != null)
            {
                
                if (list.get(position).getSellLog().getAu_name() != null)
                {
                    holder.toName.setText(list.get(position).getSellLog().getAu_name());
                }
                else
                {
                    holder.toName.setText("");
                }
                
                if (list.get(position).getSellLog().getName() != null)
                {
                    // The customer name is shown after a fixed label prefix; the prefix is left
                    // out when there is no name.
                    holder.customerName.setText("潜客:" + list.get(position).getSellLog().getName());
                }
                else
                {
                    holder.customerName.setText("");
                }
                
                if (list.get(position).getSellLog().getContent() != null)
                {
                    holder.followContent.setText(list.get(position).getSellLog().getContent());
                }
                else
                {
                    holder.followContent.setText("");
                }
                
                if (list.get(position).getSellLog().getAddtime() != null)
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    Date date;
                    try
                    {
                        date = sdf.parse(list.get(position).getSellLog().getAddtime());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                        holder.followTime.setText(sdf1.format(date));
                    }
                    catch (ParseException e)
                    {
                        holder.followTime.setText("");
                        e.printStackTrace();
                    }
                }
                else
                {
                    holder.followTime.setText("");
                }
            }
            else
            {
                holder.toName.setText("");
                holder.customerName.setText("");
                holder.followTime.setText("");
                holder.followContent.setText("");
            }
            
            // A new listener is set on every bind, so a recycled view always acts on the position
            // it is currently showing.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    if (list.get(position).getSellLog() != null)
                    {
                        // The sell log's uid is passed as a string under the key "cid" before
                        // routing, so it must be set before activityRoute is called.
                        setString("cid", list.get(position).getSellLog().getUid() + "");
                        activityRoute(KHZL_NEW1_Activity.class);
                    }
                    else
                    {
                        // Rows without a sell log have no customer to open, so the tap only shows
                        // a message.
                        showMsg("无法获取客户的ID");
                    }
                }
            });
            
            return convertView;
        }
    }
    
    private MyListView        myListView;
    private DataControl       data;
    private CommentHistroyModel comHisModel;
    private MyAdapter         adapter;
    /**
     * The page number is 1-based; pullToRefresh resets it to 1 and loadMore moves it forward.
     */
    private int               pageindex = 1;
    /**
     * Page size sent with every request; loadMore compares the total loaded against the server's
     * total_count, not against this size.
     */
    private int               pagesize  = 20;
    /**
     * Stays false until the runnable posted in onCreate has run. Until then pullToRefresh skips
     * its own loading indicator, and that runnable shows the indicator instead.
     */
    private boolean           show      = false;
    @Mapping(id = R.id.bar_top_10_send)
    TextView             send;
    @Mapping(id = R.id.bar_top_10_iv)
    ImageView            back;
    @Mapping(id = R.id.bar_top_10_tv)
    TextView             title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The collection helper is handed this activity before any data is requested.
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        send.setVisibility(View.GONE);
        title.setText("经理点评");
        
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                activityFinish();
            }
        });
        
        PushMsgCache.read2(this.getUserInfo().getAu_id(), "followUpComment");
        
        // Pull-to-refresh and load-more only call back into this activity; all request and paging
        // logic stays in pullToRefresh and loadMore.
        myListView = new MyListView(this, true, true);
        myListView.setLoadMoreData(new ILoadMore()
        {
            @Override
            public void loadMoreData()
            {
                loadMore();
            }
        });
        
        myListView.setPullToRefreshData(new IPullToRefresh()
        {
            
            @Override
            public void pullToRefreshData()
            {
                pullToRefresh();
            }
        });
        // Starts the first refresh as soon as the callbacks are in place.
        myListView.autoRefresh();
        
        // Posting to the title view defers this until the view's message queue runs, after
        // onCreate has returned.
        title.post(new Runnable()
        {
            @Override
            public void run()
            {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
    }
    
    private void pullToRefresh()
    {
        // The list's load-more flags are set before the request, whatever its outcome.
        myListView.loadMoreFinish(true, true);
        // The old page number is kept so a failed refresh can put it back instead of leaving the
        // paging at 1.
        final int lastPageindex = pageindex;
        pageindex = 1;
        if (show)
        {
            StaticMethod.showLoading(This);
        }
        
        data.getCommontHistroy(this.getUserInfo().getRole_id(), this.getUserInfo().getAu_id(), pagesize, pageindex, new IHttpResponse()
        {
            @Override
            public void onSucc(Object response)
            {
                StaticMethod.closeLoading();
                // A successful refresh replaces the whole model, so any pages loaded earlier are
                // dropped.
                comHisModel = getGson().fromJson(response.toString(), CommentHistroyModel.class);
                
                // A fresh adapter wraps the new list, and loadMore's notifyDataSetChanged calls
                // then act on this adapter.
                adapter = new MyAdapter(This, comHisModel.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }
            
            @Override
            public void onFail(String response)
            {
                StaticMethod.closeLoading();
                // Restores the page number saved before the request, so the next load-more
                // continues from where it was.
                pageindex = lastPageindex;
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }
    
    private void loadMore()
    {
        // Nothing is loaded until a refresh has succeeded, since there is no model or adapter to
        // append to yet.
        if (comHisModel != null)
        {
            // The page number is advanced before the total check, so it also moves forward when no
            // request is sent.
            pageindex += 1;
            // Example with pagesize 20 and total_count 45: the refresh holds 20 rows. Page 2 gives
            // 40 and page 3 gives 45. The next call finds 45 < 45 false and takes the else branch.
            if (comHisModel.getList().size() < comHisModel.getPage().getTotal_count())
            {
                data.getCommontHistroy(this.getUserInfo().getRole_id(), this.getUserInfo().getAu_id(), pagesize, pageindex, new IHttpResponse()
                {
                    @Override
                    public void onSucc(Object response)
                    {
                        CommentHistroyModel more = getGson().fromJson(response.toString(), CommentHistroyModel.class);
                        
                        // New rows are appended to the list the adapter already holds, then the
                        // adapter is told the data changed.
                        comHisModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page and a non-empty page pass opposite flags to
                        // loadMoreFinish, so an empty response ends further loading.
                        if (more.getList().size() == 0)
                        {
                            myListView.loadMoreFinish(true, false);
                        }
                        else
                        {
                            myListView.loadMoreFinish(false, true);
                        }
                    }
                    
                    @Override
                    public void onFail(String response)
                    {
                        // Undoes the increment made before the request, so a retry asks for the
                        // same page again.
                        pageindex -= 1;
                        myListView.loadMoreFinish(false, true);
                        showMsg(response);
                    }
                });
            }
            else
            {
                // Reached once the loaded count is at least total_count; no request is made.
                myListView.loadMoreFinish(false, false);
            }
        }
    }
}
