/*
 * Builds the sales statistics tab and wires its six entries to report screens. The layout is
 * inflated once and reused, and initView binds the annotated fields and sets each listener. Four
 * entries open XSJL_CommonActivity, setting title, showtype, type, groupid, superid (from
 * StaticVariable.uid) and roleid through setString/setInt before each activityRoute call. The
 * model entry opens XSJL_Common2Activity with only a title, and the inventory entry opens
 * KuCunActivity with model_name.
 */
package com.torvifen.qcxg.page.base.xsjl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.common.pc.KuCunActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_Common2Activity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_CommonActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

public class XSJL_Main_Index_TJFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so that inflation and initView happen only once per instance.
     */
    private View view;

    @Mapping(id = R.id.kccx)
    private RelativeLayout kccx;
    @Mapping(id = R.id.cxfbtj)
    private RelativeLayout cxfbtj;
    @Mapping(id = R.id.djfbtj)
    private RelativeLayout djfbtj;
    @Mapping(id = R.id.zbtj)
    private RelativeLayout zbtj;
    @Mapping(id = R.id.jdtj)
    private RelativeLayout jdtj;
    @Mapping(id = R.id.hflytj)
    private RelativeLayout hflytj;
    @Mapping(id = R.id.bar_top_2_tv)
    private TextView title;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root is removed from its previous parent first, because a View can have only
        // one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_xsjl__main__index__tj, null);
            initView();
        }
        return view;
    }

    private void initView() {
        // This must run before the annotated fields are used below.
        DataCollectionUtil.setQuoteByFragment(this,view);
        title.setText("销售统计");
        // The reception, defeat and callback-recording entries share showtype 0 and type 2 and
        // differ only by title and groupid: 6, 7 and 13.
        jdtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title","接待统计");
                setInt("showtype",0);
                setInt("type",2);
                setInt("groupid",6);
                setString("superid", StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });
        zbtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title","战败统计");
                setInt("showtype",0);
                setInt("type",2);
                setInt("groupid",7);
                setString("superid", StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });
        djfbtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grade entry differs from the other three by using showtype 1, type 1 and
                // groupid 8.
                setString("title","等级统计");
                setInt("showtype",1);
                setInt("type",1);
                setInt("groupid",8);
                setString("superid", StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });
        cxfbtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model screen is given only a title, with no type, group, superid or role
                // values.
                setString("title","车型统计");
                activityRoute(XSJL_Common2Activity.class);
            }
        });
        kccx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inventory screen gets no title, only model_name.
                setString("model_name","");
                activityRoute(KuCunActivity.class);
            }
        });
        hflytj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title","回访录音统计");
                setInt("showtype",0);
                setInt("type",2);
                setInt("groupid",13);
                setString("superid", StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });

    }

}
