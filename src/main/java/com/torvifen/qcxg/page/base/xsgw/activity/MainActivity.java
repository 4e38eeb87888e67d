/*
 * Hosts a five-tab bottom bar. Each tab index from 0 to 4 lazily creates one fragment, caches it
 * in frags and swaps it into the main_fl container, while ChangeBtnBack recolours the bar to
 * match. nowIndex records the open tab, and the push callbacks use it to choose between forwarding
 * a message to that tab's visible fragment and lighting the tab's red dot. queryPush rebuilds the
 * dots from PushMsgCache on every resume, and fragments clear dots or ask for the CRM tab through
 * msgFromFragment.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.IGetCrmReddot;
import com.torvifen.qcxg.interfaces.IIntegralReceiver;
import com.torvifen.qcxg.interfaces.INewSellerReceiver;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.interfaces.IRefreshCRMList;
import com.torvifen.qcxg.interfaces.IWeChatPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.MainBaseActivity;
import com.torvifen.qcxg.page.base.common.crm.New_CRM_Fragment;
import com.torvifen.qcxg.page.base.xsgw.fragment.AdhibitionFragment;
import com.torvifen.qcxg.page.base.xsgw.fragment.MyFragment;
import com.torvifen.qcxg.page.base.xsgw.fragment.TaskFragment;
import com.torvifen.qcxg.page.base.xsgw.fragment.WeChatFragment;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class MainActivity extends MainBaseActivity implements View.OnClickListener,IRefreshCRMList,
                                                      IGetCrmReddot,IPushReceiver,IIntegralReceiver,
                                                           IWeChatPushReceiver,INewSellerReceiver {
    
    @Mapping(id=R.id.main_bottom_index_1)
    private RelativeLayout bottomBtn1;
    @Mapping(id=R.id.main_bottom_index_2)
    private RelativeLayout bottomBtn2;
    @Mapping(id=R.id.main_bottom_index_3)
    private RelativeLayout bottomBtn3;
    @Mapping(id=R.id.main_bottom_index_4)
    private RelativeLayout bottomBtn4;
    @Mapping(id=R.id.main_bottom_index_5)
    private RelativeLayout bottomBtn5;
    
    @Mapping(id=R.id.main_bottom_index_1_iv)
    private ImageView iv1;
    @Mapping(id=R.id.main_bottom_index_2_iv)
    private ImageView iv2;
    @Mapping(id=R.id.main_bottom_index_3_iv)
    private ImageView iv3;
    @Mapping(id=R.id.main_bottom_index_4_iv)
    private ImageView iv4;
    @Mapping(id=R.id.main_bottom_index_5_iv)
    private ImageView iv5;
    
    @Mapping(id=R.id.main_bottom_index_1_tv)
    private TextView tv1;
    @Mapping(id=R.id.main_bottom_index_2_tv)
    private TextView tv2;
    @Mapping(id=R.id.main_bottom_index_3_tv)
    private TextView tv3;
    @Mapping(id=R.id.main_bottom_index_4_tv)
    private TextView tv4;
    @Mapping(id=R.id.main_bottom_index_5_tv)
    private TextView tv5;
    
    /**
     * The reddotN views serve as badges for the Nth bottom tab; reddot3 is never shown or hidden
     * in this class.
     */
    @Mapping(id=R.id.reddot2)
    private ImageView reddot2;
    @Mapping(id=R.id.reddot1)
    private ImageView reddot1;
    @Mapping(id=R.id.reddot3)
    private ImageView reddot3;
    @Mapping(id=R.id.reddot4)
    private ImageView reddot4;
    @Mapping(id=R.id.reddot5)
    private ImageView reddot5;
    
    private FragmentManager fragmentManager;
    private TaskFragment taskFragment;
    private New_CRM_Fragment cRMFragment;
    private AdhibitionFragment adhibitionFragment;
    private WeChatFragment weChatFragment;
    private MyFragment myFragment;
    /**
     * Slot i holds the fragment for tab index i (0 task, 1 CRM, 2 adhibition, 3 my, 4 WeChat); a
     * slot stays null until its tab is first opened and is then reused.
     */
    private Fragment frags[]=new Fragment[5];
    
    /**
     * Stays -1 until onCreate opens tab 0; the push handlers compare it with 0, 1, 3 and 4 to pick
     * a target fragment.
     */
    private int nowIndex=-1;
    private boolean refreshCRMTag=false;//首页切换客户列表的标识
    
    public MainActivity() {
        super("MainActivity");
    } 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_main);
        DataCollectionUtil.setQuoteByActivity(this);
        fragmentManager=getSupportFragmentManager();
        bottomBtn1.setOnClickListener(this);
        bottomBtn2.setOnClickListener(this);
        bottomBtn3.setOnClickListener(this);
        bottomBtn4.setOnClickListener(this);
        bottomBtn5.setOnClickListener(this);
        switchFragment(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeAllTempStack();
        // Rebuilds the badges each time the screen comes back to the foreground, so messages
        // cached while another screen was on top show up here.
        queryPush();
    }
    
    public void queryPush(){
        // Four badges are cleared first so that only the types still in the cache light them
        // again; reddot3 is left as it is.
        reddot1.setVisibility(View.INVISIBLE);
        reddot2.setVisibility(View.INVISIBLE);
        reddot4.setVisibility(View.INVISIBLE);
        reddot5.setVisibility(View.INVISIBLE);
        List<PushReceiverModel> pushList=PushMsgCache.query("xsgw_main_activity");
        if(pushList!=null&&pushList.size()>0){
            for(PushReceiverModel item:pushList){
                // Each cached item lights one badge by its type: "chat" marks tab 5, "sellNewUser"
                // tab 2, "carexchange" tab 4, "robSellUser" none, and any other type tab 1; for
                // example, one "chat" item plus one unknown type leaves reddot5 and reddot1
                // visible.
                if(item.getMessageType().equals("chat")){
                    reddot5.setVisibility(View.VISIBLE);
                }else if(item.getMessageType().equals("sellNewUser")){
                    reddot2.setVisibility(View.VISIBLE);
                }else if(item.getMessageType().equals("robSellUser")){
                    // no reddot for this message type
                }else if(item.getMessageType().equals("carexchange")){
                    reddot4.setVisibility(View.VISIBLE);
                }else{
                    reddot1.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Button ids map to zero-based tab indexes, so the fourth button opens index 3 and the
        // fifth opens index 4.
        switch(v.getId()){
        case R.id.main_bottom_index_1:
            switchFragment(0);
            break;
        case R.id.main_bottom_index_5:
            switchFragment(4);
            break;
        case R.id.main_bottom_index_2:
            switchFragment(1);
            break;
        case R.id.main_bottom_index_3:
            switchFragment(2);
            break;
        case R.id.main_bottom_index_4:
            switchFragment(3);
            break;
        }
    }
    
    private void switchFragment(int index){
        ChangeBtnBack(index);
        // A fragment is created only when its slot is empty, so going back to a tab reuses the
        // same instance.
        switch (index) {
        case 0:
            if(frags[index]==null){
                frags[index]=new TaskFragment();
            }
            break;
        case 1:
            if(frags[index]==null){
                frags[index]=new New_CRM_Fragment();
            }
            break;
        case 2:
            if(frags[index]==null){
                frags[index]=new AdhibitionFragment();
            }
            break;
        case 4:
            if(frags[index]==null){
                frags[index]=new WeChatFragment();
            }
            break;
        case 3:
            if(frags[index]==null){
                frags[index]=new MyFragment();
            }
            break;
        }
        // replace removes whatever fragment was in main_fl; commitAllowingStateLoss does not throw
        // if this runs after the activity state was saved, though the change may then be lost on
        // restore.
        fragmentManager.beginTransaction().replace(R.id.main_fl, frags[index]).commitAllowingStateLoss();
        // Set on every switch, including the first, and read by the push handlers to decide
        // whether the current tab's fragment gets a message.
        nowIndex=index;
    }
    
    private void ChangeBtnBack(int index){
        // All five buttons are reset to their normal icon and text colour before the chosen one is
        // highlighted; an index outside 0 to 4 highlights the first button.
        iv1.setImageResource(R.drawable.mission);
        tv1.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        iv2.setImageResource(R.drawable.crm);
        tv2.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        iv3.setImageResource(R.drawable.application);
        tv3.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        iv4.setImageResource(R.drawable.mine);
        tv4.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        iv5.setImageResource(R.drawable.wechaticon);
        tv5.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        switch (index) {
        case 0:
            iv1.setImageResource(R.drawable.missiondown);
            tv1.setTextColor(getResources().getColor(R.color.green));
            break;
        case 1:
            iv2.setImageResource(R.drawable.crmdown);
            tv2.setTextColor(getResources().getColor(R.color.green));
            break;
        case 2:
            iv3.setImageResource(R.drawable.applicationdown);
            tv3.setTextColor(getResources().getColor(R.color.green));
            break;
        case 3:
            iv4.setImageResource(R.drawable.minedown);
            tv4.setTextColor(getResources().getColor(R.color.green));
            break;
        case 4:
            iv5.setImageResource(R.drawable.wechaticon_down);
            tv5.setTextColor(getResources().getColor(R.color.green));
            break;
        default:
            iv1.setImageResource(R.drawable.missiondown);
            tv1.setTextColor(getResources().getColor(R.color.green));
            break;
        }
    }
    
    @Override
    public void msgFromFragment(int id,Object value){
        // The id chooses which badge or action a fragment's message affects, and value is matched
        // only through its toString() text.
        switch(id){
        // Under id 1, "msg_over" clears tab 1's badge, while "show" and "hide" toggle tab 4's
        // badge; other values are ignored.
        case 1:
            if(value.toString().equals("msg_over")){
                reddot1.setVisibility(View.INVISIBLE);
            }else if(value.toString().equals("show")){
                reddot4.setVisibility(View.VISIBLE);
            }else if(value.toString().equals("hide")){
                reddot4.setVisibility(View.INVISIBLE);
            }
            break;
        case 2:
            if(value.toString().equals("msg_over")){
                reddot2.setVisibility(View.INVISIBLE);
            }
            break;
        case 5:
            if(value.toString().equals("msg_over")){
                // The WeChat badge is cleared only when it is showing and the "wechat" cache key
                // holds no messages, so unread chats keep it lit.
                if(reddot5.getVisibility()==View.VISIBLE){
                    List<PushReceiverModel> pushList=PushMsgCache.query("wechat");
                    if(pushList==null||pushList.size()<=0){
                        reddot5.setVisibility(View.INVISIBLE);
                    }
                }
            }
        break;
        case 21:
            if(value.toString().equals("changefragment")){
                // This call first discards any stale flag, then the flag is set, so the next
                // refreshCRMList call after the switch returns true.
                refreshCRMList();
                refreshCRMTag=true;
                switchFragment(1);
            }
            break;
        case 31:
            reddot4.setVisibility(View.INVISIBLE);
            break;
        }
    }

    @Override
    public void onPushReceiver(PushReceiverModel msg) {
        debugE("推送走到了首页");
        // "carexchange" messages belong to tab index 3 and all other types to tab index 0. The
        // fragment gets the message only if its tab is open and visible; otherwise the badge is
        // lit. If nowIndex matches but the fragment is not visible, neither happens. For example,
        // with nowIndex 2 a "carexchange" push shows reddot4.
        if(msg.getMessageType().equals("carexchange")){
            if(nowIndex==3){
                if(frags[3]!=null&&frags[3].isVisible()){
                    ((MyFragment)frags[3]).onPushReceiver(msg);
                }
            }else{
                reddot4.setVisibility(View.VISIBLE);
            }
        } else {
            if(nowIndex==0){
                if(frags[0]!=null&&frags[0].isVisible()){
                    ((TaskFragment)frags[0]).onPushReceiver(msg);
                }
            }else{
                reddot1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onWeChatPushReceiver(PushReceiverModel msg) {
        // Chat pushes follow the same routing on tab index 4: they are forwarded when that tab is
        // open and visible, and otherwise reddot5 is shown.
        if(nowIndex==4){
            if(frags[4]!=null&&frags[4].isVisible()){
                ((WeChatFragment)frags[4]).onWeChatPushReceiver(msg);
            }
        }else{
            reddot5.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNewSellerReceiver(PushReceiverModel msg) {
        // Unlike the other handlers, this one lights the CRM badge in every case, and it also
        // forwards the message when tab index 1 is open and visible.
        reddot2.setVisibility(View.VISIBLE);
        if(nowIndex==1){
            if(frags[1]!=null&&frags[1].isVisible()){
                ((New_CRM_Fragment)frags[1]).onNewSellerReceiver(msg);
            }
        }
    }

    @Override
    public View getCrmReddot() {
        // Hands out the CRM badge view so callers can change its visibility directly.
        return reddot2;
    }

    @Override
    public boolean refreshCRMList() {
        // Reading the flag also clears it: after id 21 sets it, the first call returns true and
        // each later call returns false until the next "changefragment".
        boolean shouldRefresh=false;
        if(refreshCRMTag){
            refreshCRMTag=false;
            shouldRefresh=true;
        }
        return shouldRefresh;
    }

    @Override
    public void onIntegralReceiver(PushReceiverModel msg) {
        // Integral messages take the same route as other pushes, so a "carexchange" type goes to
        // tab index 3 and everything else goes to tab index 0.
        onPushReceiver(msg);
    }
    
}
