/*
 * Inventory screen that lists stock by model for one of four status tabs, along with a total count
 * and a stock-weighted average day figure. A tab tap or a pull-down ends in pullToRefresh, which
 * requests the list from DataControl with the current status. The success handler drops the
 * response if status has changed since the request; otherwise it fills the totals and rebuilds the
 * rows. Each row opens XSJL_KCCKActivity with the model name, the type and the status current at
 * the time of the tap.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.KC_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_KCCKActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class PC_2_New_Activity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;
    @Mapping(id = R.id.btn_bar_4)
    private LinearLayout btn4;
    @Mapping(id = R.id.mask)
    private ImageView mask;
    @Mapping(id = R.id.container)
    private LinearLayout container;
    @Mapping(id = R.id.panel)
    private LinearLayout panel;
    @Mapping(id = R.id.grid_1)
    private TextView grid1;
    @Mapping(id = R.id.grid_2)
    private TextView grid2;

    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;
    @Mapping(id = R.id.btn_bar_1_line4)
    private TextView line4;

    private DataControl data;
    private List<KC_Model> list;

    /**
     * The request code of the selected tab. btn1 to btn4 map to 5, 1, 2 and 3, and 5 is the
     * default so that the first load matches btn1.
     */
    private int status = 5;

    public PC_2_New_Activity() {
        super("PC_2_New_Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_2__new_);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("库存管理");

        pulltorefresh.setLastUpdateTimeRelateObject(this);
        // A pull starts only when the content is scrolled to its top, and each pull sends a
        // request for the current tab.
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pullToRefresh();
            }
        });

        // autoRefresh starts a request through onRefreshBegin, and performClick below sends
        // another, both with status 5; either response passes the status check.
        pulltorefresh.autoRefresh();

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(5);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(1);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(2);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(3);
            }
        });

        // The click runs changeBar(5), which also shows the first tab's indicator line.
        btn1.performClick();
    }

    /**
     * Sets status before requesting so that pullToRefresh and later row taps use the new tab, then
     * shows only the matching line. An index other than 1, 2, 3 or 5 leaves all four lines hidden.
     */
    void changeBar(int index) {
        status = index;
        pullToRefresh();
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);
        switch (index) {
            case 1:
                line2.setVisibility(View.VISIBLE);
                break;
            case 2:
                line3.setVisibility(View.VISIBLE);
                break;
            case 3:
                line4.setVisibility(View.VISIBLE);
                break;
            case 5:
                line1.setVisibility(View.VISIBLE);
                break;
        }
    }

    void pullToRefresh() {
        // The captured status lets the callback notice a tab switch made while waiting. For
        // example, tap tab 1 and then tab 2: the late tab-1 response has requestStatus 1 but
        // status 2, so it is ignored.
        final int requestStatus = status;
        data.getKCList(getUserInfo().getA_areaid(), status, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                if (requestStatus != status) {
                    return;
                }
                list = getGson().fromJson(response.toString(), new TypeToken<List<KC_Model>>() {
                }.getType());
                pulltorefresh.refreshComplete();

                // A null or empty list shows the mask and hides the panel; rows already in
                // container are not removed in that case.
                if (list != null && list.size() > 0) {
                    mask.setVisibility(View.GONE);
                    panel.setVisibility(View.VISIBLE);

                    grid1.setText("");
                    grid2.setText("");
                    int sum = 0;
                    int day_sum = 0;

                    // total stock and stock-weighted days
                    for (KC_Model m : list) {
                        // snum is a string parsed for each row. For example, snum "3" with sday 10
                        // and snum "1" with sday 30 give sum 4 and day_sum 60, so the average is
                        // 15.
                        sum = sum + Integer.parseInt(m.getSnum());
                        day_sum = day_sum + m.getSday() * Integer.parseInt(m.getSnum());
                    }

                    grid1.setText("" + sum);

                    // The guard avoids dividing by zero when every count is 0, and grid2 then
                    // stays blank. Float division is rounded, so 10 / 4 = 2.5 shows as 3.
                    if (sum > 0)
                        grid2.setText("" + Math.round((float) day_sum / (float) sum));

                    initRows();
                } else {
                    mask.setVisibility(View.VISIBLE);
                    panel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String response) {
                pulltorefresh.refreshComplete();
                showMsg(response);
            }
        });
    }

    /**
     * Rebuilds container with one inflated row per model. Old rows are removed first so that
     * repeated refreshes do not stack.
     */
    private void initRows() {
        container.removeAllViews();
        LayoutInflater li = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < list.size(); i++) {
            View v = li.inflate(R.layout.kc_1_layout, null);
            // The model name is kept as the tag so the click handler can read it from the tapped
            // view.
            v.setTag(list.get(i).getModel_name());
            ((TextView) v.findViewById(R.id.row1)).setText("" + list.get(i).getModel_name());
            ((TextView) v.findViewById(R.id.row2)).setText("" + list.get(i).getSnum());
            ((TextView) v.findViewById(R.id.row3)).setText("" + list.get(i).getSday());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type is forwarded unchanged unless it is -9999, in which case 1 is stored.
                    if (getInt("type") != -9999) {
                        setInt("type", getInt("type"));
                    } else {
                        setInt("type", 1);
                    }
                    setString("model", v.getTag().toString());
                    // status is read when the row is tapped, so it follows the tab that is current
                    // at that moment.
                    setInt("status", status);
                    activityRoute(XSJL_KCCKActivity.class);
                }
            });
            container.addView(v);
        }
    }
}
