/*
 * Shows a paged list of chat conversations fetched through DataControl.getWeiChatList, turns each
 * server ListBean into a flat ChatListSimpleModel with empty-string defaults, and draws the rows
 * with the inner MyAdapter. Two tab buttons switch is_dialog between 1 and 0 and reload page 1,
 * which changes where each row's content and date come from. Pull-to-refresh replaces chatList and
 * builds a new adapter. Load-more appends the next page to the same list. Push messages arriving
 * through onWeChatPushReceiver move a matching row to the top or insert a new one. A row click
 * stores the row's values with setString/setInt and opens WeChat_2_Activity.
 */
package com.torvifen.qcxg.page.base.xsgw.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.interfaces.IWeChatPushReceiver;
import com.torvifen.qcxg.model.ChatListModel;
import com.torvifen.qcxg.model.ChatListSimpleModel;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.common.search.SelectPhoneActivity;
import com.torvifen.qcxg.page.base.common.wechat.WeChat_2_Activity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the push callback so incoming messages can be merged into the displayed list without
 * a new request.
 */
public class WeChatFragment extends BaseFragment implements IWeChatPushReceiver {
    private View view;
    private DataControl data;
    /**
     * Starts at 1 and is reset to 1 by pullToRefresh. loadMore increments it before its request
     * and decrements it on failure, so the same page is asked for again next time.
     */
    private int pageindex = 1;
    private int pagesize = 20;
    /**
     * It also decides in simplifyDataModel where the date comes from: 1 takes last_message's
     * dateline as is, 0 formats weixin_interflow's dateline.
     */
    private int is_dialog = 1;//是否获取聊天对话内容 0 不需要，1需要
    /**
     * Stays null until the first successful refresh, and loadMore checks for that. The adapter
     * holds this same list reference, so adding or removing rows in place shows up after
     * notifyDataSetChanged.
     */
    private List<ChatListSimpleModel> chatList;
    private MyListView myListView;
    /**
     * These annotated fields are only touched after setQuoteByFragment runs in initView.
     */
    @Mapping(id = R.id.bar_top_7_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_7_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_7_more)
    private ImageView qunFa;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    private String uid;
    private MyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field. On re-creation it is detached from its old
        // parent first, because a View can have only one parent and adding it again would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_wei_chat_1, null);
            // Runs once per fragment instance, since later calls reuse the cached view.
            initView();
        }
        return view;
    }

    private void initView() {
        // Binds the @Mapping fields to their views, so it must come before any of them is used
        // below.
        DataCollectionUtil.setQuoteByFragment(this, view);
        data = new DataControl(This);
        back.setVisibility(View.GONE);
        title.setText("微信对话列表");
        //群发按钮仅角色6、7可见
        if (!"6".equals(getUserInfo().getRole_id()) && !"7".equals(getUserInfo().getRole_id())) {
            qunFa.setVisibility(View.GONE);
        }

        // The "auid" argument wins when StaticMethod.isNotNull accepts it; otherwise the logged-in
        // user's au_id is used. This uid goes with every list request and is handed on to the chat
        // screen.
        if (getArguments() != null) {
            if (StaticMethod.isNotNull(getArguments().getString("auid"))) {
                uid = getArguments().getString("auid");
            } else {
                uid = getUserInfo().getAu_id();
            }
        } else {
            uid = getUserInfo().getAu_id();
        }
        qunFa.setImageResource(R.drawable.wxqf);
        qunFa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores type 1 before starting SelectPhoneActivity with request code 1.
                setInt("type", 1);
                activityForResultRoute(SelectPhoneActivity.class, 1);
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn(2);
            }
        });
        myListView = new MyListView(view, true, true);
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
        myListView.autoRefresh();

        // Posted to the title view's queue instead of called directly, so the loading indicator is
        // shown once the view is attached.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });
    }

    /**
     * Index 2 selects the second tab with is_dialog 0; any other index falls to default and
     * selects the first tab with is_dialog 1. For example, changeBtn(2) hides both underlines,
     * shows line2, sets is_dialog to 0 and reloads from page 1.
     */
    private void changeBtn(int index) {
        StaticMethod.showLoading(This);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        switch (index) {
            case 2:
                is_dialog = 0;
                line2.setVisibility(View.VISIBLE);
                break;
            default:
                is_dialog = 1;
                line1.setVisibility(View.VISIBLE);
                break;
        }
        pullToRefresh();
    }

    /**
     * Always asks for page 1. On success the list is rebuilt and a new adapter is set instead of
     * notifying the old one, so rows inserted by pushes are dropped. Both success and failure stop
     * the refresh indicator and close the loading dialog.
     */
    void pullToRefresh() {
        pageindex = 1;
        data.getWeiChatList(getUserInfo().getA_areaid(), uid, is_dialog, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                ChatListModel chatListModel = getGson().fromJson(
                        response.toString(),
                        ChatListModel.class);
                chatList = simplifyDataModel(chatListModel.getList());
                //群发按钮仅角色6、7可见
                if (
                        "6".equals(getUserInfo().getRole_id())
                                || "7".equals(getUserInfo().getRole_id())
                ) {
                    //群发栏只有当有用户时才显示出来
                    if (null == chatList) {
                        qunFa.setVisibility(View.GONE);
                    } else if (chatList.size() == 0) {
                        qunFa.setVisibility(View.GONE);
                    } else {
                        qunFa.setVisibility(View.VISIBLE);
                    }
                } else {
                    qunFa.setVisibility(View.GONE);
                }
                // A new adapter is bound to the freshly built list, and the old adapter is
                // discarded.
                adapter = new MyAdapter(This, chatList);
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }
        });
    }

    /**
     * Ignored until a first refresh has succeeded. Example: after page 1, a load-more sets
     * pageindex to 2; if that request fails it goes back to 1, and the next attempt asks for page
     * 2 again.
     */
    void loadMore() {
        if (chatList != null) {
            pageindex++;
            data.getWeiChatList(getUserInfo().getA_areaid(), uid, is_dialog, pagesize, pageindex, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    ChatListModel more = getGson().fromJson(
                            response.toString(),
                            ChatListModel.class);
                    // New rows go into the list the adapter already holds, so a notify is enough.
                    // The second loadMoreFinish argument is true only when rows were appended; an
                    // empty or absent page passes false.
                    if (more.getList() != null && more.getList().size() > 0) {
                        chatList.addAll(simplifyDataModel(more.getList()));
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    } else {
                        myListView.loadMoreFinish(false, false);
                    }
                }

                @Override
                public void onFail(String response) {
                    pageindex--;
                    showMsg(response);
                    myListView.refreshComplete();
                }

            });
        }
    }

    /**
     * Produces one output row per input entry, in the same order. A null input list yields an
     * empty list, never null. Null string fields become "" so the adapter and later string
     * concatenation get no nulls from here.
     */
    private List<ChatListSimpleModel> simplifyDataModel(List<ChatListModel.ListBean> listBean) {
        List<ChatListSimpleModel> chatListTemp = new ArrayList();

        if (listBean != null) {
            for (int i = 0; i < listBean.size(); i++) {
                ChatListSimpleModel one = new ChatListSimpleModel();

                if (listBean.get(i) != null) {
                    if (listBean.get(i).getName() != null) one.setName(listBean.get(i).getName());
                    else one.setName("");

                    one.setUid(listBean.get(i).getUid());

                    if (listBean.get(i).getWface() != null)
                        one.setWface(listBean.get(i).getWface());
                    else one.setWface("");

                    if (listBean.get(i).getLevel() != null)
                        one.setLevel(listBean.get(i).getLevel());
                    else one.setLevel("");
                    //是否已读
                    one.setIs_read(listBean.get(i).getIs_read());
                    // When last_message is present, content and date are copied only in dialog
                    // mode. The "【待处理】" badge depends only on send_type being 1, in both modes.
                    if (listBean.get(i).getLast_message() != null) {
                        if (is_dialog == 1) {
                            if (listBean.get(i).getLast_message().getSummarize() != null)
                                one.setContent(listBean.get(i).getLast_message().getSummarize());
                            else one.setContent("");

                            if (listBean.get(i).getLast_message().getDateline() != null)
                                one.setDateline(listBean.get(i).getLast_message().getDateline());
                            else one.setDateline("");
                        }
                        //是否已处理
                        if (listBean.get(i).getLast_message().getSend_type() == 1) {
                            one.setBadge("【待处理】");
                        } else one.setBadge("");
                    } else {
                        // Without last_message, content and badge are "" in both modes. The date
                        // is cleared here only in dialog mode, because in the other mode the
                        // weixin_interflow branch below sets it.
                        if (is_dialog == 1) {
                            one.setDateline("");
                        }
                        one.setContent("");
                        one.setBadge("");
                    }

                    // weixin_interflow supplies the can-talk flag and the tips. In non-dialog mode
                    // its numeric dateline is turned into a string and formatted as "MM-dd HH:mm".
                    // When it is missing, istalk is 0 and tips are "".
                    if (listBean.get(i).getWeixin_interflow() != null) {
                        one.setIstalk(listBean.get(i).getWeixin_interflow().getCan_talk());
                        if (listBean.get(i).getWeixin_interflow().getTips() != null)
                            one.setTips(listBean.get(i).getWeixin_interflow().getTips());
                        else one.setTips("");
                        if (is_dialog == 0) {
                            one.setDateline(StaticMethod.timestampToString("" + listBean.get(i).getWeixin_interflow().getDateline(), "MM-dd HH:mm"));
                        }
                    } else {
                        one.setIstalk(0);
                        one.setTips("");
                        if (is_dialog == 0) {
                            one.setDateline("");
                        }
                    }
                } else {
                    // A null entry still becomes a placeholder row with uid -9999 and hasnew true,
                    // so row positions keep matching the server list.
                    one.setUid(-9999);
                    one.setName("");
                    one.setWface("");
                    one.setContent("");
                    one.setDateline("");
                    one.setLevel("");
                    one.setTips("");
                    one.setHasnew(true);
                }
                chatListTemp.add(one);
            }
        }

        return chatListTemp;
    }

    /**
     * Reloads page 1 every time the fragment resumes, but only once myListView exists, that is,
     * after the first onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (myListView != null) {
            myListView.autoRefresh();
        }
    }

    /**
     * 将缓存中存储的微信推送消息更新到列表中
     */
    private void getWeChatPushFromDB() {
        List<PushReceiverModel> pushList = PushMsgCache.query("wechat");
        if (pushList != null && pushList.size() > 0) {
            for (PushReceiverModel item :
                    pushList) {
                updataWeChatList(item);
            }
        }
    }

    /**
     * 列表与消息中的uid匹配，如果匹配，将消息放在列表头部
     * 如果没有匹配，则新增一个item
     */
    private void updataWeChatList(PushReceiverModel msg) {
        // Matching compares the message's uid string with the row's uid turned into text; for
        // example, message uid "42" matches a row whose uid is 42.
        if (chatList != null && chatList.size() > 0) {
            boolean ishave = false;
            for (ChatListSimpleModel item :
                    chatList) {
                if (msg.getUid().equals("" + item.getUid())) {
                    ishave = true;
                    // The replacement row keeps the old name and avatar but takes the pushed
                    // content and date. It clears level, marks the row as talkable with a pending
                    // badge, and sets hasnew.
                    ChatListSimpleModel one = new ChatListSimpleModel();
                    one.setContent("" + msg.getContent());
                    one.setName(item.getName());
                    one.setDateline(msg.getDateline());
                    one.setWface(item.getWface());
                    one.setLevel("");
                    one.setIstalk(1);
                    one.setHasnew(true);
                    one.setUid(item.getUid());
                    one.setBadge("【待处理】");
                    // Inserting at 0 shifts the old row down, and remove(item) then drops it by
                    // reference. The loop breaks right after this, since continuing a for-each
                    // over a modified list would throw ConcurrentModificationException.
                    chatList.add(0, one);
                    chatList.remove(item);

                    // The adapter may still be null when a push arrives before any refresh has
                    // succeeded.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new MyAdapter(This, chatList);
                        myListView.listView.setAdapter(adapter);
                    }
                    break;
                }
            }
            if (!ishave) {
                addNewWeCharMsg(msg);
            }
        } else {
            // With no list yet a fresh one is created; the message becomes its only row.
            if (chatList == null) {
                chatList = new ArrayList<>();
            }
            addNewWeCharMsg(msg);
        }

    }

    /**
     * Both callers make sure chatList is non-null before calling this. The new row always goes to
     * the top with a pending badge and hasnew set.
     */
    private void addNewWeCharMsg(PushReceiverModel msg) {
        debugE("正在新增一条信息");
        ChatListSimpleModel one = new ChatListSimpleModel();
        one.setContent(msg.getContent());
        one.setName(msg.getName());
        one.setDateline(msg.getDateline());
        one.setWface(msg.getWface());
        one.setLevel("");
        one.setHasnew(true);
        one.setIstalk(1);
        one.setBadge("【待处理】");
        // Integer.parseInt throws NumberFormatException if the pushed uid is not a plain integer
        // string.
        one.setUid(Integer.parseInt(msg.getUid()));
        chatList.add(0, one);


        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MyAdapter(This, chatList);
            myListView.listView.setAdapter(adapter);
        }
    }

    @Override
    public void onWeChatPushReceiver(PushReceiverModel msg) {
        updataWeChatList(msg);
    }

    /**
     * Works on the list reference it is given, not a copy, so the fragment's in-place changes
     * appear after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * This initial list is replaced by the constructor's argument.
         */
        List<ChatListSimpleModel> list = new ArrayList();
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<ChatListSimpleModel> list) {
            // 根据context上下文加载布局
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {

            return list.size(); // 返回列表的长度
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift whenever a row is inserted at the
            // top.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Only a newly inflated row does the findViewById lookups and the 7-pixel-radius
            // rounding with a white overlay. Recycled rows reuse the ViewHolder stored in their
            // tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.chat_list_row, null);
                holder = new ViewHolder();
                /**得到各个控件的对象*/
                holder.name = (TextView) convertView.findViewById(R.id.chat_list_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.chat_list_phote);
                holder.message = (TextView) convertView.findViewById(R.id.chat_list_message);
                holder.date = (TextView) convertView.findViewById(R.id.chat_list_date);
                holder.level = (TextView) convertView.findViewById(R.id.chat_list_level);
                holder.reddot = (ImageView) convertView.findViewById(R.id.reddot);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder); // 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置各控件显示的内容，即存放在列表中的数据

            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            if (list.get(position).getName() != null) holder.name.setText(list.get(position).getName());
            else holder.name.setText("");
            if (list.get(position).getContent() != null)
                holder.message.setText(list.get(position).getContent());
            else holder.message.setText("");
            if (list.get(position).getLevel() != null) holder.level.setText(list.get(position).getLevel());
            else holder.level.setText("");
            if (list.get(position).getDateline() != null)
                holder.date.setText(list.get(position).getDateline());
            else holder.date.setText("");

            if (list.get(position).getBadge() != null) holder.state.setText(list.get(position).getBadge());
            else holder.state.setText("");

            //根据是否可交流设置状态颜色
            if (list.get(position).getIstalk() == 1) {
                holder.state.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.state.setTextColor(getResources().getColor(R.color.gray));
            }
            if (list.get(position).getIs_read() == 0) {
                holder.reddot.setVisibility(View.VISIBLE);
            } else holder.reddot.setVisibility(View.INVISIBLE);

            // The listener is rebuilt on every bind so it captures this position. It passes the
            // fragment's uid, which may come from the auid argument, while the read mark in
            // PushMsgCache uses the logged-in user's au_id and this row's uid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("title", "" + list.get(position).getName());
                    setString("cid", "" + list.get(position).getUid());
                    setInt("istalk", list.get(position).getIstalk());
                    setString("uid", uid);
                    setString("tips", list.get(position).getTips());
                    list.get(position).setHasnew(false);
                    PushMsgCache.readwechatlist(getUserInfo().getAu_id(), "" + list.get(position).getUid());
                    noticeToActivity(5, "msg_over");
                    activityRoute(WeChat_2_Activity.class);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's widgets in its tag so getView skips repeated lookups.
     */
    class ViewHolder {
        public TextView name;
        public SimpleDraweeView phote;
        public TextView message;
        public TextView date;
        public TextView level;
        public TextView state;
        public ImageView reddot;
    }
}
