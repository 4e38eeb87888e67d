/*
 * Shows a share code image loaded from a URL that getShareCode returns. freshen sets isloaddone to
 * true and requests the code. On success it hides the tips and loads the extracted URL into the
 * image view. On failure it shows a retry hint and sets isloaddone to false, so a tap anywhere on
 * the root view starts freshen again. While a request is running, and after a success, taps on the
 * root view do nothing.
 */
package com.torvifen.qcxg.page.base.common.set;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

public class ShareToMenActivity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_iv)
	protected ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	protected TextView title;
	@Mapping(id = R.id.code)
	private SimpleDraweeView code;
	@Mapping(id = R.id.tips)
	private TextView tips;

	private PublicDataControl data;
	private boolean isloaddone = true;

	public ShareToMenActivity() {
		super("ShareToMenActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_men);
		DataCollectionUtil.setQuoteByActivity(this);
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isloaddone) {
					tips.setVisibility(View.VISIBLE);
					tips.setText("加载中...");
					freshen();
				}
			}
		});
		title.setText(getString("title")+"");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		data = new PublicDataControl(This);
		title.setText("推荐给同事");
		freshen();
	}

	private void freshen() {
		isloaddone = true;
		data.getShareCode(new IHttpResponse() {
			@Override
			public void onSucc(Object object) {
				tips.setVisibility(View.GONE);
				String backstr = object.toString();
				backstr = backstr.substring(backstr.indexOf("http"), backstr.length() - 2);
			    code.setImageURI(Uri.parse(backstr));
			}

			@Override
			public void onFail(String error) {
				tips.setVisibility(View.VISIBLE);
				tips.setText("加载二维码失败,点击页面重新加载");
				isloaddone = false;
			}
		});
	}
}
