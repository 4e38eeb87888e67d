/*
 * Shows a list of subordinates, each grouped with its child entries, with three counts per row
 * under the qy, kp and jc headers, and lets the user re-sort the list and drill down. initView
 * wires the three header labels to a shared order string. pullToRefresh then sends that string and
 * the current month to DataControl.getYJTJList. The JSON reply is parsed into CommonModel groups
 * and handed to MyAdapter, which builds the expandable rows. Tapping a role-6 entry opens
 * XSJL_XSXQMainActivity, and tapping any other child opens XSJL_CommonActivity with parameters
 * that mirror this request.
 */
package com.torvifen.qcxg.page.base.xsjl.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CommonModel;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_CommonActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_XSXQMainActivity;
import com.torvifen.qcxg.util.CustomView.MyExpandableListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class New_XSJL_Main_Index_XS_Fragment extends BaseFragment {
    /**体现用户位置*/
    @Mapping(id = R.id.bar_top_2_tv)
    private TextView title;
    /**签约*/
    @Mapping(id = R.id.qy)
    private TextView qy;
    /**开票*/
    @Mapping(id = R.id.kp)
    private TextView kp;
    /**交车*/
    @Mapping(id = R.id.jc)
    private TextView jc;
    /**listView*/
    private MyExpandableListView myListView;
    private DataControl data;
    private List<CommonModel>list;
    /**
     * Sort key sent with every request. It holds either a bare name or the same name prefixed with
     * "-", is toggled by the three header labels, and starts as "-qianyue".
     */
    private String order="-qianyue";
    /**
     * Root view kept across onCreateView calls, so the layout and list are built only once.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is requested again, the cached view is first detached from its
        // previous parent, because Android throws an IllegalStateException when a view that
        // already has a parent is added elsewhere.
        if(view!=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }else{
            // initView runs only on this first inflation, so the listeners and the pull-to-refresh
            // list are set up once.
            view = inflater.inflate(R.layout.fragment_new__xsjl__main__index__xs_,null);
            initView();
        }
        return view;
    }

    private void initView() {
        // Runs before title is used; the @Mapping fields receive no other assignment in this
        // class.
        DataCollectionUtil.setQuoteByFragment(this,view);
        title.setText("下属列表");
        data = new DataControl(This);
        // Each label flips between its key and "-" plus the key, then reloads. Example: order is
        // "-qianyue", so tapping qy gives "qianyue" and tapping it again gives "-qianyue". Tapping
        // kp next gives "kaipiao", whatever the previous key was.
        qy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(order.equals("qianyue")){
                    order="-qianyue";
                }else{
                    order="qianyue";
                }
                myListView.autoRefresh();
            }
        });
        kp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(order.equals("kaipiao")){
                    order="-kaipiao";
                }else{
                    order="kaipiao";
                }
                myListView.autoRefresh();
            }
        });
        jc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(order.equals("jiaoche")){
                    order="-jiaoche";
                }else{
                    order="jiaoche";
                }
                myListView.autoRefresh();
            }
        });
        //初始化下拉刷新
        myListView = new MyExpandableListView(view,false,true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        // Triggers the first load through the refresh callback, which leads to pullToRefresh.
        myListView.autoRefresh();
    }
    private void pullToRefresh() {

        // The month is the current timestamp formatted as "yyyy-MM". It is sent with the literals
        // 3, 12, 1 and 1, the current user's au_id and the current order.
        data.getYJTJList(3, StaticMethod.timestampToString(StaticMethod.getNowTimeStamp()+"", "yyyy-MM"),12,
                getUserInfo().getAu_id(), order, 1, 1, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // Each success replaces list and builds a new adapter, so the display matches the
                // last response instead of accumulating rows.
                list=getGson().fromJson(response.toString(), new TypeToken<List<CommonModel>>(){}.getType());
                MyAdapter adapter = new MyAdapter(This,list);
                myListView.listView.setAdapter(adapter);
                // refreshComplete and closeLoading are called on both success and failure, so
                // neither the refresh header nor the loading dialog stays open.
                myListView.refreshComplete();

                StaticMethod.closeLoading();

            }

            @Override
            public void onFail(String response) {
                // The message is shown and the refresh header and loading dialog are closed.
                showMsg(response);
                debugE(response);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }
        });
    }
    /**
     * 进入下一页
     * @param model 包含参数
     */
    private void nextPage(CommonModel model){
        // Values stored with setString and setInt before activityRoute. Role-6 entries open a
        // detail screen keyed by the entry's au_id. Every other role opens a list screen scoped to
        // the entry as superid, and it reuses the type 3, groupid 12, showtype 1 and current-month
        // values that this fragment requests.
        if(model.getRole_id()==6){
            setString("title",model.getNickName()+"");
            setInt("advid",model.getAu_id());
            activityRoute(XSJL_XSXQMainActivity.class);
        }else{
            setString("title","下属列表");
            setInt("type",3);
            setInt("showtype",1);
            setInt("groupid",12);
            setString("selecttime",StaticMethod.timestampToString(StaticMethod.getNowTimeStamp()+"","yyyy-MM"));
            setString("superid",model.getAu_id()+"");
            setString("roleid",model.getRole_id()+"");
            activityRoute(XSJL_CommonActivity.class);
        }
    }
    /**
     * Maps each CommonModel in list to a group row and each element of its getChild() list to a
     * child row; both kinds of row use the xsjl_comm_yjtj layout.
     */
    private class MyAdapter extends BaseExpandableListAdapter {
        Context context;
        List<CommonModel> list;
        public MyAdapter(Context context, List<CommonModel> list) {
            this.context=context;
            this.list=list;
        }
        @Override
        public int getGroupCount() {
            return list.size();
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).getChild().size();
        }
        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Child elements are returned uncast here and cast to CommonModel where they are
            // displayed and passed to nextPage.
            return list.get(groupPosition).getChild().get(childPosition);
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view,
                                 ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) This
                    .getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row, and the "" + value concatenation turns each field into
            // text, so a null nickname shows as "null".
            View v = inflater.inflate(R.layout.xsjl_comm_yjtj, null);
            ((TextView)v.findViewById(R.id.name)).setText(""+list.get(groupPosition).getNickName());
            ((TextView)v.findViewById(R.id.qy)).setText(""+list.get(groupPosition).getQianyue());
            ((TextView)v.findViewById(R.id.kp)).setText(""+list.get(groupPosition).getKaipiao());
            ((TextView)v.findViewById(R.id.jc)).setText(""+list.get(groupPosition).getJiaoche());
            // The expand indicator shows only for two or more children. With exactly one child it
            // stays hidden, even though getChildrenCount reports 1 for that group.
            if(list.get(groupPosition).getChild()!=null&&list.get(groupPosition).getChild().size()>1){
                v.findViewById(R.id.iv).setVisibility(View.VISIBLE);
            }
            // Only role-6 groups navigate on tap; other groups get no listener here.
            if(list.get(groupPosition).getRole_id()==6){
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextPage(list.get(groupPosition));
                    }
                });
            }
            // Groups get a white background and children a transparent one, which sets the two
            // levels apart visually.
            v.setBackgroundColor(getResources().getColor(R.color.white));
            return v;
        }
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) This
                    .getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.xsjl_comm_yjtj, null);
            ((TextView)v.findViewById(R.id.name)).setText(""+((CommonModel)list.get(groupPosition).getChild().get(childPosition)).getNickName());
            ((TextView)v.findViewById(R.id.qy)).setText(""+((CommonModel)list.get(groupPosition).getChild().get(childPosition)).getQianyue());
            ((TextView)v.findViewById(R.id.kp)).setText(""+((CommonModel)list.get(groupPosition).getChild().get(childPosition)).getKaipiao());
            ((TextView)v.findViewById(R.id.jc)).setText(""+((CommonModel)list.get(groupPosition).getChild().get(childPosition)).getJiaoche());
            // Every child row navigates on tap whatever its role, and nextPage chooses the target
            // screen from the role.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextPage((CommonModel)list.get(groupPosition).getChild().get(childPosition));
                }
            });
            v.setBackgroundColor(Color.TRANSPARENT);
            return v;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


}
