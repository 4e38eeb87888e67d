/*
 * Takes reply text and posts it, choosing the upload by the "type" parameter: 1 sends through
 * sendGJJLReplay, and any other value sends through send_Notice_Replay. Both paths refuse empty
 * text, show a loading indicator during the request and close the screen on success. Only the
 * second path sets RESULT_OK, which Replay1Activity needs before it raises its comment count and
 * reloads.
 */
package com.torvifen.qcxg.page.base.common.replay;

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
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

@NeedParameter(paras = {"type","id"})
public class Replay_EmptyActivity  extends BaseActivity{

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_5_tv,defaultValue = "回复")
    private TextView title;

    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;

    @Mapping(id = R.id.et)
    private EditText replay;



    private DataControl data;



    public Replay_EmptyActivity() {
        super("Replay_EmptyActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gjxq_1__replay);

        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // The upload path is chosen once here when the screen is created.
        if(getInt("type") == 1) {

            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only length is checked, so whitespace-only text is still sent.
                    if (replay.getText().length() > 0) {

                        StaticMethod.showLoading(This);
                        data.sendGJJLReplay(getString("id"), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), replay.getText().toString(), new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                StaticMethod.closeLoading();
                                // No result is set on this path, so a caller waiting for a result
                                // gets RESULT_CANCELED.
                                activityFinish();
                            }

                            @Override
                            public void onFail(String response) {
                                StaticMethod.closeLoading();
                                showMsg(response);
                            }
                        });
                    } else {
                        showMsg("回复内容不可为空!");
                    }
                }
            });
        }else{
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replay.getText().length() > 0) {

                        StaticMethod.showLoading(This);
                        data.send_Notice_Replay(getString("id"), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), replay.getText().toString(), new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                StaticMethod.closeLoading();
                                // The result must be set before finishing so that the caller's
                                // onActivityResult sees RESULT_OK.
                                setResult(RESULT_OK);
                                activityFinish();
                            }

                            @Override
                            public void onFail(String response) {
                                StaticMethod.closeLoading();
                                // On failure the screen stays open with the text kept, so the user
                                // can try sending again.
                                debugE(response);
                                showMsg(response);
                            }
                        });
                    } else {
                        showMsg("回复内容不可为空!");
                    }
                }
            });
        }
    }

}
