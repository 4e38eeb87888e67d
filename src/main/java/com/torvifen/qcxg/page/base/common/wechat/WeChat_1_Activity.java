/*
 * Shows a WeChatFragment in main_fl and hands it the "auid" parameter it received as the
 * fragment's argument; the back button closes the screen.
 */
package com.torvifen.qcxg.page.base.common.wechat;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.xsgw.fragment.WeChatFragment;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

@NeedParameter(paras = {"auid"})
public class WeChat_1_Activity extends BaseActivity {

	@Mapping(id = R.id.back)
	ImageView back;
	
    private FragmentManager fragmentManager;

    public WeChat_1_Activity() {
        super("WeChat_1_Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_chat_new_1);
        DataCollectionUtil.setQuoteByActivity(this);

        // Logs the received auid for debugging.
        debugE("接到的auid为: " + getString("auid"));

        Bundle bundle = new Bundle();
		bundle.putString("auid", getString("auid"));
		
		WeChatFragment fragment = new WeChatFragment();
		// Arguments must be set before the fragment is committed so that it can read auid once
		// attached.
		fragment.setArguments(bundle);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});

		// replace swaps out any fragment already in main_fl instead of stacking on top of it.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fl, fragment).commit();
    }

}
