/*
 * Shows car groups fetched from the server as a two-level list that opens fully expanded, and
 * hands the tapped entry on to XYCXSubActivity. onCreate sets up the title bar and a
 * pull-to-refresh MyExpandableListView, and the IPullToRefresh callback it registers is the only
 * caller of pullToRefresh. pullToRefresh asks DataControl.getXYCL for data about the user's area
 * and parses the JSON into XYCXModel. It then splits each carstyle entry into a parent item and
 * that entry's carlist, so group index i names the same entry in both lists. MyAdapter draws
 * groups as text rows and children as image-and-name rows, and a child tap stores its details with
 * setString before routing.
 */
package com.torvifen.qcxg.page.base.common.xycl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XYCXModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyExpandableListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class XYCXActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;

    MyAdapter adapter;
    private MyExpandableListView myListView;
    private DataControl data;
    private boolean nowLoad = false;

    public XYCXActivity() {
        super("XYCXActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xycx);
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        title.setText("心仪车辆");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();

            }
        });
        myListView = new MyExpandableListView(this, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {

            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        // Asks the list to refresh as soon as the screen opens; data is only loaded by
        // pullToRefresh, which the callback above calls.
        myListView.autoRefresh();

    }

    /**
     * Builds a new adapter on every load, so a repeated pull rebuilds the whole list rather than
     * appending to it. Both outcomes call refreshComplete, so the pull indicator is released on
     * failure as well as on success.
     */
    private void pullToRefresh() {
        nowLoad = true;
        data.getXYCL(getUserInfo().getA_areaid(), new IHttpResponse() {

            @Override
            public void onSucc(Object obj) {
                nowLoad = false;
                XYCXModel list = getGson().fromJson(obj.toString(), XYCXModel.class);

                // parent and child are parallel lists. For carstyle entries A with 2 cars and B
                // with an empty carlist, parent is [A, B] and child is [A's 2 cars, B's empty
                // list], so group 1 has zero children.
                List<XYCXModel.CarstyleEntity> parent = new ArrayList<>();
                List<List<XYCXModel.CarstyleEntity.CarlistEntity>> child = new ArrayList<>();

                for (int i = 0; i < list.getCarstyle().size(); i++) {
                    parent.add(list.getCarstyle().get(i));
                    child.add(list.getCarstyle().get(i).getCarlist());
                }

                adapter = new MyAdapter(This, parent, child);
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();

                // Groups only exist once the adapter is set, so expansion has to come after
                // setAdapter; every group is opened so its children show without a tap.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    myListView.listView.expandGroup(i);
                }

            }

            @Override
            public void onFail(String msg) {
                nowLoad = false;
                myListView.refreshComplete();
                showMsg(msg);
            }
        });
    }

    private class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name;
        public TextView context;
    }

    /**
     * Serves the expandable list from the parallel parents and childs lists; each position indexes
     * straight into them, and the ids are the positions themselves.
     */
    private class MyAdapter extends BaseExpandableListAdapter {
        Context context;
        List<List<XYCXModel.CarstyleEntity.CarlistEntity>> childs;
        List<XYCXModel.CarstyleEntity> parents;

        public MyAdapter(Context context, List<XYCXModel.CarstyleEntity> parents,
                         List<List<XYCXModel.CarstyleEntity.CarlistEntity>> childs) {
            this.context = context;
            this.parents = parents;
            this.childs = childs;

        }

        @Override
        public int getGroupCount() {
            return parents.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(XYCXActivity.this, 35));
            TextView textView = new TextView(XYCXActivity.this);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setPadding(DensityUtil.dp2px(XYCXActivity.this, 10), 0, 0, 0);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(parents.get(groupPosition).getBname());

            return textView;
        }

        /**
         * When convertView comes back, the row and its ViewHolder are reused. Only a newly
         * inflated row looks up its views and gets the rounding setup, which then stays with that
         * row.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(XYCXActivity.this).inflate(R.layout.xycl_lv_row, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.xycx_name);
                viewHolder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xycx_phote);
                // Radius 7 with a white overlay colour: Fresco paints the corners outside the
                // rounded shape white instead of clipping them, so they blend in only on a white
                // background.
                RoundingParams avatarRoundingParams = RoundingParams.fromCornersRadius(7);
                avatarRoundingParams.setOverlayColor(XYCXActivity.this.getResources().getColor(R.color.white));
                viewHolder.phote.getHierarchy().setRoundingParams(avatarRoundingParams);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Bound on every call, reused rows included, so a recycled row never shows the
            // previous item's image or name.
            viewHolder.phote.setImageURI(Uri.parse(childs.get(groupPosition).get(childPosition).getModelimg()));
            viewHolder.name.setText(childs.get(groupPosition).get(childPosition).getMname());

            // The listener is replaced on every bind, so the captured groupPosition and
            // childPosition match the row now shown.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // XYCXSubActivity reads these keys. carname becomes its header text, and car
                    // holds this entry's getCar() list as Gson JSON, which that screen parses back
                    // into a list of CarEntity. The empty-string prefix turns values into text,
                    // and null becomes "null".
                    setString("carname", childs.get(groupPosition).get(childPosition).getMname());
                    setString("brand", "" + parents.get(groupPosition).getBrand());
                    setString("bname", "" + parents.get(groupPosition).getBname());
                    setString("model", "" + childs.get(groupPosition).get(childPosition).getModel());
                    setString("mname", "" + childs.get(groupPosition).get(childPosition).getMname());
                    setString("car", "" + getGson().toJson(childs.get(groupPosition).get(childPosition).getCar()));

                    activityRoute(XYCXSubActivity.class);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
