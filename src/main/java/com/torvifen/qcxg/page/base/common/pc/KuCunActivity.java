/*
 * Shows stock figures from DataControl.getKCTJ at two levels, chosen by whether a model_name extra
 * is present. onCreate sets the title and area id, wires the refresh list and starts a load.
 * pullToRefresh sends aid and model_name, then shows the parsed CXTJModel rows, each with name,
 * distribute, order and all figures. Tapping a row drills down: without model_name it opens this
 * same activity with the row's name as model_name, and with model_name it opens CKLBActivity.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CXTJModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

@NeedParameter( paras = "model_name")
public class KuCunActivity extends BaseActivity
{

    @Mapping( id = R.id.bar_top_4_iv )
    ImageView back;
    @Mapping( id = R.id.bar_top_4_tv )
    TextView title;
    private MyListView myListView;
    private DataControl data;
    private String aid;
    /**
     * Empty or absent at the first level and set at the second; it decides the title, the request
     * filter and where a row tap leads.
     */
    private String model_name;
    private MyAdapter adapter;
    private List<CXTJModel> cxtjModelList;

    public KuCunActivity()
    {
        super("KuCunActivity");
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kucun);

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
        model_name = getString("model_name");
        // With a model name, the title shows that name and the first sub-header column gets a new
        // label; without one, the generic title is used.
        if ( StaticMethod.isNotNull(model_name) )
        {
            title.setText(model_name);
            ((TextView) findViewById(R.id.sub_bar_tv1)).setText("车款");
        }
        else
        {
            title.setText("查库存");
        }
        // Area id comes from the aid extra when present, otherwise from the logged-in user's area.
        if ( isNotNull(getString("aid")) )
        {
            aid = getString("aid");
        }
        else
        {
            aid = getUserInfo().getA_areaid();
        }

        myListView = new MyListView(this, false, true);

        myListView.setPullToRefreshData(new IPullToRefresh()
        {
            @Override
            public void pullToRefreshData()
            {
                pullToRefresh();
            }
        });

        // The loading dialog is opened only here, once per screen. pullToRefresh never opens it,
        // so later pull-to-refresh loads run without one, although each response still calls
        // closeLoading.
        title.post(new Runnable()
        {
            @Override
            public void run()
            {
                StaticMethod.showLoading(This);
            }
        });

        myListView.autoRefresh();
    }

    /**
     * Requests stock rows for aid and model_name. Each success replaces the list and builds a new
     * adapter; a failure leaves the old rows in place and shows the server message.
     */
    void pullToRefresh()
    {
        data.getKCTJ(aid, model_name, new IHttpResponse()
        {
            @Override
            public void onSucc( Object response )
            {
                StaticMethod.closeLoading();
                // The response text is parsed as a JSON array of CXTJModel.
                cxtjModelList = getGson().fromJson(response.toString(), new TypeToken<List<CXTJModel>>(){}.getType());
                adapter = new MyAdapter(This, cxtjModelList);
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail( String response )
            {
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }

    class MyAdapter extends BaseAdapter
    {

        private LayoutInflater mInflater;
        private List<CXTJModel> list;

        public MyAdapter( Context context, List<CXTJModel> cxtjModelList )
        {
            this.mInflater = LayoutInflater.from(context);
            this.list = cxtjModelList;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int i)
        {
            return list.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        /**
         * kucun_list_item is inflated only for a new view, and its four text views are kept in the
         * tag. Every call sets the texts again and attaches a new click listener bound to this
         * position.
         */
        @Override
        public View getView( final int position, View convertView, ViewGroup parent )
        {
            ViewHolder holder;
            if ( convertView == null )
            {
                convertView = mInflater.inflate(R.layout.kucun_list_item, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tv);
                holder.distribute = (TextView) convertView.findViewById(R.id.distribute_tv);
                holder.order = (TextView) convertView.findViewById(R.id.order_tv);
                holder.all = (TextView) convertView.findViewById(R.id.all_tv);

                convertView.setTag(holder);
            }
            else
            {
                holder = (KuCunActivity.ViewHolder) convertView.getTag();
            }

            holder.name.setText(list.get(position).getName() + "");
            holder.distribute.setText(list.get(position).getDistribute() + "");
            holder.order.setText(list.get(position).getOrder() + "");
            holder.all.setText(list.get(position).getAll() + "");

            // Drill-down. With model_name already set, the tapped row's name goes under car_name,
            // together with model_name, before CKLBActivity opens. Otherwise the row's name is set
            // under model_name, the key onCreate reads, so the new KuCunActivity takes the
            // second-level branch.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    if ( StaticMethod.isNotNull(model_name) )
                    {
                        setString("car_name", list.get(position).getName() + "");
                        setString("model_name", model_name);
                        activityRoute(CKLBActivity.class);
                    }
                    else
                    {
                        setString("model_name", list.get(position).getName() + "");
                        activityRoute(KuCunActivity.class);
                    }
                }
            });

            return convertView;
        }
    }

    class ViewHolder
    {
        private TextView name;
        private TextView distribute;
        private TextView order;
        private TextView all;
    }
}
