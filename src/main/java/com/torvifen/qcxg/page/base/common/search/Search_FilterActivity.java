/*
 * Lets the user search for another user by keyword and returns the chosen user's uid to the
 * calling screen. Each qualifying text change, and each pull, resets to page 1. It then calls
 * PublicDataControl.searchUser with the keyword, the current user's area and id, the "tags" extra,
 * the page and the page size; load-more sends the same arguments for the next page. Parsed results
 * live in one list shared by info and the adapter, so users named in the "ignore" extra are
 * removed from it in place before display. Tapping a row sets RESULT_OK with a "uid" extra and
 * finishes.
 */
package com.torvifen.qcxg.page.base.common.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.Search_FilterModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class Search_FilterActivity extends BaseActivity {

    @Mapping(id=R.id.bar_top_9_iv)
    private ImageView back;
    @Mapping(id=R.id.bar_top_9_search)
    private EditText search;

    private MyListView myListView;
    private MyAdapter adapter;
    private Search_FilterModel info;
    /**
     * Raw, untrimmed text of the search box. It is updated on every change, even one that sends no
     * request, so a later pull or load-more searches for the latest text.
     */
    private String key = "";
    private int pageIndex = 1;
    private int pageSize = 20;
    private PublicDataControl data;
    private String ignore;

    public Search_FilterActivity(){
        super("Search_FilterActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new PublicDataControl(This);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                key = s.toString();
                // A request goes out only when the trimmed text has two or more characters, or has
                // exactly one that is not a digit: "a" searches, "5" does not, "58" does. Clearing
                // the box updates key but sends nothing, so the previous results stay on screen.
                if (key.trim().length() > 1){
                    pullToRefresh();
                } else if (key.trim().length() == 1 && !Character.isDigit(s.charAt(0))){
                    pullToRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // This is a single comma-separated string. filterCanShowUser hides the uids that stand in
        // it whole.
        ignore = getString("ignore");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });

        myListView = new MyListView(this,true,true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {
                loadMore();
            }
        });
    }

    /**
     * Removes from info's list, in place, every row whose uid appears as a whole entry in ignore.
     * Wrapping both sides in commas makes the match exact: with ignore "3,17", uid 17 gives
     * ",17,", which is found, while uid 7 gives ",7,", which is not. Because this is the adapter's
     * own backing list, the caller must attach or notify the adapter afterwards, as both response
     * handlers do.
     */
    private void filterCanShowUser() {
        // 过滤当前可显示的用户
        if (isNotNull(ignore) && info != null && info.getList() != null && info.getList().size() > 0){
            List<Search_FilterModel.ListEntity> tempList = new ArrayList<>();
            for (Search_FilterModel.ListEntity item:info.getList()){
                if (("," + ignore + ",").contains("," + item.getUid() + ",")){
                    tempList.add(item);
                }
            }
            if (tempList.size() > 0){
                info.getList().removeAll(tempList);
            }
        }
    }

    /**
     * Starts over from page 1. On success the parsed list replaces info and gets a new adapter,
     * and filtering runs before setAdapter so hidden users are never drawn. On failure the old
     * info and adapter stay, and refreshComplete is still called so the pull indicator stops.
     */
    private void pullToRefresh(){
        pageIndex = 1;
        data.searchUser(key, getUserInfo().getA_areaid(), getUserInfo().getAu_id(), getString("tags"), pageIndex, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                info = getGson().fromJson(response.toString(),Search_FilterModel.class);
                adapter = new MyAdapter(This,info.getList());

                filterCanShowUser();
                myListView.listView.setAdapter(adapter);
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
     * Requests the page after pageIndex and appends it to the rows already shown. It uses the info
     * and adapter set by an earlier successful pullToRefresh, so one must have completed first.
     */
    private void loadMore(){
        pageIndex += 1;
        // Lets onFail tell whether pageIndex has moved since this request. If page 3 fails,
        // pageIndex drops back to 2 and the next load asks for page 3 again; if a pull has reset
        // it to 1 meanwhile, it is left alone.
        final int requestedPage = pageIndex;
        data.searchUser(key, getUserInfo().getA_areaid(), getUserInfo().getAu_id(), getString("tags"), pageIndex, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                Search_FilterModel temp = getGson().fromJson(response.toString(), Search_FilterModel.class);
                // An empty page ends paging: only this branch passes false as the second
                // loadMoreFinish argument.
                if (temp.getList().size() > 0){
                    // Appends to the list the adapter is backed by. Rows from later pages are
                    // passed through filterCanShowUser.
                    info.getList().addAll(temp.getList());
                    filterCanShowUser();
                    adapter.notifyDataSetChanged();
                    myListView.loadMoreFinish(false,true);
                } else {
                    myListView.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onFail(String response) {
                if (pageIndex == requestedPage) {
                    pageIndex -= 1;
                }
                showMsg(response);
                myListView.loadMoreFinish(false, true);
            }
        });
    }

    /**
     * Holds the same list object as info.getList() had when the adapter was built, so in-place
     * removals and appends there show up after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<Search_FilterModel.ListEntity> list;

        public MyAdapter(Context context, List<Search_FilterModel.ListEntity> list) {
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
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.search_filter_layout, null);
                holder = new ViewHolder();
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                holder.xsgw = (TextView) convertView.findViewById(R.id.xsgw);

                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Prefixing "" turns each getter's value into a String before it is parsed or shown.
            holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.car.setText("" + list.get(position).getCar());
            holder.xsgw.setText("" + list.get(position).getAdvname());
            // The listener is replaced on every bind so that a recycled row returns the uid of the
            // entry it now shows, not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("uid",list.get(position).getUid());
                    setResult(RESULT_OK, intent);
                    This.activityFinish();
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        public TextView car;
        public TextView name;
        public TextView source;
        public SimpleDraweeView head;
        public TextView xsgw;

    }
}
