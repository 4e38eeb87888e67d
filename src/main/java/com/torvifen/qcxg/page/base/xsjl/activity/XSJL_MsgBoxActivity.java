/*
 * Shows a message hub with seven entries, each opening its own screen when tapped, five of them
 * with a red dot. On every resume it asks the server for a count pair to fill the counter text,
 * and re-reads cached push messages to turn on the dots that match their message types. A push
 * delivered through onPushReceiver re-reads the same cache. Dots are switched on only in
 * getPushMsg and switched off only in the click handlers, so the two paths together decide what
 * the user sees.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.model.XSJLMsgBoxModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSJL_MsgBoxActivity extends BaseActivity implements IPushReceiver {
    /**
     * Filled by setGWRBCount as "done/total", for example "3/10"; it keeps its last text when a
     * request fails.
     */
    @Mapping(id = R.id.gwrb_count)
    private TextView gwrbCount;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "消息通知")
    private TextView title;

    /**
     * Entries 5 and 7 have no red dot field, so their clicks only navigate.
     */
    @Mapping(id = R.id.xsjl_msg_1)
    private RelativeLayout index1;
    @Mapping(id = R.id.reddot1)
    private ImageView reddot1;
    @Mapping(id = R.id.xsjl_msg_2)
    private RelativeLayout index2;
    @Mapping(id = R.id.reddot2)
    private ImageView reddot2;
    @Mapping(id = R.id.xsjl_msg_3)
    private RelativeLayout index3;
    @Mapping(id = R.id.reddot3)
    private ImageView reddot3;
    @Mapping(id = R.id.xsjl_msg_4)
    private RelativeLayout index4;
    @Mapping(id = R.id.reddot4)
    private ImageView reddot4;
    @Mapping(id = R.id.xsjl_msg_5)
    private RelativeLayout index5;
    @Mapping(id = R.id.xsjl_msg_6)
    private RelativeLayout index6;
    @Mapping(id = R.id.reddot6)
    private ImageView reddot6;
    @Mapping(id = R.id.xsjl_msg_7)
    private RelativeLayout index7;
    @Mapping(id = R.id.reddot7)
    private ImageView reddot7;

    /**
     * Created in onCreate and used by setGWRBCount; onResume runs after onCreate in the lifecycle,
     * so it is set before the first request.
     */
    private DataControl data;

    /**
     * Holds the most recently parsed count response, replaced on each successful request.
     */
    private XSJLMsgBoxModel info;

    public XSJL_MsgBoxActivity() {
        super("XSJL_MsgBoxActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_msg_box);
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // Hiding the dot changes only this view; getPushMsg sets it visible again on the next
        // resume or push if the cache still returns a matching message.
        index1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot1.getVisibility()==View.VISIBLE){
                    reddot1.setVisibility(View.INVISIBLE);
                }
                activityRoute(XSJL_FPKHActivity.class);
            }
        });
        index2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot2.getVisibility()==View.VISIBLE){
                    reddot2.setVisibility(View.INVISIBLE);
                }
                activityRoute(XSJL_GWRBActivity.class);
            }
        });
        index3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot3.getVisibility()==View.VISIBLE){
                    reddot3.setVisibility(View.INVISIBLE);
                }
                activityRoute(XSJL_FCDTZActivity.class);
            }
        });
        index4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot4.getVisibility()==View.VISIBLE){
                    reddot4.setVisibility(View.INVISIBLE);
                }
                activityRoute(XSJL_KHDPActivity.class);
            }
        });
        index5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(XSJL_CommentHistroyActivity.class);
            }
        });
        index6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot6.getVisibility()==View.VISIBLE){
                    reddot6.setVisibility(View.INVISIBLE);
                }
                activityRoute(XSJL_SysytemMsgActivity.class);
            }
        });
        index7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(XSJL_BBSActivity.class);
            }
        });
    }

    /**
     * Sends the user's area id and user id, parses the reply with Gson into XSJLMsgBoxModel and
     * joins the tasks' two numbers with a slash, e.g. drnum 3 and drtotalnum 10 give "3/10".
     */
    private void setGWRBCount() {
        data.getMsgCount(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                info = getGson().fromJson(response.toString(), XSJLMsgBoxModel.class);
                if (info!=null){
                    gwrbCount.setText(info.getTasks().getDrnum()+"/"+info.getTasks().getDrtotalnum());
                }
            }

            @Override
            public void onFail(String response) {
                // On failure only the error text is shown and the counter keeps its previous
                // value.
                showMsg(response);
            }
        });
    }

    /**
     * Reads the cached messages stored under "xsjl_msgbox" and maps each message type to one dot.
     * Types not listed are ignored, repeated types set the same dot again, and a null or empty
     * result changes nothing. No dot is ever hidden here.
     */
    private void getPushMsg() {
        List<PushReceiverModel> pushs = PushMsgCache.query("xsjl_msgbox");
        if (pushs!=null && pushs.size()>0){
            for (PushReceiverModel item : pushs) {
                switch (item.getMessageType()){
                    case "1":
                        reddot1.setVisibility(View.VISIBLE);
                        break;
                    case "sellReportCommit":
                        reddot2.setVisibility(View.VISIBLE);
                        break;
                    case "sellNoticeZan":
                        reddot3.setVisibility(View.VISIBLE);
                        break;
                    case "sellComment":
                        reddot4.setVisibility(View.VISIBLE);
                        break;
                    case "systemMessage":
                        reddot6.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setGWRBCount();
        getPushMsg();
    }

    @Override
    public void onPushReceiver(PushReceiverModel msg) {
        getPushMsg();
    }

}
