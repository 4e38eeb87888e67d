/*
 * Shows a paged, pull-to-refresh list of follow-up records for the customer whose "uid" was passed
 * in, loaded through DataControl.get_GJJLLB and parsed with Gson into GJXQ_List_RecordModel.
 * pullToRefresh loads page 1, keeps the result in info and builds a new MyAdapter from its list.
 * loadMore adds each later page to that same list and tells the adapter to redraw. Rows are either
 * voice records, played through the static SeekAudioPlayer with a play button and seek bar, or
 * text records with a tag summary. The player is reset on every load and paused and released with
 * the activity lifecycle.
 */
package com.torvifen.qcxg.page.base.common.gjxq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IMedie;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.GJXQ_List_RecordModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.Media.SeekAudioPlayer;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GJXQ_ListActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "历史跟进")
    private TextView title;
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_send, defaultValue = "跟进")
    private TextView send;
    private MyListView myListView;
    private View view;
    private MyAdapter adapter;
    /**
     * Page number of the last page requested, counting from 1. pullToRefresh sets it back to 1,
     * loadMore raises it before each request, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Result of the last successful refresh. It stays null until one succeeds, and loadMore checks
     * for that; its list is the one the adapter shows and the one later pages are added to.
     */
    private GJXQ_List_RecordModel info;
    private DataControl data;
    /**
     * Stays false until the runnable posted at the end of onCreate runs. Until then pullToRefresh
     * does not open the loading dialog itself.
     */
    private boolean show=false;
    /**
     * Filter value sent with every record request. It comes from the "type" extra and is 0 when
     * getInt returns -9999.
     */
    private int type = 0;

    public GJXQ_ListActivity() {
        super("GJXQ_ListActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in view and used as the content view; it is inflated with no
        // parent.
        view = getLayoutInflater().inflate(R.layout.activity_gjxq_1_list, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        // Makes the record-list requests used by both pullToRefresh and loadMore.
        data = new DataControl(this);
        send.setTextColor(getResources().getColor(R.color.green));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        if(getInt("type") == -9999){
            type = 0;
        }else{
            type = getInt("type");
        }
        // Only users whose role id is "6" or "7" see the follow-up button. MyAdapter uses the
        // opposite test to turn on comment links, so each user gets exactly one of the two.
        if ("6".equals(getUserInfo().getRole_id()) || "7".equals(getUserInfo().getRole_id())) {
            send.setVisibility(View.VISIBLE);
        } else {
            send.setVisibility(View.GONE);
        }
        // Copies the current customer's ids and tag, behavior, level and revisit values into the
        // stored extras, then opens GJXQ_NEW2_Activity. Values that are read and written back
        // under the same key are passed on unchanged. Because of the "" + concatenation, a null
        // uid or cid is passed on as the text "null".
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setString("aid", "" + getUserInfo().getA_areaid());
                setString("cid", "" + getString("cid"));
                setString("auname", getUserInfo().getAu_name());
                setString("uid", "" + getString("uid"));
                setString("wxid", getString("wxid"));
                setInt("tag_id", getInt("tag_id"));
                setInt("is_owner", getInt("is_owner"));
                setString("tag_name", getString("tag_name"));
                setInt("behavior_id", getInt("behavior_id"));
                setString("behavior_name", getString("behavior_name"));
                setInt("level_id", getInt("level_id"));
                setString("level_name", getString("level_name"));
                setString("next_revisit_time", getString("next_revisit_time"));
                activityRoute(GJXQ_NEW2_Activity.class);
            }
        });
        // Its load-more and pull-to-refresh callbacks are routed to loadMore and pullToRefresh
        // below.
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
        // Starts the first load. onResume calls autoRefresh too and runs right after onCreate, so
        // at startup it is called twice.
        myListView.autoRefresh();
        // Posted to the title view, so it runs after the current pass of the main thread. From
        // then on, refreshes open the loading dialog.
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes back, for example after returning from the new
        // follow-up screen, so new records appear.
        myListView.autoRefresh();
    }

    /**
     * Asks for page 1 again. On success it replaces info and builds a fresh adapter, which drops
     * any appended pages and sets clickPostion back to -1. On failure it shows the message and
     * leaves the previous list on screen. Both paths close the loading dialog and end the refresh
     * animation.
     */
    private void pullToRefresh() {
        // Rows are about to be rebuilt, so any playing or paused voice record is stopped first;
        // its row state would not survive the new adapter.
        SeekAudioPlayer.reset();
        pageIndex = 1;
        pageSize = 20;
        if(show){
            StaticMethod.showLoading(This);
        }
        data.get_GJJLLB(getString("uid"), getUserInfo().getA_areaid(), type, pageIndex, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                info = getGson().fromJson(response.toString(), GJXQ_List_RecordModel.class);
                adapter = new MyAdapter(This, info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }

    /**
     * pageIndex is raised before the check, so it holds the page being asked for. For example,
     * with total_page 3 after a refresh at page 1, two load-mores request pages 2 and 3. A third
     * raises pageIndex to 4 and ends with loadMoreFinish(false, false) without a request, leaving
     * pageIndex at 4 until the next refresh.
     */
    private void loadMore() {
        // Stops the player before the list grows and notifyDataSetChanged redraws the rows.
        SeekAudioPlayer.reset();
        pageIndex++;
        if (info != null) {
            if (pageIndex <= info.getPage().getTotal_page()) {
                data.get_GJJLLB(getString("uid"), getUserInfo().getA_areaid(), type, pageIndex, pageSize, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        GJXQ_List_RecordModel temp = getGson().fromJson(response.toString(), GJXQ_List_RecordModel.class);
                        // An empty page ends loading with loadMoreFinish(true, false).
                        if (temp.getList().size() > 0) {
                            info.getList().addAll(temp.getList());
                            adapter.notifyDataSetChanged();
                            // Compares the server's total_count with the number of items now held.
                            // For example, with total_count 45 and pages of 20: after page 2 there
                            // are 40 items, so 45 > 40 gives (false, true). After page 3 there are
                            // 45, which gives (false, false). Holding more than the total gives
                            // (true, false).
                            if (temp.getPage().getTotal_count() > info.getList().size()) {
                                myListView.loadMoreFinish(false, true);
                            } else if (temp.getPage().getTotal_count() == info.getList().size()) {
                                myListView.loadMoreFinish(false, false);
                            } else {
                                myListView.loadMoreFinish(true, false);
                            }
                        } else {
                            myListView.loadMoreFinish(true, false);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // Undoes the early increment, so the next load-more asks for the same page
                        // again.
                        pageIndex--;
                        showMsg(response);
                        myListView.loadMoreFinish(false, true);
                    }
                });
            } else {
                myListView.loadMoreFinish(false, false);
            }
        } else {
            // info is null when no refresh has succeeded yet, so there is no page count to compare
            // against.
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is static and shared, so it is paused whenever this screen leaves the
        // foreground.
        SeekAudioPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared player's resources when the screen is destroyed.
        SeekAudioPlayer.release();
    }

    /** 内部自定义适配器类*/
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<GJXQ_List_RecordModel.ListBean> list;
        private boolean isComment = false;
        private int clickPostion = -1;

        public MyAdapter(Context context, List<GJXQ_List_RecordModel.ListBean> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
            if (!"6".equals(getUserInfo().getRole_id()) && !"7".equals(getUserInfo().getRole_id())) {
                this.isComment = true;
            }
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * 通过先设置getViewTypeCount()决定当前列表中的item类型
         * 用这个方法来确定当前item是什么类型的,即返回值正是getViewTypeCount()中所设置的类型
         *
         */
        @Override
        public int getItemViewType(int position) {
            // type为8的记录是录音跟进
            return position < list.size() ? list.get(position).getType() == 8 ? 1 : 0 : 0;
        }

        /** 两种item：录音跟进和文字跟进 */
        @Override
        public int getViewTypeCount() {
            // Because there are two view types, ListView only hands back a recycled convertView of
            // the same type as the row. That is why getView can cast the tag to the matching
            // holder.
            return 2;
        }

        /**
         * Fills a voice row (type 1) or a text row (type 0) from list[position]. Every listener is
         * set again on each bind, so it uses this row's position rather than the one a recycled
         * view was first built for.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2;
            ViewHolder1 holder1;
            // 2种布局的转化;
            if (getItemViewType(position) == 1) {
                // 获得ViewHolder对象
                if (convertView == null) {
                    // 导入布局并赋值给convertview
                    convertView = mInflater.inflate(
                            R.layout.gjxq_2_list_row, null);
                    holder2 = new ViewHolder2();
                    holder2.name = (TextView) convertView.findViewById(R.id.name); //姓名
                    holder2.addtime = (TextView) convertView.findViewById(R.id.addtime); //跟新时间
                    holder2.duration = (TextView) convertView.findViewById(R.id.duration);// 录音时长
                    holder2.play = (ImageView) convertView.findViewById(R.id.play);// 播放按钮
                    holder2.playerBar = (SeekBar) convertView.findViewById(R.id.playerBar);// SeekBar
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                holder2.name.setText("" + list.get(position).getName());
                holder2.addtime.setText("" + list.get(position).getAddtime());
                // A recycled view keeps the previous row's icon, text and progress, so both
                // branches set every widget, including the case where there is no record.
                if (list.get(position).getRecord() != null) {
                    // Progress is stored in the record model, so scrolling a row out and back in
                    // restores its bar.
                    holder2.playerBar.setProgress(list.get(position).getRecord().getProgress());
                    if (list.get(position).getRecord().getLength() != null) {
                        holder2.duration.setText(list.get(position).getRecord().getLength());
                    } else {
                        holder2.duration.setText("");
                    }
                    if (list.get(position).getRecord().isplay()) {
                        holder2.play.setImageResource(R.drawable.zticon);
                    } else {
                        holder2.play.setImageResource(R.drawable.bficon);
                    }
                    // The seek bar's 0..max value is turned into a player position. For example,
                    // with max 100 and a media duration of 60000, progress 25 gives 15000, which
                    // seekTo receives when the drag ends.
                    holder2.playerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        int mProgress;

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            mProgress = SeekAudioPlayer.getMedieDuration() * progress / seekBar.getMax();
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The progress is saved to the model first, so a later rebind shows
                            // where the user released the bar.
                            list.get(position).getRecord().setProgress(seekBar.getProgress());
                            if (SeekAudioPlayer.getMediaPlayer() != null) {
                                SeekAudioPlayer.getMediaPlayer().seekTo(mProgress);
                            }
                        }
                    });
                } else {
                    holder2.playerBar.setProgress(0);
                    holder2.duration.setText("");
                    holder2.play.setImageResource(R.drawable.bficon);
                }
                // Final copy so the click and player callbacks can update this holder's icon and
                // bar.
                final ViewHolder2 holder = holder2;
                holder2.play.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getRecord() == null || list.get(position).getRecord().getUrl() == null) {
                            showMsg("该录音可能已被损坏");
                        } else {
                            // If the record is playing, a tap pauses it and remembers this row.
                            // That memory lets a later tap on the same row resume instead of
                            // restarting.
                            if (list.get(position).getRecord().isplay()) {
                                clickPostion = position;
                                list.get(position).getRecord().setIsplay(false);
                                holder.play.setImageResource(R.drawable.bficon);
                                SeekAudioPlayer.pause();
                            } else {
                                // When getCanClick is false, the tap on a stopped record does
                                // nothing.
                                if (SeekAudioPlayer.getCanClick()) {
                                    // Resume is only used when the player is paused and the pause
                                    // came from this same row. Any other row starts a new
                                    // playback.
                                    if (SeekAudioPlayer.IsPause() && clickPostion == position) {
                                        list.get(position).getRecord().setIsplay(true);
                                        holder.play.setImageResource(R.drawable.zticon);
                                        SeekAudioPlayer.resume();
                                    } else {
                                        if (StaticMethod.isNetworkAvailable(This)) {
                                            // Switching to a different row resets the player
                                            // before the new URL is played; tapping the same row
                                            // again skips the reset.
                                            if (clickPostion != position) {
                                                SeekAudioPlayer.reset();
                                            }
                                            clickPostion = position;
                                            list.get(position).getRecord().setIsplay(true);
                                            holder.play.setImageResource(R.drawable.zticon);
                                            // Clears the playing flag on every other record, then
                                            // redraws so their icons change back to play. Only one
                                            // record is marked as playing.
                                            for (int i = 0; i < list.size(); i++) {
                                                if (i != position && list.get(i).getRecord() != null) {
                                                    list.get(i).getRecord().setIsplay(false);
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                            // The player gets this row's seek bar to drive. Both
                                            // callbacks put the record and the row back to stopped
                                            // at zero; error also shows the message.
                                            SeekAudioPlayer.play(holder.playerBar, list.get(position).getRecord().getUrl(), new IMedie() {
                                                @Override
                                                public void onPlayerFinish(String url) {
                                                    list.get(position).getRecord().setProgress(0);
                                                    list.get(position).getRecord().setIsplay(false);
                                                    holder.playerBar.setProgress(0);
                                                    holder.play.setImageResource(R.drawable.bficon);
                                                }

                                                @Override
                                                public void error(String msg) {
                                                    list.get(position).getRecord().setProgress(0);
                                                    list.get(position).getRecord().setIsplay(false);
                                                    holder.playerBar.setProgress(0);
                                                    holder.play.setImageResource(R.drawable.bficon);
                                                    showMsg(msg);
                                                }
                                            });
                                        } else {
                                            showMsg("连接不到网路");
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // 获得ViewHolder对象
                if (convertView == null) {
                    // 导入布局并赋值给convertview
                    convertView = mInflater.inflate(
                            R.layout.gjxq_1_list_row, null);
                    holder1 = new ViewHolder1();
                    holder1.name = (TextView) convertView.findViewById(R.id.name); //姓名
                    holder1.addtime = (TextView) convertView.findViewById(R.id.addtime); //跟新时间
                    holder1.nexttime = (TextView) convertView.findViewById(R.id.nexttime);// 下次回访时间
                    holder1.content = (TextView) convertView.findViewById(R.id.content);// 客户跟进文本信息
                    holder1.alltag = (TextView) convertView.findViewById(R.id.alltag);// 标签：行为、状态、等级
                    holder1.comment = (TextView) convertView.findViewById(R.id.comment);// 评论
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                // The comment link sends this record's id as "lid" and the current user as
                // "from_uid" to the comment screen.
                if (isComment) {
                    holder1.comment.setVisibility(View.VISIBLE);
                    holder1.comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setString("lid", "" + list.get(position).getId());
                            setString("from_uid", getUserInfo().getAu_id());
                            activityRoute(GJXQ_Comment_Activity.class);
                        }
                    });
                }
                // Text rows show getAu_name, while voice rows above show getName.
                holder1.name.setText("" + list.get(position).getAu_name());
                if (list.get(position).getAddtime() != null) {
                    // Reformats the stored time by dropping the year, turning "yyyy-MM-dd HH:mm"
                    // into "MM-dd HH:mm". A value that does not parse leaves the field blank.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    Date date;
                    try {
                        date = sdf.parse(list.get(position).getAddtime());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                        holder1.addtime.setText(sdf1.format(date));
                    } catch (ParseException e) {
                        holder1.addtime.setText("");
                        e.printStackTrace();
                    }
                } else {
                    holder1.addtime.setText("");
                }
                holder1.content.setText("" + list.get(position).getContent());
                // Covers all eight present/absent combinations of behavior, tag and level, as
                // judged by isNotNull. Each present field is shown with its label, joined by "  |
                // ", and the level gets the suffix 级. For example, behavior and level present with
                // no tag takes the last branch: "行为：X  |  等级：Y级". When all three are absent the
                // line is hidden.
                if (isNotNull(list.get(position).getBehavior_name()) && isNotNull(list.get(position).getTag_name()) && isNotNull(list.get(position).getLevel_name())) {
                    holder1.alltag.setVisibility(View.VISIBLE);
                    holder1.alltag.setText("行为：" + list.get(position).getBehavior_name() + "  |  状态：" + list.get(position).getTag_name() + "  |  等级：" + list.get(position).getLevel_name() + "级");
                } else if (isNotNull(list.get(position).getBehavior_name()) && isNotNull(list.get(position).getTag_name()) && !isNotNull(list.get(position).getLevel_name())) {
                    holder1.alltag.setVisibility(View.VISIBLE);
                    holder1.alltag.setText("行为：" + list.get(position).getBehavior_name() + "  |  状态：" + list.get(position).getTag_name());
                } else if (isNotNull(list.get(position).getBehavior_name()) && !isNotNull(list.get(position).getTag_name()) && !isNotNull(list.get(position).getLevel_name())) {
                    holder1.alltag.setVisibility(View.VISIBLE);
                    holder1.alltag.setText("行为：" + list.get(position).getBehavior_name());
                } else if (!isNotNull(list.get(position).getBehavior_name()) && isNotNull(list.get(position).getTag_name()) && isNotNull(list.get(position).getLevel_name())) {
                    holder1.alltag.setVisibility(View.VISIBLE);
                    holder1.alltag.setText("状态：" + list.get(position).getTag_name() + "  |  等级：" + list.get(position).getLevel_name() + "级");
                } else if (!isNotNull(list.get(position).getBehavior_name()) && !isNotNull(list.get(position).getTag_name()) && isNotNull(list.get(position).getLevel_name())) {
                    holder1.alltag.setVisibility(View.VISIBLE);
                    holder1.alltag.setText("等级：" + list.get(position).getLevel_name() + "级");
                } else if (!isNotNull(list.get(position).getBehavior_name()) && isNotNull(list.get(position).getTag_name()) && !isNotNull(list.get(position).getLevel_name())) {
                    holder1.alltag.setVisibility(View.VISIBLE);
                    holder1.alltag.setText("状态：" + list.get(position).getTag_name());
                } else if (isNotNull(list.get(position).getBehavior_name()) && !isNotNull(list.get(position).getTag_name()) && isNotNull(list.get(position).getLevel_name())) {
                    holder1.alltag.setVisibility(View.VISIBLE);
                    holder1.alltag.setText("行为：" + list.get(position).getBehavior_name() + "  |  等级：" + list.get(position).getLevel_name() + "级");
                } else {
                    holder1.alltag.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Views of a text row, cached in the row's tag so findViewById runs only once per inflated
     * view.
     */
    private class ViewHolder1{
        private TextView name;
        private TextView addtime;
        private TextView nexttime;
        private TextView content;
        private TextView alltag;
        private TextView comment;
    }

    /**
     * Views of a voice row, cached in the row's tag the same way; play and playerBar are also used
     * by the playback callbacks.
     */
    private class ViewHolder2{
        private TextView name;
        private TextView addtime;
        private ImageView play;
        private TextView duration;
        private SeekBar playerBar;
    }
}
