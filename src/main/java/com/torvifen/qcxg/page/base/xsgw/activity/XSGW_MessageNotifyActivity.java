/*
 * Message box screen with one row per message category; tapping a row hides its red dot and opens
 * that category's screen. getPush reads the push messages cached under "xsgw_msgbox" and shows the
 * dot whose case matches each message's type. It runs in onResume and again on each onPushReceiver
 * call, so dots appear when the screen returns and when pushes arrive. getPush only ever makes
 * dots visible; a dot is hidden only by tapping its row.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.zjjl.ZJJLActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

/**
 * @ClassName: XSGW_MessageNotifyActivity
 * @Description: 消息提醒
 */

public class XSGW_MessageNotifyActivity extends BaseActivity implements IPushReceiver {
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.xsgw_msg_1)
    private RelativeLayout index1;
    @Mapping(id = R.id.xsgw_msg_2)
    private RelativeLayout index2;
    @Mapping(id = R.id.xsgw_msg_4)
    private RelativeLayout index4;
    @Mapping(id = R.id.xsgw_msg_5)
    private RelativeLayout index5;
    @Mapping(id = R.id.xsgw_msg_6)
    private RelativeLayout index6;
    @Mapping(id = R.id.xsgw_msg_7)
    private RelativeLayout index7;
    @Mapping(id = R.id.xsgw_msg_8)
    private RelativeLayout index8;
    @Mapping(id = R.id.reddot1)
    private ImageView reddot1;
    @Mapping(id = R.id.reddot2)
    private ImageView reddot2;
    @Mapping(id = R.id.reddot3)
    private ImageView reddot3;
    @Mapping(id = R.id.reddot4)
    private ImageView reddot4;
    @Mapping(id = R.id.reddot5)
    private ImageView reddot5;
    @Mapping(id = R.id.reddot6)
    private ImageView reddot6;
    @Mapping(id = R.id.reddot7)
    private ImageView reddot7;
    @Mapping(id = R.id.reddot8)
    private ImageView reddot8;

    public XSGW_MessageNotifyActivity() {
        super("XSGW_MessageNotifyActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgw_msg_box);
        DataCollectionUtil.setQuoteByActivity(this);
        // Called with the user id and "newBulletin", the message type that drives reddot8.
        PushMsgCache.read2(getUserInfo().getAu_id(), "newBulletin");
        // The title is set in code here because this mapping carries no defaultValue.
        title.setText("消息通知");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();// 结束当前Activity
            }
        });

        index1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the dot's space in the layout, unlike GONE. The dot is hidden
                // before routing, so it stays hidden on return unless getPush finds that type in
                // the cache again.
                if (reddot1.getVisibility() == View.VISIBLE)
                    reddot1.setVisibility(View.INVISIBLE);
                activityRoute(XSGW_ManagerNotifyActivity.class);
            }
        });

        index2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot2.getVisibility() == View.VISIBLE)
                    reddot2.setVisibility(View.INVISIBLE);
                activityRoute(XSGW_ManagerCommentActivity.class);
            }
        });

        index4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot4.getVisibility() == View.VISIBLE)
                    reddot4.setVisibility(View.INVISIBLE);
                activityRoute(XSGW_KHDPActivity.class);
            }
        });

        index5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot5.getVisibility() == View.VISIBLE)
                    reddot5.setVisibility(View.INVISIBLE);
                activityRoute(ZJJLActivity.class);
            }
        });

        index6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot6.getVisibility() == View.VISIBLE)
                    reddot6.setVisibility(View.INVISIBLE);
                activityRoute(XSGW_JFSBActivity.class);
            }
        });

        index7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot7.getVisibility() == View.VISIBLE)
                    reddot7.setVisibility(View.INVISIBLE);
                activityRoute(XSGW_SysytemMsgActivity.class);
            }
        });

        index8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reddot8.getVisibility() == View.VISIBLE)
                    reddot8.setVisibility(View.INVISIBLE);
                activityRoute(XSGW_BBSActivity.class);
            }
        });
    }

    /**
     * Loops over every cached message, and several messages of one type just set the same dot
     * again. Types with no case are ignored, and a null or empty result leaves all dots as they
     * are.
     */
    private void getPush() {
        List<PushReceiverModel> pushs = PushMsgCache.query("xsgw_msgbox");
        if (pushs != null && pushs.size() > 0) {
            for (PushReceiverModel pushReceiverModel : pushs) {
                // Each case string must match the push's message type exactly; the comments after
                // the cases label the category each dot stands for.
                switch (pushReceiverModel.getMessageType()) {
                    case "sellNotice"://经理通知
                        reddot1.setVisibility(View.VISIBLE);
                        break;
                    case "followUpComment"://经理点评
                        reddot2.setVisibility(View.VISIBLE);
                        break;
                    case "sellUserTag"://销售标签
                        reddot3.setVisibility(View.VISIBLE);
                        break;
                    case "sellComment"://考核点评
                        reddot4.setVisibility(View.VISIBLE);
                        break;
                    case "guestWinner"://中奖记录
                        reddot5.setVisibility(View.VISIBLE);
                        break;
                    case "creditsNotice"://绩分审批
                        reddot6.setVisibility(View.VISIBLE);
                        break;
                    case "systemMessage"://系统消息
                        reddot7.setVisibility(View.VISIBLE);
                        break;
                    case "newBulletin"://公司资讯
                        reddot8.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cache each time the screen returns, so dots for pushes that arrived while
        // the user was away appear.
        getPush();
    }

    @Override
    public void onPushReceiver(PushReceiverModel msg) {
        // Runs the same refresh as onResume, so a push delivered while this screen is open can
        // show its dot at once.
        getPush();
    }
}
