/*
 * Lists the car versions of one model chosen on the previous screen and saves the one the user
 * taps. onCreate parses the "car" extra, a Gson JSON list, into list once. pullToRefresh only
 * rebuilds the adapter from that list, so a refresh makes no request. A tap stores the brand, the
 * model and the chosen car under the _tjyh_ SPUtil keys, then finishes this screen and calls
 * closeTempStack.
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
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XYCXModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

import java.util.List;

@NeedParameter(paras = {"car", "brand", "bname", "model", "mname"})
public class XYCXSubActivity extends BaseActivity {
    MyListView myListView;

    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    @Mapping(id = R.id.car_type_txt)
    TextView carType;

    private List<XYCXModel.CarstyleEntity.CarlistEntity.CarEntity> list;
    private DataControl data;
    private MyAdapter adapter;

    public XYCXSubActivity() {
        super("XYCXSubActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgw_xycx_sub);
        DataCollectionUtil.setQuoteByActivity(this);

        title.setText("选择车款");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();

            }
        });
        // XYCXActivity writes carname before routing here.
        carType.setText(getString("carname"));

        // A TypeToken is needed because the element type is generic. The JSON comes from
        // Gson.toJson of the chosen entry's getCar() on the previous screen, so both sides have to
        // keep the same CarEntity fields.
        list = getGson().fromJson(getString("car"), new TypeToken<List<XYCXModel.CarstyleEntity.CarlistEntity.CarEntity>>() {
        }.getType());
        myListView = new MyListView(this, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {

            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();
    }

    // Reached through the pull-to-refresh callback; it only re-binds the list parsed in onCreate
    // and ends the refresh at once.
    void pullToRefresh() {
        adapter = new MyAdapter(This, list);
        myListView.listView.setAdapter(adapter);
        myListView.refreshComplete();
    }

    void loadMore() {

    }

    class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name;
        public TextView context;
    }

    class MyAdapter extends BaseAdapter {
        List<XYCXModel.CarstyleEntity.CarlistEntity.CarEntity> list;

        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<XYCXModel.CarstyleEntity.CarlistEntity.CarEntity> list) {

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

        /**
         * Builds a new row on every call: 45dp high, white background, and the car name indented
         * by activity_horizontal_margin. AbsListView.LayoutParams is used because the row's parent
         * is a list view, which lays out its children with that type.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LinearLayout linearLayout = new LinearLayout(XYCXSubActivity.this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(XYCXSubActivity.this, 45));
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            TextView textView = new TextView(XYCXSubActivity.this);
            textView.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(list.get(position).getCarname());
            linearLayout.addView(textView);

            linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // brand, bname, model and mname come from the extras, while carid and carname
                    // come from the tapped entry. "youcanshu" is the same marker XYCXActivity2
                    // writes when it ends the flow.
                    SPUtil.put(This, "_tjyh_brand", getString("brand"));
                    SPUtil.put(This, "_tjyh_bname", getString("bname"));
                    SPUtil.put(This, "_tjyh_model", getString("model"));
                    SPUtil.put(This, "_tjyh_mname", getString("mname"));
                    SPUtil.put(This, "_tjyh_carid", list.get(position).getCarid());
                    SPUtil.put(This, "_tjyh_carname", list.get(position).getCarname());
                    SPUtil.put(This, "youcanshu", "youcanshu");

                    // The values are saved before this screen finishes and closeTempStack is
                    // called.
                    activityFinish();
                    closeTempStack();
                }
            });

            return linearLayout;
        }
    }
}
