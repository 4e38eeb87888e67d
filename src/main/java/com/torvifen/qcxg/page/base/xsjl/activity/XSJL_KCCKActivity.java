/*
 * Shows one row per KC_Model entry (car name, snum, sday) for a model and status in the logged-in
 * user's area, fetched through DataControl.getKCCKList on each pull-to-refresh. The response
 * updates two summary fields: the total snum and the snum-weighted average of sday. initRows then
 * rebuilds the row views from the same list. Tapping a row opens XSJL_CKLBActivity for that car,
 * carrying model, status and type.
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
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * The model parameter doubles as the screen title and as a query argument; status is sent with the
 * query.
 */
@NeedParameter(paras = {"model", "status"})
public class XSJL_KCCKActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;

    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;
    @Mapping(id = R.id.grid_1)
    private TextView grid1;
    @Mapping(id = R.id.grid_2)
    private TextView grid2;

    @Mapping(id = R.id.container)
    private LinearLayout container;

    private DataControl data;
    private List<KC_Model> list;


    public XSJL_KCCKActivity() {
        super("XSJL_KCCKActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_kcck);
        DataCollectionUtil.setQuoteByActivity(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText(getString("model"));
        data = new DataControl(this);
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        // A pull is accepted only when PtrDefaultHandler reports that the content can be pulled
        // down. Every refresh, including the automatic first one, runs pullToRefresh.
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

        pulltorefresh.autoRefresh();

    }

    void pullToRefresh() {
        data.getKCCKList(getUserInfo().getA_areaid(), getString("model"), getInt("status"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                list = getGson().fromJson(response.toString(), new TypeToken<List<KC_Model>>() {
                }.getType());
                // count sums snum over all rows, and avg first accumulates sday weighted by snum.
                // For example, snum 2 with sday 5 and snum 1 with sday 6 give count 3 and a sum of
                // 16, and 16/3 rounds to 5. snum arrives as a string and is parsed for each row.
                int count = 0;
                int avg = 0;
                for (KC_Model item : list) {
                    count += Integer.parseInt(item.getSnum());
                    avg += item.getSday() * Integer.parseInt(item.getSnum());
                }

                grid1.setText("" + count);
                // With a zero total the division is skipped, and grid2 keeps whatever text it
                // already had.
                if (count > 0) {
                    grid2.setText("" + Math.round(avg / (float) count));
                }
                initRows();
                pulltorefresh.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                pulltorefresh.refreshComplete();
                showMsg("" + response);
            }
        });
    }


    // Clears the previous rows first so that repeated refreshes do not stack duplicates, then
    // inflates one row per list entry in list order.
    private void initRows() {
        container.removeAllViews();
        LayoutInflater li = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < list.size(); i++) {
            final View v = li.inflate(R.layout.kc_2_layout, null);
            // The car name is kept in the row's tag so that the click handler can read it back
            // from the clicked view.
            v.setTag("" + list.get(i).getCar_name());
            ((TextView) v.findViewById(R.id.row1)).setText("" + list.get(i).getCar_name());
            ((TextView) v.findViewById(R.id.row2)).setText("" + list.get(i).getSnum());
            ((TextView) v.findViewById(R.id.row3)).setText("" + list.get(i).getSday());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type is forwarded only when getInt does not return -9999. The car from the
                    // tag and the current model and status are always forwarded.
                    if (getInt("type") != -9999) {
                        setInt("type", getInt("type"));
                    }

                    setString("car", v.getTag().toString());
                    setString("model", getString("model"));
                    setInt("status", getInt("status"));
                    activityRoute(XSJL_CKLBActivity.class);
                }
            });
            container.addView(v);

        }
    }


}
