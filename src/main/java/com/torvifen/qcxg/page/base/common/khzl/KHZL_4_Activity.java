/*
 * Screen that edits one contact field of customer "cid". The "type" parameter picks where the
 * typed text goes: nickname (1), telnumber (2), weixin (3) or qq (4). updateUserExtar is then
 * called with that field filled and the other three as empty strings. On success the keyboard is
 * hidden, loading is closed and the screen finishes; on failure the server message is shown and
 * the screen stays open.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

@NeedParameter(paras = {"type","cid","title"})
public class KHZL_4_Activity extends BaseActivity {

	@Mapping(id = R.id.bar_top_5_iv)
	private ImageView back;
	@Mapping(defaultValue = "提交",id = R.id.bar_top_5_send)
	private TextView send;
	@Mapping(id = R.id.bar_top_5_tv)
	private TextView title;
	@Mapping(id = R.id.et)
	private EditText replay;
	private PublicDataControl data;
	// Root view kept from inflation so it can be handed to hideInputMethod after a successful
	// update.
	private View view;
	public KHZL_4_Activity() {
		super("KHZL_4_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view =  getLayoutInflater().inflate(R.layout.activity_khzl_4_, null,
                false);
		setContentView(view);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new PublicDataControl();
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		title.setText(getString("title"));
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input does nothing at all: no request is sent and no message is shown.
				if (isNotNull(replay.getText().toString())) {
					StaticMethod.showLoading(This);
					String nickname = "";
					String telnumber = "";
					String weixin = "";
					String qq = "";
					// A type outside 1 to 4 leaves all four fields empty, yet the request is still
					// sent.
					if(getInt("type") == 1) {
						nickname = replay.getText().toString();
					}else if(getInt("type") == 2) {
						telnumber = replay.getText().toString();
					}else if(getInt("type") == 3) {
						weixin = replay.getText().toString();
					}else if(getInt("type") == 4) {
						qq = replay.getText().toString();
					}
					data.updateUserExtar(getUserInfo().getA_areaid(),getString("cid"),
							nickname, telnumber, weixin, qq,
							new IHttpResponse() {

								@Override
								public void onSucc(Object response) {
									// The keyboard is hidden before finishing, while the inflated
									// view still belongs to this screen.
									StaticMethod.hideInputMethod(This, view);
									StaticMethod.closeLoading();
									activityFinish();
								}

								@Override
								public void onFail(String response) {
									showMsg(response);
									StaticMethod.closeLoading();
								}
							});
				}
			}
		});
	}
}
