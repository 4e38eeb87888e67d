/*
 * Shows a chat screen whose list is filled with sample messages built in code, not fetched from
 * anywhere. Pull-to-refresh resets a counter and starts an empty list. Each load-more call then
 * adds six pairs of messages, one with msgType true and one with false, until the counter reaches
 * 3, after which it reports that nothing more follows. Both callbacks are attached to the
 * MyListView before autoRefresh is called.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.ChatMsgModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.wechat.WeChat_2_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class XSGW_WXChatActivity extends BaseActivity{
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    MyListView myListView;
    private List< ChatMsgModel > list;
    private WeChat_2_Activity mAdapter;

    public XSGW_WXChatActivity() {
        super("XSGW_WXChatActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_wx_chat);
        DataCollectionUtil.setQuoteByActivity(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("微信对话");

        //    可上拉刷新  可下拉加载
        myListView = new MyListView(this,true,true);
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
    }


    /**
     * Counts load-more calls since the last refresh; pullToRefresh resets it to 0 and loadMore
     * reads it.
     */
    private int count=0;
    void pullToRefresh(){
        count=0;
        // A new empty list replaces the old one, so messages from earlier loads are dropped rather
        // than cleared in place.
        list=new ArrayList<>();
        myListView.refreshComplete();
    }

    void loadMore(){
        // The counter is raised before the check, so after a refresh the first and second calls
        // add items (count 1 and 2) and the third call (count 3) ends loading: two calls give 2 ×
        // 12 = 24 messages.
        count++;
        if (list==null){
            debugE("---------list==null---------");
        }
        // list stays null until pullToRefresh has run at least once; in that case loading is ended
        // with the same arguments as the no-more-data branch.
        if (list!=null){
            debugE("---------list!=null---------");
            if (count<3){
                debugE("---------count<3---------");
                for (int i=0;i<6;i++){
                    debugE("---------运行for---------");
                    ChatMsgModel temp=new ChatMsgModel();
                    temp.setMsgType(true);
                    temp.setPhoto("http://wenwen.soso.com/p/20090830/20090830130206-2023666597.jpg");
                    temp.setName("王某某");
                    temp.setDate("2015-06-2 08:10:22");
                    temp.setMessage("桑德菲杰阿什顿了发了疯");
                    list.add(temp);

                    ChatMsgModel temp2=new ChatMsgModel();
                    temp2.setMsgType(false);
                    temp2.setPhoto("http://wenwen.soso.com/p/20090830/20090830130206-2023666597.jpg");
                    temp2.setName("自己");
                    temp2.setDate("2015-07-2 18:10:22");
                    temp2.setMessage("阿斯蒂芬u机");
                    list.add(temp2);
                }
                myListView.loadMoreFinish(false,true);
            }else {
                myListView.loadMoreFinish(true,false);
            }
        }else{
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true,false);
        }
    }

}
