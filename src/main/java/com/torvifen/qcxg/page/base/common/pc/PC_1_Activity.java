/*
 * Lists users page by page from DataControl.getAllUser, twenty per page, with pull-to-refresh and
 * load-more; a tap stores the chosen row's uid, name, level and tag in SPCache and opens
 * PC_2_New_Activity. pullToRefresh resets to page one and replaces the adapter, while loadMore
 * asks for the next page and appends it to the rows the adapter already holds. pageindex, tagid
 * and list are shared by both paths, and loadMore only requests data once a refresh has set list.
 * The list is reloaded on creation and on every resume.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CRMModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.SPCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class PC_1_Activity extends BaseActivity
{

    /**
     * Page counter: set back to 1 by each refresh, advanced before each load-more request and
     * stepped back when that request fails.
     */
    private int pageindex = 1;
    private int pagesize = 20;
    /**
     * Tag filter sent with every request; narrowed to "4,5,6" when the from extra is 1.
     */
    private String tagid = "3,4,5,6";

    private DataControl data;
    private MyAdapter adapter;
    /**
     * Last page-one response; it is null until the first refresh succeeds, and load-more appends
     * into its getList().
     */
    private CRMModel list;

    public PC_1_Activity()
    {
        super("PC_1_Activity");
    }

    @Mapping( id = R.id.bar_top_4_iv )
    private ImageView back;
    @Mapping( id = R.id.bar_top_4_tv, defaultValue = "给客户配车" )
    private TextView title;
    private MyListView myListView;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_1);

        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                activityFinish();
            }
        });
        if ( getInt("from") == 1 )
        {
            tagid = "4,5,6";
        }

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

        myListView.autoRefresh();
    }

    /**
     * Always asks for page 1 with size 20, using the user's role, account and area ids plus tagid.
     * On success the parsed response replaces list and a new adapter is built on its rows; on
     * failure list and the adapter stay as they were.
     */
    private void pullToRefresh()
    {
        pageindex = 1;
        pagesize = 20;

        data.getAllUser(getUserInfo().getRole_id(), getUserInfo().getAu_id(), getUserInfo().getA_areaid(), tagid, pageindex, pagesize, new IHttpResponse()
        {
            @Override
            public void onSucc( Object response )
            {
                list = getGson().fromJson(response.toString(), CRMModel.class);
                adapter = new MyAdapter(This, list.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail( String response )
            {
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }

    /**
     * Reloads page one each time the screen comes back to the front; on first start this follows
     * the autoRefresh already requested in onCreate.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        myListView.autoRefresh();
    }

    /**
     * Example: after a refresh pageindex is 1, so the first load-more asks for page 2 with size
     * 20. If that fails, pageindex drops back to 1 and the next attempt asks for page 2 again.
     */
    private void loadMore()
    {
        pageindex++;
        // Without a refreshed list there is nothing to append to, so loading ends at once.
        if ( list != null )
        {
            data.getAllUser(getUserInfo().getRole_id(), getUserInfo().getAu_id(), getUserInfo().getA_areaid(), tagid, pageindex, pagesize, new IHttpResponse()
            {
                @Override
                public void onSucc( Object response )
                {
                    // An empty response string is treated like an empty page, the end of the data.
                    if ( !response.equals("") )
                    {
                        CRMModel temp = getGson().fromJson(response.toString(), CRMModel.class);

                        // A page with rows is appended and the adapter redraws; a page with zero
                        // rows is treated as the end of the data.
                        if ( temp.getList().size() > 0 )
                        {
                            // Appending to list.getList() grows the list the adapter was given in
                            // pullToRefresh, so notifyDataSetChanged is all that is needed to show
                            // the new rows.
                            list.getList().addAll(temp.getList());
                            myListView.loadMoreFinish(false, true);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            myListView.loadMoreFinish(true, false);
                        }
                    }
                    else
                    {
                        myListView.loadMoreFinish(true, false);
                    }
                }

                @Override
                public void onFail( String response )
                {
                    // Undoing the increment keeps pageindex at the last page that actually loaded.
                    pageindex--;
                    showMsg(response);
                    myListView.refreshComplete();
                    myListView.loadMoreFinish(true, true);
                }
            });
        }
        else
        {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    private class MyAdapter extends BaseAdapter
    {

        private LayoutInflater mInflater;
        List<CRMModel.ListEntity> list;

        public MyAdapter( Context context, List<CRMModel.ListEntity> list )
        {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem( int i )
        {
            return list.get(i);
        }

        @Override
        public long getItemId( int i )
        {
            return i;
        }

        /**
         * pc1_layout is inflated and the rounded photo corners are set up only for a new view.
         * Texts, photo and click listener are bound again on every call.
         */
        @Override
        public View getView( final int position, View convertView, ViewGroup parent )
        {
            ViewHolder holder;
            if ( convertView == null )
            {
                convertView = mInflater.inflate(R.layout.pc1_layout, null);

                holder = new ViewHolder();
                holder.car = (TextView) convertView.findViewById(R.id.pc1_car);
                holder.level = (TextView) convertView.findViewById(R.id.pc1_level);
                holder.name = (TextView) convertView.findViewById(R.id.pc1_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.pc1_phote);
                holder.source = (TextView) convertView.findViewById(R.id.pc1_source);
                holder.tag = (TextView) convertView.findViewById(R.id.pc1_tag);

                // Fresco draws the 7px-radius corners by painting the overlay colour, white, over
                // them.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7.0f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each field is concatenated with "", so a null becomes the text null; the level view
            // shows getAdvname, while a tap saves getLevel.
            holder.phote.setImageURI(Uri.parse(list.get(position).getWface() + ""));
            holder.name.setText(list.get(position).getName() + "");
            holder.source.setText("(" + list.get(position).getSource() + ")");
            holder.tag.setText(list.get(position).getTag() + "");
            holder.level.setText(list.get(position).getAdvname() + "");
            holder.car.setText(list.get(position).getCar() + "");

            // openTempStack runs before the SPCache writes and the route, and the chosen row's
            // uid, name, level and tag are stored under the four _PC_ keys.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    openTempStack();
                    SPCache.save("_PC_Uid", list.get(position).getUid() + "");
                    SPCache.save("_PC_Cname", list.get(position).getName() + "");
                    SPCache.save("_PC_Clevel", list.get(position).getLevel() + "");
                    SPCache.save("_PC_Ctag", list.get(position).getTag() + "");
                    activityRoute(PC_2_New_Activity.class);
                }
            });

            return convertView;
        }
    }

    private class ViewHolder
    {
        public SimpleDraweeView phote;
        public TextView name;
        public TextView source;
        public TextView tag;
        public TextView level;
        public TextView car;
    }
}
