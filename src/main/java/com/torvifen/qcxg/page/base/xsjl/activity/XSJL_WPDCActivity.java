/*
 * Shows the vehicles the current user has matched to customers in a pull-to-refresh list, and lets
 * the user cancel a match. onCreate wires the back button, hooks the list's refresh callback to
 * pullToRefresh, and then asks the list to refresh. pullToRefresh fetches records by the user's
 * area id and user id and installs a new MyAdapter over them. Each row shows avatar, customer name
 * and frame number. For records not yet delivered, the row's button asks for confirmation, then
 * calls canclePC, then pcaddGJXQ, and then refreshes the list. Tapping a row stores the customer
 * uid under "cid" and routes to KHZL_NEW1_Activity.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.WPDC_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

/**
 * 项目名称: QCXG
 * 类名：XSJL_WPDCActivity
 * 功能：我配的车Activity
 */

public class XSJL_WPDCActivity extends BaseActivity {

    @Mapping(id=R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id=R.id.bar_top_4_tv)
    private TextView title;

    private MyListView myListView;
    private MyAdapter adapter;
    /**
     * Null until the first successful response, and replaced by a new list on each later one.
     */
    private List<WPDC_Model> list;
    /* 数据控制类 */
    private DataControl data;

    public XSJL_WPDCActivity() {
        super("XSJL_WPDCActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_wpdc);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        title.setText("我配的车");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // The refresh callback is set before autoRefresh, so a refresh started on open can reach
        // pullToRefresh.
        myListView = new MyListView(this,false,true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                XSJL_WPDCActivity.this.pullToRefresh();
            }
        });
        myListView.autoRefresh();

    }

    /**
     *  下拉刷新
     */
    private void pullToRefresh(){

        // Each successful response replaces the whole list and builds a new adapter. Nothing is
        // appended, and refreshComplete is reached on success and on failure.
        data.getPCList(getUserInfo().getA_areaid(),getUserInfo().getAu_id(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                list = getGson().fromJson(response.toString(),new TypeToken<List<WPDC_Model>>(){}.getType());
                // The adapter keeps its own reference to this list, so the rows always reflect the
                // response that created them.
                adapter = new MyAdapter(This,list);
                //设置适配器
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                // On failure the previous list and adapter stay in place, and only the message is
                // shown.
                showMsg(response);
                myListView.refreshComplete();
            }
        });

    }

    /**
     *  加载更多
     */
    private void loadMore(){
        // Only acts while no data has loaded: it logs and ends the load-more state with (true,
        // false); once list is set it does nothing.
        if(list==null){
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true,false);
        }
    }

    /**
     * 适配器 我配的车cell
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Shadows the activity's list, so every list.get(position) inside the adapter and its
         * click handlers reads the adapter's own copy.
         */
        private List<WPDC_Model> list;

        public MyAdapter(Context context, List<WPDC_Model> list) {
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
            // Row ids are just positions, so they change whenever a refresh reorders the data.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Follows the view-holder pattern: a new row is inflated and its views found only when
            // convertView is null, and the holder is cached in the row's tag for reuse.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_wpdc, null);

                holder = new ViewHolder();
                holder.cancle = (Button) convertView.findViewById(R.id.cancle);
                holder.cancle.setTag(holder.cancle.getText());
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.head);
                holder.car = (TextView) convertView.findViewById(R.id.car);

                //圆角头像
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                // The rounding uses a 7 px corner radius, and the white overlay colour paints over
                // the area outside the rounded corners.
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The ""+ prefix turns a null face URL into the text "null" instead of throwing.
            holder.phote.setImageURI(Uri.parse(""+list.get(position).getWface()));
            holder.name.setText(""+list.get(position).getUser_name());
            holder.car.setText("车架号: "+list.get(position).getFrame_number());

            // A tag_id above 4 counts as delivered. For example, tag_id 5 gives a disabled "已交车"
            // button, while 4 gives the cancellable button. A listener left from a recycled row
            // stays attached, but a disabled button does not fire it.
            if(list.get(position).getTag_id()>4){
                holder.cancle.setText("已交车");
                holder.cancle.setEnabled(false);
            }else{
                holder.cancle.setText((CharSequence) holder.cancle.getTag());
                holder.cancle.setEnabled(true);
                //取消配车
                holder.cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(This).setMessage("取消配车后该车辆将返回库存列表,是否确定取消?").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                StaticMethod.showLoading(This);
                                //提交取消回库信息
                                data.canclePC(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), list.get(position).getCar_id(), new IHttpResponse() {
                                    // On success a key-detail record is added through pcaddGJXQ,
                                    // using the customer uid, the flag "0", a message naming the
                                    // customer, and a level id from StaticMethod.getLevelId. Its
                                    // callbacks are empty, so its result is ignored.
                                    @Override
                                    public void onSucc(Object response) {
                                        //添加关键详情
                                        data.pcaddGJXQ(getUserInfo().getNickName(), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), list.get(position).getUid(), "0", "成功取消为"+list.get(position).getUser_name()+"配车，车辆已返回库存", StaticMethod.getLevelId(""+list.get(position).getLevel()), new IHttpResponse() {
                                            @Override
                                            public void onSucc(Object response) {


                                            }

                                            @Override
                                            public void onFail(String response) {

                                            }
                                        });

                                        // These calls do not wait for pcaddGJXQ; the list
                                        // refreshes and "取消成功" shows as soon as canclePC succeeds.
                                        StaticMethod.closeLoading();
                                        myListView.autoRefresh();
                                        showMsg("取消成功");
                                    }

                                    // If canclePC fails, the list is not refreshed, and the server
                                    // message is both logged and shown.
                                    @Override
                                    public void onFail(String response) {
                                        StaticMethod.closeLoading();
                                        debugE(response);
                                        showMsg(response);
                                    }
                                });

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                    }
                });
            }




            //跳转到客户资料界面
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid is written under "cid" before activityRoute is called, so the value
                    // is stored before the route starts.
                    setString("cid", ""+list.get(position).getUid());
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the four row views found when a row is inflated; it is stored as the row's tag and
     * read back for recycled rows.
     */
    private class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name;
        public Button cancle;
        public TextView car;
    }

}
