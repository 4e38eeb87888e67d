/*
 * Lets the user pick a brand and then a model by using this activity twice: pageType 1 lists the
 * models of the brand passed under "brand", and any other value lists brands. Each instance adds
 * itself to StaticConstant.TempActivityList in onCreate. Tapping a brand relaunches this class
 * with pageType 1 and the brand, bname and isType extras. Tapping a model does one of two things:
 * when isType is true it saves the choice to SPUtil and finishes every activity on that list, and
 * otherwise it forwards the choice to XYCXSubActivity2. pullToRefresh picks the request by
 * pageType, and MyAdapter picks row content and click behaviour the same way.
 */
package com.torvifen.qcxg.page.base.common.xycl;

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
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CarNameModle;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

import java.util.List;

@NeedParameter(paras = "pageType")
public class XYCXActivity2 extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;

    MyAdapter adapter;
    private DataControl data;
    private MyListView myListView;
    private List<CarNameModle> carNameModle;
    private String brand_id;
    private boolean isType;
    private int pageType;

    public XYCXActivity2() {
        super("XYCXActivity2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_ma_noti);
        DataCollectionUtil.setQuoteByActivity(this);
        // Registered so that the isType path on the model page can finish this page and the brand
        // page that opened it in one loop.
        StaticConstant.TempActivityList.add(This);

        data = new DataControl(this);

        // Read before the title is set and before the list loads, because both the request and the
        // row binding branch on it.
        pageType = getInt("pageType");

        if (pageType == 1) {
            title.setText("选择车型");
            // brand_id is only set on the model page; nothing on the brand page reads it.
            brand_id = getString("brand");
        } else {
            title.setText("选择品牌");
        }
        // Passed unchanged from the brand page to the model page, where it decides whether a model
        // tap ends the flow or moves on to XYCXSubActivity2.
        isType = getBoolean("isType");

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();

            }
        });
        myListView = new MyListView(this, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {

            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();

        // Posted to the title view so that StaticMethod.showLoading runs after onCreate returns;
        // the success and failure callbacks both call closeLoading.
        title.post(new Runnable() {

            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });
    }

    /**
     * Both branches parse into List<CarNameModle> through a TypeToken, because Gson needs the
     * generic element type, and both replace the adapter. getView reads the carNameModle field
     * directly, which is the same list object the adapter was built with.
     */
    private void pullToRefresh() {

        if (pageType == 1) {
            data.getCarmodel(getUserInfo().getA_areaid(), brand_id, new IHttpResponse() {

                @Override
                public void onSucc(Object arg0) {
                    debugE(arg0.toString());
                    StaticMethod.closeLoading();
                    carNameModle = getGson().fromJson(arg0.toString(), new TypeToken<List<CarNameModle>>() {
                    }.getType());

                    adapter = new MyAdapter(This, carNameModle);
                    myListView.listView.setAdapter(adapter);
                    myListView.refreshComplete();
                }

                @Override
                public void onFail(String arg0) {
                    StaticMethod.closeLoading();
                    showMsg(arg0);
                    myListView.refreshComplete();
                }
            });
        } else {
            data.getCarbrand(getUserInfo().getA_areaid(), new IHttpResponse() {

                @Override
                public void onSucc(Object arg0) {
                    StaticMethod.closeLoading();
                    debugE(arg0.toString());
                    carNameModle = getGson().fromJson(arg0.toString(), new TypeToken<List<CarNameModle>>() {
                    }.getType());

                    adapter = new MyAdapter(This, carNameModle);
                    myListView.listView.setAdapter(adapter);
                    myListView.refreshComplete();
                }

                @Override
                public void onFail(String arg0) {
                    StaticMethod.closeLoading();
                    showMsg(arg0);
                    myListView.refreshComplete();
                }
            });
        }

    }

    private class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name;
    }

    private class MyAdapter extends BaseAdapter {
        List<CarNameModle> list;

        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<CarNameModle> list) {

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
            ViewHolder holder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.xycl_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.xycx_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xycx_phote);
                // Radius 7 with a white overlay colour, so Fresco paints the corner areas white
                // instead of clipping them.
                RoundingParams avatarRoundingParams = RoundingParams.fromCornersRadius(7);
                avatarRoundingParams.setOverlayColor(XYCXActivity2.this.getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(avatarRoundingParams);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (pageType == 1) {
                holder.phote.setImageURI(Uri.parse(carNameModle.get(position).getModelimg()));
                holder.name.setText(carNameModle.get(position).getMname());

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Ends the flow. The brand and bname extras and this model are stored
                        // under the same _tjyh_ keys that XYCXSubActivity writes, "youcanshu" is
                        // saved as a marker, and every registered activity is finished. No car id
                        // or car name is stored on this path.
                        if (isType) {

                            SPUtil.put(This, "_tjyh_brand", getString("brand"));
                            SPUtil.put(This, "_tjyh_bname", getString("bname"));
                            SPUtil.put(This, "_tjyh_model", "" + carNameModle.get(position).getModel());
                            SPUtil.put(This, "_tjyh_mname", carNameModle.get(position).getMname());

                            SPUtil.put(This, "youcanshu", "youcanshu");
                            for (int i = 0; i < StaticConstant.TempActivityList.size(); i++) {
                                StaticConstant.TempActivityList.get(i).finish();
                            }
                        } else {

                            // Passes the choice on to XYCXSubActivity2; brand_id holds the brand
                            // extra read in onCreate.
                            setString("brand", brand_id);
                            setString("bname", getString("bname"));
                            setString("mname", carNameModle.get(position).getMname());
                            setString("model", "" + carNameModle.get(position).getModel());

                            activityRoute(XYCXSubActivity2.class);
                        }
                    }
                });

            } else {
                // Brand page: the empty-string prefix turns getBname into text, and null shows as
                // "null".
                holder.phote.setImageURI(Uri.parse(carNameModle.get(position).getBrandlogo()));
                holder.name.setText("" + carNameModle.get(position).getBname());

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens a new instance of this activity in model mode and forwards isType
                        // so that it applies the same choice; the brand page stays open underneath
                        // and stays in TempActivityList.
                        setInt("pageType", 1);

                        setString("brand", "" + carNameModle.get(position).getBrand());
                        setString("bname", carNameModle.get(position).getBname());

                        setBoolean("isType", isType);

                        activityRoute(XYCXActivity2.class);
                    }
                });

            }

            return convertView;
        }
    }
}
