/*
 * Shows two candidate values for each customer field, lets the user pick one per field, and posts
 * the picks as a merge request. pullToRefresh fetches the rows with keHuQuChong, clears the
 * tempKey/tempValue selection lists and installs a new MyAdapter. getView fills those lists and
 * records each radio choice into tempValue. After the user confirms, sendData reads the lists to
 * build a JSON object and sends it with keHuHeBing. On success the activity returns the merged uid
 * to its caller as "cid" with RESULT_OK and finishes.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.HBHK_DetailModel;
import com.torvifen.qcxg.model.HBKH_DetailModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class HBKH_DetailActivity extends BaseActivity {
    private View view;
    private List<HBKH_DetailModel> arrayList;
    /**
     * Parallel to tempValue: the value at index i belongs to the key at index i, and sendData
     * looks a key up with indexOf, so only the first index holding a key is read.
     */
    private List<String> tempKey = new ArrayList<>();
    /**
     * Holds the toString() text of the chosen item for each row; sendData splices this text into
     * the request body without adding quotes.
     */
    private List<String> tempValue= new ArrayList<>();
    private DataControl data;
    private MyListView myListView;
    private MyAdapter adapter;
    /**
     * Filled only from the merge response, where just its uid is read to build the result Intent.
     */
    private HBHK_DetailModel clientinfo;

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "客户去重")
    private TextView title;

    @Mapping(id = R.id.bar_top_5_send, defaultValue = "合并")
    private TextView send;

    public HBKH_DetailActivity() {
        super("HBKH_DetailActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in a field and then set as the content view.
        view = getLayoutInflater().inflate(R.layout.hbkh_detail, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        send.setTextColor(getResources().getColor(R.color.darkgreen));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        // Nothing is sent from this click; the request goes out only from the dialog's confirm
        // handler, while the other button just dismisses.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(This)
                        .setTitle("合并后将不能拆分，是否确定合并？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendData();
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        myListView = new MyListView(this, false, true);
        // The callback is registered before autoRefresh so that the first automatic load reaches
        // pullToRefresh.
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    private void pullToRefresh(){
        // The second argument joins uid with users by a comma, so uid "12" and users "34,56" give
        // "12,34,56"; the same string is sent again by sendData.
        data.keHuQuChong(getString("aid"),getString("uid")+","+getString("users"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // Each parsed row must carry at least two items, because getView reads indexes 0
                // and 1 without a size check.
                arrayList=getGson().fromJson(response.toString(),new TypeToken<List<HBKH_DetailModel>>(){}.getType());
                // Selections are cleared so that the new adapter's getView rebuilds them from the
                // freshly loaded rows; choices made before a refresh are discarded.
                tempKey.clear();
                tempValue.clear();
                adapter = new MyAdapter(This,arrayList);
                myListView.listView.setAdapter(adapter);
                // refreshComplete runs on both the success and failure paths so the pull indicator
                // always stops.
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
            }
        });

    }
    // Builds the merge JSON from the value chosen for each known field key
    private void sendData(){
        // Stays empty when no known key is present, and the merge request is then sent with an
        // empty string.
        String sendJson="";
        List<String> array=new ArrayList<>();
        // Fields are emitted in a fixed order (name, tel, source, car, level, color, budget,
        // compare, payment, note); keys outside this set are never sent.
        if(tempKey.contains("name")){
            String sendName="\"name\":"+(tempValue.get(tempKey.indexOf("name"))) ;
            array.add(sendName);
        }
        if(tempKey.contains("tel")){
            String sendTel="\"tel\":"+(tempValue.get(tempKey.indexOf("tel"))) ;
            array.add(sendTel);
        }
        if(tempKey.contains("source")){
            String sendSource="\"source\":"+(tempValue.get(tempKey.indexOf("source"))) ;
            array.add(sendSource);
        }
        if(tempKey.contains("car")){
            String sendCar="\"car\":"+(tempValue.get(tempKey.indexOf("car"))) ;
            array.add(sendCar);
        }
        if(tempKey.contains("level")){
            String sendLevel="\"level\":"+(tempValue.get(tempKey.indexOf("level"))) ;
            array.add(sendLevel);
        }
        if(tempKey.contains("color")){
            String sendColor="\"color\":"+(tempValue.get(tempKey.indexOf("color"))) ;
            array.add(sendColor);
        }
        if(tempKey.contains("budget")){
            String sendBudget="\"budget\":"+(tempValue.get(tempKey.indexOf("budget"))) ;
            array.add(sendBudget);
        }
        if(tempKey.contains("compare")){
            String sendCompare="\"compare\":"+(tempValue.get(tempKey.indexOf("compare"))) ;
            array.add(sendCompare);
        }
        if(tempKey.contains("payment")){
            String sendPayment="\"payment\":"+(tempValue.get(tempKey.indexOf("payment"))) ;
            array.add(sendPayment);
        }
        if(tempKey.contains("note")){
            String sendNote="\"note\":"+(tempValue.get(tempKey.indexOf("note"))) ;
            array.add(sendNote);
        }
        // ArrayList.toString() of an empty list is "[]", two characters long, so a length above 2
        // means at least one field was added.
        if(array.toString().length()>2){

            // Dropping the brackets leaves the entries joined by ", ", so "name":"A" and "tel":"1"
            // become {"name":"A", "tel":"1"}.
            String tempdata  = array.toString().substring(1,array.toString().length()-1);
            String sendData = "{"+tempdata+"}";
            // Gson serialises the String as a quoted, escaped JSON string; the substring removes
            // the outer quotes, and the replace("\\","") in the call below strips the escape
            // backslashes again, which also removes any backslash inside the values.
            sendJson=getGson().toJson(sendData).substring(1,getGson().toJson(sendData).toString().length()-1);
        }


        data.keHuHeBing(getString("aid"),getString("uid")+","+getString("users"),sendJson.replace("\\",""), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                clientinfo=getGson().fromJson(response.toString(),HBHK_DetailModel.class);
                showMsg("合并成功");
                Bundle bundle = new Bundle();
                // Prefixing "" turns the uid into a String for the Bundle, whatever type getUid
                // returns.
                bundle.putString("cid", ""+clientinfo.getUid());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The result is set before activityFinish so that the calling screen receives the
                // "cid" extra.
                setResult(RESULT_OK, intent);
                activityFinish();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
            }
        });
    }
    /**
     * Caches one row's views: the field label and the radio buttons for the first (aj) and second
     * (qk) candidate.
     */
    private class ViewHolder {
        public TextView name;
        public RadioButton aj,qk;
        public RadioGroup fk_radiogroup;
    }

    private class MyAdapter extends BaseAdapter {
        List<HBKH_DetailModel> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<HBKH_DetailModel> list) {
            mInflater = LayoutInflater.from(context);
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
            // A fresh row is inflated only when no recycled view is offered; otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.hbkh_detail_list_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.fk_radiogroup = (RadioGroup) convertView.findViewById(R.id.fk_radiogroup);
                holder.aj     = (RadioButton) convertView.findViewById(R.id.aj);
                holder.qk    = (RadioButton) convertView.findViewById(R.id.qk);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getName());
            // Item 0 always labels the aj button and item 1 the qk button, using getValue() for
            // the text.
            holder.aj.setText(list.get(position).getItems().get(0).getValue());
            holder.qk.setText(list.get(position).getItems().get(1).getValue());

            for (int i=0;i< list.size();i++){
                tempKey.add(list.get(i).getKey());
                tempValue.add(list.get(i).getItems().get(0).toString());
            }

            // The old listener is removed first, so the programmatic check below cannot fire it
            // and write a recycled row's choice into tempValue.
            holder.fk_radiogroup.setOnCheckedChangeListener(null);
            // The stored choice is restored for this row: qk only when it equals the second item's
            // text, otherwise aj, so the first item is the default.
            if (tempValue.get(position).equals(list.get(position).getItems().get(1).toString())) {
                holder.fk_radiogroup.check(R.id.qk);
            } else {
                holder.fk_radiogroup.check(R.id.aj);
            }

            // The new listener captures this row's position and overwrites tempValue at that index
            // with the chosen item's toString().
            holder.fk_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.qk:
                            tempValue.set(position,list.get(position).getItems().get(1).toString());
                            break;
                        default:
                            tempValue.set(position,list.get(position).getItems().get(0).toString());
                            break;
                    }
                }
            });
            return convertView;
        }
    }
}
