/*
 * Provides a screen that sends a plain-text notice. A tap on send checks that the text is not
 * empty, shows a loading view and calls DataControl.send_Notice with the current user's id. On
 * success the raw response is logged, a confirmation toast is shown and the screen finishes; on
 * failure the loading view closes and the error text is shown, so the user can edit and retry.
 * Back finishes without sending.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

public class XSJL_SendMsgActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_5_send, defaultValue = "发送")
    private TextView send;

    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "发送通知")
    private TextView title;

    @Mapping(id = R.id.xsjl_sendmsg_et)
    private EditText msg;

    private DataControl data;


    public XSJL_SendMsgActivity() {
        super("XSJL_SendMsgActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_send_msg);

        DataCollectionUtil.setQuoteByActivity(this);

        data=new DataControl(this);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the untrimmed length, so text made only of whitespace counts as content
                // and is sent.
                if(msg.getText().length()>0){
                    StaticMethod.showLoading(This);
                    data.send_Notice(getUserInfo().getAu_id(), msg.getText().toString(), new IHttpResponse() {
                        @Override
                        public void onFail(String failObj) {
                            StaticMethod.closeLoading();
                            showMsg(failObj);
                        }

                        @Override
                        public void onSucc(Object succObj) {
                            debugE(succObj.toString());
                            // Confirms to the user, closes the loading view and then finishes, so
                            // the screen goes back only after the server call succeeds.
                            StaticMethod.showMSG(getApplicationContext(),"通知已下发");
                            StaticMethod.closeLoading();
                            activityFinish();
                        }
                    });
                }else{
                    showMsg("通知内容不能为空!");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
    }
}
