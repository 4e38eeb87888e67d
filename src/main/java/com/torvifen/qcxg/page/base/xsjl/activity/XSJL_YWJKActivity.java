/*
 * Shows a business-monitoring dashboard with three tiles: purchase inquiries, test-drive bookings
 * and unanswered chats. Each tile stores the same parameter set for XSJL_CommonActivity and routes
 * there; only title, groupid and order differ between them. getData fetches the three pending
 * counts once for the logged-in user's area and id, and fills in the count labels.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.YWJKModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

public class XSJL_YWJKActivity extends BaseActivity {
    /**
     * defaultValue supplies the title text, so onCreate never sets it.
     */
    @Mapping(id = R.id.bar_top_4_tv,defaultValue = "业务监控")
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(id = R.id.gcxj)
    private RelativeLayout gcxj;
    @Mapping(id = R.id.gcxj_count)
    private TextView gcxjCount;

    @Mapping(id = R.id.sjyy)
    private RelativeLayout sjyy;
    @Mapping(id = R.id.sjyy_count)
    private TextView sjyyCount;

    @Mapping(id = R.id.wxdh)
    private RelativeLayout wxdh;
    @Mapping(id = R.id.wxdh_count)
    private TextView wxdhCount;

    private DataControl data;

    private YWJKModel info;


    public XSJL_YWJKActivity() {
        super("XSJL_YWJKActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl__ywjk);


        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });


        // groupid is 9, 10 or 11 and order names the matching count field with a leading "-", per
        // tile. roleid is explicitly set to null and superid comes from StaticVariable.uid.
        gcxj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "购车询价");
                setInt("showtype", 1);
                setInt("type", 1);
                setInt("groupid", 9);
                setString("superid", StaticVariable.uid);
                setString("roleid", null);
                setString("order", "-xunjia");
                activityRoute(XSJL_CommonActivity.class);
            }
        });
        sjyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "试驾预约");
                setInt("showtype", 1);
                setInt("type", 1);
                setInt("groupid", 10);
                setString("superid", StaticVariable.uid);
                setString("roleid", null);
                setString("order", "-yuyue");
                activityRoute(XSJL_CommonActivity.class);
            }
        });
        wxdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "微信对话");
                setInt("showtype", 1);
                setInt("type", 1);
                setInt("groupid", 11);
                setString("superid", StaticVariable.uid);
                setString("roleid", null);
                setString("order", "-not_revert");
                activityRoute(XSJL_CommonActivity.class);
            }
        });

        // Called only from onCreate, so the counts are not refreshed when the user returns from a
        // list screen.
        getData();


    }


    private void getData(){

        // The comma-separated field names match the three getters read on success: getXunjia,
        // getYuyue and getNot_revert.
        data.getYWJK(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), "xunjia,yuyue,not_revert", 1, null, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {

                info = getGson().fromJson(response.toString(), YWJKModel.class);

                // A count of zero or less leaves the label with its layout text. Example: xunjia =
                // 3 gives "待处理3".
                if(info != null){

                    if(info.getXunjia()>0){
                        gcxjCount.setText("待处理"+info.getXunjia());
                    }

                    if(info.getYuyue()>0){
                        sjyyCount.setText("待处理"+info.getYuyue());
                    }

                    if(info.getNot_revert()>0){
                        wxdhCount.setText("待处理"+info.getNot_revert());
                    }

                }

            }

            @Override
            public void onFail(String response) {

                // A failure is only logged, and every label keeps its layout text.
                debugE(response);
            }
        });
    }
}
