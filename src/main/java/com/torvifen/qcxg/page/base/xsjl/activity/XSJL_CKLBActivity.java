/*
 * Shows one car's stock entries for the user's area and for the "model", "car" and "status" passed
 * in, inside a pull-to-refresh frame that starts a load as soon as the screen opens. pullToRefresh
 * fetches the entries through DataControl.getCKXQList and writes their count and the rounded
 * average of their tday values to the header. initRows then rebuilds the rows by hand in a
 * LinearLayout. Tapping a row stores its id as "carid", along with "car" and "type", and routes to
 * PC_4_Activity.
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
import com.torvifen.qcxg.model.CK_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.pc.PC_4_Activity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

@NeedParameter(paras = {"model","car","status"})
public class XSJL_CKLBActivity extends BaseActivity {
    @Mapping(id=R.id.container)private LinearLayout container;
    @Mapping(id = R.id.total) private TextView total;
    @Mapping(id = R.id.ave) private TextView ave;
    @Mapping(id=R.id.pulltorefresh)private PtrClassicFrameLayout pulltorefresh;
    @Mapping(id=R.id.bar_top_4_tv)private TextView title;
    @Mapping(id=R.id.bar_top_4_iv)private ImageView back;

    private DataControl data;
    private List<CK_Model> list;

    public XSJL_CKLBActivity() {
        super("XSJL_CKLBActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_ckbh);
        DataCollectionUtil.setQuoteByActivity(this);
        data=new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText(getString("car"));
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default check, which allows a pull only when the content
                // cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pullToRefresh();
            }
        });
        pulltorefresh.autoRefresh();
    }
    void pullToRefresh(){
        data.getCKXQList(
                getUserInfo().getA_areaid(),
                getString("model"),
                getString("car"),
                "","",0,getInt("status"),new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                list=getGson().fromJson(response.toString(),
                        new TypeToken<List<CK_Model>>() {
                        }.getType());
                // Collects the sum of the tday values, which is then divided by the count.
                // Integer.parseInt throws if a tday is not numeric.
                int avg=0;
                for (CK_Model item : list) {
                    avg+=Integer.parseInt(item.getTday());
                }
                // Divides as floats, then rounds. Tday values 3, 4 and 6 sum to 13, and 13/3 is
                // 4.33, shown as 4. An empty list gives 0/0, which is NaN, and Math.round(NaN) is
                // 0.
                ave.setText(""+Math.round((float)avg/(float)list.size()));
                total.setText(""+list.size());
                pulltorefresh.refreshComplete();
                initRows();
            }

            @Override
            public void onFail(String response) {showMsg(response);pulltorefresh.refreshComplete();}
        });
    }
    private void initRows(){
        // Cleared first so that each refresh replaces the rows instead of adding to them.
        container.removeAllViews();

        LayoutInflater li = (LayoutInflater) This
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i=0;i<list.size();i++){
            View v=li.inflate(R.layout.newcar_layout,null);
            // The id is kept in the view's tag as a string. The click handler reads it back from
            // the clicked view, whose parameter shadows the outer v.
            v.setTag(list.get(i).getId()+"");

            ((TextView)v.findViewById(R.id.row1)).setText(list.get(i).getNumber()+"");
            ((TextView)v.findViewById(R.id.row2)).setText(list.get(i).getBody_color()+"");
            ((TextView)v.findViewById(R.id.row3)).setText(list.get(i).getInterior_color()+"");
            ((TextView)v.findViewById(R.id.row4)).setText(list.get(i).getTday()+"");

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("carid",v.getTag().toString());
                    setString("car", getString("car"));
                    // A type of -9999 is replaced with 0 before routing; any other value is passed
                    // on unchanged.
                    if (getInt("type")!=-9999){
                        setInt("type", getInt("type"));
                    }else{
                        setInt("type", 0);
                    }
                    activityRoute(PC_4_Activity.class);
                }
            });
            container.addView(v);
        }

    }

}
