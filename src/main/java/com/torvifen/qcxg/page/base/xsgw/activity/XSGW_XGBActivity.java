/*
 * Shows a sales ranking fetched from the server for one of three periods picked by tab. A tab
 * click runs changeBar, which moves the underline, stores the period in fieldKey and asks the list
 * to refresh. pullToRefresh then sends fieldKey to get_XGB, together with the logged-in user's
 * area id, au_id and pid. On success the JSON array is parsed into list, and a new MyAdapter is
 * built and attached, carrying the key the request was made with. Only a pull-to-refresh callback
 * is set, so each load replaces the whole list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_XGBModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_XGBActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;

    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;

    private MyListView myListView;
    private DataControl data;
    private List<XSGW_XGBModel> list;

    /**
     * Holds 1, 2 or 3 for the selected tab. It is sent to get_XGB and is copied to the adapter to
     * pick the week, month or quarter label in getView.
     */
    private int fieldKey = 1;

    private MyAdapter adapter;

    public XSGW_XGBActivity() {
        super("XSGW_XGBActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_xgb);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        title.setText("销冠榜");

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(2);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(3);
            }
        });
        //    不可上拉刷新  可下拉加载
        myListView = new MyListView(this, false, true);

        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();
    }

    /**
     * Hides all three underlines before showing the chosen one, so exactly one is visible after a
     * call with 1, 2 or 3; any other index leaves all hidden and fieldKey unchanged but still
     * triggers a refresh.
     */
    private void changeBar(int index) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        switch (index) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                fieldKey = 1;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                fieldKey = 2;
                break;
            case 3:
                line3.setVisibility(View.VISIBLE);
                fieldKey = 3;
                break;
        }
        myListView.autoRefresh();
    }

    void pullToRefresh() {
        // fieldKey is copied before the request because a tab click can change it while the call
        // is in flight; the adapter is then stamped with the period that was actually requested,
        // not the one selected when the reply arrives.
        final int key = fieldKey;
        data.get_XGB(getUserInfo().getA_areaid(),
                getUserInfo().getAu_id(),
                getUserInfo().getPid(),
                fieldKey,
                new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        debugE(response.toString());
                        // The anonymous TypeToken subclass keeps the generic List<XSGW_XGBModel>
                        // type at runtime so Gson can build a typed list from the JSON array.
                        list = getGson().fromJson(response.toString(),
                                new TypeToken<List<XSGW_XGBModel>>() {
                                }.getType());

                        // A fresh adapter is created on every successful load instead of updating
                        // the old one, so the new list and key take effect together.
                        adapter = new MyAdapter(XSGW_XGBActivity.this, list);
                        // MyAdapter's field initializer already copied fieldKey at construction,
                        // and that value may now differ from the requested period; this assignment
                        // overrides it with the snapshot.
                        adapter.key = key;
                        myListView.listView.setAdapter(adapter);

                        // refreshComplete is called in both the success and failure callbacks so
                        // the list's refresh state ends either way; on failure the previous
                        // adapter and list stay on screen.
                        myListView.refreshComplete();
                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                        myListView.refreshComplete();
                    }
                });
    }

    /**
     * Caches the subviews of one row and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        public TextView name, sales;
        public SimpleDraweeView phote;
        public ImageView imageView;
    }


    /**
     * Nothing in the adapter changes its list, so new data reaches the screen only through a new
     * adapter, as pullToRefresh does.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        List<XSGW_XGBModel> list;
        int key = fieldKey;

        public MyAdapter(Context context, List<XSGW_XGBModel> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsgw_xgb_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.xsgw_xgb_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_xgb_phote);
                holder.sales = (TextView) convertView.findViewById(R.id.xsgw_xgb_sales);
                holder.imageView = (ImageView) convertView.findViewById(R.id.xsgw_xgb_image1);
                // Rounding with corner radius 7 and a white overlay color is set only when a row
                // is first inflated; recycled rows keep the hierarchy already configured.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Prefixing "" turns each value into a String, including a null one, before it reaches
            // Uri.parse or setText.
            holder.phote.setImageURI(Uri.parse("" + list.get(position).getHpic()));
            holder.name.setText("" + list.get(position).getNickName());
            // Each branch sets both the color and the cup because a recycled row keeps whatever
            // the previous position set; for example position 1 gets orange text and the silver
            // cup, and position 5 gets black text and the gray cup.
            if (position < 3) {
                holder.sales.setTextColor(getResources().getColor(R.color.orange2));
            } else {
                holder.sales.setTextColor(getResources().getColor(R.color.black));
            }
            if (position == 0) {
                holder.imageView.setImageResource(R.drawable.gold_cup);
            } else if (position == 1) {
                holder.imageView.setImageResource(R.drawable.silver_cup);
            } else if (position == 2) {
                holder.imageView.setImageResource(R.drawable.copper_cup);
            } else {
                holder.imageView.setImageResource(R.drawable.gray_cup);
            }
            // key is the tab this list was loaded for. Any value other than 1 or 2 gets the quarter label.
            if (key == 1) {
                holder.sales.setText("上周销量：" + list.get(position).getLkaipiao() + " | " + "本周销量：" + list.get(position).getMkaipiao());
            } else if (key == 2) {
                holder.sales.setText("上月销量：" + list.get(position).getLkaipiao() + " | " + "本月销量：" + list.get(position).getMkaipiao());
            } else {
                holder.sales.setText("上季销量：" + list.get(position).getLkaipiao() + " | " + "本季销量：" + list.get(position).getMkaipiao());
            }
            return convertView;
        }
    }

}
