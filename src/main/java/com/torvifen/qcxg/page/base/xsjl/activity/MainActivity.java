/*
 * Runs a five-tab bottom bar where each tab tap swaps one fragment into the main_fl container and
 * recolors the tab icons and labels. Fragments are created on first selection and kept in frags
 * for reuse, and nowIndex records which tab is showing. Push messages reach the first tab's
 * fragment only while that tab is current and its fragment is visible; otherwise they turn on
 * reddot1. onResume reads cached pushes for this screen and shows reddot4 for any "carexchange"
 * message. The @Mapping view fields are used in onCreate right after setContentView, so they must
 * already be bound at that point.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.IGetCrmReddot;
import com.torvifen.qcxg.interfaces.INewRecodeReplayReceiver;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.interfaces.IRefreshCRMList;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.MainBaseActivity;
import com.torvifen.qcxg.page.base.common.crm.New_CRM_Fragment;
import com.torvifen.qcxg.page.base.xsjl.fragment.New_XSJL_Main_Index_1_Fragment;
import com.torvifen.qcxg.page.base.xsjl.fragment.New_XSJL_Main_Index_XS_Fragment;
import com.torvifen.qcxg.page.base.xsjl.fragment.XSJL_Main_Index_4_Fragment;
import com.torvifen.qcxg.page.base.xsjl.fragment.XSJL_Main_Index_TJFragment;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class MainActivity extends MainBaseActivity implements IRefreshCRMList, IPushReceiver, INewRecodeReplayReceiver, IGetCrmReddot {
    @Mapping(id = R.id.main_bottom_index_1)
    private RelativeLayout index1;
    @Mapping(id = R.id.main_bottom_index_2)
    private RelativeLayout index2;
    @Mapping(id = R.id.main_bottom_index_3)
    private RelativeLayout index3;
    @Mapping(id = R.id.main_bottom_index_4)
    private RelativeLayout index4;
    @Mapping(id = R.id.main_bottom_index_5)
    private RelativeLayout index5;

    @Mapping(id = R.id.main_bottom_index_1_iv)
    private ImageView iv1;
    @Mapping(id = R.id.main_bottom_index_2_iv)
    private ImageView iv2;
    @Mapping(id = R.id.main_bottom_index_3_iv)
    private ImageView iv3;
    @Mapping(id = R.id.main_bottom_index_4_iv)
    private ImageView iv4;
    @Mapping(id = R.id.main_bottom_index_5_iv)
    private ImageView iv5;

    @Mapping(id = R.id.main_bottom_index_1_tv)
    private TextView tv1;
    @Mapping(id = R.id.main_bottom_index_2_tv)
    private TextView tv2;
    @Mapping(id = R.id.main_bottom_index_3_tv)
    private TextView tv3;
    @Mapping(id = R.id.main_bottom_index_4_tv)
    private TextView tv4;
    @Mapping(id = R.id.main_bottom_index_5_tv)
    private TextView tv5;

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


    private FragmentManager fragmentManager = null;

    /**
     * One slot per tab index 0 to 4. A slot is filled the first time its tab is chosen, and that
     * same instance is passed to replace on every later visit.
     */
    Fragment[] frags = new Fragment[5];
    //当前显示页
    private int nowIndex = -1;

    /**
     * One-shot flag read by refreshCRMList: a true value is reported once and then cleared, so a
     * second call returns false.
     */
    private boolean refreshCRMTag = false;

    public MainActivity() {
        super("MainActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsjj_activity_main);
        DataCollectionUtil.setQuoteByActivity(this);
        //获得fragmentManager对象
        fragmentManager = this.getSupportFragmentManager();
        // Each listener passes its tab's fixed index, 0 to 4, and ChangeFragment and ChangeBtnBack
        // map those indices to fragments and icons in the same order.
        index1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFragment(0);
            }
        });
        index2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFragment(1);
            }
        });
        index3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFragment(2);
            }
        });
        index4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFragment(3);
            }
        });

        index5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFragment(4);
            }
        });

        // Runs index1's listener at once, so the first tab's fragment is shown and highlighted at
        // launch and nowIndex becomes 0.
        index1.performClick();

    }

    @Override
    protected void onResume() {
        super.onResume();
        closeAllTempStack();
        //判断是否有推送
        List<PushReceiverModel> pushList = PushMsgCache.query("xsgw_main_activity");

        if (pushList != null && pushList.size() > 0) {
            for (PushReceiverModel item : pushList) {
                if (item.getMessageType().equals("carexchange"))
                    reddot4.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    /**
     * Callers pass 0 to 4. Index 0 falls into the default branch, which lazily creates the first
     * tab's fragment.
     */
    private void ChangeFragment(int index) {
        ChangeBtnBack(index);

        // 编写FragmentTransaction事务语句,必须要和commit()绑定一起执行,否则无任何效果
        switch (index) {
            case 1:
                if (frags[1] == null)
                    frags[1] = new New_CRM_Fragment();
                break;
            case 2:
                if (frags[2] == null)
                    frags[2] = new New_XSJL_Main_Index_XS_Fragment();
                break;
            case 3:
                if (frags[3] == null)
                    frags[3] = new XSJL_Main_Index_4_Fragment();
                break;
            case 4:
                if (frags[4] == null)
                    frags[4] = new XSJL_Main_Index_TJFragment();
                break;
            default:
                if (frags[0] == null)
                    frags[0] = new New_XSJL_Main_Index_1_Fragment();
                break;
        }

        // commitAllowingStateLoss avoids an exception when a tab is tapped after the activity's
        // state was saved, at the cost that such a switch may not be restored.
        fragmentManager.beginTransaction().replace(R.id.main_fl, frags[index]).commitAllowingStateLoss();
        nowIndex = index;
    }


    /**
     * First resets all five tabs to their normal drawable and bar_bottom_text color, then gives
     * only the chosen tab its "down" drawable and green text. Index 0 is handled by the default
     * branch.
     */
    private void ChangeBtnBack(int index) {
        iv1.setImageResource(R.drawable.mission);
        tv1.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        iv2.setImageResource(R.drawable.crm);
        tv2.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        iv3.setImageResource(R.drawable.adviser);
        tv3.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        iv4.setImageResource(R.drawable.mine);
        tv4.setTextColor(getResources().getColor(R.color.bar_bottom_text));
        iv5.setImageResource(R.drawable.tongji);
        tv5.setTextColor(getResources().getColor(R.color.bar_bottom_text));

        switch (index) {
            case 1:
                iv2.setImageResource(R.drawable.crmdown);
                tv2.setTextColor(getResources().getColor(R.color.green));
                break;
            case 2:
                iv3.setImageResource(R.drawable.adviserdown);
                tv3.setTextColor(getResources().getColor(R.color.green));
                break;
            case 3:
                iv4.setImageResource(R.drawable.minedown);
                tv4.setTextColor(getResources().getColor(R.color.green));
                break;
            case 4:
                iv5.setImageResource(R.drawable.tongjidown);
                tv5.setTextColor(getResources().getColor(R.color.green));
                break;
            default:
                iv1.setImageResource(R.drawable.missiondown);
                tv1.setTextColor(getResources().getColor(R.color.green));
                break;
        }
    }

    /**
     * Only id 1 is handled. "msg_over" hides reddot1, "show" shows reddot4, and both "hide" and
     * "system" hide reddot4; any other value changes nothing.
     */
    @Override
    public void msgFromFragment(int id, Object value) {
        switch (id) {
            case 1:
                if (value.toString().equals("msg_over"))
                    reddot1.setVisibility(View.INVISIBLE);
                else if (value.toString().equals("show"))
                    reddot4.setVisibility(View.VISIBLE);
                else if (value.toString().equals("hide"))
                    reddot4.setVisibility(View.INVISIBLE);
                else if (value.toString().equals("system"))
                    reddot4.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onPushReceiver(PushReceiverModel msg) {
        // When the first tab is current but its fragment is not visible, the message is neither
        // forwarded nor marked with a dot.
        if (nowIndex == 0) {
            if (frags[0] != null && frags[0].isVisible())
                ((New_XSJL_Main_Index_1_Fragment) frags[0]).onPushReceiver(msg);
        } else
            reddot1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewRecodeReplayReceiver(PushReceiverModel msg) {
        // Replies are treated exactly like ordinary pushes.
        onPushReceiver(msg);
    }

    @Override
    public View getCrmReddot() {
        // Returns the CRM tab's icon view iv2, not reddot2.
        return iv2;
    }

    @Override
    public boolean refreshCRMList() {
        if (refreshCRMTag) {
            refreshCRMTag = false;
            return true;
        }
        return false;
    }


}
