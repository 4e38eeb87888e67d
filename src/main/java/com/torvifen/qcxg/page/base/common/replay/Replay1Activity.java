/*
 * Shows one notice with its author, time, text, comment count and like count, and below it a paged
 * list of comments fetched from the server for the "nid" parameter. pullToRefresh loads page one,
 * replaces info and the adapter, then initRecord copies the notice fields from info into record
 * and fills the header views. loadMore appends later pages to the same list object that info and
 * the adapter share. The like button changes record and the header at once and reverts them if the
 * upload fails. The reply button opens Replay_EmptyActivity for a result with request code 1000,
 * and tapping a comment opens a reusable bottom popup whose sent text starts with "@" and the
 * commenter's name.
 */
package com.torvifen.qcxg.page.base.common.replay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.torvifen.qcxg.model.Replay_1_Model;
import com.torvifen.qcxg.model.XSJL_NoticeModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@NeedParameter(paras = {"title","nid"})
public class Replay1Activity extends BaseActivity{

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;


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

    @Mapping(id = R.id.good_iv)
    private ImageView goodiv;

    @Mapping(id = R.id.top_good)
    private LinearLayout good;

    @Mapping(id = R.id.count2)
    private TextView count2;

    @Mapping(id = R.id.top_replay)
    private LinearLayout replay;

    private PopupWindow mPopupWindow;

    // Name of the commenter the popup currently replies to
    private String replyName;


    // Root view inflated in onCreate; every reply popup is anchored to it.
    private  View view;

    // The last page requested, counted from 1. pullToRefresh resets it to 1, loadMore increments
    // it before asking, and loadMore's failure path decrements it so the same page is requested
    // again next time.
    private int pageIndex = 1;
    private int pageSize = 20;

    private MyListView myListView;

    private MyAdapter adapter;

    // Holds the last response parsed by pullToRefresh and is null until one succeeds. Its comment
    // list is the very list the adapter shows, so loadMore appends into it directly.
    private Replay_1_Model info;
    private DataControl data;

    // The notice that the header and the like button work on. It comes from the "record" extra
    // when one was passed, and initRecord overwrites its fields with the server's copy after each
    // refresh.
    private XSJL_NoticeModel.ListBean record;

    public Replay1Activity() {
        super("Replay1Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_replay1, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        title.setText(getString("title"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });


        // If no record comes back here, the like button refuses to act until initRecord builds one
        // from the first successful refresh.
        record = getObject("record",XSJL_NoticeModel.ListBean.class);



        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 makes the reply screen post through send_Notice_Replay and return
                // RESULT_OK. onActivityResult matches the request code 1000 used here.
                setInt("type",2);
                setString("id",getString("nid"));
                activityForResultRoute(Replay_EmptyActivity.class,1000);

            }
        });

        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record == null) {
                    showMsg("数据获取失败，请重新获取数据...");
                    return;
                }

                // A like is sent only while iszan is not 1, and the UI changes before the server
                // answers. For example, with zannum 5 the counter shows 6 at once. On failure it
                // goes back to 5 and iszan to 0; record's own zannum is never raised.
                if(record.getIszan() != 1) {

                    record.setIszan(1);
                    count2.setText("" + (record.getZannum() + 1));
                    goodiv.startAnimation(StaticMethod.getZanAnimation());
                    goodiv.setImageResource(R.drawable.good_down);

                    //上传
                    data.manger_notice_send_Good("" + record.getNid(), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), 1, new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            // Keeps info in step because initRecord copies iszan from info into
                            // record, so a refresh would otherwise undo the liked state.
                            if (info != null && info.getNotice() != null) {
                                info.getNotice().setIszan(1);
                            }
                        }

                        @Override
                        public void onFail(String response) {

                            showMsg(response);

                            count2.setText("" + record.getZannum());
                            goodiv.startAnimation(StaticMethod.getZanAnimation());

                            goodiv.setImageResource(R.drawable.good);
                            record.setIszan(0);
                        }
                    });



                }else{

                    showMsg("您已经点过赞了!");
                }
            }
        });


        // Rounds the avatar corners by 7 pixels and paints white outside the rounded area instead
        // of clipping.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(7.0f);
        roundingParams.setOverlayColor(getResources().getColor(R.color.white));
        head.getHierarchy().setRoundingParams(roundingParams);


        myListView  = new MyListView(this,true,true);

        myListView.showEmptyBack(false);

        // These two callbacks are the only places where this screen fetches notice and comment
        // data.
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

    // When info holds a notice, the server's values win: each field is copied into record, and a
    // new record is created if none exists. The admin is replaced only when the server sends one.
    // The header is then filled from record, or cleared when there is still no record.
    private void initRecord(){

        if(info != null && info.getNotice() != null){

            if(record == null){
                record = new XSJL_NoticeModel.ListBean();
            }

            record.setIszan(info.getNotice().getIszan());
            record.setTime(info.getNotice().getTime());
            record.setContent(info.getNotice().getContent());
            record.setComnum(info.getNotice().getComnum());
            record.setZannum(info.getNotice().getZannum());
            record.setNid(info.getNotice().getNid());
            if(info.getNotice().getAdmin() != null) {
                XSJL_NoticeModel.ListBean.AdminBean bean = new XSJL_NoticeModel.ListBean.AdminBean();
                bean.setNickName(info.getNotice().getAdmin().getNickName());
                record.setAdmin(bean);
            }
        }

        if(record != null){

            if(record.getAdmin() != null){
                name.setText(""+record.getAdmin().getNickName());
            }else{
                name.setText("");
            }
            time.setText(""+record.getTime());
            content.setText(""+record.getContent());
            count1.setText(""+record.getComnum());
            count2.setText(""+record.getZannum());
        }else{
            name.setText("");
            time.setText("");
            content.setText("");
            count1.setText("");
            count2.setText("");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply for request 1000 counts. The comment count is raised locally,
        // for example from 3 to 4, mirrored into info, shown at once, and the list is then
        // reloaded.
        if(resultCode == RESULT_OK){
            if(requestCode == 1000){
                if(record != null){
                    record.setComnum(record.getComnum()+1);
                    if(info != null && info.getNotice() != null){
                        info.getNotice().setComnum(record.getComnum());
                    }
                    count1.setText(""+record.getComnum());
                }
                myListView.autoRefresh();
            }
        }
    }

   // Builds the popup on the first call and reuses it afterwards. The send listener is created
   // only once, so it reads the target name from the replyName field instead of capturing the name
   // parameter; each call only updates that field and the hint.
   private void popWindow(View view,final String name) {

       replyName = name;
       if(mPopupWindow == null) {
           View popView = getLayoutInflater().inflate(R.layout.replay_layout, null);
           Button send = (Button) popView.findViewById(R.id.send);
           final EditText et = (EditText) popView.findViewById(R.id.et);

           send.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // Only empty text is refused here, so a reply made of spaces is still sent.
                   if (et.getText().length() > 0) {
                       StaticMethod.showLoading(This);
                       // There is no separator between the name and the text: replying "hello" to
                       // "Ann" sends "@Annhello".
                       String content = "@"+replyName + et.getText().toString();
                       data.send_Notice_Replay(getString("nid"), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), content, new IHttpResponse() {
                           @Override
                           public void onSucc(Object response) {
                               // On success the first page is reloaded so the new comment appears,
                               // the input is cleared and the popup is closed.
                               pullToRefresh();
                               et.setText("");
                               StaticMethod.closeLoading();
                               mPopupWindow.dismiss();
                           }

                           @Override
                           public void onFail(String response) {
                               StaticMethod.closeLoading();
                               showMsg(response);
                           }
                       });

                   } else {
                       showMsg("回复不能为空");
                   }
               }
           });

           mPopupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
           mPopupWindow.setTouchable(true);
           mPopupWindow.setOutsideTouchable(true);
           // PopupWindow needs a background drawable for outside touches to dismiss it on older
           // Android versions.
           mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
           mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
           mPopupWindow.setFocusable(true);
       }
       ((EditText) mPopupWindow.getContentView().findViewById(R.id.et)).setHint("回复"+name+":");

       int x = 0;
       int y = 0;

       // The keyboard is requested 100 ms later, after showAtLocation below has put the popup and
       // its EditText on screen.
       new Timer().schedule(new TimerTask() {
           @Override
           public void run() {
               EditText et = (EditText) mPopupWindow.getContentView().findViewById(R.id.et);
               InputMethodManager inputManager = (InputMethodManager)
                       et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
               inputManager.showSoftInput(et, 0);
           }
       }, 100);
       // The popup is placed at the bottom of the window holding the anchor view, with no offset.
       mPopupWindow.showAtLocation(view, Gravity.BOTTOM, x, y);
   }

    // Always restarts at page 1 with 20 items. On success it parses the whole response into info
    // and sets a new adapter over the new comment list, so earlier pages appended by loadMore are
    // dropped. It then refreshes the header through initRecord.
    private void pullToRefresh(){
        pageIndex = 1;
        pageSize = 20;
        data.noticeView(getString("nid"), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), pageIndex, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                info = getGson().fromJson(response.toString(), Replay_1_Model.class);
                adapter = new MyAdapter(This,info.getComments().getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                initRecord();
                // The count shows the notice's comment total, not the size of the loaded page.
                if(record != null) count1.setText(""+record.getComnum());
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
            }
        });

    }

    // Asks for the next page with the same page size. After a refresh, the first call asks for
    // pageIndex 2 with pageSize 20.
    private void loadMore(){
        pageIndex++;
        // Without a successful refresh there is no list to append to, so loading more stops at
        // once with the flags (true, false).
        if(info != null) {
            data.noticeView(getString("nid"), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), pageIndex, pageSize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    Replay_1_Model temp = getGson().fromJson(response.toString(), Replay_1_Model.class);
                    // An empty page ends loading with the flags (true, false). A non-empty page is
                    // appended to the shared list, the adapter is told to redraw, and loading
                    // finishes with (false, true).
                    if (temp.getComments().getList().size() == 0) {
                        myListView.loadMoreFinish(true, false);
                    } else {
                        info.getComments().getList().addAll(temp.getComments().getList());
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    }
                }

                @Override
                public void onFail(String response) {
                    pageIndex--;
                    showMsg(response);
                    myListView.loadMoreFinish(false, true);
                }
            });
        }else{

            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }

    }

    // Shows the list it was given without copying it, so appends made by loadMore appear after
    // notifyDataSetChanged.
    private class MyAdapter extends BaseAdapter {

        List<Replay_1_Model.CommentsBean.ListBean> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<Replay_1_Model.CommentsBean.ListBean> list) {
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
            // Rows have no id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when no recycled view is offered. Its child views are
            // cached in a ViewHolder stored as the row's tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.replay_1_layout, null);
                holder = new ViewHolder();
                holder.discuss = (LinearLayout) convertView.findViewById(R.id.discuss);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null item or field gets empty text, because a recycled row would otherwise keep
            // the text of the row it showed before.
            if(list.get(position) != null){

                if(list.get(position).getAdmin() != null && list.get(position).getAdmin().getNickName() != null){

                    holder.name.setText(list.get(position).getAdmin().getNickName());

                }else{
                    holder.name.setText("");
                }

                if(list.get(position).getAddtime() != null){
                    holder.time.setText(list.get(position).getAddtime());
                }else{
                    holder.time.setText("");
                }

                if(list.get(position).getContent() != null){
                    holder.content.setText(list.get(position).getContent());
                }else{
                    holder.content.setText("");
                }

            }else{
                holder.name.setText("");
                holder.time.setText("");
                holder.content.setText("");
            }






            // The listener is set again on every bind so that it reads the current position. It
            // opens the reply popup for the comment's nickname, or for an empty name when the
            // item, its admin or the nickname is null.
            holder.discuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(list.get(position) != null && list.get(position).getAdmin() != null && list.get(position).getAdmin().getNickName() != null) {
                        popWindow(view,list.get(position).getAdmin().getNickName());
                    }else{
                        popWindow(view,"");
                    }
                }
            });


            return convertView;
        }


    }

    // Caches the child views of one comment row.
    private class ViewHolder {
        public LinearLayout discuss;
        public TextView content;
        public TextView name;
        public TextView time;
    }
}
