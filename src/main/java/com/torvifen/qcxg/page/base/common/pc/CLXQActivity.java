/*
 * Shows details for one vehicle or one order as a list of label/value rows fetched from the
 * server. onCreate reads the stock_id, order_id and operation extras and chooses the area id and
 * the id to send. It wires the two tab bars and the pull-to-refresh list, then starts a load.
 * Every load goes through pullToRefresh, which calls DataControl.getCLXQ with the current aid, id
 * and operation and puts the returned rows into a new MyAdapter. operation and id are shared state
 * that switchBar rewrites before a tab-triggered reload, so that request matches the tab just
 * highlighted.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CLXQModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

@NeedParameter(paras = {
        "stock_id", "order_id", "operation"
})
public class CLXQActivity extends BaseActivity
{

    @Mapping(id = R.id.bar_top_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_tv)
    private TextView title;
    @Mapping(id = R.id.sub_title_ll)
    private View subTitle;
    @Mapping(id = R.id.btn_bar_1)
    private View bar1;
    @Mapping(id = R.id.btn_bar_2)
    private View bar2;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;

    private MyAdapter adapter;
    private MyListView myListView;
    // Area id sent with every request: the aid extra when it is present, otherwise the logged-in
    // user's area id.
    private String aid;
    private String stock_id;
    private String order_id;
    // Id sent to getCLXQ: stock_id when operation is 1 (or, at start, any value other than 2),
    // order_id when operation is 2.
    private String id;
    // 1 selects the vehicle tab and 2 the order tab; the value is passed unchanged to getCLXQ.
    private int operation;
    private DataControl data;
    private List<CLXQModel> clxqModelList;
    // Becomes true only once the runnable posted in onCreate has run; until then pullToRefresh
    // leaves opening the loading dialog to that runnable.
    private boolean show = false;

    public CLXQActivity ()
    {
        super("CLXQActivity");
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cxlb);

        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                activityFinish();
            }
        });
        title.setText("车辆详情");

        ((TextView) findViewById(R.id.btn_bar_1_tv)).setText("车辆信息");
        ((TextView) findViewById(R.id.btn_bar_2_tv)).setText("订单信息");

        if ( isNotNull(getString("aid")) )
        {
            aid = getString("aid");
        }
        else
        {
            aid = getUserInfo().getA_areaid();
        }

        stock_id = getString("stock_id");
        order_id = getString("order_id");
        operation = getInt("operation");
        // Only operation 2 keeps the tab row visible; for any other value the tabs are hidden and
        // the query goes by stock id, so operation 1 and operation 0 both send stock_id.
        if ( operation != 2 )
        {
            subTitle.setVisibility(View.GONE);
            id = stock_id;
        }
        else
        {
            id = order_id;
        }
        bar1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick ( View view )
            {
                changeBar(1);
            }
        });
        bar2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick ( View view )
            {
                changeBar(2);
            }
        });

        // Highlights the starting tab. With operation 1 or 2 this also sets operation and id again
        // to the same values; any other value leaves both underlines hidden and keeps the choice
        // made above.
        switchBar(operation);

        myListView = new MyListView(this, false, true);

        myListView.setPullToRefreshData(new IPullToRefresh()
        {
            @Override
            public void pullToRefreshData ()
            {
                pullToRefresh();
            }
        });

        // Posting runs this on the main thread after onCreate has returned; once it has run, show
        // lets later refreshes open the loading dialog themselves.
        title.post(new Runnable()
        {
            @Override
            public void run ()
            {
                show = true;
                StaticMethod.showLoading(This);
            }
        });

        myListView.autoRefresh();
    }

    // Fetches rows for the current aid, id and operation, and is called both by the list's refresh
    // callback and by changeBar. Each success replaces the whole list and adapter, so rows from
    // two different queries are never mixed.
    void pullToRefresh ()
    {
        if ( show )
        {
            StaticMethod.showLoading(This);
        }
        data.getCLXQ(aid, id, operation, new IHttpResponse()
        {
            @Override
            public void onSucc ( Object response )
            {
                StaticMethod.closeLoading();
                // The response text is parsed as a JSON array of CLXQModel, and a new adapter is
                // installed instead of updating the old one.
                clxqModelList = getGson().fromJson(response.toString(), new TypeToken<List<CLXQModel>>() {
                }.getType());
                adapter = new MyAdapter(This, clxqModelList);
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail ( String response )
            {
                // On failure the previous rows stay on screen; only the dialog and the refresh
                // state are cleared before the server message is shown.
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }

    // Only 1 and 2 are handled. Both underlines are hidden first, so afterwards exactly one is
    // visible, or none for any other value, which also leaves operation and id untouched.
    private void switchBar(int barId)
    {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        switch ( barId )
        {
            case 1:
                line1.setVisibility(View.VISIBLE);
                operation = 1;
                id = stock_id;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                operation = 2;
                id = order_id;
                break;
        }
    }

    // Tab click path: the state changes first, so the request sent by pullToRefresh uses the new
    // operation and id.
    private void changeBar(int barId)
    {
        switchBar(barId);
        pullToRefresh();
    }

    // Keeps a row's two text views so that a recycled row only needs new text.
    class ViewHolder
    {
        private TextView label;
        private TextView value;
    }

    class MyAdapter extends BaseAdapter
    {

        private Context context;
        private List<CLXQModel> list;

        public MyAdapter ( Context context, List<CLXQModel> list )
        {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount ()
        {
            return list.size();
        }

        @Override
        public Object getItem ( int position )
        {
            return list.get(position);
        }

        @Override
        public long getItemId ( int position )
        {
            return position;
        }

        /**
         * Rows are built in code rather than inflated: a white vertical box holds a 45dp-high
         * horizontal row with 15dp side padding, a label fixed at 130dp wide followed by the
         * value, then a 0.5dp divider. The holder is stored as the view's tag, so a recycled view
         * skips construction.
         */
        @Override
        public View getView ( final int position, View convertView, ViewGroup parent )
        {
            ViewHolder holder;
            if ( convertView == null )
            {
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setBackgroundColor(context.getResources().getColor(R.color.white));

                LinearLayout sub = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 45.0f));
                sub.setLayoutParams(layoutParams);
                int padding = DensityUtil.dp2px(context, 15.0f);
                sub.setPadding(padding, 0, padding, 0);
                sub.setGravity(Gravity.CENTER_VERTICAL);
                sub.setOrientation(LinearLayout.HORIZONTAL);

                holder = new ViewHolder();

                holder.label = new TextView(context);
                holder.label.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 130.0f), LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.label.setTextColor(context.getResources().getColor(R.color.black));

                holder.value = new TextView(context);

                sub.addView(holder.label);
                sub.addView(holder.value);
                box.addView(sub);

                View line = new View(context);
                line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 0.5f)));
                line.setBackgroundColor(context.getResources().getColor(R.color.line));
                box.addView(line);

                convertView = box;
                convertView.setTag(holder);
            }
            else
            {
                holder = (CLXQActivity.ViewHolder) convertView.getTag();
            }

            // Concatenating with "" turns a null label or value into the text null instead of
            // throwing.
            holder.label.setText(list.get(position).getLabel() + "");
            holder.value.setText(list.get(position).getValue() + "");

            return convertView;
        }
    }
}
