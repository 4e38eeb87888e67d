/*
 * Lists the car styles of one model and, when a style is tapped, saves the chosen brand, model and
 * style to shared preferences, then calls finish on each activity in a shared list. onCreate adds
 * this activity to StaticConstant.TempActivityList, reads the "model" parameter and starts an
 * automatic refresh whose handler is pullToRefresh. That method requests the styles for the user's
 * area and model, parses the JSON array and installs a new adapter each time. Rows are built in
 * code rather than inflated from a layout. The other three parameters are read only when a row is
 * tapped.
 */
package com.torvifen.qcxg.page.base.common.xycl;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CarStyleModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

import java.util.List;

/**
 * The four names here are the keys this class reads with getString, "model" in onCreate and all
 * four in the row click handler.
 */
@NeedParameter(paras = {"model", "brand", "bname", "mname"})
public class XYCXSubActivity2 extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;

    public XYCXSubActivity2() {
        super("XYCXSubActivity2");
    }

    // Holds the "model" parameter, which is sent with every style request.
    private String model_id;

    private MyListView myListView;
    private MyAdapter adapter;
    private DataControl data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgw_xycx_sub);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText("选择车款");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }

        });

        // Adding this activity to the shared list lets the row click finish it together with the
        // other screens of the selection flow; it is added once per onCreate.
        StaticConstant.TempActivityList.add(this);

        model_id = getString("model");


        myListView = new MyListView(this, false, true);
        // The refresh handler is set before autoRefresh so that the refresh started below has
        // something to call.
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();

        // Posting to the title view defers showLoading until after onCreate returns, on the UI
        // thread; both response callbacks close the loading indicator.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(XYCXSubActivity2.this);
            }
        });


    }

    // Every successful response replaces the adapter with a new one over the fresh list.
    // refreshComplete runs on both success and failure, so the pull state always ends.
    void pullToRefresh() {

        data.getCarstyles(getUserInfo().getA_areaid(), model_id, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                StaticMethod.closeLoading();
                // The anonymous TypeToken subclass keeps the generic type List<CarStyleModel>,
                // which erasure would lose, so Gson builds CarStyleModel objects for the elements.
                carStyleModel = getGson().fromJson(response.toString(), new TypeToken<List<CarStyleModel>>() {
                }.getType());
                adapter = new MyAdapter(XYCXSubActivity2.this, carStyleModel);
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

    // Last parsed style list; the current adapter reads this same list.
    private List<CarStyleModel> carStyleModel;


    void loadMore() {
    }

    class MyAdapter extends BaseAdapter {
        private List<CarStyleModel> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<CarStyleModel> list) {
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call builds a fresh row of fixed height 45 dp with
            // one padded, black TextView holding the style name.
            final LinearLayout layout = new LinearLayout(XYCXSubActivity2.this);
            // AbsListView.LayoutParams is used because the row's parent is the list view.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(XYCXSubActivity2.this, 45));
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundColor(getResources().getColor(R.color.white));
            TextView textView = new TextView(XYCXSubActivity2.this);
            textView.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(list.get(position).getCarname());
            layout.addView(textView);


            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Brand and model come from this screen's parameters, while car id and name
                    // come from the tapped item.
                    SPUtil.put(XYCXSubActivity2.this, "_tjyh_brand", getString("brand"));
                    SPUtil.put(XYCXSubActivity2.this, "_tjyh_bname", getString("bname"));
                    SPUtil.put(XYCXSubActivity2.this, "_tjyh_model", getString("model"));
                    SPUtil.put(XYCXSubActivity2.this, "_tjyh_mname", getString("mname"));
                    SPUtil.put(XYCXSubActivity2.this, "_tjyh_carid", list.get(position).getCarid());
                    SPUtil.put(XYCXSubActivity2.this, "_tjyh_carname", list.get(position).getCarname());

                    // Marker entry whose key and value are the same string.
                    SPUtil.put(XYCXSubActivity2.this, "youcanshu", "youcanshu");

                    // Calls finish on each entry by index, including this activity, which onCreate
                    // added to the list.
                    for (int i = 0; i < StaticConstant.TempActivityList.size(); i++) {
                        StaticConstant.TempActivityList.get(i).finish();
                    }

                }
            });

            return layout;
        }
    }

    class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name;
        public TextView context;
    }
}
