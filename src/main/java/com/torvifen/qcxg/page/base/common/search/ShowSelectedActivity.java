/*
 * Shows the entries passed in the "cids" extra, a JSON list of Search_Model.ListEntity, under the
 * text of the "title" extra, with a checkbox on each row. Tapping a row flips that entry's select
 * flag through onChecked and rebinds the list. Confirm serializes the whole list back into "cids"
 * with RESULT_OK and finishes. Back finishes with no result.
 */
package com.torvifen.qcxg.page.base.common.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.model.Search_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

@NeedParameter(paras = {"cids","title"})
public class ShowSelectedActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.listView)
    private ListView listView;
    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send, defaultValue = "确定")
    private TextView sure;
    private MyAdapter adapter;
    private List<Search_Model.ListEntity> list;

    public ShowSelectedActivity() {
        super("ShowSelectedActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_select_layout);
        DataCollectionUtil.setQuoteByActivity(this);

        title.setText(getString("title"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                debugE("cids: " + getString("cids"));
                // The returned JSON holds every entry, ticked or not; entries are told apart only
                // by their select flag.
                intent.putExtra("cids", getGson().toJson(list));
                setResult(RESULT_OK, intent);
                activityFinish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        debugE("cids: " + getString("cids"));
        list = getGson().fromJson(getString("cids"), new TypeToken<List<Search_Model.ListEntity>>() {
        }.getType());
        adapter = new MyAdapter(This, list);
        listView.setAdapter(adapter);
    }

    // The adapter holds this same list object, so the flag set here is what the next rebind shows
    // and what confirm returns.
    private void onChecked(int position, boolean checked){
        list.get(position).setSelect(checked);
    }

    class MyAdapter extends BaseAdapter {

        private List<Search_Model.ListEntity> list;

        public MyAdapter(Context context, List<Search_Model.ListEntity> list) {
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
                // The rounded avatar corners are configured only when a row is first inflated;
                // recycled rows keep them and reuse the ViewHolder stored in their tag.
                convertView = getLayoutInflater().inflate(R.layout.gwrb_3_layout, null);
                holder = new ViewHolder();
                holder.cb = (ImageView) convertView.findViewById(R.id.cb);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder finalHolder = holder;
            // The cb tag mirrors the flag for this handler and is set further down in this same
            // call, so it exists before any click can arrive. The unticking branch changes no icon
            // itself: notifyDataSetChanged rebinds the row, and the bind code then shows the
            // unticked box from the flag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag "1" = checked, "2" = unchecked
                    if (finalHolder.cb.getTag().toString().equals("2")) {
                        finalHolder.cb.setTag("1");
                        finalHolder.cb.setImageResource(R.drawable.check_box);
                        onChecked(position,true);
                    } else {
                        finalHolder.cb.setTag("2");
                        onChecked(position, false);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            // The icon and tag come from the model on every bind, so a recycled row shows its
            // current entry rather than the one it last held.
            if (list.get(position).isSelect()) {
                holder.cb.setTag("1");
                holder.cb.setImageResource(R.drawable.check_box);
            } else {
                holder.cb.setTag("2");
                holder.cb.setImageResource(R.drawable.check_box_not_selected);
            }
            holder.head.setImageURI(Uri.parse(list.get(position).getWface()));
            holder.name.setText(list.get(position).getName());
            // The source is shown in parentheses and the level gets the 级 suffix: source "app" and
            // level 3 display as "(app)" and "3级".
            holder.source.setText("(" + list.get(position).getSource() + ")");
            holder.tag.setText(list.get(position).getTag());
            holder.level.setText(list.get(position).getLevel() + "级");
            holder.car.setText(list.get(position).getModel());
            return convertView;
        }
    }

    class ViewHolder {
        public ImageView cb;
        public TextView car;
        public TextView level;
        public TextView name;
        public SimpleDraweeView head;
        public TextView source;
        public TextView tag;

    }
}
