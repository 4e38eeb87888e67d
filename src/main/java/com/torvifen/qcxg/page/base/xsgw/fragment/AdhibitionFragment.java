/*
 * Builds the "应用" tools page once and turns taps on four bar rows into navigation to calculator,
 * group-message and stock screens. onCreateView keeps the inflated view across calls, initView
 * registers this fragment as the listener for each row, and onClick maps the tapped row's id to
 * the target activity through activityRoute.
 */
package com.torvifen.qcxg.page.base.xsgw.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.common.calculator.InsuranceCalculatorActivity;
import com.torvifen.qcxg.page.base.common.calculator.LoanCalculatorActivity;
import com.torvifen.qcxg.page.base.common.pc.KuCunActivity;
import com.torvifen.qcxg.page.base.common.sms.GroupSendActivity;

public class AdhibitionFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is reused, but it must first be detached from its old
        // parent, since a View can have only one parent and the container adding it again would
        // throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Inflation with a null parent skips the container's layout params, and initView runs
            // only on this first inflation, so each listener is registered once.
            view = inflater.inflate(R.layout.xsgw_fragment_adhibition, null);
            initView();
        }
        return view;
    }

    private void initView() {
        TextView title = view.findViewById(R.id.bar_top_2_tv);
        title.setText("应用");

        RelativeLayout bar1 = view.findViewById(R.id.bar1);
        bar1.setOnClickListener(this);
        RelativeLayout bar2 = view.findViewById(R.id.bar2);
        bar2.setOnClickListener(this);
        RelativeLayout bar4 = view.findViewById(R.id.bar4);
        bar4.setOnClickListener(this);
        RelativeLayout bar5 = view.findViewById(R.id.bar5);
        bar5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not handled below reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.bar1://保险计算器
                activityRoute(InsuranceCalculatorActivity.class);
                break;
            case R.id.bar2://贷款计算器
                activityRoute(LoanCalculatorActivity.class);
                break;
            case R.id.bar4:
                activityRoute(GroupSendActivity.class);
                break;
            case R.id.bar5:
                // Before opening the stock screen, an empty value is written under the
                // "model_name" key through setString, so any value stored there earlier is
                // replaced on each entry from this page.
                setString("model_name", "");
                activityRoute(KuCunActivity.class);
                break;
            default:
                break;
        }
    }
}
