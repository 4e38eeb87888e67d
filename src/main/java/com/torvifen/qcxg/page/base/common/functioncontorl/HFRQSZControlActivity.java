/*
 * Edits four per-level values (H, A, B, C) for the user's area. getData fetches them into info and
 * fills one EditText per level, and the save button in the top bar sends the four texts back
 * through setData. Saving needs a prior successful fetch: until info is set, save only shows
 * loading and fetches again. A successful save finishes this screen.
 */
package com.torvifen.qcxg.page.base.common.functioncontorl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.HFTXModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

/**
 * 回访日期配置
 */
public class HFRQSZControlActivity extends BaseActivity {
    @Mapping(defaultValue = "回访日期设置", id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(defaultValue = "保存", id = R.id.bar_top_5_send)
    private TextView send;
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.h)
    private EditText levelHInput;
    @Mapping(id = R.id.a)
    private EditText levelAInput;
    @Mapping(id = R.id.b)
    private EditText levelBInput;
    @Mapping(id = R.id.c)
    private EditText levelCInput;
    private PublicDataControl data;
    /**
     * Set only by a successful getData and then used only to show that a fetch has succeeded. The
     * saved values come from the input fields, not from this model.
     */
    private HFTXModel info;

    public HFRQSZControlActivity() {
        super("HFRQSZControlActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hfrqszcontrol);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new PublicDataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HFRQSZControlActivity.this.activityFinish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
        // Queued on the title view so the indicator appears after onCreate returns. getData below
        // closes it when the request ends, whether it succeeds or fails.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(HFRQSZControlActivity.this.This);
            }
        });
        getData();
    }

    private void getData() {
        data.getHFTX(getUserInfo().getA_areaid(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                info = getGson().fromJson(response.toString(), HFTXModel.class);
                // Concatenating with "" turns each value into its string form, so a level of 7
                // shows as "7".
                levelHInput.setText("" + info.getLevel_h());
                levelAInput.setText("" + info.getLevel_a());
                levelBInput.setText("" + info.getLevel_b());
                levelCInput.setText("" + info.getLevel_c());
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                StaticMethod.closeLoading();
            }
        });
    }

    private void setData() {
        if (info != null) {
            StaticMethod.showLoading(This);
            // The raw field texts are passed as strings with no parsing here, so whatever was
            // typed, an empty field included, is sent as entered.
            data.setHFTX(getUserInfo().getA_areaid(), levelHInput.getText().toString(), levelAInput.getText().toString(), levelBInput.getText().toString(), levelCInput.getText().toString(), new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    showMsg("设置成功");
                    This.activityFinish();
                    StaticMethod.closeLoading();
                }

                @Override
                public void onFail(String response) {
                    showMsg(response);
                    StaticMethod.closeLoading();
                }
            });
        } else {
            StaticMethod.showLoading(This);
            getData();
        }
    }
}
