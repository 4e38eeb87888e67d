/*
 * Form screen that either sends a quote (type "1") or marks an inquiry invalid (type "2"); both
 * modes submit the same getLjbj request. In quote mode the hs view opens XSGW_CYHSActivity with
 * request code 1000, and its "content" result fills the input box. On success the numeric status
 * extra and the entered text go back to the caller with RESULT_OK before the screen closes.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.UserModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

/**
 * The three names match the extras this screen reads with getString.
 */
@NeedParameter(paras = { "type", "xjid", "status" })
public class XSGW_LJBJActivity extends BaseActivity {
    private DataControl data;
    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send)
    private TextView right;
    @Mapping(id = R.id.ljbj_edit1)
    private EditText edit;
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.tv)
    private TextView hs;
    // Parsed once in onCreate, then sent with the request and returned to the caller unchanged.
    int status;

    public XSGW_LJBJActivity() {
        super("XSGW_LJBJActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_ljbj);

        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        // If the status extra is not a decimal integer, parseInt throws and onCreate fails.
        status = Integer.parseInt(getString("status"));

        // Any type other than "1" or "2" sets no title, button text or hint from code. The
        // empty-input message then falls back to the quote wording.
        if ("1".equals(getString("type"))) {
            title.setText("立即报价");
            // 类型=1是立即报价，类型=2是设为无效
            right.setText("报价");
            edit.setHint("请输入报价内容");
            hs.setVisibility(View.VISIBLE);
            hs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityForResultRoute(XSGW_CYHSActivity.class, 1000);
                }
            });
        } else if ("2".equals(getString("type"))) {
            title.setText("设为无效");
            right.setText("提交");
            edit.setHint("请输入无效原因");
            hs.setVisibility(View.GONE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected, yet the untrimmed text is what gets sent and
                // returned.
                if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    showMsg("2".equals(getString("type")) ? "请输入无效原因" : "请输入报价内容");
                } else {
                    UserModel user = getUserInfo();
                    StaticMethod.showLoading(This);
                    data.getLjbj(user.getA_areaid(), getUserInfo().getAu_id(), getString("xjid"), edit.getText().toString(), status, user.getAu_id(), user.getNickName(),
                            new IHttpResponse() {
                                @Override
                                public void onSucc(Object response) {
                                    // The status and entered text are added to the bundle from
                                    // getBundle and returned with RESULT_OK so the calling screen
                                    // can update itself.
                                    Bundle bundle = getBundle();
                                    bundle.putString("status", status + "");
                                    bundle.putString("baojia", edit.getText().toString());
                                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                                    // The loading indicator is closed before finishing on success
                                    // and before the message on failure, so it never stays open.
                                    StaticMethod.closeLoading();
                                    activityFinish();
                                }

                                @Override
                                public void onFail(String response) {
                                    StaticMethod.closeLoading();
                                    showMsg(response);
                                }
                            });
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1000 is used, and its content replaces the whole input
        // text.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            edit.setText(data.getExtras().getString("content"));
        }
    }
}
