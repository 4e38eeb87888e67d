/*
 * Shows the users passed in the "slist" extra, a JSON list of SMSModel, with every one ticked, and
 * lets the user untick some before confirming. The activity and its adapter hold the same list, so
 * a row tap flips the flag on the very SMSModel that the confirm handler later reads. Confirm
 * removes unticked entries in place and returns the rest as JSON under "slist" with RESULT_OK.
 * Back finishes without setting a result.
 */
package com.torvifen.qcxg.page.base.common.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.model.SMSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * slist已经被选择的用户的数据
 */
@NeedParameter(paras = "slist")
public class SelectAlreadyActivity extends BaseActivity {

    @Mapping(id= R.id.bar_top_10_iv)
    private ImageView back;
    @Mapping(id= R.id.custom_lv)
    private ListView listView;
    @Mapping(id= R.id.bar_top_10_tv)
    private TextView title;
    @Mapping(id= R.id.bar_top_10_send)
    private TextView sure;
    @Mapping(id= R.id.mylistview_empty)
    private View emptyView;
    private MyAdapter adapter;

    private List<SMSModel> list = new ArrayList<>();

    public SelectAlreadyActivity(){
        super("SelectAlreadyActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_already);
        DataCollectionUtil.setQuoteByActivity(this);

        list = getGson().fromJson(getString("slist"),new TypeToken<List<SMSModel>>() {}.getType());
        // Gson returns null for a missing or empty extra; an empty list keeps the size checks and
        // the click handler below from dereferencing null.
        if (list == null){
            list = new ArrayList<>();
        }

        // Every user passed in starts ticked, whatever flag arrived in the JSON, so confirming
        // without changes returns them all.
        for (int i=0;i<list.size();i++){
            list.get(i).setSelect(true);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        title.setText("已选用户");
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing passed in, confirm only finishes and sets no result. Otherwise the
                // unticked entries are dropped: three users with one unticked return two. If every
                // user is unticked, this check has already passed, so the result is an empty JSON
                // array.
                if (list != null && list.size() > 0){
                    // Removal goes through the iterator because removing from a list during a
                    // for-each over it throws ConcurrentModificationException.
                    for (Iterator<SMSModel> iter = list.iterator(); iter.hasNext();){
                        SMSModel s = iter.next();
                        if (!s.isSelect()){
                            iter.remove();
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("slist",getGson().toJson(list));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                }
                activityFinish();
            }
        });

        if (list.size() > 0){
            adapter = new MyAdapter(list);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the activity's list object itself, so flag changes made in rows are exactly what
     * the confirm handler filters.
     */
    private class MyAdapter extends BaseAdapter {

        private List<SMSModel> list;

        public MyAdapter(List<SMSModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SMSModel getItem(int position) {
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
                LayoutInflater inflater = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gwrb_3_layout, null);
                holder = new ViewHolder();

                holder.cb = (ImageView) convertView.findViewById(R.id.cb);

                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                ((GenericDraweeHierarchy)holder.head.getHierarchy()).setRoundingParams(roundingParams);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);

                convertView.setTag(holder);
                convertView.setId(position);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tick icon is set from the model on every bind, because a recycled row may still
            // show another user's icon.
            if (list.get(position).isSelect()){
                holder.cb.setImageResource(R.drawable.check_box);
            } else {
                holder.cb.setImageResource(R.drawable.check_box_not_selected);
            }
            holder.head.setImageURI(Uri.parse("" + list.get(position).getHead()));
            holder.name.setText("" + list.get(position).getName());
            // These fields of the shared row layout carry nothing on this screen and are blanked
            // on each bind so that no text appears in them.
            holder.source.setText("");
            holder.tag.setText("");
            holder.level.setText("");
            holder.car.setText("");

            final ViewHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the model flag and redraws only this row's icon; nothing else on
                    // screen depends on the flag, so no notifyDataSetChanged is needed.
                    list.get(position).setSelect(!list.get(position).isSelect());
                    if (list.get(position).isSelect()){
                        finalHolder.cb.setImageResource(R.drawable.check_box);
                    } else {
                        finalHolder.cb.setImageResource(R.drawable.check_box_not_selected);
                    }
                }
            });

            return convertView;
        }
    }

    private class ViewHolder {
        private ImageView cb;
        private TextView car;
        private TextView level;
        private TextView name;
        private SimpleDraweeView head;
        private TextView source;
        private TextView tag;
    }
}
