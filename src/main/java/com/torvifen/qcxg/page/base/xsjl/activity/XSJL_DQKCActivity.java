/*
 * Shows stock per vehicle model for the current user's area under one of five status tabs.
 * changeBar stores the tab index in status and reloads. pullToRefresh fetches a KC_Model list
 * through getKCList, shows the total quantity and a quantity-weighted average of sday, and has
 * initRows build one row view per model. Tapping a row passes its model name and the current
 * status to XSJL_KCCKActivity. The filter icon opens PC_2_Activity with type 0.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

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
import com.torvifen.qcxg.page.base.common.pc.PC_2_Activity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.JumpByClick;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 大区库存
 *
 */
public class XSJL_DQKCActivity extends BaseActivity {

    //↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧
    // 页面声明Start
    @Mapping(id = R.id.bar_top_6_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_6_tv)
    private TextView title;

    @Mapping(id = R.id.bar_top_6_filter)
    private ImageView filter;

    /**
     * The annotation marks this bar to open XSJL_XCRKActivity. No click listener is set for it in
     * this class.
     */
    @JumpByClick(target = XSJL_XCRKActivity.class)
    @Mapping(id = R.id.newcar)
    private LinearLayout newcar;

    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;
    @Mapping(id = R.id.btn_bar_4)
    private LinearLayout btn4;
    @Mapping(id = R.id.btn_bar_5)
    private LinearLayout btn5;

    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;
    @Mapping(id = R.id.btn_bar_1_line4)
    private TextView line4;
    @Mapping(id = R.id.btn_bar_1_line5)
    private TextView line5;

    @Mapping(id = R.id.alter_1)
    private TextView alter1;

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

    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;

    // 页面声明End
    // ↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥

    private DataControl data;

    /**
     * The last successful response. initRows builds its rows from it, and the click handlers read
     * model names from those rows.
     */
    private List<KC_Model> list;
    /**
     * Index of the selected tab, from 0 to 4. It is sent to getKCList and passed on to the detail
     * screen.
     */
    private int status = 0;

    public XSJL_DQKCActivity() {
        super("XSJL_DQKCActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xsjl_kc);
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        title.setText("查库存");

        filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setInt("type", 0);
                activityRoute(PC_2_Activity.class);
            }
        });

        // Ties the pull header's last-update time to this activity.
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pullToRefresh();
            }
        });

        pulltorefresh.autoRefresh();

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(0);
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

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(4);
            }
        });

        changeBar(0);
    }

    /**
     * Resets the column header and underlines before showing the chosen one. Only tab 4 relabels
     * the header as a quantity column. An index outside 0 to 4 leaves every underline hidden, but
     * it is still sent as status.
     */
    void changeBar(int i) {
        status = i;
        alter1.setText("库存");
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);
        line5.setVisibility(View.INVISIBLE);
        switch (i) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                break;
            case 1:
                line2.setVisibility(View.VISIBLE);
                break;
            case 2:
                line3.setVisibility(View.VISIBLE);
                break;
            case 3:
                line4.setVisibility(View.VISIBLE);
                break;
            case 4:
                line5.setVisibility(View.VISIBLE);
                alter1.setText("数量");
                break;
        }
        pullToRefresh();
    }

    void pullToRefresh() {
        data.getKCList(getUserInfo().getA_areaid(), status, new IHttpResponse() {

            @Override
            public void onSucc(Object response) {
                list = getGson().fromJson(response.toString(), new TypeToken<List<KC_Model>>() {
                }.getType());
                pulltorefresh.refreshComplete();

                // A null or empty response shows the mask and hides the panel instead of building
                // rows.
                if (list != null && list.size() > 0) {
                    mask.setVisibility(View.GONE);
                    panel.setVisibility(View.VISIBLE);
                    // Both summary cells are cleared first, so grid2 stays empty when the total
                    // quantity is 0.
                    grid1.setText("");
                    grid2.setText("");
                    int count = 0;
                    int sday = 0;
                    // snum arrives as a string and is parsed, and sday is weighted by it. For
                    // example, a snum of 3 with sday 10 and a snum of 1 with sday 2 give count 4
                    // and sday 32. The shown average is then round(32 / 4) = 8.
                    for (KC_Model item : list) {
                        count += Integer.parseInt(item.getSnum());
                        sday += item.getSday() * Integer.parseInt(item.getSnum());
                    }

                    grid1.setText("" + count);
                    if (count > 0) {
                        // The count check keeps the division from running on a total of zero.
                        grid2.setText("" + Math.round((float) sday / count));
                    }

                    initRows();

                } else {
                    mask.setVisibility(View.VISIBLE);
                    panel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String response) {
                pulltorefresh.refreshComplete();
                showMsg("" + response);
            }
        });

    }

    private void initRows() {
        // Clearing the container makes each reload replace the rows rather than append to them.
        container.removeAllViews();
        LayoutInflater li = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < list.size(); i++) {
            View v = li.inflate(R.layout.kc_1_layout, null);
            // The model name is kept in the tag so the click handler can read it from the clicked
            // view.
            v.setTag(list.get(i).getModel_name());
            TextView row1 = (TextView) v.findViewById(R.id.row1);
            row1.setText("" + list.get(i).getModel_name());

            TextView row2 = (TextView) v.findViewById(R.id.row2);
            row2.setText("" + list.get(i).getSnum());

            TextView row3 = (TextView) v.findViewById(R.id.row3);
            row3.setText("" + list.get(i).getSday());
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setString("model", v.getTag().toString());
                    // status is read when the row is clicked, so it matches the tab whose data is
                    // on screen after a reload.
                    setInt("status", status);
                    activityRoute(XSJL_KCCKActivity.class);
                }
            });
            container.addView(v);
        }

    }
}
