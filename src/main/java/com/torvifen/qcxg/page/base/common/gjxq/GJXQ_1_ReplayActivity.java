/*
 * Shows one follow-up record, passed in as the "record" parameter, above a paged list of its
 * replies for the record id "lid". MyListView drives the list: a refresh reloads page 1 into a new
 * adapter, and load more appends later pages to the same list. pageIndex, pageSize, info and
 * adapter are shared between these two paths, and load more needs info to have been set by a
 * refresh first. Tapping a reply's discuss area opens a bottom popup whose send posts a reply
 * addressed to that commenter and then refreshes the list.
 */
package com.torvifen.qcxg.page.base.common.gjxq;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.GJXQ1Model;
import com.torvifen.qcxg.model.GJXQ_1_RecordModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 跟进记录回复
 */
@NeedParameter(paras = {"lid", "record"})
public class GJXQ_1_ReplayActivity extends BaseActivity {
    public GJXQ_1_ReplayActivity() {
        super("GJXQ_1_ReplayActivity");
    }

    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "跟进记录详情")
    private TextView title;

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(id = R.id.head)
    private SimpleDraweeView head;

    @Mapping(id = R.id.name)
    private TextView name;

    @Mapping(id = R.id.time)
    private TextView time;

    @Mapping(id = R.id.content)
    private TextView content;

    @Mapping(id = R.id.count1)
    private TextView count1;

    private DataControl data;

    // Last page requested. A refresh sets it to 1 only on success; loadMore increments it before
    // the request and decrements it on failure, so a retry asks for the same page.
    private int pageIndex = 1;
    private int pageSize = 20;

    private MyListView myListView;

    // Set only by pullToRefresh. loadMore appends to info's list, and the adapter wraps that same
    // list, so a notifyDataSetChanged call after addAll is enough to show the new rows.
    private GJXQ_1_RecordModel info;

    private MyAdapter adapter;

    private PopupWindow mPopupWindow;

    // Name of the commenter the popup currently replies to
    private String replyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_gjxq_1_gjjlhf, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        // Rounds the avatar corners with a 7-pixel radius and paints the corners white so they
        // blend with the background.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
        roundingParams.setOverlayColor(getResources().getColor(R.color.white));
        head.getHierarchy().setRoundingParams(roundingParams);
        myListView = new MyListView(this, true, true);
        myListView.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {
                loadMore();
            }
        });
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        // Starts the first load. Until a refresh has filled info, loadMore only ends the loading
        // state.
        myListView.autoRefresh();
        initRecord();
    }

    private void initRecord() {
        // The record comes from the parameter named in @NeedParameter. Appending "" turns a null
        // field into the text "null" rather than failing.
        GJXQ1Model.LogsEntity.ListEntity record = getObject("record", GJXQ1Model.LogsEntity.ListEntity.class);
        name.setText(record.getAdvname() + "");
        time.setText(record.getTime() + "");
        content.setText(record.getContent() + "");
        // This starts as the record's comment count and is replaced by the list total after each
        // successful refresh.
        count1.setText(record.getComnum() + "");
    }

    // The popup is built on the first call and reused afterwards. replyName and the hint are set
    // on every call, so a reply goes to the commenter whose row was tapped last.
    private void popWindow(View view, final String name) {
        replyName = name;
        if (mPopupWindow == null) {
            final View popView = getLayoutInflater().inflate(R.layout.replay_layout, null);
            Button send = (Button) popView.findViewById(R.id.send);
            final EditText et = (EditText) popView.findViewById(R.id.et);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the length is checked, so text made only of spaces is still sent.
                    if (et.getText().length() > 0) {
                        StaticMethod.showLoading(This);
                        // No separator is added: replying to "X" with "hi" sends "@Xhi".
                        String content = "@" + replyName + et.getText().toString();
                        data.sendGJJLReplay(getString("lid"), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), content, new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                // A successful send reloads page 1 so the new reply appears, then
                                // dismisses the popup. On failure the popup stays open with the
                                // typed text.
                                pullToRefresh();
                                StaticMethod.closeLoading();
                                mPopupWindow.dismiss();
                            }

                            @Override
                            public void onFail(String response) {
                                showMsg(response);
                                StaticMethod.closeLoading();
                            }
                        });
                    } else {
                        showMsg("回复不能为空");
                    }
                }
            });
            // The fourth argument makes the popup focusable so its EditText can take input. The
            // background drawable is set so that touches outside the popup can dismiss it.
            mPopupWindow = new PopupWindow(popView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //设置键盘是否影响布局
            mPopupWindow.setFocusable(true);
        }
        ((EditText) mPopupWindow.getContentView().findViewById(R.id.et)).setHint("回复" + name + ":");
        int x = 0;
        int y = 0;
        // The keyboard request runs on a timer 100 ms later, after showAtLocation below has put
        // the popup's EditText on screen.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                EditText et = (EditText) mPopupWindow.getContentView().findViewById(R.id.et);
                InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        }, 100L);
        // The anchor is the activity's root view. Row taps also pass this field rather than the
        // row, so the popup always sits at the bottom of the screen.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, x, y);
        mPopupWindow.update();
    }

    private void pullToRefresh() {
        // pageSize is restored to 20 so that pages counted by loadMore line up with the first page
        // fetched here.
        pageSize = 20;
        data.get_GJJLHFLB(getString("lid"), getUserInfo().getA_areaid(), 1, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // pageIndex is reset only after the server answers, so a failed refresh leaves the
                // current paging untouched. A new adapter is built each time, which replaces the
                // whole list.
                pageIndex = 1;
                info = getGson().fromJson(response.toString(), GJXQ_1_RecordModel.class);
                adapter = new MyAdapter(This, info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                count1.setText(info.getTotal() + "");
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }

    private void loadMore() {
        pageIndex++;
        if (info != null) {
            data.get_GJJLHFLB(getString("lid"), getUserInfo().getA_areaid(), pageIndex, pageSize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    GJXQ_1_RecordModel temp = getGson().fromJson(response.toString(), GJXQ_1_RecordModel.class);
                    // An empty page ends paging. Otherwise the total is compared with the rows
                    // held: with a total of 45, page 2 brings the list to 40 rows, so the second
                    // flag is true and more can load; page 3 brings it to 45, so the flag is
                    // false.
                    if (temp.getList().size() != 0) {
                        info.getList().addAll(temp.getList());
                        adapter.notifyDataSetChanged();
                        if (info.getTotal() > info.getList().size()) {
                            myListView.loadMoreFinish(false, true);
                        } else {
                            myListView.loadMoreFinish(false, false);
                        }
                    } else myListView.loadMoreFinish(true, false);
                }

                @Override
                public void onFail(String response) {
                    // Undoes the increment made before the request.
                    pageIndex--;
                    showMsg(response);
                    myListView.loadMoreFinish(false, true);
                }
            });
        } else {
            // info is still null because no refresh has succeeded yet, so paging is stopped
            // instead of requesting a page.
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    // Root of the inflated layout, used as the popup anchor.
    private View view;

    // Keeps a reference to the list it is given, so additions made to info's list show up after
    // notifyDataSetChanged.
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<GJXQ_1_RecordModel.ListEntity> list;

        public MyAdapter(Context context, List<GJXQ_1_RecordModel.ListEntity> list) {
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
            final ViewHolder holder;
            // Rows are recycled through the ViewHolder kept in the tag. The avatar rounding is set
            // up only when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gjxq_1_gjjlxq_record_lv_row, null);
                holder = new ViewHolder();
                holder.discuss = (LinearLayout) convertView.findViewById(R.id.discuss);
                holder.good = (LinearLayout) convertView.findViewById(R.id.good);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.head.setImageURI(Uri.parse(list.get(position).getHpic() + ""));
            holder.time.setText(list.get(position).getComtime() + "");
            holder.name.setText(list.get(position).getNickName() + "");
            holder.content.setText(list.get(position).getContent() + "");
            // The listener is reset on every bind, so a recycled row replies to the commenter at
            // its current position rather than an earlier one.
            holder.discuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow(view, list.get(position).getNickName() + "");
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        public LinearLayout discuss, good;
        public TextView time;
        public TextView name;
        public SimpleDraweeView head;
        public TextView content;
    }
}
